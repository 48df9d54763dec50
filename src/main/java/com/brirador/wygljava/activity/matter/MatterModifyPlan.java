/*
 * Shows one week-plan entry, lets the user edit it, then submits it. onCreate first reads the
 * intent extras in initView. Unless OperationFlag is 2, rundata requests the stored entry, and
 * setData fills the fields and views once the detail response reaches onHttpSuccess. With flag 2,
 * setData instead fills a new entry fixed at status 4 and 100%. onResume wires the save button,
 * seek bar, status picker and the four date rows, and their callbacks write into the shared fields
 * that runCommitData sends in one request. Dates are held as "/Date(millis+0800)/" strings and
 * shown in 年月日 form.
 */
package com.brirador.wygljava.activity.matter;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.matter.BMatterGetWeekPlanDetial;
import com.brirador.wygljava.agent.data.bean.matter.BMatterUpdateAndCreateWeekPlan;
import com.brirador.wygljava.agent.data.entity.matter.WeekPlanE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.Calendar;

/**
 * Implements OnTouchListener only so the two EditText fields can keep touch events away from their
 * parent while they are being touched.
 */
public class MatterModifyPlan extends BaseActivity implements View.OnTouchListener{
    private HomeTitleBar homeTitleBar;
    private TextView create_name ,status ,completion_rate ,plan_start ,plan_end ,plan_start_real ,plan_end_real;
    private RelativeLayout status_RL ,plan_start_RL ,plan_end_RL ,plan_start_real_RL ,plan_end_real_RL;
    private EditText edit ,edit_mark;

    private ImageView img_type;
    private SeekBar seekBar;
    private DatePickerDialog datePickerDialog;
    private Calendar calendar;
    private WeekPlanE weekPlanE;
    /**
     * Starts as an empty instance and is replaced by the record from the detail response; setData
     * reads it only when OperationFlag is not 2.
     */
    BMatterGetWeekPlanDetial bMatterGetWeekPlanDetial = new BMatterGetWeekPlanDetial();

    private AlertDialog dialog;

    /**
     * This and the following fields are the arguments runCommitData passes, in the same order, to
     * getCreateReqData. With OperationFlag 2, ID and PlanningID are never assigned, so they go out
     * as null.
     */
    private Integer ID =null;//实体ID
    Integer PlanningID = null;//周计划ID
    /**
     * 2 means a new entry: the planned-date rows are hidden and no detail is fetched. 3 keeps the
     * title and planned dates read-only.
     */
    Integer OperationFlag = null;//操作标识
    String Topic = null;//题目
    String PercentRate = null;//完成率
    /**
     * Status is a 1-based index into statusTexts and statusPictures. 7 makes a remark mandatory on
     * save, and 4 is forced for a new entry.
     */
    Integer Status = null;//状态
    String BeginDate =null;//计划开始日期
    String EndDate =null;//计划结束日期
    String RealBeginDate =null;//真实开始日期
    String RealEndDate = null;//真实结束日期
    Integer UserID = null;//用户ID
    String Remark = null;//备注

    /**
     * Bounds for the real-start picker. With flag 2 they come from the intent's BeginDate and
     * EndDate. Otherwise setData replaces the minimum with the stored real start, which then
     * anchors the allowed week.
     */
    private String BeginDate_Min = null;
    private String BeginDate_Max = null;

