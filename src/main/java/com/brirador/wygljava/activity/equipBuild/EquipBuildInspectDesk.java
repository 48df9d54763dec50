/*
 * Drives the home screen for equipment inspection work orders on one task date. It reads task and
 * plan summaries from the local store to fill the counters and the donut percentage, and it sends
 * taps to the list, scan, settings and web screens. Downloads and uploads run through the
 * inherited mHttpUpload, which calls the Down_* and Upload_* methods here in turn. Check items
 * fetched with each page of plans wait in lstItem until Down_Save_Child stores them with those
 * plans. Responses from the item upload wait in lstItemS, where Upload_GetFileList and
 * Upload_CallBack read them.
 */
package com.brirador.wygljava.activity.equipBuild;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.activity.my.RecognitionForRFIDActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_InspectTask;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.IDEntity;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.CheckItemInspectE_Save;
import com.brirador.wygljava.agent.data.entity.equip.InspectPlanE_Sum;
import com.brirador.wygljava.agent.data.entity.equip.InspectTaskE_Sum;
import com.brirador.wygljava.agent.data.entity.equipBuild.CheckItemInspectE;
import com.brirador.wygljava.agent.data.entity.equipBuild.InspectPlanE;
import com.brirador.wygljava.agent.data.entity.equipBuild.InspectPlanE_Save;
import com.brirador.wygljava.agent.data.entity.equipBuild.InspectTaskE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.circleProgress.DonutProgress;
import com.xkw.saoma.MipcaActivityCapture;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 设备保养巡检（工单）－首页
 */
public class EquipBuildInspectDesk extends BaseActivityUpload implements View.OnClickListener, UploadTask.DownloadImplementsChild {

    /**
     * Request code for the precinct settings screen; onActivityResult uses it to refresh the title
     * and reload the counters from the server.
     */
    private static final int TITLECODE = 2;
    //二维码扫描跳转到设备界面
    private static int WIN_MODEL_REQUEST_In = 566;

    /**
     * File kind handed to runRunnableUpload for this screen's uploads; the photo query in
     * Upload_GetFileList names kinds 1001 and 1101 directly.
     */
    private static int FILE_KIND = 1101;

    LocalStoreSingleton USER;
    /**
     * bllOff reads and writes the local database, bllOn only builds server request beans that
     * mHttpTask sends, and bllFile queries local photo records.
     */
    B_InspectTask_Sql bllOff;
    B_InspectTask bllOn;
    B_Photo_Sql bllFile;
    TextView txvTopTitle, txvDownCount, txvUpCount, txvTaskUnCompCount, txvTaskCompCount, txvTaskDoingCount,
            txvEquipUnCompCount, txvEquipBugCount, txvEquipReCheckCount;
    LinearLayout lnlTopBack, lnlDown, lnlUp, lnlStat, lnlUnCompTask, lnlDoingTask, lnlCompTask, lnlUnCompEquip,
            lnlBugEquip, lnlReCheckEquip, lnlTopTitle, fmlScan;
    LinearLayout lylt_ss;
    /**
     * Results for this request code go to doAfterScanQrCode, and only when the scanner returns
     * RESULT_OK.
     */
    private static int WIN_MODEL_REQUEST_QR = 565;
    private static int WIN_MODEL_REQUEST_ReCheck = 567;

    DonutProgress prgBar;
    DatePickerDialog dpg;
    /**
     * Day that every summary, query and screen extra is filtered by; onCreate sets it to the
     * current time, so it keeps a time part that only the server ID list request sends.
     */
    Date TASKDATE;

