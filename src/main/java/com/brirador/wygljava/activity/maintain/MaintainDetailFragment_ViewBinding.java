/*
 * Connects a MaintainDetailFragment to its inflated layout: the constructor finds fourteen views
 * by resource id and stores each in the matching field of the fragment, and unbind later sets
 * those same fields to null. The binding keeps the fragment as target between the two calls, so
 * unbind must come after construction and run only once.
 */
package com.brirador.wygljava.activity.maintain;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

/**
 * The type parameter lets one binding fill the fields of MaintainDetailFragment or of any subclass
 * of it.
 */
public class MaintainDetailFragment_ViewBinding<T extends MaintainDetailFragment> implements Unbinder {
  /**
   * Holds the fragment until unbind runs; null afterwards marks the bindings as cleared.
   */
  protected T target;

  public MaintainDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: if source lacks the id, or the view there is not of the given
    // class, ButterKnife throws and the quoted field name appears in the error. A layout change
    // must therefore keep every id and view type used below.
    target.tvEquipName = Utils.findRequiredViewAsType(source, R.id.tv_equip_name, "field 'tvEquipName'", TextView.class);
    target.tvEquipCode = Utils.findRequiredViewAsType(source, R.id.tv_equip_code, "field 'tvEquipCode'", TextView.class);
    target.tvEquipType = Utils.findRequiredViewAsType(source, R.id.tv_equip_type, "field 'tvEquipType'", TextView.class);
    target.tvInstallLocation = Utils.findRequiredViewAsType(source, R.id.tv_install_location, "field 'tvInstallLocation'", TextView.class);
    target.tvMaintainPeriod = Utils.findRequiredViewAsType(source, R.id.tv_maintain_period, "field 'tvMaintainPeriod'", TextView.class);
    target.tvPlanDate = Utils.findRequiredViewAsType(source, R.id.tv_plan_date, "field 'tvPlanDate'", TextView.class);
    target.tvPlanState = Utils.findRequiredViewAsType(source, R.id.tv_plan_state, "field 'tvPlanState'", TextView.class);
    target.tvMaintainWorkingHours = Utils.findRequiredViewAsType(source, R.id.tv_maintain_working_hours, "field 'tvMaintainWorkingHours'", TextView.class);
    target.etMaintainRecord = Utils.findRequiredViewAsType(source, R.id.et_maintain_record, "field 'etMaintainRecord'", EditText.class);
    target.tvMaintainRecord = Utils.findRequiredViewAsType(source, R.id.tv_maintain_record, "field 'tvMaintainRecord'", TextView.class);
    target.tvMaintainRemarkRecord = Utils.findRequiredViewAsType(source, R.id.tv_maintain_remark_record, "field 'tvMaintainRemarkRecord'", TextView.class);
    target.cbTimerToggle = Utils.findRequiredViewAsType(source, R.id.cb_timer_toggle, "field 'cbTimerToggle'", CheckBox.class);
    target.photoPicker = Utils.findRequiredViewAsType(source, R.id.photoPicker, "field 'photoPicker'", MediaTakerGridView.class);
    target.gridViewPhotoWall = Utils.findRequiredViewAsType(source, R.id.gridViewPhotoWall, "field 'gridViewPhotoWall'", GridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind finds target already null and throws, rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the fragment's references to the views it was bound to.
    target.tvEquipName = null;
    target.tvEquipCode = null;
    target.tvEquipType = null;
    target.tvInstallLocation = null;
    target.tvMaintainPeriod = null;
    target.tvPlanDate = null;
    target.tvPlanState = null;
    target.tvMaintainWorkingHours = null;
    target.etMaintainRecord = null;
    target.tvMaintainRecord = null;
    target.tvMaintainRemarkRecord = null;
    target.cbTimerToggle = null;
    target.photoPicker = null;
    target.gridViewPhotoWall = null;

    // This is cleared last, after all the fields, so the guard above catches any later call.
    this.target = null;
  }
}
