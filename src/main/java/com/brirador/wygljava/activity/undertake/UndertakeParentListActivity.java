/*
 * Shows the parent-level check items of one undertake record, read from the local database through
 * UndertakeSql and filtered by a checked/unchecked radio group. The record ID, submit status and
 * record JSON come in through the intent. A parent-ID request is sent at start, and its result is
 * compared with the local row count to flag pending downloads. BaseActivityUpload drives the
 * download and upload flows by calling the Down_* and Upload_* hooks here, and the shared fields
 * rc, countUp and parentIDs carry state between those steps. Submitting is allowed only once every
 * item is checked and uploaded.
 */
package com.brirador.wygljava.activity.undertake;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.activity.undertake.bean.UndertakeListBean;
import com.brirador.wygljava.activity.undertake.bean.UndertakeSql;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordDetailE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordDetailParentE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the list, download, upload and submit actions for the single record identified by
 * RecordID.
 */
public class UndertakeParentListActivity extends BaseActivityUpload {
    /* 接收参数id */
    public static final String EXTRA_ID = "extra_id";

    /* 接收参数json */
    public static final String EXTRA_JSON = "extra_json";

    /* 接收提交参数 SubmitStatus */
    public static final String EXTRA_SUBMIT_STATUS = "extra_submit_status";

    LinearLayout lnlTopBack;
    LinearLayout lnlTopOp;
    TextView txvTopTitle, txvTopOp;
    LinearLayout lnlTopTitle;
    ListView lsvParent;
    RadioGroup rdgIsCheck;
    private RadioButton rb0, rb1;

    TextView txvCount, txvDownCount, txvUpCount;
    LinearLayout lnlUp, lnlDown;

    /**
     * Adapter bound to lstParent in initData, so it stays null if the record JSON cannot be
     * parsed.
     */
    ParentAdapter planAdp;

    /* 提交状态 */
    short SumitStatus = 1;

    /**
     * Set to true after a successful submit response.
     */
    boolean DoSumit = true;

    /**
     * Shared result holder that the local queries, HTTP callbacks and the download save step all
     * write into, so its Code reflects the most recent operation.
     */
    ReturnCodeE rc;

    UndertakeSql bllQualityRecord;

    /**
     * Local record key read from the intent and used in every local query condition on this
     * screen.
     */
    long RecordID;
    UndertakeListBean QRecord;
    /**
     * Backing list that the adapter reads directly; BindParent refreshes its contents in place
     * rather than replacing the object.
     */
    List<QualityRecordDetailParentE> lstParent;
    QualityRecordDetailParentE SelParent;

    /**
     * Cached count of parents for this record that are not yet uploaded, refreshed by BindParent
     * and reset to 0 after an upload succeeds; it gates the download and upload buttons.
     */
    int countUp;

    /**
     * Request code used when opening the detail list for one parent.
     */
    int ResultBack = 288;

    AlertDialog titleDialog;

    /**
     * Photo kind used to pick which pending photos are sent with an upload.
     */
    int FILE_KIND = 8001;

    /**
     * Comma-joined ParentIDs built in Upload_GetList and read back in Upload_CallBack, so the
     * callback marks exactly the parents whose details were gathered.
     */
    String parentIDs;

    B_QualityRecord BQ;

    /**
     * Creates rc here so it is non-null before any callback or query writes into it.
     */
    public UndertakeParentListActivity() {
        rc = new ReturnCodeE();
    }

