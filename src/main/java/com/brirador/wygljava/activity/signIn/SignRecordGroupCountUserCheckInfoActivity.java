/*
 * Shows one user's attendance for a single day: a header with photo, name, department, weekday,
 * date and shift, followed by the list of clock records. initData reads UserID, SelectTime and a
 * ColorHeadPhotoUtils instance from the intent and requests that day's data. onHttpSuccess parses
 * the first record of the HR_getCheckOfDay reply into CheckRecordGroupCountUserCheckInfoE and
 * replaces a null record list with an empty one. bindData then fills the header and attaches
 * CheckInfoAdapter. The adapter builds each row's time, location and result from the CheckInfoE
 * fields InOff, LocationType, CheckResult and WorkTime.
 */
package com.brirador.wygljava.activity.signIn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.signIn.B_SignIn;
import com.brirador.wygljava.agent.data.entity.signIn.CheckInfoE;
import com.brirador.wygljava.agent.data.entity.signIn.CheckRecordGroupCountUserCheckInfoE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.ColorHeadPhotoUtils;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.CircleImageView;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤详情
 */
public class SignRecordGroupCountUserCheckInfoActivity extends BaseActivity {

    private HomeTitleBar titleBar;

    private CircleImageView imvPhoto; // 头像

    private TextView txvPhoto; // 头像文字

    private TextView txvUserName; // 姓名

    private TextView txvDepartmentName; // 部门

    private TextView txvSelectTime; // 时间

    private TextView txvWorkTimeInfo; // 班次

    private FullSizeListView lsvCheckInfo; // 打卡记录

    private TextView txvNoCheckInfo; // 没有考勤记录

