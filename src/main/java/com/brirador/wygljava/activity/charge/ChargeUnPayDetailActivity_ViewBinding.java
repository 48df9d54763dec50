/*
 * Binds ChargeUnPayDetailActivity's views with the butterknife library: the constructor looks up
 * each required view in source, casts it into the matching activity field, and attaches debounced
 * click listeners to btn_pay, ll_ticket and ll_auto_push that all call target.onViewClicked.
 * unbind clears those fields and listeners so the activity's views can be released, and it may be
 * called only once.
 */
package com.brirador.wygljava.activity.charge;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

public class ChargeUnPayDetailActivity_ViewBinding<T extends ChargeUnPayDetailActivity> implements Unbinder {
  protected T target;

  private View viewBtnPay;

  private View viewLlTicket;

  private View viewLlAutoPush;

  public ChargeUnPayDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", HomeTitleBar.class);
    target.lvChargeOrder = Utils.findRequiredViewAsType(source, R.id.lv_charge_order, "field 'lvChargeOrder'", FullSizeListView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
    target.tvBillDate = Utils.findRequiredViewAsType(source, R.id.tv_bill_date, "field 'tvBillDate'", TextView.class);
    target.tvPayAmount = Utils.findRequiredViewAsType(source, R.id.tv_pay_amount, "field 'tvPayAmount'", TextView.class);
    target.tvTicket = Utils.findRequiredViewAsType(source, R.id.tv_ticket, "field 'tvTicket'", TextView.class);
    target.tvAutoPush = Utils.findRequiredViewAsType(source, R.id.tv_auto_push, "field 'tvAutoPush'", TextView.class);
    // btn_pay is both a field and a click source, so it is found once, cast into btnPay and kept
    // in viewBtnPay for unbind.
    view = Utils.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onViewClicked'");
    target.btnPay = Utils.castView(view, R.id.btn_pay, "field 'btnPay'", Button.class);
    viewBtnPay = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click's re-enable
    // has run, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPayValue = Utils.findRequiredViewAsType(source, R.id.tv_pay_value, "field 'tvPayValue'", TextView.class);
    // ll_ticket and ll_auto_push have no fields; their views are kept only so unbind can remove
    // the listeners.
    view = Utils.findRequiredView(source, R.id.ll_ticket, "method 'onViewClicked'");
    viewLlTicket = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_auto_push, "method 'onViewClicked'");
    viewLlAutoPush = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.lvChargeOrder = null;
    target.tvCustomerName = null;
    target.tvBillDate = null;
    target.tvPayAmount = null;
    target.tvTicket = null;
    target.tvAutoPush = null;
    target.btnPay = null;
    target.tvPayValue = null;

    viewBtnPay.setOnClickListener(null);
    viewBtnPay = null;
    viewLlTicket.setOnClickListener(null);
    viewLlTicket = null;
    viewLlAutoPush.setOnClickListener(null);
    viewLlAutoPush = null;

    this.target = null;
  }
}
