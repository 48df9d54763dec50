/*
 * Binds EnclosureActivity's titleView and gvPhotos to the views with IDs title_view and gvPhotos
 * in the given source view. unbind nulls those fields and drops the target.
 */
package com.brirador.wygljava.activity.equip;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

public class EnclosureActivity_ViewBinding<T extends EnclosureActivity> implements Unbinder {
  protected T target;

  public EnclosureActivity_ViewBinding(T target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType fails with an exception naming the field if the view is
    // missing or of another type.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.gvPhotos = Utils.findRequiredViewAsType(source, R.id.gvPhotos, "field 'gvPhotos'", MediaTakerGridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.gvPhotos = null;

    this.target = null;
  }
}
