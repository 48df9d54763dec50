package com.brirador.wygljava.activity.charge;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Butter Knife binder. It finds the search box, the result list and the add button, and sends
 * the back button's clicks to onViewClicked.
 */
public class ChargeSearchCustomerActivity_ViewBinding<T extends ChargeSearchCustomerActivity> implements Unbinder {
  protected T target;

  private View viewImvBack;

  public ChargeSearchCustomerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", PullToRefreshListView.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", CardView.class);
    view = Utils.findRequiredView(source, R.id.imvBack, "method 'onViewClicked'");
    viewImvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtSearch = null;
    target.listView = null;
    target.btnAdd = null;

    viewImvBack.setOnClickListener(null);
    viewImvBack = null;

    this.target = null;
  }
}