    /**
     * Creates the database helper and request builder before initView and initData, because
     * initData already sends a request through BQ.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_qualityrecord_parent_list);

        bllQualityRecord = new UndertakeSql(this);

        BQ = new B_QualityRecord();

        initView();
        initData();

    }

    private void initView() {

        rb0 = (RadioButton) findViewById(R.id.rb0);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb0.setText("未查验");
        rb1.setText("已查验");
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        lnlTopOp = (LinearLayout) findViewById(R.id.lnlTopOp);
        txvTopOp = (TextView) findViewById(R.id.txvTopOp);
        txvTopOp.setText("提交");
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        txvTopTitle.setSingleLine(true);
        txvTopTitle.setEllipsize(TextUtils.TruncateAt.END);
        lnlTopTitle = (LinearLayout) findViewById(R.id.lnlTopTitle);
        lsvParent = (ListView) findViewById(R.id.lsvParent);

        rdgIsCheck = (RadioGroup) findViewById(R.id.rdgIsCheck);

        txvCount = (TextView) findViewById(R.id.txvCount);
        txvDownCount = (TextView) findViewById(R.id.txvDownCount);
        txvUpCount = (TextView) findViewById(R.id.txvUpCount);
        lnlUp = (LinearLayout) findViewById(R.id.lnlUp);
        lnlDown = (LinearLayout) findViewById(R.id.lnlDown);

        // One dialog instance is reused by ShowContent; it can be dismissed by back or by touching
        // outside it.
        titleDialog = new AlertDialog.Builder(this).create();
        titleDialog.setCancelable(true);
        titleDialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Listeners are set on each resume; each call replaces the previous listener, so handlers do
     * not pile up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the detail screen refreshes counts and the list.
        BindParent();

        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 下载按钮点击事件
        lnlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 上传后才能下载
                if (countUp > 0) {
                    toastShow("你有" + countUp + "条核查结果需上传，请上传后再下载！", Toast.LENGTH_SHORT);
                    return;
                }

                // 保存主记录
                List<UndertakeListBean> lst = new ArrayList<UndertakeListBean>();
                lst.add(QRecord);
                // Saves the record header locally before downloading, and the download does not
                // start if this save reports a code of 0 or less.
                rc = bllQualityRecord.Save(lst);

                // 指标主表修改错误提示
                if (rc.Code <= 0) {
                    toastShow("操作失败。原因：" + rc.Summary, Toast.LENGTH_SHORT);
                    return;
                }

                // 下载数据
                lnlDown.setEnabled(false);
                // Disabled until onDown_Succ or onDown_Err re-enables it, which blocks a second
                // download while one is running.
                mHttpUpload.runRunnableDownload("正在下载", 1);
            }
        });

        // 上传按钮点击事件
        lnlUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 没有需要上传的记录
                if (countUp <= 0) {
                    toastShow("没有需要上传的记录", Toast.LENGTH_SHORT);
                    return;
                }

                // 计算未核查项
                GetListByQueryE qry = new GetListByQueryE();
                // Counts this record's parents whose IsChecked is null or 0; a nonzero count only
                // triggers a warning here, while submit refuses in the same case.
                qry.Condition = " and ifnull(a.IsChecked,0)=0 and a.RecordID=" + RecordID;
                final int isCheck = bllQualityRecord.Parent_GetCountByQuery(qry, rc);
                if (isCheck > 0) {
                    showConfirmDialog("提醒", "你还有" + isCheck + "项未核查，确认上传？", new BaseActivity.OnDialogListener() {
                        @Override
                        public void confirm() {
                            // 弹出遮罩层,开始上传
                            mHttpUpload.runRunnableUpload("正在上传核查结果", 1, FILE_KIND);
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                } else {
                    // 弹出遮罩层,开始上传
                    mHttpUpload.runRunnableUpload("正在上传核查结果", 1, FILE_KIND);
                }

            }
        });

        // 提交按钮
        lnlTopOp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run only after the user confirms, and each failing check stops with a
                // toast before anything is sent.
                showConfirmDialog("提醒", "提交后将不能修改，确认提交！", new BaseActivity.OnDialogListener() {
                    @Override
                    public void confirm() {
                        // 计算未核查项
                        GetListByQueryE qry = new GetListByQueryE();
                        qry.Condition = " and ifnull(a.IsChecked,0)=0 and a.RecordID=" + RecordID;
                        final int isCheck = bllQualityRecord.Parent_GetCountByQuery(qry, rc);
                        if (isCheck > 0) {
                            toastShow("你还有" + isCheck + "项需要核查，请完成全部核查后再提交！", Toast.LENGTH_SHORT);
                            return;
                        }

                        // 计算未上传项
                        qry.Condition = " and ifnull(a.IsUpload,0)=0 and a.RecordID=" + RecordID;
                        final int isUpload = bllQualityRecord.Parent_GetCountByQuery(qry, rc);
                        if (isUpload > 0) {
                            toastShow("你还有" + isUpload + "项需要上传，请完成上传后再提交！", Toast.LENGTH_SHORT);
                            return;
                        }

                        // Reached only when both counts are 0.
                        runRunnable_Submit();
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        });

        // 单选按钮事件
        rdgIsCheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rdg, int id) {
                // Any change of selection reloads the list with the new checked flag: rb0 maps to
                // 0 and any other choice maps to 1.
                BindParent();
            }
        });

        //列表单击事件
        lsvParent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> lsv, View v, int pos, long id) {
                Intent intent = new Intent(UndertakeParentListActivity.this, UndertakeDetailListActivity.class);
                // Takes the item from the adapter at the clicked position, which matches the
                // currently filtered list.
                SelParent = (QualityRecordDetailParentE) lsvParent.getAdapter().getItem(pos);
                intent.putExtra("RecordID", SelParent.RecordID);
                intent.putExtra("ParentID", SelParent.ParentID);
                intent.putExtra("SubmitStatus", SumitStatus);
                intent.putExtra("DepartmentName", QRecord.DepartmentName);
                intent.putExtra("SchduleRule", QRecord.SchduleRule);
                // The detail screen gets the submit status so it can follow the same state; on
                // return, onResume rebinds the list.
                startActivityForResult(intent, ResultBack);
            }
        });
    }

    /**
     * 初始化传来的值 并 绑定数据
     */
    private void initData() {
        Intent intent = getIntent();
        RecordID = intent.getLongExtra(EXTRA_ID, 0);
        // Defaults to 0 when the extra is missing, which overrides the field's initial value of 1.
        SumitStatus = intent.getShortExtra(EXTRA_SUBMIT_STATUS, (short) 0);

        // 隐藏提交按钮
        lnlTopOp.setVisibility(View.INVISIBLE);
        String json = intent.getStringExtra(EXTRA_JSON);
        QRecord = JSON.parseObject(json, UndertakeListBean.class);
        // Without a parsed record the adapter is never created and no request is sent, so
        // BindParent also returns early.
        if (QRecord == null) {
            return;
        }
        txvTopTitle.setText(QRecord.CheckStandardName);
        lstParent = new ArrayList<QualityRecordDetailParentE>();
        planAdp = new ParentAdapter(this, lstParent);
        lsvParent.setAdapter(planAdp);

        // 从网络获取目录ID
        BaseRequestBean Req = runRunnableGetParentIDs();
        // The answer arrives in onHttpSuccess, where the server count is compared with the local
        // count.
        mHttpTask.doRequest(Req);
    }

