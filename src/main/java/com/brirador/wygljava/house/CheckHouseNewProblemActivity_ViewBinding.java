/*
 * Looks up the activity's widgets in a source view and stores them in the target's fields.
 * Clickable widgets get debounced listeners that all forward to target.onViewClicked with the
 * clicked view. Each clickable view is also kept in a private field so unbind can detach its
 * listener. Each lookup is a required one that throws if an id is missing or has the wrong type.
 * After the constructor, unbind may run once; a second call throws because target has already been
 * cleared.
 */
package com.brirador.wygljava.house;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

public class CheckHouseNewProblemActivity_ViewBinding<T extends CheckHouseNewProblemActivity>
        implements Unbinder {
    /**
     * Held so unbind can null the target's fields; a null value means the bindings are already
     * cleared.
     */
    protected T target;

    /**
     * These private view fields hold the clickable views only so unbind can remove their
     * listeners; the target never sees them.
     */
    private View view2131755401;

    private View view2131755403;

    private View view2131755405;

    private View view2131755471;

    private View view2131755473;

    private View view2131755476;

    public CheckHouseNewProblemActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Looks up the id in source and casts it to the given class, throwing if the layout lacks
        // it, so these ids must exist in the inflated layout.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        target.photoPicker = Utils.findRequiredViewAsType(source, R.id.photo_picker, "field 'photoPicker'", MediaTakerGridView.class);
        View view;
        // Lookup and cast are separate here so the same View both reaches the target field and is
        // kept privately for unbind; the description names the field and method for the error
        // message.
        view = Utils.findRequiredView(source, R.id.tv_mark_location, "field 'tvMarkLocation' and method 'onViewClicked'");
        target.tvMarkLocation = Utils.castView(view, R.id.tv_mark_location, "field 'tvMarkLocation'", XTextView.class);
        view2131755473 = view;
        // The debouncing listener ignores a click that arrives while an earlier one is still being
        // handled, so a rapid double tap calls onViewClicked once; the activity tells the views
        // apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_problem_part, "field 'tvProblemPart' and method 'onViewClicked'");
        target.tvProblemPart = Utils.castView(view, R.id.tv_problem_part, "field 'tvProblemPart'", XTextView.class);
        view2131755471 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_problem_target, "field 'tvProblemTarget' and method 'onViewClicked'");
        target.tvProblemTarget = Utils.castView(view, R.id.tv_problem_target, "field 'tvProblemTarget'", XTextView.class);
        view2131755401 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_problem_attention, "field 'tvProblemAttention' and method 'onViewClicked'");
        target.tvProblemAttention = Utils.castView(view, R.id.tv_problem_attention, "field 'tvProblemAttention'", XTextView.class);
        view2131755403 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These widgets only display or edit values and get no listener, so no private reference
        // is kept for them.
        target.tvProblemNature = Utils.findRequiredViewAsType(source, R.id.tv_problem_nature, "field 'tvProblemNature'", XTextView.class);
        target.tvProblemCode = Utils.findRequiredViewAsType(source, R.id.tv_problem_code, "field 'tvProblemCode'", XTextView.class);
        target.tvProblemType = Utils.findRequiredViewAsType(source, R.id.tv_problem_type, "field 'tvProblemType'", XTextView.class);
        target.etDescription = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'etDescription'", EditText.class);
        target.tvCheckUser = Utils.findRequiredViewAsType(source, R.id.tv_check_user, "field 'tvCheckUser'", XTextView.class);
        target.tvMatterSource = Utils.findRequiredViewAsType(source, R.id.tv_matter_source, "field 'tvMatterSource'", XTextView.class);
        view = Utils.findRequiredView(source, R.id.tv_response_department, "field 'tvResponseDepartment' and method 'onViewClicked'");
        target.tvResponseDepartment = Utils.castView(view, R.id.tv_response_department, "field 'tvResponseDepartment'", XTextView.class);
        view2131755405 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.gvPhotoWall = Utils.findRequiredViewAsType(source, R.id.gv_photo_wall, "field 'gvPhotoWall'", GridView.class);
        // The submit view is bound only for its click handler and has no target field, so unbind
        // clears its listener but no field.
        view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
        view2131755476 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    public void unbind() {
        T t = target;
        // A null target means unbind already ran, so a repeated call fails loudly instead of doing
        // nothing.
        if (t == null)
            throw new IllegalStateException("Bindings already cleared.");
        t.titleView = null;
        t.photoPicker = null;
        t.tvMarkLocation = null;
        t.tvProblemPart = null;
        t.tvProblemTarget = null;
        t.tvProblemAttention = null;
        t.tvProblemNature = null;
        t.tvProblemCode = null;
        t.tvProblemType = null;
        t.etDescription = null;
        t.tvCheckUser = null;
        t.tvMatterSource = null;
        t.tvResponseDepartment = null;
        t.gvPhotoWall = null;
        // Removing each listener drops the anonymous listener that captured target, so the views
        // no longer reach the activity after unbind.
        view2131755473.setOnClickListener(null);
        view2131755473 = null;
        view2131755471.setOnClickListener(null);
        view2131755471 = null;
        view2131755401.setOnClickListener(null);
        view2131755401 = null;
        view2131755403.setOnClickListener(null);
        view2131755403 = null;
        view2131755405.setOnClickListener(null);
        view2131755405 = null;
        view2131755476.setOnClickListener(null);
        view2131755476 = null;
        // Cleared last, after all fields and listeners, so a later call hits the check above.
        this.target = null;
    }
}
