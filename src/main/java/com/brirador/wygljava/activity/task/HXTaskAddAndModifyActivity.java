/*
 * Builds a new task from a form and submits it with its photos. On create it applies the
 * house/department setting and fills in defaults: tag, sender, start and end dates, and handler.
 * It also fetches two parameter dictionaries in parallel and renders them as radio groups, then
 * starts a one-shot location fix. Every listener and picker result writes into the single HXTaskE
 * held in task. Save validates that object and hands it to the upload base class. Upload_Do stores
 * the server ID on the task, and Upload_GetFileList builds a file list only once that ID is
 * positive.
 */
package com.brirador.wygljava.activity.task;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.activity.colleague.DepartmentSelectActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.task.HX_B_Task;
import com.brirador.wygljava.agent.data.entity.common.KeyValueE;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.task.HXTaskE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.views.basic_views.CustomRadioGroup;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the title bar's right-button listener, so tapping that button calls onAction and
 * switches between the simple and detailed layouts.
 */
public class HXTaskAddAndModifyActivity extends BaseActivityUpload implements HomeTitleBar.CommonTopbarRightBtnListenerXZ {
    private HomeTitleBar titleBar;
    private LinearLayout lnlHouse;
    private LinearLayout lnlDepartment;
    private CustomRadioGroup crgClassType;
    private CustomRadioGroup crgTaskTag;
    private CustomRadioGroup crgTaskLayer;
    private TextView txvHouse;
    private TextView txvDepartment;
    private TextView txvDate;
    private TextView txvFollowUser;
    private EditText edtContent;
    private ImageButton imgDown;
    private TextView txvLocation;
    private MediaTakerGridView gvPhotos;
    private Button btnSave;

    /**
     * Kind tag for this screen's attachments. It is used for local photo rows, attachment
     * downloads and the upload call alike.
     */
    private final short FILE_KIND = 71; // 任务管理
    /**
     * Request codes for the three pickers. onActivityResult switches on them.
     */
    private final int SELECT_PRECINCT = 10;
    private final int SELECT_DEPARTMENT = 12;
    private final int SELECT_USER = 11;

    private String dateFormat = "yyyy-MM-dd";
    private Calendar cal;
    private FileTask fileTask;
    private B_Photo_Sql bPhotoDB;
    private GridImageAdapter adp;
    private HX_B_Task bllOn; // 当前BLL对象

    /**
     * The record the form fills in. Upload_GetList sends it as the only list element, and
     * Upload_Do later writes the server ID into it.
     */
    private HXTaskE task = new HXTaskE();
    /**
     * The class types currently shown. When types are tied to layers, this holds only the filtered
     * subset of mTotalTaskTypeList.
     */
    private List<KeyValueE> lstClassType = new ArrayList<KeyValueE>();
    private List<KeyValueE> lstTaskTag = new ArrayList<KeyValueE>();
    private List<KeyValueE> lstTaskLayer = new ArrayList<KeyValueE>();

    private LocationE locationE = new LocationE();
    private LocationClient mLocationClient;

