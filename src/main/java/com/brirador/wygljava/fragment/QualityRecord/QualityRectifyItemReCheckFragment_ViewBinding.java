/*
 * Connects the review fragment's three view fields to its layout. The constructor looks up each
 * required id and casts it to its declared type, and it fails if either step does not work. unbind
 * sets the fields and the stored target to null.
 */
package com.brirador.wygljava.fragment.QualityRecord;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

public class QualityRectifyItemReCheckFragment_ViewBinding<T extends QualityRectifyItemReCheckFragment> implements Unbinder {
  protected T target;

  public QualityRectifyItemReCheckFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.txvReviewIsPass = Utils.findRequiredViewAsType(source, R.id.txvReviewIsPass, "field 'txvReviewIsPass'", TextView.class);
    target.txvReviewResult = Utils.findRequiredViewAsType(source, R.id.txvReviewResult, "field 'txvReviewResult'", TextView.class);
    target.reviewGridPhotoView = Utils.findRequiredViewAsType(source, R.id.review_grid_photo_view, "field 'reviewGridPhotoView'", MediaTakerGridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is set to null at the end of this method, a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.txvReviewIsPass = null;
    target.txvReviewResult = null;
    target.reviewGridPhotoView = null;

    this.target = null;
  }
}
