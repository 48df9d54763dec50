/*
 * Shows ChargeHouseTreeE entries in a focusable popup dropped below an anchor view, and reports a
 * tapped entry to a registered listener. The constructor inflates the layout and binds an adapter
 * over the passed list, which the popup keeps and later appends to. showPopupWindow opens or
 * closes the popup on each call, sizing it to the anchor's width. A listener is expected to be set
 * through setOnGroupClickListener before any item is tapped.
 */
package com.brirador.wygljava.views.basic_views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeHouseTreeE;

import java.util.List;

/**
 * Description 收费清单弹出窗口
 */
public class ChargeListPopWindow extends PopupWindow {
    private View popView;
    private Activity mActivity;
    private ListView lv_group;
    private OnGroupClickListener mListener;
    private SimpleListAdapter<ChargeHouseTreeE> adapter;
    private List<ChargeHouseTreeE> mData;

    public ChargeListPopWindow(Activity mActivity, List<ChargeHouseTreeE> data){
        this.mActivity = mActivity;
        this.mData = data;
        //初始化界面
        initPop();
    }

    //初始化PopUpWindow
    private void initPop() {
        popView = View.inflate(mActivity, R.layout.basic_pop_window_charge_group, null);
        this.setContentView(popView);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x33000000));

        lv_group = (ListView) popView.findViewById(R.id.lv_group);
        adapter = new SimpleListAdapter<ChargeHouseTreeE>(mActivity, mData, android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolder holder, ChargeHouseTreeE data, int position) {
                // Only entries whose ResKind is "2" show their name, and every other kind renders
                // as a blank row. Blank rows still take a position, so row positions stay aligned
                // with mData.
                if ("2".equals(data.ResKind)) {
                    // 第二级
                    holder.setText(android.R.id.text1, data.ResName);
                } else {
                    holder.setText(android.R.id.text1, "");
                }
            }
        };
        lv_group.setAdapter(adapter);
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the row position as an index into mData, so a tap on a blank row still
                // reports that entry.
                mListener.onGroupItemClick(mData.get(position));
            }
        });
    }

    //弹出窗口展示
    public void showPopupWindow(View view) {
        // The width is reapplied on every call, so the dropdown follows the anchor's current
        // width.
        this.setWidth(view.getWidth());
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A call made while the popup is showing dismisses it instead, so repeated calls with the
        // same anchor open and close it in turn.
        if (!this.isShowing()) {
            //显示在指定控件下方
            this.showAsDropDown(view);
        } else {
            this.dismiss();
        }
    }

    //下拉菜单增加数据
    public void notifyDataSetChanged(List<ChargeHouseTreeE> mData){
        // Appends to the list given at construction rather than replacing it, so that list must
        // accept addAll.
        this.mData.addAll(mData);
        adapter.notifyDataSetChanged();
    }

    //下拉菜单项点击响应
    public interface OnGroupClickListener{
        void onGroupItemClick(ChargeHouseTreeE groupEntity);
    }

    public void setOnGroupClickListener(OnGroupClickListener listener){
        this.mListener = listener;
    }
}
