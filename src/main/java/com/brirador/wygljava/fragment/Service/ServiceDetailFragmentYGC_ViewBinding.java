/*
 * Connects the views of the inspection and callback form to fields of ServiceDetailFragmentYGC,
 * and clears them again. The constructor looks up each view by id and stores it on the target.
 * unbind sets every one of those fields back to null. The views form yes/no radio groups, a
 * three-option status group, a five-level satisfaction group with a text box, and three container
 * layouts.
 */
package com.brirador.wygljava.fragment.Service;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;

public class ServiceDetailFragmentYGC_ViewBinding<T extends ServiceDetailFragmentYGC> implements Unbinder {
    /**
     * Non-null from construction until unbind; null means the bindings are already cleared.
     */
    protected T target;

    /**
     * source must already contain every id below; Butterknife's findRequiredViewAsType throws when
     * a view is missing or has another type.
     */
    public ServiceDetailFragmentYGC_ViewBinding(T target, View source) {
        this.target = target;

        // Check status has three options held in one radio group.
        target.rbCheckStatusSuccess = Utils.findRequiredViewAsType(source, R.id.rb_check_status_success, "field 'rbCheckStatusSuccess'", RadioButton.class);
        target.rbCheckStatusFailed = Utils.findRequiredViewAsType(source, R.id.rb_check_status_failed, "field 'rbCheckStatusFailed'", RadioButton.class);
        target.rbCheckStatusNot = Utils.findRequiredViewAsType(source, R.id.rb_check_status_not, "field 'rbCheckStatusNot'", RadioButton.class);
        target.rgCheckStatus = Utils.findRequiredViewAsType(source, R.id.rg_check_status, "field 'rgCheckStatus'", RadioGroup.class);
        // Each of the next groups is a yes/no pair followed by its RadioGroup.
        target.rbResponseTrue = Utils.findRequiredViewAsType(source, R.id.rb_response_true, "field 'rbResponseTrue'", RadioButton.class);
        target.rbResponseFalse = Utils.findRequiredViewAsType(source, R.id.rb_response_false, "field 'rbResponseFalse'", RadioButton.class);
        target.rgResponse = Utils.findRequiredViewAsType(source, R.id.rg_response, "field 'rgResponse'", RadioGroup.class);
        target.rbInDoorTrue = Utils.findRequiredViewAsType(source, R.id.rb_in_door_true, "field 'rbInDoorTrue'", RadioButton.class);
        target.rbInDoorFalse = Utils.findRequiredViewAsType(source, R.id.rb_in_door_false, "field 'rbInDoorFalse'", RadioButton.class);
        target.rgInDoor = Utils.findRequiredViewAsType(source, R.id.rg_in_door, "field 'rgInDoor'", RadioGroup.class);
        target.rbOnTimeRepairTrue = Utils.findRequiredViewAsType(source, R.id.rb_on_time_repair_true, "field 'rbOnTimeRepairTrue'", RadioButton.class);
        target.rbOnTimeRepairFalse = Utils.findRequiredViewAsType(source, R.id.rb_on_time_repair_false, "field 'rbOnTimeRepairFalse'", RadioButton.class);
        target.rgOnTimeRepair = Utils.findRequiredViewAsType(source, R.id.rg_on_time_repair, "field 'rgOnTimeRepair'", RadioGroup.class);
        target.rbClearTrue = Utils.findRequiredViewAsType(source, R.id.rb_clear_true, "field 'rbClearTrue'", RadioButton.class);
        target.rbClearFalse = Utils.findRequiredViewAsType(source, R.id.rb_clear_false, "field 'rbClearFalse'", RadioButton.class);
        target.rgClear = Utils.findRequiredViewAsType(source, R.id.rg_clear, "field 'rgClear'", RadioGroup.class);
        // Container of the check-result section.
        target.llBackResultCheck = Utils.findRequiredViewAsType(source, R.id.ll_back_result_check, "field 'llBackResultCheck'", LinearLayout.class);
        // Five satisfaction levels, from very unsatisfied to very satisfied, in one radio group.
        target.rbCheckResultVeryNotSatisfied = Utils.findRequiredViewAsType(source, R.id.rb_check_result_very_not_satisfied, "field 'rbCheckResultVeryNotSatisfied'", RadioButton.class);
        target.rbCheckResultNotSatisfied = Utils.findRequiredViewAsType(source, R.id.rb_check_result_not_satisfied, "field 'rbCheckResultNotSatisfied'", RadioButton.class);
        target.rbCheckResultGeneral = Utils.findRequiredViewAsType(source, R.id.rb_check_result_general, "field 'rbCheckResultGeneral'", RadioButton.class);
        target.rbCheckResultSatisfied = Utils.findRequiredViewAsType(source, R.id.rb_check_result_satisfied, "field 'rbCheckResultSatisfied'", RadioButton.class);
        target.rbCheckResultVerySatisfied = Utils.findRequiredViewAsType(source, R.id.rb_check_result_very_satisfied, "field 'rbCheckResultVerySatisfied'", RadioButton.class);
        target.rgCheckResult = Utils.findRequiredViewAsType(source, R.id.rg_check_result, "field 'rgCheckResult'", RadioGroup.class);
        // Free-text input for the check result.
        target.etCheckResult = Utils.findRequiredViewAsType(source, R.id.et_check_result, "field 'etCheckResult'", EditText.class);
        // Outer containers of the callback input and the result section.
        target.llBackResultInput = Utils.findRequiredViewAsType(source, R.id.ll_back_result_input, "field 'llBackResultInput'", LinearLayout.class);
        target.llBackResultYgc = Utils.findRequiredViewAsType(source, R.id.ll_back_result_ygc, "field 'llBackResultYgc'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind on the same instance throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rbCheckStatusSuccess = null;
        target.rbCheckStatusFailed = null;
        target.rbCheckStatusNot = null;
        target.rgCheckStatus = null;
        target.rbResponseTrue = null;
        target.rbResponseFalse = null;
        target.rgResponse = null;
        target.rbInDoorTrue = null;
        target.rbInDoorFalse = null;
        target.rgInDoor = null;
        target.rbOnTimeRepairTrue = null;
        target.rbOnTimeRepairFalse = null;
        target.rgOnTimeRepair = null;
        target.rbClearTrue = null;
        target.rbClearFalse = null;
        target.rgClear = null;
        target.llBackResultCheck = null;
        target.rbCheckResultVeryNotSatisfied = null;
        target.rbCheckResultNotSatisfied = null;
        target.rbCheckResultGeneral = null;
        target.rbCheckResultSatisfied = null;
        target.rbCheckResultVerySatisfied = null;
        target.rgCheckResult = null;
        target.etCheckResult = null;
        target.llBackResultInput = null;
        target.llBackResultYgc = null;

        // Cleared last, after all fields; this makes any later call fail at the check above.
        this.target = null;
    }
}
