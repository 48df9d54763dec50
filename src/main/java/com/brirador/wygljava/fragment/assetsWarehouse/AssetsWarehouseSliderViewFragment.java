/*
 * Holds the filter state for the asset warehouse slide-out panel: a start and end date picked
 * through DateTimerPicker, plus material IDs and a first item name returned by another screen.
 * Dates are stored as strings of the form /Date(millis+0800)/ and parsed back with
 * DataUtils.getDate each time a picker reopens. Callers read the state through the getters, check
 * ISAllPickDate before using the dates, and reset everything with clearData.
 */
package com.brirador.wygljava.fragment.assetsWarehouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.fragment.BaseFragment;

import java.util.Calendar;

/**
 * 资产仓库-滑动-筛选数据
 */

public class AssetsWarehouseSliderViewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to accept the material selection result.
     */
    private final short GetMaterialIDs = 99;

    /**
     * Shared by both pickers. It is moved to the stored date before a picker opens, and otherwise
     * keeps whatever date it last held.
     */
    private Calendar cal; // 用来装日期的
    private TextView tv_startDate, tv_endDate, tv_goods;
    // 选择日期格式
    private String dateFormat = "yyyy-MM-dd";


    //开始时间
    private String startDate = null;
    //结束时间
    private String endDate = null;

    //获取选中种类的ID
    private String MaterialIDs;
    //第一个商品的名称
    private String FirstName = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_assetswarehouse_slider, container, false);
        initView(fragmentView);
        return fragmentView;
    }

    private void initView(View v) {
        tv_startDate = (TextView) v.findViewById(R.id.tv_startDate);
        tv_endDate = (TextView) v.findViewById(R.id.tv_endDate);

        cal = Calendar.getInstance();

        tv_startDate.setOnClickListener(this);
        tv_endDate.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_startDate://选择开始日期

                if (startDate != null) {
                    cal.setTime(DataUtils.getDate(startDate));
                }
                DateTimerPicker dtp = new DateTimerPicker();
                // The end date's milliseconds go in as this picker's limit, or -1L when no end
                // date is set.
                dtp.pickDate(getActivity(), cal, -1L,
                        endDate != null ? DataUtils.getDate(endDate).getTime() : -1L,
                        new DateTimerPicker.OnSelectedDateListener() {
                            @Override
                            public void onSelected(Calendar time) {
                                tv_startDate.setText(DataUtils.getDateStrFormat(time.getTime(), dateFormat));
                                // The label shows yyyy-MM-dd, while the stored value is the
                                // /Date(millis+0800)/ string that DataUtils.getDate parses on the
                                // next open.
                                startDate = "/Date(" + time.getTime().getTime() + "+0800)/";
                            }
                        });
                break;
            case R.id.tv_endDate://选择结束日期
                if (endDate != null) {
                    cal.setTime(DataUtils.getDate(endDate));
                }
                final DateTimerPicker dtp1 = new DateTimerPicker();
                // Mirrors the start picker: the start date's milliseconds are passed as the limit,
                // or -1L when unset.
                dtp1.pickDate(getActivity(), cal,
                        startDate != null ? DataUtils.getDate(startDate).getTime() : -1L, -1L,
                        new DateTimerPicker.OnSelectedDateListener() {
                            @Override
                            public void onSelected(Calendar time) {
                                tv_endDate.setText(DataUtils.getDateStrFormat(time.getTime(), dateFormat));
                                endDate = "/Date(" + time.getTime().getTime() + "+0800)/";
                            }
                        });
                break;
        }
    }

    /**
     * A value set here must be parseable by DataUtils.getDate, because onClick parses it before
     * opening a picker.
     */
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
     * Returns true when both dates or neither are set. If only one is set, it shows a toast and
     * returns false.
     */
    public boolean ISAllPickDate() {
        if (endDate == null && startDate == null) {
            return true;
        }
        if (startDate != null && endDate != null) {
            return true;
        }

        toastShow("开始日期和结束日期必须同时选择或者同时不选", Toast.LENGTH_SHORT);
        return false;
    }

    /**
     * Restores the placeholder labels and nulls all four fields; FirstName becomes null here, not
     * the "" it starts with.
     */
    public void clearData() {
        tv_endDate.setText("结束日期");
        tv_startDate.setText("开始日期");
        endDate = null;
        startDate = null;
        MaterialIDs = null;
        FirstName = null;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case GetMaterialIDs:
                // Takes RESULT_IDS and RESULT_NAME from the returned intent only on RESULT_OK;
                // other result codes leave the fields unchanged.
                if (getActivity().RESULT_OK == resultCode) {
                    MaterialIDs = data.getStringExtra("RESULT_IDS");
                    FirstName = data.getStringExtra("RESULT_NAME");
                    MaterialIDs.split(",");
                }
                break;
        }


    }
}