    // 房产项目，部门设置
    private int inputHouseDepartmentType;
    /**
     * Toast text doSave shows when neither a house nor a department is set.
     * setInputHouseDepartmentType picks it from app setting 4.
     */
    private String inputHouseDepartmentMsg;
    /**
     * Full unfiltered copy of the class types. filterTaskType rebuilds lstClassType from it each
     * time the layer changes.
     */
    private List<KeyValueE> mTotalTaskTypeList = new ArrayList<>(); //所有任务类型集合
    private boolean mTaskTypeIsConnectLevel; //任务类型是否 跟任务层级相关联  true 相关联  false 不想关联

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_hx_task_add_and_modify);

        // Local photo store. initFileView, the download button and Upload_GetFileList all read or
        // write it under FILE_KIND.
        bPhotoDB = new B_Photo_Sql(this);
        bllOn = new HX_B_Task();

        // initView must run first because initData shows or hides views and fills text views found
        // there.
        initView();
        initData();

        // Started after initData, so the location callback writes into a locationE that already
        // has its function name and user name set.
        getLocation();
    }

    private void initView() {
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("新增任务");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        lnlHouse = (LinearLayout) findViewById(R.id.lnlHouse);
        lnlDepartment = (LinearLayout) findViewById(R.id.lnlDepartment);
        txvHouse = (TextView) findViewById(R.id.txvHouse);
        txvDepartment = (TextView) findViewById(R.id.txvDepartment);
        edtContent = (EditText) findViewById(R.id.edtContent);
        imgDown = (ImageButton) findViewById(R.id.imgDown);
        gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);
        crgClassType = (CustomRadioGroup) findViewById(R.id.crgClassType);
        crgTaskTag = (CustomRadioGroup) findViewById(R.id.crgTaskTag);
        crgTaskLayer = (CustomRadioGroup) findViewById(R.id.crgTaskLayer);
        txvDate = (TextView) findViewById(R.id.txvDate);
        txvFollowUser = (TextView) findViewById(R.id.txvFollowUser);
        txvLocation = (TextView) findViewById(R.id.txvLocation);
        btnSave = (Button) findViewById(R.id.btnSave);

        // 样式更新
        updatePageStyle(true);

        initListener();
    }

    private void initListener() {
        // 输入后，文本处理
        edtContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入超过指定字符数，超过部分无法输入
                if (s.length() > 500) {
                    ToastUtil.show("最多输入500个字符");
                    // 超过部分做截取
                    edtContent.setText(s.subSequence(0, 500));
                    //新的文本长度
                    edtContent.setSelection(edtContent.getText().toString().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        // 房产项目 部门
        setInputHouseDepartmentType();

        // 标签
        lstTaskTag.add(new KeyValueE(1, "一般"));
        lstTaskTag.add(new KeyValueE(2, "重要"));
        lstTaskTag.add(new KeyValueE(3, "紧急"));
        // Type 2 makes the group's listener write the integer Key into task.TaskTag.
        setCustomRadioGroup(crgTaskTag, lstTaskTag, 2);

        // 默认重要
        task.TaskTag = (int) lstTaskTag.get(1).Key;
        crgTaskTag.setChecked(1);

        // Fetches the task-layer dictionary by a fixed parameter code. Each entry keeps its
        // ParamValueID as mParamValueId so class types can be matched against it.
        Observable<List<KeyValueE>> ob1 = Observable.create(new ObservableOnSubscribe<List<KeyValueE>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<KeyValueE>> emitter) throws Exception {
                //请求网络获取任务级别
                new ParamDicTask(mContext, mHttpTask).getParamList("30551565",
                        new ParamDicTask.OnReceiveDataListener() {

                            @Override
                            public void onReceive(List<ParamDicE> list) {
                                // Cleared first so that a repeated delivery replaces the list
                                // instead of appending duplicates.
                                lstTaskLayer.clear();
                                for (ParamDicE item : list) {
                                    // Key is the ParamValue string, which is later parsed as an
                                    // integer for task.TaskLayer. The parent id is 0 because
                                    // layers have no parent.
                                    lstTaskLayer.add(new KeyValueE(item.ParamValue, item.ParamValueName, Long.valueOf(item.ParamValueID), 0l));
                                }
                                emitter.onNext(lstTaskLayer);
                            }
                        });
            }
        });

        // Fetches the class-type dictionary. Each entry's fatherParamTypeID becomes
        // mParentParamValueId; a value of 0 means the type is not tied to any layer.
        Observable<List<KeyValueE>> ob2 = Observable.create(new ObservableOnSubscribe<List<KeyValueE>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<KeyValueE>> emitter) throws Exception {
                //获取问题类别
                new ParamDicTask(mContext, mHttpTask).getParamList("30550615",
                        new ParamDicTask.OnReceiveDataListener() {

                            @Override
                            public void onReceive(List<ParamDicE> list) {
                                lstClassType.clear();
                                for (ParamDicE item : list) {
                                    lstClassType.add(new KeyValueE(item.ParamValue, item.ParamValueName, 0l, item.fatherParamTypeID));
                                }

                                // The full list is saved before any filtering replaces
                                // lstClassType's contents.
                                mTotalTaskTypeList.clear();
                                mTotalTaskTypeList.addAll(lstClassType);
                                // Sets mTaskTypeIsConnectLevel before emitting, so the zip
                                // function below already sees whether filtering applies.
                                checkTaskType();
                                emitter.onNext(lstClassType);
                            }
                        });
            }
        });

        // zip runs this function once, after both dictionaries have emitted, so both radio groups
        // are built only when both lists are present.
        Observable<Boolean> zipObb = Observable.zip(ob1, ob2, new BiFunction<List<KeyValueE>, List<KeyValueE>, Boolean>() {
            @Override
            public Boolean apply(List<KeyValueE> keyValueS, List<KeyValueE> keyValueS2) throws Exception {
                setCustomRadioGroup(crgTaskLayer, lstTaskLayer, 3);
                // Installed after the listener from setCustomRadioGroup type 3, so a layer change
                // also refilters the class types when they are linked.
                crgTaskLayer.setOnCheckedChangeListenerReturnPosition(new CustomRadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(int selectedId) {
                        // Key holds the ParamValue string, so it is parsed before being stored as
                        // the layer.
                        task.TaskLayer = Byte.valueOf(lstTaskLayer.get(selectedId).Key.toString());
                        //任务类型未关联层级时不过滤
                        if (!mTaskTypeIsConnectLevel) {
                            return;
                        }
                        filterTaskType(selectedId);
                    }
                });
                // Defaults to the first layer when the dictionary is not empty; with an empty list
                // no layer is selected and doSave blocks.
                if (!lstTaskLayer.isEmpty()) {
                    task.TaskLayer = Integer.valueOf((String) lstTaskLayer.get(0).Key);
                    crgTaskLayer.setChecked(0);
                }

                // When linked, filterTaskType(0) builds the class group for the first layer and
                // returns early, so the unfiltered group below is skipped.
                if (mTaskTypeIsConnectLevel) {
                    //默认选择层级集合的第一个position
                    filterTaskType(0);
                    return true;
                }

                // 类型
                setCustomRadioGroup(crgClassType, lstClassType, 1);
                if (!lstClassType.isEmpty()) {
                    task.ClassType = lstClassType.get(0).Key.toString();
                    crgClassType.setChecked(0);
                }
                return true;
            }
        });
        // Both observables are cold, so nothing is requested until this subscribe. observeOn only
        // moves the empty consumer to the main thread.
        zipObb.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean o) throws Exception {

            }
        });

        // 派发人
        task.SendUserID = LocalStoreSingleton.getInstance().getUserId();

        // 派发日期
        task.StartDate = DataUtils.getNowToFormatShort();

        // 房产项目/部门
        setLocationProjectName();

        // 定位，定位拍照显示
        locationE.functionName = "任务派发";
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();

        // 显示图片
        List<String> lstImgs = new ArrayList<String>();
        adp = new GridImageAdapter(this, lstImgs);
        // The grid starts empty and is fed by photo picks through onActivityResult and by
        // attachment downloads through adp.
        gvPhotos.setMeidaAdapter(this, true, true, false, false, 9, adp, 1, locationE, true);

        // 初始化附件
        initFileView();

        // 初始化期望完成时间
        cal = Calendar.getInstance();
        task.EndDate = DataUtils.getDateStrFormat(cal.getTime(), dateFormat);
        txvDate.setText(task.EndDate);

        // 初始化处理人
        task.FollowUserID = LocalStoreSingleton.getInstance().getUserId();
        txvFollowUser.setText(LocalStoreSingleton.getInstance().getUserName());
    }

    //过滤任务类型
    private void filterTaskType(int selectedId) {
        // Example: selecting a layer whose mParamValueId is 5 keeps only the types with
        // mParentParamValueId 5. Types whose parent is 0 are always dropped.
        List<KeyValueE> newLstClassType = new ArrayList<>();
        for (KeyValueE item : mTotalTaskTypeList) {
            if (item.mParentParamValueId == 0) {//未关联层级的类型不显示
                continue;
            }
            if (item.mParentParamValueId == lstTaskLayer.get(selectedId).mParamValueId) {
                newLstClassType.add(item);
            }
        }

        // Refilled in place rather than reassigned, because setCustomRadioGroup's listener
        // captured this same list object.
        lstClassType.clear();
        lstClassType.addAll(newLstClassType);
        setCustomRadioGroup(crgClassType, lstClassType, 1);
        // With no match for the layer the group stays empty, so crgClassType has no selection and
        // doSave asks for a category.
        if (!lstClassType.isEmpty()) {
            task.ClassType = lstClassType.get(0).Key.toString();
            crgClassType.setChecked(0);
        }
    }

    private void setInputHouseDepartmentType() {
        // App setting 4 gives the mode: 1 shows only the department row, 2 only the house row, and
        // 0 or any other value shows both.
        inputHouseDepartmentType = LocalStoreSingleton.getInstance().getAppSettingByIndex(4);
        switch (inputHouseDepartmentType) {
            case 1:// 部门
                lnlHouse.setVisibility(View.GONE);
                lnlDepartment.setVisibility(View.VISIBLE);
                inputHouseDepartmentMsg = "请选择受检部门";
                break;
            case 2:// 房产项目
                lnlHouse.setVisibility(View.VISIBLE);
                lnlDepartment.setVisibility(View.GONE);
                inputHouseDepartmentMsg = "请选择房产项目";
                setHouse();
                break;
            case 0://不限制
            default://默认不限制
                lnlHouse.setVisibility(View.VISIBLE);
                lnlDepartment.setVisibility(View.VISIBLE);
                inputHouseDepartmentMsg = "请选择项目或者部门";
                setHouse();
                break;
        }
    }

    /**
     * Prefills the house only when a stored precinct ID is positive, then asks for that project's
     * handler.
     */
    private void setHouse() {
        int precinctId = LocalStoreSingleton.getInstance().getPrecinctID();
        if (precinctId > 0) {
            task.HouseID = precinctId;
            txvHouse.setText(LocalStoreSingleton.getInstance().getPrecinctName());
            getDealUser();
        }
    }

    /**
     * isInit sets the button label from app setting 49; otherwise it flips the current label. The
     * label names the mode a tap switches to: "详细" hides the three sections and "简洁" shows them.
     * For example, setting 49 equal to 0 gives "简洁" with the sections visible.
     */
    private void updatePageStyle(boolean isInit) {
        if (!LocalStoreSingleton.getInstance().getCompanyID().equals("186")) {
            return;
        }

        if (isInit) {
            titleBar.setRightBtnVisibleXZ(View.VISIBLE);
            titleBar.setCommonTopbarRightBtnListenerXZ(this);

            if (LocalStoreSingleton.getInstance().getAppSettingByIndex(49) == 0) {
                titleBar.setRightBtnTextXZ("简洁");
            } else {
                titleBar.setRightBtnTextXZ("详细");
            }
        } else {
            if (titleBar.getRightBtnTextXZ().equals("详细")) {
                titleBar.setRightBtnTextXZ("简洁");
            } else {
                titleBar.setRightBtnTextXZ("详细");
            }
        }

        View questiontype = findViewById(R.id.ll_question_type);
        View degreeOfEmergency = findViewById(R.id.ll_degree_of_emergency);
        View taskLevel = findViewById(R.id.ll_task_level);
        if (!titleBar.getRightBtnTextXZ().equals("详细")) {
            questiontype.setVisibility(View.VISIBLE);
            degreeOfEmergency.setVisibility(View.VISIBLE);
            taskLevel.setVisibility(View.VISIBLE);
        } else {
            questiontype.setVisibility(View.GONE);
            degreeOfEmergency.setVisibility(View.GONE);
            taskLevel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAction() {
        updatePageStyle(false);
    }

    /**
     * The click listeners are set on every resume. setOnClickListener replaces the previous one,
     * so they do not stack.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 下载附件
        imgDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the local rows and the adapter before re-downloading, so already stored
                // photos are not listed twice.
                bPhotoDB.delete(task.ID, FILE_KIND, new ReturnCodeE());
                adp.RemoveAll();
                fileTask.downloadByFileID(task.ID, task.FileID, FILE_KIND);
            }
        });

        // 选择房产项目
        txvHouse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HXTaskAddAndModifyActivity.this, SettingPrecinctActivity.class);
                intent.putExtra("isCanClearPrecinct", true);
                startActivityForResult(intent, SELECT_PRECINCT);
            }
        });

        // 选择部门
        txvDepartment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HXTaskAddAndModifyActivity.this, DepartmentSelectActivity.class);
                intent.putExtra("IsAllowNoChoice", true);
                startActivityForResult(intent, SELECT_DEPARTMENT);
            }
        });

        // 选择处理时间
        txvDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DateTimerPicker pk = new DateTimerPicker();
                // The picker's lower bound is the start date parsed back from task.StartDate. The
                // selected day is stored as text in yyyy-MM-dd.
                pk.pickDate(HXTaskAddAndModifyActivity.this, cal, DataUtils.getDate(task.StartDate, dateFormat).getTime(), -1L, new DateTimerPicker.OnSelectedDateListener() {

                    @Override
                    public void onSelected(Calendar cal) {
                        task.EndDate = DataUtils.getDateStrFormat(cal.getTime(), dateFormat);
                        txvDate.setText(task.EndDate);
                    }
                });
            }
        });

        // 选择处理人
        txvFollowUser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HXTaskAddAndModifyActivity.this, TaskUserSelect.class);
                intent.putExtra("isUserSelect", true);
                startActivityForResult(intent, SELECT_USER);
            }
        });

        // 保存
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSave();
            }
        });
    }

    /**
     * 根据项目获取处理人
     *
     */
    private void runGetDealUser() {
        // The loading dialog shown here is dismissed in onHttpFinish. The result arrives in
        // onHttpSuccess.
        showLoadingMessage();

        BaseRequestBean rb = new BaseRequestBean();

        TaskDealUser bll = new TaskDealUser();
        rb.t = bll;
        // Queries by the precinct ID held in LocalStoreSingleton, not by task.HouseID.
        rb.Data = bll.getDealUser(LocalStoreSingleton.getInstance().PrecinctID);
        mHttpTask.doRequest(rb);
    }

    // 指定公司时按项目获取处理人
    private void getDealUser() {
        // Handler lookup by project runs only when the company ID equals "186"; for other
        // companies the handler stays as chosen.
        if (!LocalStoreSingleton.getInstance().getCompanyID().equals("186")) {
            return;
        }
        runGetDealUser();
    }

    @Override
    public void onHttpSuccess(BaseResponseData rapi, String callId) {
        super.onHttpSuccess(rapi, callId);

        // Only the response with call ID "6214" is handled here, and the first record wins. An
        // empty result clears the handler to 0, which doSave then rejects.
        if (callId.equals("6214")) {
            // ---获取处理人信息
            List<?> lstUsers = rapi.records;
            if (lstUsers != null && !lstUsers.isEmpty()) {
                TaskDealUser du = (TaskDealUser) lstUsers.get(0);
                int UserID = du.UserId;
                String UserName = du.UserName;

                txvFollowUser.setText(UserName);
                task.FollowUserID = UserID;
            } else {
                txvFollowUser.setText("");
                task.FollowUserID = 0;
            }
        }
    }

    // 结束正常获取信息（可进行资源关闭）
    @Override
    public void onHttpFinish() {
        // 用于延长关闭时间，以便看清下载的图片
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Dismissed 500 ms after the request finishes rather than immediately.
                dialogDismiss();
            }
        }, 500);
    }

    /**
     * 定位
     */
    private void getLocation() {
        // 百度定位
        // 定义Client
        mLocationClient = mApplication.getLocationClient();
        // 设置参数
        mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation bdLocation, String _Lat, String _Lng, String errorMsg) {
                // 关闭定位服务
                mLocationClient.stop();
                // The location is accepted only with no error message and a non-empty address.
                // Otherwise only the hint changes and the task's coordinates stay unset.
                if (TextUtils.isEmpty(errorMsg) && !TextUtils.isEmpty(bdLocation.getAddrStr())) {
                    locationE.Addr = bdLocation.getAddrStr();
                    task.Latitude = _Lat; //纬度
                    task.Longitude = _Lng; //经度
                    task.AddrStr = locationE.Addr; //具体地址
                    txvLocation.setText(locationE.Addr);
                    txvLocation.setHint("");
                } else {
                    txvLocation.setHint("未获取到当前定位信息");
                }
            }
        });
        // 启动百度定位
        mLocationClient.start();
    }

    /**
     * type chooses which task field the listener writes: 1 writes ClassType as a string, 2 writes
     * TaskTag as an int, and 3 writes TaskLayer parsed from a string.
     */
    private void setCustomRadioGroup(CustomRadioGroup crg, final List<KeyValueE> lst, final int type) {
        // Only the class group is rebuilt on each layer filter, so only it needs its old buttons
        // released first.
        if (type == 1) {
            crg.release();
        }

        // 设置
        String[] arr = new String[lst.size()];
        for (int i = 0; i < lst.size(); i++) {
            // Button labels come from Value, while the listener maps the selected position back to
            // Key in the same list.
            arr[i] = lst.get(i).Value.toString();
        }
        crg.addButton(arr, 13, Color.parseColor("#333333"), Color.WHITE, R.drawable.hx_task_radio_button_bg);
        crg.setButtonLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50, 8);
        crg.setOnCheckedChangeListenerReturnPosition(new CustomRadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(int selectedId) {
                Object objCode = lst.get(selectedId).Key;
                switch (type) {
                    case 1:
                        task.ClassType = objCode.toString();
                        break;
                    case 2:
                        // Valid only for lists whose Key is an Integer, as in the tag list.
                        task.TaskTag = (int) objCode;
                        break;
                    case 3:
                        task.TaskLayer = Integer.valueOf((String) objCode);
                        break;
                }
            }
        });
    }

    private void initFileView() {
        // After a download, the file names are appended to the grid, the download button is hidden
        // and the photos are shown.
        fileTask = new FileTask(this, mHttpTask, new FileTask.OnSuccListener() {

            @Override
            public void onSucc(List<String> lstFileName) {
                adp.addItems(lstFileName);
                adp.notifyDataSetChanged();

                // 显示IMG
                imgDown.setVisibility(View.GONE);
                gvPhotos.setVisibility(View.VISIBLE);
            }
        }, null);

        // Example: FileCount 3 with two local photos shows the download button; three local photos
        // show the grid directly.
        if (task != null && task.FileCount != 0) {
            // 需要下载
            List<String> lstImgs = bPhotoDB.GetPhotoNameList(task.ID, FILE_KIND);
            if (lstImgs.size() != task.FileCount) {
                // 显示下载
                imgDown.setVisibility(View.VISIBLE);
            } else {
                // 显示
                gvPhotos.setVisibility(View.VISIBLE);
            }
        } else {
            // 不需要下载
            gvPhotos.setVisibility(View.VISIBLE);
        }
    }

    // 保存
    private void doSave() {
        // 房产项目/部门
        if (task.HouseID <= 0L && task.DepartmentID <= 0L) {
            toastShow(inputHouseDepartmentMsg, 0);
            return;
        }

        // 内容
        if (edtContent.getText().toString().trim().isEmpty()) {
            toastShow("请输入任务内容！", 0);
            return;
        }
        // 附件
        if (adp.getFileNames().isEmpty() && LocalStoreSingleton.getInstance().getAppSettingByIndex(18) == 0) {
            toastShow("请添加附件！", 0);
            return;
        }
        // 类别
        if (crgClassType.getSelectedPosition() < 0) {
            toastShow("请选择问题类别！", 0);
            return;
        }
        // 标签
        if (crgTaskTag.getSelectedPosition() < 0) {
            toastShow("请选择紧急程度！", 0);
            return;
        }
        // 任务等级
        if (crgTaskLayer.getSelectedPosition() < 0) {
            toastShow("请选择任务级别！", 0);
            return;
        }

        // 完成时间
        if (TextUtils.isEmpty(task.EndDate)) {
            toastShow("请选择期望完成时间！", 0);
            return;
        }
        // 处理人
        if (task.FollowUserID <= 0) {
            toastShow("请选择处理人！", 0);
            return;
        }

        task.TaskContent = edtContent.getText().toString().trim();

        // 绑定用户标识
        task.UserIDMac = LocalStoreSingleton.getInstance().getUserId() + "_" + LocalStoreSingleton.getInstance().getMacAddress();

        // 直接上传
        mHttpUpload.runRunnableUpload("正在新增任务", 1, FILE_KIND);
    }

    // 设置定位的项目名称
    private void setLocationProjectName() {
        // Example: project "A" and department "B" give "A/B"; only one of them gives that one
        // alone; neither gives null.
        String location = txvHouse.getText().toString();
        String department = txvDepartment.getText().toString();
        if (!TextUtils.isEmpty(location) && !TextUtils.isEmpty(department)) {
            locationE.projectName = location + "/" + department;
        } else if (TextUtils.isEmpty(location) && TextUtils.isEmpty(department)) {
            locationE.projectName = null;
        } else {
            locationE.projectName = location + department;
        }
    }

    //##################START 上传接口###################

    @Override
    public List Upload_GetList(ReturnCodeE returnCode) {
        // The upload always carries exactly one record, the form's task.
        List lstReturn = new ArrayList();
        lstReturn.add(task);
        return lstReturn;
    }

    @Override
    public BaseResponseData Upload_Do(List lst) {
        // 请求
        BaseRequestBean rb = bllOn.addNewTask(lst);
        // Blocking request, so the toasts below are posted to the UI thread with runOnUiThread.
        BaseResponseData rapi = mHttpTask.doSyncRequest(rb);

        // 检测返回状态，给ID赋值，后续用
        final HX_B_Task result = (HX_B_Task) rapi.record;
        if (result != null) {
            ((HXTaskE) lst.get(0)).ID = result.Code;

            if (result.Code <= 0) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        toastShow(result.Summary, 0);
                    }
                });
            }
        }
        return rapi;
    }

    @Override
    public List<PhotoE> Upload_GetFileList(List lstSave, int fileKindType, final ReturnCodeE returnCode) {
        List lstFiles = new ArrayList();
        long serverTableID = ((HXTaskE) lstSave.get(0)).ID;
        // With no positive server ID, no photos are saved and an empty list is returned.
        if (serverTableID > 0) {
            PhotoE p = new PhotoE();
            // Both the client and server table IDs are set to the server ID, and the query below
            // matches rows on ClientTableID.
            p.ClientTableID = serverTableID;
            p.ServerTableID = serverTableID;
            p.IsUpLoad = 0;
            p.FileKind = (short) fileKindType;

            // Writes the grid's file names as not-yet-uploaded rows. Its result is copied into the
            // caller's returnCode so the caller sees any failure.
            ReturnCodeE rcTemp = bPhotoDB.Save(p, adp.getFileNames());
            returnCode.Code = rcTemp.Code;
            returnCode.Summary = rcTemp.Summary;
            if (returnCode.Code <= 0) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        toastShow(returnCode.Summary, 0);
                    }
                });
            }
            // Reads back the pending rows for this record and file kind. The filter is built from
            // the numeric ID and kind.
            lstFiles.addAll(bPhotoDB.GetByQuery(" and a.IsUpload=0" + " and a.ClientTableID = " + serverTableID + " and FileKind=" + fileKindType, returnCode));
        }
        return lstFiles;
    }

    /**
     * Adds nothing; the base class result is returned unchanged.
     */
    @Override
    public ReturnCodeE Upload_CallBack(List lstSave) {
        return super.Upload_CallBack(lstSave);
    }

    @Override
    public void onUpload_Succ(String retMsg) {
        // 提示
        showConfirmDialog("提醒", retMsg, "确定", null, true, new BaseActivity.OnDialogListener() {

            @Override
            public void confirm() {
                // 返回上一页面
                setResult(RESULT_OK);
                // 关闭当前Activity页面
                finish();
            }

            @Override
            public void cancel() {

            }
        });
    }

    //##################END 上传接口###################

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grid sees every result first, so its own photo or camera requests are handled
        // regardless of the switch below.
        gvPhotos.getMeidaPath(requestCode, resultCode, data);

        switch (requestCode) {
            // 获取房产项目
            case SELECT_PRECINCT:
                // The project picker reports success with result code 1, not RESULT_OK.
                if (resultCode == 1) {
                    int precinctId = data.getIntExtra("PrecinctID", 0);
                    String projectName = data.getStringExtra("PrecinctName");

                    txvHouse.setText(projectName);
                    task.HouseID = precinctId;

                    setLocationProjectName();
                    // Recomputes the location project name and refreshes the handler for the new
                    // project.
                    getDealUser();
                }
                break;
            // 获取处理人
            case SELECT_USER:
                if (resultCode == RESULT_OK) {
                    int UserID = data.getIntExtra("UserID", 0);
                    String UserName = data.getStringExtra("UserName");

                    txvFollowUser.setText(UserName);
                    task.FollowUserID = UserID;
                }
                break;
            case SELECT_DEPARTMENT:
                if (resultCode == RESULT_OK) {
                    String departmentId = data.getStringExtra("DepartmentID");
                    String departmentName = data.getStringExtra("DepartmentName");
                    // Department IDs of 0 or more are accepted.
                    if (Long.valueOf(departmentId) >= 0) {
                        task.DepartmentID = Long.valueOf(departmentId);
                        task.DepartmentName = departmentName;
                        txvDepartment.setText(departmentName);
                        setLocationProjectName();
                    }
                }
                break;
        }
    }

    // 检测任务类型是否存在二级分布
    private boolean checkTaskType() {
        // Returns true if any class type has a non-zero parent, meaning class types are filtered
        // by the selected layer.
        mTaskTypeIsConnectLevel = false;
        for (KeyValueE item : lstClassType) {
            //子类存在分类
            if (item.mParentParamValueId != 0) {
                mTaskTypeIsConnectLevel = true;
                break;
            }
        }

        return mTaskTypeIsConnectLevel;
    }
}
