/*
 * Shows and syncs the review items of one quality record, passed in as the "QualityRecordReviewE"
 * extra, in one of two modes chosen by checkInitiate. In the normal mode the list is read from the
 * local database by bindData, a background count request is compared against the local rows, and
 * the bottom buttons drive download and upload through the base class's Down_* and Upload_*
 * overrides. In the initiate-rectify mode the bottom bar and progress row are hidden and the list
 * comes straight from the server through onHttpSuccess. The activity, its adapter and the upload
 * callbacks all share the single lstReviewDetail list and the reusable rc return-code object.
 */
package com.brirador.wygljava.activity.qualityRecord;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.utils.LogUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord_Review_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordReviewDetailE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordReviewE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class QualityRecordReviewDetailList extends BaseActivityUpload {

    /**
     * Intent extra key; when true, checkInitiate switches the screen to the server-fetched list
     * and the detail screen opened on a tap changes.
     */
    public static final String EXTRA_INITIATE_RECTIFY = "extra_initiate_rectify";
    /**
     * Intent extra key, read only when the one above is true; it picks between review labels and
     * rectification labels in the adapter.
     */
    public static final String EXTRA_INITIATE_RECTIFY_REVIEW = "extra_initiate_rectify_review";

    /**
     * Passed to the upload runner and reused as the FileKind filter when photos are selected for
     * upload.
     */
    private final short FILE_KIND = 94;
    /**
     * Request code for the item detail screen; onActivityResult acts only on results carrying it.
     */
    private final int GOTO_REVIEW = 10;

    private LinearLayout lnlTopBack;
    private LinearLayout lnlTopOp;
    private TextView txvTopTitle;

    private ProgressBar prgBar;
    private TextView txvProgress;
    private ListView lsvItem;
    private TextView txvNoItem;

    private View llBottom;
    private LinearLayout lnlDown, lnlUp;
    private TextView txvDownCount, txvUpCount;

    private QualityRecordReviewDetailAdapter adp;
    /**
     * Parent record; its ID scopes every local query and server request here, so a missing extra
     * ends in a NullPointerException on first use.
     */
    private QualityRecordReviewE qualityRecordReviewE;
    /**
     * The same instance is handed to the adapter and never reassigned, so each refresh clears and
     * refills it and then notifies the adapter.
     */
    private List<QualityRecordReviewDetailE> lstReviewDetail;
    private B_QualityRecord_Review_Sql bllOff;
    private B_QualityRecord bllOn;

    private View llTopProcess;
    private boolean isInitiateRectify; //发起整改
    /**
     * Only consulted when isInitiateRectify is true.
     */
    private boolean isInitiateRectifyReview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_qualityrecord_review_detail_list);

        // initView must run first because initData and checkInitiate use the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        lnlTopOp = (LinearLayout) findViewById(R.id.lnlTopOp);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        lnlTopOp.setVisibility(View.INVISIBLE);
        txvTopTitle.setText("整改复查");

        prgBar = (ProgressBar) findViewById(R.id.prgBar);
        txvProgress = (TextView) findViewById(R.id.txvProgress);
        lsvItem = (ListView) findViewById(R.id.lsvItem);
        txvNoItem = (TextView) findViewById(R.id.txvNoItem);

        lnlDown = (LinearLayout) findViewById(R.id.lnlDown);
        lnlUp = (LinearLayout) findViewById(R.id.lnlUp);
        txvDownCount = (TextView) findViewById(R.id.txvDownCount);
        txvUpCount = (TextView) findViewById(R.id.txvUpCount);

        llBottom = findViewById(R.id.lnlBottom);
        llTopProcess = findViewById(R.id.ll_top_process);
        lsvItem.setEmptyView(txvNoItem);
    }

    private void initData() {

        bllOn = new B_QualityRecord();
        bllOff = new B_QualityRecord_Review_Sql(this);
        qualityRecordReviewE = (QualityRecordReviewE) getIntent().getSerializableExtra(
                "QualityRecordReviewE");
        lstReviewDetail = new ArrayList<QualityRecordReviewDetailE>();

        adp = new QualityRecordReviewDetailAdapter(this, lstReviewDetail);
        lsvItem.setAdapter(adp);

        // checkInitiate also hides views and sets the mode flags, so it is called before any data
        // is loaded.
        if (checkInitiate()) {
            runGetQualityRecordDetailList();
        } else {
            bindData();
            // The count arrives asynchronously and is handled in the "6404" branch of
            // onHttpSuccess.
            mHttpTask.doRequest(runRunnableGetDownCount());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are attached on every resume and replace the previous ones, so attaching them
        // repeatedly is harmless.
        lnlTopBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lnlDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Download is refused while local results are still waiting to upload, because
                // Down_GetIDList calls deleteQualityReview for this record before saving the new
                // copy.
                int uploadCount = getUploadCount();
                if (uploadCount > 0) {
                    toastShow("你有" + uploadCount + "条结果需上传，请上传后再下载！", Toast.LENGTH_SHORT);
                    return;
                }

                // Re-enabled in onDown_Succ or onDown_Err so a second download cannot start while
                // one is running.
                lnlDown.setEnabled(false);
                mHttpUpload.runRunnableDownload("正在下载", 1);
            }
        });

        lnlUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int uploadCount = getUploadCount();
                if (uploadCount <= 0) {
                    toastShow("你沒有需要上传的结果！", Toast.LENGTH_SHORT);
                    return;
                }

                mHttpUpload.runRunnableUpload("正在上传检查结果", 1, FILE_KIND);
            }
        });

        lsvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The two modes open different screens and store the item under different extra
                // keys; onActivityResult reads back only "QualityRecordReviewDetailE".
                if (isInitiateRectify) {
                    intent.setClass(QualityRecordReviewDetailList.this,
                            QualityRecordReviewItemMain2Activity.class);
                    bundle.putSerializable("extra_quality_record_review_detail",
                            lstReviewDetail.get(position));
                } else {
                    intent.setClass(QualityRecordReviewDetailList.this,
                            QualityRecordReviewItemMainActivity.class);
                    bundle.putSerializable(
                            "QualityRecordReviewDetailE",
                            lstReviewDetail.get(position));
                }
                intent.putExtra("DepartmentName",
                        qualityRecordReviewE.DepartmentName);

                intent.putExtras(bundle);
                startActivityForResult(intent, GOTO_REVIEW);
            }
        });
    }

    /**
     * Built both for the async count at start-up and for the synchronous check in Down_GetIDList.
     */
    private BaseRequestBean runRunnableGetDownCount() {
        BaseRequestBean bean = new BaseRequestBean();
        bean.t = new B_QualityRecord();
        bean.Data = (((B_QualityRecord) bean.t)
                .getQualityRecordReviewDetailCount(qualityRecordReviewE.ID));

        return bean;
    }

    /**
     * Shared return code, written by onHttpSuccess, passed into the local data calls and
     * reassigned in onActivityResult, so a value from an earlier call remains until overwritten.
     */
    private ReturnCodeE rc = new ReturnCodeE();

    @Override
    public void onHttpSuccess(BaseResponseData result, String Service_Code) {
        super.onHttpSuccess(result, Service_Code);

        // Response codes map to rc as follows: "-999" gives -999, "0000" gives 1 even without
        // records, a null record set gives -998, and anything else gives 1 or 0 from isSuccess.
        if (result.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = result.NWErrMsg;
        } else if (result.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = result.NWErrMsg;
        } else if (result.records == null) {
            rc.Code = -998;
            rc.Summary = "数据为空";
        } else {
            rc.Code = result.isSuccess() ? 1 : 0;
            rc.Summary = result.NWErrMsg;
        }

        // Any code of 0 or below stops here after a toast.
        if (rc.Code <= 0) {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            return;
        }

        List<JSONObject> lst;
        //此处判断需要注意！
        if (Service_Code.equals("6404")) {
            lst = result.Record;
            if (lst != null && !lst.isEmpty()) {
                GetListByQueryE query = new GetListByQueryE();

                // Same record filter as getUploadCount, without the upload flag, so every local
                // row of this record is counted.
                query.Condition = " and RecordID = " + qualityRecordReviewE.ID;
                int localCount = 0;
                if (lstReviewDetail != null && lstReviewDetail.size() > 0) {
                    // With items already shown, the local count is the number of items shown.
                    // Only an empty list falls back to counting local rows.
                    localCount = lstReviewDetail.size();
                    LogUtil.i("---->列表:" + lstReviewDetail.get(0).IsReviewedNew);
                } else {
                    localCount = bllOff.getReviewDetailCountByQuery(query, rc);
                }
                // For example, TotalQuantity 10 with 4 items shown puts "6" on the download badge;
                // 10 against 10 hides it, and 0 against 0 also shows the "no reviews" toast.
                int count = lst.get(0).getIntValue("TotalQuantity");
                if (localCount >= count) {
                    txvDownCount.setVisibility(View.GONE);
                    if (localCount == 0) {
                        toastShow("你没有复查！", Toast.LENGTH_SHORT);
                    }
                } else {
                    txvDownCount.setText(String.valueOf(count - localCount));
                    txvDownCount.setVisibility(View.VISIBLE);
                    toastShow("你有" + (count - localCount) + "条巡查，请下载！", Toast.LENGTH_SHORT);
                }
            }
        } else if (Service_Code.equals("6402")) {
            // The list is replaced only when records came back, so an empty reply leaves the
            // current rows on screen.
            lst = result.Record;
            if (lst != null && !lst.isEmpty()) {
                // Records are re-serialised with toString and parsed into typed items in one pass.
                List<QualityRecordReviewDetailE> array = JSON.parseArray(lst.toString(),
                        QualityRecordReviewDetailE.class);
                Log.e("TAG", array.toString());
                lstReviewDetail.clear();
                lstReviewDetail.addAll(array);
                adp.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // Runs after every request, so any loading dialog closes on both success and failure.
        dialogDismiss();
    }

    /**
     * Rebuilds the list from local rows of this record ordered by rowID, then recomputes the
     * progress bar and the upload badge from that list.
     */
    private void bindData() {

        lstReviewDetail.clear();
        GetListByQueryE query = new GetListByQueryE();
        query.Condition = "and RecordID = " + qualityRecordReviewE.ID;
        query.OrderStr = " a.rowID ";
        List<QualityRecordReviewDetailE> temp = bllOff.GetByQueryDetail(query, rc);
        lstReviewDetail.addAll(temp);
        adp.notifyDataSetChanged();

        txvNoItem.setVisibility(lstReviewDetail.isEmpty() ? View.VISIBLE : View.GONE);

        int passNum = 0, upNum = 0;
        for (QualityRecordReviewDetailE item : lstReviewDetail) {
            // Items whose IsReviewedNoPass is 2 count as not reviewed; for example five items with
            // two at 2 and one not uploaded give progress "3/5" and an upload badge of 1.
            if (item.IsReviewedNoPass != 2) { //已复查
                passNum++;
            }
            if (item.IsUpload == 0) {
                upNum++;
            }
        }

        // The maximum is set before the progress because ProgressBar clamps progress to the
        // current maximum.
        prgBar.setMax(lstReviewDetail.size());
        prgBar.setProgress(passNum);
        txvProgress.setText(passNum + "/" + lstReviewDetail.size());

        txvUpCount.setText(upNum + "");
        txvUpCount.setVisibility(upNum > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts unuploaded rows in the database, unlike bindData's upNum, which counts the in-memory
     * list.
     */
    private int getUploadCount() {
        GetListByQueryE query = new GetListByQueryE();

        query.Condition = " and RecordID = " + qualityRecordReviewE.ID + " and a.IsUpLoad=0 ";
        return bllOff.getReviewDetailCountByQuery(query, rc);
    }

    @Override
    public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
        List<JSONObject> lst = new ArrayList<JSONObject>();
        BaseResponseData result = mHttpTask.doSyncRequest(runRunnableGetDownCount());
        if (!result.isSuccess()) {
            rc.Code = -9010;
            rc.Summary = result.NWErrMsg;
        } else {
            bllOff.deleteQualityReview(qualityRecordReviewE.ID, rc);
            JSONObject item = new JSONObject();
            lst.add(item);
        }
        return lst;
    }

    @Override
    public List<JSONObject> Down_GetList(List<JSONObject> lstID, ReturnCodeE rc) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.t = new B_QualityRecord();
        bean.Data = (((B_QualityRecord) bean.t).getQualityRecordReviewDetail(qualityRecordReviewE.ID));

        BaseResponseData result = mHttpTask.doSyncRequest(bean);
        if (!result.isSuccess()) {
            rc.Code = -9010;
            rc.Summary = result.NWErrMsg;
        }
        return result.Record;
    }

    @Override
    public ReturnCodeE Down_Save(List<JSONObject> lst) {

        List<QualityRecordReviewDetailE> lstQualityRecordReviewDetail;
        lstQualityRecordReviewDetail = JSON
                .parseArray(lst.toString(), QualityRecordReviewDetailE.class);

        return bllOff.saveQualityRecordReviewDetail(lstQualityRecordReviewDetail,
                qualityRecordReviewE, rc);
    }

    @Override
    public void onDown_Succ(String value) {
        // Reloads from the database so the progress and upload badge reflect the freshly saved
        // rows.
        bindData();
        txvDownCount.setVisibility(View.GONE);
        toastShow(value, 500);
        dialogDismiss();
        lnlDown.setEnabled(true);
    }

    @Override
    public void onDown_Err(String msg) {
        super.onDown_Err(msg);
        lnlDown.setEnabled(true);
    }

    @Override
    public List Upload_GetList(ReturnCodeE rc) {

        List<QualityRecordReviewDetailE.ReviewDetailSaveE> lstSave = new ArrayList<>();
        for (QualityRecordReviewDetailE item : lstReviewDetail) {
            if (item.IsUpload == 0) {
                QualityRecordReviewDetailE qualityRecord = new QualityRecordReviewDetailE();
                // ReviewDetailSaveE is an inner class, so it needs an enclosing
                // QualityRecordReviewDetailE instance to be created.
                QualityRecordReviewDetailE.ReviewDetailSaveE reviewDetailSaveE = qualityRecord.new ReviewDetailSaveE();
                reviewDetailSaveE.ID = item.ID;
                reviewDetailSaveE.IsReviewedPass = item.IsReviewedPass;
                reviewDetailSaveE.ReviewResult = item.ReviewResult;
                reviewDetailSaveE.ReviewScore = item.ReviewScore;
                lstSave.add(reviewDetailSaveE);
            }
        }
        return lstSave;
    }

    @Override
    public BaseResponseData Upload_Do(List lstSave) {

        // Request built by the online helper and sent synchronously; the upload runner receives
        // the raw response.
        BaseRequestBean bean = bllOn.saveQualityRecordReviewDetail(lstSave);
        return mHttpTask.doSyncRequest(bean);
    }

    @Override
    public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE rc) {

        B_Photo_Sql bll = new B_Photo_Sql(this);
        String ids = "";

        for (QualityRecordReviewDetailE.ReviewDetailSaveE reviewDetailSaveE : (
                List<QualityRecordReviewDetailE.ReviewDetailSaveE>) lstSave) {
            // Joins the saved IDs with commas, for example 12 and 15 become "12,15", to select
            // photos in the In clause.
            ids += ids.length() > 0 ? "," + reviewDetailSaveE.ID : reviewDetailSaveE.ID;
        }

        return bll.GetByQuery(
                " and a.IsUpload=0 and a.ClientTableID In(" + ids + ") and FileKind=" + FILE_KIND, rc);
    }

    @Override
    public ReturnCodeE Upload_CallBack(List lstSave) {
        // Progress equals the maximum only when every listed item has been reviewed, or when the
        // list is empty (0 of 0); in that case the parent record is passed along too.
        if (prgBar.getProgress() == prgBar.getMax())
            return bllOff.Callback_Upload(lstSave, qualityRecordReviewE); //全部已复查
        return bllOff.Callback_Upload(lstSave);
    }

    @Override
    public void onUpload_Succ(String content) {
        toastShow(content, 500);
        txvUpCount.setVisibility(View.GONE);
        dialogDismiss();
        // RESULT_OK tells the opening screen that an upload finished here.
        setResult(RESULT_OK);
    }

    /**
     * Resource id 0 is passed because getView inflates its own row layout.
     */
    public class QualityRecordReviewDetailAdapter extends ArrayAdapter<QualityRecordReviewDetailE> {

        private LayoutInflater INFLATER;
        Context CONTEXT;
        List<QualityRecordReviewDetailE> lst;

        public QualityRecordReviewDetailAdapter(Context Conrext, List<QualityRecordReviewDetailE> objects) {
            super(Conrext, 0, objects);
            lst = objects;
            INFLATER = LayoutInflater.from(Conrext);
            CONTEXT = Conrext;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            QualityRecordReviewDetailE item = getItem(position);
            ViewHolder holder = null;

            // The holder is stored under the layout id key, and only new rows do the findViewById
            // lookups.
            if (convertView == null) {
                convertView = INFLATER.inflate(
                        R.layout.basic_list_item_qualityrecord_review_detail, parent, false);
                holder = new ViewHolder();
                convertView.setTag(R.layout.basic_list_item_qualityrecord_review_detail, holder);

                holder.txvIdx = (TextView) convertView.findViewById(R.id.txvIdx);
                holder.txvItemName = (TextView) convertView.findViewById(R.id.txvItemName);
                holder.txvAncestorName = (TextView) convertView.findViewById(R.id.txvAncestorName);
                holder.txvCheckMethod = (TextView) convertView.findViewById(R.id.txvCheckMethod);
                holder.txvStatus = (TextView) convertView.findViewById(R.id.txvStatus);

                holder.txvCheckDate = (TextView) convertView.findViewById(R.id.txvCheckDate);

            } else {
                holder = (ViewHolder) convertView
                        .getTag(R.layout.basic_list_item_qualityrecord_review_detail);
            }

            // The displayed index is 1-based.
            holder.txvIdx.setText((position + 1) + "");
            holder.txvItemName.setText(item.ItemName);
            holder.txvAncestorName.setText(item.AncestorName);
            holder.txvCheckMethod.setText(item.CheckMethod);
            holder.txvCheckDate.setText("检查时间:" + DataUtils.getDateTimeFormatNormal(item.CheckDate));

            // Red is the default, so only the fail case keeps it; for example IsExpired 1 with
            // IsReviewedNoPass 1 shows "不合格" in red.
            String status, statusColor = "#FF0000";
            if (item.IsExpired == 0) { //0：未到期
                status = "未到期";
                statusColor = "#000000";
            } else {
                if (item.IsReviewedNoPass == 2) {
                    status = "未复查";
                    statusColor = "#F4700B";
                } else {
                    if (item.IsReviewedNoPass == 0) {
                        status = "合格";
                        statusColor = "#000000";
                    } else {
                        status = "不合格";
                    }
                }
            }
            holder.txvStatus.setText(status);
            holder.txvStatus.setTextColor(Color.parseColor(statusColor));


            // In initiate-rectify mode this second pass overwrites the status above, including for
            // items that are not yet due.
            if (isInitiateRectify) {
                if (isInitiateRectifyReview) {
                    if (item.IsReviewedNoPass == 2) {
                        status = "未复查";
                        statusColor = "#F4700B";
                    } else if (item.IsReviewedNoPass == 0) {
                        status = "合格";
                        statusColor = "#000000";
                    } else {
                        status = "不合格";
                        statusColor = "#FF0000";
                    }
                } else {
                    // In rectification labels, anything other than IsRevisedPass 1 reads "未整改",
                    // and IsRevisedNoPass 2 takes precedence.
                    if (item.IsRevisedNoPass == 2) {
                        status = "未整改";
                        statusColor = "#F4700B";
                    } else if (item.IsRevisedPass == 1) {
                        status = "已整改";
                        statusColor = "#000000";
                    } else {
                        status = "未整改";
                        statusColor = "#F4700B";
                    }
                }

                holder.txvStatus.setText(status);
                holder.txvStatus.setTextColor(Color.parseColor(statusColor));
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView txvIdx, txvItemName, txvAncestorName, txvCheckMethod, txvCheckDate,
                    txvStatus;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The edited item is written to the local database and the list is rebuilt from it;
        // bindData reads local rows in either mode.
        if (requestCode == GOTO_REVIEW && resultCode == RESULT_OK) {
            QualityRecordReviewDetailE reviewDetailE = (QualityRecordReviewDetailE) data
                    .getSerializableExtra("QualityRecordReviewDetailE");
            rc = bllOff.updateQualityRecordReviewDetail(reviewDetailE, rc);
            if (rc.Code < 0) {
                toastShow(rc.Summary, Toast.LENGTH_SHORT);
            } else {
                bindData();
            }
        }
    }

    /**
     * Returns the mode and, as a side effect, hides the bottom bar and progress row and sets both
     * mode flags, so the views must already be looked up.
     */
    private boolean checkInitiate() {

        // 是否是发起整改
        if (getIntent().getBooleanExtra(EXTRA_INITIATE_RECTIFY, false)) {
            llBottom.setVisibility(View.GONE);
            llTopProcess.setVisibility(View.GONE);
            isInitiateRectify = true;
            isInitiateRectifyReview = getIntent().getBooleanExtra(EXTRA_INITIATE_RECTIFY_REVIEW,
                    false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 联网请求发起整改 下的复查详情列表
     */
    private void runGetQualityRecordDetailList() {
        // Any open dialog is closed before the loading one appears; the reply fills the list in
        // onHttpSuccess, and onHttpFinish closes the dialog.
        dialogDismiss();
        showLoadingMessage();
        BaseRequestBean bean = new BaseRequestBean();
        bean.t = new B_QualityRecord();
        bean.Data = (((B_QualityRecord) bean.t).getQualityRecordReviewDetail(qualityRecordReviewE.ID));
        mHttpTask.doRequest(bean);
    }
}
