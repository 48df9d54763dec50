/*
 * Connects ConferenceCenterActivity to its layout. The constructor looks up each required view by
 * resource id and stores it in the activity's fields. It routes clicks on the sign and leave views
 * to onViewClicked through DebouncingOnClickListener. Each lookup fails with an exception naming
 * the field or method if the view is absent or of the wrong type. unbind reverses every assignment
 * and may run only once per binding.
 */
package com.brirador.wygljava.mvpmodule.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;

public class ConferenceCenterActivity_ViewBinding<T extends ConferenceCenterActivity> implements Unbinder {
    protected T target;

    /**
     * The two click views are kept so that unbind can remove their listeners.
     */
    private View view2131233720;
    private View view2131233304;

    public ConferenceCenterActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The quoted description appears in the error raised when the id is missing or the view
        // has another type.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        target.tvConferenceTitle = Utils.findRequiredViewAsType(source, R.id.tv_conference_title, "field 'tvConferenceTitle'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", XTextView.class);
        target.tvPost = Utils.findRequiredViewAsType(source, R.id.tv_post, "field 'tvPost'", XTextView.class);
        target.tvDepartment = Utils.findRequiredViewAsType(source, R.id.tv_department, "field 'tvDepartment'", XTextView.class);
        target.tvSignTime = Utils.findRequiredViewAsType(source, R.id.tv_sign_time, "field 'tvSignTime'", XTextView.class);
        target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);

        View view;
        view = Utils.findRequiredView(source, R.id.tv_sign, "method 'onViewClicked'");
        view2131233720 = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not send two
        // sign requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_ask_for_leave, "method 'onViewClicked'");
        view2131233304 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target marks bindings already released, so a second unbind throws instead of
        // repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleView = null;
        target.tvConferenceTitle = null;
        target.tvName = null;
        target.tvPost = null;
        target.tvDepartment = null;
        target.tvSignTime = null;
        target.etRemark = null;

        // Listeners are removed before the references are dropped, so the views stop calling back
        // into the activity.
        view2131233720.setOnClickListener(null);
        view2131233720 = null;
        view2131233304.setOnClickListener(null);
        view2131233304 = null;

        this.target = null;
    }
}
