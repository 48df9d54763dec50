/*
 * ButterKnife view binding for ServiceFollowAddActivityYGC. The constructor finds six required
 * views in source and assigns them to the activity's fields. It wires three of them with
 * debouncing click listeners, all of which forward to onViewClicked. unbind clears the fields and
 * listeners and may run only once.
 */
package com.brirador.wygljava.activity.service;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;

public class ServiceFollowAddActivityYGC_ViewBinding<T extends ServiceFollowAddActivityYGC> implements Unbinder {
    protected T target;
    /**
     * The clickable views are kept so unbind can detach their listeners.
     */
    private View view2131233446;
    private View view2131233680;
    private View view2131233394;

    public ServiceFollowAddActivityYGC_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with this description if the layout lacks the view.
        view = Utils.findRequiredView(source, R.id.tv_follow_type, "field 'tvFollowType' and method 'onViewClicked'");
        target.tvFollowType = Utils.castView(view, R.id.tv_follow_type, "field 'tvFollowType'", TextView.class);
        view2131233446 = view;
        // The debouncing listener ignores rapid repeat clicks before calling the activity's
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_response_unit, "field 'tvResponseUnit' and method 'onViewClicked'");
        target.tvResponseUnit = Utils.castView(view, R.id.tv_response_unit, "field 'tvResponseUnit'", TextView.class);
        view2131233680 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_deal_time_limit, "field 'tvDealTimeLimit' and method 'onViewClicked'");
        target.tvDealTimeLimit = Utils.castView(view, R.id.tv_deal_time_limit, "field 'tvDealTimeLimit'", TextView.class);
        view2131233394 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These three views are bound without listeners, so they need no stored reference.
        target.tvFollowTimeKey = Utils.findRequiredViewAsType(source, R.id.tv_follow_time_key, "field 'tvFollowTimeKey'", TextView.class);
        target.llResponseUnit = Utils.findRequiredViewAsType(source, R.id.ll_response_unit, "field 'llResponseUnit'", LinearLayout.class);
        target.llDealTimeLimit = Utils.findRequiredViewAsType(source, R.id.ll_deal_time_limit, "field 'llDealTimeLimit'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.tvFollowType = null;
        target.tvResponseUnit = null;
        target.tvDealTimeLimit = null;
        target.tvFollowTimeKey = null;
        target.llResponseUnit = null;
        target.llDealTimeLimit = null;

        // Each listener is removed before the reference is dropped, so the views no longer call
        // into the activity.
        view2131233446.setOnClickListener(null);
        view2131233446 = null;
        view2131233680.setOnClickListener(null);
        view2131233680 = null;
        view2131233394.setOnClickListener(null);
        view2131233394 = null;

        this.target = null;
    }
}
