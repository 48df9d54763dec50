/*
 * Shows one arrears reminder letter across three swipeable tabs: a follow-up form, the reminder
 * records and the arrears records. onCreate builds the pages, then loads three parameter
 * dictionaries for the form pickers and requests the letter detail. Every reply comes back through
 * onHttpSuccess, which picks a branch by API code, fills the shared list fields and refreshes
 * their adapters. Attachment lookups for reminder records run one at a time through the handler
 * and isMpos. Submitting checks the visible fields and hands off to the upload base class.
 * Upload_GetFileList reads the arrearsSucc that Upload_Do stores, so it must run after Upload_Do.
 */
package com.brirador.wygljava.activity.arrears;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.adapter.ArrearsRecordAdapter;
import com.brirador.wygljava.adapter.BasicPagerAdapter;
import com.brirador.wygljava.adapter.DelayRecordAdapter;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.arrears.ArrearsAbout;
import com.brirador.wygljava.agent.data.bean.maintain.MaintainBean;
import com.brirador.wygljava.agent.data.entity.arrears.ArrearsDelayItemE;
import com.brirador.wygljava.agent.data.entity.arrears.ArrearsRecordDataWithMaterial;
import com.brirador.wygljava.agent.data.entity.arrears.ArrearsRecordItemE;
import com.brirador.wygljava.agent.data.entity.arrears.ArrearsSucc;
import com.brirador.wygljava.agent.data.entity.common.KeyValueE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

//欠费催缴详情
public class ArrearsDetailActivity extends BaseActivityUpload {

    /**
     * Linked to vpPager in initView; selecting a tab also reloads data once the onResume listener
     * is attached.
     */
    @BindView(R.id.tlTab)
    TabLayout tlTab;
    @BindView(R.id.vpPager)
    ViewPager vpPager;
    @BindView(R.id.txvTopTitle)
    TextView txvTopTitle;

    /**
     * The three tab pages, in the same order as mTitles: follow-up form, reminder records, arrears
     * records.
     */
    private View view;
    private View view1;
    private View view2;
    /**
     * Free-text follow-up notes, trimmed before they are sent.
     */
    private EditText et_content;
    private TextView tv_arrears;
    private TextView tv_customer_name;
    private TextView tv_customer_type;
    private TextView tv_house_name;
    private TextView tv_mobile_phone;
    private ImageView iv_phone;
    private LinearLayout lylt_user;
    private TextView tv_user;
    /**
     * The clickable rows open pickers, and the TextViews next to them show the chosen labels.
     * Submit checks those labels for emptiness, not the numeric fields.
     */
    private LinearLayout lylt_progress_status;
    private LinearLayout lylt_reminder_result;
    private LinearLayout lylt_reject_reason;
    private TextView tv_reject_reason;
    private TextView tv_reminder_result;
    private TextView tv_progress_status;
    private LinearLayout lylt_follow_date;
    private TextView tv_follow_date;
    private Button btn_post;

    //催缴跟进Tab页展示图片
    private MediaTakerGridView mediaTakerGridView;
    /**
     * Holds the photos picked in the grid; its file names become the PhotoE entries in
     * Upload_GetFileList.
     */
    private GridImageAdapter mPhotoAdapter;

    //催缴记录
    private PullToRefreshListView rv_arrears_record;
    private TextView empty_txt;
    /**
     * Built over dataRecord. That list is only cleared and refilled in place and never reassigned,
     * so notifyDataSetChanged is enough to refresh the adapter.
     */
    private ArrearsRecordAdapter recordAdapter;

    //欠费记录
    private PullToRefreshListView rv_delay_record;
    private TextView empty_txt_delay;
    /**
     * Built over dataDelay in the same way as recordAdapter.
     */
    private DelayRecordAdapter delayAdapter;

    /**
     * Kept between picks and passed to the date picker on each open.
     */
    private Calendar cal;
    /**
     * Read from the intent; when true, the reminder record tab is selected on open.
     */
    private boolean isRecord;

    //催缴提交返回数据
    private ArrearsSucc arrearsSucc;

    //选择跟进人返回RequestCode
    private final int SELECT_CORRECTION_USER = 2;
    //照片类型
    private final short FILE_KIND = 110;

