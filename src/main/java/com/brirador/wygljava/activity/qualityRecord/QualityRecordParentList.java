/*
 * Shows the parent groups of inspection items for one quality record held in the local database,
 * and syncs them with the server through download, upload and submit actions. onCreate reads the
 * record from the launching Intent and asks the server for its parent IDs, which are compared with
 * the locally stored parents to show how many are still to be downloaded. onResume refreshes the
 * list and the pending-upload badge from the local tables, then sets up the buttons. The Down_ and
 * Upload_ overrides supply the steps that the upload base class drives through mHttpUpload. The
 * field parentIDs carries the parents chosen by Upload_GetList over to Upload_CallBack, and
 * tapping a row opens the detail list for that parent.
 */
package com.brirador.wygljava.activity.qualityRecord;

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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord_Sql;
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
 * The click handlers, network callbacks and sync hooks all share countUp, RecordID, QRecord and
 * rc. rc serves as the out-parameter for most local queries, so each call overwrites its Code and
 * Summary.
 */
public class QualityRecordParentList extends BaseActivityUpload {

    LinearLayout lnlTopBack, lnlTopOp, lnlTopTitle, lnlDown, lnlUp;
    TextView txvTopTitle, txvTopOp, txvCount, txvDownCount, txvUpCount;
    ListView lsvParent;
    RadioGroup rdgIsCheck;
    AlertDialog titleDialog;

    B_QualityRecord_Sql bllQualityRecord;
    B_QualityRecord BQ;
    QualityRecordE QRecord;
    QualityRecordDetailParentE SelParent;
    List<QualityRecordDetailParentE> lstParent;
    ParentAdapter planAdp;
    /**
     * Key of the quality record shown here, read from the Intent in initData; it is 0 when the
     * extra is absent. Every local query and every server request is filtered by it.
     */
    long RecordID;
    /**
     * initData overwrites the initial 1 with the Intent extra, which defaults to 0, and a
     * successful submit sets it to 1 again. The value is forwarded to the detail screen.
     */
    short SumitStatus = 1;

