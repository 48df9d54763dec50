/*
 * Shows a filter panel where the user picks an optional start and end date and a set of goods, and
 * keeps those choices for its host to read through the getters. Tapping a date field opens a date
 * picker seeded with the current value; the other date's milliseconds are passed along, or -1 when
 * unset. Tapping the goods field starts a list activity for a result, and onActivityResult stores
 * the returned IDs and first name. ISAllPickDate checks that the dates are both set or both empty,
 * and clearData resets the labels and all stored values.
 */
package com.brirador.wygljava.fragment.arrears;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.assetsWarehouse.AssetsWarehouseAssetsListActivity;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.fragment.BaseFragment;

import java.util.Calendar;

public class ArrearsSliderViewFragment extends BaseFragment implements View.OnClickListener{
    /**
     * One Calendar is shared by both pickers, so it keeps the last value set until a stored date
     * overwrites it.
     */
    private Calendar cal;
    private TextView tv_startDate;
    private TextView tv_endDate;
    private TextView tv_goods;
    /**
     * Request code for the goods list activity; onActivityResult matches results against this
     * value.
     */
    private final short GetMaterialIDs = 99 ;
    private String dateFormat = "yyyy-MM-dd";
    /**
     * Both dates are kept as "/Date(<millis>+0800)/" strings, not in the display format; null
     * means not chosen.
     */
    private String startDate = null;
    private String endDate = null;
    private String MaterialIDs;
    private String FirstName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_arrears_slider, container, false);
        initView(mView);
        return mView;
    }

    private void initView(View mView) {
        tv_goods = mView.findViewById(R.id.tv_goods);
        tv_startDate = mView.findViewById(R.id.tv_startDate);
        tv_endDate =  mView.findViewById(R.id.tv_endDate);
        cal = Calendar.getInstance();
        tv_startDate.setOnClickListener(this);
        tv_endDate.setOnClickListener(this);
        tv_goods.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_endDate:
                // Seeds the picker with the stored end date; otherwise the calendar keeps whatever
                // it last held.
                if(endDate!=null){
                    cal.setTime(DataUtils.getDate(endDate));
                }
                DateTimerPicker d=new DateTimerPicker();
                // The start date's millis go in the slot where the start picker passes the end
                // date's millis, and -1 is passed when that date is unset.
                d.pickDate(getActivity(), cal, startDate != null ? DataUtils.getDate(startDate).getTime() : -1, -1, new DateTimerPicker.OnSelectedDateListener() {
                    @Override
                    public void onSelected(Calendar selectTime) {
                        tv_endDate.setText(DataUtils.getDateStrFormat(selectTime.getTime(),dateFormat));
                        // The visible text uses dateFormat, but the stored value wraps the raw
                        // millis, e.g. 1000 ms becomes "/Date(1000+0800)/".
                        endDate =  "/Date("+selectTime.getTime().getTime()+"+0800)/";
                    }
                });
                break;
            case R.id.tv_startDate:
                if(startDate!=null){
                    cal.setTime(DataUtils.getDate(startDate));
                }

                DateTimerPicker s=new DateTimerPicker();
                s.pickDate(getActivity(), cal, -1, endDate != null ? DataUtils.getDate(endDate).getTime() : -1, new DateTimerPicker.OnSelectedDateListener() {
                    @Override
                    public void onSelected(Calendar selectTime) {
                        tv_startDate.setText(DataUtils.getDateStrFormat(selectTime.getTime(),dateFormat));
                        startDate =  "/Date("+selectTime.getTime().getTime()+"+0800)/";
                    }
                });
                break;
            case R.id.tv_goods:
                Intent intent=new Intent();
                intent.setClass(getActivity(),
                        AssetsWarehouseAssetsListActivity.class);
                // TYPE 4 is read by the list activity; its meaning is set there.
                intent.putExtra("TYPE",4);
                startActivityForResult(intent, GetMaterialIDs);
                break;
        }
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

    public String getMaterialIDs() {
        return MaterialIDs;
    }

    public void setMaterialIDs(String materialIDs) {
        MaterialIDs = materialIDs;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    /**
     * Returns true when both dates are set or both are null, and false after a toast when only one
     * is set.
     */
    public boolean ISAllPickDate(){

        if(endDate==null&&startDate==null){
            return true;
        }

        if(startDate!=null && endDate!=null){
            return true;
        }

        toastShow("开始日期和结束日期必须同时选择或者同时不选",0);
        return false;
    }

    public void clearData() {
        tv_goods.setText("请选择");
        tv_endDate.setText("结束日期");
        tv_startDate.setText("开始日期");
        // Sets all four values to null, including FirstName, which starts as "", so the getters
        // can return null after a clear.
        startDate =endDate = MaterialIDs = FirstName =null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case GetMaterialIDs:
                // Results are applied only on RESULT_OK; a cancelled pick leaves the earlier
                // selection and label unchanged.
                if(resultCode == getActivity().RESULT_OK){
                    MaterialIDs = data.getStringExtra("RESULT_IDS");
                    FirstName = data.getStringExtra("RESULT_NAME");
                    // The label counts comma-separated IDs, e.g. "12,34,56" with name A gives
                    // "A等3件商品".
                    String[] ids = MaterialIDs.split(",");
                    tv_goods.setText(FirstName +"等"+ids.length+"件商品");
                }
                break;
        }
    }
}
