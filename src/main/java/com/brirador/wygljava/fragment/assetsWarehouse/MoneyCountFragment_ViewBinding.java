package com.brirador.wygljava.fragment.assetsWarehouse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;

/**
 * Binds the fragment's view fields by id and clears them again on unbind.
 */
public class MoneyCountFragment_ViewBinding<T extends MoneyCountFragment> implements Unbinder {
    protected T target;

    @UiThread
    public MoneyCountFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has a
        // different type.
        target.rvMoneyCount = Utils.findRequiredViewAsType(source, R.id.Content, "field 'rvMoneyCount'", PullToRefreshListView.class);
        target.emptyTxt = Utils.findRequiredViewAsType(source, R.id.emptyTxt, "field 'emptyTxt'", TextView.class);
        target.searchContent = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'searchContent'", EditText.class);
        target.searchCancel = Utils.findRequiredViewAsType(source, R.id.search_cancel, "field 'searchCancel'", TextView.class);
        target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
        target.filterSliderView = Utils.findRequiredViewAsType(source, R.id.fv_list, "field 'filterSliderView'", FilterSliderView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice is rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvMoneyCount = null;
        target.emptyTxt = null;
        target.searchContent = null;
        target.searchCancel = null;
        target.ivType = null;
        target.filterSliderView = null;
        target.drawerLayout = null;

        // A null target marks these bindings as cleared.
        this.target = null;
    }
}
