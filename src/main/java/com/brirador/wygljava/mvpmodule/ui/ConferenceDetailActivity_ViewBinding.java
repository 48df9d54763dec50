package com.brirador.wygljava.mvpmodule.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.DotView;
import com.brirador.wygljava.R;

/** Binds the meeting detail's views and its scan sign-in button. */
public class ConferenceDetailActivity_ViewBinding implements Unbinder {
    private ConferenceDetailActivity target;

    public ConferenceDetailActivity_ViewBinding(final ConferenceDetailActivity target, View source) {
        this.target = target;
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        target.dvCircle = Utils.findRequiredViewAsType(source, R.id.dv_circle, "field 'dvCircle'", DotView.class);
        target.tvTopic = text(source, R.id.tv_topic);
        target.tvChargeUserName = text(source, R.id.tv_charge_user_name);
        target.tvVideoRoomNum = text(source, R.id.tv_video_room_num);
        target.tvVideoRoomPwd = text(source, R.id.tv_video_room_pwd);
        target.tvCreateTime = text(source, R.id.tv_create_time);
        target.tvStartTime = text(source, R.id.tv_start_time);
        target.tvEndTime = text(source, R.id.tv_end_time);
        target.tvScanSign = text(source, R.id.tv_scan_sign);
        target.tvSignTime = text(source, R.id.tv_sign_time);
        target.tvStatus = text(source, R.id.tv_status);
        target.tvScanSign.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    private static TextView text(View source, int id) {
        return Utils.findRequiredViewAsType(source, id, "field", TextView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
