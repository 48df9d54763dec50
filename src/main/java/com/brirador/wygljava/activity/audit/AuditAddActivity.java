/*
 * Builds one audit correction record from stored defaults, pickers and text fields, checks it, and
 * submits it with its photos through the upload base class. onCreate runs initView (views, photo
 * grid, location request), then initData (prefills the record from LocalStoreSingleton), then
 * initListener (pickers, date and save). Picker dialogs and onActivityResult write into the shared
 * auditAdd record, and the save button reads and checks it before starting the upload helper. The
 * upload hooks wrap the record in a list and send it, copy the server ID back into it, then list
 * its photos under that ID, so the photo step depends on the send step having run first.
 */
package com.brirador.wygljava.activity.audit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.activity.colleague.DepartmentSelectActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo;
import com.brirador.wygljava.agent.data.bean.audit.B_Audit;
import com.brirador.wygljava.agent.data.entity.audit.AuditAddE;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AuditAddActivity extends BaseActivityUpload {

    /**
     * Each array is the list shown in a choice dialog. A pick at index which is stored as which +
     * 1, so stored codes start at 1 and 0 means nothing chosen, which save rejects; for example,
     * the third PROBLEM_LEVEL entry stores 3.
     */
    private static final String[] AUDIT_KIND = {"离任审计", "经营绩效审计", "内控审计", "商务调查"};
    private static final String[] PROBLEM_LEVEL = {"重大缺陷", "重要缺陷", "一般缺陷", "改进机会"};
    private static final String[] AUDIT_SUGGESTION_TYPE = {"处理处罚建议", "新建内控措施", "优化内控制度", "改善执行效果"};
    private static final String[] MEASURE_TYPE = {"强化风险控制", "提高管理质量", "降低经营成本"};

    /**
     * Request codes that onActivityResult uses to tell which picker answered; FILE_KIND is handed
     * to the upload helper as the file kind.
     */
    private final int SELECT_DEPARTMENT = 1;
    private final int SELECT_CORRECTION_USER = 2;
    private final int SELECT_AUDIT_LEADER_USER = 3;
    private final int FILE_KIND = 100;

    private HomeTitleBar titleBar;
    private TextView txvAuditObjectDepartmentName;
    private TextView txvCorrectionUserName;
    private TextView txvAuditLeaderUserName;
    private TextView txvAuditUserName;
    private TextView txvAuditKind;
    private TextView txvProblemLevel;
    private TextView txvAuditSuggestionType;
    private TextView txvMeasureType;
    private TextView txvCorrectionFinishDate;
    private EditText edtDocNumber;
    private EditText edtAuditItem;
    private EditText edtAuditProblem;
    private EditText edtAuditSuggestion;
    private EditText edtAuditDeliverables;
    private Button btnSave;

    /**
     * Client comes from the application; its callback writes the address into locationE, which the
     * photo grid also holds.
     */
    private LocationClient mLocationClient;
    private LocationE locationE;
    private GridImageAdapter adp;
    private ImageButton imgDown;

    /**
     * The single record being built; it is sent as the only element of the upload list.
     */
    private AuditAddE auditAdd;

    private LocalStoreSingleton localSetting;
    private B_Audit bllOn;

    private MediaTakerGridView gvPhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come first so initView can find views, and initView must precede
        // initData because initData writes into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_audit_add);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // 头部标题栏
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("发起整改");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        txvAuditObjectDepartmentName = (TextView) findViewById(R.id.txvAuditObjectDepartmentName);
        txvCorrectionUserName = (TextView) findViewById(R.id.txvCorrectionUserName);
        txvAuditLeaderUserName = (TextView) findViewById(R.id.txvAuditLeaderUserName);
        txvAuditUserName = (TextView) findViewById(R.id.txvAuditUserName);
        txvAuditKind = (TextView) findViewById(R.id.txvAuditKind);
        txvProblemLevel = (TextView) findViewById(R.id.txvProblemLevel);
        txvAuditSuggestionType = (TextView) findViewById(R.id.txvAuditSuggestionType);
        txvMeasureType = (TextView) findViewById(R.id.txvMeasureType);
        txvCorrectionFinishDate = (TextView) findViewById(R.id.txvCorrectionFinishDate);
        edtDocNumber = (EditText) findViewById(R.id.edtDocNumber);
        edtAuditItem = (EditText) findViewById(R.id.edtAuditItem);
        edtAuditProblem = (EditText) findViewById(R.id.edtAuditProblem);
        edtAuditSuggestion = (EditText) findViewById(R.id.edtAuditSuggestion);
        edtAuditDeliverables = (EditText) findViewById(R.id.edtAuditDeliverables);
        imgDown = (ImageButton) findViewById(R.id.imgDown);
        gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);
        btnSave = (Button) findViewById(R.id.btnSave);

        // The same LocationE object is given to the photo grid and is later updated in place by
        // the location callback, not replaced.
        locationE = new LocationE();
        locationE.functionName = "移动审计";
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        adp = new GridImageAdapter(this, new ArrayList());
        gvPhotos.setMeidaAdapter(this, true, true, false, false, 9, adp, 1, locationE, true);

        //定位
        getLocation();
    }

    private void initData() {
        bllOn = new B_Audit();
        localSetting = LocalStoreSingleton.getInstance();

        // Prefilled IDs come from stored settings and may be empty or zero; save rejects those
        // until the user picks. AuditUserID is always the current user and has no picker.
        auditAdd = new AuditAddE();
        auditAdd.AuditObjectDepartmentID = localSetting.getAuditObjectDepartmentID();
        txvAuditObjectDepartmentName.setText(localSetting.getAuditObjectDepartmentName());
        auditAdd.CorrectionUserID = localSetting.getAuditCorrectionUserID();
        txvCorrectionUserName.setText(localSetting.getAuditCorrectionUserName());
        auditAdd.AuditLeaderUserID = localSetting.getAuditLeaderUserID();
        txvAuditLeaderUserName.setText(localSetting.getAuditLeaderUserName());
        auditAdd.AuditUserID = localSetting.getUserId();
        txvAuditUserName.setText(localSetting.getUserName());
    }

    private void initListener() {
        //选择被审计对象
        txvAuditObjectDepartmentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AuditAddActivity.this, DepartmentSelectActivity.class);
                // The result comes back to onActivityResult under SELECT_DEPARTMENT.
                i.putExtra("IsAllowNoChoice", true);
                i.putExtra("IsGetArea", false);
                startActivityForResult(i, SELECT_DEPARTMENT);
            }
        });

        //选择整改人
        txvCorrectionUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both user fields open the same TaskUserSelect screen; only the request code
                // decides which field receives the chosen user.
                Intent i = new Intent(AuditAddActivity.this, TaskUserSelect.class);
                i.putExtra("isUserSelect", true);
                startActivityForResult(i, SELECT_CORRECTION_USER);
            }
        });

        //选择组长
        txvAuditLeaderUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AuditAddActivity.this, TaskUserSelect.class);
                i.putExtra("isUserSelect", true);
                startActivityForResult(i, SELECT_AUDIT_LEADER_USER);
            }
        });

        //类别
        txvAuditKind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItemsAlertDialog(AUDIT_KIND, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores a 1-based code, so picking the first kind gives 1 and passes the
                        // save check.
                        auditAdd.AuditKind = which + 1;
                        txvAuditKind.setText(AUDIT_KIND[which]);
                    }
                });
            }
        });

        //缺陷评级
        txvProblemLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItemsAlertDialog(PROBLEM_LEVEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        auditAdd.ProblemLevel = which + 1;
                        txvProblemLevel.setText(PROBLEM_LEVEL[which]);
                    }
                });
            }
        });

        //建议类型
        txvAuditSuggestionType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItemsAlertDialog(AUDIT_SUGGESTION_TYPE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        auditAdd.AuditSuggestionType = which + 1;
                        txvAuditSuggestionType.setText(AUDIT_SUGGESTION_TYPE[which]);
                    }
                });
            }
        });

        //措施类型
        txvMeasureType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItemsAlertDialog(MEASURE_TYPE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        auditAdd.MeasureType = which + 1;
                        txvMeasureType.setText(MEASURE_TYPE[which]);
                    }
                });
            }
        });

        //完成时间
        txvCorrectionFinishDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择日期控件
                DateTimerPicker dtp = new DateTimerPicker();
                // The picker opens on today, or on the previously chosen date parsed back from its
                // yyyy-MM-dd string.
                final Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(auditAdd.CorrectionPlanDate)) {
                    calendar.setTime(DataUtils.getDate(auditAdd.CorrectionPlanDate, "yyyy-MM-dd"));
                }
                final long currentDateTime = new Date().getTime();
                dtp.pickDate(
                        AuditAddActivity.this,
                        calendar,
                        currentDateTime,
                        -1,
                        new DateTimerPicker.OnSelectedDateListener() {
                            @Override
                            public void onSelected(Calendar calendar) {
                                // Stored in the same yyyy-MM-dd format that is parsed above, so
                                // reopening the picker shows the last choice.
                                String newTime = DataUtils.getDateStrFormat(calendar.getTime(), "yyyy-MM-dd");
                                auditAdd.CorrectionPlanDate = newTime;
                                txvCorrectionFinishDate.setText(newTime);
                            }
                        });
            }
        });

        //保存
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed, so input of only spaces becomes empty and fails the checks
                // below.
                auditAdd.DocNumber = edtDocNumber.getText().toString().trim();
                auditAdd.AuditItem = edtAuditItem.getText().toString().trim();
                auditAdd.AuditProblem = edtAuditProblem.getText().toString().trim();
                auditAdd.AuditSuggestion = edtAuditSuggestion.getText().toString().trim();
                auditAdd.Deliverables = edtAuditDeliverables.getText().toString().trim();
                // Creation time is reset on every save tap, including taps that then fail
                // validation.
                auditAdd.CreateAuditDate = DataUtils.getNowToFormatLong();

                // Checks run in a fixed order and the first failure shows one toast and returns,
                // so the user sees one problem at a time. The department ID is a string where
                // empty, null or "0" all mean none; the other IDs and codes are ints where 0 or
                // less means none.
                if (TextUtils.isEmpty(auditAdd.AuditObjectDepartmentID) || "0".equals(auditAdd.AuditObjectDepartmentID)) {
                    toastShow("请选择被审计对象", Toast.LENGTH_SHORT);
                    return;
                }
                if (auditAdd.CorrectionUserID <= 0) {
                    toastShow("请选择整改责任人", Toast.LENGTH_SHORT);
                    return;
                }
                if (auditAdd.AuditLeaderUserID <= 0) {
                    toastShow("请选择审计组长", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(auditAdd.DocNumber)) {
                    toastShow("请输入文号", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(auditAdd.AuditItem)) {
                    toastShow("请输入项目", Toast.LENGTH_SHORT);
                    return;
                }
                if (auditAdd.AuditKind <= 0) {
                    toastShow("请选择类别", Toast.LENGTH_SHORT);
                    return;
                }
                if (auditAdd.ProblemLevel <= 0) {
                    toastShow("请选择缺陷评级", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(auditAdd.AuditProblem)) {
                    toastShow("请输入审计发现", Toast.LENGTH_SHORT);
                    return;
                }
                if (auditAdd.AuditSuggestionType <= 0) {
                    toastShow("请选择建议类型", Toast.LENGTH_SHORT);
                    return;
                }
                if (auditAdd.MeasureType <= 0) {
                    toastShow("请选择措施类型", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(auditAdd.CorrectionPlanDate)) {
                    toastShow("请选择计划完成时间", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(auditAdd.AuditSuggestion)) {
                    toastShow("请输入审计建议", Toast.LENGTH_SHORT);
                    return;
                }

                // Starts the upload helper, which drives the Upload_ hooks below; nothing is sent
                // unless every check above passed.
                mHttpUpload.runRunnableUpload("正在提交整改", 1, FILE_KIND);
            }
        });

    }

    /**
     * Requests one location fix: the callback stops the client on its first call whatever the
     * result, and sets Addr only when there is no error message and the address text is not empty.
     */
    private void getLocation() {
        mLocationClient = mApplication.getLocationClient();
        mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation mLocation, String Latitude, String Longitude, String errorMessage) {
                mLocationClient.stop();
                if (TextUtils.isEmpty(errorMessage)) {
                    if (!TextUtils.isEmpty(mLocation.getAddrStr())) {
                        locationE.Addr = mLocation.getAddrStr();
                    }
                }
            }
        });
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the client and clears the application callback so the application no longer holds
        // the anonymous callback, which references this activity.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mApplication.setMyLocationListenerCallBack(null);
        super.onDestroy();
    }

    /**
     * Shows a plain list dialog; the listener receives the tapped index as which.
     */
    private void showItemsAlertDialog(String[] items, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AuditAddActivity.this);
        builder.setTitle("请选择");
        builder.setItems(items, listener);
        builder.show();
    }

    @Override
    public List Upload_GetList(ReturnCodeE returnCode) {
        // The upload list always holds exactly the one record built on this screen.
        List lstSave = new ArrayList();
        lstSave.add(auditAdd);

        return lstSave;
    }

    @Override
    public BaseResponseData Upload_Do(List lstSave) {
        // Returns null when given an empty list; otherwise sends the record and returns the server
        // response.
        BaseResponseData response = null;
        if (lstSave != null && !lstSave.isEmpty()) {
            BaseRequestBean addRequest = bllOn.addNewAudit(lstSave);
            response = mHttpTask.doSyncRequest(addRequest);

            // The first Record entry is read as a JSONObject, and its ID is written into the
            // record so the photo step can link files to the new audit.
            List list = response.Record;
            if (list != null && !list.isEmpty()) {
                JSONObject job = (JSONObject) list.get(0);
                AuditAddE addedData = (AuditAddE) lstSave.get(0);
                addedData.ID = job.getLongValue("ID");
            }
        }

        return response;
    }

    @Override
    public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE returnCode) {
        // Reads the ID that Upload_Do copied from the response; the FILE_KIND parameter here
        // shadows the field of the same name.
        AuditAddE saveData = (AuditAddE) lstSave.get(0);
        long detailID = saveData.ID;

        List<String> fileNames = adp.getFileNames();
        // The kind is narrowed to short; 100 fits without loss.
        return B_Photo.getUploadPhotos(detailID, (short) FILE_KIND, fileNames);
    }

    @Override
    public ReturnCodeE Upload_CallBack(List lstSave) {
        return super.Upload_CallBack(lstSave);
    }

    @Override
    public void onUpload_Succ(String errorMessage) {
        // Shows the message passed in; confirming sets RESULT_OK for the launching screen and
        // closes this one, while cancel does nothing.
        showConfirmDialog("提醒", errorMessage, "确定", null, true, new BaseActivity.OnDialogListener() {
            @Override
            public void confirm() {
                setResult(RESULT_OK);
                AuditAddActivity.this.finish();
            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the photo grid first, so its own capture results are handled here
        // as well as the picker results below.
        gvPhotos.getMeidaPath(requestCode, resultCode, data);
        if (requestCode == SELECT_DEPARTMENT) {
            if (resultCode == RESULT_OK) {
                // A null department ID is treated as none by the isEmpty check at save.
                String depID = data.getStringExtra("DepartmentID");
                String depName = data.getStringExtra("DepartmentName");

                auditAdd.AuditObjectDepartmentID = depID;
                txvAuditObjectDepartmentName.setText(depName);
            }
        } else if (requestCode == SELECT_CORRECTION_USER) {
            if (resultCode == RESULT_OK) {
                // A missing UserID extra gives 0, which leaves the field unset for save.
                int userID = data.getIntExtra("UserID", 0);
                String userName = data.getStringExtra("UserName");

                auditAdd.CorrectionUserID = userID;
                txvCorrectionUserName.setText(userName);
            }
        } else if (requestCode == SELECT_AUDIT_LEADER_USER) {
            if (resultCode == RESULT_OK) {
                // Same handling as the correction user, but the chosen user becomes the audit
                // leader.
                int userID = data.getIntExtra("UserID", 0);
                String userName = data.getStringExtra("UserName");

                auditAdd.AuditLeaderUserID = userID;
                txvAuditLeaderUserName.setText(userName);
            }
        }
    }
}
