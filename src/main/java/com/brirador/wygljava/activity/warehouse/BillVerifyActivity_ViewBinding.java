package com.brirador.wygljava.activity.warehouse;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;

/**
 * Binds BillVerifyActivity's view fields by id and clears them again on unbind.
 */
public class BillVerifyActivity_ViewBinding<T extends BillVerifyActivity> implements Unbinder {
    protected T target;

    @UiThread
    public BillVerifyActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", PullToRefreshListView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.titleView = null;
        target.etSearch = null;
        target.tvCancel = null;
        target.listView = null;
        target.tvEmpty = null;
        this.target = null;
    }
}
