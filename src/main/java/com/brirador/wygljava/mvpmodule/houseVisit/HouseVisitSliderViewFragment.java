/*
 * Collects house-visit filter choices: a house picked through SettingPrecinctActivity, a start and
 * end date from DateTimerPicker, and a visit status from two checkboxes. Click handlers and the
 * activity result write these into private fields, which are read back through the getters.
 * ISAllPickDate checks that the two dates are set together, and clearData returns labels and
 * fields to their empty state.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.fragment.BaseFragment;

import java.util.Calendar;

public class HouseVisitSliderViewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code used by both startActivityForResult in onClick and the check in
     * onActivityResult; the two must match for the chosen house to be applied.
     */
    private final int SELECTPRECINCT = 10;

    /**
     * One Calendar is shared by both date pickers. It starts at the time initView runs and is
     * moved to a stored date only when one exists, so opening a picker with nothing stored shows
     * whatever time it last held.
     */
    private Calendar cal;
    /**
     * Pattern for the date labels and for the startDate and endDate values the getters return:
     * eight digits, year first.
     */
    private String dateFormat = "yyyyMMdd";
    private String startDate = null;
    private String endDate = null;
    /**
     * startDateCal and endDateCal keep the picked instant as "/Date(<millis>+0800)/". That form is
     * handed back to DataUtils.getDate to reopen a picker and to pass the other date's limit.
     */
    private String startDateCal = null;
    private String endDateCal = null;
    /**
     * houseId and houseName stay null until onActivityResult receives a selection, and clearData
     * sets them back to null.
     */
    private String houseId = null;
    private String houseName = null;
    /**
     * "" while neither box is checked, "0" for rb_wait_visit and "1" for rb_complete_visit, as
     * written by the listeners in initRbListener.
     */
    private String SurveyStatus = "";

    private TextView tv_startDate;
    private TextView tv_endDate;
    private TextView tv_house;
    private TextView tv_date_name;
    private CheckBox rb_wait_visit;
    private CheckBox rb_complete_visit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_house_visit_slider,container, false);
        // Must run before any click or clearData call, since those use the view fields it assigns.
        initView(view);
        return view;
    }

    private void initView(View v) {
        tv_house = v.findViewById(R.id.tv_house);
        tv_startDate = v.findViewById(R.id.tv_startDate);
        tv_endDate = v.findViewById(R.id.tv_endDate);
        tv_date_name = v.findViewById(R.id.tv_date_name);
        rb_wait_visit = v.findViewById(R.id.rb_wait_visit);
        rb_complete_visit = v.findViewById(R.id.rb_complete_visit);

        cal = Calendar.getInstance();

        tv_startDate.setOnClickListener(this);
        tv_endDate.setOnClickListener(this);
        tv_house.setOnClickListener(this);

        tv_date_name.setText("拜访日期");

        initRbListener();
    }

    private void initRbListener() {
        // The two boxes act as one exclusive choice that may also be left empty. Leaving both
        // boxes unchecked resets SurveyStatus to "".
        rb_wait_visit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (rb_complete_visit.isChecked()) {
                        // Trace: checking wait while complete is checked unchecks complete first.
                        // Complete's listener then sees wait already checked and leaves
                        // SurveyStatus alone, so the "0" written next is the final value.
                        rb_complete_visit.setChecked(false);
                    }
                    SurveyStatus = "0";
                } else if (!rb_complete_visit.isChecked()) {
                    SurveyStatus = "";
                }
            }
        });

        rb_complete_visit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (rb_wait_visit.isChecked()) {
                        rb_wait_visit.setChecked(false);
                    }
                    // Mirror of the wait box: unchecking wait inside this branch does not reset
                    // the status before "1" is written.
                    SurveyStatus = "1";
                } else if (!rb_wait_visit.isChecked()) {
                    SurveyStatus = "";
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The three extras configure the selection screen, and its answer comes back in
            // onActivityResult under SELECTPRECINCT.
            case R.id.tv_house://房屋选择
                Intent intent = new Intent(getActivity(), SettingPrecinctActivity.class);
                intent.putExtra("isSelectPrecinctDetail", true);
                intent.putExtra("isSavePrecinct", false);
                intent.putExtra("isExistDefaultPrecinct", true);
                startActivityForResult(intent, SELECTPRECINCT);
                break;
            case R.id.tv_startDate:
                // Reopening the picker starts it at the previously chosen start date.
                if (startDateCal != null)
                    cal.setTime(DataUtils.getDate(startDateCal));
                DateTimerPicker dateTimerPicker = new DateTimerPicker();
                // The stored end date, parsed back to millis, goes in the fourth argument, and -1
                // is passed when none is picked. The end-date picker below mirrors this, passing
                // the start date in the third argument.
                dateTimerPicker.pickDate(getActivity(), cal, -1, endDateCal != null ? DataUtils.getDate(endDateCal).getTime() : -1, new DateTimerPicker.OnSelectedDateListener() {
                    @Override
                    public void onSelected(Calendar selectTime) {
                        // The label and startDate share one formatting of the chosen day.
                        // startDateCal keeps the full instant with a fixed +0800 suffix for later
                        // parsing.
                        tv_startDate.setText(DataUtils.getDateStrFormat(selectTime.getTime(), dateFormat));
                        startDate = DataUtils.getDateStrFormat(selectTime.getTime(), dateFormat);
                        startDateCal = "/Date(" + selectTime.getTime().getTime() + "+0800)/";
                    }
                });
                break;
            case R.id.tv_endDate:
                if (endDateCal != null)
                    cal.setTime(DataUtils.getDate(endDateCal));
                DateTimerPicker dateTimerPicker_end = new DateTimerPicker();
                dateTimerPicker_end.pickDate(getActivity(), cal, startDateCal != null ? DataUtils.getDate(startDateCal).getTime() : -1, -1, new DateTimerPicker.OnSelectedDateListener() {
                    @Override
                    public void onSelected(Calendar selectTime) {
                        tv_endDate.setText(DataUtils.getDateStrFormat(selectTime.getTime(), dateFormat));
                        endDate = DataUtils.getDateStrFormat(selectTime.getTime(), dateFormat);
                        endDateCal = "/Date(" + selectTime.getTime().getTime() + "+0800)/";
                    }
                });
                break;
        }
    }

    /**
     * Sets only the value returned by getStartDate; the label and startDateCal are left unchanged,
     * so the picker does not reopen at this date.
     */
    public void setStartDate(String startDate){
        this.startDate = startDate;
    }

    public void setEndDate(String endDate){
        this.endDate = endDate;
    }

    public String getEndDate(){
        return endDate;
    }

    public String getStartDate(){
        return startDate;
    }

    /**
     * null until a house has been chosen.
     */
    public String getHouseId(){
        return houseId;
    }

    public String getSurveyStatus(){
        return SurveyStatus;
    }

    /**
     * Returns true when both dates are null or both are set. With only one picked, for example a
     * start but no end, it shows a toast and returns false.
     */
    public boolean ISAllPickDate() {
        if ((endDate == null && startDate == null) || (startDate != null && endDate != null)) {
            return true;
        } else {
            toastShow("开始日期和结束日期必须同时选择或者同时不选", Toast.LENGTH_SHORT);
            return false;
        }
    }

    /**
     * Restores the placeholder labels and clears every stored value. SurveyStatus is also set
     * directly to "".
     */
    public void clearData() {
        tv_house.setText("请选择");
        tv_endDate.setText("结束日期");
        tv_startDate.setText("开始日期");
        // Unchecking runs the listeners, which find both boxes clear and write "" themselves as
        // well.
        rb_complete_visit.setChecked(false);
        rb_wait_visit.setChecked(false);
        SurveyStatus = "";
        endDate = null;
        startDate = null;
        endDateCal = null;
        startDateCal = null;
        houseId = null;
        houseName = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is accepted, not RESULT_OK. Such a result is expected to carry an
        // intent holding ResIDs and ResNamesDetail.
        if (requestCode == SELECTPRECINCT && resultCode == 1) {
            houseId = data.getStringExtra("ResIDs");
            houseName = data.getStringExtra("ResNamesDetail");
            tv_house.setText(houseName);
        }
    }
}
