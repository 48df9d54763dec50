/*
 * Binds the count detail screen's views onto its activity's fields by resource ID, and clears them
 * again on unbind. The constructor fails if any of the five views is missing from the layout.
 */
package com.brirador.wygljava.activity.assetsWarehouse;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;

public class AssetsWarehouseCountDetailActivity_ViewBinding<T extends AssetsWarehouseCountDetailActivity> implements Unbinder {
  /**
   * Held until unbind so that the same activity's fields can be cleared. It is null afterwards.
   */
  protected T target;

  public AssetsWarehouseCountDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.txvTopTitle = Utils.findRequiredViewAsType(source, R.id.txv_top_title, "field 'txvTopTitle'", TextView.class);
    target.rvCountDetail = Utils.findRequiredViewAsType(source, R.id.rv_count_detail, "field 'rvCountDetail'", PullToRefreshListView.class);
    target.lnlTopBack = Utils.findRequiredViewAsType(source, R.id.lnl_top_back, "field 'lnlTopBack'", LinearLayout.class);
    target.searchContent = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'searchContent'", EditText.class);
    target.searchCancel = Utils.findRequiredViewAsType(source, R.id.search_cancel, "field 'searchCancel'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txvTopTitle = null;
    target.rvCountDetail = null;
    target.lnlTopBack = null;
    target.searchContent = null;
    target.searchCancel = null;

    this.target = null;
  }
}
