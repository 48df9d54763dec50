package com.brirador.wygljava.house.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;

/**
 * Binds the check-item page's list and its empty text.
 */
public class CheckHouseItemFragment_ViewBinding<T extends CheckHouseItemFragment> implements Unbinder {
  protected T target;

  public CheckHouseItemFragment_ViewBinding(T target, View source) {
    this.target = target;
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.listView = null;
    target.tvEmpty = null;
    this.target = null;
  }
}
