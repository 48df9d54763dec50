/*
 * Binds the activity's layout views to its fields. The constructor looks up each view by ID inside
 * source, checks its type and assigns it to the matching field of target. unbind sets those fields
 * back to null and forgets target, so a binding can be cleared once. The activity's fields must
 * stay non-private for these direct assignments to compile.
 */
package com.brirador.wygljava.activity.qualityRecord;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

/**
 * The type parameter lets the binder fill a subclass of the activity through the same fields.
 */
public class QualityRecordReviewItemMain2Activity_ViewBinding<T extends QualityRecordReviewItemMain2Activity> implements Unbinder {
  /**
   * This is kept so that unbind clears the same activity it filled. It becomes null after the
   * first unbind.
   */
  protected T target;

  public QualityRecordReviewItemMain2Activity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing from source or the view is not of the
    // given class. The quoted description names the field in that error message.
    target.homeTitleBar = Utils.findRequiredViewAsType(source, R.id.homeTitleBar, "field 'homeTitleBar'", HomeTitleBar.class);
    target.isPass = Utils.findRequiredViewAsType(source, R.id.isPass, "field 'isPass'", TextView.class);
    target.txvIsPass = Utils.findRequiredViewAsType(source, R.id.txvIsPass, "field 'txvIsPass'", TextView.class);
    target.checkScore = Utils.findRequiredViewAsType(source, R.id.checkScore, "field 'checkScore'", TextView.class);
    target.txvCheckScore = Utils.findRequiredViewAsType(source, R.id.txvCheckScore, "field 'txvCheckScore'", TextView.class);
    target.checktime = Utils.findRequiredViewAsType(source, R.id.checktime, "field 'checktime'", TextView.class);
    target.txvchecktime = Utils.findRequiredViewAsType(source, R.id.txvchecktime, "field 'txvchecktime'", TextView.class);
    target.checkRemark = Utils.findRequiredViewAsType(source, R.id.checkRemark, "field 'checkRemark'", TextView.class);
    target.txvCheckRemark = Utils.findRequiredViewAsType(source, R.id.txvCheckRemark, "field 'txvCheckRemark'", TextView.class);
    target.reviseRequirement = Utils.findRequiredViewAsType(source, R.id.reviseRequirement, "field 'reviseRequirement'", TextView.class);
    target.txvReviseRequirement = Utils.findRequiredViewAsType(source, R.id.txvReviseRequirement, "field 'txvReviseRequirement'", TextView.class);
    target.revisePlan = Utils.findRequiredViewAsType(source, R.id.revisePlan, "field 'revisePlan'", TextView.class);
    target.txvRevisePlan = Utils.findRequiredViewAsType(source, R.id.txvRevisePlan, "field 'txvRevisePlan'", TextView.class);
    target.gvCheckPhotos = Utils.findRequiredViewAsType(source, R.id.gvCheckPhotos, "field 'gvCheckPhotos'", MediaTakerGridView.class);
    target.lnlCheck = Utils.findRequiredViewAsType(source, R.id.lnlCheck, "field 'lnlCheck'", LinearLayout.class);
    // Here the layout ID uses underscores while the field uses camelCase, so renaming either one
    // means editing this line and its matching null assignment.
    target.tvIsRevise = Utils.findRequiredViewAsType(source, R.id.tv_isRevise, "field 'tvIsRevise'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvReviseMeasure = Utils.findRequiredViewAsType(source, R.id.tv_reviseMeasure, "field 'tvReviseMeasure'", TextView.class);
    target.tvCorrectMeasure = Utils.findRequiredViewAsType(source, R.id.tv_correctMeasure, "field 'tvCorrectMeasure'", TextView.class);
    target.mgvGvPhotos = Utils.findRequiredViewAsType(source, R.id.mgv_gvPhotos, "field 'mgvGvPhotos'", MediaTakerGridView.class);
    target.reviewIsPass = Utils.findRequiredViewAsType(source, R.id.reviewIsPass, "field 'reviewIsPass'", TextView.class);
    target.txvReviewIsPass = Utils.findRequiredViewAsType(source, R.id.txvReviewIsPass, "field 'txvReviewIsPass'", TextView.class);
    target.reviewResult = Utils.findRequiredViewAsType(source, R.id.reviewResult, "field 'reviewResult'", TextView.class);
    // The edit-style field is bound as a TextView, so any layout view that extends TextView passes
    // the type check.
    target.edtReviewResult = Utils.findRequiredViewAsType(source, R.id.edtReviewResult, "field 'edtReviewResult'", TextView.class);
    // This is the download button whose visibility the activity switches against gvPhotos.
    target.imgDown = Utils.findRequiredViewAsType(source, R.id.imgDown, "field 'imgDown'", ImageButton.class);
    target.gvPhotos = Utils.findRequiredViewAsType(source, R.id.gvPhotos, "field 'gvPhotos'", MediaTakerGridView.class);
    target.lnlReview = Utils.findRequiredViewAsType(source, R.id.lnlReview, "field 'lnlReview'", LinearLayout.class);
    // This is the grid for review photos fetched by file ID. gvPhotos is a separate grid for
    // locally stored names.
    target.reviewGridPhotoView = Utils.findRequiredViewAsType(source, R.id.review_grid_photo_view, "field 'reviewGridPhotoView'", MediaTakerGridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind sets target to null at its end, so a second call reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field assigned in the constructor is cleared here, so the activity no longer
    // references its views; adding a binding means adding a line in both places.
    target.homeTitleBar = null;
    target.isPass = null;
    target.txvIsPass = null;
    target.checkScore = null;
    target.txvCheckScore = null;
    target.checktime = null;
    target.txvchecktime = null;
    target.checkRemark = null;
    target.txvCheckRemark = null;
    target.reviseRequirement = null;
    target.txvReviseRequirement = null;
    target.revisePlan = null;
    target.txvRevisePlan = null;
    target.gvCheckPhotos = null;
    target.lnlCheck = null;
    target.tvIsRevise = null;
    target.tvDate = null;
    target.tvReviseMeasure = null;
    target.tvCorrectMeasure = null;
    target.mgvGvPhotos = null;
    target.reviewIsPass = null;
    target.txvReviewIsPass = null;
    target.reviewResult = null;
    target.edtReviewResult = null;
    target.imgDown = null;
    target.gvPhotos = null;
    target.lnlReview = null;
    target.reviewGridPhotoView = null;

    // Clearing the reference marks this binding as used and releases the activity from the binder.
    this.target = null;
  }
}
