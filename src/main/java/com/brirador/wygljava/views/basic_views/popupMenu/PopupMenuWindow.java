/*
 * Builds a bottom-anchored popup menu from groups of label strings, drawing each group as a
 * rounded card of stacked buttons, and routes taps either to a listener or to built-in camera,
 * gallery and preview actions. The constructor inflates the menu layout and fills its pop_lay
 * container through initView. It then wraps that layout in a bottom-aligned ScrollView inside a
 * full-screen RelativeLayout, so a tap above the cards can dismiss the window. The setPopList
 * variants clear pop_lay and rebuild it, optionally replacing middle rows with a text box or with
 * a five-star rater plus a text box. Every tap ends in clickEvent, which hides the keyboard and
 * matches the text; it then forwards to PopupMenuWindowListener, starts an Activity, or dismisses,
 * using the thisPopType, starScore, tempEditView and imageBitmap state set by the builders.
 */
package com.brirador.wygljava.views.basic_views.popupMenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PopupMenuWindow extends PopupWindow{

	private static final String TAG = "PopupMenuWindow";
	/**
	 * Inflated menu layout; it becomes the only child of the ScrollView and holds pop_lay.
	 */
	private View mMenuView;

	private Context context;
	
	private LayoutInflater inflater;

	private Toast toast = null;

	// 拍照的返回路径 文件名,第一张拍照后返回用的,请保存
	private String fileName;
	// 获取照片的路径
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory()
			+ "/DCIM/Camera");
	/**
	 * File the camera app is asked to write to; it is rebuilt for each 拍照 tap under PHOTO_DIR with
	 * a name from getPhotoFileName.
	 */
	private File mCurrentPhotoFile;

	//用于现实图片的bitmap
	private Bitmap imageBitmap;

	/**
	 * Container that receives one vertical card per group; each setPopList variant empties it
	 * before rebuilding, so old cards never pile up.
	 */
	private LinearLayout pop_lay;

	/**
	 * Receives 确定 and 删除 taps, plus any text whose popType is listed in Constants.POP_TYPE; it is
	 * called before dismiss.
	 */
	private PopupMenuWindowListener popListener;

	/**
	 * Passed to the listener with every forwarded click; the constructor path never sets it, so it
	 * stays 0 until a setPopList variant runs.
	 */
	private int thisPopType;

	

	/**
	 * Leaves context, inflater, pop_lay and inputManager unset; only the three-argument
	 * constructor builds a usable menu.
	 */
	public PopupMenuWindow(Context context) {
		super();
	}


	public PopupMenuWindow(Context contextTran,final List<String[]> popList,PopupMenuWindowListener popListener) {
		super(contextTran);
		this.context = contextTran;
		this.popListener = popListener;
		
		inflater = (LayoutInflater) contextTran
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.basic_pop_menu_alert_dialog,
				null);
		// Obtained before initView runs, because initView adds every card to this container.
		pop_lay = (LinearLayout) mMenuView.findViewById(R.id.pop_lay);

		initView(popList);

		// The keyboard service is only used lazily from click handlers and dismiss, so fetching it
		// after initView is enough.
		inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		final RelativeLayout firstRelLay = new RelativeLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		firstRelLay.setLayoutParams(lp);

		//加入ScrollView
		ScrollView scrollV = new ScrollView(context);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT );
		// Pins the scroll area to the bottom of the full-screen layout, so the cards sit at the
		// screen's foot and the space above them is empty and tappable.
		lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		scrollV.setLayoutParams(lp2);
		// 设置没有滑动条
		scrollV.setVerticalScrollBarEnabled(false);
		// 将pop里面的内容添加到佈局中去
		scrollV.addView(mMenuView);
		// 把滚動视图添加到佈局中
		firstRelLay.addView(scrollV);
		// 设置PopupWindow的View
		this.setContentView(firstRelLay);
		// Full-screen size lets the window catch taps outside the cards; the touch listener below
		// turns those taps into dismissals.
		this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
		// Focus is needed for the EditText rows to receive typing and for the window to take key
		// events.
		this.setFocusable(true);
		// 设置PopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupMenuAnimBottomInBottomOut);
		// ARGB colour, a partly transparent black, that dims the screen behind the menu across the
		// whole full-screen window.
		ColorDrawable dw = new ColorDrawable(0x3F000000);
		this.setBackgroundDrawable(dw);
		// firstRelLay添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		firstRelLay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The top edge of the ScrollView, the first child, marks where the cards begin;
				// for example, with a top of 900 px, lifting a finger at y=400 dismisses the
				// window, while lifting it at y=1000 does not.
				int top = firstRelLay.getChildAt(0).getTop();
				Log.d(TAG,"mMenuView getChildAt(0).getTop==="+top);
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP && y<top) {
					dismiss();
				}
				// Returns true so every touch on the background is consumed; taps inside the cards
				// still reach their buttons first.
				return true;
			}
		});

		//监听按键
		firstRelLay.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				Log.d(">>>>","4    " + keyCode);
				
				// Returning false leaves key handling, such as Back, to the PopupWindow's default
				// behaviour.
				return false;
			}
		});

	}

	/**
	 * Points to the most recently inflated edit box. A non-null value switches the click handlers
	 * into validate-and-submit mode and makes clickEvent and dismiss hide the keyboard.
	 */
	private EditText tempEditView;

	private InputMethodManager inputManager;

	/**
	 * Current star rating from 1 to 5; 0 means no star has been chosen yet, and the star-view
	 * submit button refuses to proceed in that state.
	 */
	private int starScore = 0;

	/**
	 * Bitmap used by the 预览 and 删除 branches of clickEvent; while it is null, both branches only
	 * dismiss.
	 */
	public void setImageBitmap(Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
	}


	/**
	 * Rebuilds plain button cards; thisPopType must be set here because the click handlers read it
	 * when tapped.
	 */
	public void setPopList(final List<String[]> popList,int popType) {

		this.thisPopType = popType;
		pop_lay.removeAllViews();
		initView(popList);

	}


	/**
	 * tempEditView is cleared before rebuilding so a stale box from an earlier layout cannot be
	 * read; it is set again only if some group has a middle row.
	 */
	public void setPopListForExistEditView(final List<String[]> popList,int popType,String editTextStr,String editTextHint) {

		this.thisPopType = popType;
		pop_lay.removeAllViews();
		tempEditView = null;
		initExistEditView(popList,editTextStr,editTextHint);

	}


	/**
	 * starScore is seeded with theScore here and then adjusted by the star loop inside
	 * initExistEditViewAndStarView.
	 */
	public void setPopListForExistEditViewAndStarView(final List<String[]> popList,int popType,String starViewTextStr,int theScore,String editTextStr,String editTextHint) {

		this.thisPopType = popType;
		starScore = theScore;
		pop_lay.removeAllViews();
		tempEditView = null;
		initExistEditViewAndStarView(popList,starViewTextStr,theScore,editTextStr,editTextHint);

	}

	/**
	 * Each String[] becomes one card, and each string becomes a button whose click carries its
	 * group index and position. For example, with {title longer than four chars, A, B}, the title
	 * becomes a disabled 14sp header, A gets a divider and the middle background, and B gets a
	 * divider and the bottom background.
	 */
	private void initView(List<String[]> popList) {
		for (int i = 0; i < popList.size(); i++) {
			LinearLayout tempLayout = new LinearLayout(context);
			LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// Always overwritten by the if/else below: the first card gets 10dp above and below,
			// and later cards get only 10dp below, so cards are spaced 10dp apart. All cards have
			// 14dp side margins.
			tempParams.setMargins(Utils.dp2px(context, 14), 0,Utils.dp2px(context, 14), 0);
			if(i == 0)
				tempParams.setMargins(Utils.dp2px(context, 14), Utils.dp2px(context, 10), Utils.dp2px(context, 14), Utils.dp2px(context, 10));
			else
				tempParams.setMargins(Utils.dp2px(context, 14), 0, Utils.dp2px(context, 14), Utils.dp2px(context, 10));
			tempLayout.setOrientation(LinearLayout.VERTICAL);
			tempLayout.setLayoutParams(tempParams);
			//每个popupwindow的背景
			tempLayout.setBackgroundResource(R.drawable.basic_pop_menu_bg);

			final String[] buttonArray = popList.get(i);

			for (int j = 0; j < buttonArray.length; j++) {
				final String buttonText = buttonArray[j];

				final Button button = new Button(context);
				button.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(
								context, 50)));
				// text color
				button.setTextColor(context.getResources().getColor(
						R.color.popup_menu_text_color_confirm));
				button.setText(buttonText);
				button.setTextSize(16);

				final int parentIndex = i;
				final int index = j;

				// A first entry longer than four characters is treated as a non-clickable header.
				// A first entry of four characters or fewer stays a normal tappable top button.
				if (j == 0 && buttonArray.length > 1 && buttonText.length() > 4) {
					button.setBackgroundResource(R.drawable.basic_pop_menu_up_selector);
					button.setEnabled(false);
					button.setTextColor(context.getResources().getColor(R.color.black));
					button.setTextSize(14);
				} else if(j == 0 && buttonArray.length > 1 && buttonText.length() <= 4){
					button.setBackgroundResource(R.drawable.basic_pop_menu_up_selector);
				} else if (j == buttonArray.length - 1 && buttonArray.length > 1) {
					final View splitLine = new View(context);
					splitLine.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					splitLine
							.setBackgroundResource(R.color.bg_split_line_color);
					tempLayout.addView(splitLine);
					button.setBackgroundResource(R.drawable.basic_pop_menu_down_selector);
				} else if (j > 0 && j < buttonArray.length - 1 && buttonArray.length > 1) {
					final View splitLine = new View(context);
					splitLine.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					splitLine
							.setBackgroundResource(R.color.bg_split_line_color);
					tempLayout.addView(splitLine);
					button.setBackgroundResource(R.drawable.basic_pop_menu_middle_selector);
				} else {
					button.setBackgroundResource(R.drawable.basic_pop_menu_normal_selector);
				}
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Log.d(TAG,""+button.getId());
						// Passes the button label as the text, so clickEvent's label matching
						// decides the action.
						clickEvent("" + button.getText(), thisPopType, parentIndex, index);

					}
				});
				tempLayout.addView(button);
			}

			pop_lay.addView(tempLayout);
		}

	}

	/**
	 * Same card layout as initView, but each middle entry (neither first nor last) is replaced by
	 * an inflated edit box, and its own label is dropped. Only a group with three or more entries
	 * gets a box; with none, tempEditView stays null and every button just dismisses.
	 */
	private void initExistEditView(List<String[]> popList,final String editTextStr,String editTextHint) {

		for (int i = 0; i < popList.size(); i++) {
			LinearLayout tempLayout = new LinearLayout(context);
			LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			tempParams.setMargins(Utils.dp2px(context, 14), 0,Utils.dp2px(context, 14), 0);
			if(i == 0)
				tempParams.setMargins(Utils.dp2px(context, 14), Utils.dp2px(context, 10), Utils.dp2px(context, 14), Utils.dp2px(context, 10));
			else
				tempParams.setMargins(Utils.dp2px(context, 14), 0, Utils.dp2px(context, 14), Utils.dp2px(context, 10));
			tempLayout.setOrientation(LinearLayout.VERTICAL);
			tempLayout.setLayoutParams(tempParams);
			//每个popupwindow的背景
			tempLayout.setBackgroundResource(R.drawable.basic_pop_menu_bg);

			final String[] buttonArray = popList.get(i);

			for (int j = 0; j < buttonArray.length; j++) {
				final String buttonText = buttonArray[j];

				final Button button = new Button(context);
				button.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(
								context, 50)));
				// text color
				button.setTextColor(context.getResources().getColor(
						R.color.popup_menu_text_color_cancel));
				button.setText(buttonText);
				button.setTextSize(16);

				final int parentIndex = i;
				final int index = j;

				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Any button except 取消 submits the typed text, trimmed, instead of its own
						// label. clickEvent then matches that text against the fixed labels, so
						// typed text reaches the listener through the Constants.POP_TYPE branch
						// unless it equals a label.
						if(tempEditView!=null&&!"取消".equals(""+button.getText())){
							final String thisEditText = tempEditView.getText().toString().trim();
							Log.d(TAG,"editText==="+thisEditText);
							// 这几种类型必须填写理由
							if(thisEditText.length() == 0 && (thisPopType == 3 ||
									thisPopType == 5 ||
									thisPopType == 12)){
								toastShow("理由说的太少啦,亲", Toast.LENGTH_SHORT);
								return;
							}
							clickEvent(thisEditText, thisPopType, parentIndex, index);
						}else{
							dismiss();
						}
					}
				});
				if (j == 0 && buttonArray.length > 1 && buttonText.length() > 4) {

					button.setBackgroundResource(R.drawable.basic_pop_menu_up_selector);
					button.setEnabled(false);
					button.setTextColor(context.getResources().getColor(R.color.black));
					button.setTextSize(14);
					tempLayout.addView(button);
				} else if(j == 0 && buttonArray.length > 1 && buttonText.length() <= 4){
					button.setBackgroundResource(R.drawable.basic_pop_menu_up_selector);
					tempLayout.addView(button);
				} else if (j == buttonArray.length - 1 && buttonArray.length > 1) {
					final View splitLine = new View(context);
					splitLine.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					splitLine.setBackgroundResource(R.color.bg_split_line_color);
					tempLayout.addView(splitLine);
					button.setBackgroundResource(R.drawable.basic_pop_menu_down_selector);
					tempLayout.addView(button);
				} else if (j > 0 && j < buttonArray.length - 1 && buttonArray.length > 1) {
					final View splitLine = new View(context);
					splitLine.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					splitLine.setBackgroundResource(R.color.bg_split_line_color);
					tempLayout.addView(splitLine);

					//引入代表输入框的布局
					final View popEditView = inflater.inflate(R.layout.basic_item_edit_view,null);
					final EditText popEditText = (EditText)popEditView.findViewById(R.id.pop_editview);
					// A null preset becomes empty text, and the cursor is placed at its end.
					popEditText.setText(editTextStr==null?"":editTextStr);
					popEditText.setSelection(popEditText.getText().length());
					popEditText.setHint(editTextHint);
					// If several middle rows exist, each inflate overwrites this, so only the last
					// box is read on submit.
					tempEditView = popEditText;
					popEditText.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							//调用软键盘
							inputManager.showSoftInputFromInputMethod(tempEditView.getWindowToken(), 0);
						}
					});
					tempLayout.addView(popEditView);

				} else {
					button.setBackgroundResource(R.drawable.basic_pop_menu_normal_selector);
					tempLayout.addView(button);
				}

			}

			pop_lay.addView(tempLayout);
		}

	}


	/**
	 * Each middle entry becomes a star row, a divider and an edit box. Submit passes starScore in
	 * place of the button index, so the listener's index argument carries the rating.
	 */
	private void initExistEditViewAndStarView(List<String[]> popList,final String starViewTextStr,int theScore,String editTextStr,String editTextHint) {

		for (int i = 0; i < popList.size(); i++) {
			LinearLayout tempLayout = new LinearLayout(context);
			LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			if(i == 0)
				tempParams.setMargins(Utils.dp2px(context, 14), Utils.dp2px(context, 10), Utils.dp2px(context, 14), Utils.dp2px(context, 10));
			else
				tempParams.setMargins(Utils.dp2px(context, 14), 0, Utils.dp2px(context, 14), Utils.dp2px(context, 10));
			tempLayout.setOrientation(LinearLayout.VERTICAL);
			tempLayout.setLayoutParams(tempParams);
			//每个popupwindow的背景
			tempLayout.setBackgroundResource(R.drawable.basic_pop_menu_bg);

			final String[] buttonArray = popList.get(i);

			for (int j = 0; j < buttonArray.length; j++) {
				final String buttonText = buttonArray[j];

				final Button button = new Button(context);
				button.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(
								context, 50)));
				// text color
				button.setTextColor(context.getResources().getColor(
						R.color.text_title_common_color));
				button.setText(buttonText);
				button.setTextSize(16);

				final int parentIndex = i;

				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(tempEditView!=null&&!"取消".equals(""+button.getText())){
							final String thisEditText = tempEditView.getText().toString().trim();
							Log.d(TAG,"editText==="+thisEditText);
							// Blocks submission until a rating from 1 to 5 exists; typed text may
							// be empty here.
							if(starScore == 0){//说明没打星星
								toastShow("还没打分呢,亲", Toast.LENGTH_SHORT);
								return;
							}
							clickEvent(thisEditText, thisPopType, parentIndex, starScore);
						}else{
							dismiss();
						}
					}
				});

				if (j == 0 && buttonArray.length > 1 && buttonText.length() > 4) {
					button.setBackgroundResource(R.drawable.basic_pop_menu_up_selector);
					button.setEnabled(false);
					button.setTextColor(context.getResources().getColor(R.color.black));
					button.setTextSize(14);
					tempLayout.addView(button);
				} else if(j == 0 && buttonArray.length > 1 && buttonText.length() <= 4){
					button.setBackgroundResource(R.drawable.basic_pop_menu_up_selector);
					tempLayout.addView(button);
				} else if (j == buttonArray.length - 1 && buttonArray.length > 1) {
					final View splitLine = new View(context);
					splitLine.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					splitLine.setBackgroundResource(R.color.bg_split_line_color);
					tempLayout.addView(splitLine);
					button.setBackgroundResource(R.drawable.basic_pop_menu_down_selector);
					tempLayout.addView(button);
				} else if (j > 0 && j < buttonArray.length - 1 && buttonArray.length > 1) {
					final View splitLine = new View(context);
					splitLine.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					splitLine.setBackgroundResource(R.color.bg_split_line_color);
					tempLayout.addView(splitLine);

					//引入代表打分星星的布局
					final View popStarView = inflater.inflate(R.layout.basic_item_star_view,null);
					((TextView)popStarView.findViewById(R.id.pop_starview_text)).setText(starViewTextStr);
					final ToggleButton star1 = (ToggleButton)popStarView.findViewById(R.id.pop_starview_star01);
					final ToggleButton star2 = (ToggleButton)popStarView.findViewById(R.id.pop_starview_star02);
					final ToggleButton star3 = (ToggleButton)popStarView.findViewById(R.id.pop_starview_star03);
					final ToggleButton star4 = (ToggleButton)popStarView.findViewById(R.id.pop_starview_star04);
					final ToggleButton star5 = (ToggleButton)popStarView.findViewById(R.id.pop_starview_star05);
					// Checks stars 1 through theScore and ends with starScore at the highest star
					// set. For example, theScore 3 checks stars 1–3 and gives starScore 3, while
					// theScore 7 stops at 5. For theScore 0 or less, the loop does not run and
					// starScore keeps the value set by the caller.
					for(int starI = 1;starI<theScore+1;starI++){
						if(starI==1){
							star1.setChecked(true);
							starScore = 1;
						}else if(starI==2){
							star2.setChecked(true);
							starScore = 2;
						}else if(starI==3){
							star3.setChecked(true);
							starScore = 3;
						}else if(starI==4){
							star4.setChecked(true);
							starScore = 4;
						}else if(starI==5){
							star5.setChecked(true);
							starScore = 5;
						}
					}
					// Each star's listener sets an exact prefix, checking stars up to and
					// including itself and unchecking the rest, so tapping star 2 after star 4
					// lowers the rating to 2.
					star1.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View arg0) {
							star1.setChecked(true);
							star2.setChecked(false);
							star3.setChecked(false);
							star4.setChecked(false);
							star5.setChecked(false);
							starScore = 1;
						}
					});
					star2.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View arg0) {
							star1.setChecked(true);
							star2.setChecked(true);
							star3.setChecked(false);
							star4.setChecked(false);
							star5.setChecked(false);
							starScore = 2;
						}
					});
					star3.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View arg0) {
							star1.setChecked(true);
							star2.setChecked(true);
							star3.setChecked(true);
							star4.setChecked(false);
							star5.setChecked(false);
							starScore = 3;
						}
					});
					star4.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View arg0) {
							star1.setChecked(true);
							star2.setChecked(true);
							star3.setChecked(true);
							star4.setChecked(true);
							star5.setChecked(false);
							starScore = 4;
						}
					});
					star5.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View arg0) {
							star1.setChecked(true);
							star2.setChecked(true);
							star3.setChecked(true);
							star4.setChecked(true);
							star5.setChecked(true);
							starScore = 5;
						}
					});
					tempLayout.addView(popStarView);

					// Second divider separating the star row from the edit box, which follows it
					// in the same card.
					final View splitLine2 = new View(context);
					splitLine2.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					splitLine2.setBackgroundResource(R.color.bg_split_line_color);
					tempLayout.addView(splitLine2);

					//引入代表输入框的布局
					final View popEditView = inflater.inflate(R.layout.basic_item_edit_view,null);
					final EditText popEditText = (EditText)popEditView.findViewById(R.id.pop_editview);
					popEditText.setText(editTextStr==null?"":editTextStr);
					popEditText.setSelection(popEditText.getText().length());
					popEditText.setHint(editTextHint);
					tempEditView = popEditText;
					popEditText.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							//调用软键盘
							inputManager.showSoftInputFromInputMethod(tempEditView.getWindowToken(), 0);
						}
					});
					tempLayout.addView(popEditView);

				} else {
					button.setBackgroundResource(R.drawable.basic_pop_menu_normal_selector);
					tempLayout.addView(button);
				}

			}

			pop_lay.addView(tempLayout);
		}

	}


	/**
	 * Hides the keyboard, then dispatches on the text. 确定 is forwarded and dismisses; 取消 only
	 * dismisses. 拍照 and 从相册选择 start Activities for a result with request code 1000, and the
	 * calling Activity's onActivityResult receives it. Unmatched text whose popType is not in
	 * Constants.POP_TYPE does nothing and leaves the window open.
	 */
	protected void clickEvent(String text, int popType, int parentIndex,int index) {
		try {

			// 当编辑框存在的时候则关闭软键盘,以进入别的页面
			if (tempEditView != null) {
				inputManager.hideSoftInputFromWindow(tempEditView
						.getWindowToken(), 0);
			}

			if (text != null && text.equals("确定")) {
					popListener.sendClickListenerByBtnText(text, popType,parentIndex,index);
				dismiss();
				return;
			} else if (text != null && text.equals("取消")) {
				dismiss();
				return;
			} else if (text != null && text.equals("拍照")) {
				// Without mounted external storage, a toast is shown and the window stays open so
				// the user can pick another option.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// mkdirs does nothing if the camera folder already exists, and its result is
					// not checked.
					PHOTO_DIR.mkdirs();// 创建照片的存储目录
					fileName = getPhotoFileName();// 给新照的照片文件命名
					Log.d("content+popupwindow","itemsContent:" + fileName);
					mCurrentPhotoFile = new File(PHOTO_DIR, fileName);
					// 拍照的时候返回的文件名称。
					Intent intent = getTakePickIntent(mCurrentPhotoFile);
					((Activity) context).startActivityForResult(intent, 1000);
					dismiss();
					return;
				}else{
					toastShow("没有SD卡", Toast.LENGTH_SHORT );
				}
				return;
			} else if (text != null && text.equals("预览")) {
				if(imageBitmap == null){
					dismiss();
					return;
				}
				// The bitmap is handed to PhotoShowViewActivity through its static setter before
				// that Activity is started, not through the Intent.
				PhotoShowViewActivity.setPaperSource(imageBitmap);
				Intent intent = new Intent();
				intent.setClass(context, PhotoShowViewActivity.class);
				context.startActivity(intent);
				dismiss();
				return;
			}else if (text != null && text.equals("从相册选择")) {
				Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
				innerIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				((Activity) context).startActivityForResult(innerIntent, 1000);
					dismiss();
					return; 
			}else if (text != null && text.equals("删除")) {
				// Delete is forwarded only when an image is present; otherwise the tap just closes
				// the menu.
				if(imageBitmap == null){
					dismiss();
					return;
				}
				popListener.sendClickListenerByBtnText(text, popType,parentIndex,index);
				dismiss();
				return;
			} else if(text != null && Constants.POP_TYPE.contains(popType)){
				popListener.sendClickListenerByBtnText(text, popType, parentIndex, index);
				dismiss();
				return;
			}

		} catch (Exception e) {
			// Any failure in the branches above is logged and swallowed, leaving the window in
			// whatever state it reached.
			e.printStackTrace();
		}
	}

	/**
	 * 返回存储的照片文件的名称
	 * 
	 * @return
	 */
	private String getPhotoFileName() {
		// Also stores the result in the fileName field. Two shots taken within the same second get
		// the same name, since the pattern has one-second resolution.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		fileName = dateFormat.format(date) + ".jpg";
		return fileName;
	}

	public static Intent getTakePickIntent(File f) {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * Implemented by the caller. text is either a button label or typed text, and parentIndex is
	 * the group position. index is the button position, or the star rating for star-view submits.
	 */
	public interface PopupMenuWindowListener {
		public void sendClickListenerByBtnText(String text, int popType, int parentIndex,int index);
	}


	/**
	 * Hides the keyboard before closing so it does not stay on screen over the underlying
	 * Activity; every close path, including background taps, comes through here.
	 */
	@Override
	public void dismiss() {
		// 关闭软键盘
		if (tempEditView != null)
			inputManager.hideSoftInputFromWindow(
					tempEditView.getWindowToken(), 0);
		super.dismiss();
	}

	protected void toastShow(String text, int showTime){
		// Null or one-character messages are ignored. One Toast is reused so rapid calls replace
		// its text instead of queueing toasts, but its duration stays whatever the first call set.
		if(text == null || text.length() <=1){
		}else{
			if(toast!=null)
				toast.setText(text);
			else	
				toast = Toast.makeText(context, text, showTime);
			toast.show();
		}
	}

}
