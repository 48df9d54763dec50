/*
 * A RadioButton that can be unchecked by clicking it again while checked; when that happens, it
 * also clears the checked selection of a RadioGroup that is its direct parent.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

//重写toggle方法即可达到可以取消选中的效果。
//当处于选中状态时，再点击一次，最终为非选中状态。
public class CancelledRadioButton extends RadioButton {

    public CancelledRadioButton(Context context) {
        super(context);
    }

    public CancelledRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CancelledRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CancelledRadioButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void toggle() {
        // The stock RadioButton toggle only ever checks, so this flips the state instead, and a
        // second click on a checked button unchecks it.
        setChecked(!isChecked());
        if(!isChecked()){
            //当该按钮被点击反而设置为非选中时，清除选中效果
            ViewParent parent = getParent();
            // Only a direct RadioGroup parent is cleared; in any other parent, only this button's
            // own state changes.
            if(parent instanceof RadioGroup){
                ((RadioGroup)parent).clearCheck();
            }
        }
    }
}
