/*
 * Collects the filters for a maintenance visa list: a start date, an end date and a house picked
 * on another screen. Tapping a date field opens a DateTimerPicker seeded from the shared Calendar.
 * The chosen day is shown as yyyy-MM-dd, while the field keeps a "/Date(millis+0800)/" string; the
 * getters hand out that string, and DataUtils.getDate reads it when a picker reopens. Tapping the
 * house field starts SettingPrecinctActivity for a result, and onActivityResult stores the
 * returned id and name. Callers can run ISAllPickDate before reading the values and clearData to
 * reset both text and state.
 */
package com.brirador.wygljava.fragment.maintenanceVisa;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.fragment.BaseFragment;

import java.util.Calendar;

public class MaintenanceVisaSliderViewFragment  extends BaseFragment implements View.OnClickListener{

    private TextView tv_house;
    private TextView tv_startDate;
    private TextView tv_endDate;
    private TextView tv_date_name;
    /**
     * One Calendar is shared by both pickers and is moved only to the tapped field's own date, so
     * an unset field opens on whatever time was last loaded into it.
     */
    private Calendar cal;
    private final int SELECTPRECINCT = 10;

    private final short GetMaterialIDs = 99;

    private String dateFormat = "yyyy-MM-dd";       //日期格式

    /**
     * Null means not chosen; once chosen it holds the wrapped millisecond string, not the
     * displayed text.
     */
    private String startDate =null;
    private String endDate =null;


    private String houseId=null;
    private String houseName ="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maintenance_slider, container, false);
        initView(view);
        return view;
    }

    private void initView( View v){
        tv_house = (TextView) v.findViewById(R.id.tv_house);
        tv_startDate = (TextView) v.findViewById(R.id.tv_startDate);
        tv_endDate = (TextView) v.findViewById(R.id.tv_endDate);
        tv_date_name = (TextView) v.findViewById(R.id.tv_date_name);
        cal = Calendar.getInstance();

        tv_startDate.setOnClickListener(this);
        tv_endDate.setOnClickListener(this);
        tv_house.setOnClickListener(this);

        //初始化默认 日期标题
        tv_date_name.setText("受理时间");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //开始日期
            case R.id.tv_startDate:
                // With no start date set, the picker opens on cal as it stands, which may still
                // hold the end date from an earlier tap.
                if(startDate != null){
                    cal.setTime(DataUtils.getDate(startDate));
                }
                // The end date's millis go in as the fourth argument, or -1 when none is set; the
                // end picker passes the start date as the third, so each chosen date is handed to
                // the other picker.
                new DateTimerPicker().pickDate(getActivity(), cal,-1L,endDate != null ? DataUtils.getDate(endDate).getTime():-1L, new DateTimerPicker.OnSelectedDateListener() {
                    @Override
                    public void onSelected(Calendar selectTime) {
                        tv_startDate.setText(DataUtils.getDateStrFormat(selectTime.getTime(), dateFormat));
                        // This stored form must stay readable by DataUtils.getDate, because the
                        // next tap on either date field parses it again.
                        startDate = "/Date(" + selectTime.getTime().getTime() +"+0800)/";
                    }
                });
                break;
            //结束日期
            case R.id.tv_endDate:
                if(endDate != null){
                    cal.setTime(DataUtils.getDate(endDate));
                }
                new DateTimerPicker().pickDate(getActivity(), cal,startDate != null ? DataUtils.getDate(startDate).getTime():-1L,-1L, new DateTimerPicker.OnSelectedDateListener() {
                    @Override
                    public void onSelected(Calendar selectTime) {
                        tv_endDate.setText(DataUtils.getDateStrFormat(selectTime.getTime(), dateFormat));
                        endDate = "/Date(" + selectTime.getTime().getTime() +"+0800)/";
                    }
                });
                break;
            //房间
            case R.id.tv_house:
                Intent intentSelectRoom = new Intent(getActivity(), SettingPrecinctActivity.class);
                intentSelectRoom.putExtra("isSelectPrecinctDetail", true);
                startActivityForResult(intentSelectRoom, SELECTPRECINCT);
                break;
        }
    }

    public MaintenanceVisaSliderViewFragment() {
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getHouseId() {
        return houseId;
    }

    /**
     * Passes when both dates or neither are set; exactly one set, such as a start date with a null
     * end date, shows a toast and returns false.
     */
    public boolean ISAllPickDate(){
        //判断是否只是选择了 某一天
        if(endDate != null || startDate != null ){
            if(!(startDate != null && endDate != null  )){
                toastShow("开始日期和结束日期必须同时选择或者同时不选",Toast.LENGTH_SHORT);
                return false;
            }
        }
        return true;
    }

    /**
     * 清空数据
     */
    public void clearData(){
        //清空房间
        tv_house.setText("请选择");
        //清空结束时间
        tv_endDate.setText("结束日期");
        //清空开始时间
        tv_startDate.setText("开始日期");

        // Resetting the fields as well as the text makes the getters return null and lets
        // ISAllPickDate pass again.
        endDate = null;
        startDate = null;
        houseId = null;
        houseName =null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for this request is taken; any other result leaves the previous house
        // in place.
        if(requestCode == SELECTPRECINCT && resultCode == 1){
            // ResIDs is kept for getHouseId, while ResNamesDetail is only shown in the field.
            houseId=data.getStringExtra("ResIDs");
            houseName =data.getStringExtra("ResNamesDetail");
            tv_house.setText(houseName);
        }
    }
}
