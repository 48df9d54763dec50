/*
 * Shows a list of strings in a full-screen popup and reports the outcome through
 * DropDownMenuPopListener together with the caller's type value. Callers load the list with
 * setPopList, which rebuilds the adapter, marks the previously chosen title and resets the
 * selection flag. Tapping a different item sends that string and closes the popup. Tapping the
 * same item or a dismiss without a choice goes through the dismiss override, which sends null
 * instead.
 */
package com.brirador.wygljava.views.basic_views.dropDownMenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ListDropDownAdapter;

import java.util.List;

/**
 * 下拉菜单
 */
public class DropDownMenuPop extends PopupWindow {

	private static final String TAG = "DropDownMenuPop";
	private Toast toast = null;
	private DropDownMenuPopListener popListener;
	private LayoutInflater inflater;
	private View mMenuView;
	private ListView drop_down_menu_list;
	private ListDropDownAdapter dropDownAdapter;
	/**
	 * Set only when a new item is sent, so that dismiss knows not to send null as well. It stays
	 * true until the next setPopList, so closing the popup again without reloading sends nothing.
	 */
	private boolean isNeedRefresh = false; //是否做了选择
	/**
	 * Passed back unchanged in every listener call; the two-argument setPopList resets it to -1.
	 */
	private int type = -1;
	private Context context;

    public DropDownMenuPop(final Context context) {

    }


	public DropDownMenuPop(Context contextTran, final List<String> popList, DropDownMenuPopListener popListener) {
		super(contextTran);
		this.context = contextTran;
		this.popListener = popListener;
		inflater = (LayoutInflater) contextTran.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.basic_drop_down_pop_view, null);
		drop_down_menu_list = (ListView)mMenuView.findViewById(R.id.drop_down_menu_list);
		// An empty old title is usually not in the list, so indexOf returns -1 and no item starts
		// checked.
		initView(popList,"");
		// 设置Pop的View
		this.setContentView(mMenuView);
		// 设置Pop弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置Pop弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置Pop弹出窗体可点击
		this.setFocusable(true);
		// 设置Pop弹出入场动画
		this.setAnimationStyle(R.style.PopupMenuAnimTopInBottomOut);
		// 设置Pop弹出窗体的背景
		this.setBackgroundDrawable(new ColorDrawable(0x3f000000));

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// An ACTION_UP whose y lies above this bottom edge dismisses the popup, and that
				// dismiss sends null. The listener returns true, so this view consumes the touch.
				int height = mMenuView.getBottom();
                Log.d(TAG,"mMenuView getChildAt(0).getTop==="+height);
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

        mMenuView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d(">>>>","4    "+keyCode);
                return false;
            }
        });
	}
	public void setPopList(final List<String> popList,String oldTitle){
		type = -1;
		initView(popList,oldTitle);
	}

	public void setPopList(final List<String> popList,String oldTitle, int type){
		this.type = type;
		initView(popList,oldTitle);
	}

	private void initView(final List<String> popList,final String oldTitle){
        isNeedRefresh = false; //是否做了选择
		// Example: for ["A","B","C"] with oldTitle "B", index 1 is shown checked. Tapping "C" then
		// sends ("C", type), while tapping "B" only dismisses, so null is sent.
		int index = popList.indexOf(oldTitle);
		dropDownAdapter = new ListDropDownAdapter(context,popList);
		if(index != -1) {
            dropDownAdapter.setCheckItem(index);
        }
		drop_down_menu_list.setAdapter(dropDownAdapter);
		dropDownAdapter.notifyDataSetChanged();	
		// The listener captures this call's popList and oldTitle, so each setPopList replaces the
		// comparison baseline.
		drop_down_menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = oldTitle;
				if(!name.equals(popList.get(position))){
                    isNeedRefresh = true;
					// The flag is set before dismiss runs, so the override skips its null
					// callback.
					popListener.sendClickListenerByBtnText(popList.get(position),type);
					dismiss();
				}else{
					dismiss();
				}				
			}
		});
	}
	
	/** 
	  * @Title:  dismiss 
	  * @Description: popView 窗口取消
	  */
	@Override
	public void dismiss() {
		//如果是点了空白地方，触发事件，说明没有选择
		if(!isNeedRefresh) {
			// Null tells the listener that the popup closed with no new choice.
			popListener.sendClickListenerByBtnText(null, type);
		}
		super.dismiss();
	}



	/**
	 * DropDownMenuPop View 监听接口
	 */
    public interface DropDownMenuPopListener {
		void sendClickListenerByBtnText(String btnText, int type);
	}
	

	/** 
	  * @Title:  toastShow 
	  * @Description: 提示信息
	  */
	protected void toastShow(String msg, int len) {
		// Only messages longer than one character are shown. A single Toast is reused and its text
		// is updated, so repeated calls replace one another.
		if (msg != null && msg.length() > 1) {
			if (toast != null) {
				toast.setText(msg);
			} else {
				toast = Toast.makeText(context, msg, len);
			}
			toast.show();
		}
	}

}
