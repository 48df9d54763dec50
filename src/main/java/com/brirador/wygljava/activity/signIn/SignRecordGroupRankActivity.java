/*
 * Team ranking screen that lists a month's top employees for a department, by average work hours
 * (type 0) or by late arrivals (type 1). The filter state lives in departmentID, departmentPath,
 * selectTime and type. Each kind of change (department picker result, month dialog, radio toggle)
 * goes through its own overload of runRunnableGetCheckRecordRank. Each overload updates one field
 * and then calls the three-argument version that sends the request. onHttpSuccess refills the
 * shared lstRank, rebinds the header and empty state through bindDate, and pushes the current type
 * into the adapter so rows render for that category. Tapping a row opens the personal record
 * screen with the selected month as epoch milliseconds.
 */
package com.brirador.wygljava.activity.signIn;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.colleague.DepartmentSelectActivity;
import com.brirador.wygljava.agent.data.bean.signIn.B_SignIn;
import com.brirador.wygljava.agent.data.entity.signIn.CheckRecordGroupRankListE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.ColorHeadPhotoUtils;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.CircleImageView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.MonthPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.text.StrBuilder;

/**
 * 考勤管理-团队考勤Activity
 */
public class SignRecordGroupRankActivity extends BaseActivity {

    /**
     * Request code for the department picker, matched again in onActivityResult.
     */
    private final int SELECT_DEPARTMENT = 10;

    private HomeTitleBar titleBar;

    private TextView txvDepartment;
    private TextView txvSelectTime;
    private TextView txvInfo;
    private RadioGroup rgType;
    private RadioButton rbType0;
    private RadioButton rbType1;
    private ListView lsvTopUser;
    private LinearLayout lnlNoTopUser;
    private ImageView imvNoTopUser;
    private TextView txvNoTopUser1;
    private TextView txvNoTopUser2;

    private long departmentID;//部门ID
    private String departmentPath;//部门路径
    private Calendar selectTime;//选择的月份
    /**
     * Read by bindDate and the type overload; the adapter keeps its own copy, synced only through
     * notifyDataSetChanged(int).
     */
    private int type;	// 排名类别（0是工时、1是迟到）
    private List<CheckRecordGroupRankListE> lstRank;

