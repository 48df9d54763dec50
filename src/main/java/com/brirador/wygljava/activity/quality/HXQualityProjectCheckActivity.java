/*
 * Records the result of one quality check for a single check point, working on a detail record
 * loaded by the guid passed in the intent and on its parent plan record. onCreate opens both data
 * stores before initView, because initView queries them; initFileView and initData then rely on
 * the records and views initView set up. The listeners are attached in onResume and write each
 * choice straight back into the detail object. Saving checks the input against the plan's
 * four-character rule string, updates the detail row, stores the photo names and returns result
 * code 22 carrying the item ID.
 */
package com.brirador.wygljava.activity.quality;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.adapter.HXQualityProjectCheckListViewAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheck;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheck_Detail;
import com.brirador.wygljava.agent.data.bean.quality.Hx_B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckContent;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.CustomRadioGroup;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HXQualityProjectCheckActivity extends BaseActivity {

    /**
     * Photo kind passed to the photo name lookup, the photo save and the file download, so all
     * three work on the same set of attachments for this detail.
     */
    private final short FILE_KIND = 60;

    private TextView txvHouse, txvProject, txvObject, txvLocation, changePeople, reCheckPeople;
    private PreImeEditText num;
    private TextView add, del, changeDate;
    private EditText edtContent;
    private HomeTitleBar titleBar;
    private GridImageAdapter adp;
    private int planID;
    private Button btnSave;
    private CustomRadioGroup checkType, isNeedChange, changeType;
    private FullSizeListView full_list;
    private LinearLayout changeDate_LL, problem_LL, chang_LL, chang_need_LL;
    private MediaTakerGridView gvPhotos;
    private LocationClient mLocationClient;// 定位相关声明
    /**
     * Key read from the intent and used to load the detail record; the plan record is then found
     * through that detail.
     */
    private String detailGuid;
    private B_Photo_Sql bPhotoDB;
    private int checkContentID;
    /**
     * Detail record that every edit on this screen writes into and that the save button writes
     * back to the database.
     */
    private HX_B_QualityCheck_Detail hx_b_qualityCheck_detail;
    /**
     * Parent plan record; it supplies the house name, the check contents, the problem options,
     * IsChecked and SchduleRule.
     */
    private HX_B_QualityCheck hx_b_qualityCheck;
    private Hx_B_QualityPlan_Sql bSql;
    private HXQualityProjectCheckListViewAdapter adapter;
    private ImageButton imgDown;
    private FileTask fileTask;
    /**
     * Photo file names already stored locally for this detail; the grid adapter is built on this
     * list.
     */
    private List<String> lst = new ArrayList<>();
    /**
     * Request codes for the two user pickers; onActivityResult decides which person field to fill
     * by checking them.
     */
    private final int SELECT_USER_RECHECK = 11, SELECT_USER_CHECK = 10;
    private String dateFormat = "yyyy-MM-dd";
    /**
     * Shared return code object; the save replaces it with the result of the update call and reads
     * Code from it.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    private LocationE locationE = new LocationE();// 定位;
    private Calendar cal;
    /**
     * Deadline in days, kept in step with the num field by its text watcher; the buttons and the
     * editor action keep it between 1 and 999, and it becomes 0 while the field is blank.
     */
    private int DayNum = 1;
    private Boolean isTrue = false;
    /**
     * When true, a plan that is already checked still shows the save button and the editable photo
     * grid.
     */
    private boolean isEditFile = false;
    /**
     * Kept so that onResume can remove the previous watcher before adding a new one; without this,
     * each resume would add one more watcher to the field.
     */
    private TextWatcher numWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_hx_quality_project_check);
        // The stores must exist before initView runs, because initView loads the detail and plan
        // records through them.
        bSql = Hx_B_QualityPlan_Sql.getInstance(this);
        bPhotoDB = new B_Photo_Sql(this);
        initView();
        initFileView();
        initData();
    }

    void initView() {
        // Missing integer extras fall back to -999; only detailGuid is used to load data in the
        // code here.
        detailGuid = getIntent().getStringExtra("detailGuid");
        planID = getIntent().getIntExtra("planID", -999);
        checkContentID = getIntent().getIntExtra("CheckContentID", -999);
        isEditFile = getIntent().getBooleanExtra("IsEditFile", false);

        hx_b_qualityCheck_detail = bSql.GetPlanDetailSignalByQueryID(detailGuid, rc);
        // The plan is looked up by the detail's QualityTaskID and ItemID, so this line relies on
        // the detail lookup having returned a record.
        hx_b_qualityCheck = bSql.GetPlanByQueryID(hx_b_qualityCheck_detail.QualityTaskID,hx_b_qualityCheck_detail.ItemID, rc);

        titleBar = (HomeTitleBar) findViewById(R.id.title_lay);
        titleBar.setCenterTitle("项目检查");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.requestFocus();

        txvHouse = (TextView) findViewById(R.id.txvHouse);
        txvProject = (TextView) findViewById(R.id.txvProject);
        txvObject = (TextView) findViewById(R.id.txvObject);
        txvLocation = (TextView) findViewById(R.id.txvLocation);
        changeDate = (TextView) findViewById(R.id.changeDate);
        changePeople = (TextView) findViewById(R.id.changePeople);
        reCheckPeople = (TextView) findViewById(R.id.reCheckPeople);
        del = (TextView) findViewById(R.id.del);
        add = (TextView) findViewById(R.id.add);
        num = (PreImeEditText) findViewById(R.id.num);
        btnSave = (Button) findViewById(R.id.btnSave);
        imgDown = (ImageButton) findViewById(R.id.imgDown);

        full_list = (FullSizeListView) findViewById(R.id.full_list);
        // With no problem options the list is hidden and adapter stays null, while the item click
        // listener is still set in onResume.
        if (hx_b_qualityCheck.ItemProblemList.size() != 0) {
            adapter = new HXQualityProjectCheckListViewAdapter(HXQualityProjectCheckActivity.this, hx_b_qualityCheck.ItemProblemList, hx_b_qualityCheck_detail.PlanProblemList);
            full_list.setAdapter(adapter);
        } else {
            full_list.setVisibility(View.GONE);
        }
        changeDate_LL = (LinearLayout) findViewById(R.id.changeDate_LL);
        problem_LL = (LinearLayout) findViewById(R.id.problem_LL);
        chang_LL = (LinearLayout) findViewById(R.id.chang_LL);
        chang_need_LL = (LinearLayout) findViewById(R.id.chang_need_LL);
        edtContent = (EditText) findViewById(R.id.edtContent);
        edtContent.clearFocus();

        checkType = (CustomRadioGroup) findViewById(R.id.checkType);
        // Positions matter to the listeners: checkType 0 is pass and 1 is fail, isNeedChange 0 is
        // yes and 1 is no, and changeType 0, 1 and 2 map to ReviseType 1, 2 and 3.
        checkType.addButton(new String[]{"合格", "不合格"}, 13f, Color.parseColor("#333333"), -1, R.drawable.hx_task_radio_button_bg);
        checkType.setButtonLayoutParams(-1, 50, 8);
        isNeedChange = (CustomRadioGroup) findViewById(R.id.isNeedChange);
        isNeedChange.addButton(new String[]{"是", "否"}, 13f, Color.parseColor("#333333"), -1, R.drawable.hx_task_radio_button_bg);
        isNeedChange.setButtonLayoutParams(-1, 50, 8);
        changeType = (CustomRadioGroup) findViewById(R.id.changeType);
        changeType.addButton(new String[]{"即刻", "限期", "系统"}, 13f, Color.parseColor("#333333"), -1, R.drawable.hx_task_radio_button_bg);
        changeType.setButtonLayoutParams(-1, 50, 8);
        gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);
    }

    private void initFileView() {
        // The success callback appends the downloaded names to the grid and swaps the download
        // button for the grid; an empty result shows a toast but still goes through the same
        // steps.
        fileTask = new FileTask(this, mHttpTask, new FileTask.OnSuccListener() {
            @Override
            public void onSucc(List<String> fileNames) {
                if (fileNames.size() == 0) {
                    toastShow("数据为空", 0);
                }
                adp.addItems(fileNames);
                adp.notifyDataSetChanged();
                imgDown.setVisibility(View.GONE);
                gvPhotos.setVisibility(View.VISIBLE);
            }
        }, null);
        lst = bPhotoDB.GetPhotoNameList(hx_b_qualityCheck_detail.ID, hx_b_qualityCheck_detail.Guid, FILE_KIND);
        /**
         * 是否显示照片操作
         * 项目完成后就不可以编辑照片了
         */

        changeDate.setVisibility(View.GONE);
        // The date text is hidden while its row stays visible.
        changeDate_LL.setVisibility(View.VISIBLE);

        // Read-only mode is used when the plan is checked and edit mode is off; the save button is
        // hidden and one of three states is shown: no files at all hides both views, files
        // recorded on the detail but none stored locally shows the download button, and otherwise
        // the grid is shown.
        if (hx_b_qualityCheck.IsChecked == 1 && !isEditFile) {
            btnSave.setVisibility(View.GONE);
            if (hx_b_qualityCheck_detail.FileCount == 0) {
                imgDown.setVisibility(View.GONE);
                gvPhotos.setVisibility(View.GONE);
            } else if (lst.size() == 0) {
                imgDown.setVisibility(View.VISIBLE);
                gvPhotos.setVisibility(View.GONE);
            } else {
                imgDown.setVisibility(View.GONE);
                gvPhotos.setVisibility(View.VISIBLE);
            }
            adp = new GridImageAdapter(HXQualityProjectCheckActivity.this, lst, new ArrayList<Integer>());
            gvPhotos.setMeidaAdapter(this, false, false, false, false, 9, adp, true);
        } else {
            btnSave.setVisibility(View.VISIBLE);
            // In editable mode the download button appears only while fewer names are stored
            // locally than FileCount records; for example, FileCount 3 with 1 local name shows it.
            if (lst.size() < hx_b_qualityCheck_detail.FileCount) {
                imgDown.setVisibility(View.VISIBLE);
            } else {
                imgDown.setVisibility(View.GONE);
            }
            gvPhotos.setVisibility(View.VISIBLE);
            adp = new GridImageAdapter(this, lst);
            boolean status = LocalStoreSingleton.getInstance().getAppSettingByIndex(13) == 0;
            // The same locationE object is handed to the grid here and later filled in by initData
            // and the location callback, which refreshes the grid after it updates the address.
            gvPhotos.setMeidaAdapter(HXQualityProjectCheckActivity.this, true, status, false, false, 9, adp, 1, locationE, true);
        }
    }

    void initData() {

        txvHouse.setText(hx_b_qualityCheck.HouseName);
        // Takes the first check content whose ID equals the detail's ItemID; if none matches, the
        // project text stays as the layout leaves it.
        for (HxCheckContent item : hx_b_qualityCheck.CheckContentList) {
            if (item.CheckContentID == hx_b_qualityCheck_detail.ItemID) {
                txvProject.setText(item.CheckContent);
                break;
            }
        }
        txvObject.setText(hx_b_qualityCheck_detail.PointName);
        locationE.projectName = hx_b_qualityCheck.HouseName;
        locationE.functionName = "品质检查";
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();

        // A location fix is asked for only when the plan is not yet checked and
        // Utils.isLatLngRegular rejects the stored coordinates; LocationTime is stamped in the
        // "/Date(ms+0800)/" form at request time, not when the fix arrives.
        if (hx_b_qualityCheck.IsChecked != 1
                && !Utils.isLatLngRegular(hx_b_qualityCheck_detail.Pointlat, hx_b_qualityCheck_detail.Pointlng)) {
            getLocation();
            hx_b_qualityCheck_detail.LocationTime = "/Date(" + new Date().getTime() + "+0800)/";
        }
        // A fresh check, meaning neither the detail nor the plan is checked yet, gets defaults:
        // pass, revision needed, immediate revision, the current user as reviewer, and a one-day
        // deadline.
        if (hx_b_qualityCheck_detail.IsChecked == 0 && hx_b_qualityCheck.IsChecked != 1) {


            // One day matches what the changeType listener sets for position 0, the immediate type
            // selected below.
            DayNum = 1;
            num.setText(DayNum + "");
            checkType.setChecked(0);
            hx_b_qualityCheck_detail.IsPass = 1;
            problem_LL.setVisibility(View.GONE);
            chang_LL.setVisibility(View.GONE);
            edtContent.setHint("合格描述...");
            reCheckPeople.setText(LocalStoreSingleton.getInstance().getUserName());
//            默认需要整改
            isNeedChange.setChecked(0);
            hx_b_qualityCheck_detail.IsRevise = 1;
//            即刻整改
            changeType.setChecked(0);
            hx_b_qualityCheck_detail.ReviseType = 1;

            hx_b_qualityCheck_detail.ReviewUserName = LocalStoreSingleton.getInstance().getUserName();
            hx_b_qualityCheck_detail.ReviewUserID = LocalStoreSingleton.getInstance().getUserId();
            Date date2 = new Date();
            cal = Calendar.getInstance();
            cal.setTime(date2);
            // ReviseLimit is set seven days after now, so a check opened on day N gets day N+7,
            // whatever DayNum says.
            cal.add(Calendar.DAY_OF_MONTH, 7);
            changeDate.setText(DataUtils.getDateStrFormat(cal.getTime(), dateFormat));
            String timestr = "/Date(" + cal.getTime().getTime() + "+0800)/";
            hx_b_qualityCheck_detail.ReviseLimit = timestr;
            cal = Calendar.getInstance();

        } else {
            // A detail that is already checked, or any detail of a checked plan, has its form
            // rebuilt from the stored values.
            DayNum = hx_b_qualityCheck_detail.DeadlineDays;
            num.setText(DayNum + "");
            txvLocation.setText(hx_b_qualityCheck_detail.AddrStr);
            locationE.Addr = hx_b_qualityCheck_detail.AddrStr;
            // IsRevise is mapped only for the values 0 and 1; any other value leaves the
            // need-change toggle as it was.
            if (hx_b_qualityCheck_detail.IsPass == 0) {
                checkType.setChecked(1);
                hx_b_qualityCheck_detail.IsPass = 0;
                edtContent.setHint("不合格描述...");
                problem_LL.setVisibility(View.VISIBLE);
                chang_LL.setVisibility(View.VISIBLE);
                if (hx_b_qualityCheck_detail.IsRevise == 0) {
                    isNeedChange.setChecked(1);
                    chang_need_LL.setVisibility(View.GONE);
                }
                if (hx_b_qualityCheck_detail.IsRevise == 1) {
                    isNeedChange.setChecked(0);
                    chang_need_LL.setVisibility(View.VISIBLE);
                }
            } else {
                checkType.setChecked(0);
                hx_b_qualityCheck_detail.IsPass = 1;
                problem_LL.setVisibility(View.GONE);
                chang_LL.setVisibility(View.GONE);
                edtContent.setHint("合格描述...");
                // A passed record with IsRevise 0 is switched to "yes" and IsRevise 1, so that
                // changing it to fail starts with revision needed; saving a pass sets IsRevise
                // back to 0.
                if (hx_b_qualityCheck_detail.IsRevise == 0) {
                    isNeedChange.setChecked(0);
                    chang_need_LL.setVisibility(View.VISIBLE);
                    hx_b_qualityCheck_detail.IsRevise = 1;
                }
            }
            // The remark is restored only when the detail itself was checked; for an unchecked
            // detail of a checked plan the field stays empty.
            if (hx_b_qualityCheck_detail.IsChecked == 1) {
                edtContent.setText(hx_b_qualityCheck_detail.CheckRemark);
            }
            // ReviseType values 1 to 3 select positions 0 to 2; any other value leaves the default
            // selection.
            if (hx_b_qualityCheck_detail.ReviseType == 1) {
                changeType.setChecked(0);
            }
            if (hx_b_qualityCheck_detail.ReviseType == 2) {
                changeType.setChecked(1);
            }
            if (hx_b_qualityCheck_detail.ReviseType == 3) {
                changeType.setChecked(2);
            }
            changePeople.setText(hx_b_qualityCheck_detail.ReviseUserName);
            reCheckPeople.setText(hx_b_qualityCheck_detail.ReviewUserName);
            // The stored limit is turned into milliseconds and shown only when its year is after
            // 2000, so the 1900-01-01 placeholder that the save writes stays hidden.
            // Long.parseLong throws if getTimestamp returns text that is not a number.
            if (hx_b_qualityCheck_detail.ReviseLimit != null && !hx_b_qualityCheck_detail.ReviseLimit.equals("")) {
                String str1 = DataUtils.getTimestamp(hx_b_qualityCheck_detail.ReviseLimit);
                Date d = new Date(Long.parseLong(str1));
                cal = Calendar.getInstance();
                cal.setTime(d);
                int year = cal.get(Calendar.YEAR);
                if (year > 2000) {
                    changeDate.setText(DataUtils.getDateTimeFormatShort(hx_b_qualityCheck_detail.ReviseLimit));
                }
                cal = Calendar.getInstance();
            } else {
                cal = Calendar.getInstance();
            }
        }
    }

    /**
     * Uses the application-wide location client and registers a callback, then starts the client;
     * the result goes into the detail, locationE and the location label.
     */
    private void getLocation() {
        // 获取LocationClient就可以进行定位
        mLocationClient = mApplication.getLocationClient();
        // 自定义监听器对象
        mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation location, String latitude, String longitude, String error) {
                // The client is stopped on the first callback, so only this fix is applied.
                mLocationClient.stop();// 不再定位

                String addr = location.getAddrStr();
                // An error or an empty address stores a fallback text and "0" coordinates instead
                // of a partial result.
                if (!TextUtils.isEmpty(error) || TextUtils.isEmpty(addr)) {
                    hx_b_qualityCheck_detail.AddrStr = "未获取到当前定位信息";
                    hx_b_qualityCheck_detail.Pointlat = "0";
                    hx_b_qualityCheck_detail.Pointlng = "0";
                } else {
                    locationE.Addr = addr;
                    hx_b_qualityCheck_detail.AddrStr = addr;
                    hx_b_qualityCheck_detail.Pointlat = latitude;
                    hx_b_qualityCheck_detail.Pointlng = longitude;
                }

                // The grid is refreshed because it shares locationE, whose Addr was just updated.
                txvLocation.setText(hx_b_qualityCheck_detail.AddrStr);

                if (adp != null) {
                    adp.notifyDataSetChanged();
                }
                dialogDismiss();
            }
        });
        mLocationClient.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are attached here rather than in initData, so the setChecked calls made in
        // initData run before any of these change listeners exist.
        num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num.setCursorVisible(true);
                isTrue = true;
            }
        });
        num.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done or Go hides the keyboard and enforces the lower bound: blank text is reset
                // to "1", and a typed 0 makes DayNum less than 1 and is also reset to 1.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    //隐藏软键盘
                    //获取InputMethodManager，隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(num.getWindowToken(), 0);
                    num.setCursorVisible(false);
                    num.setSelectAllOnFocus(false);
                    isTrue = false;
                    if (num.getText().toString().trim().equals("")) {
                        toastShow("整改期限不能少于1天", Toast.LENGTH_SHORT);
                        DayNum = 1;
                        num.setText("1");
                    }
                    if (DayNum < 1) {
                        DayNum = 1;
                        toastShow("整改期限不能少于1天", Toast.LENGTH_SHORT);
                        num.setText(DayNum + "");
                    }
                    return true;
                }
                return false;
            }


        });
        num.removeTextChangedListener(numWatcher);
        num.addTextChangedListener(numWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Integer.valueOf throws on text that is not a plain integer, such as a value
                // beyond int range. Typing 1500 caps it to 999; setText then calls this watcher
                // again with "999", which is within range, so the cycle stops.
                if (!s.toString().trim().equals("")) {
                    DayNum = Integer.valueOf(s.toString().trim());
                    if (DayNum > 999) {
                        DayNum = 999;
                        toastShow("整改期限不能超过999天", Toast.LENGTH_SHORT);
                        num.setText(DayNum + "");
                    }
                } else {
                    // A blank field gives DayNum 0, which the save rejects when revision is
                    // needed.
                    DayNum = 0;
                }
            }
        });
        //整改期限自减
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, 1 becomes 0 and is then clamped back to 1 with a toast; setText
                // makes the watcher parse the same value again.
                DayNum--;
                if (DayNum < 1) {
                    DayNum = 1;
                    toastShow("整改期限不能少于1天", Toast.LENGTH_SHORT);
                }
                num.setText(DayNum + "");
            }
        });
        //整改期限自加
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, 999 becomes 1000 and is clamped back to 999.
                DayNum++;
                if (DayNum > 999) {
                    DayNum = 999;
                    toastShow("整改期限不能超过999天", Toast.LENGTH_SHORT);
                }
                num.setText(DayNum + "");
            }
        });
