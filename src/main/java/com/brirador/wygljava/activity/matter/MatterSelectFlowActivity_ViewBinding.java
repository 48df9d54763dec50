package com.brirador.wygljava.activity.matter;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.FolderPathView;
import com.brirador.wygljava.R;

/**
 * Butter Knife binder. It finds the title, the flow list and the folder path and assigns them to
 * the activity's fields.
 */
public class MatterSelectFlowActivity_ViewBinding<T extends MatterSelectFlowActivity> implements Unbinder {
  protected T target;

  public MatterSelectFlowActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", CommonTitleView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.folderPath = Utils.findRequiredViewAsType(source, R.id.folderPath, "field 'folderPath'", FolderPathView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.listView = null;
    target.folderPath = null;

    this.target = null;
  }
}
