/*
 * Connects the activity's view fields to the layout. The constructor finds each required view by
 * id, casts it and stores it in the target. For the six clickable views it also adds a click
 * listener that forwards to the target's onViewClicked and keeps the view in a field, so unbind
 * can remove that listener. unbind nulls every field it set and can run only once.
 */
package com.brirador.wygljava.activity.warehouse;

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

public class GoodsApplyAddActivity_ViewBinding<T extends GoodsApplyAddActivity> implements Unbinder {
  /**
   * Cleared to null by unbind, so a second unbind call finds null and throws.
   */
  protected T target;

  /**
   * Holds the tv_data view so unbind can detach its listener; the five fields below do the same
   * for tv_category, tv_department, tv_verify, ll_add and ll_scan in turn.
   */
  private View view7f0902e3;

  private View view7f090319;

  private View view7f090502;

  private View view7f0904db;

  private View view7f090396;

  private View view7f090337;

  public GoodsApplyAddActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // A required lookup fails when the id is missing or the view has another type, and the quoted
    // text names the field in the error.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    View view;
    // Each clickable view is found once, then cast and assigned, then stored and given its
    // listener; the same steps repeat for every clickable view below.
    view = Utils.findRequiredView(source, R.id.tv_data, "field 'tvData' and method 'onViewClicked'");
    target.tvData = Utils.castView(view, R.id.tv_data, "field 'tvData'", TextView.class);
    view7f0902e3 = view;
    // DebouncingOnClickListener ignores rapid repeated clicks before forwarding the view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_category, "field 'tvCategory' and method 'onViewClicked'");
    target.tvCategory = Utils.castView(view, R.id.tv_category, "field 'tvCategory'", TextView.class);
    view7f090319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_department, "field 'tvDepartment' and method 'onViewClicked'");
    target.tvDepartment = Utils.castView(view, R.id.tv_department, "field 'tvDepartment'", TextView.class);
    view7f090502 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_verify, "field 'tvVerify' and method 'onViewClicked'");
    target.tvVerify = Utils.castView(view, R.id.tv_verify, "field 'tvVerify'", TextView.class);
    view7f0904db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvMoney, llBill, etRemark and listView have no click handler, so they are only looked up and
    // assigned.
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_add, "field 'llAdd' and method 'onViewClicked'");
    target.llAdd = Utils.castView(view, R.id.ll_add, "field 'llAdd'", LinearLayout.class);
    view7f090396 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_scan, "field 'llScan' and method 'onViewClicked'");
    target.llScan = Utils.castView(view, R.id.ll_scan, "field 'llScan'", LinearLayout.class);
    view7f090337 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llBill = Utils.findRequiredViewAsType(source, R.id.ll_bill, "field 'llBill'", LinearLayout.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", FullSizeListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second call once target has been cleared at the end of this method.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.tvData = null;
    target.tvCategory = null;
    target.tvDepartment = null;
    target.tvVerify = null;
    target.tvMoney = null;
    target.llAdd = null;
    target.llScan = null;
    target.llBill = null;
    target.etRemark = null;
    target.listView = null;

    // Removing the listeners means these views no longer reach the activity through them.
    view7f0902e3.setOnClickListener(null);
    view7f0902e3 = null;
    view7f090319.setOnClickListener(null);
    view7f090319 = null;
    view7f090502.setOnClickListener(null);
    view7f090502 = null;
    view7f0904db.setOnClickListener(null);
    view7f0904db = null;
    view7f090396.setOnClickListener(null);
    view7f090396 = null;
    view7f090337.setOnClickListener(null);
    view7f090337 = null;

    this.target = null;
  }
}
