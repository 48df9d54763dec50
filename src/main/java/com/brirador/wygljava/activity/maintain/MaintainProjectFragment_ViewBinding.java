package com.brirador.wygljava.activity.maintain;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Binds the maintenance items list and its empty hint. */
public class MaintainProjectFragment_ViewBinding implements Unbinder {
  private MaintainProjectFragment target;

  public MaintainProjectFragment_ViewBinding(MaintainProjectFragment target, View source) {
    this.target = target;
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", PullToRefreshListView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override public void unbind() {
    target = null;
  }
}
