/*
 * Butter Knife view binding for ChargeTempPayNewActivity. The constructor looks up each required
 * view in source, casts it and assigns it to the target's fields. It attaches debounced click
 * listeners to the house name, pay button and reset icon, all routed to onViewClicked. unbind
 * nulls those fields and detaches the listeners.
 */
package com.brirador.wygljava.activity.charge;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

public class ChargeTempPayNewActivity_ViewBinding<T extends ChargeTempPayNewActivity> implements Unbinder {
  protected T target;

  /**
   * Views kept only so unbind can remove their click listeners.
   */
  private View tvHouseNameView;
  private View btnPayView;
  private View ivResetView;

  public ChargeTempPayNewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // The required-view lookups throw when the id is missing or the view has the wrong type, and
    // the quoted description goes into the message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", HomeTitleBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_house_name, "field 'tvHouseName' and method 'onViewClicked'");
    target.tvHouseName = Utils.castView(view, R.id.tv_house_name, "field 'tvHouseName'", TextView.class);
    tvHouseNameView = view;
    // The debouncing listener ignores repeat clicks that arrive before the first has been
    // processed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etCustomerName = Utils.findRequiredViewAsType(source, R.id.et_customer_name, "field 'etCustomerName'", EditText.class);
    target.lvOrder = Utils.findRequiredViewAsType(source, R.id.lv_order, "field 'lvOrder'", FullSizeListView.class);
    target.tvPayValue = Utils.findRequiredViewAsType(source, R.id.tv_pay_value, "field 'tvPayValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnPay, "field 'btnPay' and method 'onViewClicked'");
    target.btnPay = Utils.castView(view, R.id.btnPay, "field 'btnPay'", Button.class);
    btnPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_reset, "field 'ivReset' and method 'onViewClicked'");
    target.ivReset = Utils.castView(view, R.id.iv_reset, "field 'ivReset'", ImageView.class);
    ivResetView = view;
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
    // target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.tvHouseName = null;
    target.etCustomerName = null;
    target.lvOrder = null;
    target.tvPayValue = null;
    target.btnPay = null;
    target.ivReset = null;

    // Listeners are detached before the references are dropped, so the views no longer call back
    // into the activity.
    tvHouseNameView.setOnClickListener(null);
    tvHouseNameView = null;
    btnPayView.setOnClickListener(null);
    btnPayView = null;
    ivResetView.setOnClickListener(null);
    ivResetView = null;

    this.target = null;
  }
}
