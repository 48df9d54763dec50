package com.brirador.wygljava.activity.quality;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;

/**
 * Binds QualityOnlineViewActivity's view fields: the title, the list and its empty text.
 */
public class QualityOnlineViewActivity_ViewBinding<T extends QualityOnlineViewActivity> implements Unbinder {
    protected T target;

    @UiThread
    public QualityOnlineViewActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.titleView = null;
        target.listView = null;
        target.tvEmpty = null;
        target = null;
    }
}