    /**
     * Buffers check items fetched in Down_GetList_Child until Down_Save_Child saves them with the
     * plans of the same page; it is emptied before a download and after each save.
     */
    List<CheckItemInspectE> lstItem = new ArrayList<CheckItemInspectE>();
    /**
     * Holds the server responses from the item save in Upload_Do, which Upload_GetFileList and
     * Upload_CallBack read later in the same upload; emptied at the start of each Upload_Do.
     */
    List<BaseResponseData> lstItemS = new ArrayList<BaseResponseData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_equip_build_inspect_desk);

        // The store objects must exist before initData, because bind reads from them straight
        // away.
        USER = LocalStoreSingleton.getInstance();
        TASKDATE = new Date();
        bllOff = new B_InspectTask_Sql(this);
        bllOn = new B_InspectTask();
        bllFile = new B_Photo_Sql( this);

        // initView must run before initData, since bind writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        lnlTopTitle = (LinearLayout) findViewById(R.id.lnlTopTitle);
        lylt_ss=(LinearLayout)findViewById(R.id.lylt_ss);
        fmlScan = (LinearLayout) findViewById(R.id.fmlScan);
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);

        txvDownCount = (TextView) findViewById(R.id.txvDownCount);
        txvUpCount = (TextView) findViewById(R.id.txvUpCount);
        txvTaskUnCompCount = (TextView) findViewById(R.id.txvTaskUnCompCount);
        txvTaskCompCount = (TextView) findViewById(R.id.txvTaskCompCount);
        txvTaskDoingCount = (TextView) findViewById(R.id.txvTaskDoingCount);
        txvEquipUnCompCount = (TextView) findViewById(R.id.txvEquipUnCompCount);
        txvEquipBugCount = (TextView) findViewById(R.id.txvEquipBugCount);
        txvEquipReCheckCount = (TextView) findViewById(R.id.txvEquipReCheckCount);

        lnlUnCompTask = (LinearLayout) findViewById(R.id.lnlUnCompTask);
        lnlCompTask = (LinearLayout) findViewById(R.id.lnlCompTask);
        lnlDoingTask = (LinearLayout) findViewById(R.id.lnlDoingTask);
        lnlUnCompEquip = (LinearLayout) findViewById(R.id.lnlUnCompEquip);
        lnlBugEquip = (LinearLayout) findViewById(R.id.lnlBugEquip);
        lnlReCheckEquip = (LinearLayout) findViewById(R.id.lnlReCheckEquip);
        lnlDown = (LinearLayout) findViewById(R.id.lnlDown);
        lnlUp = (LinearLayout) findViewById(R.id.lnlUp);
        lnlStat = (LinearLayout) findViewById(R.id.lnlStat);

        prgBar = (DonutProgress) findViewById(R.id.prgBar);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes from local data only, so returning from a list screen never triggers a server
        // count request.
        bind(false);

        // Registers this screen as the child download handler again each time it resumes, so the
        // shared uploader calls back into this instance.
        this.mHttpUpload.setDownloadImplementsChild(this);
    }

    private void initData() {
        bind(true);

        this.txvTopTitle.setText(LocalStoreSingleton.getInstance().getPrecinctName());

        lnlTopBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lnlTopTitle.setOnClickListener(this);
        fmlScan.setOnClickListener(this);
        lnlUnCompTask.setOnClickListener(this);
        lnlDoingTask.setOnClickListener(this);
        lnlCompTask.setOnClickListener(this);
        lnlUnCompEquip.setOnClickListener(this);
        lnlBugEquip.setOnClickListener(this);
        lnlReCheckEquip.setOnClickListener(this);
        lnlStat.setOnClickListener(this);
        lnlUp.setOnClickListener(this);
        lnlDown.setOnClickListener(this);
        lylt_ss.setOnClickListener(this);
    }

     @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.fmlScan:
                intent = new Intent(this, MipcaActivityCapture.class);
                startActivityForResult(intent, WIN_MODEL_REQUEST_QR);
                break;
            case R.id.lnlTopTitle:
                // 设置小区
                intent = new Intent(EquipBuildInspectDesk.this, SettingPrecinctActivity.class);
                startActivityForResult(intent, TITLECODE);
                break;

            case R.id.lnlUnCompTask:
            case R.id.lnlCompTask:
            case R.id.lnlDoingTask:
                // 任务处理界面
                intent = new Intent(EquipBuildInspectDesk.this, EquipBuildInspectTaskListActivity.class);
                // The list screen gets status 1 for doing, 2 for completed and 0 for the
                // uncompleted tile.
                if (v.getId() == R.id.lnlDoingTask) {
                    intent.putExtra("extra_inspect_status", 1);
                } else if (v.getId() == R.id.lnlCompTask) {
                    intent.putExtra("extra_inspect_status", 2);
                } else {
                    intent.putExtra("extra_inspect_status", 0);
                }
                intent.putExtra("extra_task_date", new SimpleDateFormat("yyyy-MM-dd")
                        .format(TASKDATE));
                startActivity(intent);
                break;
            case R.id.lnlUnCompEquip:
                // 未完成设备保养设备
                intent = new Intent(EquipBuildInspectDesk.this, EquipBuildInspectEquipList.class);
                // These extras are put as short values, so the receiving screen has to read them
                // as shorts.
                intent.putExtra("PlanStatus", (short) 0);
                intent.putExtra("InspectStatus", (short) 0);
                intent.putExtra("TASKDATE", new SimpleDateFormat("yyyy-MM-dd").format(TASKDATE));
                startActivity(intent);
                break;
            case R.id.lnlReCheckEquip:
                // 整改－重新巡检设备保养设备
                intent = new Intent(EquipBuildInspectDesk.this, EquipBuildInspectEquipListRecheck.class);
                intent.putExtra("ReCheckStatus", (short) 1);
                intent.putExtra("TASKDATE", new SimpleDateFormat("yyyy-MM-dd").format(TASKDATE));
                startActivity(intent);
                break;
            case R.id.lnlBugEquip:
                // 异常设备保养设备
                intent = new Intent(EquipBuildInspectDesk.this, EquipBuildInspectEquipListBug.class);
                intent.putExtra("InspectStatus", (short) 0);
                intent.putExtra("TASKDATE", new SimpleDateFormat("yyyy-MM-dd").format(TASKDATE));
                startActivity(intent);
                break;
            case R.id.lnlDown:
                // 下载设备保养
                downTask();
                break;
            case R.id.lnlUp:
                // 上传设备保养
                int count = bllOff.plan_GetUpCount(new ReturnCodeE());
                if (count > 0) {
                    mHttpUpload.runRunnableUpload("正在上传巡检结果", 1, EquipBuildInspectDesk.FILE_KIND);
                } else {
                    toastShow("您没有需要上传的巡检项目", 0);
                }
                break;
            case R.id.lnlStat:
                // 设备保养统计(调用网页)
                startActivity(MenuUtils.GetWebviewIntent(this, MenuUtils.GetOAMenuUrl(32)));
                break;
            case R.id.lylt_ss:

                // Opens the recognition screen with type 2 and RFID off; whatever it returns under
                // request code 66, onActivityResult reloads the counters.
                Intent newIntent = new Intent(this,RecognitionForRFIDActivity.class);
                newIntent.putExtra("type",2);
                newIntent.putExtra("ISRFID",false);
                startActivityForResult(newIntent,66);
                break;
            default:
                break;
        }
    }

    /**
     * Returns "今天" when TASKDATE falls on the current day and otherwise the month and day in the
     * MM月dd日 pattern; the match is done on yyyy-MM-dd strings, so the time of day is ignored.
     */
    private String getTaskDate() {
        return DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd").equals(DataUtils.getNowToFormatShort()) ? "今天"
                : new SimpleDateFormat("MM月dd日").format(TASKDATE);
    }

    /**
     * Refuses to download while local results are still waiting to upload, because the local tasks
     * for TASKDATE and this user are deleted before the download begins.
     */
    private void downTask() {
        ReturnCodeE rc = new ReturnCodeE();
        int count = bllOff.plan_GetUpCount(rc);
        if (count > 0) {
            toastShow("你有" + count + "条巡检结果需上传，请先上传再下载！", 500);
            txvUpCount.setVisibility(View.VISIBLE);
            txvUpCount.setText(count + "");
        } else {
            rc = bllOff.task_DeleteAll(TASKDATE, USER.getUserId());
            if (rc.Code > 0) {
                // The button stays disabled until onDown_Succ or onDown_Err turns it back on, so a
                // second download cannot start over a running one.
                lnlDown.setEnabled(false);
                // Clears items left over from an earlier run before the first child page is
                // fetched.
                lstItem.clear();
                this.mHttpUpload.runRunnableDownload("下载任务", 1);
            } else {
                showOpErr(rc);
            }
        }
    }

    @Override
    public void onHttpSuccess(BaseResponseData data, String appCode) {
        super.onHttpSuccess(data, appCode);
        if (appCode.equals("Build203101")) {
            String condition = " and Date(a.TaskDate)='" + DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd") + "'";
            int count = bllOff.plan_GetTotalCount(condition, new ReturnCodeE());

            int downCount = data.Record.size();
            if (this.txvDownCount != null && downCount > count) {
                this.txvDownCount.setText(downCount + "");
                this.txvDownCount.setVisibility(View.VISIBLE);
                toastShow("你有" + downCount + "条巡检任务，请下载巡检任务！", 0);
            } else {
                this.txvDownCount.setVisibility(View.GONE);
                toastShow("你没有巡检任务！", 0);
            }
        }
    }

    @Override
    public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
        BaseRequestBean requestBean = this.bllOn.task_GetIDList(USER.getUserId(),
                DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd HH:mm:ss"));
        BaseResponseData responseData = this.mHttpTask.doSyncRequest(requestBean);
        if (!responseData.isSuccess()) {
            rc.Code = -9010;
            rc.Summary = responseData.NWErrMsg;
        }
        return responseData.Record;
    }

    @Override
    public List<JSONObject> Down_GetList(List<JSONObject> lstID, ReturnCodeE rc) {
        List<IDEntity> lst;
        try {
            // When the ID list cannot be parsed, the list is left empty and the joined ID string
            // stays empty.
            lst = JSON.parseArray(lstID.toString(), IDEntity.class);
        } catch (Exception e) {
            lst = new ArrayList<IDEntity>();
        }

        String strID = "";
        // Joins the IDs with commas and no leading comma; IDs 4, 7 and 9 give "4,7,9".
        for (IDEntity od : lst) {
            strID += (strID.length() > 0 ? "," : "") + od.ID;
        }

        // Also limits the tasks to the precinct that is currently selected.
        BaseRequestBean requestBean = this.bllOn.task_GetByQuery(new GetListByQueryE(" and a.ID in(" + strID
                + ") and a.PrecinctID=" + LocalStoreSingleton.getInstance().getPrecinctID()));
        BaseResponseData responseData = this.mHttpTask.doSyncRequest(requestBean);
        if (!responseData.isSuccess()) {
            rc.Code = -9010;
            rc.Summary = responseData.NWErrMsg;
        }

        return responseData.Record;
    }

    @Override
    public ReturnCodeE Down_Save(List<JSONObject> lstSave) {
        List<InspectTaskE> lst;
        lst = JSON.parseArray(lstSave.toString(), InspectTaskE.class);
        return this.bllOff.task_Save(lst);
    }

    @Override
    public void onDown_Succ(String msg) {
        bind(false);
        toastShow(msg, 500);
        dialogDismiss();
        lnlDown.setEnabled(true);
    }

    @Override
    public void onDown_Err(String msg) {
        super.onDown_Err(msg);

        lnlDown.setEnabled(true);
    }

    @Override
    public List<JSONObject> Down_GetList_Child(List<JSONObject> lstID, ReturnCodeE rc) {
        List<IDEntity> lst;
        try {
            lst = JSON.parseArray(lstID.toString(), IDEntity.class);
        } catch (Exception e) {
            lst = new ArrayList<IDEntity>();
        }

        String strID = "";
        for (IDEntity od : lst) {
            strID += (strID.length() > 0 ? "," : "") + od.ID;
        }

        BaseRequestBean requestBean = this.bllOn.plan_GetByQuery(new GetListByQueryE(" and a.TaskID in(" + strID
                + ")"));
        BaseResponseData responseData = this.mHttpTask.doSyncRequest(requestBean);
        if (!responseData.isSuccess()) {
            rc.Code = -9010;
            rc.Summary = responseData.NWErrMsg;
            return responseData.Record;
        }

        requestBean = this.bllOn.item_GetByQuery(new GetListByQueryE(" and a.TaskID in(" + strID + ")"));
        BaseResponseData responseDataItem = this.mHttpTask.doSyncRequest(requestBean);
        if (!responseDataItem.isSuccess()) {
            rc.Code = -9010;
            rc.Summary = responseDataItem.NWErrMsg;
            return responseData.Record;
        }
        List<CheckItemInspectE> lstE;
        try {
            lstE = JSON.parseArray(responseDataItem.Record.toString(), CheckItemInspectE.class);
        } catch (Exception e) {
            lstE = new ArrayList<CheckItemInspectE>();
        }
        this.lstItem.addAll(lstE);

        return responseData.Record;
    }

    @Override
    public ReturnCodeE Down_Save_Child(List<JSONObject> lstSave) {
        List<InspectPlanE> lst;
        try {
            lst = JSON.parseArray(lstSave.toString(), InspectPlanE.class);
        } catch (Exception e) {
            lst = new ArrayList<InspectPlanE>();
        }
        // The plans and the buffered items of this page are saved together in one local call.
        ReturnCodeE rcE = bllOff.plan_Save(lst, this.lstItem);

        // Clearing here keeps the next page from saving these items a second time.
        this.lstItem.clear();
        return rcE;
    }

    @Override
    public void onDown_Progress_Child(String title, int pageSizeIndex, int pageSize, int totalCount,
                                      int pageSizeIndexChild, int pageSizeChild, int totalCountChild) {
        // Returning early when the total is zero avoids a division by zero in the percentages
        // below.
        if (totalCount <= 0) {
            return;
        }
        // Caps the finished count at the total before turning it into a whole percent; with page
        // size 20 and total 45, page 2 gives 40*100/45 = 88 and page 3 gives 60, capped to 45,
        // which is 100.
        String msg = title + "，共" + totalCount + "条，已完成"
                + ((pageSizeIndex * pageSize) > totalCount ? totalCount : pageSizeIndex * pageSize) * 100 / totalCount
                + "%";
        // Applies the same cap to the plan pages, with the result on a second line of the message.
        msg += "\n下载计划，已完成"
                + ((pageSizeIndexChild * pageSizeChild) > totalCount ? totalCount
                : pageSizeIndexChild * pageSizeChild)
                * 100 / totalCount + "%";

        showLoadingMessage(msg, false, false);
    }

    /**
     * 绑定数据
     *
     * @param isGetDownCount：是否获取巡检任务数量(任务数量＝０，则判断是否有巡检任务)
     */
    private void bind(boolean isGetDownCount) {
        // One rc object is passed to all three local reads below.
        ReturnCodeE rc = new ReturnCodeE();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");

        // 巡检任务汇总数量
        InspectTaskE_Sum taskEntity = this.bllOff.task_GetSumInfo(dateformat.format(TASKDATE), USER.getUserId(), rc);
        if (rc.Code <= 0) {
            toastShow("任务数据读取失败！原因：" + rc.Summary, 500);
        }
        // A missing summary is replaced with a new entity, so the counters show its default values
        // instead of throwing.
        if (taskEntity == null) {
            taskEntity = new InspectTaskE_Sum();
        }

        this.txvTaskUnCompCount.setText(taskEntity.UnCompCount + "");
        this.txvTaskCompCount.setText(taskEntity.CompCount + "");
        this.txvTaskDoingCount.setText(taskEntity.DoingCount + "");
        // The server is asked for task IDs only when no local tasks exist and the caller requested
        // it; the reply arrives later in onHttpSuccess.
        if (taskEntity.TotalCount <= 0) {
            if (isGetDownCount) {
                // 是否有需要下载的巡检任务
                BaseRequestBean requestBean = this.bllOn.task_GetIDList(USER.getUserId(),
                        DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd HH:mm:ss"));
                this.mHttpTask.doRequest(requestBean);
            }
        } else {
            this.txvDownCount.setVisibility(View.GONE);
        }

        // 巡检计划汇总信息
        InspectPlanE_Sum planEntity = this.bllOff.plan_GetSumInfo(dateformat.format(TASKDATE), USER.getUserId(), rc);
        if (rc.Code <= 0) {
            toastShow("任务数据读取失败！原因：" + rc.Summary, 500);
        }
        if (planEntity == null) {
            planEntity = new InspectPlanE_Sum();
        }

        this.txvEquipUnCompCount.setText(planEntity.UnCompCount + "");
        this.txvEquipReCheckCount.setText(planEntity.ReCheckCount + "");
        this.txvEquipBugCount.setText(planEntity.BugCount + "");

        this.prgBar.setMax(100);
        // Rounds half up to a whole percent; 2 done out of 3 is 66.67, shown as 67%. A total of
        // zero shows 0 and is never divided.
        int progress = planEntity.TotalCount == 0 ? 0
                : new BigDecimal(planEntity.CompCount * 100f / planEntity.TotalCount).setScale(0, BigDecimal.ROUND_HALF_UP)
                .intValue();
        this.prgBar.setProgress(progress);
        this.prgBar.setText(progress + "%");

        // 未上传的巡检结果汇总
        int count = this.bllOff.plan_GetUpCount(rc);
        if (count > 0) {
            this.txvUpCount.setVisibility(View.VISIBLE);
            // The badge shows at most 99, so 150 pending results display as "99".
            this.txvUpCount.setText(count > 99 ? "99" : (count + ""));
        } else {
            this.txvUpCount.setVisibility(View.GONE);
        }
    }

    @Override
    public List Upload_GetList(ReturnCodeE rc) {
        GetListByQueryE gb = new GetListByQueryE();
        gb.Condition = " and a.IsUpLoad=0 and b.TaskUserID="
                +LocalStoreSingleton.getInstance().getUserId();
        return this.bllOff.EquipInspect_Upload(gb);
    }

    @Override
    public BaseResponseData Upload_Do(List lstSave) {
        //上传巡检项结果
        this.lstItemS.clear();
        List<CheckItemInspectE_Save> lstItem = new ArrayList<CheckItemInspectE_Save>();
        // Gathers the check items of every plan in the batch into one item save request.
        Iterator iterator = lstSave.iterator();
        while (iterator.hasNext()) {
            InspectPlanE_Save planEntity = (InspectPlanE_Save) iterator.next();
            for (CheckItemInspectE_Save itemEntity : planEntity.lstCheck_Save) {
                lstItem.add(itemEntity);
            }
        }
        BaseRequestBean requestBeanS = this.bllOn.item_Save(lstItem);
        BaseResponseData responseDataS = this.mHttpTask.doSyncRequest(requestBeanS);
        // The item response is kept before the plans are sent, so its ClientIDs are still there
        // after the plan request.
        this.lstItemS.add(responseDataS);

        //上传巡检项计划结果
        BaseRequestBean requestBean = this.bllOn.plan_Save(lstSave);
        // Only the plan save response goes back to the runner; the item result reaches later steps
        // only through lstItemS.
        return this.mHttpTask.doSyncRequest(requestBean);
    }

    @Override
    public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE rc) {
        String upIDs = "";
        //巡检项结果
        for (BaseResponseData itemS : this.lstItemS) {
            List records = itemS.Record;
            if (records != null && records.size() > 0) {
                for (int i = 0; i < records.size(); i++) {
                    upIDs += "," + ((JSONObject) records.get(i)).getInteger("ClientID");
                }
            }
        }

        List lstFile = new ArrayList<>();
        // A length above 1 means at least one ID was collected; otherwise rc gets -1 and a network
        // message, and an empty list is returned.
        if (upIDs.length() > 1) {
            upIDs = upIDs.substring(1, upIDs.length());
            lstFile = this.bllFile.GetByQuery(" and ClientTableID in(" + upIDs
                    + ") and FileKind in(1001,1101) and IsUpload=0 ", rc);
        } else {
            rc.Code = -1;
            rc.Summary = "上传失败，请检查网络！";
        }
        return lstFile;
    }

    @Override
    public ReturnCodeE Upload_CallBack(List lstSave) {
        // Gives the local store both the uploaded batch and the stored item-save responses.
        return this.bllOff.UploadCallback(lstSave, this.lstItemS);
    }

    @Override
    public void onUpload_Succ(String msg) {
        toastShow(msg, 500);
        bind(false);

        // The dialog closes only after the counters have been reloaded.
        dialogDismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //扫描二维码
        if (requestCode == WIN_MODEL_REQUEST_QR && resultCode == Activity.RESULT_OK) {
            doAfterScanQrCode(this, data, bllOff, TASKDATE);
        }

        // 设置小区
        if (requestCode == TITLECODE && resultCode != 0) {
            this.txvTopTitle.setText(LocalStoreSingleton.getInstance().getPrecinctName());
            bind(true);
        }

        // 退出刷新
        if (requestCode == 66)
        {
            bind(true);
        }
    }

    public static void doAfterScanQrCode(Activity activity, Intent data, B_InspectTask_Sql bllOff, Date TASKDATE) {
        String SIGN = "∝";
        // Callers pass the intent of an OK scan result; if the "result" extra were missing, the
        // split below would throw.
        String equipCode = data.getStringExtra("result");
        String code[] = equipCode.split(SIGN);
        if (code.length != 5 || !"@3".equals(code[0])) {
            Toast.makeText(activity, "二维码格式不正确:" + equipCode, Toast.LENGTH_SHORT).show();
            return;
        }

        long equipBaseID = 0;
        try {
            // A second part that is not numeric gets the same format toast and stops here.
            equipBaseID = Long.valueOf(code[1]).longValue();
        } catch (Exception e) {
            Toast.makeText(activity, "二维码格式不正确:" + equipCode, Toast.LENGTH_SHORT).show();
            return;
        }

        String taskDate = DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd");
        GetListByQueryE gl = new GetListByQueryE();
        gl.Condition = " and Date(b.TaskDate)='" + taskDate + "' and b.TaskUserID="
                +LocalStoreSingleton.getInstance().getUserId()
                + " and a.ParentID=" + equipBaseID;
        int countHouse = bllOff.plan_GetCountByQuery(gl, new ReturnCodeE());

        Intent intent = new Intent();
        // A direct plan for the scanned ID comes before the house list, so the house count only
        // matters when this lookup returns null.
        InspectPlanE planEntity = bllOff.plan_GetByEquipID(equipBaseID, new ReturnCodeE());
        if (planEntity == null) {
            if (countHouse > 0) {
                intent.setClass(activity, EquipBuildInspectEquipHouseList.class);
                intent.putExtra("EquipHouseID", equipBaseID);
                intent.putExtra("TASKDATE", taskDate);
                activity.startActivityForResult(intent, WIN_MODEL_REQUEST_In);
            } else {
                Toast.makeText(activity, "你尚未下载巡检任务或此设备暂不需巡检！", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Passes the code, name and operation type from the local plan, so the item screen
            // works without another lookup.
            intent.setClass(activity, EquipBuildInspectItemList.class);
            intent.putExtra("EquipID", equipBaseID);
            intent.putExtra("EquipCode", planEntity.BuildCode);
            intent.putExtra("EquipName", planEntity.BuildName);
            intent.putExtra("TASKDATE", taskDate);
            intent.putExtra("OperationType", planEntity.OperationType);
            activity.startActivityForResult(intent, WIN_MODEL_REQUEST_In);
        }
    }
}
