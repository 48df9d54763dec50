package com.brirador.wygljava.mvpmodule.bleOpenDoor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;

/**
 * Binds the door list screen's views, and a tap on a door to onItemClick.
 */
public class BleDoorListActivity_ViewBinding<T extends BleDoorListActivity> implements Unbinder {
  protected T target;

  public BleDoorListActivity_ViewBinding(final T target, View source) {
    this.target = target;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.lvDoor = Utils.findRequiredViewAsType(source, R.id.lv_door, "field 'lvDoor' and method 'onItemClick'", ListView.class);
    target.lvDoor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.lvDoor.setOnItemClickListener(null);
    target.titleView = null;
    target.lvDoor = null;
    this.target = null;
  }
}
