package com.brirador.wygljava.activity.charge;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

/**
 * Butter Knife binder. It finds the views, assigns them to the activity's fields, sends clicks to
 * onViewClicked and the split toggle's changes to onCheckedChanged.
 */
public class ChargeTempPayAddNewActivity_ViewBinding<T extends ChargeTempPayAddNewActivity> implements Unbinder {
  protected T target;

  /**
   * The views with listeners are kept here so unbind can remove them.
   */
  private View viewLlSelectDate;

  private View viewTvChargeItemId;

  private View viewTvChargeItemIdAgain;

  private View viewTbSplit;

  private View viewTvAdd;

  private View viewTvDel;

  private View viewLlEndDate;

  private View viewBtnSave;

  private View viewIvResetDate;

  public ChargeTempPayAddNewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", HomeTitleBar.class);
    view = Utils.findRequiredView(source, R.id.ll_start_date, "field 'llSelectDate' and method 'onViewClicked'");
    target.llSelectDate = Utils.castView(view, R.id.ll_start_date, "field 'llSelectDate'", LinearLayout.class);
    viewLlSelectDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tvStartDate'", TextView.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_charge_item_id, "field 'tvChargeItemId' and method 'onViewClicked'");
    target.tvChargeItemId = Utils.castView(view, R.id.tv_charge_item_id, "field 'tvChargeItemId'", TextView.class);
    viewTvChargeItemId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_charge_item_id_again, "field 'tvChargeItemIdAgain' and method 'onViewClicked'");
    target.tvChargeItemIdAgain = Utils.castView(view, R.id.tv_charge_item_id_again, "field 'tvChargeItemIdAgain'", TextView.class);
    viewTvChargeItemIdAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etMonth = Utils.findRequiredViewAsType(source, R.id.et_month, "field 'etMonth'", PreImeEditText.class);
    target.llSelectMonth = Utils.findRequiredViewAsType(source, R.id.ll_select_month, "field 'llSelectMonth'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tb_split, "field 'tbSplit' and method 'onCheckedChanged'");
    target.tbSplit = Utils.castView(view, R.id.tb_split, "field 'tbSplit'", ToggleButton.class);
    viewTbSplit = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    target.llSplit = Utils.findRequiredViewAsType(source, R.id.ll_split, "field 'llSplit'", LinearLayout.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    target.llSelectType = Utils.findRequiredViewAsType(source, R.id.ll_select_type, "field 'llSelectType'", LinearLayout.class);
    target.tvChargeItemName = Utils.findRequiredViewAsType(source, R.id.tv_charge_item_name, "field 'tvChargeItemName'", TextView.class);
    target.tvMonthFee = Utils.findRequiredViewAsType(source, R.id.tv_month_fee, "field 'tvMonthFee'", TextView.class);
    target.etChargeBalance = Utils.findRequiredViewAsType(source, R.id.et_charge_balance, "field 'etChargeBalance'", NumberRuleEditText.class);
    target.tvHouseName = Utils.findRequiredViewAsType(source, R.id.tv_house_name, "field 'tvHouseName'", TextView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
    // Only the click is bound for these views. The activity has no field for them.
    view = Utils.findRequiredView(source, R.id.tv_add, "method 'onViewClicked'");
    viewTvAdd = view;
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
    view = Utils.findRequiredView(source, R.id.iv_reset_date, "method 'onViewClicked'");
    viewIvResetDate = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.llSelectDate = null;
    target.tvStartDate = null;
    target.tvEndDate = null;
    target.tvChargeItemId = null;
    target.tvChargeItemIdAgain = null;
    target.etMonth = null;
    target.llSelectMonth = null;
    target.tbSplit = null;
    target.llSplit = null;
    target.etRemark = null;
    target.llSelectType = null;
    target.tvChargeItemName = null;
    target.tvMonthFee = null;
    target.etChargeBalance = null;
    target.tvHouseName = null;
    target.tvCustomerName = null;

    viewLlSelectDate.setOnClickListener(null);
    viewLlSelectDate = null;
    viewTvChargeItemId.setOnClickListener(null);
    viewTvChargeItemId = null;
    viewTvChargeItemIdAgain.setOnClickListener(null);
    viewTvChargeItemIdAgain = null;
    ((CompoundButton) viewTbSplit).setOnCheckedChangeListener(null);
    viewTbSplit = null;
    viewTvAdd.setOnClickListener(null);
    viewTvAdd = null;
    viewTvDel.setOnClickListener(null);
    viewTvDel = null;
    viewLlEndDate.setOnClickListener(null);
    viewLlEndDate = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewIvResetDate.setOnClickListener(null);
    viewIvResetDate = null;

    this.target = null;
  }
}
