/*
 * Screen for creating a task: it fills the form with defaults and with values passed in the
 * Intent, loads two parameter dictionaries to build the layer and class type radio groups, and
 * lets the user pick dates, a handler, a property and photos. Radio choices are kept in task,
 * while form values live in TASK. On submit, the choices are copied into TASK, the required fields
 * are checked in order, and the upload helper is started. The upload overrides then build a
 * TaskE_Save from TASK, send it, keep the returned task id in BTReturnCode, and attach the grid's
 * photos to that id. Class types can depend on the chosen layer; filterTaskType handles this when
 * mTaskTypeIsConnectLevel is set.
 */
package com.brirador.wygljava.activity.task;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.task.B_Task;
import com.brirador.wygljava.agent.data.entity.common.KeyValueE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.task.HXTaskE;
import com.brirador.wygljava.agent.data.entity.task.TaskE;
import com.brirador.wygljava.agent.data.entity.task.TaskE_Save;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.CustomRadioGroup;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskAdd extends BaseActivityUpload {
    private LinearLayout lnlTopBack, lnlTopOp;
    private TextView txvTitle, txtTaskName, txvStartDate, txvEndDate, txvFollowUserName, txvHouseName;
    private MediaTakerGridView gvPhotos;
    private EditText txtTaskContent;
    private DatePickerDialog dpd1, dpd2;
    private GridImageAdapter adp;
    /**
     * Form values sent on save. Dates and ids here are edited directly, while layer, tag and class
     * type are copied in from task when the save button is pressed.
     */
    private TaskE TASK;
    private B_Photo_Sql bPhotoDB;
    private CustomRadioGroup crgTaskTag, crgTaskLayer, crgClassType;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private int user_sel = 1090, house_sel = 1091; //人员，房产
    private short FILE_KIND = 71;//图片文件夹
    /**
     * Holds the current radio group choices; listeners write here and the save click copies them
     * into TASK.
     */
    private HXTaskE task = new HXTaskE();
    private List<KeyValueE> lstTaskTag = new ArrayList<>();
    /**
     * Layer entries loaded from the parameter dictionary, cleared and refilled on each load.
     */
    private List<KeyValueE> lstTaskLayer = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_task_add);
        // Local photo table, used both to read plan photos and to save the photos of the new task.
        bPhotoDB = new B_Photo_Sql(this);

        // initView must run first, because initData writes to the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        TASK = new TaskE();
        lnlTopBack = findViewById(R.id.lnlTopBack);
        lnlTopOp = findViewById(R.id.lnlTopOp);
        txvTitle = (TextView) findViewById(R.id.txvTopTitle);

        txtTaskName = (TextView) findViewById(R.id.txtTaskName);
        txtTaskContent = (EditText) findViewById(R.id.txtTaskContent);

        txvStartDate = (TextView) findViewById(R.id.txvStartDate);
        txvEndDate = (TextView) findViewById(R.id.txvEndDate);

        txvFollowUserName = (TextView) findViewById(R.id.txvFollowUserName);
        txvHouseName = (TextView) findViewById(R.id.txvHouseName);

        gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);

        crgTaskTag = (CustomRadioGroup) findViewById(R.id.crgTaskTag);
        crgTaskLayer = (CustomRadioGroup) findViewById(R.id.crgTaskLayer);
        crgClassType = (CustomRadioGroup) findViewById(R.id.crgClassType);

        // Caps the content at 500 characters.
        txtTaskContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 500) {
                    ToastUtil.show("最多输入500个字符");
                    // Truncating calls onTextChanged again, but the length is then 500, so the
                    // branch does not repeat; e.g. pasting 520 characters keeps the first 500.
                    txtTaskContent.setText(s.subSequence(0, 500));
                    // setText puts the cursor at the start, so move it to the end of the kept
                    // text.
                    txtTaskContent.setSelection(txtTaskContent.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are attached on each resume; dpd1 and dpd2 are built in initData during
        // onCreate, so they exist before any click.
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 1 tells the caller the screen was left without saving; a successful
                // save returns RESULT_OK instead.
                setResult(1);
                finish();
            }
        });
        txvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dpd1.show();
            }
        });
        txvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dpd2.show();
            }
        });
        txvFollowUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskAdd.this, TaskUserSelect.class);
                intent.putExtra("isUserSelect", true);
                // The chosen handler comes back in onActivityResult under request code user_sel.
                startActivityForResult(intent, user_sel);
            }
        });
        txvHouseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskAdd.this, SettingPrecinctActivity.class);
                intent.putExtra("isSavePrecinct", false);
                startActivityForResult(intent, house_sel);
            }
        });
        lnlTopOp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy the text fields and radio choices into TASK before validating, so the save
                // uses what is on screen.
                TASK.TaskName = txtTaskName.getText().toString().trim();
                TASK.TaskContent = txtTaskContent.getText().toString().trim();
                TASK.TaskLayer = (byte) task.TaskLayer;
                TASK.TaskTag = (byte) task.TaskTag;
                TASK.ClassType = task.ClassType;

                // Checks run in order and only the first failure is shown. FollowUserID starts as
                // the signed-in user's id, while HouseID is set only from the Intent or the
                // property picker.
                if (TASK.TaskName == null || TASK.TaskName.isEmpty()) {
                    toastShow("请输入任务名称！", 0);
                } else if (TASK.TaskContent == null || TASK.TaskContent.isEmpty()) {
                    toastShow("请输入任务内容！", 0);
                } else if (TASK.HouseID <= 0) {
                    toastShow("请选择房产项目！", 0);
                } else if (TASK.FollowUserID <= 0) {
                    toastShow("请选择处理人！", 0);
                } else {
                    // Starts the upload helper with FILE_KIND; the record and photos are built by
                    // the Upload_ overrides below.
                    mHttpUpload.runRunnableUpload("正在创建任务", 1, FILE_KIND);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same result code as the back button in the title bar.
        setResult(1);
        super.onBackPressed();
    }

    /**
     * Builds one radio button from the Value of each entry and writes the chosen Key into task.
     * The type argument picks the field: 1 is class type (key as text), 2 is tag (key must be an
     * Integer), and 3 is layer (key must be a String holding a number).
     */
    private void setCustomRadioGroup(CustomRadioGroup crg, final List<KeyValueE> lst, final int type) {
        // The class type group can be rebuilt each time filterTaskType runs, so its old buttons
        // are released first; the other groups are built once.
        if (type == 1) {
            crg.release();

        }
        String[] ss = new String[lst.size()];
        for (int i = 0; i < lst.size(); i++) {
            ss[i] = lst.get(i).Value.toString();
        }
        crg.addButton(ss, 13, Color.parseColor("#333333"), -1, R.drawable.hx_task_radio_button_bg);
        crg.setButtonLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50, 8);
        crg.setOnCheckedChangeListenerReturnPosition(new CustomRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int position) {
                // position indexes lst, so the buttons must stay in the same order as the list.
                Object o = lst.get(position).Key;
                switch (type) {
                    case 1:
                        task.ClassType = o.toString();
                        break;
                    case 2:
                        task.TaskTag = (Integer) o;
                        break;
                    case 3:
                        task.TaskLayer = Integer.valueOf((String) o);
                        break;
                }
            }
        });
    }

    private void initData() {
        txvTitle.setText("创建任务");
        // Tag choices are fixed locally, with Integer keys 1 to 3.
        lstTaskTag.add(new KeyValueE(1, "一般"));
        lstTaskTag.add(new KeyValueE(2, "重要"));
        lstTaskTag.add(new KeyValueE(3, "紧急"));
        setCustomRadioGroup(crgTaskTag, lstTaskTag, 2);
        // The default tag is index 1, whose key is 2; the checked index below must match it.
        task.TaskTag = (Integer) lstTaskTag.get(1).Key;
        crgTaskTag.setChecked(1);

        // Layer dictionary load. Each entry keeps its ParamValueID so class types can be matched
        // to it by parent id.
        final Observable<List<KeyValueE>> _TaskLayer = Observable.create(new ObservableOnSubscribe<List<KeyValueE>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<KeyValueE>> emitter) throws Exception {
                final ParamDicTask paramDic = new ParamDicTask(mContext, mHttpTask);
                paramDic.getParamList("30551565", new ParamDicTask.OnReceiveDataListener() {
                    @Override
                    public void onReceive( List<ParamDicE> params) {
                        // Cleared before refilling, so a repeated callback does not duplicate
                        // entries.
                        lstTaskLayer.clear();
                        for (ParamDicE p :
                                params) {
                            lstTaskLayer.add(new KeyValueE(p.ParamValue, p.ParamValueName, Long.valueOf(p.ParamValueID), Long.valueOf(0L)));
                        }
                        emitter.onNext(lstTaskLayer);
                    }
                });
            }
        });
        final Observable<List<KeyValueE>> _ClassType = Observable.create(new ObservableOnSubscribe<List<KeyValueE>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<KeyValueE>> emitter) throws Exception {
                final ParamDicTask paramDic = new ParamDicTask(mContext, mHttpTask);
                paramDic.getParamList("30550615", new ParamDicTask.OnReceiveDataListener() {
                    @Override
                    public void onReceive( List<ParamDicE> params) {
                        // Both lists are refilled: mTotalTaskTypeList keeps every class type,
                        // while mTaskTypeList is later narrowed by filterTaskType.
                        mTaskTypeList.clear();
                        mTotalTaskTypeList.clear();
                        for (ParamDicE p :
                                params) {
                            mTaskTypeList.add(new KeyValueE(p.ParamValue, p.ParamValueName, (long) 0, p.fatherParamTypeID));
                        }
                        mTotalTaskTypeList.addAll(mTaskTypeList);
                        // Decides linked mode before the zip below reads mTaskTypeIsConnectLevel.
                        checkTaskType();
                        emitter.onNext(mTaskTypeList);
                    }
                });
            }
        });

        // zip waits until both dictionaries have emitted once, so the layer group and the class
        // type filter see complete lists.
        Observable.zip(_TaskLayer, _ClassType, new BiFunction<List<KeyValueE>, List<KeyValueE>, Boolean>() {
            @Override
            public Boolean apply(List<KeyValueE> TaskLayer, List<KeyValueE> ClassType) throws Exception {
                // The listener that setCustomRadioGroup sets here is replaced just below.
                setCustomRadioGroup(crgTaskLayer, lstTaskLayer, 3);
                CustomRadioGroup.OnCheckedChangeListener listener = new CustomRadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(int position) {
                        // Keys must parse as a byte; e.g. key "2" gives 2. TASK and task are both
                        // updated.
                        TASK.TaskLayer = Byte.valueOf(lstTaskLayer.get(position).Key.toString());
                        task.TaskLayer = Byte.valueOf(lstTaskLayer.get(position).Key.toString());
                        // Only in linked mode does a layer change narrow the class types.
                        if (!mTaskTypeIsConnectLevel) {
                            return;
                        }
                        filterTaskType(position);
                    }
                };
                crgTaskLayer.setOnCheckedChangeListenerReturnPosition(listener);
                // With no layers, the group stays unchecked and task.TaskLayer keeps whatever it
                // held.
                if (!lstTaskLayer.isEmpty()) {
                    task.TaskLayer = Integer.valueOf((String) lstTaskLayer.get(0).Key);
                    crgTaskLayer.setChecked(0);
                }

                // Linked mode shows only the class types under the first layer; otherwise every
                // class type is shown.
                if (mTaskTypeIsConnectLevel) {
                    filterTaskType(0);
                } else {
                    setCustomRadioGroup(crgClassType, mTaskTypeList, 1);
                    if (!mTaskTypeList.isEmpty()) {
                        task.ClassType = mTaskTypeList.get(0).Key.toString();
                        crgClassType.setChecked(0);
                    }
                }
                return true;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
            }
        });

        SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        Date d0 = new Date();
        Date d1 = new Date();
        // setDate rolls past the end of the month; e.g. day 28 plus 5 becomes the 2nd or 3rd of
        // the next month.
        d1.setDate(d0.getDate() + 5);
        //初始值的设定
        TASK.FollowUserID = LocalStoreSingleton.getInstance().getUserId(); //处理人
        TASK.SendDate = d0; //下达时间
        TASK.TaskLayer = 1; //任务层级
        TASK.TaskTag = 1; //任务标签
        TASK.SendUserID = LocalStoreSingleton.getInstance().getUserId(); //下达人
        TASK.StartDate = d0; //开始时间
        TASK.EndDate = d1; //结束时间

        // Labels show only the date, and Upload_GetList sends these label texts as the start and
        // end dates.
        txvEndDate.setText(sdf1.format(d1));
        txvStartDate.setText(sdf1.format(d0));
        txvFollowUserName.setText(LocalStoreSingleton.getInstance().getUserName());

        Intent i = getIntent();

        // Name and content are both read only when TaskName is passed.
        if (i.hasExtra("TaskName")) {
            txtTaskName.setText(i.getStringExtra("TaskName"));
            txtTaskContent.setText(i.getStringExtra("TaskContent"));
        }
        if (i.hasExtra("PlanID")) {
            TASK.PlanID = i.getIntExtra("PlanID", 0);
        }
        // The property is taken only when both extras are present.
        if ((i.hasExtra("PrecinctID") && i.hasExtra("HouseName"))) {
            TASK.HouseID = i.getIntExtra("PrecinctID", 0);
            txvHouseName.setText(i.getStringExtra("HouseName"));
        }

        if (TASK.PlanID > 0) {
            //有计划ID,获取关联记录的照片
            ArrayList<Integer> lstItem = new ArrayList<>();
            adp = new GridImageAdapter(this, lstItem, 80, 80);
            // toIdList keeps only numeric ids; when none remain it yields in(null), which matches
            // no row.
            String strSql = " and ClientTableID in(" + toIdList(i.getStringExtra("ids")) + ") and FileKind in(60) ";
            List<PhotoE> _Lst = bPhotoDB.GetByQuery(strSql, new ReturnCodeE()); //从数据库里面获取数据
            for (PhotoE item : _Lst) {
                //将拍照图片显示到控件里面
                adp.addOneItem(item.FileName);
            }
            gvPhotos.setMeidaAdapter(this, true, true, false, false, 6, adp, true);
        } else {
            //无计划ID
            ArrayList<String> lstItem = new ArrayList<>();
            // Without a plan, the grid starts empty.
            adp = new GridImageAdapter(this, lstItem);
            gvPhotos.setMeidaAdapter(this, true, true, false, false, 6, adp);
        }

        // Both pickers are built once and open at the start and end dates set above.
        dpd1 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // 先置为1号，避免切换年月时日期溢出到下个月
                TASK.StartDate.setDate(1);
                // Date years count from 1900. E.g. starting from Jan 31, picking Feb 15 without
                // first setting day 1 would pass through Feb 31, which rolls into early March.
                TASK.StartDate.setYear(year - 1900);
                TASK.StartDate.setMonth(monthOfYear);
                TASK.StartDate.setDate(dayOfMonth);
                txvStartDate.setText(DataUtils.getDateStrFormat(TASK.StartDate, "yyyy-MM-dd"));
            }
        }, TASK.StartDate.getYear() + 1900, TASK.StartDate.getMonth(), TASK.StartDate.getDate());
        dpd2 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // 先置为1号，避免切换年月时日期溢出到下个月
                TASK.EndDate.setDate(1);
                // Same steps as for the start date.
                TASK.EndDate.setYear(year - 1900);
                TASK.EndDate.setMonth(monthOfYear);
                TASK.EndDate.setDate(dayOfMonth);
                txvEndDate.setText(DataUtils.getDateStrFormat(TASK.EndDate, "yyyy-MM-dd"));
            }
        }, TASK.EndDate.getYear() + 1900, TASK.EndDate.getMonth(), TASK.EndDate.getDate());
    }

    //region
    @Override
    public List Upload_GetList(ReturnCodeE rc) {
        // Always one record, built from TASK; the dates come from the label texts in yyyy-MM-dd
        // form rather than from TASK's Date fields.
        List lst = new ArrayList<TaskE_Save>();
        TaskE_Save T = new TaskE_Save();
        T.TaskName = TASK.TaskName;
        T.TaskContent = TASK.TaskContent;
        T.TaskLayer = TASK.TaskLayer;
        T.FollowUserID = TASK.FollowUserID;
        T.StartDate = txvStartDate.getText().toString();
        T.EndDate = txvEndDate.getText().toString();
        T.SendUserID = TASK.SendUserID;
        T.PlanID = TASK.PlanID;

        T.TaskTag = TASK.TaskTag;
        T.HouseID = TASK.HouseID;

        T.ClassType = TASK.ClassType;

        lst.add(T);
        return lst;
    }

    private B_Task BT = new B_Task();
    private int BTReturnCode = 0;

    @Override
    public BaseResponseData Upload_Do(List lstSave) {
        // Sends the save request synchronously.
        BaseRequestBean R = BT.Save(lstSave);
        BaseResponseData r = mHttpTask.doSyncRequest(R);
        // The server's Code is kept as the new task id for Upload_GetFileList. If the record is
        // missing, BTReturnCode keeps its previous value, starting at 0.
        B_Task RR = (B_Task) r.record;
        if (RR != null) {
            BTReturnCode = RR.Code;
        }
        return r;
    }

    @Override
    public List<PhotoE> Upload_GetFileList(List lstUpload, int FileKind, ReturnCodeE rc) {
        // Links every file in the photo grid to the new task id, which requires Upload_Do to have
        // set BTReturnCode first.
        PhotoE ph = new PhotoE();
        ph.ClientTableID = BTReturnCode; //上送完成后服务器返回的任务ID
        ph.ServerTableID = ph.ClientTableID;
        ph.IsUpLoad = 0;
        ph.FileKind = (short) FileKind;
        ReturnCodeE r1 = bPhotoDB.Save(ph, adp.getFileNames());
        // A failed local save is only shown to the user; the query below still runs.
        if (r1.Code <= 0) {
            toastShow(r1.Summary, Toast.LENGTH_SHORT);
        }
        B_Photo_Sql B = new B_Photo_Sql(this);

        // Returns only this task's photos of the given kind that are not yet uploaded.
        String Query = " and a.IsUpload=0 and a.ClientTableID = " + BTReturnCode + " and FileKind=" + FileKind;

        return B.GetByQuery(Query, r1);
    }

    @Override
    public ReturnCodeE Upload_CallBack(List lstSave) {
        return super.Upload_CallBack(lstSave);
    }

    @Override
    public void onUpload_Succ(String strSaveSummary) {
        toastShow(strSaveSummary, 500);
        Intent i = new Intent();
        // RESULT_OK with IsImprove=1 tells the caller a task was created.
        i.putExtra("IsImprove", 1);
        setResult(RESULT_OK, i);
        dialogDismiss();
        finish();
    }

    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the photo grid first, then matched against the two picker
        // request codes.
        gvPhotos.getMeidaPath(requestCode, resultCode, data);
        if (requestCode == user_sel) {
            if (resultCode == RESULT_OK) {
                // UserID arrives as an int and is widened to long; 0 or less counts as failure.
                long userId = data.getIntExtra("UserID", 0);
                if (userId > 0) {
                    TASK.FollowUserID = userId;
                    txvFollowUserName.setText(data.getStringExtra("UserName"));
                } else {
                    toastShow("处理失败！", 0);
                }
            }

        } else if (requestCode == house_sel) {
            // The property picker signals success with result code 1, not RESULT_OK.
            if (resultCode == 1) {
                TASK.HouseID = data.getIntExtra("PrecinctID", 0);
                txvHouseName.setText(data.getStringExtra("PrecinctName"));
            }
        }
    }

    /**
     * Turns a comma list into numeric ids joined by commas, dropping blanks and non-numbers; e.g.
     * " 3, x,,12" gives "3,12", and null or no valid id gives "null".
     */
    private static String toIdList(String ids) {
        StringBuilder sb = new StringBuilder();
        if (ids != null) {
            for (String s : ids.split(",")) {
                String t = s.trim();
                if (t.isEmpty()) {
                    continue;
                }
                try {
                    long v = Long.parseLong(t);
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(v);
                } catch (NumberFormatException e) {
                    // 忽略非数字的ID
                }
            }
        }
        return sb.length() > 0 ? sb.toString() : "null";
    }

    /**
     * Every class type from the dictionary; mTaskTypeList holds the ones currently shown.
     */
    private List<KeyValueE> mTotalTaskTypeList = new ArrayList<>();
    private List<KeyValueE> mTaskTypeList = new ArrayList<>();
    /**
     * True when any class type has a parent id, which makes class types depend on the layer.
     */
    private boolean mTaskTypeIsConnectLevel = false;

    /**
     * Recomputed from scratch on each load, so a reload with no parent ids turns linked mode off.
     */
    private boolean checkTaskType() {
        mTaskTypeIsConnectLevel = false;
        for (KeyValueE item : mTaskTypeList) {
            if (item.mParentParamValueId != 0) {
                mTaskTypeIsConnectLevel = true;
                break;
            }
        }
        return mTaskTypeIsConnectLevel;
    }

    /**
     * Keeps the class types whose nonzero parent id equals the mParamValueId of the layer at
     * position, then rebuilds the class type group and selects its first entry; e.g. layer id 7
     * shows only types with parent 7.
     */
    private void filterTaskType(int position) {
        List<KeyValueE> lst = new ArrayList<>();
        for (KeyValueE item : mTotalTaskTypeList) {
            if (item.mParentParamValueId != 0 && item.mParentParamValueId == lstTaskLayer.get(position).mParamValueId) {
                lst.add(item);
            }
        }
        mTaskTypeList.clear();
        mTaskTypeList.addAll(lst);
        setCustomRadioGroup(crgClassType, mTaskTypeList, 1);
        // If no type matches, the group is left empty and task.ClassType is not changed.
        if (!mTaskTypeList.isEmpty()) {
            task.ClassType = mTaskTypeList.get(0).Key.toString();
            crgClassType.setChecked(0);
        }
    }
}