    //streTab标题
    private String[] mTitles = new String[]{"催缴跟进", "催缴记录", "欠费记录"};
    //streTab内容列表
    private List<View> mList = new ArrayList<View>();

    /**
     * Parsed detail items. Only index 0 feeds the header, the phone number and dataRecord.
     */
    private List<ArrearsRecordItemE> dataArrears = new ArrayList<>();
    private List<ArrearsDelayItemE> dataDelay = new ArrayList<>();
    /**
     * Reminder records of the first detail item. A record's position is also the message code the
     * handler uses to fetch its attachments.
     */
    private List<ArrearsRecordDataWithMaterial> dataRecord = new ArrayList<>();
    /**
     * Each dictionary is a KeyValueE list plus a String array of its labels in the same order. A
     * dialog index i therefore maps to the Key at i. The arrays stay null until their dictionary
     * reply arrives.
     */
    private List<KeyValueE> stageAttr = new ArrayList<>();
    private String[] stageAttr1;
    private List<KeyValueE> resultAttr = new ArrayList<>();
    private String[] resultAttr1;
    private List<KeyValueE> reasonAttr = new ArrayList<>();
    private String[] reasonAttr1;
    //业务参数
    private long ChargeReminderLetterID;
    /**
     * Set from the chosen dictionary Key through Integer.valueOf, which throws
     * NumberFormatException if a key is not numeric.
     */
    private int ProgressStatus; //催缴阶段
    private int ReminderResult; //催缴结果
    /**
     * 0 means no follow-up user. It is reset to 0 when the follow-up row is hidden.
     */
    private long DealUserID;
    private String dateFormat = "yyyy-MM-dd";
    private int RejectResultType; //拒缴原因
    /**
     * Reused for every reply. Code is only reassigned in the three matched cases, so in any other
     * case the value from the previous reply decides.
     */
    private ReturnCodeE rc = new ReturnCodeE();

    /**
     * A message's what is a record index. The loop matches it to a position in dataRecord and
     * requests that record's files. A what equal to dataRecord.size() matches no index, so nothing
     * is sent and the chain ends.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //按位置请求对应催缴记录的附件信息
            for (int i = 0; i < dataRecord.size(); i++) {
                if (msg.what == i) {
                    getFileInfoByCode(dataRecord.get(i).FileID);
                }
            }
        }
    };

    /**
     * Index of the reminder record whose attachment reply is awaited. The 5203 branch sets it, and
     * the 9902 branch moves it forward.
     */
    private int isMpos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData selects a tab and sets up the photo
        // grid that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrears_detail);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    /**
     * The three dictionary requests go out before the detail request. Their replies arrive
     * asynchronously, so the pickers may still be empty right after opening.
     */
    private void initData() {
        runGetFilter();
        if (getIntent().hasExtra("isRecord")) {
            isRecord = getIntent().getBooleanExtra("isRecord", false);
        }
        if (getIntent().hasExtra("ChargeReminderLetterID")) {
            ChargeReminderLetterID = getIntent().getLongExtra("ChargeReminderLetterID", 0);
        }
        // The tab listener that reloads data is attached later in onResume, so this only switches
        // the page. The request below loads the data.
        if (isRecord) {
            tlTab.getTabAt(1).select();
        }
        initFileView();
        runGetRecordList(true);
    }