//        保存按钮
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These fields, including IsChecked = 1, are set before validation; an early
                // return leaves them on the in-memory detail, but nothing is written.
                hx_b_qualityCheck_detail.CheckRemark = edtContent.getText().toString().trim();
                hx_b_qualityCheck_detail.UserIDMac = LocalStoreSingleton.getInstance().getUserId() + "_" + LocalStoreSingleton.getInstance().getMacAddress();
                hx_b_qualityCheck_detail.IsChecked = 1;
                hx_b_qualityCheck_detail.UpdateUserID = LocalStoreSingleton.getInstance().getUserId();
                hx_b_qualityCheck_detail.UpdateDate = DataUtils.getNowToFormatMilliseconds();
                // An empty date label stores a 1900-01-01 limit, which initData later hides
                // because its year is not after 2000.
                if (changeDate.getText().toString().trim().equals("")) {
                    hx_b_qualityCheck_detail.ReviseLimit = DataUtils.getDateTimeStr("1900-01-01 00:00");
                }
                // Each rule character switches one requirement when it is '1': 0 means a remark is
                // required on pass, 1 a photo on pass, 2 a remark on fail, 3 a photo on fail. The
                // default "0011" requires nothing on pass and both a remark and a photo on fail.
                String rule = hx_b_qualityCheck.SchduleRule;
                if (rule == null || rule.length() < 4) {
                    // 默认必须上传照片
                    rule = "0011";
                }
                // A pass clears the revision and improvement flags, whatever the toggles showed.
                if (hx_b_qualityCheck_detail.IsPass == 1) {
                    if (rule.charAt(0) == '1' && hx_b_qualityCheck_detail.CheckRemark.isEmpty()) {
                        toastShow("请填写合格描述", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (rule.charAt(1) == '1' && adp.getFileNames().isEmpty()) {
                        toastShow("请上传照片", Toast.LENGTH_SHORT);
                        return;
                    }
                    hx_b_qualityCheck_detail.CheckStateStr = "合格";
                    hx_b_qualityCheck_detail.IsRevise = 0;
                    hx_b_qualityCheck_detail.IsImprove = 0;
                }
                if (hx_b_qualityCheck_detail.IsPass == 0) {
                    boolean checkRevise = hx_b_qualityCheck_detail.IsRevise == 1;
                    hx_b_qualityCheck_detail.IsImprove = 0;

                    // The deadline and revise state are written before the range checks, so a
                    // rejected save still leaves them on the in-memory detail.
                    if (checkRevise) {
                        hx_b_qualityCheck_detail.DeadlineDays = DayNum;
                        hx_b_qualityCheck_detail.ReviseStateStr = "待整改";
                    }

                    // The deadline checks apply only when revision is needed; a fail without
                    // revision ignores DayNum.
                    if (num.getText().toString().trim().equals("") && checkRevise) {
                        toastShow("整改期限不能少于1天", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (DayNum < 1 && checkRevise) {
                        toastShow("整改期限不能少于1天", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (DayNum > 999 && checkRevise) {
                        toastShow("整改期限不能超过999天", Toast.LENGTH_SHORT);
                        return;
                    }
                    hx_b_qualityCheck_detail.CheckStateStr = "不合格";
                    // When rule character 2 is not '1', either a selected problem or a remark is
                    // enough; for example, PlanProblemList "3" with an empty remark passes this
                    // check.
                    if (rule.charAt(2) == '1') {
                        if (hx_b_qualityCheck_detail.CheckRemark.isEmpty()) {
                            toastShow("请填写不合格描述", Toast.LENGTH_SHORT);
                            return;
                        }
                    } else {
                        if (TextUtils.isEmpty(hx_b_qualityCheck_detail.PlanProblemList) && hx_b_qualityCheck_detail.CheckRemark.isEmpty()) {
                            toastShow("请选择存在问题或填写不合格描述", Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    if (rule.charAt(3) == '1' && adp.getFileNames().isEmpty()) {
                        toastShow("请上传照片", Toast.LENGTH_SHORT);
                        return;
                    }
                    // Both people are required only when revision is needed; the reviewer defaults
                    // to the current user on a fresh check, but the reviser has no default.
                    if (checkRevise) {
                        if (hx_b_qualityCheck_detail.ReviewUserName.equals("")) {
                            toastShow("需要整改时，复核人不能为空", Toast.LENGTH_SHORT);
                            return;
                        }
                        if (hx_b_qualityCheck_detail.ReviseUserName.equals("")) {
                            toastShow("需要整改时，整改人不能为空", Toast.LENGTH_SHORT);
                            return;
                        }
                    }

                }
                // FileCount follows the grid's names, and initFileView compares it with the local
                // names to decide whether to offer a download.
                hx_b_qualityCheck_detail.FileCount = adp.getFileNames().size();
                rc = bSql.updateHX_B_QualityDetailCheck(hx_b_qualityCheck_detail, rc);
                // Code 100 means success and -100 failure; any other code shows nothing and the
                // screen stays open.
                if (rc.Code == 100) {
                    toastShow("保存成功", Toast.LENGTH_SHORT);
                    PhotoE pe = new PhotoE();
                    pe.ClientTableID = hx_b_qualityCheck_detail.ID;
                    pe.ServerTableID = hx_b_qualityCheck_detail.ID;
                    pe.Guid = hx_b_qualityCheck_detail.Guid;
                    pe.IsUpLoad = 0;
                    pe.FileKind = FILE_KIND;
                    // Photo names are saved only after the row update succeeds; a photo failure
                    // shows a toast but the screen still closes with result 22.
                    ReturnCodeE re = bPhotoDB.Save(pe, adp.getFileNames());
                    if (re.Code < 0) {
                        toastShow("附件保存失败", Toast.LENGTH_SHORT);
                    } else {
                        toastShow("保存成功", Toast.LENGTH_SHORT);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("CheckContentID", hx_b_qualityCheck_detail.ItemID);
                    // The caller receives the ItemID under "CheckContentID" together with result
                    // code 22.
                    setResult(22, intent);
                    finish();
                }
                if (rc.Code == -100) {
                    toastShow("保存失败，请重试", Toast.LENGTH_SHORT);
                }
            }
        });
        checkType.setOnCheckedChangeListenerReturnPosition(new CustomRadioGroup.OnCheckedChangeListener() {
            // 合格不合格单选按钮点击事件
            @Override
            public void onCheckedChanged(int position) {
                // Only the flag, the hint and the problem and revision sections change; fields set
                // earlier, such as IsRevise, are kept until the save decides.
                if (position == 0) {
                    hx_b_qualityCheck_detail.IsPass = 1;
                    edtContent.setHint("合格描述...");
                    problem_LL.setVisibility(View.GONE);
                    chang_LL.setVisibility(View.GONE);
                } else {
                    hx_b_qualityCheck_detail.IsPass = 0;
                    edtContent.setHint("不合格描述...");
                    problem_LL.setVisibility(View.VISIBLE);
                    chang_LL.setVisibility(View.VISIBLE);
                }
            }

        });
        isNeedChange.setOnCheckedChangeListenerReturnPosition(new CustomRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int position) {
                // Position 0 means revision is needed and shows the revision details; position 1
                // hides them and clears IsRevise.
                if (position == 0) {
                    chang_need_LL.setVisibility(View.VISIBLE);
                    hx_b_qualityCheck_detail.IsRevise = 1;
                } else {
                    chang_need_LL.setVisibility(View.GONE);
                    hx_b_qualityCheck_detail.IsRevise = 0;
                }
            }
        });
        changeType.setOnCheckedChangeListenerReturnPosition(new CustomRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int position) {
                // Sets ReviseType 1, 2 or 3 with a default deadline of 1, 7 or 7 days; when the
                // plan is already checked, the type still changes but DayNum goes back to the
                // value shown, so the stored deadline is not reset.
                int shownDays = DayNum;
                if (position == 0) {
                    hx_b_qualityCheck_detail.ReviseType = 1;
                    DayNum = 1;
                }
                if (position == 1) {
                    hx_b_qualityCheck_detail.ReviseType = 2;
                    DayNum = 7;
                }
                if (position == 2) {
                    hx_b_qualityCheck_detail.ReviseType = 3;
                    DayNum = 7;
                }
                if (hx_b_qualityCheck.IsChecked != 1) {
                    num.setText(DayNum + "");
                } else {
                    DayNum = shownDays;
                }
            }
        });
//        复核人的选择按钮
        reCheckPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both pickers open the same selection screen; only the request code tells
                // onActivityResult which person was chosen.
                Intent intent = new Intent(HXQualityProjectCheckActivity.this, TaskUserSelect.class);
                intent.putExtra("isUserSelect", true);
                startActivityForResult(intent, SELECT_USER_RECHECK);
            }
        });
