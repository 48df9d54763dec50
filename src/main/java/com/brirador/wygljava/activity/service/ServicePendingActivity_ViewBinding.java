package com.brirador.wygljava.activity.service;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;

/** Binds the hold / force-close / copy-send screen's views. */
public class ServicePendingActivity_ViewBinding implements Unbinder {
    private ServicePendingActivity target;

    public ServicePendingActivity_ViewBinding(ServicePendingActivity target, View source) {
        this.target = target;
        target.tvCheckUser = Utils.findRequiredViewAsType(source, R.id.tv_check_user, "field 'tvCheckUser'", XTextView.class);
        target.etReason = Utils.findRequiredViewAsType(source, R.id.et_reason, "field 'etReason'", EditText.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        final ServicePendingActivity t = target;
        target.tvCheckUser.setOnClickListener(v -> t.onViewClicked());
    }

    @Override
    public void unbind() {
        target = null;
    }
}
