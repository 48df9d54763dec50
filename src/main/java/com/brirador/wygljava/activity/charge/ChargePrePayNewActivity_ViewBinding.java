/*
 * Binds the activity's view fields by ID from the given root view and routes clicks on the house
 * name and the pay button to onViewClicked. unbind clears those fields and click listeners and
 * drops the target, so a second unbind throws IllegalStateException.
 */
package com.brirador.wygljava.activity.charge;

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

public class ChargePrePayNewActivity_ViewBinding<T extends ChargePrePayNewActivity> implements Unbinder {
  protected T target;

  private View viewTvHouseName;

  private View viewBtnPay;

  public ChargePrePayNewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Throws if the ID is missing or the view has another type, with the quoted field named in the
    // message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", HomeTitleBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_house_name, "field 'tvHouseName' and method 'onViewClicked'");
    target.tvHouseName = Utils.castView(view, R.id.tv_house_name, "field 'tvHouseName'", TextView.class);
    // Kept so unbind can remove this view's click listener.
    viewTvHouseName = view;
    // The debouncing listener drops rapid repeat clicks, so one tap does not start two searches or
    // two payments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
    target.lvOrder = Utils.findRequiredViewAsType(source, R.id.lv_order, "field 'lvOrder'", FullSizeListView.class);
    target.tvPayValue = Utils.findRequiredViewAsType(source, R.id.tv_pay_value, "field 'tvPayValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnPay, "field 'btnPay' and method 'onViewClicked'");
    target.btnPay = Utils.castView(view, R.id.btnPay, "field 'btnPay'", Button.class);
    viewBtnPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivReset = Utils.findRequiredViewAsType(source, R.id.iv_reset, "field 'ivReset'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end, which marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.tvHouseName = null;
    target.tvCustomerName = null;
    target.lvOrder = null;
    target.tvPayValue = null;
    target.btnPay = null;
    target.ivReset = null;

    // Removing listeners releases the anonymous classes that hold the activity.
    viewTvHouseName.setOnClickListener(null);
    viewTvHouseName = null;
    viewBtnPay.setOnClickListener(null);
    viewBtnPay = null;

    this.target = null;
  }
}