//        整改人的点击选择事件
        changePeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HXQualityProjectCheckActivity.this, TaskUserSelect.class);
                intent.putExtra("isUserSelect", true);
                startActivityForResult(intent, SELECT_USER_CHECK);
            }
        });
//        不合格项点击事件
        full_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Toggles the tapped problem's ID in the comma-separated list: it splits the list,
                // drops empty parts, removes the ID if present and appends it otherwise. For
                // example, "3,5" with problem 5 tapped becomes "3", and with problem 7 tapped
                // becomes "3,5,7".
                String[] listo = hx_b_qualityCheck_detail.PlanProblemList.split(",");

                List<String> list = new ArrayList<String>();
                for (String s : listo) {
                    if (!s.equals("")) {   //排除空字符串
                        list.add(s);
                    }
                }

                boolean exist = false;
                int i;
                for (i = 0; i < list.size(); i++) {
                    if (!list.get(i).equals("")) {
                        if (hx_b_qualityCheck.ItemProblemList.get(position).ProblemID == Integer.valueOf(list.get(i))) {
                            exist = true;
                            break;
                        }
                    }
                }
                if (exist == true) {
                    // i is left at the match by the break, and remove with an int argument removes
                    // by position, not by value.
                    list.remove(i);
                } else {
                    list.add(hx_b_qualityCheck.ItemProblemList.get(position).ProblemID + "");
                }

                String rs = listToString(list, ',');
                hx_b_qualityCheck_detail.PlanProblemList = rs;
                Log.d("OMG", hx_b_qualityCheck_detail.PlanProblemList);
                // The adapter receives the rebuilt string so the list can redraw which problems
                // are selected.
                adapter.update(rs);
            }
        });
        imgDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads by the detail's FileID; the names arrive through the success callback
                // set up in initFileView.
                fileTask.downloadByFileID(hx_b_qualityCheck_detail.ID, hx_b_qualityCheck_detail.Guid, hx_b_qualityCheck_detail.FileID, FILE_KIND);
            }
        });

    }

    /**
     * Joins the items with the separator and cuts off the trailing one; for example, ["3","7"]
     * builds "3,7," and returns "3,7", and an empty list returns "".
     */
    public String listToString(List Lt, char sign) {
        StringBuilder str = new StringBuilder();

        for (int i = 0; i < Lt.size(); i++) {
            str.append(Lt.get(i)).append(sign);
        }
        // 去掉末尾多余的分隔符
        return Lt.isEmpty() ? "" : (str.toString().substring(0, str.toString().length() - 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the photo grid first so it can pick up captured media, and
        // only then checked against the two picker request codes.
        gvPhotos.getMeidaPath(requestCode, resultCode, data);
        if (requestCode == SELECT_USER_RECHECK && resultCode == RESULT_OK) {
            // A missing UserID extra gives 0, while the name is copied as returned.
            int userID = data.getIntExtra("UserID", 0);
            String userName = data.getStringExtra("UserName");
            reCheckPeople.setText(userName);
            hx_b_qualityCheck_detail.ReviewUserName = userName;
            hx_b_qualityCheck_detail.ReviewUserID = userID;
        }
        if (requestCode == SELECT_USER_CHECK && resultCode == RESULT_OK) {
            int userID = data.getIntExtra("UserID", 0);
            String userName = data.getStringExtra("UserName");
            changePeople.setText(userName);
            hx_b_qualityCheck_detail.ReviseUserName = userName;
            hx_b_qualityCheck_detail.ReviseUserID = userID;
        }

    }
}
