package com.brirador.wygljava.activity.service;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;

/** Binds the work-hours screen's views. */
public class StaffHoursActivity_ViewBinding implements Unbinder {
    private StaffHoursActivity target;

    public StaffHoursActivity_ViewBinding(StaffHoursActivity target, View source) {
        this.target = target;
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", CommonTitleView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.lv_StaffHours, "field 'listView'", ListView.class);
        target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOK, "field 'btnOk'", Button.class);
        target.tvAllTime = Utils.findRequiredViewAsType(source, R.id.tvAllTime, "field 'tvAllTime'", TextView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
