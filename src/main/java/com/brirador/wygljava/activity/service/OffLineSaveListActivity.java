/*
 * Lists service orders saved locally and lets the user open one or delete several. The records sit
 * in a static list loaded from B_Service_Sql in onResume and after each delete, and the static
 * adapter reads that same field for its count, items and row views. A title-bar button toggles
 * between browse mode, where tapping a row opens the order screen with request code 12, and manage
 * mode, where rows show check boxes and the delete bar appears. Checked rows are tracked twice: as
 * booleans in the adapter's mCheckStates for redrawing boxes, and as list positions in the static
 * state list, which the delete action turns into a comma-separated ServiceID string. The static
 * CHECK_BOX_VISIBLE_OR_GONE flag tells getView which mode is active.
 */
package com.brirador.wygljava.activity.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.service.B_Service_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.ServiceCommitE;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

/***
 * 暂存的服务单列表
 */
public class OffLineSaveListActivity extends BaseActivity {

    private TextView empty_txt;
    private PullToRefreshListView lv_data;
    /**
     * Static so the static adapter can read it. It is reassigned on each reload rather than
     * cleared, and the adapter's getCount and getItem read the field every time, so they follow
     * the new list.
     */
    private static List<ServiceCommitE> list = new ArrayList<>();
    /**
     * List positions of checked rows, not IDs; the delete handler maps each one to a ServiceID
     * through list.
     */
    private static List<Integer> state = new ArrayList<>();
    private HomeTitleBar homeTitleBar;
    /**
     * Static so the adapter's row click handler can read the label; the text "完成" is what marks
     * manage mode there.
     */
    private static TextView rightText;
    private LinearLayout llDelete;
    private B_Service_Sql bll;
    private ReturnCodeE rc = new ReturnCodeE();
    private ServiceCommitEListAdapter adapter;
    /**
     * 0 means browse mode with check boxes hidden, 1 means manage mode with them shown.
     */
    private static int CHECK_BOX_VISIBLE_OR_GONE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_server_offline_list);

        // Both statics outlive an earlier instance of this screen, so they are reset before the
        // list is drawn.
        CHECK_BOX_VISIBLE_OR_GONE = 0;
        state.clear();

        bll = new B_Service_Sql(OffLineSaveListActivity.this);
        initView();
        setData();
        initOnClickListener();
    }

    private void initOnClickListener() {
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no saved records the toggle only shows a toast and the mode stays
                // unchanged.
                if (list.size() <= 0) {
                    Toast.makeText(OffLineSaveListActivity.this, "无记录", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The current mode is read from the button label, so the two label strings act as
                // the mode state and must stay in step with the adapter's check for "完成".
                if (rightText.getText().toString().trim().equals("管理")) {
                    /*0管理  1完成*/
                    rightText.setText("完成");
                    llDelete.setVisibility(View.VISIBLE);
                    CHECK_BOX_VISIBLE_OR_GONE = 1;
                    //删除暂存订单
                    llDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(OffLineSaveListActivity.this)
                                    .setMessage("确定要删除吗？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            StringBuilder builder = new StringBuilder();
                                            // Example: state [0, 2] with ServiceIDs 5, 9, 12
                                            // builds "5,12,", and the trailing comma is dropped to
                                            // give "5,12". With nothing checked the builder stays
                                            // empty and no delete call is made, but the list is
                                            // still reloaded and the mode reset.
                                            if (list.size() > 0) {
                                                for (int i = 0; i < state.size(); i++) {
                                                    builder.append(list.get(state.get(i)).ServiceID + "");
                                                    builder.append(',');
                                                }
                                                if (builder.length() > 0) {
                                                    builder.deleteCharAt(builder.length() - 1);
                                                    bll.deleteServiceCommit(builder.toString(), rc);
                                                }

                                                // After reloading, the old positions no longer match
                                                // the rows, so both selection stores are cleared
                                                // before the redraw.
                                                list = bll.getServiceCommitEList();
                                                builder.setLength(0);//清空
                                                state.clear();
                                                adapter.mCheckStates.clear();

                                                rightText.setText("管理");
                                                llDelete.setVisibility(View.GONE);
                                                CHECK_BOX_VISIBLE_OR_GONE = 0;
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }).setNegativeButton("取消", null).setCancelable(false).create().show();
                        }
                    });
                    // Redraws the rows so getView shows the check boxes for manage mode.
                    adapter.notifyDataSetChanged();
                } else {
                    // Leaving manage mode without deleting drops every selection.
                    state.clear();
                    adapter.mCheckStates.clear();
                    rightText.setText("管理");
                    llDelete.setVisibility(View.GONE);
                    CHECK_BOX_VISIBLE_OR_GONE = 0;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initView() {
        homeTitleBar = (HomeTitleBar) findViewById(R.id.title);
        rightText = (TextView) findViewById(R.id.common_topbar_right_btn_bc);
        findViewById(R.id.cb_box);
        llDelete = (LinearLayout) findViewById(R.id.ll_delete);

        rightText.setVisibility(View.VISIBLE);
        rightText.setText("管理");
        homeTitleBar.setLeftBtnVisibleFH(View.VISIBLE);//显示返回按钮
        homeTitleBar.setCenterTitle("暂存列表");//标题栏
        homeTitleBar.setRightBtnTextXZ("管理");

        empty_txt = (TextView) findViewById(R.id.empty_txt);
        lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);
        // Pull-to-refresh is off; the empty text shows whenever the adapter count is 0.
        lv_data.setMode(PullToRefreshBase.Mode.DISABLED);
        lv_data.setEmptyView(empty_txt);

    }

    private void setData() {
        adapter = new ServiceCommitEListAdapter(OffLineSaveListActivity.this);
        lv_data.setAdapter(adapter);

        adapter.setOnCheckClickListener(new ServiceCommitEListAdapter.OnCheckClickListener() {
            @Override
            public void onCheckClick(int position) {
                // Each check appends the position, so the same position can appear more than once.
                state.add(position);//勾选某项，添加到移除集合中
            }

            @Override
            public void onCheckDelClick(int position) {
                if (state.size() > 0) {
                    // Walks backwards so removing an entry does not shift the indices still to be
                    // visited; every copy of the position is removed.
                    for (int i = state.size() - 1; i >= 0; i--) {
                        if (state.get(i) == position) {
                            state.remove(i);
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != bll) {
            // Reloading here means that after returning from the order screen, records added or
            // changed there are shown.
            list = bll.getServiceCommitEList();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer screen may already hold the static field, so only this screen's view is dropped.
        if (rightText == findViewById(R.id.common_topbar_right_btn_bc))
            rightText = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12 comes from onItemClick; RESULT_OK is passed on so the screen that opened
        // this list gets it too.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12:// 刷新返回
                    setResult(RESULT_OK);
                    break;
            }
        }
    }

    /*************************************
     * adapter
     ****************************************/
    public static class ServiceCommitEListAdapter extends ArrayAdapter<ServiceCommitE> {

        private LayoutInflater inflater;

        // 用于存放每个listView的checkBox选中状态
        private SparseBooleanArray mCheckStates = new SparseBooleanArray();
        private OnCheckClickListener onCheckClickListener;

        private Activity context;

        public ServiceCommitEListAdapter(Activity context) {
            // The base class gets the list held at construction time, but the overridden getCount
            // and getItem read the static field directly, so later reassignments of list are seen.
            super(context, 0, list);// 0参数是传递一个不存在的id，然后会在getView方法中会使用自定义的布局文件
            inflater = LayoutInflater.from(context);// 将上下文环境传递给inflater
            this.context = context;
        }

        public void setOnCheckClickListener(OnCheckClickListener onCheckClickListener) {
            this.onCheckClickListener = onCheckClickListener;
        }

        /***
         * 跳转到详情后  返回值
         *
         * @param position
         */
        public void onItemClick(int position) {
            // Sends the record's ServiceID and a FlowStyleID equal to its StyleID to the class
            // given by ServiceAddFlowstyleW.getCls(). Only StyleIDs "8", "j", "k" and "w" start
            // that screen; for any other value nothing happens.
            ServiceCommitE bean = list.get(position);
            Intent intent = new Intent();
            intent.setClass(context, ServiceAddFlowstyleW.getCls());
            Log.e("Yaner", "" + bean.ServiceID);
            intent.putExtra("ServiceID", bean.ServiceID);
            switch (bean.StyleID) {
                case "8":
                    intent.putExtra("FlowStyleID", "8");
                    context.startActivityForResult(intent, 12);
                    break;
                case "j":
                    intent.putExtra("FlowStyleID", "j");
                    context.startActivityForResult(intent, 12);
                    break;
                case "k":
                    intent.putExtra("FlowStyleID", "k");
                    context.startActivityForResult(intent, 12);
                    break;
                case "w":
                    intent.putExtra("FlowStyleID", "w");
                    context.startActivityForResult(intent, 12);
                    break;
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ServiceCommitE getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it changes when the list is reloaded.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates the layout once and keeps its child views in a ViewHolder in the
            // tag; a recycled row reuses them.
            if (convertView == null) {
                // 「加载布局资源」
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.a_server_offline_list_item, null);
                holder.tv_left1 = (TextView) convertView.findViewById(R.id.tv_left1);
                holder.tv_right1 = (TextView) convertView.findViewById(R.id.tv_right1);
                holder.tv_left2 = (TextView) convertView.findViewById(R.id.tv_left2);
                holder.tv_left3 = (TextView) convertView.findViewById(R.id.tv_left3);

                /*暂存*/
                holder.cb_box = (AppCompatCheckBox) convertView.findViewById(R.id.cb_box);
                holder.lylt_all = (LinearLayout) convertView.findViewById(R.id.lylt_all);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // Box visibility is set on every bind, because a recycled row may come from the other
            // mode.
            if (CHECK_BOX_VISIBLE_OR_GONE == 0) {
                holder.cb_box.setVisibility(View.GONE);
            } else {
                holder.cb_box.setVisibility(View.VISIBLE);
            }

            // The first line shows the kind of order from StyleID, using the same four codes as
            // onItemClick.
            switch (list.get(position).StyleID) {
                case "8":
                    holder.tv_left1.setText("新增投诉");
                    break;
                case "j":
                    holder.tv_left1.setText("新增服务");
                    break;
                case "k":
                    holder.tv_left1.setText("新增咨询");
                    break;
                case "w":
                    holder.tv_left1.setText("新增维修");
                    break;
            }

            holder.tv_right1.setText(list.get(position).SaveDate);
            holder.tv_left2.setText("地址:" + list.get(position).ContactAddress);
            holder.tv_left3.setText("描述:" + list.get(position).Content);

            /*暂存*/
            if (CHECK_BOX_VISIBLE_OR_GONE == 0 && state.size() > 0) {
                // In browse mode, entries still in state are removed from both state and
                // mCheckStates as rows are drawn.
                for (int i = 0; i < state.size(); i++) {
                    mCheckStates.delete(state.get(i));
                    state.remove(i);
                }
            }

            // In manage mode a row tap flips mCheckStates and the box; setChecked then fires the
            // box listener below, which updates state. In browse mode the tap opens the order
            // screen.
            holder.lylt_all.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (rightText.getText().toString().trim().equals("完成")) {
                        if (mCheckStates.get(position)) {
                            mCheckStates.put(position, false);
                            holder.cb_box.setChecked(false);
                        } else {
                            mCheckStates.put(position, true);
                            holder.cb_box.setChecked(true);
                        }
                    } else {
                        onItemClick(position);
                    }
                }
            });

            // 为CheckBox绑定监听器
            holder.cb_box.setTag(position);
            // The listener is replaced on every bind so it carries this row's position. It is
            // attached before the box is restored below, so restoring a checked state onto a
            // recycled unchecked box fires it and calls onCheckClick again.
            holder.cb_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // 获取当前CheckBox对应的position属性，存入mCheckStates
                    int getPosition = (int) (buttonView.getTag());
                    if (isChecked) {
                        mCheckStates.put(getPosition, true);
                        onCheckClickListener.onCheckClick(position);
                    } else {
                        mCheckStates.put(getPosition, false);
                        onCheckClickListener.onCheckDelClick(position);
                    }
                }
            });


            // 当滑动ListView时，已选中的item会被回收，再次显示时按mCheckStates恢复选中状态
            holder.cb_box.setChecked(mCheckStates.get(position, false));

            // Returned row shows this record's date, address and description, with its box set
            // from mCheckStates.
            return convertView;
        }

        // ViewHolder静态类
        static class ViewHolder {
            TextView tv_left1;
            TextView tv_right1;
            TextView tv_left2;
            TextView tv_left3;

            /*暂存*/
            LinearLayout lylt_all;
            AppCompatCheckBox cb_box;
        }


        /**
         * Lets the activity keep its state list in step with each box: onCheckClick on check,
         * onCheckDelClick on uncheck.
         */
        public interface OnCheckClickListener {
            void onCheckClick(int position);

            void onCheckDelClick(int position);
        }
    }

}
