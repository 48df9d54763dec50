/*
 * Connects ChargePrePayAddNewActivity's annotated fields and click handler to the views of a given
 * root view. The constructor looks up each required view, casts it into the matching target field,
 * and for seven clickable IDs installs a ButterKnife DebouncingOnClickListener that forwards to
 * onViewClicked. It keeps its own reference to each clickable view so unbind can detach those
 * listeners after clearing the target's fields. The constructor must run before unbind, and unbind
 * can run only once.
 */
package com.brirador.wygljava.activity.charge;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

public class ChargePrePayAddNewActivity_ViewBinding<T extends ChargePrePayAddNewActivity> implements Unbinder {
  protected T target;

  /**
   * Views kept here only so unbind can remove their listeners, since the target may already hold
   * null by then.
   */
  private View viewTvChargeItemId;

  private View viewTvChargeItemIdAgain;

  private View viewLlStartDate;

  private View viewLlEndDate;

  private View viewBtnSave;

  private View viewTvDel;

  private View viewTvAdd;

  /**
   * A view that is missing, or of the wrong type, makes the Utils lookups throw instead of leaving
   * a field null.
   */
  public ChargePrePayAddNewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", HomeTitleBar.class);
    // The item view is both stored in a field and made clickable, so one lookup serves both uses.
    view = Utils.findRequiredView(source, R.id.tv_charge_item_id, "field 'tvChargeItemId' and method 'onViewClicked'");
    target.tvChargeItemId = Utils.castView(view, R.id.tv_charge_item_id, "field 'tvChargeItemId'", TextView.class);
    viewTvChargeItemId = view;
    // DebouncingOnClickListener drops rapid repeat clicks, which keeps a double tap from running
    // onViewClicked twice, such as finishing the screen twice on save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llSelectType = Utils.findRequiredViewAsType(source, R.id.ll_select_type, "field 'llSelectType'", LinearLayout.class);
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tvStartDate'", TextView.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
    target.tvHouseName = Utils.findRequiredViewAsType(source, R.id.tv_house_name, "field 'tvHouseName'", TextView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
    target.llSelectDate = Utils.findRequiredViewAsType(source, R.id.ll_select_date, "field 'llSelectDate'", LinearLayout.class);
    target.llSelectMonth = Utils.findRequiredViewAsType(source, R.id.ll_select_month, "field 'llSelectMonth'", LinearLayout.class);
    target.tvMonthFee = Utils.findRequiredViewAsType(source, R.id.tv_month_fee, "field 'tvMonthFee'", TextView.class);
    target.tvChargeItemName = Utils.findRequiredViewAsType(source, R.id.tv_charge_item_name, "field 'tvChargeItemName'", TextView.class);
    target.etChargeBalance = Utils.findRequiredViewAsType(source, R.id.et_charge_balance, "field 'etChargeBalance'", NumberRuleEditText.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    target.etMonth = Utils.findRequiredViewAsType(source, R.id.et_month, "field 'etMonth'", PreImeEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_charge_item_id_again, "field 'tvChargeItemIdAgain' and method 'onViewClicked'");
    target.tvChargeItemIdAgain = Utils.castView(view, R.id.tv_charge_item_id_again, "field 'tvChargeItemIdAgain'", TextView.class);
    viewTvChargeItemIdAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The date, save and month-stepper views have no field in the activity; they are looked up
    // only to attach the click forwarder.
    view = Utils.findRequiredView(source, R.id.ll_start_date, "method 'onViewClicked'");
    viewLlStartDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_end_date, "method 'onViewClicked'");
    viewLlEndDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_del, "method 'onViewClicked'");
    viewTvDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add, "method 'onViewClicked'");
    viewTvAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * The target's view fields are set to null and every kept view's listener is removed, so nothing
   * here still points at the activity.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.tvChargeItemId = null;
    target.llSelectType = null;
    target.tvStartDate = null;
    target.tvEndDate = null;
    target.tvHouseName = null;
    target.tvCustomerName = null;
    target.llSelectDate = null;
    target.llSelectMonth = null;
    target.tvMonthFee = null;
    target.tvChargeItemName = null;
    target.etChargeBalance = null;
    target.etRemark = null;
    target.etMonth = null;
    target.tvChargeItemIdAgain = null;

    viewTvChargeItemId.setOnClickListener(null);
    viewTvChargeItemId = null;
    viewTvChargeItemIdAgain.setOnClickListener(null);
    viewTvChargeItemIdAgain = null;
    viewLlStartDate.setOnClickListener(null);
    viewLlStartDate = null;
    viewLlEndDate.setOnClickListener(null);
    viewLlEndDate = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewTvDel.setOnClickListener(null);
    viewTvDel = null;
    viewTvAdd.setOnClickListener(null);
    viewTvAdd = null;

    // Clearing target last marks these bindings as released.
    this.target = null;
  }
}