    /**
     * Inflates the three pages without a parent, so the pager adapter attaches them. Their order
     * in mList sets the tab positions that the tab listener switches on.
     */
    private void initView() {
        txvTopTitle.setText("欠费催缴");
        cal = Calendar.getInstance();

        view = LayoutInflater.from(this).inflate(R.layout.view_arrears_follow, null);
        view1 = LayoutInflater.from(this).inflate(R.layout.view_arrears_record, null);
        view2 = LayoutInflater.from(this).inflate(R.layout.view_delay_record, null);
        mList.add(view);
        mList.add(view1);
        mList.add(view2);

        //给ViewPager设置适配器
        vpPager.setAdapter(new BasicPagerAdapter(mList, mTitles));
        //将TabLayout和ViewPager关联起来
        tlTab.setupWithViewPager(vpPager);
        //设置页面显示个数
        vpPager.setOffscreenPageLimit(mTitles.length);

        // Form widgets come from the first page.
        et_content = view.findViewById(R.id.et_content);
        tv_arrears = view.findViewById(R.id.tv_arrears);
        tv_customer_name = view.findViewById(R.id.tv_customer_name);
        tv_customer_type = view.findViewById(R.id.tv_customer_type);
        tv_house_name = view.findViewById(R.id.tv_house_name);
        tv_mobile_phone = view.findViewById(R.id.tv_mobile_phone);
        lylt_user = view.findViewById(R.id.lylt_user);
        mediaTakerGridView = (MediaTakerGridView) view.findViewById(R.id.gvPhotos);//展示图片布局
        lylt_progress_status = view.findViewById(R.id.lylt_progress_status);
        lylt_reminder_result = view.findViewById(R.id.lylt_reminder_result);
        lylt_reject_reason = view.findViewById(R.id.lylt_reject_reason);
        lylt_follow_date = view.findViewById(R.id.lylt_follow_date);
        tv_user = view.findViewById(R.id.tv_user);
        tv_reject_reason = view.findViewById(R.id.tv_reject_reason);
        tv_reminder_result = view.findViewById(R.id.tv_reminder_result);
        tv_progress_status = view.findViewById(R.id.tv_progress_status);
        tv_follow_date = view.findViewById(R.id.tv_follow_date);
        btn_post = view.findViewById(R.id.btn_post);
        iv_phone = view.findViewById(R.id.iv_phone);

        // List widgets come from the second and third pages. Each list shows its empty text when
        // its adapter has no rows.
        rv_arrears_record = view1.findViewById(R.id.rv_arrears_record);
        empty_txt = view1.findViewById(R.id.empty_txt);
        rv_delay_record = view2.findViewById(R.id.rv_delay_record);
        empty_txt_delay = view2.findViewById(R.id.empty_txt_delay);

        recordAdapter = new ArrearsRecordAdapter().setArrearsRecordAdapter(this, dataRecord);
        rv_arrears_record.setAdapter(recordAdapter);
        rv_arrears_record.setEmptyView(empty_txt);
        recordAdapter.notifyDataSetChanged();

        delayAdapter = new DelayRecordAdapter().setDelayRecordAdapter(this, dataDelay);
        rv_delay_record.setAdapter(delayAdapter);
        rv_delay_record.setEmptyView(empty_txt_delay);
        delayAdapter.notifyDataSetChanged();
    }

    //图片初始化
    private void initFileView() {
        // The grid writes picked photos into this adapter, which Upload_GetFileList later reads.
        mPhotoAdapter = new GridImageAdapter(this);
        mediaTakerGridView.setVisibility(View.VISIBLE);
        mediaTakerGridView.setMeidaAdapter(ArrearsDetailActivity.this, true, true, false, false, 9, mPhotoAdapter);
    }

