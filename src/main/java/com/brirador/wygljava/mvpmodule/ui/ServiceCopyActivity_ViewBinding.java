package com.brirador.wygljava.mvpmodule.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;

/** Binds the copied-orders list, its title and its empty hint. */
public class ServiceCopyActivity_ViewBinding implements Unbinder {
    private ServiceCopyActivity target;

    public ServiceCopyActivity_ViewBinding(ServiceCopyActivity target, View source) {
        this.target = target;
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", CommonTitleView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
