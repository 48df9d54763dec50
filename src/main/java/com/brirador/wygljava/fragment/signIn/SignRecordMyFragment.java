/*
 * Shows one person's attendance for a chosen month: counts of normal days, late arrivals, early
 * leaves and missed punches, plus four lists of the matching records. The person is either the
 * signed-in user taken from SignMainActivity or, when the activity Intent carries a positive
 * UserID extra, that other user, whose header with name, department and photo is then shown. The
 * selected month lives in the Calendar field; runRunnableGetCheckRecord reads it, updates the year
 * and month labels and sends the request. onHttpSuccess turns the reply into a CheckRecordE, and
 * bindData then fills the counters and gives each list a CheckRecordAdapter. The adapter picks its
 * row layout from the type code it is given.
 */
package com.brirador.wygljava.fragment.signIn;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.signIn.SignMainActivity;
import com.brirador.wygljava.agent.data.bean.signIn.B_SignIn;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.signIn.CheckRecordE;
import com.brirador.wygljava.agent.data.entity.signIn.CheckRecordResultListE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.ColorHeadPhotoUtils;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.CircleImageView;
import com.brirador.wygljava.views.basic_views.MonthPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SignRecordMyFragment extends BaseFragment {
    private SignMainActivity signMainActivity;
    private ScrollView scrollView;
    // 选择日期
    private LinearLayout lnlDate;
    private TextView txvYear, txvMonth, txvNormal, tvWorkOvertime, tvAskForLeave, txvComeLate, txvLeftEarly, txvMissing;
    private LinearLayout llWorkOvertime, llAskForLeave;
    // 用户信息
    private RelativeLayout rllUser;
    private CircleImageView imvPhoto;
    private TextView txvPhoto, txvUserName, txvDepartmentName;
    // 记录列表
    private SignRecordListView lsvOutSide, lsvComeLate, lsvLeftEarly, lsvMissing;

    /**
     * Holds the month being viewed; initData resets it to the current time each time it runs, and
     * the pickers overwrite it before reloading.
     */
    private Calendar cal;

    /**
     * Copied from the host activity in onCreateView; userId is replaced by the Intent's UserID
     * when that extra is positive.
     */
    private String userId, userName, DepartmentName, PhotoUrl, Account;
    // 加载列表时区分信息代码
    // 外勤
    private final int OUTSIDE = 10;
    // 迟到
    private final int COMELATE = 11;
    // 早退
    private final int LEFTEARLY = 12;
    // 缺卡
    private final int MISSING = 13;

    /**
     * Kept between replies: onHttpSuccess sets it only for the response codes "-999" and "0000",
     * so any other code leaves the previous result in place.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    /**
     * The same business object serves as the request's t for every month request.
     */
    private B_SignIn bllOn = new B_SignIn();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_record_my, container, false);
        signMainActivity = (SignMainActivity) getActivity();
        userId = signMainActivity.userId;
        userName = signMainActivity.signName;
        DepartmentName = signMainActivity.DepartmentName;
        PhotoUrl = signMainActivity.PhotoUrl;
        Account = signMainActivity.Account;

        initView(view);
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Showing the fragment again reruns initData, which drops any month picked earlier,
            // goes back to the current month or the SelectTime extra, and fetches again.
            initData();
        }
    }

    private void initView(View rootView) {
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        lnlDate = (LinearLayout) rootView.findViewById(R.id.lnlDate);
        txvYear = (TextView) rootView.findViewById(R.id.txvYear);
        txvMonth = (TextView) rootView.findViewById(R.id.txvMonth);
        txvNormal = (TextView) rootView.findViewById(R.id.txvNormal);
        tvWorkOvertime = (TextView) rootView.findViewById(R.id.tv_work_overtime);
        llWorkOvertime = (LinearLayout) rootView.findViewById(R.id.ll_work_overtime);
        tvAskForLeave = (TextView) rootView.findViewById(R.id.tv_ask_for_leave);
        llAskForLeave = (LinearLayout) rootView.findViewById(R.id.ll_ask_for_leave);
        txvComeLate = (TextView) rootView.findViewById(R.id.txvComeLate);
        txvLeftEarly = (TextView) rootView.findViewById(R.id.txvLeftEarly);
        txvMissing = (TextView) rootView.findViewById(R.id.txvMissing);

        rllUser = (RelativeLayout) rootView.findViewById(R.id.rllUser);
        imvPhoto = (CircleImageView) rootView.findViewById(R.id.imvPhoto);
        txvPhoto = (TextView) rootView.findViewById(R.id.txvPhoto);
        txvUserName = (TextView) rootView.findViewById(R.id.txvUserName);
        txvDepartmentName = (TextView) rootView.findViewById(R.id.txvDepartmentName);

        lsvOutSide = (SignRecordListView) rootView.findViewById(R.id.lsvOutSide);
        lsvOutSide.setView(true, true, "外勤");
        lsvOutSide.setVisibility(View.GONE);
        lsvComeLate = (SignRecordListView) rootView.findViewById(R.id.lsvComeLate);
        lsvComeLate.setView(true, true, "迟到");
        lsvComeLate.setVisibility(View.GONE);
        lsvLeftEarly = (SignRecordListView) rootView.findViewById(R.id.lsvLeftEarly);
        lsvLeftEarly.setView(true, true, "早退");
        lsvLeftEarly.setVisibility(View.GONE);
        lsvMissing = (SignRecordListView) rootView.findViewById(R.id.lsvMissing);
        lsvMissing.setView(true, true, "缺卡");
        lsvMissing.setVisibility(View.GONE);
    }

    private void initData() {
        // Scrolls back to the top so a fresh load does not open partway down the previous month's
        // lists.
        scrollView.scrollTo(0, 0);

        // 初始化时间：当前时间
        cal = Calendar.getInstance();

        // 获取传参
        Intent intent = getActivity().getIntent();
        // A missing UserID extra gives 0, which takes the branch for the signed-in user.
        long userID = intent.getLongExtra("UserID", 0);
        String userName = intent.getStringExtra("UserName");
        long photoID = intent.getLongExtra("PhotoID", 0);
        String departmentName = intent.getStringExtra("DepartmentName");
        ColorHeadPhotoUtils headPhotoInstance = (ColorHeadPhotoUtils) intent.getSerializableExtra("HeadPhotoInstance");
        // When present, SelectTime replaces the current time; its fallback value is the current
        // time itself, so it is never left unset.
        if (intent.hasExtra("SelectTime")) {
            // 默认日期
            cal.setTimeInMillis(intent.getLongExtra("SelectTime", cal.getTimeInMillis()));
        }
        // A positive id means another person's record is being viewed, so later requests use that
        // id and the user header is shown.
        if (userID > 0) {
            this.userId = userID + "";
            rllUser.setVisibility(View.VISIBLE);
            txvUserName.setText(userName);
            txvDepartmentName.setText(departmentName);
            // In this branch the HeadPhotoInstance extra must be present, because it is used
            // without a null check.
            headPhotoInstance.setPhoto(userID, userName, photoID, true, txvPhoto, imvPhoto);
        } else {
            // For the signed-in user the header is hidden, but its texts and photo are still
            // filled from the activity's values.
            rllUser.setVisibility(View.GONE);
            txvUserName.setText(this.userName);
            txvDepartmentName.setText(this.DepartmentName);

            ColorHeadPhotoUtils headPhotoUtils = new ColorHeadPhotoUtils();
            // userId must hold a decimal number here, or Long.valueOf throws.
            headPhotoUtils.setPhoto(Long.valueOf(this.userId), this.userName, this.PhotoUrl, txvPhoto, imvPhoto, -1);
        }

        // 加载考勤记录信息（年月默认当天的）
        runRunnableGetCheckRecord();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 选择日期（年月）区域
        lnlDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickMonth();
            }
        });
    }

    /**
     * 加载考勤记录信息
     */
    private void runRunnableGetCheckRecord() {
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the 1 is added for display and for the request: a
        // calendar set in March gives 2 and sends 3.
        int month = cal.get(Calendar.MONTH) + 1;

        // 年月
        txvYear.setText(year + "年");
        txvMonth.setText(month + "");

        // The loading message goes up before the request; it is expected to close in the shared
        // HTTP handling of BaseFragment.
        showLoadingMessage();
        BaseRequestBean baseRequestBean = new BaseRequestBean<>();
        baseRequestBean.t = bllOn;
        baseRequestBean.Data = bllOn.getCheckRecord(userId, year, month, Account);
        mHttpTask.doRequest(baseRequestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String methodName) {
        super.onHttpSuccess(responseData, methodName);
        // The response code must not be null, since equals is called on it directly.
        if (responseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        }
        // A failure code (-999) shows the error summary as a toast and stops, so nothing on screen
        // changes for that reply.
        if (rc.Code <= 0) {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            return;
        }
        if (methodName.equals("HR_getMyWork")) {// 根据日期获取记录信息
            List lst = responseData.Record;
            CheckRecordE checkRecord = null;
            // An empty or missing record list binds a blank CheckRecordE, so the counters show its
            // default values and the four lists are hidden.
            if (lst == null || lst.isEmpty()) {
                checkRecord = new CheckRecordE();
            } else {
                // Only the first element is used, and it must be a fastjson JSONObject; it is
                // written back to JSON text and parsed into CheckRecordE.
                JSONObject remind = (JSONObject) lst.get(0);
                checkRecord = JSON.parseObject(remind.toJSONString(), CheckRecordE.class);
            }
            bindData(checkRecord);
        }
    }

    /**
     * 绑定数据到界面
     */
    private void bindData(CheckRecordE checkRecord) {
        // 正常考勤天数
        txvNormal.setText(checkRecord.Normal + "");
        // 指定包名的App不显示加班、请假部分
        if (!GlobalApplication.getInstance().isPackageYaZhuShou(getActivity())) {
            // Visibility is set in both branches so each reload leaves both sections in the right
            // state.
            llWorkOvertime.setVisibility(View.VISIBLE);
            // 加班时长
            tvWorkOvertime.setText(checkRecord.OverTime + "");
            llAskForLeave.setVisibility(View.VISIBLE);
            // 请假天数
            tvAskForLeave.setText(checkRecord.DaysOff + "");
        } else {
            // When the package check returns true, the overtime and leave sections are hidden and
            // their values are not written.
            llWorkOvertime.setVisibility(View.GONE);
            llAskForLeave.setVisibility(View.GONE);
        }
        // 迟到次数
        txvComeLate.setText(checkRecord.ComeLate + "");
        // 早退次数
        txvLeftEarly.setText(checkRecord.LeftEarly + "");
        // 缺卡次数
        txvMissing.setText(checkRecord.Missing + "");

        // Each list is bound with its own type code, which decides how its rows show address, time
        // difference or expected work time.
        bindListView(checkRecord.Outside, lsvOutSide, OUTSIDE);
        bindListView(checkRecord.ComeLateList, lsvComeLate, COMELATE);
        bindListView(checkRecord.LeftEarlyList, lsvLeftEarly, LEFTEARLY);
        bindListView(checkRecord.MissingList, lsvMissing, MISSING);

        // Scrolls back up after the lists have changed height, so the new month is seen from the
        // top.
        scrollView.scrollTo(0, 0);
    }

    /**
     * 加载考勤结果列表
     */
    private void bindListView(ArrayList<CheckRecordResultListE> lst, SignRecordListView lsv, int type) {
        // A list is shown only when it has at least one item; each reload builds a new adapter
        // instead of updating the old one.
        if (lst != null && !lst.isEmpty() && lst.size() > 0) {
            lsv.setAdapter(new CheckRecordAdapter(getActivity(), lst, type));
            lsv.setVisibility(View.VISIBLE);
        } else {
            lsv.setVisibility(View.GONE);
        }
    }

    // 选择年月
    private void pickMonth() {
        // 当前时间
        long minTimeMillis = Calendar.getInstance().getTimeInMillis();
        // The current time is passed as both the first and the third time argument; the value
        // picked arrives in onDateSet as epoch milliseconds.
        DateTimerWheelPicker.showMonthPicker(getActivity(), "考勤日期", minTimeMillis, 0, minTimeMillis, new OnDateSetListener() {

            @Override
            public void onDateSet(TimePickerDialog timePickerDialog, long millSeconds) {
                try {
                    Date date = new Date(millSeconds);
                    // Only the year and month of this moment matter, because
                    // runRunnableGetCheckRecord reads just those two fields from cal.
                    cal.setTime(date);
                    // 加载考勤记录信息
                    runRunnableGetCheckRecord();
                } catch (Exception e) {
                    // Any failure while reloading is only printed, so the screen keeps showing the
                    // previous month.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取日期
     */
    private void showMonthDialog() {
        // Opens on the date held in cal; Calendar.MONTH and DatePicker both count months from 0,
        // so no shift is needed in either direction.
        final MonthPickerDialog mpd = new MonthPickerDialog(getActivity(), null, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

        // 最大可选为当天（不能选择之后的）
        mpd.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        mpd.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mpd.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DatePicker datePicker = mpd.getDatePicker();
                // The picked year, month and day are copied into cal before reloading, and the
                // reload reads the year and month back out of cal.
                cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

                // 加载考勤记录信息
                runRunnableGetCheckRecord();
            }
        });
        mpd.show();
    }

    // 考勤信息列表Adapter
    public class CheckRecordAdapter extends ArrayAdapter<CheckRecordResultListE> {
        private LayoutInflater INFLATER;
        private Context context;
        private int type;

        /**
         * The resource id 0 is never used for inflating, because getView inflates its own row
         * layout.
         */
        public CheckRecordAdapter(Context context, List<CheckRecordResultListE> lst, int type) {
            super(context, 0, lst);
            INFLATER = LayoutInflater.from(context);
            this.context = context;
            this.type = type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final CheckRecordResultListE item = getItem(position);
            // Rows are reused: the holder is stored under the layout id as a tag key, so a
            // recycled view only needs its texts and visibility reset.
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_sign_in_record_result, parent, false);
                holder = new ViewHolder();
                convertView.setTag(R.layout.basic_list_item_sign_in_record_result, holder);
                holder.txvCheckDate = (TextView) convertView.findViewById(R.id.txvCheckDate);
                holder.rllCheckAddress = (RelativeLayout) convertView.findViewById(R.id.rllCheckAddress);
                holder.txvCheckAddress = (TextView) convertView.findViewById(R.id.txvCheckAddress);
                holder.txvCheckResult = (TextView) convertView.findViewById(R.id.txvCheckResult);
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_sign_in_record_result);
            }

            // Every branch sets the visibility of both the address block and the result text,
            // because a recycled row may come from another type.
            switch (type) {
                case OUTSIDE:// 外勤
                    holder.rllCheckAddress.setVisibility(View.VISIBLE);
                    holder.txvCheckAddress.setText(item.CheckAddress);
                    holder.txvCheckResult.setVisibility(View.GONE);
                    // 日期
                    holder.txvCheckDate.setText(getCheckDateStr(item.CheckTime));
                    break;
                case COMELATE:// 迟到
                    holder.rllCheckAddress.setVisibility(View.GONE);
                    holder.txvCheckResult.setVisibility(View.VISIBLE);
                    // The difference is between the expected WorkTime and the actual punch time
                    // reduced to HH:mm; the third argument is true for lateness and false for
                    // leaving early.
                    holder.txvCheckResult.setText("迟到" + DataUtils.getTimeDiff(item.WorkTime, DataUtils.getDateTimeFormatCustom(item.CheckTime, "HH:mm"), true, false));
                    // 日期
                    holder.txvCheckDate.setText(getCheckDateStr(item.CheckTime));
                    break;
                case LEFTEARLY:// 早退
                    holder.rllCheckAddress.setVisibility(View.GONE);
                    holder.txvCheckResult.setVisibility(View.VISIBLE);
                    holder.txvCheckResult.setText("早退" + DataUtils.getTimeDiff(item.WorkTime, DataUtils.getDateTimeFormatCustom(item.CheckTime, "HH:mm"), false, false));
                    // 日期
                    holder.txvCheckDate.setText(getCheckDateStr(item.CheckTime));
                    break;
                case MISSING:// 缺卡
                // Missed punches have no punch time, so this branch also serves any unknown type
                // code.
                default:
                    holder.rllCheckAddress.setVisibility(View.GONE);
                    holder.txvCheckResult.setVisibility(View.GONE);
                    // Builds the expected punch moment by joining the short form of CheckDate with
                    // WorkTime and parsing it as "yyyy-MM-dd HH:mm"; the result must not be null,
                    // because getTime is called on it.
                    Date date = DataUtils.getDate(DataUtils.getDateTimeFormatShort(item.CheckDate) + " " + item.WorkTime, "yyyy-MM-dd HH:mm");
                    // The moment is passed on as an epoch-millisecond string, the same kind of
                    // value the other branches pass from CheckTime.
                    holder.txvCheckDate.setText(getCheckDateStr(date.getTime() + ""));
                    break;
            }
            return convertView;
        }

        /**
         * 日期（星期）
         */
        private String getCheckDateStr(String checkDate) {
            // Every space in the formatted date-time is replaced by the weekday label, so a value
            // with one space between date and time becomes date（星期…）time.
            return DataUtils.getDateTimeFormatNormal(checkDate).replace(" ", "（" + "星期" + DataUtils.getWeekDay(DataUtils.getDate(checkDate)) + "）");
        }

        private class ViewHolder {
            // 考勤日期时间
            public TextView txvCheckDate;
            // 外勤才显示的考勤地址
            public RelativeLayout rllCheckAddress;
            public TextView txvCheckAddress;
            // 打卡时间、其他考勤记录相关信息
            public TextView txvCheckResult;
        }
    }
}