    @Override
    protected void onResume() {
        // All click listeners are set again on every resume. Each set replaces the previous
        // listener, so they do not pile up.
        super.onResume();

        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL);
                // Reads the first detail item. The phone icon only becomes visible after a detail
                // reply with a non-empty phone, so the list is filled by then.
                intent.setData(Uri.parse("tel:" + dataArrears.get(0).MobilePhone));
                startActivity(intent);
            }
        });

        //点击时显示光标
        et_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_content.setCursorVisible(true);
            }
        });

        // The chosen user comes back in onActivityResult under SELECT_CORRECTION_USER.
        lylt_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ArrearsDetailActivity.this, TaskUserSelect.class);
                intent.putExtra("isUserSelect", true);
                startActivityForResult(intent, SELECT_CORRECTION_USER);
            }
        });

        lylt_progress_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ArrearsDetailActivity.this);
                builder.setTitle("催缴阶段");
                // The dialog index i indexes both stageAttr1 and stageAttr, which were built in
                // the same order.
                builder.setItems(stageAttr1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        tv_progress_status.setText(stageAttr1[i]);
                        ProgressStatus = Integer.valueOf((String) stageAttr.get(i).Key);
                    }
                });
                builder.create().show();
            }
        });

        lylt_reminder_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ArrearsDetailActivity.this);
                builder.setTitle("催缴结果");
                builder.setItems(resultAttr1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        tv_reminder_result.setText(resultAttr1[i]);
                        // The value sent is the dictionary Key, not the shown label.
                        ReminderResult = Integer.valueOf((String) resultAttr.get(i).Key);
                        // Matches on the display text, so renamed dictionary labels change this
                        // branch. For these two results, the follow date and follow-up user are
                        // hidden and cleared (DealUserID 0, no user name shown). Submit checks only
                        // visible fields, so both may then be empty.
                        if (resultAttr1[i].equals("同意缴纳") || resultAttr1[i].equals("已经缴纳")) {
                            lylt_follow_date.setVisibility(View.GONE);
                            lylt_user.setVisibility(View.GONE);
                            tv_follow_date.setText("");
                            tv_user.setText("");
                            DealUserID = 0;
                        } else {
                            lylt_follow_date.setVisibility(View.VISIBLE);
                            lylt_user.setVisibility(View.VISIBLE);
                        }
                    }
                });
                builder.create().show();
            }
        });

        lylt_reject_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ArrearsDetailActivity.this);
                builder.setTitle("拒缴原因");
                builder.setItems(reasonAttr1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        tv_reject_reason.setText(reasonAttr1[i]);
                        // Like the other pickers, this stores the Key at the same index as the
                        // tapped label.
                        RejectResultType = Integer.valueOf((String) reasonAttr.get(i).Key);
                    }
                });
                builder.create().show();
            }
        });

        lylt_follow_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimerPicker dateTime = new DateTimerPicker();
                // The picked date is written to tv_follow_date as yyyy-MM-dd. That text is sent as
                // is, so a date still appears only where it was chosen.
                dateTime.pickDate(ArrearsDetailActivity.this, cal,
                        DataUtils.getDate(DataUtils.getNowToFormatMilliseconds()).getTime(), -1L, new DateTimerPicker.OnSelectedDateListener() {
                            @Override
                            public void onSelected(Calendar selectTime) {
                                tv_follow_date.setText(DataUtils.getDateStrFormat(selectTime.getTime(), dateFormat));
                            }
                        });
            }
        });

        btn_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in form order and the first empty field shows its toast and stops.
                // The reject reason is always required, even when the result hides the date and
                // user rows.
                if (tv_progress_status.getText().toString().trim().isEmpty()) {
                    Toast.makeText(ArrearsDetailActivity.this, "请选择催缴阶段", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (tv_reminder_result.getText().toString().trim().isEmpty()) {
                    Toast.makeText(ArrearsDetailActivity.this, "请选择催缴结果", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (tv_reject_reason.getText().toString().trim().isEmpty()) {
                    Toast.makeText(ArrearsDetailActivity.this, "请选择拒缴原因", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The date and user are checked only while their rows are visible.
                if ((lylt_follow_date != null) && (lylt_follow_date.getVisibility() == View.VISIBLE)) {
                    if (tv_follow_date.getText().toString().trim().isEmpty()) {
                        Toast.makeText(ArrearsDetailActivity.this, "请选择下次跟进时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if ((lylt_user != null) && (lylt_user.getVisibility() == View.VISIBLE)) {
                    if (tv_user.getText().toString().trim().isEmpty()) {
                        Toast.makeText(ArrearsDetailActivity.this, "请选择下次跟进人", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Starts the base-class upload, which builds its data from Upload_GetList,
                // Upload_Do and Upload_GetFileList. FILE_KIND is passed on to tag the photos.
                mHttpUpload.runRunnableUpload("正在提交催缴单", 1, FILE_KIND);
            }
        });

        tlTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs 0 and 1 both reload the detail, because one reply fills both the form
                // header and the reminder records. Tab 2 loads the arrears list.
                switch (tab.getPosition()) {
                    case 0:
                        runGetRecordList(true);
                        break;
                    case 1:
                        runGetRecordList(true);
                        break;
                    case 2:
                        runGetDelayList(true);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    //获取筛选条件
    private void runGetFilter() {

        //请求催缴阶段数据
        new ParamDicTask(this, mHttpTask).getParamList("30352505",
                new ParamDicTask.OnReceiveDataListener() {
                    @Override
                    public void onReceive(List<ParamDicE> data) {
                        // Clearing first means a repeated reply replaces the list instead of
                        // appending to it.
                        stageAttr.clear();
                        for (ParamDicE e : data) {
                            stageAttr.add(new KeyValueE(e.ParamValue, e.ParamValueName));
                        }
                        stageAttr1 = new String[stageAttr.size()];
                        for (int i = 0; i < stageAttr.size(); i++) {
                            stageAttr1[i] = (String) stageAttr.get(i).Value;
                        }

                    }
                });

        //请求催缴结果数据
        new ParamDicTask(this, mHttpTask).getParamList("30352506",
                new ParamDicTask.OnReceiveDataListener() {
                    @Override
                    public void onReceive(List<ParamDicE> data) {
                        // Rebuilt the same way as the stage dictionary. The submit branch later
                        // compares these labels as text.
                        resultAttr.clear();
                        for (ParamDicE e : data) {
                            resultAttr.add(new KeyValueE(e.ParamValue, e.ParamValueName));
                        }
                        resultAttr1 = new String[resultAttr.size()];
                        for (int i = 0; i < resultAttr.size(); i++) {
                            resultAttr1[i] = (String) resultAttr.get(i).Value;
                        }

                    }
                });

        //请求拒缴原因数据
        new ParamDicTask(this, mHttpTask).getParamList("30352507",
                new ParamDicTask.OnReceiveDataListener() {
                    @Override
                    public void onReceive(List<ParamDicE> data) {
                        // Rebuilt the same way as the stage dictionary.
                        reasonAttr.clear();
                        for (ParamDicE e : data) {
                            reasonAttr.add(new KeyValueE(e.ParamValue, e.ParamValueName));
                        }
                        reasonAttr1 = new String[reasonAttr.size()];
                        for (int i = 0; i < reasonAttr.size(); i++) {
                            reasonAttr1[i] = (String) reasonAttr.get(i).Value;
                        }

                    }
                });


    }

    //获取催缴详情及催缴记录数据
    private void runGetRecordList(boolean isShowLoading) {
        // The reply comes back through onHttpSuccess, which also closes the loading dialog on
        // failure codes.
        if (isShowLoading) {
            showLoadingMessage();
        }

        BaseRequestBean request = new BaseRequestBean();
        ArrearsAbout arrearsAbout = new ArrearsAbout();
        request.t = arrearsAbout;
        request.Data = arrearsAbout.queryArrearsDetailData(ChargeReminderLetterID);
        mHttpTask.doRequest(request);
    }

    //获取欠费记录数据
    private void runGetDelayList(boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingMessage();
        }

        // Queries the same letter by ChargeReminderLetterID. The reply refills dataDelay in
        // onHttpSuccess.
        BaseRequestBean request = new BaseRequestBean();
        ArrearsAbout arrearsAbout = new ArrearsAbout();
        request.t = arrearsAbout;
        request.Data = arrearsAbout.queryArrearsDelayData(ChargeReminderLetterID);
        mHttpTask.doRequest(request);
    }

    //提交催缴跟进
    private void postArrearsFollow() {

        BaseRequestBean request = new BaseRequestBean();
        ArrearsAbout arrearsAbout = new ArrearsAbout();
        request.t = arrearsAbout;
        request.Data = arrearsAbout.postArrearsFollowData(ChargeReminderLetterID, LocalStoreSingleton.getInstance().UserId,
                ProgressStatus, ReminderResult, RejectResultType, et_content.getText().toString().trim(),
                tv_follow_date.getText().toString().trim(), DealUserID);
        mHttpTask.doRequest(request);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String APICode) {
        super.onHttpSuccess(responseData, APICode);

        // 反馈信息判断
        if (responseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.records == null) {
            rc.Code = -998;
            rc.Summary = "没有记录";
        }
        // 提示消息
        if (rc.Code <= 0) {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
            return;
        }

        if (APICode.equals("5203")) {
            // Both lists are cleared before parsing, so a reply with no records empties the
            // reminder list and leaves the old header text in place.
            dataArrears.clear();
            dataRecord.clear();
            List record = responseData.Record;
            List<ArrearsRecordItemE> list = new ArrayList<>();
            if (record != null && !record.isEmpty() && record.size() > 0) {
                list = JSON.parseArray(record.toString(), ArrearsRecordItemE.class);
            } else {
                list.clear();
            }
            dataArrears.addAll(list);
            if (dataArrears.size() > 0) {
                dataRecord.addAll(dataArrears.get(0).ReminderRecord);
            }
            recordAdapter.notifyDataSetChanged();

            // The header is only written when there is a detail item. The phone icon is only ever
            // turned visible here and never hidden again.
            if (dataArrears.size() > 0 && dataArrears != null) {
                tv_customer_name.setText("客户：" + dataArrears.get(0).CustomerName);
                tv_customer_type.setText(dataArrears.get(0).CustomerTypeName);
                tv_house_name.setText("房产：" + dataArrears.get(0).HouseName);
                // The amount is wrapped in a red font tag and rendered through Html.fromHtml.
                tv_arrears.setText(Html.fromHtml("欠款：<font color='#ff0000'>" + Utils.getRound(dataArrears.get(0).LackChargeSum, 2) + "</font>"));
                if (dataArrears.get(0).MobilePhone != null && !dataArrears.get(0).MobilePhone.equals("")) {
                    iv_phone.setVisibility(View.VISIBLE);
                }
                tv_mobile_phone.setText("电话：" + dataArrears.get(0).MobilePhone);
            }

            // Only the first record with files is sent, and the break keeps it to one request.
            // Later records are reached one by one from the 9902 branch.
            for (int i = 0; i < dataRecord.size(); i++) {
                if (dataRecord.get(i).FileID > 0) {
                    isMpos = i;
                    Message msg = Message.obtain();
                    msg.what = i;
                    handler.sendMessage(msg);
                    break;
                }
            }
        }

        if (APICode.equals("5204")) {
            // Cleared before refilling, so an empty reply shows the empty text.
            dataDelay.clear();
            List record1 = responseData.Record;
            List<ArrearsDelayItemE> list1 = new ArrayList<>();
            if (record1 != null && !record1.isEmpty()) {
                list1 = JSON.parseArray(record1.toString(), ArrearsDelayItemE.class);
            } else {
                list1.clear();
            }
            dataDelay.addAll(list1);
            delayAdapter.notifyDataSetChanged();
        }

        if (APICode.equals("5205")) {
            // The 5205 code is also set in Upload_Do, whose request goes through doSyncRequest
            // rather than this callback.
            Toast.makeText(ArrearsDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
        }

        if (APICode.equals("9902")) {
            // Parsed as PhotoE entries for the record at isMpos.
            List record1 = responseData.Record;
            List<PhotoE> list1 = new ArrayList<>();
            if (record1 != null && !record1.isEmpty() && record1.size() > 0) {
                list1 = JSON.parseArray(record1.toString(), PhotoE.class);
            } else {
                list1.clear();
            }
            if (list1.size() > 0) {
                // Writes the files to the record at isMpos, then posts the next record whose
                // FileID is above 0 to the handler for the next request. Requests are sent one
                // after another, so each 9902 response belongs to the index in isMpos. For example,
                // with FileID values [0, 12, 0, 7] the chain starts at index 1, moves to 3, and
                // stops at 4. An empty file list stops the chain at that record.
                for (int i = 0; i < dataRecord.size(); i++) {
                    if (isMpos == i) {
                        dataRecord.get(i).FileList = list1;
                        int m = isMpos + 1;
                        while (m < dataRecord.size() && dataRecord.get(m).FileID <= 0) {
                            m++;
                        }
                        isMpos = m;
                        Message msg = Message.obtain();
                        msg.what = isMpos;
                        handler.sendMessage(msg);
                        recordAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

    }

    @OnClick({R.id.lnlTopBack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lnlTopBack:
                finish();
                break;
        }
    }

    /**
     * Sends one file-info request for a record's FileID. Its reply is tied back to the record
     * through isMpos, not through the request.
     */
    public void getFileInfoByCode(long fileId) {
        BaseRequestBean request = new BaseRequestBean();
        MaintainBean PropertyREP = new MaintainBean();
        request.t = PropertyREP;
        request.Data = PropertyREP.getFileInfo(fileId);
        mHttpTask.doRequest(request);
    }

    //组装提交的催缴跟进数据
    public HashMap<String, String> postArrearsFollowData() {
        // A local instance that shadows the field, so building the map leaves the stored reply
        // untouched. Values are read at call time, so a hidden follow-up section sends an empty
        // date and DealUserID 0.
        ArrearsSucc arrearsSucc = new ArrearsSucc();
        return arrearsSucc.postArrearsFollowData(ChargeReminderLetterID, LocalStoreSingleton.getInstance().UserId,
                ProgressStatus, ReminderResult, RejectResultType, et_content.getText().toString().trim(),
                tv_follow_date.getText().toString().trim(), DealUserID);
    }

    @Override
    public List Upload_GetList(ReturnCodeE rc) {
        //获取保存到服务端的数据
        List list = new ArrayList();
        list.add(postArrearsFollowData());

        return list;
    }

    @Override
    public BaseResponseData Upload_Do(List lstSave) {
        // Takes only the first entry, which is the one Upload_GetList put in.
        HashMap mapRow = (HashMap<String, String>) lstSave.get(0);
        BaseRequestBean request = new BaseRequestBean();
        // The field is replaced before sending. If the reply has a record, the parsed first record
        // replaces it again; otherwise the new empty instance remains for Upload_GetFileList.
        arrearsSucc = new ArrearsSucc();
        arrearsSucc.APICode = "5205";
        request.t = arrearsSucc;
        request.Data = mapRow;

        // Blocks until the reply arrives, so arrearsSucc is final by the time this returns.
        BaseResponseData data = mHttpTask.doSyncRequest(request);
        List record = data.Record;
        if (record != null && !record.isEmpty()) {
            JSONObject jsonObject = (JSONObject) record.get(0);
            arrearsSucc = JSON.parseObject(jsonObject.toJSONString(), ArrearsSucc.class);
        }

        return data;
    }

    @Override
    public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE rc) {
        List<PhotoE> photoes = new ArrayList<PhotoE>();    //服务器数据库照片信息对象列表
        // The saved letter's Code becomes the table ID for each photo. If it is not above 0, an
        // empty list is returned and no photos are attached. For example, Code 57 with two picked
        // photos gives two entries, FileIndex 0 and 1, both with table ID 57.
        long tableId = arrearsSucc.Code;
        if (tableId > 0) {
            for (int i = 0; i < mPhotoAdapter.getFileNames().size(); i++) {
                PhotoE photo = new PhotoE();
                photo.ClientTableID = tableId;
                photo.ServerTableID = tableId;//与服务区对应任务ID保持一致
                photo.IsUpLoad = 0;
                photo.FileIndex = i;
                // The parameter FILE_KIND shadows the field; it is the value handed to
                // runRunnableUpload.
                photo.FileKind = (short) FILE_KIND;
                photo.FileName = mPhotoAdapter.getFileName(i);
                photoes.add(photo);
            }
        }
        return photoes;
    }

    @Override
    public void onUpload_Succ(String FileKindIds) {
        dialogDismiss();
        Toast.makeText(ArrearsDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
        // The tab listener is attached by now, so this selection also reloads the detail and shows
        // the new record.
        tlTab.getTabAt(1).select();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first offered to the photo grid, which receives its own capture and pick
        // results here.
        mediaTakerGridView.getMeidaPath(requestCode, resultCode, data);

        switch (requestCode) {
            case SELECT_CORRECTION_USER:
                if (resultCode == Activity.RESULT_OK) {
                    // UserID is read as an int and widened into the long DealUserID; a missing
                    // extra gives 0.
                    int userID = data.getIntExtra("UserID", 0);
                    String userName = data.getStringExtra("UserName");
                    DealUserID = userID;
                    tv_user.setText(userName);
                }
        }
    }
}
