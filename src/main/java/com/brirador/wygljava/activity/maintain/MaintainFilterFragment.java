/*
 * Right-hand filter panel for the maintenance list, holding two radio groups and two date labels.
 * It mirrors the host MaintainListActivity's public filter fields (plan status, finish status,
 * begin and end dates) into those views and writes the user's choices back. init copies the
 * activity's state into the views, clearData resets that state and redraws, and confirmFilter
 * reads the views back into the activity before the activity reloads. The date labels open a wheel
 * picker, and the two chosen dates bound each other through mMinDate and mMaxDate.
 */
package com.brirador.wygljava.activity.maintain;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderViewBaseFragment;

import java.util.Date;

public class MaintainFilterFragment extends FilterSliderViewBaseFragment {

  private View mRootView;
  private Unbinder mUnbinder;

  @BindView(R.id.rg_plan_status) RadioGroup rgPlanStatus;
  @BindView(R.id.rg_error_finish) RadioGroup rgErrorFinish;
  @BindView(R.id.tv_begin_date) TextView tvBeginDate;
  @BindView(R.id.tv_end_date) TextView tvEndDate;

  /**
   * Bindings are made here and released in onDestroyView, so the bound views can be used only
   * between those two calls.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_maintain_filter, container, false);
    mUnbinder = ButterKnife.bind(this, mRootView);
    return mRootView;
  }

  @Override
  public void setData(String dataToJsonString) {
  }

  @Override
  public Object getData() {
    return null;
  }

  @Override public void onResume() {
    super.onResume();
    // Because init runs on every resume, any radio or date change not yet confirmed is replaced by
    // the activity's stored values.
    init();
  }

  private void init() {
    // The host must be a MaintainListActivity; hosting this panel in any other activity makes this
    // cast throw.
    MaintainListActivity activity = (MaintainListActivity) getActivity();

    if (activity.mStatus != null) {
      int checkedId;
      // Any non-null value other than 2 (STATUS_FINISH) checks the new-create button, so 1 and
      // unexpected values look the same. A null value clears the group.
      switch (activity.mStatus) {
        case 2:
          checkedId = R.id.rb_finish;
          break;
        default:
          checkedId = R.id.rb_new_create;
          break;
      }
      rgPlanStatus.check(checkedId);
    } else {
      rgPlanStatus.clearCheck();
    }

    if (activity.mFinishStatus != null) {
      int checkedId;
      // Finish status uses the same mapping: 2 (FINISH_STATUS_ERROR) checks the error button, and
      // any other value checks the normal one.
      switch (activity.mFinishStatus) {
        case 2:
          checkedId = R.id.rb_error_finish_true;
          break;
        default:
          checkedId = R.id.rb_error_finish_false;
          break;
      }
      rgErrorFinish.check(checkedId);
    } else {
      rgErrorFinish.clearCheck();
    }

    if (!TextUtils.isEmpty(activity.mPlanBeginDate)) {
      tvBeginDate.setText(activity.mPlanBeginDate);
    } else {
      tvBeginDate.setText("");
    }
    if (!TextUtils.isEmpty(activity.mPlanEndDate)) {
      tvEndDate.setText(activity.mPlanEndDate);
    } else {
      tvEndDate.setText("");
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    mUnbinder.unbind();
  }

  @OnClick({
      R.id.tv_begin_date,
      R.id.tv_end_date})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_begin_date:
        showTimePicker(true);
        break;
      case R.id.tv_end_date:
        showTimePicker(false);
        break;
    }
  }

  /**
   * Epoch milliseconds of the last picked begin date (mMinDate) and end date (mMaxDate); both stay
   * 0 until a date is picked.
   */
  private long mMinDate, mMaxDate;

  private void showTimePicker(boolean isBegin) {

    Date selectDate = new Date();
    Date date = getSelectedDate(isBegin ? 0 : 1);
    // With no selected date available, the picker opens on the current time.
    long selectTime = date == null ? selectDate.getTime() : date.getTime();

    // Only the opposite bound is filled in. The begin picker gets the picked end date as its max,
    // the end picker gets the picked begin date as its min, and the other bound stays 0.
    long min = 0, max = 0;
    if (isBegin) {
      max = mMaxDate;
    } else {
      min = mMinDate;
    }

    DateTimerWheelPicker.showDatePicker(getActivity(), isBegin ? "开始日期" : "结束日期", selectTime, min, max, new OnDateSetListener() {
      @Override
      public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        try {
          Date selDate = new Date(millseconds);

          // Storing the picked milliseconds here is what feeds the opposite picker's bound next
          // time. The label shows only the yyyy-MM-dd part of the date.
          if (isBegin) {
            mMinDate = millseconds;
            tvBeginDate.setText(DataUtils.getDateStrFormat(selDate, "yyyy-MM-dd"));
          } else {
            mMaxDate = millseconds;
            tvEndDate.setText(DataUtils.getDateStrFormat(selDate, "yyyy-MM-dd"));
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  private Date getSelectedDate(int beginOrEnd) {
    String dateStr;
    if (beginOrEnd == 0) {
      dateStr = tvBeginDate.getText().toString().trim();
    } else {
      dateStr = tvEndDate.getText().toString().trim();
    }

    if (dateStr.isEmpty()) {
      return null;
    }
    return null;
  }

  /**
   * Resets the activity's filter fields and redraws the views from them; it does not reload the
   * list itself.
   */
  public void clearData() {
    MaintainListActivity activity = (MaintainListActivity) getActivity();

    activity.mStatus = null;
    activity.mFinishStatus = null;
    activity.mPlanBeginDate = "";
    activity.mPlanEndDate = "";
    init();
  }

  /**
   * Each field falls back to null when nothing in its group is checked, because the checked id
   * then matches no case. This is the inverse of the mapping in init.
   */
  public void confirmFilter() {
    MaintainListActivity activity = (MaintainListActivity) getActivity();

    //状态：（未完成、已完成）
    activity.mStatus = null;
    switch (rgPlanStatus.getCheckedRadioButtonId()) {
      case R.id.rb_new_create:
        activity.mStatus = MaintainListActivity.STATUS_NEW;
        break;
      case R.id.rb_finish:
        activity.mStatus = MaintainListActivity.STATUS_FINISH;
        break;
    }
    //完成状态：正常完成、故障完成
    activity.mFinishStatus = null;
    switch (rgErrorFinish.getCheckedRadioButtonId()) {
      case R.id.rb_error_finish_false:
        activity.mFinishStatus = MaintainListActivity.FINISH_STATUS_NORMAL;
        break;
      case R.id.rb_error_finish_true:
        activity.mFinishStatus = MaintainListActivity.FINISH_STATUS_ERROR;
        break;
    }
    // Dates are copied as the displayed yyyy-MM-dd text, or as an empty string when none was
    // picked.
    activity.mPlanBeginDate = tvBeginDate.getText().toString().trim();
    activity.mPlanEndDate = tvEndDate.getText().toString().trim();
  }

}
