/*
 * Builds a horizontal row of text-only radio buttons at runtime and keeps them in lstRb, in the
 * same order as the child views. Selection goes through setChecked, which recolors every button
 * and records lastCheckedPosition. Click handlers call setChecked and report the clicked index to
 * a position-based listener. Register that listener after the last addButton call, because
 * addButton rebinds the handlers.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Title: CustomRadioGroup
 * </p>
 *
 * <p>
 * Description:自定义RadioGroup
 * </p>
 */
public class CustomRadioGroup extends RadioGroup {
	private Context context;
	private int colorUnChecked;
	private int colorChecked;
	/**
	 * Buttons in display order; the index here is the position reported to listeners and accepted
	 * by setChecked.
	 */
	private List<RadioButton> lstRb = new ArrayList<RadioButton>();
	/**
	 * Position last chosen by a click or setChecked, and a repeated click on it is ignored.
	 */
	private int lastCheckedPosition = -1;

	public CustomRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOrientation(RadioGroup.HORIZONTAL);
	}
	
    @SuppressWarnings("deprecation")
	public void addButton(String text, float textSize, int textColorUnChecked, int textColorChecked, int backgroundId,  int position){
		// Colors are stored for the whole group, so the last addButton call decides the colors
		// setChecked uses for every button.
		colorUnChecked= textColorUnChecked;
		colorChecked = textColorChecked;
    	// An out-of-range position appends; with 3 buttons, position 7 or -1 becomes 3.
    	if (position < 0 || position > lstRb.size()) {
    		position = lstRb.size();
		}
    	RadioButton radioButton = new RadioButton(context);
    	radioButton.setText(text);
    	radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    	radioButton.setTextColor(colorUnChecked);
    	radioButton.setSingleLine(true);
    	int padding = dp2px(context, 3f);
    	radioButton.setPadding(padding, padding, padding, padding);
    	radioButton.setBackgroundResource(backgroundId);
    	// An empty BitmapDrawable hides the radio circle, leaving only text and background.
    	radioButton.setButtonDrawable(new BitmapDrawable());
    	radioButton.setGravity(Gravity.CENTER);
    	radioButton.setChecked(false);
    	addView(radioButton, position);
    	// Layout params exist only after addView has attached the button, so width and height are
    	// set after it.
    	radioButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    	radioButton.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
    	// Rebinds clicks on the buttons already in lstRb with no listener; the new button is not
    	// in lstRb yet, so no button has a listener until one is set again.
    	setOnCheckedChangeListenerReturnPosition(null);
    	
    	lstRb.add(position, radioButton);
    }
    
    /**
     * 释放资源
     */
    public void release(){
    	removeAllViews();
    	lstRb.clear();
    }
    
    public void addButton(String[] arrText, float textSize, int textColorUnChecked, int textColorChecked, int backgroundId){
    	for (int i = 0; i < arrText.length; i++) {
    		addButton(arrText[i], textSize, textColorUnChecked, textColorChecked, backgroundId, lstRb.size());
		}
    }
    
    public void setButtonLayoutParams(int maxWidth,int minWidth,int marging_left){
    	for (Iterator<RadioButton> iterator = lstRb.iterator(); iterator.hasNext();) {
    		RadioButton rb = iterator.next();
    		// A negative argument skips that setting; the first button gets no left margin, so
    		// spacing falls only between buttons.
    		if(maxWidth>=0)rb.setMaxWidth(dp2px(context,maxWidth));
    		if(minWidth>=0)rb.setMinWidth(dp2px(context,minWidth));
    		if(marging_left>=0){
    			LayoutParams lpMarging = (LayoutParams) rb.getLayoutParams();
    			lpMarging.setMargins(lstRb.indexOf(rb)==0?0:dp2px(context,marging_left), 0, 0, 0);
    	    	rb.setLayoutParams(lpMarging);
    		}
		}
    	
	}
    
    
    /**
     * A position outside the list, such as -1, unchecks and recolors every button but is still
     * stored as lastCheckedPosition.
     */
    public void setChecked(int position) {
    	for (int i = 0; i < lstRb.size(); i++) {
    		if (i == position) {
    			lstRb.get(i).setTextColor(colorChecked);
    			lstRb.get(i).setChecked(true);
    		} else{
    			lstRb.get(i).setTextColor(colorUnChecked);
    			lstRb.get(i).setChecked(false);
    		}
		}
    	lastCheckedPosition = position;
    }
    
    public int getSelectedPosition() {
    	for (int i = 0; i < lstRb.size(); i++) {
    		if (lstRb.get(i).isChecked()) {
    			return i;
    		}
    	}
    	
    	return -1;
    }

	@Override
	@Deprecated
	public void setOnCheckedChangeListener(android.widget.RadioGroup.OnCheckedChangeListener listener) {
		super.setOnCheckedChangeListener(listener);
	}

    public void setChildCanClick(boolean isClickable){
        for (int i = 0;i<getChildCount();i++){
            View child = getChildAt(i);
            if (child instanceof RadioButton){
                child.setClickable(isClickable);
            }
        }
    }

    public void setOnCheckedChangeListenerReturnPosition(final OnCheckedChangeListener listener) {
        for (int i = 0; i < lstRb.size(); i++) {
            // Each handler captures its index when bound; a click on the current position does
            // nothing. The listener runs before setChecked, so getSelectedPosition still returns
            // the old index inside it.
            final int pos = i;
            lstRb.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pos!=lastCheckedPosition){
                        if (listener!=null) {
                            listener.onCheckedChanged(pos);
                        }
                        setChecked(pos);
                        lastCheckedPosition = pos;
                    }
                }
            });
        }
    }
    
    private int dp2px(Context context, float dpValue) {
    	final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel; at density 1.5, 3dp becomes 4.5 + 0.5 = 5 pixels.
		return (int) (dpValue * scale + 0.5f); 
	}

	public CustomRadioGroup(Context context) {
		super(context);
		this.context = context;
		this.setOrientation(RadioGroup.HORIZONTAL);
	}

    public interface OnCheckedChangeListener{
		void onCheckedChanged(int position);
    }
}
