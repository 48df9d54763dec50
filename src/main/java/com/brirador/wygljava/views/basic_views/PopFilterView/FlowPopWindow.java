package com.brirador.wygljava.views.basic_views.PopFilterView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.matter.MatterFlowBean;
import com.brirador.wygljava.activity.matter.MatterSelectFlowActivity;
import com.brirador.wygljava.views.basic_views.FullSizeGridView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程筛选的下拉窗口: 每组条件单选 (再点一次取消), 可选流程类型 (选流程页), 可加自定义条件视图;
 * "重置" 清空所选, "确定" 把结果交给监听并关闭
 */
public class FlowPopWindow extends PopupWindow {

    public interface OnConfirmClickListener {
        void onConfirmClick(List<FiltrateBean> list, List<Object> objectList, MatterFlowBean matterFlowBean);
    }

    private final Activity activity;
    private final List<FiltrateBean> list;
    private final LinearLayout content;
    private final List<PopMatterTodoView> customViews = new ArrayList<>();
    private final List<ArrayAdapter<FiltrateBean.Children>> adapters = new ArrayList<>();
    private OnConfirmClickListener listener;
    private MatterFlowBean matterFlowBean;
    private TextView txvFlow;

    public FlowPopWindow(Activity activity, List<FiltrateBean> list) {
        this(activity, list, false, null);
    }

    /**
     * @param isSelectFlow 显示"流程类型"行, 在选流程页选择 (title "待办流程" 选待办的类型, 否则已办的类别)
     */
    public FlowPopWindow(final Activity activity, List<FiltrateBean> list, boolean isSelectFlow, final String title) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        this.list = list;
        float density = activity.getResources().getDisplayMetrics().density;
        final int pad = (int) (10 * density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        ScrollView scrollView = new ScrollView(activity);
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(content);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.6f)));

        if (isSelectFlow) {
            txvFlow = new TextView(activity);
            txvFlow.setPadding(pad, pad, pad, pad);
            txvFlow.setText("流程类型：全部");
            txvFlow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, MatterSelectFlowActivity.class);
                    intent.putExtra(MatterSelectFlowActivity.EXTRA_PAGE_TYPE, "待办流程".equals(title) ? 1 : 2);
                    activity.startActivity(intent);
                }
            });
            content.addView(txvFlow);
        }

        for (final FiltrateBean bean : list) {
            TextView txvType = new TextView(activity);
            txvType.setPadding(pad, pad, pad, 0);
            txvType.setText(bean.getTypeName());
            content.addView(txvType);
            FullSizeGridView grid = new FullSizeGridView(activity);
            grid.setNumColumns(3);
            grid.setPadding(pad, pad, pad, pad);
            grid.setVerticalSpacing(pad);
            grid.setHorizontalSpacing(pad);
            final ArrayAdapter<FiltrateBean.Children> adapter = new ArrayAdapter<FiltrateBean.Children>(activity,
                    android.R.layout.simple_list_item_1, bean.getChildren()) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView txv = (TextView) super.getView(position, convertView, parent);
                    FiltrateBean.Children child = getItem(position);
                    txv.setText(child.value);
                    txv.setGravity(Gravity.CENTER);
                    txv.setTextColor(child.isSelected ? Color.WHITE : Color.DKGRAY);
                    txv.setBackgroundColor(child.isSelected
                            ? getContext().getResources().getColor(R.color.MainColor) : Color.rgb(238, 238, 238));
                    return txv;
                }
            };
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    List<FiltrateBean.Children> children = bean.getChildren();
                    boolean select = !children.get(position).isSelected;
                    for (FiltrateBean.Children c : children)
                        c.isSelected = false;
                    children.get(position).isSelected = select;
                    adapter.notifyDataSetChanged();
                }
            });
            adapters.add(adapter);
            content.addView(grid);
        }

        LinearLayout buttons = new LinearLayout(activity);
        Button btnReset = new Button(activity);
        btnReset.setText("重置");
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        Button btnOk = new Button(activity);
        btnOk.setText("确定");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> objectList = new ArrayList<>();
                for (PopMatterTodoView view : customViews)
                    objectList.add(view.getData());
                if (listener != null)
                    listener.onConfirmClick(FlowPopWindow.this.list, objectList, matterFlowBean);
                dismiss();
            }
        });
        buttons.addView(btnReset, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(btnOk, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void addCustomView(PopMatterTodoView view) {
        customViews.add(view);
        content.addView(view);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    private void reset() {
        for (FiltrateBean bean : list)
            for (FiltrateBean.Children c : bean.getChildren())
                c.isSelected = false;
        for (ArrayAdapter<FiltrateBean.Children> adapter : adapters)
            adapter.notifyDataSetChanged();
        for (PopMatterTodoView view : customViews)
            view.clear();
        matterFlowBean = null;
        if (txvFlow != null)
            txvFlow.setText("流程类型：全部");
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (txvFlow != null && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        super.showAsDropDown(anchor);
    }

    @Override
    public void dismiss() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    /**
     * 选流程页选定的流程
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowSelected(MatterFlowBean bean) {
        matterFlowBean = bean;
        txvFlow.setText("流程类型：" + bean.mShowProcessName);
    }
}
