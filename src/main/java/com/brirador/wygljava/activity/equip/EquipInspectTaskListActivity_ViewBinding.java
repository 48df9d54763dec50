package com.brirador.wygljava.activity.equip;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.CustomToggleButton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

/**
 * Butter Knife binder. It finds the task list's views and assigns them to the activity's fields.
 */
public class EquipInspectTaskListActivity_ViewBinding<T extends EquipInspectTaskListActivity> implements Unbinder {
  protected T target;

  public EquipInspectTaskListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", HomeTitleBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.llTog = Utils.findRequiredViewAsType(source, R.id.ll_tog, "field 'llTog'", LinearLayout.class);
    target.togTaskType = Utils.findRequiredViewAsType(source, R.id.tog_task_type, "field 'togTaskType'", CustomToggleButton.class);
    target.togTaskCycle = Utils.findRequiredViewAsType(source, R.id.tog_task_cycle, "field 'togTaskCycle'", CustomToggleButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.listView = null;
    target.tvEmpty = null;
    target.llTog = null;
    target.togTaskType = null;
    target.togTaskCycle = null;

    this.target = null;
  }
}
