/*
 * Connects the activity's view fields to views found by ID in the source view. Clicks on the house
 * name, customer name, pay button and reset icon are routed to target.onViewClicked, which
 * switches on the view ID. The constructor fills the fields and attaches the listeners. unbind
 * reverses both and keeps references to the clicked views only so it can detach them.
 */
package com.brirador.wygljava.activity.charge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

public class ChargeDepositPayNewActivity_ViewBinding<T extends ChargeDepositPayNewActivity> implements Unbinder {
    protected T target;

    private View view2131233464;
    private View view2131233384;
    private View view2131230920;
    private View view2131231782;

    @UiThread
    public ChargeDepositPayNewActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the ID is absent or the view has another type, and
        // uses the quoted description in the message.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", HomeTitleBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_house_name, "field 'tvHouseName' and method 'onViewClicked'");
        target.tvHouseName = Utils.castView(view, R.id.tv_house_name, "field 'tvHouseName'", TextView.class);
        view2131233464 = view;
        // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap, for
        // example on the pay button, reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_customer_name, "field 'tvCustomerName' and method 'onViewClicked'");
        target.tvCustomerName = Utils.castView(view, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
        view2131233384 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The list and the total label get no click binding here; row clicks are set up in the
        // activity's initListener.
        target.lvOrder = Utils.findRequiredViewAsType(source, R.id.lv_order, "field 'lvOrder'", FullSizeListView.class);
        target.tvPayValue = Utils.findRequiredViewAsType(source, R.id.tv_pay_value, "field 'tvPayValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnPay, "field 'btnPay' and method 'onViewClicked'");
        target.btnPay = Utils.castView(view, R.id.btnPay, "field 'btnPay'", Button.class);
        view2131230920 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_reset, "field 'ivReset' and method 'onViewClicked'");
        target.ivReset = Utils.castView(view, R.id.iv_reset, "field 'ivReset'", ImageView.class);
        view2131231782 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind may run only once; a second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Once cleared, activity code that touches these fields after unbinding would hit null.
        target.titleBar = null;
        target.tvHouseName = null;
        target.tvCustomerName = null;
        target.lvOrder = null;
        target.tvPayValue = null;
        target.btnPay = null;
        target.ivReset = null;

        // Detaching the listeners stops the views from keeping the target alive.
        view2131233464.setOnClickListener(null);
        view2131233464 = null;
        view2131233384.setOnClickListener(null);
        view2131233384 = null;
        view2131230920.setOnClickListener(null);
        view2131230920 = null;
        view2131231782.setOnClickListener(null);
        view2131231782 = null;

        this.target = null;
    }
}