    /**
     * 绑定列表/父级
     */
    private void BindParent() {

        // 获取选择状态
        int IsChecked = rdgIsCheck.getCheckedRadioButtonId() == R.id.rb0 ? 0 : 1;

        // 获取未同步记录数
        GetListByQueryE qry = new GetListByQueryE();
        // Counts this record's parents with IsUpload null or 0; the badge is shown only when the
        // count is above 0.
        qry.Condition = " and ifnull(a.IsUpload,0)=0 and a.RecordID=" + RecordID;
        countUp = bllQualityRecord.Parent_GetCountByQuery(qry, rc);
        if (countUp > 0) {
            txvUpCount.setText(String.valueOf(countUp));
            txvUpCount.setVisibility(View.VISIBLE);
        } else {
            txvUpCount.setVisibility(View.GONE);
        }

        // 获取父级数据
        qry.Condition = " and a.RecordID=" + RecordID;
        // Loads parents filtered by the radio selection, for example IsChecked 0 for the "未查验"
        // tab.
        List<QualityRecordDetailParentE> lst = bllQualityRecord.Parent_GetByRecordID(RecordID, IsChecked, rc);
        // Guards the case where initData returned before creating the list and adapter.
        if (lstParent == null) {
            return;
        }
        lstParent.clear();
        lstParent.addAll(lst);
        planAdp.notifyDataSetChanged();
        // Displays the size of the filtered list, not the total for the record.
        txvCount.setText("共" + lstParent.size() + "条");
    }

