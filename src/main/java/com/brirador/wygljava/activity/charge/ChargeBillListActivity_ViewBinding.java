/*
 * Binds the title bar and list view fields of ChargeBillListActivity from the given root view,
 * failing if either view is missing or of the wrong type. unbind nulls both fields and the target.
 */
package com.brirador.wygljava.activity.charge;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

public class ChargeBillListActivity_ViewBinding<T extends ChargeBillListActivity> implements Unbinder {
  protected T target;

  public ChargeBillListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", HomeTitleBar.class);
    target.lvBillInfo = Utils.findRequiredViewAsType(source, R.id.lv_bill_info, "field 'lvBillInfo'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.lvBillInfo = null;

    // Nulling the target makes a second unbind call throw.
    this.target = null;
  }
}
