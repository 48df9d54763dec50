/*
 * Binds HouseVisitActivity's views from the inflated layout and wires the search field, the cancel
 * button and the filter icon to the activity's onViewClicked and onEditorAction. unbind reverses
 * this: it nulls the activity's view fields, detaches every listener it set and clears its own
 * references. A second unbind throws.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;

public class HouseVisitActivity_ViewBinding<T extends HouseVisitActivity> implements Unbinder {
  protected T target;

  /**
   * References to the views that got listeners, kept so unbind can detach them; iv_type has no
   * field in the activity, so ivTypeView is the only handle to it.
   */
  private View tvSearchContentView;

  private View tvSearchCancelView;

  private View ivTypeView;

  public HouseVisitActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.lvResident = Utils.findRequiredViewAsType(source, R.id.lv_resident, "field 'lvResident'", PullToRefreshListView.class);
    target.filterSliderView = Utils.findRequiredViewAsType(source, R.id.filterSliderView, "field 'filterSliderView'", FilterSliderView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    View view;
    // The search field is looked up once and gets both a click listener and an editor-action
    // listener, so the message names all three bindings that fail if the view is missing.
    view = Utils.findRequiredView(source, R.id.tv_search_content, "field 'tvSearchContent', method 'onViewClicked', and method 'onEditorAction'");
    target.tvSearchContent = Utils.castView(view, R.id.tv_search_content, "field 'tvSearchContent'", EditText.class);
    tvSearchContentView = view;
    // DebouncingOnClickListener drops further clicks until a posted re-enable runs on the main
    // thread, so a rapid second tap does not call onViewClicked again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The activity's return value passes straight through, and since it returns true the
        // editor action counts as handled.
        return target.onEditorAction(p0, p1, p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_cancel, "field 'tvSearchCancel' and method 'onViewClicked'");
    target.tvSearchCancel = Utils.castView(view, R.id.tv_search_cancel, "field 'tvSearchCancel'", TextView.class);
    tvSearchCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // iv_type is bound by method only, so no activity field is set for it.
    view = Utils.findRequiredView(source, R.id.iv_type, "method 'onViewClicked'");
    ivTypeView = view;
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

    target.titleView = null;
    target.lvResident = null;
    target.filterSliderView = null;
    target.drawerLayout = null;
    target.tvSearchContent = null;
    target.tvSearchCancel = null;

    // Listeners are removed because each anonymous listener holds target, so leaving them on the
    // views would keep the activity reachable.
    tvSearchContentView.setOnClickListener(null);
    ((TextView) tvSearchContentView).setOnEditorActionListener(null);
    tvSearchContentView = null;
    tvSearchCancelView.setOnClickListener(null);
    tvSearchCancelView = null;
    ivTypeView.setOnClickListener(null);
    ivTypeView = null;

    this.target = null;
  }
}
