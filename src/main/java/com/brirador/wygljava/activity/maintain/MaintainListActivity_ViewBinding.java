package com.brirador.wygljava.activity.maintain;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.SearchView;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Binds the maintenance list's views and its filter button, as ButterKnife.bind looks it up. */
public class MaintainListActivity_ViewBinding implements Unbinder {
  private MaintainListActivity target;

  public MaintainListActivity_ViewBinding(final MaintainListActivity target, View source) {
    this.target = target;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.home_title_bar, "field 'titleBar'", HomeTitleBar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", PullToRefreshListView.class);
    target.filterSliderView = Utils.findRequiredViewAsType(source, R.id.filter_slider_view, "field 'filterSliderView'", FilterSliderView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    Utils.findRequiredView(source, R.id.title_bar_right_img, "method 'onViewClicked'").setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override public void unbind() {
    target = null;
  }
}
