/*
 * Shows a popup menu as an activity. Options come from the launching intent's extras, and the
 * items come from the static menuListItems, which the caller must set before starting it. onCreate
 * picks a layout by triangle position, offsets the window, and places the triangle. Tapping an
 * item returns result code 1000 with the tapped position added to the same intent. An empty list
 * returns 0 and closes at once. A touch the list does not consume also closes the menu, and every
 * close clears the static list.
 */
package com.brirador.wygljava.views.basic_views.cornersMenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brirador.wygljava.R;

import java.util.List;

public class CornersMenuDialog extends Activity {
	private String TAG = "CornersMenuDialog";

	/**
	 * Static and shared across launches; finish resets it to null, so it has to be set again
	 * before each launch.
	 */
	public static List<CornersMenuObejct> menuListItems;

	public static void setMenuListItems(List<CornersMenuObejct> value) {
		menuListItems = value;
	}

	private CornersMenuDialogListAdapter menuListAdapter;

	private boolean isShowSplitLine = true;
	// 是否清除右边角落
	private boolean isClearRightSpace = true;
	// 是否清除左边角落
	private boolean isClearLeftSpace = false;
	// 触发三角型角的位置
	private int trianglePosition = 1;
	// 三角型的左(上)右(下)边距
	private int triangleMarginLeftOrRight = 0;
	// 消失时附带的动画
	private int exitAnim = 0;
	// 成为单选框
	private boolean isRadio = true;

	/**
	 * -999 means keep the top margin given in the layout.
	 */
	private int triangleMarginTop = -999;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		intent = getIntent();

		// Each extra replaces its default only when the caller supplied it.
		if(intent.hasExtra("isShowSplitLine")){
			isShowSplitLine = intent.getBooleanExtra("isShowSplitLine", false);
		}
		if(intent.hasExtra("isClearRightSpace")){
			isClearRightSpace = intent.getBooleanExtra("isClearRightSpace", false);
		}
		if(intent.hasExtra("isClearLeftSpace")){
			isClearLeftSpace = intent.getBooleanExtra("isClearLeftSpace", false);
		}
		if(intent.hasExtra("trianglePosition")){
			trianglePosition = intent.getIntExtra("trianglePosition", 1);
		}
		if(intent.hasExtra("triangleMarginLeftOrRight")){
			triangleMarginLeftOrRight = intent.getIntExtra("triangleMarginLeftOrRight", 0);
		}
		if(intent.hasExtra("exitAnim")){
			exitAnim = intent.getIntExtra("exitAnim", 0);
		}
		if(intent.hasExtra("isRadio")){
			isRadio = intent.getBooleanExtra("isRadio", true);
		}
		if(intent.hasExtra("triangleMarginTop")){
			triangleMarginTop = intent.getIntExtra("triangleMarginTop", -999);
		}

		// -1 selects the bottom-left layout, 0 the top-centre one; 1 and any other value use the
		// top-right layout.
		if (trianglePosition == -1) {
			setContentView(R.layout.basic_corners_menu_bottom_left);
		} else if (trianglePosition == 0) {
			setContentView(R.layout.basic_corners_menu_top_center);
		} else if (trianglePosition == 1) {
			setContentView(R.layout.basic_corners_menu_top_right);
		} else {
			setContentView(R.layout.basic_corners_menu_top_right);
		}

		ListView lv = (ListView) findViewById(R.id.corners_menu_type_list);

		RelativeLayout rlTri = (RelativeLayout) findViewById(R.id.corners_menu_type_triangle);
		RelativeLayout rlList = (RelativeLayout) findViewById(R.id.corners_menu_type_list_lay_lay);
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Right-corner placement wins when both flags are set. The window is shifted by 80 and 60
		// px, or by -80 and -60 px for the left corner.
		if (isClearRightSpace) {
			lp.x = 80;
			lp.y = 60;
		}else if(isClearLeftSpace){
			lp.x = -80;
			lp.y = -60;
		} else {
			lp.x = 0;
			lp.y = 0;
		}
		
		dialogWindow.setAttributes(lp);
		if (menuListItems != null && menuListItems.size() > 0) {
			menuListAdapter = new CornersMenuDialogListAdapter(this,
					menuListItems, isShowSplitLine,isRadio);
			lv.setAdapter(menuListAdapter);

			RelativeLayout.LayoutParams rlpParams = (RelativeLayout.LayoutParams) rlTri
					.getLayoutParams();

			// The side margin is applied only for positions 1 and -1; the centred triangle keeps
			// its layout margins.
			if (trianglePosition == 1) {
				rlpParams.rightMargin = triangleMarginLeftOrRight;
			} else if (trianglePosition == -1) {
				rlpParams.leftMargin = triangleMarginLeftOrRight;
			}
			if(triangleMarginTop!=-999){
				rlpParams.topMargin = triangleMarginTop;
			}
			
			rlTri.setLayoutParams(rlpParams);

			RelativeLayout.LayoutParams rlpParamsList = (RelativeLayout.LayoutParams) rlList
					.getLayoutParams();

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int postion, long arg3) {
					// The result is the launching intent itself, with "clickPostion" holding the
					// tapped row index.
					intent.putExtra("clickPostion", postion);
					CornersMenuDialog.this.setResult(1000, intent);
					CornersMenuDialog.this.finish();
				}
			});

		} else {
			// Result code 0 tells the caller that no menu was shown.
			setResult(0, intent);
			finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Closes without setting a result, so the caller receives the activity's default cancelled
		// result.
		finish();
		return true;
	}

	@Override
	public void finish() {
		// Called on every exit path, so the shared list never outlives one menu.
		menuListItems = null;
		super.finish();
		// The exit animation is applied after super.finish with no enter animation, and only when
		// an animation resource was passed in.
		if (exitAnim != 0)
			this.overridePendingTransition(0, exitAnim);
	}
}
