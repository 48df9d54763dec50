package com.brirador.wygljava.activity.warehouse;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.FullSizeListView;

/**
 * Binds ReturnGoodsApplyAddActivity's view fields and sends clicks on the date and the bill to
 * target.onViewClicked.
 */
public class ReturnGoodsApplyAddActivity_ViewBinding<T extends ReturnGoodsApplyAddActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ReturnGoodsApplyAddActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        target.tvData = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tvData'", TextView.class);
        target.llBill = Utils.findRequiredViewAsType(source, R.id.ll_bill, "field 'llBill'", LinearLayout.class);
        target.llScan = Utils.findRequiredViewAsType(source, R.id.ll_scan, "field 'llScan'", LinearLayout.class);
        target.tvInOut = Utils.findRequiredViewAsType(source, R.id.tv_inOut, "field 'tvInOut'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", FullSizeListView.class);
        target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
        target.tvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tv_totalMoney, "field 'tvTotalMoney'", TextView.class);
        target.llAdd = Utils.findRequiredViewAsType(source, R.id.ll_add, "field 'llAdd'", LinearLayout.class);
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        target.tvData.setOnClickListener(click);
        target.llBill.setOnClickListener(click);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.tvData.setOnClickListener(null);
        target.llBill.setOnClickListener(null);
        this.target = null;
    }
}
