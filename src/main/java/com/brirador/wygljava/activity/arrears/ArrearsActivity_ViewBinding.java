/*
 * Connects ArrearsActivity's layout to its fields and its click handler. The constructor looks up
 * each required view in source and stores seven text views straight into the target's fields. It
 * also attaches debouncing click listeners to seven containers, all forwarding to
 * target.onViewClicked, and keeps those containers in its own fields only so unbind can detach
 * them. unbind reverses this by nulling the target's views, removing each listener and dropping
 * the target, after which the binding can't be used again.
 */
package com.brirador.wygljava.activity.arrears;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;

public class ArrearsActivity_ViewBinding<T extends ArrearsActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks a binding that was already released.
   */
  protected T target;

  /**
   * Held only so unbind can remove the listener set on this container.
   */
  private View viewTopTitle;

  private View viewTopBack;

  private View viewAllArrears;

  private View viewAllArrears1;

  private View viewWaitArrears;

  private View viewWaitArrears1;

  private View viewTodayArrears;

  public ArrearsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view isn't a TextView;
    // the quoted string names the field in that error.
    target.txvTopTitle = Utils.findRequiredViewAsType(source, R.id.txvTopTitle, "field 'txvTopTitle'", TextView.class);
    target.tvArrearsRate = Utils.findRequiredViewAsType(source, R.id.tv_arrears_rate, "field 'tvArrearsRate'", TextView.class);
    target.tvWaitArrears1 = Utils.findRequiredViewAsType(source, R.id.tv_wait_arrears1, "field 'tvWaitArrears1'", TextView.class);
    target.tvAllArrears1 = Utils.findRequiredViewAsType(source, R.id.tv_all_arrears1, "field 'tvAllArrears1'", TextView.class);
    target.tvWaitArrears = Utils.findRequiredViewAsType(source, R.id.tv_wait_arrears, "field 'tvWaitArrears'", TextView.class);
    target.tvAllArrears = Utils.findRequiredViewAsType(source, R.id.tv_all_arrears, "field 'tvAllArrears'", TextView.class);
    target.tvTodayArrears = Utils.findRequiredViewAsType(source, R.id.tv_today_arrears, "field 'tvTodayArrears'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lnlTopTitle, "method 'onViewClicked'");
    viewTopTitle = view;
    // DebouncingOnClickListener drops clicks that arrive right after an accepted one, so a double
    // tap doesn't open two screens; every container forwards to the same onViewClicked, which
    // branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnlTopBack, "method 'onViewClicked'");
    viewTopBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lylt_all_arrears, "method 'onViewClicked'");
    viewAllArrears = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lylt_all_arrears1, "method 'onViewClicked'");
    viewAllArrears1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lylt_wait_arrears, "method 'onViewClicked'");
    viewWaitArrears = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lylt_wait_arrears1, "method 'onViewClicked'");
    viewWaitArrears1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lylt_today_arrears, "method 'onViewClicked'");
    viewTodayArrears = view;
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
    // A second unbind call fails here instead of dereferencing already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txvTopTitle = null;
    target.tvArrearsRate = null;
    target.tvWaitArrears1 = null;
    target.tvAllArrears1 = null;
    target.tvWaitArrears = null;
    target.tvAllArrears = null;
    target.tvTodayArrears = null;

    // Clearing the listener removes the view's reference to the anonymous listener, and through it
    // to target, before the field itself is dropped.
    viewTopTitle.setOnClickListener(null);
    viewTopTitle = null;
    viewTopBack.setOnClickListener(null);
    viewTopBack = null;
    viewAllArrears.setOnClickListener(null);
    viewAllArrears = null;
    viewAllArrears1.setOnClickListener(null);
    viewAllArrears1 = null;
    viewWaitArrears.setOnClickListener(null);
    viewWaitArrears = null;
    viewWaitArrears1.setOnClickListener(null);
    viewWaitArrears1 = null;
    viewTodayArrears.setOnClickListener(null);
    viewTodayArrears = null;

    // Done last, so the null check above catches any later call.
    this.target = null;
  }
}
