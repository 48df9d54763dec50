package com.brirador.wygljava.activity.maintain;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;

/** Binds the maintenance filter's groups and its two date fields. */
public class MaintainFilterFragment_ViewBinding implements Unbinder {
  private MaintainFilterFragment target;

  public MaintainFilterFragment_ViewBinding(final MaintainFilterFragment target, View source) {
    this.target = target;
    target.rgPlanStatus = Utils.findRequiredViewAsType(source, R.id.rg_plan_status, "field 'rgPlanStatus'", RadioGroup.class);
    target.rgErrorFinish = Utils.findRequiredViewAsType(source, R.id.rg_error_finish, "field 'rgErrorFinish'", RadioGroup.class);
    target.tvBeginDate = Utils.findRequiredViewAsType(source, R.id.tv_begin_date, "field 'tvBeginDate'", TextView.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    };
    target.tvBeginDate.setOnClickListener(click);
    target.tvEndDate.setOnClickListener(click);
  }

  @Override public void unbind() {
    target = null;
  }
}
