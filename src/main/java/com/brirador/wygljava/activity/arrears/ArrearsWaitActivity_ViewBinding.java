/*
 * Binds the views of an ArrearsWaitActivity layout: it finds them in a given root view, stores
 * them in the activity's fields and sends clicks on four of them to the activity's one
 * onViewClicked handler. The constructor does all the binding at once. It also keeps each clicked
 * view in a field of its own, so that unbind can later take off those listeners. unbind nulls the
 * activity's fields, removes the listeners and clears target, so it can run only once for each
 * binding.
 */
package com.brirador.wygljava.activity.arrears;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;

/**
 * Holds the bound activity in target until unbind clears it; a null target marks a cleared
 * binding.
 */
public class ArrearsWaitActivity_ViewBinding<T extends ArrearsWaitActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the click listener from the search_content view; the other
   * three view fields serve the same purpose for their own views.
   */
  private View view2131232980;

  private View view2131232976;

  private View view2131232192;

  private View view2131231791;

  /**
   * Every findRequired call throws if the id is missing from source or has the wrong view type, so
   * the layout must contain all of these ids.
   */
  public ArrearsWaitActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.txvTopTitle = Utils.findRequiredViewAsType(source, R.id.txvTopTitle, "field 'txvTopTitle'", TextView.class);
    target.filterSliderView = Utils.findRequiredViewAsType(source, R.id.filterSliderView, "field 'filterSliderView'", FilterSliderView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.rvArrearsWait = Utils.findRequiredViewAsType(source, R.id.rv_arrears_wait, "field 'rvArrearsWait'", PullToRefreshListView.class);
    View view;
    // search_content is both stored as the EditText field and made clickable; the description
    // string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.search_content, "field 'searchContent' and method 'onViewClicked'");
    target.searchContent = Utils.castView(view, R.id.search_content, "field 'searchContent'", EditText.class);
    view2131232980 = view;
    // ButterKnife's debouncing listener drops rapid repeated clicks before they reach
    // onViewClicked, which must tell the four views apart by the view it is given.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_cancel, "field 'searchCancel' and method 'onViewClicked'");
    target.searchCancel = Utils.castView(view, R.id.search_cancel, "field 'searchCancel'", TextView.class);
    view2131232976 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.emptyTxt = Utils.findRequiredViewAsType(source, R.id.empty_txt, "field 'emptyTxt'", TextView.class);
    // lnlTopBack and iv_type have no field on the activity; they are looked up only to attach the
    // click handler.
    view = Utils.findRequiredView(source, R.id.lnlTopBack, "method 'onViewClicked'");
    view2131232192 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_type, "method 'onViewClicked'");
    view2131231791 = view;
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
    // A second call to unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txvTopTitle = null;
    target.filterSliderView = null;
    target.drawerLayout = null;
    target.rvArrearsWait = null;
    target.searchContent = null;
    target.searchCancel = null;
    target.emptyTxt = null;

    // Removing the listeners drops the anonymous classes that hold target, so the views no longer
    // reach the activity after unbinding.
    view2131232980.setOnClickListener(null);
    view2131232980 = null;
    view2131232976.setOnClickListener(null);
    view2131232976 = null;
    view2131232192.setOnClickListener(null);
    view2131232192 = null;
    view2131231791.setOnClickListener(null);
    view2131231791 = null;

    this.target = null;
  }
}
