/*
 * Looks up the five views that an InspectListActivity uses by id under the given root view and
 * stores each one in the activity's fields; unbind later sets those fields back to null.
 */
package com.brirador.wygljava.activity.equip;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;

/**
 * Keeps the target from construction until unbind; a null target marks the bindings as already
 * cleared.
 */
public class InspectListActivity_ViewBinding<T extends InspectListActivity> implements Unbinder {
  protected T target;

  public InspectListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong type throws, and the quoted
    // field name appears in the message.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", PullToRefreshListView.class);
    target.prgBar = Utils.findRequiredViewAsType(source, R.id.prgBar, "field 'prgBar'", ProgressBar.class);
    target.btnStop = Utils.findRequiredViewAsType(source, R.id.btnStop, "field 'btnStop'", ImageButton.class);
    target.txvSeconds = Utils.findRequiredViewAsType(source, R.id.txvSeconds, "field 'txvSeconds'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.listView = null;
    target.prgBar = null;
    target.btnStop = null;
    target.txvSeconds = null;

    this.target = null;
  }
}