    /**
     * Indexed by Status - 1, so Status 5 picks pause_5.
     */
    private int[] statusPictures = {R.drawable.new_1, R.drawable.continue_2, R.drawable.insert_3, R.drawable.complete_4,
                                    R.drawable.pause_5, R.drawable.delete_6, R.drawable.delay_7, R.drawable.other_8};
    /**
     * The reduced picker list in its own order. Position 3 holds pause_5, which is Status 5, so a
     * position from this list is not Status - 1.
     */
    private int[] pickerPictures = {R.drawable.new_1, R.drawable.continue_2, R.drawable.insert_3, R.drawable.pause_5,
            R.drawable.other_8};
    private String[] statusTexts = {"新建", "续前", "插入", "完成", "待续", "撤销", "延期", "其他"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_matter_modify_weekplan);
        initView();
        //处理页面数据
        if(OperationFlag != 2){
            rundata();
        }else{
            setData();
        }
    }

    void initView(){
        homeTitleBar = (HomeTitleBar)findViewById(R.id.title_lay);
        homeTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        homeTitleBar.setCenterTitle("详情");
        homeTitleBar.setRightBtnVisibleBC(View.VISIBLE);
        homeTitleBar.setRightBtnBCText("保存");
        //得到数据
        Intent intent = getIntent();
        if(intent.hasExtra("WeekPlanE")){
            weekPlanE = (WeekPlanE)intent.getSerializableExtra("WeekPlanE");
        }
        if(intent.hasExtra("OperationFlag")){
            //标识
            OperationFlag = intent.getIntExtra("OperationFlag" ,-1);
        }
        if(intent.hasExtra("BeginDate")){
            // The intent dates do two jobs: they are the initial real start and end, and they are
            // the bounds the real-start picker may not leave.
            BeginDate_Min = RealBeginDate = intent.getStringExtra("BeginDate");
        }
        if(intent.hasExtra("EndDate")){
            BeginDate_Max = RealEndDate = intent.getStringExtra("EndDate");
        }
        if(intent.hasExtra("UserID")){
            UserID = intent.getIntExtra("UserID" ,0);
        }

        //计划标题
        edit = (EditText)findViewById(R.id.edit);
        //备注
        edit_mark = (EditText)findViewById(R.id.edit_mark);
        // Both fields share the onTouch handler, which switches on the view id.
        edit.setOnTouchListener(this);
        edit_mark.setOnTouchListener(this);
        //创建人
        create_name = (TextView)findViewById(R.id.create_name);
        //计划状态
        status = (TextView)findViewById(R.id.status);
        //计划完成率
        completion_rate = (TextView)findViewById(R.id.completion_rate);
        //计划开始日期
        plan_start = (TextView)findViewById(R.id.plan_start);
        //计划结束日期
        plan_end = (TextView)findViewById(R.id.plan_end);
        //真实开始日期
        plan_start_real = (TextView)findViewById(R.id.plan_start_real);
        //真实结束日期
        plan_end_real = (TextView)findViewById(R.id.plan_end_real);
        //点击事件
        status_RL = (RelativeLayout)findViewById(R.id.status_RL);
        plan_start_RL = (RelativeLayout)findViewById(R.id.plan_start_RL);
        plan_end_RL = (RelativeLayout)findViewById(R.id.plan_end_RL);
        plan_start_real_RL = (RelativeLayout)findViewById(R.id.plan_start_real_RL);
        plan_end_real_RL = (RelativeLayout)findViewById(R.id.plan_end_real_RL);
        //img
        img_type = (ImageView)findViewById(R.id.img_type);
        //seekBar
        seekBar = (SeekBar)findViewById(R.id.seekBar);
        // Runs after the extras are read, so the flag is already known here.
        if(OperationFlag == 2){//标识为2时隐藏计划开始时间和计划结束时间
            plan_start_RL.setVisibility(View.GONE);
            plan_end_RL.setVisibility(View.GONE);
        }
    }

    void setData(){
        if(OperationFlag != 2){
            PlanningID = bMatterGetWeekPlanDetial.PlanningID;
            ID = bMatterGetWeekPlanDetial.ID;
            UserID = bMatterGetWeekPlanDetial.UserID;
            //计划标题
            edit.setText(bMatterGetWeekPlanDetial.Topic);
            Topic = bMatterGetWeekPlanDetial.Topic;
            //创建人
            create_name.setText(bMatterGetWeekPlanDetial.CreateUserName);
            //计划开始日期
            plan_start.setText(DataUtils.getDateStrFormat(DataUtils.getDate(bMatterGetWeekPlanDetial.BeginDate), "yyyy年MM月dd日"));
            BeginDate = bMatterGetWeekPlanDetial.BeginDate;

            //计划结束日期
            plan_end.setText(DataUtils.getDateStrFormat(DataUtils.getDate(bMatterGetWeekPlanDetial.EndDate), "yyyy年MM月dd日"));
            EndDate = bMatterGetWeekPlanDetial.EndDate;

            //真实开始日期
            plan_start_real.setText(DataUtils.getDateStrFormat(DataUtils.getDate(bMatterGetWeekPlanDetial.RealBeginDate), "yyyy年MM月dd日"));
            BeginDate_Min = RealBeginDate = bMatterGetWeekPlanDetial.RealBeginDate;

            //真实结束日期
            plan_end_real.setText(DataUtils.getDateStrFormat(DataUtils.getDate(bMatterGetWeekPlanDetial.RealEndDate), "yyyy年MM月dd日"));
            RealEndDate = bMatterGetWeekPlanDetial.RealEndDate;
            //img
            Status = bMatterGetWeekPlanDetial.Status;
            // Out-of-range values fall back to index 0. For example, Status 7 gives index 6, which
            // is "延期", and Status 0 or 9 gives "新建".
            int index = (Status >= 1 && Status <= statusTexts.length ? Status - 1 : 0);
            status.setText(statusTexts[index]);
            // Uses the same clamping rule as the label, so the icon and the text always agree.
            img_type.setImageDrawable(getResources().getDrawable(statusPictures[Status >= 1 && Status <= statusPictures.length ? Status - 1 : 0]));

            //完成率
            completion_rate.setText(bMatterGetWeekPlanDetial.PercentRate +"%");
            PercentRate = bMatterGetWeekPlanDetial.PercentRate;
            // A missing or empty rate shows as 0% and leaves PercentRate as it was read from the
            // record.
            if(bMatterGetWeekPlanDetial.PercentRate == null||bMatterGetWeekPlanDetial.PercentRate.equals("")){
                seekBar.setProgress(0);
                completion_rate.setText("0%");
            }else
                seekBar.setProgress(Integer.valueOf(bMatterGetWeekPlanDetial.PercentRate));

            //备注
            edit_mark.setText(bMatterGetWeekPlanDetial.Remark);
            // Flag 3 greys out the title and makes it non-focusable, so it cannot be edited.
            if(OperationFlag == 3){
                edit.setTextColor(getResources().getColor(R.color.gray));
                edit.setFocusable(false);
            }
        }else{
            // This branch runs inside onCreate, before onResume has registered the seek bar
            // listener. The label and PercentRate are therefore set by hand here.
            Status = 4;
            seekBar.setProgress(100);
            completion_rate.setText("100%");
            PercentRate = "100";
            //真实开始日期
            plan_start_real.setText(DataUtils.getDateStrFormat(DataUtils.getDate(RealBeginDate), "yyyy年MM月dd日"));
            //真实结束日期
            plan_end_real.setText(DataUtils.getDateStrFormat(DataUtils.getDate(RealEndDate), "yyyy年MM月dd日"));

            // A new entry shows the logged-in user's name as its creator.
            create_name.setText(LocalStoreSingleton.getInstance().getUserName());
        }
    }

    private void showDialog(String title){
        // The dialog is shown before its window content is replaced with the custom layout. The
        // message and buttons are then looked up inside that layout.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.a_basic_dialog);
        TextView message = (TextView)dialog.findViewById(R.id.dialog_message);
        ViewGroup group = (ViewGroup)dialog.findViewById(R.id.button_layout);
        message.setText(title);
        Button ok_btn = (Button)dialog.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        Button cancel = (Button)dialog.findViewById(R.id.cancel_btn);
        // The cancel button is hidden, so the dialog has only an acknowledge button.
        cancel.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //提交
        homeTitleBar.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
            @Override
            public void onAction() {
                // Validation order matters: an empty title stops the save before Topic is
                // overwritten.
                if(edit.getText().toString().equals("")){
                    showDialog("         计划标题必填         ");
                    return;
                }
                Topic = edit.getText().toString();
                // A remark is required only when Status is 7. For example, status 7 with an empty
                // remark shows the prompt and sends nothing.
                if(edit_mark.getText().toString().equals("")&&Status == 7){
                    showDialog("        请填写延期原因        ");
                    return;
                }else{
                    Remark = edit_mark.getText().toString();
                }
                // The request carries whatever values the pickers and listeners have left in the
                // shared fields.
                runCommitData();
            }
        });
        //seekBar监听Completion_Rate
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Fires for user drags and for setProgress calls that change the value, so PercentRate
            // always matches the bar.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                completion_rate.setText(progress +"%");
                PercentRate = "" +progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //状态
        status_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MatterModifyPlan.this ,MatterPlanStatusPicker.class);
                // Type 1 asks the picker for the full status list, and type 2 asks for the reduced
                // list used for new entries. The current label is passed along as type_name.
                if(OperationFlag != 2){
                    intent.putExtra("type" ,1);
                }else{
                    intent.putExtra("type" ,2);
                }
                intent.putExtra("type_name" ,status.getText().toString());
                // Request code 1 is the one onActivityResult handles.
                startActivityForResult(intent ,1);
            }
        });

        //计划开始时间
        plan_start_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With flag 3 the planned-date rows ignore taps.
                if(OperationFlag == 3){
                    return;
                }
                showtimePick(plan_start, 0);
            }
        });

        //计划结束时间
        plan_end_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(OperationFlag == 3){
                    return;
                }
                showtimePick(plan_end, 1);
            }
        });

        //真实开始时间
        plan_start_real_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Real dates stay editable for every flag.
                showtimePick(plan_start_real ,2);
            }
        });

        //真实结束时间
        plan_end_real_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showtimePick(plan_end_real ,3);
            }
        });

    }

    void showtimePick(final TextView tv ,final int type){

        // Seeds the dialog with the date currently stored for the chosen type. Types 0 to 3 mean
        // planned start, planned end, real start and real end.
        calendar = Calendar.getInstance();
        if(type == 0){
            calendar.setTime(DataUtils.getDate(BeginDate));
        }
        if(type == 1){
            calendar.setTime(DataUtils.getDate(EndDate));
        }
        if(type == 2){
            calendar.setTime(DataUtils.getDate(RealBeginDate));
        }
        if(type == 3){
            calendar.setTime(DataUtils.getDate(RealEndDate));
        }
        // A null listener is passed because the positive button is replaced further down with one
        // that reads the picker directly.
        datePickerDialog = new DatePickerDialog(this ,null ,calendar.get(Calendar.YEAR) ,calendar.get(Calendar.MONTH)
                ,calendar.get(Calendar.DAY_OF_MONTH));
        if(type == 0){//计划开始时间
            //计算周一-周日
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(DataUtils.getDate(BeginDate));
            //当天是周日时先退一天
            if (calendar1.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                calendar1.add(Calendar.DAY_OF_WEEK, -1);
            }
            //周一
            calendar1.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            Log.d("timebegin" ,DataUtils.getDateStrFormat(calendar1.getTime(), "yyyy年MM月dd日"));
            datePickerDialog.getDatePicker().setMinDate(calendar1.getTime().getTime());
            //周日
            calendar1.add(Calendar.DAY_OF_WEEK, 6);
            Log.d("timeend" ,DataUtils.getDateStrFormat(calendar1.getTime(), "yyyy年MM月dd日"));
            // The maximum is whichever comes first: that week's Sunday or EndDate. So the start
            // can never pass the planned end.
            if(calendar1.getTime().getTime() >= DataUtils.getDate(EndDate).getTime()){
                datePickerDialog.getDatePicker().setMaxDate(DataUtils.getDate(EndDate).getTime()+1);
            }else
                datePickerDialog.getDatePicker().setMaxDate(calendar1.getTime().getTime() + 1);
        }
        if(type == 1){//计划结束时间
            // The planned end may not fall before the planned start. No maximum is set.
            datePickerDialog.getDatePicker().setMinDate(DataUtils.getDate(BeginDate).getTime());
        }

        if(type == 2){//真实开始时间
            // For a new entry, the real start must lie between the intent's BeginDate and the
            // earlier of the intent's EndDate and the current RealEndDate.
            if(OperationFlag == 2){
                datePickerDialog.getDatePicker().setMinDate(DataUtils.getDate(BeginDate_Min).getTime());
                //最大选择范围BeginDateMax  RealEndDate
                if(DataUtils.getDate(BeginDate_Max).getTime()<= DataUtils.getDate(RealEndDate).getTime()) {
                    datePickerDialog.getDatePicker().setMaxDate(DataUtils.getDate(BeginDate_Max).getTime()+1);
                }else
                    datePickerDialog.getDatePicker().setMaxDate(DataUtils.getDate(RealEndDate).getTime()+1);
            }else{
                //周一
                Calendar calendar1 = Calendar.getInstance();
                // For an existing entry, the week is taken from the stored real start. The result
                // is capped by RealEndDate, using the same Sunday handling as the planned start.
                calendar1.setTime(DataUtils.getDate(BeginDate_Min));
                //当天是周日时先退一天
                if (calendar1.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    calendar1.add(Calendar.DAY_OF_WEEK, -1);
                }
                calendar1.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                Log.d("timebegin" ,DataUtils.getDateStrFormat(calendar1.getTime(), "yyyy年MM月dd日"));
                datePickerDialog.getDatePicker().setMinDate(calendar1.getTime().getTime());
                //周日
                calendar1.add(Calendar.DAY_OF_WEEK, 6);
                Log.d("timeend" ,DataUtils.getDateStrFormat(calendar1.getTime(), "yyyy年MM月dd日"));
                if(calendar1.getTime().getTime() >= DataUtils.getDate(RealEndDate).getTime()){
                    datePickerDialog.getDatePicker().setMaxDate(DataUtils.getDate(RealEndDate).getTime()+1);
                }else
                    datePickerDialog.getDatePicker().setMaxDate(calendar1.getTime().getTime() + 1);
            }

        }
        if(type == 3){//真实结束时间
            // The real end may not fall before the real start.
            datePickerDialog.getDatePicker().setMinDate(DataUtils.getDate(RealBeginDate).getTime());
        }
        // The year, month and day are read straight from the picker when 完成 is pressed.
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = datePickerDialog.getDatePicker();
                int year = datePicker.getYear();//年份
                int mon = datePicker.getMonth();//月份
                int day = datePicker.getDayOfMonth();//日
                // DatePicker months are 0-based, so 1 is added for this log text. For example,
                // month 2 logs as 3月.
                String strDate = year + "年" + (mon + 1) + "月" + day + "日";
                Log.d("strDate" ,strDate);
                Calendar ca = Calendar.getInstance();
                // Only the hour, minute and second are zeroed. The milliseconds field keeps
                // whatever Calendar.getInstance held.
                ca.set(year ,mon ,day ,0,0,0);
                if(type == 0){
                    // Stored in the /Date(millis+0800)/ string form that DataUtils.getDate reads
                    // back elsewhere in this class.
                    BeginDate = "/Date(" +ca.getTime().getTime()+"+0800)/";
                }
                if(type == 1){
                    EndDate = "/Date(" +ca.getTime().getTime()+"+0800)/";
                }
                if(type == 2){
                    RealBeginDate = "/Date(" +ca.getTime().getTime()+"+0800)/";
                }
                if(type == 3){
                    RealEndDate = "/Date(" +ca.getTime().getTime()+"+0800)/";
                }
                // The label changes only after confirmation. Dismissing the dialog leaves both the
                // field and the label unchanged.
                tv.setText(DataUtils.getDateStrFormat(ca.getTime(), "yyyy年MM月dd日"));//页面显示格式
            }
        });
        datePickerDialog.show();
    }


    /**
     * 初始化数据
     */
    void rundata(){
        // The loading indicator is not cleared on the detail success path in this class.
        showLoadingMessage();
        BaseRequestBean TBr = new BaseRequestBean<BMatterGetWeekPlanDetial>();
        BMatterGetWeekPlanDetial detial = new BMatterGetWeekPlanDetial();
        TBr.t = detial;
        // Needs weekPlanE from the intent. Only its ID and PlanningID are sent.
        TBr.Data = detial.getReqData(weekPlanE.ID ,weekPlanE.PlanningID);
        mHttpTask.doRequest(TBr);
    }

    //提交计划
    void runCommitData(){
        showLoadingMessage();
        BaseRequestBean TBr = new BaseRequestBean<BMatterUpdateAndCreateWeekPlan>();
        BMatterUpdateAndCreateWeekPlan detial = new BMatterUpdateAndCreateWeekPlan();
        TBr.t = detial;
        // Sends every field, including null ones such as ID for a new entry.
        TBr.Data = detial.getCreateReqData(ID ,PlanningID ,OperationFlag ,Topic ,PercentRate ,Status ,BeginDate ,EndDate
                ,RealBeginDate ,RealEndDate ,UserID ,Remark);
        mHttpTask.doRequest(TBr);
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
    }

    @Override
    public void onHttpSuccess(BaseResponseData ResData, String appCode) {
        super.onHttpSuccess(ResData, appCode);
        // The detail record replaces bMatterGetWeekPlanDetial before setData reads it.
        if(appCode.equals("10051502")){//详情
            bMatterGetWeekPlanDetial = (BMatterGetWeekPlanDetial)ResData.record;
            setData();
        }
        // A successful submit dismisses the loader, shows a toast and closes the screen.
        if(appCode.equals("10051503")){//提交
            dialogDismiss();
            Toast.makeText(MatterModifyPlan.this ,"提交完成" ,Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    @Override
    public void onHttpFailure(BaseResponseData ResData, String appCode) {
        super.onHttpFailure(ResData, appCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent datas) {
        super.onActivityResult(requestCode, resultCode, datas);

        switch (requestCode) {
            case 1:
                // Only result code 2 from the status picker is acted on.
                if (2 == resultCode) {
                    status.setText(datas.getStringExtra("type_name"));
                    // Choosing 完成 moves the bar to 100. The seek bar listener then updates
                    // PercentRate as well.
                    if(datas.getStringExtra("type_name").equals("完成")){
                        seekBar.setProgress(100);
                        completion_rate.setText("100%");
                    }
                    if(OperationFlag != 2){
                        // The full list's position maps directly: position p gives Status p + 1,
                        // so position 6 gives 7.
                        img_type.setImageDrawable(getResources().getDrawable(statusPictures[datas.getIntExtra("type", 0)]));
                        Status = datas.getIntExtra("type" ,0)+1;
                    }else{
                        img_type.setImageDrawable(getResources().getDrawable(pickerPictures[datas.getIntExtra("type", 0)]));
                        // In the reduced list, position and Status differ, so Status is found by
                        // matching the label. For example, 待续 gives 5 and 其他 gives 8.
                        if(datas.getStringExtra("type_name").equals("新建")){
                            Status = 1;
                        }if(datas.getStringExtra("type_name").equals("续前")){
                            Status = 2;
                        }if(datas.getStringExtra("type_name").equals("插入")){
                            Status = 3;
                        }if(datas.getStringExtra("type_name").equals("待续")){
                            Status = 5;
                        }if(datas.getStringExtra("type_name").equals("其他")){
                            Status = 8;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the two text fields take part. Any other view returns false with no effect.
        switch (view.getId()) {
            case R.id.edit:    //计划标题
                // Stops the parent from intercepting while the title is touched, so the field can
                // scroll its own text. Interception is restored on ACTION_UP.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case R.id.edit_mark:   //备注
                break;
            default:
                return false;
        }
        // Both fields reach this block, so the remark field gets the same hold-and-release on its
        // parent.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            view.getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Returns false so the EditText still receives the event and handles focus and the cursor
        // itself.
        return false;
    }
}
