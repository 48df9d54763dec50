/*
 * Binds BleOpenDoorActivity's views in the ButterKnife style. The constructor finds the title,
 * wave, image and text views in the source view and writes them into the activity's fields, and
 * unbind clears them. The wave view also gets a debounced click listener that calls onViewClicked;
 * that view is kept in a field so unbind can remove the listener.
 */
package com.brirador.wygljava.mvpmodule.bleOpenDoor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.WaterWaveView;
import com.brirador.wygljava.R;

public class BleOpenDoorActivity_ViewBinding<T extends BleOpenDoorActivity> implements Unbinder {
  protected T target;

  private View wvOpenDoorView;

  public BleOpenDoorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    // findRequiredView throws if the id is not found; the description string names the field and
    // method in that error message.
    view = Utils.findRequiredView(source, R.id.wv_open_door, "field 'wvOpenDoor' and method 'onViewClicked'");
    target.wvOpenDoor = Utils.castView(view, R.id.wv_open_door, "field 'wvOpenDoor'", WaterWaveView.class);
    wvOpenDoorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.ivOpenDoor = Utils.findRequiredViewAsType(source, R.id.iv_open_door, "field 'ivOpenDoor'", ImageView.class);
    target.tvOpenDoor = Utils.findRequiredViewAsType(source, R.id.tv_open_door, "field 'tvOpenDoor'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind can run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.wvOpenDoor = null;
    target.ivOpenDoor = null;
    target.tvOpenDoor = null;

    // Removing the listener drops its reference to the activity.
    wvOpenDoorView.setOnClickListener(null);
    wvOpenDoorView = null;

    this.target = null;
  }
}
