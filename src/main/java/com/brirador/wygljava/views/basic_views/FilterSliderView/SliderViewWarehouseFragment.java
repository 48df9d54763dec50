/*
 * A filter fragment for warehouse queries that collects a goods selection and two date ranges, a
 * start and end for the main date and a second start and end for the finish date. Tapping a date
 * field opens a picker seeded with any earlier choice and given the other end of the same range;
 * the result is shown as yyyy-MM-dd and stored as a "/Date(millis+0800)/" string. Tapping the
 * goods field starts a selection activity whose ids and first name come back through
 * onActivityResult. The host reads the results through the getters, can check them with
 * ISAllPickDate and reset everything with clearData.
 */
package com.brirador.wygljava.views.basic_views.FilterSliderView;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.warehouse.WarehouseSelectGoodsMainActivity;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.fragment.BaseFragment;

import java.util.Calendar;

public class SliderViewWarehouseFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_goods;
    private TextView tv_startDate, tv_endDate;
    private TextView tv_startDate_finish, tv_endDate_finish;
    private LinearLayout ll_type,ll_store_date_finish;
    private TextView tv_store_date,tv_store_date_finish;
    private Calendar cal;//日期
    /**
     * Request code for the goods selection activity; onActivityResult ignores results carrying any
     * other code.
     */
    private final short GetMaterialIDs = 99;//选择物料的请求码
    private String dateFormat = "yyyy-MM-dd";
    private String MaterialIDs;
    /**
     * The four dates stay null until picked; once set they hold the "/Date(...)/" form that
     * DataUtils.getDate parses back when a picker reopens.
     */
    private String startDate = null;
    private String endDate = null;
    private String startDateFinish = null;
    private String endDateFinish = null;
    private String FirstName = "";
    /**
     * Only read in initView, so setLlTypeIsShow changes the layout only when it is called before
     * the view is created.
     */
    private boolean isShow = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_slider_warehouse, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        tv_goods = (TextView) v.findViewById(R.id.tv_goods);
        tv_startDate = (TextView) v.findViewById(R.id.tv_startDate);
        tv_endDate = (TextView) v.findViewById(R.id.tv_endDate);
        tv_startDate_finish = (TextView) v.findViewById(R.id.tv_startDate_finish);
        tv_endDate_finish = (TextView) v.findViewById(R.id.tv_endDate_finish);
        ll_type = (LinearLayout) v.findViewById(R.id.ll_type);
        tv_store_date = (TextView) v.findViewById(R.id.tv_store_date);
        ll_store_date_finish = (LinearLayout) v.findViewById(R.id.ll_store_date_finish);
        tv_store_date_finish = (TextView) v.findViewById(R.id.tv_store_date_finish);
        if(!isShow) {
            ll_type.setVisibility(View.GONE);
            tv_store_date.setText("时间范围");
        }
        // One Calendar is shared by all four pickers; a field with no prior choice opens on
        // whatever date the last picker left in it.
        cal = Calendar.getInstance();

        tv_startDate.setOnClickListener(this);
        tv_endDate.setOnClickListener(this);
        tv_startDate_finish.setOnClickListener(this);
        tv_endDate_finish.setOnClickListener(this);
        tv_goods.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_endDate:
                // Reopening the end picker starts from the end date chosen before, if any.
                if (endDate != null) {
                    cal.setTime(DataUtils.getDate(endDate));
                }
                DateTimerPicker dateTimerPicker = new DateTimerPicker();
                // The chosen start time in milliseconds goes in the third argument, or -1 when
                // none is set; the start pickers below pass the end time in the fourth argument
                // instead.
                dateTimerPicker.pickDate(getActivity(), cal, startDate != null ? DataUtils.getDate(startDate).getTime() : -1, -1, new DateTimerPicker.OnSelectedDateListener() {
                    @Override
                    public void onSelected(Calendar selectTime) {
                        tv_endDate.setText(DataUtils.getDateStrFormat(selectTime.getTime(), dateFormat));
                        // The picked time is wrapped as text, e.g. 86400000 ms becomes
                        // "/Date(86400000+0800)/".
                        endDate = "/Date(" + selectTime.getTime().getTime() + "+0800)/";
                    }
                });
                break;
            case R.id.tv_endDate_finish:
                if (endDateFinish != null) {
                    cal.setTime(DataUtils.getDate(endDateFinish));
                }
                DateTimerPicker dateTimerPicker_finish = new DateTimerPicker();
                // Same pairing as above, applied to the finish-date range.
                dateTimerPicker_finish.pickDate(getActivity(), cal, startDateFinish != null ? DataUtils.getDate(startDateFinish).getTime() : -1, -1, new DateTimerPicker.OnSelectedDateListener() {
                    @Override
                    public void onSelected(Calendar selectTime) {
                        tv_endDate_finish.setText(DataUtils.getDateStrFormat(selectTime.getTime(), dateFormat));
                        endDateFinish = "/Date(" + selectTime.getTime().getTime() + "+0800)/";
                    }
                });
                break;
            case R.id.tv_startDate:
                if (startDate != null) {
                    cal.setTime(DataUtils.getDate(startDate));
                }
                DateTimerPicker dateTimerPicker2 = new DateTimerPicker();
                dateTimerPicker2.pickDate(getActivity(), cal, -1, endDate != null ? DataUtils.getDate(endDate).getTime() : -1, new DateTimerPicker.OnSelectedDateListener() {
                    @Override
                    public void onSelected(Calendar selectTime) {
                        tv_startDate.setText(DataUtils.getDateStrFormat(selectTime.getTime(), dateFormat));
                        startDate = "/Date(" + selectTime.getTime().getTime() + "+0800)/";
                    }
                });
                break;
            case R.id.tv_startDate_finish:
                if (startDateFinish != null) {
                    cal.setTime(DataUtils.getDate(startDateFinish));
                }
                DateTimerPicker dateTimerPicker3 = new DateTimerPicker();
                dateTimerPicker3.pickDate(getActivity(), cal, -1, endDateFinish != null ? DataUtils.getDate(endDateFinish).getTime() : -1, new DateTimerPicker.OnSelectedDateListener() {
                    @Override
                    public void onSelected(Calendar selectTime) {
                        tv_startDate_finish.setText(DataUtils.getDateStrFormat(selectTime.getTime(), dateFormat));
                        startDateFinish = "/Date(" + selectTime.getTime().getTime() + "+0800)/";
                    }
                });
                break;

            case R.id.tv_goods:

                Intent intent1 = new Intent(getActivity(), WarehouseSelectGoodsMainActivity.class);
                // The chosen ids and name arrive in onActivityResult under this request code.
                startActivityForResult(intent1, GetMaterialIDs);
                break;

        }
    }

    //为false时隐藏类型选择区域，日期标题显示为时间范围
    public void setLlTypeIsShow(boolean isShow) {
        this.isShow = isShow;
    }
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartDateFinish() {
        return startDateFinish;
    }

    public void setStartDateFinish(String startDateFinish) {
        this.startDateFinish = startDateFinish;
    }

    public String getEndDateFinish() {
        return endDateFinish;
    }

    public void setEndDateFinish(String endDateFinish) {
        this.endDateFinish = endDateFinish;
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

    public boolean ISAllPickDate() {
        // With the finish-date row hidden only the first range is checked: both ends set or both
        // empty.
        if (ll_store_date_finish.getVisibility() == View.GONE) {
            if ((endDate == null && startDate == null) ||
                    (startDate != null && endDate != null)) {
                return true;
            } else {
                toastShow("开始日期和结束日期必须同时选择或者同时不选", Toast.LENGTH_SHORT);
                return false;
            }
        } else {
            // Four combinations pass: both ranges empty, both complete, only the first complete,
            // or only the second complete; any range with one end missing shows the toast and
            // returns false.
            if ((endDate == null && startDate == null && endDateFinish == null && startDateFinish == null) ||
                    (endDate != null && startDate != null && endDateFinish != null && startDateFinish != null) ||
                    (endDate != null && startDate != null && endDateFinish == null && startDateFinish == null) ||
                    (endDate == null && startDate == null && endDateFinish != null && startDateFinish != null)

                    ) {
                return true;
            } else {
                toastShow("开始日期和结束日期必须同时选择或者同时不选", Toast.LENGTH_SHORT);
                return false;
            }
        }
    }

    public void clearData() {
        // Labels go back to their placeholder texts and every stored value to null, including
        // FirstName, which starts out as an empty string.
        tv_goods.setText("请选择");
        tv_endDate.setText("结束日期");
        tv_startDate.setText("开始日期");
        tv_endDate_finish.setText("结束日期");
        tv_startDate_finish.setText("开始日期");
        endDate = null;
        startDate = null;
        endDateFinish = null;
        startDateFinish = null;
        MaterialIDs = null;
        FirstName = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GetMaterialIDs) {
            // A cancelled selection leaves the previous ids and label unchanged.
            if (resultCode == getActivity().RESULT_OK) {
                MaterialIDs = data.getStringExtra("RESULT_IDS");
                FirstName = data.getStringExtra("RESULT_NAME");
                // The count is taken from the comma-separated ids, e.g. "12,15,18" with name
                // "Bolt" shows "Bolt等3件商品".
                String[] split = MaterialIDs.split(",");
                tv_goods.setText(FirstName + "等" + split.length + "件商品");
            }
        }
    }
}