    private RankAdapter adp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_sign_record_group_rank);

        initView();
        initData();
    }

    private void initView() {
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("团队排行榜");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        // load view
        txvDepartment = (TextView) findViewById(R.id.txvDepartment);
        txvSelectTime = (TextView) findViewById(R.id.txvSelectTime);
        txvInfo = (TextView) findViewById(R.id.txvInfo);
        rgType = (RadioGroup) findViewById(R.id.rgType);
        rbType0 = (RadioButton) findViewById(R.id.rbType0);
        rbType1 = (RadioButton) findViewById(R.id.rbType1);
        lsvTopUser = (ListView) findViewById(R.id.lsvTopUser);
        lnlNoTopUser = (LinearLayout) findViewById(R.id.lnlNoTopUser);
        imvNoTopUser = (ImageView) findViewById(R.id.imvNoTopUser);
        txvNoTopUser1 = (TextView) findViewById(R.id.txvNoTopUser1);
        txvNoTopUser2 = (TextView) findViewById(R.id.txvNoTopUser2);
    }

    private void initData() {
        // ID 0 with the "部门" placeholder means no department is chosen; onActivityResult maps any
        // non-positive picked ID back to this same placeholder.
        departmentID = 0L;
        departmentPath = "部门";
        // Starts at the current month.
        selectTime = Calendar.getInstance();
        type = 0;

        lstRank = new ArrayList<>();
        // The adapter's initial type matches the field; later changes reach it only through
        // notifyDataSetChanged(int).
        adp = new RankAdapter(this, lstRank, type);
        lsvTopUser.setAdapter(adp);

        // 绑定数据
        bindDate();

        runRunnableGetCheckRecordRank(departmentID, selectTime, type);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 初始化事件
        txvDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignRecordGroupRankActivity.this,
                        DepartmentSelectActivity.class);
                // Lets the picker return without a department selected.
                intent.putExtra("IsAllowNoChoice", true);
                startActivityForResult(intent, SELECT_DEPARTMENT);
            }
        });

        txvSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加载选择时间对话框
                showMonthDialog(selectTime);
            }
        });

        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to the category. An unrecognised ID leaves type
                // unchanged but still triggers a refetch.
                if (checkedId == rbType0.getId()) {
                    type = 0;
                } else if (checkedId == rbType1.getId()) {
                    type = 1;
                }
                // The int overload also swaps the empty-state image and texts before fetching.
                runRunnableGetCheckRecordRank(type);
            }
        });

        lsvTopUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckRecordGroupRankListE mE = lstRank.get(position);

                Intent intent = new Intent(SignRecordGroupRankActivity.this, SignRecordMyActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("HeadPhotoInstance", adp.getColorHeadPhotoUtils());
                intent.putExtras(mBundle);
                intent.putExtra("UserID", mE.UserID);
                intent.putExtra("UserName", mE.UserName);
                intent.putExtra("PhotoID", mE.PhotoID);
                intent.putExtra("DepartmentName", mE.DepartmentName);
                // The month is passed as epoch milliseconds, unlike the count-user screen, which
                // passes a string.
                intent.putExtra("SelectTime", selectTime.getTimeInMillis());
                startActivity(intent);
            }
        });
    }

    /**
     * 获取团队考勤记录
     */
    private void runRunnableGetCheckRecordRank(long departmentID, String departmentPath) {
        // The path is stored now but shown only when bindDate runs after a successful response.
        this.departmentID = departmentID;
        this.departmentPath = departmentPath;
        runRunnableGetCheckRecordRank(departmentID, selectTime, type);
    }

    private void runRunnableGetCheckRecordRank(Calendar selectTime) {
        // Copies the time into the field rather than replacing it. When called from the dialog,
        // the argument is the field itself, so this copy changes nothing.
        this.selectTime.setTime(selectTime.getTime());
        runRunnableGetCheckRecordRank(departmentID, selectTime, type);
    }

    private void runRunnableGetCheckRecordRank(int type) {
        this.type = type;
        // 调整界面
        imvNoTopUser.setImageResource(type == 0 ? R.drawable.signin_record_group_rank_empty_1 : R.drawable.signin_record_group_rank_empty_2);
        txvNoTopUser1.setText(type == 0 ? "发现勤奋的员工" : "看看哪些人经常迟到");
        txvNoTopUser2.setText(type == 0 ? "天才是百分之一的灵感加百分之九十九的勤奋" : "养成准时守时的工作习惯，离成功又进了一步");
        runRunnableGetCheckRecordRank(departmentID, selectTime, type);
    }

    /**
     * Uses its parameters, but every caller passes the current field values.
     */
    private void runRunnableGetCheckRecordRank(long departmentID, Calendar selectTime, int type) {
        showLoadingMessage();

        BaseRequestBean br = new BaseRequestBean();
        B_SignIn bs =  new B_SignIn();
        br.t = bs;
        // The month is sent as a "yyyy-MM" string produced by getSelectDateStr.
        br.Data = bs.getCheckRecordRank(departmentID, getSelectDateStr(selectTime), type);

        mHttpTask.doRequest(br);
    }

    @Override
    public void onHttpSuccess(BaseResponseData res, String appCode) {
        super.onHttpSuccess(res, appCode);
        if (appCode.equals("HR_getCheckRankTop")) {
            List mJA = res.Record;

            lstRank.clear();
            // A null or empty Record leaves lstRank cleared, which makes bindDate show the
            // empty-state panel.
            if(mJA != null && !mJA.isEmpty()) {
                JSONObject item = (JSONObject) mJA.get(0);
                // Only the first record is read; its "TopList" array is parsed into entity
                // objects.
                List<CheckRecordGroupRankListE> lstItems = JSON.parseArray(item.getJSONArray("TopList").toJSONString(), CheckRecordGroupRankListE.class);
                lstRank.addAll(lstItems);
            }
            // The header text reflects a new department or month only after a successful response,
            // since the filter overloads do not call bindDate themselves.
            bindDate();
            // Syncs the adapter's type before redraw, so the rank colours and the late/hours
            // columns match the header.
            adp.notifyDataSetChanged(type);
        }
    }

    private void bindDate() {
        txvDepartment.setText(getDepartmentPathCustomStr(departmentPath));
        txvSelectTime.setText(getSelectDateStr(selectTime));
        StringBuilder sb = new StringBuilder();
        // Calendar.MONTH is zero-based, so 1 is added; January (0) shows as 1.
        sb.append(selectTime.get(Calendar.MONTH) + 1).append("月");
        sb.append(type == 0 ? "平均工时" : "迟到");
        sb.append("Top10员工");
        txvInfo.setText(sb.toString());
        // The empty-state panel is shown exactly when the ranking list has no rows.
        lnlNoTopUser.setVisibility(lstRank.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 格式化部门路径，上级部门高亮显示
     */
    private Spanned getDepartmentPathCustomStr(String departmentPath) {
        // 格式化字符串
        StrBuilder strData = new StrBuilder();
        // Splits on the " > " separator. For "A > B > C", A and B render blue with grey separators
        // and C renders grey; the single-part placeholder renders entirely grey.
        String[] departments = departmentPath.split(" > ");
        for (int i = 0; i < departments.length; i++) {
            if (i < departments.length - 1) {
                strData.append("<font color='#259bed'>").append(departments[i]).append("</font>");
                strData.append("<font color='#666666'>").append(" > ").append("</font>");
            } else {
                strData.append("<font color='#666666'>").append(departments[i]).append("</font>");
            }
        }
        // The assembled font tags are turned into a styled Spanned for the TextView.
        return Html.fromHtml(strData.toString());
    }

    private String getSelectDateStr(Calendar selectTime) {
        // Formats the calendar's date as year and month only; the day is dropped.
        return DataUtils.getDateStrFormat(selectTime.getTime(), "yyyy-MM");
    }

    private void showMonthDialog(final Calendar selectTime) {
        // No date-set listener is given; the chosen value is read from the date picker inside the
        // positive-button handler instead.
        final MonthPickerDialog mpd = new MonthPickerDialog(this, null, selectTime.get(Calendar.YEAR),
                selectTime.get(Calendar.MONTH), selectTime.get(Calendar.DAY_OF_MONTH));
        // Caps the picker at the current moment, so future months cannot be chosen.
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
                // Writes into the shared Calendar in place, then refetches with it.
                selectTime.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                runRunnableGetCheckRecordRank(selectTime);
            }
        });
        mpd.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_DEPARTMENT://部门选择
                if (resultCode == RESULT_OK) {
                    // The picker returns the ID as a string, which is parsed with Long.valueOf
                    // before use.
                    String departmentIDStr = data.getStringExtra("DepartmentID");
                    String departmentNamePath = data.getStringExtra("DepartmentNamePath");

                    long departmentID = Long.valueOf(departmentIDStr);
                    // A non-positive ID (no department chosen) resets the label to the placeholder
                    // and ignores the returned path.
                    departmentNamePath = departmentID > 0 ? departmentNamePath : "部门";
                    runRunnableGetCheckRecordRank(departmentID, departmentNamePath);
                }
                break;
        }
    }

    public class RankAdapter extends ArrayAdapter<CheckRecordGroupRankListE> {

        private Context context;
        private LayoutInflater INFLATER;

        private List<CheckRecordGroupRankListE> lst;
        /**
         * Copy of the activity's category, used only while binding rows; updated through
         * notifyDataSetChanged(int).
         */
        private int type;	// 排名类别（0是工时、1是迟到）
        private ColorHeadPhotoUtils colorHeadPhotoUtils;

        public RankAdapter(Context context, List<CheckRecordGroupRankListE> lst, int type) {
            super(context, 0, lst);
            this.INFLATER = LayoutInflater.from(context);

            this.context = context;
            this.lst = lst;
            this.type = type;
            this.colorHeadPhotoUtils = new ColorHeadPhotoUtils();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckRecordGroupRankListE item = getItem(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_sign_in_record_group_rank, parent, false);

                viewHolder = new ViewHolder();
                convertView.setTag(R.layout.basic_list_item_sign_in_record_group_rank, viewHolder);

                viewHolder.imvPhoto = (CircleImageView) convertView.findViewById(R.id.imvPhoto);
                viewHolder.txvPhoto = (TextView) convertView.findViewById(R.id.txvPhoto);
                viewHolder.txvRank = (TextView) convertView.findViewById(R.id.txvRank);
                viewHolder.txvUserName = (TextView) convertView.findViewById(R.id.txvUserName);
                viewHolder.txvDepartmentName = (TextView) convertView.findViewById(R.id.txvDepartmentName);
                viewHolder.txvComeLateCount = (TextView) convertView.findViewById(R.id.txvComeLateCount);
                viewHolder.txvAverageWorkHour = (TextView) convertView.findViewById(R.id.txvAverageWorkHour);
                viewHolder.viewDivider = convertView.findViewById(R.id.viewDivider);
            } else {
                viewHolder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_sign_in_record_group_rank);
            }

            colorHeadPhotoUtils.setPhoto(item.UserID, item.UserName, item.PhotoID, true,
                    viewHolder.txvPhoto, viewHolder.imvPhoto);
            // Zero-pads single-digit ranks: position 0 shows "01", and position 9 shows "10".
            String rankStr = (position + 1) + "";
            rankStr = rankStr.length() == 1 ? "0" + rankStr : rankStr;
            viewHolder.txvRank.setText(rankStr);
            // The first three ranks are coloured by category (orange for hours, blue for
            // lateness); all other ranks are grey.
            if (position < 3) {
                viewHolder.txvRank.setTextColor(Color.parseColor(type == 0 ? "#ff8400" : "#259bed"));
            } else {
                viewHolder.txvRank.setTextColor(Color.parseColor("#999999"));
            }
            viewHolder.txvUserName.setText(item.UserName);
            viewHolder.txvDepartmentName.setText(item.DepartmentName);
            viewHolder.txvComeLateCount.setText(item.ComeLateCount + "次");
            // The late-count column is hidden in the work-hours ranking.
            viewHolder.txvComeLateCount.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
            // The secondary line shows total hours for type 0 and total late minutes for type 1.
            String averageWorkHourStr = (type == 0 ? "总工时" + item.TotalWorkHour + "小时" : "共迟到" + item.ComeLateTotalMinutes + "分钟");
            viewHolder.txvAverageWorkHour.setText(averageWorkHourStr);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.viewDivider
                    .getLayoutParams();
            // Every row but the last gets a 12dp divider indent. This is reset on each bind
            // because views are recycled.
            layoutParams.leftMargin = Utils.dp2px(context,
                    position < lst.size() - 1 ? 12 : 0);
            viewHolder.viewDivider.setLayoutParams(layoutParams);

            return convertView;
        }

        /**
         * Updates the stored category before redrawing, so getView reads the new type for every
         * row.
         */
        public void notifyDataSetChanged(int type) {
            this.type = type;
            this.notifyDataSetChanged();
        }

        public ColorHeadPhotoUtils getColorHeadPhotoUtils() {
            return colorHeadPhotoUtils;
        }

        private class ViewHolder {
            public CircleImageView imvPhoto;
            public TextView txvPhoto;
            public TextView txvRank;
            public TextView txvUserName;
            public TextView txvDepartmentName;
            public TextView txvComeLateCount;
            public TextView txvAverageWorkHour;
            public View viewDivider;
        }

    }

}