    boolean DoSumit = true;
    /**
     * Passed to the upload runner and used as the FileKind filter when photos for the uploaded
     * details are collected.
     */
    int FILE_KIND = 80;
    /**
     * countUp is the number of this record's parents with IsUpload null or 0. BindParent refreshes
     * it, onUpload_Succ clears it, and it gates both the download and upload buttons. ResultBack
     * is the request code for the detail screen.
     */
    int countUp, ResultBack = 288;
    /**
     * Shared result holder, reused across local queries, network replies and the download hooks.
     */
    ReturnCodeE rc = new ReturnCodeE();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_qualityrecord_parent_list);
        bllQualityRecord = new B_QualityRecord_Sql(this);
        BQ = new B_QualityRecord();

        // initView must run first, because initData writes to the title, the list and the submit
        // button that it looks up.
        initView();
        initData();
    }

    private void initView() {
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

        // Built once here and reused by ShowContent; a tap outside the dialog or the back key
        // closes it.
        titleDialog = new AlertDialog.Builder(this).create();
        titleDialog.setCancelable(true);
        titleDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so changes made on the detail screen show up in
        // the list and badges. The listeners below are assigned again on each resume, and each one
        // replaces the previous listener.
        BindParent();
        // 返回
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 下载
        lnlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否有未上传的数据
                if (countUp > 0) {
                    toastShow("你有" + countUp + "条核查结果需上传，请上传后再下载！", 0);
                    return;
                }

                // 保存表头表体
                List<QualityRecordE> lstRecord = new ArrayList<>();
                lstRecord.add(QRecord);

                // Downloading is blocked while uploads are pending, because Down_GetIDList calls
                // Parent_DownDelete on this record's local parents. The header from the Intent is
                // saved locally first, and a Code of 0 or less stops the action before any
                // download starts.
                rc = bllQualityRecord.Save(lstRecord);

                if (rc.Code <= 0) {
                    toastShow("操作失败。原因：" + rc.Summary, 0);
                    return;
                }

                // Stays disabled until onDown_Succ or onDown_Err enables it again, so a second
                // download cannot start while one is running.
                lnlDown.setEnabled(false);
                // 开始下载
                mHttpUpload.runRunnableDownload("正在下载", 1);

            }
        });
        // 上传
        lnlUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // countUp reflects the most recent BindParent, which runs on resume, on a radio
                // change and after a download.
                if (countUp <= 0) {
                    toastShow("没有需要上传的记录", 0);
                    return;
                }
                GetListByQueryE getEntity = new GetListByQueryE();
                //判断是否有未核查的记录
                getEntity.Condition = " and ifnull(a.IsChecked,0)=0 and a.RecordID=" + RecordID;
                // Unchecked parents only trigger a warning here, and the user can still go ahead
                // with the upload.
                int ns = bllQualityRecord.Parent_GetCountByQuery(getEntity, rc);
                if (ns > 0) {
                    showConfirmDialog("提醒", "你还有" + ns + "项未核查，确认上传？", new BaseActivity.OnDialogListener() {
                        @Override
                        public void confirm() {
                            mHttpUpload.runRunnableUpload("正在上传核查结果", 1, FILE_KIND);
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                    return;
                }
                mHttpUpload.runRunnableUpload("正在上传核查结果", 1, FILE_KIND);
            }
        });
        // 提交
        lnlTopOp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside confirm, submitting requires every parent to be both checked and
                // uploaded, and each count is queried again. A refusal ends in a toast without
                // sending anything. The server reply goes to onHttpSuccess, where the 6306 branch
                // stores SubmitStatus 1 locally.
                showConfirmDialog("提醒", "提交后将不能修改，确认提交！", new BaseActivity.OnDialogListener() {
                    @Override
                    public void confirm() {
                        GetListByQueryE getEntity = new GetListByQueryE();
                        int ns = 0;
                        // 判断是否还有未核查的记录
                        getEntity.Condition = " and ifnull(a.IsChecked,0)=0 and a.RecordID=" + RecordID;
                        ns = bllQualityRecord.Parent_GetCountByQuery(getEntity, rc);

                        if (ns > 0) {
                            toastShow("你还有" + ns + "项需要核查，请完成全部核查后再提交！", 0);
                            return;
                        }
                        // 判断是否还有未上传的记录
                        getEntity.Condition = " and ifnull(a.IsUpload,0)=0 and a.RecordID=" + RecordID;
                        ns = bllQualityRecord.Parent_GetCountByQuery(getEntity, rc);

                        if (ns > 0) {
                            toastShow("你还有" + ns + "项需要上传，请完成上传后再提交！", 0);
                            return;
                        }
                        // 执行提交
                        runRunnable_Submit();
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        });

        rdgIsCheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching the radio button changes the isCheck filter that BindParent passes to
                // Parent_GetByRecordID.
                BindParent();
            }
        });

        lsvParent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(QualityRecordParentList.this, QualityRecordDetailList.class);
                // The item is taken from the adapter, so the position maps onto the list as
                // currently filtered.
                SelParent = (QualityRecordDetailParentE) lsvParent.getAdapter().getItem(position);
                // Sends 0 when rb0 is selected and 1 otherwise, the same value BindParent uses as
                // its filter.
                it.putExtra("extra_can_save", rdgIsCheck.getCheckedRadioButtonId() == R.id.rb0 ? 0 : 1);
                it.putExtra("RecordID", SelParent.RecordID);
                it.putExtra("ParentID", SelParent.ParentID);
                it.putExtra("SubmitStatus", SumitStatus);
                it.putExtra("DepartmentName", QRecord.DepartmentName);
                it.putExtra("SchduleRule", QRecord.SchduleRule);
                QualityRecordParentList.this.startActivityForResult(it, ResultBack);
            }
        });
    }

    private void initData() {
        Intent it = getIntent();
        RecordID = it.getLongExtra("RecordID", 0);
        SumitStatus = it.getShortExtra("SubmitStatus", (short) 0);
        // The submit button shows only for an unsubmitted record. A successful submit response
        // hides it with GONE.
        lnlTopOp.setVisibility(SumitStatus == 0 ? View.VISIBLE : View.INVISIBLE);

        // If the "Json" extra parses to null, setup stops here and lstParent and planAdp stay
        // null; BindParent then updates only the upload count.
        QRecord = JSON.parseObject(it.getStringExtra("Json"), QualityRecordE.class);
        if (QRecord == null) {
            return;
        }

        txvTopTitle.setText(QRecord.QualityCheckStandardName);

        lstParent = new ArrayList<>();
        // The adapter wraps lstParent itself, so BindParent refreshes the rows by clearing and
        // refilling this same list and then calling notifyDataSetChanged.
        planAdp = new ParentAdapter(this, lstParent);
        lsvParent.setAdapter(planAdp);

        // The request is asynchronous, and its reply is compared with the local parent count in
        // onHttpSuccess.
        mHttpTask.doRequest(runRunnableGetParentIDs());

    }

    private void BindParent() {
        // rb0 gives 0 and any other button gives 1.
        int isCheck = rdgIsCheck.getCheckedRadioButtonId() == R.id.rb0 ? 0 : 1;

        GetListByQueryE getEntity = new GetListByQueryE();
        // 未上传的记录数
        getEntity.Condition = " and ifnull(a.IsUpload,0)=0 and a.RecordID=" + RecordID;
        int upc = bllQualityRecord.Parent_GetCountByQuery(getEntity, rc);
        // countUp is stored before the null check below, so the upload and download gates still
        // work when the list was never set up.
        countUp = upc;

        if (upc > 0) {
            txvUpCount.setText(String.valueOf(upc));
            txvUpCount.setVisibility(View.VISIBLE);
        } else {
            txvUpCount.setVisibility(View.GONE);
        }

        getEntity.Condition = " and a.RecordID=" + RecordID;
        List<QualityRecordDetailParentE> lst = bllQualityRecord.Parent_GetByRecordID(RecordID, isCheck, rc);

        if (lstParent == null) {
            return;
        }
        lstParent.clear();
        lstParent.addAll(lst);
        planAdp.notifyDataSetChanged();

        // The total shown is the size of the filtered list, not the count of all parents.
        txvCount.setText("共" + lstParent.size() + "条");
    }

    private void ShowContent(String TitleStr, String ContentStr) {
        // show() must come before setContentView, because an AlertDialog installs its own content
        // the first time it is shown, which would replace a layout set earlier.
        titleDialog.show();
        titleDialog.setContentView(R.layout.equip_dialog_content);
        final Window win = titleDialog.getWindow();
        TextView txvTitle = (TextView) win.findViewById(R.id.txvTitle);
        TextView txvContent = (TextView) win.findViewById(R.id.txvContent);
        LinearLayout lnlBox = (LinearLayout) win.findViewById(R.id.lnlBox);
        txvTitle.setText(TitleStr);
        txvContent.setText(ContentStr);

        // A tap anywhere on the box closes the dialog.
        lnlBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleDialog.dismiss();
            }
        });
    }

    // 获取父ID集合
    private BaseRequestBean runRunnableGetParentIDs() {
        QualityRecordDetailE params = new QualityRecordDetailE();
        // The request type is an inner class of QualityRecordDetailE, so an enclosing instance is
        // needed to create it.
        QualityRecordDetailE.QualityRecordDetailE_GetParentIDsByRecordID p = params.new QualityRecordDetailE_GetParentIDsByRecordID();
        p.QualityRecordID = RecordID;
        // Called asynchronously from initData and synchronously from Down_GetIDList.
        return BQ.getParentIDsByRecordID(p);
    }

    // 提交
    private void runRunnable_Submit() {
        // The loading message is dismissed by onHttpFinish after 500 ms, or straight away by
        // onHttpFailure.
        showLoadingMessage();
        List<QualityRecordE.QualityRecordE_Submit> lst = new ArrayList<>();
        QualityRecordE params = new QualityRecordE();
        QualityRecordE.QualityRecordE_Submit p = params.new QualityRecordE_Submit();
        p.ID = RecordID;
        // submit takes a list, which here holds only this record's ID.
        lst.add(p);

        BaseRequestBean Request = BQ.submit(lst);
        mHttpTask.doRequest(Request);
    }

    // *** 网络方法 ***
    @Override
    public void onHttpSuccess(BaseResponseData ResponseResult, String AppCode) {
        super.onHttpSuccess(ResponseResult, AppCode);

        // Maps the reply onto rc: "-999" gives -999, "0000" gives 1, and a null records field
        // gives -998. Any Code of 0 or less is shown as a toast and ends the handling.
        if (ResponseResult.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = ResponseResult.NWErrMsg;
        } else if (ResponseResult.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = ResponseResult.NWErrMsg;
        } else if (ResponseResult.records == null) {
            rc.Code = -998;
            rc.Summary = "数据为空";
        }

        if (rc.Code <= 0) {
            toastShow(rc.Summary, 0);
            return;
        }

        if (AppCode.equals("6303")) {
            // 获取父集合，比较已下载的数量和是否一致，不一致代表有增量——提醒用户下载
            GetListByQueryE getEntity = new GetListByQueryE();
            getEntity.Condition = " and a.RecordID=" + RecordID;
            // 已下载的父数量
            int ns = bllQualityRecord.Parent_GetCountByQuery(getEntity, rc);
            // si is the server count minus the local count. For example, 10 returned and 7 stored
            // gives si 3 and a badge of "3", while 7 returned and 10 stored gives -3, which hides
            // the badge. A null list gives 0.
            List<JSONObject> lstParent = ResponseResult.Record;
            // 相减，判断是否一致
            int si = lstParent == null ? 0 : lstParent.size() - ns;
            // 有数据，提醒下载，红色标签
            if (si > 0) {
                txvDownCount.setText(si + "");
                txvDownCount.setVisibility(View.VISIBLE);
                toastShow("你有" + si + "条核查，请下载！", 0);
            } else {
                txvDownCount.setVisibility(View.GONE);
            }

        } else if (AppCode.equals("6306")) {
            QualityRecordE Q = new QualityRecordE();
            Q.ID = RecordID;
            Q.SubmitStatus = 1;
            // The local status is written only on this success path, and if the write fails the
            // submit button stays visible.
            rc = bllQualityRecord.Update_SubmitStatus(Q);

            if (rc.Code <= 0) {
                toastShow("操作失败。原因：" + rc.Summary, 0);
                return;
            }
            SumitStatus = 1;
            DoSumit = true;
            toastShow("提交成功！", 0);
            // 隐藏提交
            lnlTopOp.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData ResponseResult, String AppCode) {
        super.onHttpFailure(ResponseResult, AppCode);

        // On failure the loading dialog is dismissed at once instead of after a delay.
        dialogDismiss();
    }

    @Override
    public void onHttpFinish() {
        // mHandler dismisses the dialog 500 ms after each request finishes.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dialogDismiss();
            }
        }, 500);
    }

    // *** 下载父方法 ***
    @Override
    public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
        // Blocking request. This record's local parents are removed only when the reply succeeds;
        // otherwise local data is left as it is and rc gets -9010.
        BaseRequestBean Request = runRunnableGetParentIDs();
        BaseResponseData ResponseResult = mHttpTask.doSyncRequest(Request);
        if (ResponseResult.isSuccess()) {
            // 执行删除
            bllQualityRecord.Parent_DownDelete(RecordID);
        } else {
            rc.Code = -9010;
            rc.Summary = ResponseResult.NWErrMsg;
        }

        // Record is returned on both paths, so the caller must check rc to tell the two apart.
        return ResponseResult.Record;
    }

    // 获取json单据数据
    @Override
    public List<JSONObject> Down_GetList(List<JSONObject> lstID, ReturnCodeE rc) {
        QualityRecordDetailE params = new QualityRecordDetailE();
        QualityRecordDetailE.QualityRecordDetailE_GetParentByID p = params.new QualityRecordDetailE_GetParentByID();
        // Only the first element of lstID is read, so each call fetches the single parent named by
        // that element's ParentID.
        p.ParentID = lstID.get(0).getLongValue("ParentID");
        p.QualityRecordID = RecordID;
        BaseRequestBean Request = BQ.getParentByID(p);
        BaseResponseData ResponseResult = mHttpTask.doSyncRequest(Request);
        if (!ResponseResult.isSuccess()) {
            rc.Code = -9010;
            rc.Summary = ResponseResult.NWErrMsg;
        }

        return ResponseResult.Record;
    }

    // 对象转化、保存
    @Override
    public ReturnCodeE Down_Save(List<JSONObject> lstObject) {
        // The JSON objects are serialised again and parsed as QualityRecordDetailParentE before
        // they are stored.
        List<QualityRecordDetailParentE> lst = JSON.parseArray(lstObject.toString(), QualityRecordDetailParentE.class);
        return bllQualityRecord.Parent_DownSave(lst);
    }

    @Override
    public void onDown_Succ(String msg) {
        BindParent();

        // Hidden after BindParent has reloaded the freshly saved parents.
        txvDownCount.setVisibility(View.GONE);
        toastShow(msg, 500);

        dialogDismiss();
        lnlDown.setEnabled(true);
    }

    @Override
    public void onDown_Err(String msg) {
        super.onDown_Err(msg);
        // Runs after the base class handling, so the button can be pressed again after an error.
        lnlDown.setEnabled(true);
    }

    // 上传
    String parentIDs;

    // 获取上传的数据
    @Override
    public List Upload_GetList(ReturnCodeE rc) {
        GetListByQueryE getEntity = new GetListByQueryE();
        // Selects this record's parents with IsUpload null or 0, the same set that countUp counts.
        getEntity.Condition = " and ifnull(a.IsUpload,0)=0 and a.RecordID=" + RecordID;
        List<QualityRecordDetailParentE> lstParent = bllQualityRecord.Parent_GetByQuery(getEntity, rc);

        // This field is read later by Upload_CallBack, so Upload_GetList has to run before it.
        // Reset here on every call so that earlier IDs do not carry over.
        parentIDs = "";
        // Joins the IDs without a trailing comma; ParentIDs 12, 15 and 20 give "12,15,20".
        for (int i = 0; i < lstParent.size(); i++) {
            if (i == 0) {
                parentIDs = String.valueOf(lstParent.get(i).ParentID);
                continue;
            }
            parentIDs += "," + lstParent.get(i).ParentID;
        }
        // Details are matched with a.IsUpload=0 directly, so unlike the parent query above, a null
        // IsUpload does not match here.
        getEntity.Condition = " and a.IsUpload=0 and a.RecordID=" + RecordID + " and a.ParentID in(" + parentIDs + ")";
        // Upload_GetFileList treats the returned list as lstSave and casts each element to
        // QualityRecordDetailE.
        return bllQualityRecord.Detail_GetByQuery_Save(getEntity, rc);
    }

    // 上传数据并返回结果
    @Override
    public BaseResponseData Upload_Do(List lstSave) {
        BaseRequestBean Request = BQ.upload(lstSave);
        return mHttpTask.doSyncRequest(Request);
    }

    // 获取文件集合
    @Override
    public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE rc) {
        String ClientTableIDs = "";
        // Uses the same joining as parentIDs, but with detail IDs, so details 3 and 4 give "3,4"
        // for the ClientTableID filter.
        for (int i = 0; i < lstSave.size(); i++) {
            if (i == 0) {
                ClientTableIDs = String.valueOf(((QualityRecordDetailE) lstSave.get(i)).ID);
                continue;
            }
            ClientTableIDs += "," + String.valueOf(((QualityRecordDetailE) lstSave.get(i)).ID);
        }

        B_Photo_Sql bllPhoto = new B_Photo_Sql(this);
        // Returns only this file kind's photos that are not yet uploaded and belong to the details
        // being sent.
        return bllPhoto.GetByQuery(" and ClientTableID in(" + ClientTableIDs + ") and FileKind in(" + FILE_KIND + ") and IsUpload=0 ", rc);
    }

    // 回调修改上传标志
    @Override
    public ReturnCodeE Upload_CallBack(List lstSave) {
        // Marks the parents stored in parentIDs rather than the rows in lstSave.
        return bllQualityRecord.Parent_UploadCallback(RecordID, parentIDs);
    }

    @Override
    public void onUpload_Succ(String msg) {
        // The count and badge are cleared without a new query.
        countUp = 0;
        txvUpCount.setVisibility(View.GONE);
        // Marks the result as RESULT_OK for the launching activity before the base class handles
        // the message.
        setResult(RESULT_OK);
        super.onUpload_Succ(msg);
    }

    /**
     * Renders one parent per row, reusing recycled views through a ViewHolder kept as a keyed tag.
     */
    public class ParentAdapter extends ArrayAdapter<QualityRecordDetailParentE> {

        private LayoutInflater INFLATER;
        List<QualityRecordDetailParentE> lst;
        private boolean isGuBei;// 公司ID为4时不显示分数

        public ParentAdapter(Context context, List<QualityRecordDetailParentE> objects) {
            super(context, 0, objects);

            lst = objects;
            this.INFLATER = LayoutInflater.from(context);
            // Read once, when the adapter is built, rather than for each row.
            isGuBei = LocalStoreSingleton.getInstance().getCompanyID().equals("4");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QualityRecordDetailParentE item = getItem(position);
            ViewHolder holder;

            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_qualityrecord_parent, parent, false);
                holder = new ViewHolder();
                // The tag is keyed by the layout resource ID, and getTag uses the same key to
                // fetch the holder back.
                convertView.setTag(R.layout.basic_list_item_qualityrecord_parent, holder);

                holder.txvParentItemName = (TextView) convertView.findViewById(R.id.txvParentItemName);
                holder.txvItemCount = (TextView) convertView.findViewById(R.id.txvItemCount);
                holder.txvParentAncestorName = (TextView) convertView.findViewById(R.id.txvParentAncestorName);
                holder.txvItemScore = (TextView) convertView.findViewById(R.id.txvItemScore);
                holder.txvCheckScore = (TextView) convertView.findViewById(R.id.txvCheckScore);
                // The check score's original colour is saved before any red is applied, so a
                // recycled row can be reset to it.
                holder.defaultCheckColor = holder.txvCheckScore.getTextColors();
                holder.txvIdx = (TextView) convertView.findViewById(R.id.txvIdx);
                holder.txvAbout = (TextView) convertView.findViewById(R.id.txvabout);// 涉及总分、得分
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_qualityrecord_parent);
            }

            holder.txvParentItemName.setText(item.ParentItemName);
            holder.txvParentAncestorName.setText(item.ParentAncestorName);
            holder.txvItemCount.setText(String.format("共%s项", item.ItemCount));
            holder.txvIdx.setText((position + 1) + "");
            if (isGuBei) {
                holder.txvItemScore.setVisibility(View.GONE);
                holder.txvCheckScore.setVisibility(View.GONE);
            } else {
                // Math.round shows whole points, so an ItemScore of 9.6 gives "(共10分)".
                holder.txvItemScore.setText(String.format("(共%s分)", Math.round(item.ItemScore)));
                holder.txvCheckScore.setText(String.format("%s分", Math.round(item.CheckScore)));
                // 分数不相等
                if (item.ItemScore != item.CheckScore) {
                    // The comparison uses the unrounded floats, so 9.6 against 9.5 still turns red
                    // even though both display as 10.
                    holder.txvCheckScore.setTextColor(Color.parseColor("#ff0000"));
                } else {
                    holder.txvCheckScore.setTextColor(holder.defaultCheckColor);
                }
                // Set only when scores are shown; when scores are hidden this text is left
                // untouched.
                holder.txvAbout.setText(getValueText(item.InvolveCheckScore, item.InvolveItemScore));
            }

            return convertView;
        }

        private Spanned getValueText(float InvolveCheckScore, float InvolveItemScore) {
            // Both values go through Utils.getRound with 2, and only the check score is wrapped in
            // a red font tag, which Html.fromHtml turns into a colour span.
            Spanned s = Html.fromHtml("涉及总分: " + Utils.getRound(InvolveItemScore, 2) +
                    ",涉及得分: " + "<font color='#FF0000'>" + Utils.getRound(InvolveCheckScore, 2) + "</font>");
            return s;
        }

        /**
         * Holds each row's view lookups plus the default check-score colour, so the views are
         * looked up only once per inflated row.
         */
        private class ViewHolder {
            public TextView txvParentItemName;
            public TextView txvItemCount;
            public TextView txvParentAncestorName;
            public TextView txvItemScore;
            public TextView txvCheckScore;
            public TextView txvIdx;
            public TextView txvAbout;
            public ColorStateList defaultCheckColor;
        }
    }
}
