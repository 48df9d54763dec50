package com.brirador.wygljava.activity.service;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;

/** Binds the copy-send records screen's views. */
public class ServiceCopySendActivity_ViewBinding implements Unbinder {
    private ServiceCopySendActivity target;

    public ServiceCopySendActivity_ViewBinding(ServiceCopySendActivity target, View source) {
        this.target = target;
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
