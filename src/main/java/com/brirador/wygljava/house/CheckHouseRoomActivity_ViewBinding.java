package com.brirador.wygljava.house;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.navigation.NavigationBar;
import com.brirador.wygljava.R;

/**
 * Binds the buildings-and-rooms screen's views.
 */
public class CheckHouseRoomActivity_ViewBinding<T extends CheckHouseRoomActivity> implements Unbinder {
  protected T target;

  public CheckHouseRoomActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigation_bar, "field 'navigationBar'", NavigationBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.tvListEmpty = Utils.findRequiredViewAsType(source, R.id.tv_list_empty, "field 'tvListEmpty'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", GridView.class);
    target.tvGridEmpty = Utils.findRequiredViewAsType(source, R.id.tv_grid_empty, "field 'tvGridEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.titleView = null;
    target.etSearch = null;
    target.navigationBar = null;
    target.listView = null;
    target.tvListEmpty = null;
    target.gridView = null;
    target.tvGridEmpty = null;
    this.target = null;
  }
}