    /**
     * Falls back to 0 when the intent has no "UserID" extra, and that value is sent in the
     * request.
     */
    private long userID;
    private String selectTime; // 选择时间
    private CheckRecordGroupCountUserCheckInfoE info;
    private ColorHeadPhotoUtils colorHeadPhotoUtils; // 头像

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_sign_record_group_count_user_check_info);

        initView();
        initData();
    }

    private void initView() {
        titleBar = (HomeTitleBar) this.findViewById(R.id.titleBar);
        titleBar.setCenterTitle("考勤详情");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        imvPhoto = (CircleImageView) findViewById(R.id.imvPhoto);
        txvPhoto = (TextView) findViewById(R.id.txvPhoto);
        txvUserName = (TextView) findViewById(R.id.txvUserName);
        txvDepartmentName = (TextView) findViewById(R.id.txvDepartmentName);
        txvSelectTime = (TextView) findViewById(R.id.txvSelectTime);
        txvWorkTimeInfo = (TextView) findViewById(R.id.txvWorkTimeInfo);
        lsvCheckInfo = (FullSizeListView) findViewById(R.id.lsvCheckInfo);
        txvNoCheckInfo = (TextView) findViewById(R.id.txvNoCheckInfo);
    }

    private void initData() {
        Intent intent = getIntent();
        this.userID = intent.getLongExtra("UserID", 0);
        this.selectTime = intent.getStringExtra("SelectTime");
        // bindData calls setPhoto on this object, so the caller has to pass it as the
        // "HeadPhotoInstance" serializable extra.
        this.colorHeadPhotoUtils = (ColorHeadPhotoUtils) intent.getSerializableExtra("HeadPhotoInstance");
        runRunnableGetCheckRecordGroupCountUserCheckInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void runRunnableGetCheckRecordGroupCountUserCheckInfo() {// 用户打卡信息
        showLoadingMessage();

        BaseRequestBean baseRequestBean = new BaseRequestBean();
        B_SignIn signIn = new B_SignIn();
        baseRequestBean.t = signIn;
        // selectTime goes to the request as given, and bindData later parses it with the pattern
        // yyyy-MM-dd to get the weekday.
        baseRequestBean.Data = signIn.getCheckRecordGroupCountUserCheckInfo(this.userID, this.selectTime);
        mHttpTask.doRequest(baseRequestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode)
    {
        super.onHttpSuccess(responseData, appCode);

        if (appCode.equals("HR_getCheckOfDay")) { // 用户打卡信息
            List data = responseData.Record;
            if (data != null && data.isEmpty() == false) {
                // The first record is cast to a fastjson JSONObject, serialized back to text and
                // parsed into the entity. A null ClockRecordList becomes an empty list so that
                // bindData can call isEmpty and the adapter gets a real list.
                info = JSON.parseObject(((JSONObject) data.get(0)).toJSONString(), CheckRecordGroupCountUserCheckInfoE.class);
                if(info.ClockRecordList == null)
                    info.ClockRecordList = new ArrayList<>();
            }
            // This also runs for an empty reply. Then info stays null, bindData returns at once
            // and the screen is left unfilled.
            bindData();
        }
    }

    private void bindData() {
        if(info == null)
            return;

        // 头像
        colorHeadPhotoUtils.setPhoto(this.info.UserID, this.info.UserName, this.info.PhotoID, true, txvPhoto, imvPhoto);

        txvUserName.setText(this.info.UserName);
        txvDepartmentName.setText(this.info.DepartmentName);
        // The header is 星期, then the weekday that DataUtils.getWeekDay gives for the parsed date,
        // then two spaces, then the raw selectTime text.
        txvSelectTime.setText(new StringBuilder().append("星期")
                .append(DataUtils.getWeekDay(DataUtils.getDate(this.selectTime, "yyyy-MM-dd")))
                .append("  ")
                .append(this.selectTime));
        txvWorkTimeInfo.setText("班次:  " + info.WorkTimeInfo);

        // The "no records" label shows only for an empty list. The adapter is still set, and with
        // no rows it draws nothing.
        txvNoCheckInfo.setVisibility(info.ClockRecordList.isEmpty()?View.VISIBLE:View.GONE);
        CheckInfoAdapter checkInfoAdapter = new CheckInfoAdapter(this, info.ClockRecordList);
        lsvCheckInfo.setAdapter(checkInfoAdapter);
    }

    /**
     * Adapts the day's clock records to list rows. Rows are reused by the list, so getView sets
     * every view on each call and keeps a ViewHolder so that findViewById runs only when a row is
     * first inflated.
     */
    public class CheckInfoAdapter extends ArrayAdapter<CheckInfoE> { // 打卡记录
        private List<CheckInfoE> lst;
        private LayoutInflater INFLATER;
        private Context context;

        public CheckInfoAdapter(Context context, List<CheckInfoE> objects) {
            super(context, 0, objects);
            INFLATER = LayoutInflater.from(context);
            this.context = context;
            this.lst = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is stored as a keyed tag under the row layout's resource ID, and the same
            // key reads it back when a row is reused.
            ViewHolder viewHolder = null;
            final CheckInfoE item = getItem(position);
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_sign_in_record_group_user_check_info, parent, false);
                viewHolder = new ViewHolder();
                convertView.setTag(R.layout.basic_list_item_sign_in_record_group_user_check_info, viewHolder);
                viewHolder.txvCheckTime = (TextView) convertView.findViewById(R.id.txvCheckTime);
                viewHolder.txvInOff = (TextView) convertView.findViewById(R.id.txvInOff);
                viewHolder.txvCheckResult = (TextView) convertView.findViewById(R.id.txvCheckResult);

                viewHolder.imvLocationType = (ImageView) convertView.findViewById(R.id.imvLocationType);
                viewHolder.txvCheckAddressOrWifiSsid = (TextView) convertView.findViewById(R.id.txvCheckAddressOrWifiSsid);
            } else {
                viewHolder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_sign_in_record_group_user_check_info);
            }

            // Clock time is shown as hours and minutes. The missing-clock branch below overwrites
            // it.
            viewHolder.txvCheckTime.setText(
                    DataUtils.getDateTimeFormatCustom(item.CheckTime, "HH:mm")
            );

            // An InOff of 1 shows 上班打卡. Any other value shows 下班打卡.
            viewHolder.txvInOff.setText(
                    new StringBuilder().append(item.InOff == 1?"上":"下").append("班打卡").toString()
            );
            // A LocationType of 1 shows the wifi icon and the SSID. Every other type, including 3
            // (外勤), shows the place icon and the address.
            if(item.LocationType == 1){
                viewHolder.imvLocationType.setImageResource(R.drawable.signin_wifi_1);
                viewHolder.txvCheckAddressOrWifiSsid.setText(item.WifiSsid);
            }else {
                viewHolder.imvLocationType.setImageResource(R.drawable.signin_place_1);
                viewHolder.txvCheckAddressOrWifiSsid.setText(item.CheckAddress);
            }

            // Orange is reset on every row and only a normal, non-外勤 clock turns it black. Without
            // the reset, a reused row could keep black for a late or missing entry.
            viewHolder.txvCheckResult.setTextColor(Color.parseColor("#ec9141"));
            if(item.CheckResult == 0){ // 正常打卡
                if(item.LocationType == 3) {//外勤
                    viewHolder.txvCheckResult.setText("外勤");
                }else {
                    viewHolder.txvCheckResult.setText("正常打卡");
                    viewHolder.txvCheckResult.setTextColor(Color.BLACK);
                }

            }else if(item.CheckResult == 3){ // 缺卡
                viewHolder.txvCheckTime.setText("无");
                viewHolder.imvLocationType.setImageResource(R.drawable.signin_place_1);
                viewHolder.txvCheckAddressOrWifiSsid.setText("无");
                viewHolder.txvCheckResult.setText("缺卡");
            }else { // 迟到 / 早退
                StringBuilder sb = new StringBuilder();
                if(item.LocationType == 3) {//外勤
                    sb.append("外勤、");
                }
                sb.append(
                                (item.CheckResult == 1)?"迟到":"早退"
                        )
                        .append(
                                DataUtils.getTimeDiff(
                                        item.WorkTime,
                                        DataUtils.getDateTimeFormatCustom(item.CheckTime, "HH:mm"),
                                        item.CheckResult == 1, // 迟到
                                        true
                                )
                        );
                viewHolder.txvCheckResult.setText(sb);
            }

            return convertView;
        }

        /**
         * Holds the five child views of one row, found once when the row is inflated and reused
         * while the row is recycled.
         */
        private class ViewHolder {
            public TextView txvCheckTime; // 打卡时间
            public TextView txvInOff; // 上下班打卡
            public TextView txvCheckResult; // 打卡结果

            public ImageView imvLocationType; // 打卡方式图标
            public TextView txvCheckAddressOrWifiSsid; // 打卡地址或wifi名称
        }
    }
}