    /**
     * Opens the shared dialog with a custom layout showing a title and a body; tapping the box
     * closes it.
     */
    private void ShowContent(String title, String content) {
        // Shown before its content is replaced, because AlertDialog installs its own layout when
        // it is first shown and would overwrite content set earlier.
        titleDialog.show();
        titleDialog.setContentView(R.layout.equip_dialog_content);

        Window window = titleDialog.getWindow();
        TextView txvTitle = (TextView) window.findViewById(R.id.txvTitle);
        TextView txvContent = (TextView) window.findViewById(R.id.txvContent);
        LinearLayout lnlBox = (LinearLayout) window.findViewById(R.id.lnlBox);

        txvTitle.setText(title);
        txvContent.setText(content);
        lnlBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleDialog.dismiss();
            }
        });
    }

    /**
     * 获取父级ID列表
     */
    private BaseRequestBean runRunnableGetParentIDs() {
        QualityRecordDetailE data = new QualityRecordDetailE();
        UndertakeListBean.GetParentIDsByRecordID pID = new UndertakeListBean.GetParentIDsByRecordID();
        pID.UnderTakeRecordID = RecordID;
        // Builds, but does not send, the request for parent IDs tied to this undertake record;
        // callers choose async or sync sending.
        return BQ.getParentIDsByUndertakeID(pID);
    }

    /**
     * Sends a submit request holding one entry whose ID is RecordID; the local status changes only
     * when the response under app code 6306 succeeds.
     */
    private void runRunnable_Submit() {
        showLoadingMessage();
        List<QualityRecordE.QualityRecordE_Submit> lst = new ArrayList<QualityRecordE.QualityRecordE_Submit>();
        QualityRecordE record = new QualityRecordE();
        // QualityRecordE_Submit is an inner class, so it needs an enclosing QualityRecordE
        // instance.
        QualityRecordE.QualityRecordE_Submit submitData = record.new QualityRecordE_Submit();
        submitData.ID = RecordID;

        lst.add(submitData);
        BaseRequestBean Req = BQ.submit(lst);
        mHttpTask.doRequest(Req);
    }

    /**
     * Maps the response to rc: "-999" becomes -999, "0000" becomes 1, and a null records field
     * becomes -998. When none of these branches matches, rc keeps the code left by the previous
     * operation.
     */
    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        if (responseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.records == null) {
            rc.Code = -998;
            rc.Summary = "数据为空";
        }
        // Any code of 0 or below shows the summary and stops, so neither app-code branch runs.
        if (rc.Code <= 0) {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            return;
        }

        // The response under 6903 is treated as the parent-ID list and compared with the local
        // parent count.
        if (appCode.equals("6903")) {
            // 比较本地与服务器的记录数
            GetListByQueryE qry = new GetListByQueryE();
            qry.Condition = " and a.RecordID=" + RecordID;
            long sumSave = bllQualityRecord.Parent_GetCountByQuery(qry, rc);
            long sumNet = responseData.Record == null ? 0 : responseData.Record.size();
            // For example, 12 IDs from the server and 9 local parents give dif 3, so the badge
            // shows "3"; with 9 or more local rows the badge is hidden.
            long dif = sumNet - sumSave;

            if (dif > 0) {
                txvDownCount.setText(dif + "");
                txvDownCount.setVisibility(View.VISIBLE);
                toastShow("你有" + dif + "条核查，请下载！", Toast.LENGTH_SHORT);
            } else {
                txvDownCount.setVisibility(View.GONE);
            }
        } else if (appCode.equals("6306")) {
            // 提交 修改记录状态
            QualityRecordE data = new QualityRecordE();
            // Marks the local record as submitted only after the server accepted the submit.
            data.ID = RecordID;
            data.SubmitStatus = 1;
            rc = bllQualityRecord.Update_SubmitStatus(data);
            if (rc.Code <= 0) {
                toastShow("操作失败。原因：" + rc.Summary, Toast.LENGTH_SHORT);
                return;
            }
            // Keeps the in-memory status equal to the stored one, so detail screens opened
            // afterwards receive status 1.
            SumitStatus = 1;
            DoSumit = true;
            toastShow("提交成功！", Toast.LENGTH_SHORT);
            lnlTopOp.setVisibility(View.GONE);
        }
    }

    // http出错
    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
        dialogDismiss();
    }

    // http都执行完了
    @Override
    public void onHttpFinish() {
        // Dismisses the loading dialog after half a second instead of immediately when all
        // requests have finished.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
            }
        }, 500);
    }

    /**
     * 下载相关开始 GetIDList
     */
    @Override
    public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
        // Sends the ID request synchronously, since this hook runs inside the base class's
        // download flow.
        BaseRequestBean Req = this.runRunnableGetParentIDs();
        BaseResponseData data = mHttpTask.doSyncRequest(Req);
        if (!data.isSuccess()) {
            rc.Code = -9010;
            rc.Summary = data.NWErrMsg;
        }
        else
        {
            // 删除未上传的数据
            bllQualityRecord.Parent_DownDelete(RecordID);
        }
        // Returns Record even on failure, with rc set to -9010 so the caller can tell.
        return data.Record;
    }

    @Override
    public List<JSONObject> Down_GetList(List<JSONObject> lstID, ReturnCodeE rc) {
        // 构造请求参数
        UndertakeListBean tmp = new UndertakeListBean();
        UndertakeListBean.GetParentByID pID = new UndertakeListBean.GetParentByID();
        // Reads only the first entry's ParentID, so each call fetches one parent's data for this
        // record.
        pID.ParentID = lstID.get(0).getLongValue("ParentID");
        pID.UnderTakeRecordID = RecordID;
        BaseRequestBean Req = BQ.getUndertakeParentByID(pID);
        BaseResponseData data = mHttpTask.doSyncRequest(Req);
        if (!data.isSuccess()) {
            rc.Code = -9010;
            rc.Summary = data.NWErrMsg;
        }
        return data.Record;
    }

    @Override
    public ReturnCodeE Down_Save(List<JSONObject> lst) {
        // Converts the JSON objects to text and parses them back as parent entities before the
        // local save.
        List<QualityRecordDetailParentE> lstT = JSON.parseArray(lst.toString(), QualityRecordDetailParentE.class);
        return bllQualityRecord.Parent_DownSave(lstT);
    }

    /**
     * Refreshes the list and clears the download badge, then re-enables the button disabled in the
     * download click handler.
     */
    @Override
    public void onDown_Succ(String msgRet) {
        BindParent();
        txvDownCount.setVisibility(View.GONE);
        toastShow(msgRet, 500);
        dialogDismiss();
        lnlDown.setEnabled(true);
    }

    @Override
    public void onDown_Err(String msg) {
        // Re-enables the download button after the base class has handled the error.
        super.onDown_Err(msg);
        lnlDown.setEnabled(true);
    }

    /**
     * 上传相关开始 GetList
     */
    @Override
    public List Upload_GetList(ReturnCodeE rc) {
        // 先获取父级未上传数据
        GetListByQueryE qry = new GetListByQueryE();
        // First collects the pending parents, then gathers their detail rows.
        qry.Condition = " and ifnull(a.IsUpload,0)=0 and a.RecordID=" + RecordID;
        List<QualityRecordDetailParentE> lstP = bllQualityRecord.Parent_GetByQuery(qry, rc);
        // Reset on each upload; for example, parents 5, 7 and 9 give "5,7,9". It stays empty when
        // no parent is pending.
        parentIDs = "";
        for (int i = 0; i < lstP.size(); i++) {
            if (i == 0) {
                parentIDs = String.valueOf(lstP.get(i).ParentID);
            } else {
                parentIDs = parentIDs + "," + String.valueOf(lstP.get(i).ParentID);
            }
        }
        // 根据父级获取子级
        qry.Condition = " and a.IsUpload=0 and a.RecordID=" + RecordID + " and a.ParentID in(" + parentIDs + ")";
        // Detail rows are restricted to the collected parents with IsUpload 0, and these rows
        // become the lstSave passed to Upload_Do and Upload_GetFileList.
        return bllQualityRecord.Detail_GetByQuery_Save(qry, rc);
    }

    @Override
    public BaseResponseData Upload_Do(List lstSave) {
        // Sends the gathered detail rows synchronously and hands the raw response back to the base
        // upload flow.
        BaseRequestBean Req = BQ.undertakeUpload(lstSave);
        return mHttpTask.doSyncRequest(Req);
    }

    /**
     * Each element of lstSave must be a QualityRecordDetailE, because it is cast to that type to
     * read its ID.
     */
    @Override
    public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE rc) {
        // Joins the detail IDs, for example 11, 12 and 13 give "11,12,13", which are used as
        // ClientTableID values in the photo query.
        String ids = "";
        for (int i = 0; i < lstSave.size(); i++) {
            if (i == 0) {
                ids = String.valueOf(((QualityRecordDetailE) lstSave.get(i)).ID);
            } else {
                ids = ids + "," + String.valueOf(((QualityRecordDetailE) lstSave.get(i)).ID);
            }
        }

        // Selects not-yet-uploaded photos of the given kind that belong to these detail rows; the
        // parameter FILE_KIND hides the field of the same name.
        return new B_Photo_Sql(this).GetByQuery(" and ClientTableID in(" + ids + ") and FileKind in(" + FILE_KIND + ") and IsUpload=0 ", rc);
    }

    @Override
    public ReturnCodeE Upload_CallBack(List lstSave) {
        // Relies on parentIDs having been filled by Upload_GetList earlier in the same upload.
        return bllQualityRecord.Parent_UploadCallback(RecordID, parentIDs);
    }

    @Override
    public void onUpload_Succ(String msgRet) {
        countUp = 0;
        txvUpCount.setVisibility(View.GONE);
        // RESULT_OK tells the screen that opened this one that data was uploaded.
        setResult(RESULT_OK);
        super.onUpload_Succ(msgRet);
    }

    /**
     * Renders one parent row with name, ancestor path, item count, index and optionally the
     * scores.
     */
    public class ParentAdapter extends ArrayAdapter<QualityRecordDetailParentE> {
        private LayoutInflater INFLATER;
        List<QualityRecordDetailParentE> lst;
        private boolean isGuBei;

        public ParentAdapter(Context context, List<QualityRecordDetailParentE> items) {
            super(context, 0, items);
            lst = items;
            INFLATER = LayoutInflater.from(context);
            // The company check runs once per adapter, so every row uses the same layout choice;
            // company ID "4" hides the score views.
            isGuBei = LocalStoreSingleton.getInstance().getCompanyID().equals("4");
        }

        /**
         * Reuses recycled rows through a ViewHolder stored under a tag keyed by the row layout ID.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QualityRecordDetailParentE item = getItem(position);
            // 持久化View
            ViewHolder holder;

            if (null == convertView) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_qualityrecord_parent, parent, false);
                holder = new ViewHolder();
                convertView.setTag(R.layout.basic_list_item_qualityrecord_parent, holder);
                holder.txvParentItemName = (TextView) convertView.findViewById(R.id.txvParentItemName);
                holder.txvItemCount = (TextView) convertView.findViewById(R.id.txvItemCount);
                holder.txvParentAncestorName = (TextView) convertView.findViewById(R.id.txvParentAncestorName);
                holder.txvItemScore = (TextView) convertView.findViewById(R.id.txvItemScore);
                holder.txvCheckScore = (TextView) convertView.findViewById(R.id.txvCheckScore);
                // Stores the layout's original text colors so that a recycled row previously shown
                // in red can be reset.
                holder.defaultCheckColor = holder.txvCheckScore.getTextColors();
                holder.txvIdx = (TextView) convertView.findViewById(R.id.txvIdx);
                holder.txvAbout = (TextView) convertView.findViewById(R.id.txvabout);
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_qualityrecord_parent);
            }

            // 指标名称
            holder.txvParentItemName.setText(item.ParentItemName);

            // 目录
            holder.txvParentAncestorName.setText(item.ParentAncestorName);

            // 指标项数
            holder.txvItemCount.setText(String.format("共%s项", item.ItemCount));

            // 序号
            holder.txvIdx.setText((position + 1) + "");

            // In the other branch, scores are rounded to whole numbers; for example, 9.5 shows as
            // "10分".
            if (isGuBei) {
                holder.txvItemScore.setVisibility(View.GONE);
                holder.txvCheckScore.setVisibility(View.GONE);
            } else {
                // 总分
                holder.txvItemScore.setText(String.format("(共%s分)", Math.round(item.ItemScore)));

                // 得分
                holder.txvCheckScore.setText(String.format("%s分", Math.round(item.CheckScore)));
                // 不相等颜色变化
                if (item.ItemScore != item.CheckScore)
                    holder.txvCheckScore.setTextColor(Color.parseColor("#ff0000"));
                else
                    holder.txvCheckScore.setTextColor(holder.defaultCheckColor);

                //涉及总分，得分
                holder.txvAbout.setText(getValueText(item.InvolveCheckScore, item.InvolveItemScore));

            }
            // Returns the same view that was passed in when it could be reused, otherwise the
            // newly inflated one.
            return convertView;

        }

        /**
         * Builds HTML text with both values passed through Utils.getRound with 2 as its argument,
         * and only the check score is wrapped in a red font tag.
         */
        private Spanned getValueText(float InvolveCheckScore, float InvolveItemScore) {
            String str = "涉及总分: " + Utils.getRound(InvolveItemScore, 2)
                    + ",涉及得分: " + "<font color='#FF0000'>" + Utils.getRound(InvolveCheckScore, 2) + "</font>";
            return Html.fromHtml(str);
        }

        /**
         * Caches the row's views and its default check-score colors for reuse.
         */
        private class ViewHolder {
            // 指标名称
            public TextView txvParentItemName;
            // 指标项数
            public TextView txvItemCount;
            // 目录
            public TextView txvParentAncestorName;
            // 总分
            public TextView txvItemScore;
            // 得分
            public TextView txvCheckScore;
            //序号
            public TextView txvIdx;
            //涉及总分，得分
            public TextView txvAbout;
            public ColorStateList defaultCheckColor;

        }
    }

}
