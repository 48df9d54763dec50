package com.brirador.wygljava.activity.assetsWarehouse;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Binds the title bar, the list and the add button of AssetsWarehouseAddCountActivity to its fields.
 */
public class AssetsWarehouseAddCountActivity_ViewBinding<T extends AssetsWarehouseAddCountActivity> implements Unbinder {
  protected T target;

  public AssetsWarehouseAddCountActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", HomeTitleBar.class);
    target.rvAddCount = Utils.findRequiredViewAsType(source, R.id.rv_AddCount, "field 'rvAddCount'", PullToRefreshListView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.rvAddCount = null;
    target.ivAdd = null;

    this.target = null;
  }
}
