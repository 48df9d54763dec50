/*
 * Shows the current user's locally stored quality-inspection plans and keeps them in step with the
 * server. A plan is opened either by tapping it or by scanning a point code, and a rectification
 * task can be started for a plan that failed. The unchecked/checked choice (isChecked) and the
 * check-type filter (type) are set from the radio group, the two drop-down popups or the launching
 * intent, and every list refresh goes through bindData with them. Uploads run through the Upload_*
 * overrides and downloads through the Down_* overrides. Downloads are refused while unsent results
 * exist, and deletePending carries the pending local wipe from Down_GetIDList to Down_Save.
 */
package com.brirador.wygljava.activity.quality;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.activity.task.TaskAdd;
import com.brirador.wygljava.adapter.ListQualityPlanAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.quality.B_QualityPlanID;
import com.brirador.wygljava.agent.data.bean.quality.B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.IDEntity;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanDetailE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanDetailE_Save;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE_Save;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.CustomToggleButton;
import com.brirador.wygljava.views.basic_views.HxPopWindowList2View;
import com.brirador.wygljava.views.basic_views.Solve7PopupWindow;
import com.brirador.wygljava.views.basic_views.WebViewActivity;
import com.xkw.saoma.MipcaActivityCapture;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 名称：品质检查列表
 */
public class QualityActivity extends BaseActivityUpload implements ListQualityPlanAdapter.OnClickListenerBtn {
    /**
     * onActivityResult switches on request codes 1, 2 and 3, so they must stay distinct. Code 3
     * comes back from QualityItems, whether it was opened by a list tap or by a scanned point
     * code.
     */
    private static final int WIN_MODEL_REQUEST_CHECK = 3;//跳转检查项列表
    /**
     * Intent key for the initial isChecked value: 0 or 1 picks unchecked or checked plans, and 2
     * shows checked plans read-only with the sync and scan buttons hidden.
     */
    public static final String ISCHECK = "ISCHECK";
    public static final String TITLE = "TITLE";
    /**
     * Intent key for the initial filter type, which uses the same index as the entries of the
     * right popup (0 to 7).
     */
    public static final String TYPE = "TYPE";
    private static final int REQUESTCODE = 1;//扫描二维码
    private static final int WIN_MODEL_REQUEST_TASK = 2;//从检查列表跳转整改任务

    private LinearLayout lnlTopBack, top_button_LL, topScan_llyt;
    private Button btnTopMore;
    private TextView txvTopTitle;
    private LinearLayout lnlTopTitle;
    private LinearLayout lnlDown;
    private TextView txvDownCount;

    private LinearLayout lnlUp;
    private TextView txvUpCount, txvScan, txvReport;
    private TextView txvItemCount;
    private RadioGroup rdgIsCheck;
    private RadioButton rb0, rb1;
    private ListQualityPlanAdapter listQualityPlanAdapter;
    private ListView quality_plan_list;
    /**
     * Rebuilt by every bindData call, and its positions match the ListView rows, so item clicks
     * and pos index straight into it.
     */
    private List<QualityPlanE> planList;// 获取品质列表数据
    private TextView quality_none_result; //查询得结果为空时显示标题提示

    private B_QualityPlan_Sql qPlanDB;
    /**
     * Assigned only in the "6101" branch of onHttpSuccess, where its size is compared with the
     * local plan count.
     */
    private List<B_QualityPlanID> qInfo = new ArrayList<B_QualityPlanID>();

    // 查询条件
    private int isChecked = 0;// 未检查/已检查切换
    /**
     * Index of the chosen entry in the right popup (0 = 全部 up to 7 = 年检查); bindData passes it to
     * getPlan.
     */
    private int type = 0;// 为了跳转的传过来的值进行查询
    private String title;

    /**
     * Position in planList of the plan whose rectification task is open, read back when
     * WIN_MODEL_REQUEST_TASK returns.
     */
    private int pos = 0;
    /**
     * Set by Down_GetIDList once the server returns a non-empty ID list, then consumed and cleared
     * by Down_Save.
     */
    private boolean deletePending = false;
    /**
     * Passed to runRunnableUpload and used as the FileKind filter when photos are collected in
     * Upload_GetFileList.
     */
    private short FILE_KIND = 60;
    /**
     * Builds the upload request body in Upload_Do.
     */
    private B_QualityPlanID BQ = new B_QualityPlanID();
    /**
     * Shared result holder passed to most DB calls; onActivityResult declares its own for the
     * check-return branch.
     */
    ReturnCodeE rc = new ReturnCodeE();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_quality_plan);
        // Must be obtained before initData, which queries the local plan tables at once.
        qPlanDB = B_QualityPlan_Sql.getInstance(this);

        // Views must be bound first because initData writes the title, the badges and the list
        // adapter.
        initView();
        initData();
    }

    private void initView() {

        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        btnTopMore = (Button) findViewById(R.id.btnTopMore);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        lnlTopTitle = (LinearLayout) findViewById(R.id.lnlTopTitle);
        lnlDown = (LinearLayout) findViewById(R.id.lnlDown);
        top_button_LL = (LinearLayout) findViewById(R.id.top_button_LL);
        topScan_llyt = (LinearLayout) findViewById(R.id.topScan_llyt);
        txvScan = (TextView) findViewById(R.id.txvScan);
        txvReport = (TextView) findViewById(R.id.txvReport);
        lnlUp = (LinearLayout) findViewById(R.id.lnlUp);
        txvDownCount = (TextView) findViewById(R.id.txvDownCount);
        txvUpCount = (TextView) findViewById(R.id.txvUpCount);
        txvItemCount = (TextView) findViewById(R.id.txvItemCount);
        rdgIsCheck = (RadioGroup) findViewById(R.id.rdgIsCheck);
        rb0 = (RadioButton) findViewById(R.id.rb0);
        rb1 = (RadioButton) findViewById(R.id.rb1);

        // The two toggle fields are declared further down next to the popup state they open.
        ctbOrderBy = (CustomToggleButton) findViewById(R.id.ctbOrderBy);
        ctbCondition = (CustomToggleButton) findViewById(R.id.ctbCondition);

        quality_none_result = (TextView) findViewById(R.id.quality_none_result);// 查询结果为空显示
        quality_plan_list = (ListView) findViewById(R.id.quality_plan_list);// 显示品质列表

    }

    @Override
    protected void onResume() {
        // Listeners are attached on every resume and replace the previous ones. The popup lists
        // and listeners they read are built by initPopData during onCreate, so they exist by now.
        super.onResume();
        /**
         * 左侧TOOGLEBUTTON弹窗事件
         */
        ctbOrderBy.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean c) {
                if (c) {
                    // Unchecking the other toggle keeps only one popup open. The popup is rebuilt
                    // on each open from onlyleftEs, which the listener replaces with the returned
                    // selection.
                    ctbCondition.setChecked(false);
                    hxPopWindowList2View = new HxPopWindowList2View(0, getBaseContext(), onlyleftEs, leftPopListener);
                    popupWindow = hxPopWindowList2View.createWindow();
                    popupWindow.showAsDropDownNew(findViewById(R.id.ctbOrderBy));
                    hxPopWindowList2View.setShowClearView(false);
                }
            }
        });

        /**
         * 右侧TOOGLEBUTTON弹窗事件
         */
        ctbCondition.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean c) {
                if (c) {
                    ctbOrderBy.setChecked(false);
                    // Same pattern as the left toggle, but over the eight check-type entries and
                    // rightPopListener.
                    hxPopWindowList2View = new HxPopWindowList2View(0, getBaseContext(), onlyrightEs, rightPopListener);
                    popupWindow = hxPopWindowList2View.createWindow();
                    popupWindow.showAsDropDownNew(findViewById(R.id.ctbCondition));
                    hxPopWindowList2View.setShowClearView(false);
                }
            }
        });

        /**
         * 左侧按钮事件
         */
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the list without syncing; unsent results stay in the local table.
                finish();

            }
        });

        /**
         * 扫一扫
         */
        topScan_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(QualityActivity.this, MipcaActivityCapture.class);// 获取二维码并显示二维码
                // The scan result returns through onActivityResult under REQUESTCODE.
                startActivityForResult(intent, REQUESTCODE);
            }
        });

        /**
         * 下载服务器最新数据
         */
        lnlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 先判断是否有信息需要上传
                GetListByQueryE up = new GetListByQueryE();
                // Downloading is refused while this user has results not yet uploaded, because
                // Down_Save deletes the local plans before saving the new ones.
                up.Condition = " and a.PlanUserID=" + LocalStoreSingleton.getInstance().getUserId() + " and a.IsUpLoad=0";
                // The condition is a SQL fragment with the current user ID appended, counting only
                // rows whose IsUpLoad is 0.
                int upCount = qPlanDB.GetByQueryCount(up, rc);
                if (upCount > 0) {
                    toastShow("你有" + upCount + "条结果需上传，请上传后再下载！", 0);
                } else {
                    // Disabled so a second tap cannot start a parallel download; onDown_Succ and
                    // onDown_Err re-enable it.
                    lnlDown.setEnabled(false);
                    mHttpUpload.runRunnableDownload("正在下载", 20);
                }
            }
        });

        /**
         * 扫一扫
         */
        txvScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QualityActivity.this, MipcaActivityCapture.class);
                startActivityForResult(intent, REQUESTCODE);
            }
        });

        /**
         * 跳转检查统计，展示为web
         */
        txvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relative page path: MenuUtils.GetAccessUrl prefixes it to a full address, and
                // NoTopBar=1 is sent as a query parameter.
                String url = "Mobile/PropertyManagement/Quality/Report/QualityReportIndex.aspx?NoTopBar=1";
                //全路径
                url = MenuUtils.GetAccessUrl(url);

                //WebView显示方式
                Intent intent = new Intent(QualityActivity.this, WebViewActivity.class);
                intent.putExtra("matterUrl", url);

                //添加标题
                String title = "品质检查统计";
                intent.putExtra("matterTitle", title);

                startActivity(intent);
            }
        });

        /**
         * 上传本地数据至服务器
         */
        lnlUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetListByQueryE up = new GetListByQueryE();
                // Same count as the download guard; the upload starts only when this user has at
                // least one unsent plan.
                up.Condition = " and a.PlanUserID=" + LocalStoreSingleton.getInstance().getUserId() + " and a.IsUpLoad=0";
                int upCount = qPlanDB.GetByQueryCount(up, rc);
                if (upCount > 0) {
                    // FILE_KIND is handed on so the photos of that kind can be collected in
                    // Upload_GetFileList.
                    mHttpUpload.runRunnableUpload("正在上传检查结果", 1, FILE_KIND);
                } else {
                    toastShow("你没有需要上传的结果！", 0);
                }
            }
        });

        /**
         * 未检查和已检查切换事件
         */
        rdgIsCheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the radio buttons to isChecked 0 or 1, turns the selected label white and
                // the other one MainColor, then rebinds with the current type filter.
                if (checkedId == rb0.getId()) {
                    isChecked = 0;
                    rb0.setTextColor(Color.WHITE);
                    rb1.setTextColor(getResources().getColor(R.color.MainColor));
                } else if (checkedId == rb1.getId()) {
                    isChecked = 1;
                    rb1.setTextColor(Color.WHITE);
                    rb0.setTextColor(getResources().getColor(R.color.MainColor));
                }
                bindData(isChecked, type);
            }
        });

        /**
         * 任务处理设置，跳转到对应的品质检查项列表
         */
        quality_plan_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the plan and its point, plus today's date formatted as a four-digit year,
                // two-digit month and two-digit day joined by hyphens.
                Intent intent = new Intent(QualityActivity.this, QualityItems.class);
                intent.putExtra("PlanID", planList.get(position).ID);
                intent.putExtra("PointID", planList.get(position).PointID);
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                intent.putExtra("PlanDate", date);
                // Returning under this code refreshes the unsent badge and the list once the user
                // has saved results.
                startActivityForResult(intent, WIN_MODEL_REQUEST_CHECK);
            }
        });
    }

    @Override
    public void onClickActionBtn(int Type, QualityPlanE qualityPlanE) {
        if (Type == 1) {
            //扫码识别点
            Intent intent = new Intent(this, MipcaActivityCapture.class);
            startActivityForResult(intent, REQUESTCODE);
        }
        if (Type == 2) {
            //整改
            if (qualityPlanE.IsUpload == 0) {
                toastShow("该检查未上传，请上传后再进行整改！", 0);
            } else {
                Intent intent = new Intent(this, TaskAdd.class);

                GetListByQueryE upPDE = new GetListByQueryE();
                // Selects this plan's failed details (IsPass=0), with a page size of 9999 so every
                // detail comes back in one page.
                upPDE.Condition = " and IsPass=0 and PlanID= " + qualityPlanE.ID;
                upPDE.PageSize = 9999;
                upPDE.PageIndex = 0;

                List<QualityPlanDetailE> Dlist = qPlanDB.GetByQueryDetail(upPDE, rc);
                String id = "";
                String taskContent = "";
                // Builds comma-joined detail IDs and newline-joined non-empty remarks. For
                // example, details 5 and 8 with remarks "A" and "" give id "5,8," and taskContent
                // "A\n" before trimming.
                for (int i = 0; i < Dlist.size(); i++) {
                    id = id + Dlist.get(i).ID + ",";
                    if (Dlist.get(i).CheckRemark != null && !Dlist.get(i).CheckRemark.isEmpty()) {
                        taskContent = taskContent + Dlist.get(i).CheckRemark + "\n";
                    }
                }
                // Drops the trailing separator. The isEmpty guard matters because substring(0, -1)
                // on an empty string would throw when no detail failed.
                id = id.isEmpty() ? id : id.substring(0, id.length() - 1);
                taskContent = taskContent.isEmpty() ? taskContent : taskContent.substring(0, taskContent.length() - 1);
                intent.putExtra("TaskName", qualityPlanE.PointName + "(" + qualityPlanE.ItemName + "）" + qualityPlanE.CheckDate + "检查不合格需要整改");
                intent.putExtra("ids", id);
                intent.putExtra("TaskContent", "检查点:" + qualityPlanE.PointName + "    " + taskContent);
                intent.putExtra("PlanID", qualityPlanE.ID);
                intent.putExtra("PrecinctID", qualityPlanE.PrecinctID);
                intent.putExtra("HouseName", qualityPlanE.HouseName);
                // Remembers the row so the IsImprove value returned by TaskAdd is written to the
                // same plan.
                pos = planList.indexOf(qualityPlanE);
                startActivityForResult(intent, WIN_MODEL_REQUEST_TASK);
            }
        }
    }


    private void initData() {

        // Title is the precinct name when a precinct ID above zero is stored, otherwise 品质检查.
        String headTitle = LocalStoreSingleton.getInstance().getPrecinctID() > 0 ? LocalStoreSingleton.getInstance().getPrecinctName() : "品质检查";
        txvTopTitle.setText(headTitle);

        GetListByQueryE up = new GetListByQueryE();
        up.Condition = " and a.PlanUserID=" + LocalStoreSingleton.getInstance().getUserId() + " and a.IsUpLoad=0";
        int upCount = qPlanDB.GetByQueryCount(up, rc);
        // Badge shows the unsent count and is hidden at zero; onActivityResult repeats this after
        // a check returns.
        txvUpCount.setText(String.valueOf(upCount));
        if (upCount > 0)
            txvUpCount.setVisibility(View.VISIBLE);
        else
            txvUpCount.setVisibility(View.GONE);

        isChecked = getIntent().getIntExtra(ISCHECK, 0);
        type = getIntent().getIntExtra(TYPE, 0);
        title = getIntent().getStringExtra(TITLE);
        txvTopTitle.setText(title);
        // 只看已检查，隐藏上传下载和扫码
        if (isChecked == 2) {
            bindData(1, type);
            top_button_LL.setVisibility(View.GONE);
            topScan_llyt.setVisibility(View.GONE);
            // 一般正常使用
        } else {
            bindData(isChecked, type);
            top_button_LL.setVisibility(View.VISIBLE);
            topScan_llyt.setVisibility(View.VISIBLE);
        }

        /**---------------toogleButton详细信息获取-----------------------*/
        ctbCondition.setText("全部");
        initPopData();
    }

    /**
     * Builds the same plan-ID request as Down_GetIDList but sends it through doRequest rather than
     * the synchronous call.
     */
    private void runRunnable() {
        BaseRequestBean<B_QualityPlanID> req = new BaseRequestBean<>();
        B_QualityPlanID m = new B_QualityPlanID();
        req.t = m;
        req.Data = m.getReqData();
        mHttpTask.doRequest(req, false);
    }

    @Override
    public void onHttpSuccess(BaseResponseData data, String appCode) {
        super.onHttpSuccess(data, appCode);
        switch (appCode) {
            case "6101":
                // Compares the server's plan count with the local one. Server 10 and local 7 show
                // a badge of 3 and a prompt to download. Server 5 and local 8 hide the badge with
                // no prompt. Both at 0 report that there are no checks.
                qInfo = data.records;
                int dbCount = qPlanDB.getPlanCount(rc);
                if (dbCount >= qInfo.size() || qInfo.size() == 0) {
                    txvDownCount.setVisibility(View.GONE);
                } else {
                    txvDownCount.setText(String.valueOf(qInfo.size() - dbCount));
                    txvDownCount.setVisibility(View.VISIBLE);
                }
                int i = qInfo.size() - dbCount;

                if (i > 0) {
                    toastShow("你有" + i + "条检查，请下载！", 0);
                } else {
                    if (dbCount == 0 && qInfo.size() <= 0)
                        toastShow("你没有检查！", 0);
                }

                break;


        }
    }

    /**
     * 上传
     */
    @Override
    public List Upload_GetList(ReturnCodeE rc) {
        // Selects every plan whose IsUpload is 0 or null (ifnull maps null to 0), in one page of
        // up to 9999 rows.
        GetListByQueryE t = new GetListByQueryE();
        t.Condition = " and ifnull(a.IsUpload,0)=0 ";
        t.PageIndex = 0;
        t.PageSize = 9999;
        return qPlanDB.getByQuery_Upload(t, rc);
    }

    @Override
    public BaseResponseData Upload_Do(List planList) {
        // BQ.Save turns the plans from Upload_GetList into a request, and the synchronous response
        // is returned unchanged to the caller.
        BaseRequestBean reqModel = BQ.Save(planList);
        return mHttpTask.doSyncRequest(reqModel);
    }

    @Override
    public List<PhotoE> Upload_GetFileList(List planList, int FILE_KIND, ReturnCodeE rc) {
        // Collects the detail IDs of every plan into one comma list; plans with details 3 and 4
        // and with detail 9 give "3,4,9". Photos are matched on ClientTableID among these, not yet
        // uploaded and of the given kind.
        String planIDs = "";
        for (Object o : planList) {
            QualityPlanE_Save tempPlan = (QualityPlanE_Save) o;
            for (QualityPlanDetailE_Save p : tempPlan.PlanDetailList) {
                planIDs = planIDs + (planIDs.length() > 0 ? "," : "") + String.valueOf(p.ID);
            }
        }
        // 图片信息
        B_Photo_Sql photoDB = new B_Photo_Sql(this);
        return photoDB.GetByQuery(" and a.IsUpload=0 and a.ClientTableID In(" + planIDs + ") and FileKind=" + FILE_KIND, rc);
    }

    @Override
    public ReturnCodeE Upload_CallBack(List planLst) {
        // Hands the uploaded plans back to the local table so it can update their stored state.
        return qPlanDB.Callback_Upload(planLst);
    }

    @Override
    public void onUpload_Succ(String msg) {
        // The rows in memory are flagged as uploaded so rectification passes its IsUpload check
        // without reloading the list.
        toastShow(msg, 500);
        txvUpCount.setVisibility(View.GONE);
        for (int i = 0; i < planList.size(); i++) {
            planList.get(i).IsUpload = 1;
        }
        dialogDismiss();
    }

    /**
     * 绑定listview 并赋值
     *
     * @param isChecked
     * @param type
     */
    private void bindData(int isChecked, int type) {

        // The view-only mode (2) lists the checked plans.
        planList = qPlanDB.getPlan(rc, isChecked == 2 ? 1 : isChecked, type);
        // A null result is replaced by an empty list so the adapter, the count and later get(pos)
        // calls work on an empty list.
        if (planList == null)
            planList = new ArrayList<QualityPlanE>();

        // A new adapter is built on every rebind, with this activity as the button listener for
        // onClickActionBtn.
        listQualityPlanAdapter = new ListQualityPlanAdapter(this, planList, this);

        quality_plan_list.setAdapter(listQualityPlanAdapter);

        // The empty-result hint shows only when the filter matched no plan.
        if (listQualityPlanAdapter.getCount() == 0) {
            quality_none_result.setVisibility(LinearLayout.VISIBLE);
        } else {
            quality_none_result.setVisibility(LinearLayout.GONE);
        }

        // 列表刷新累计项个数
        int count = listQualityPlanAdapter.getCount();
        txvItemCount.setText("共" + count + "条");
        // Closes any loading dialog, such as the one shown when a check returns in
        // onActivityResult.
        dialogDismiss();
    }

    /**
     * 下载
     */
    @Override
    public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
        // Asks the server synchronously for the IDs of this user's plans.
        BaseRequestBean<B_QualityPlanID> req = new BaseRequestBean<B_QualityPlanID>();
        B_QualityPlanID p = new B_QualityPlanID();
        req.t = p;
        req.Data = p.getReqData();
        BaseResponseData mHttpTaskReturn = mHttpTask.doSyncRequest(req);
        // On failure rc gets code -9010 and the network error text, and no local plan is deleted.
        if (!mHttpTaskReturn.isSuccess()) {
            // 出错信息了
            rc.Code = -9010;
            rc.Summary = mHttpTaskReturn.NWErrMsg;
        } else {
            // Local plans are marked for deletion only after the ID list request succeeds, and
            // Down_Save deletes them just before saving the downloaded plans. An empty ID list
            // saves nothing, so they are deleted here.
            if (mHttpTaskReturn.Record == null || mHttpTaskReturn.Record.isEmpty())
                qPlanDB.deletePlan();
            else
                deletePending = true;
        }

        // On failure this may be whatever Record holds, including null.
        return mHttpTaskReturn.Record;
    }

    @Override
    public List<JSONObject> Down_GetList(List<JSONObject> idList, ReturnCodeE rc) {
        //组装ID
        String downIds = "";
        // The ID records are serialized back to JSON text and reparsed as IDEntity, so IDs 12 and
        // 15 give the condition " and a.ID in(12,15)".
        List<IDEntity> IDEs = JSON.parseArray(idList.toString(), IDEntity.class);
        for (IDEntity idE : IDEs) {
            downIds = downIds + (downIds.length() > 0 ? "," : "") + String.valueOf(idE.ID);
        }

        //Post
        BaseRequestBean<B_QualityPlanID> req = new BaseRequestBean<B_QualityPlanID>();
        B_QualityPlanID p = new B_QualityPlanID();
        req.t = p;
        req.Data = p.getReqData_Down(" and a.ID in(" + downIds + ")");
        BaseResponseData mHttpTaskReturn = mHttpTask.doSyncRequest(req);
        // Uses the same -9010 failure code as Down_GetIDList; the returned Record is passed on
        // either way.
        if (!mHttpTaskReturn.isSuccess()) {
            // 出错信息了
            rc.Code = -9010;
            rc.Summary = mHttpTaskReturn.NWErrMsg;
        }
        return mHttpTaskReturn.Record;
    }

    @Override
    public ReturnCodeE Down_Save(List<JSONObject> idList) {
        // Parses the downloaded records into plan entities before any local deletion, so a parse
        // error leaves the old plans in place.
        List<QualityPlanE> planList = JSON.parseArray(idList.toString(), QualityPlanE.class);
        if (deletePending) {
            qPlanDB.deletePlan();
            deletePending = false;
        }
        // The result goes into the shared rc field rather than a parameter.
        return qPlanDB.Save_DownPlan(planList, rc);
    }

    @Override
    public void onDown_Succ(String msg) {
        // Reloads with the current filters, hides the download badge and re-enables the download
        // button disabled in its click handler.
        bindData(isChecked, type);
        txvDownCount.setVisibility(View.GONE);
        toastShow(msg, 500);
        dialogDismiss();
        lnlDown.setEnabled(true);
    }

    @Override
    public void onDown_Err(String msg) {
        super.onDown_Err(msg);
        // Re-enabling here as well keeps the download button usable after a failed download.
        lnlDown.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only RESULT_OK is handled; a cancelled return leaves the list and badges unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case WIN_MODEL_REQUEST_CHECK:
                    // 检查项返回
                    showLoadingMessage();
                    ReturnCodeE rc = new ReturnCodeE();

                    // 更新
                    GetListByQueryE up = new GetListByQueryE();
                    up.Condition = " and a.PlanUserID=" + LocalStoreSingleton.getInstance().getUserId() + " and a.IsUpLoad=0";
                    // Saving check items can add unsent plans, so the badge count is queried
                    // again.
                    int upCount = qPlanDB.GetByQueryCount(up, rc);
                    txvUpCount.setText(String.valueOf(upCount));
                    if (upCount > 0)
                        txvUpCount.setVisibility(View.VISIBLE);
                    else
                        txvUpCount.setVisibility(View.GONE);
                    bindData(isChecked, type);
                    break;
                case REQUESTCODE:
                    // 二维码扫出来
                    String result = data.getStringExtra("result");
                    // The scan result must split on the separator into more than three fields,
                    // starting with "@1" and then a numeric point ID. For example, "@1∝25∝x∝y"
                    // yields PointID 25.
                    String[] results = result.split("∝");
                    if (results.length <= 3) {
                        toastShow("二维码格式不正确:" + result, 0);
                        return;
                    }
                    if (!results[0].equals("@1")) {
                        toastShow("二维码格式不正确:" + result, 0);
                        return;
                    }
                    int PointID;
                    try {
                        PointID = Integer.parseInt(results[1]);
                    } catch (NumberFormatException e) {
                        toastShow("二维码格式不正确:" + result, 0);
                        return;
                    }
                    // A zero or negative point ID returns silently, without the format toast.
                    if (PointID <= 0 || results.length < 4)
                        return;
                    String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    // Unlike a list tap, no PlanID is passed; only the scanned point and today's
                    // date go to QualityItems.
                    Intent intent = new Intent(QualityActivity.this, QualityItems.class);
                    intent.putExtra("PointID", PointID);
                    intent.putExtra("PlanDate", date);
                    startActivityForResult(intent, WIN_MODEL_REQUEST_CHECK);
                    break;
                case WIN_MODEL_REQUEST_TASK:
                    // Applies the IsImprove value returned by TaskAdd (0 when absent) to the
                    // remembered row and stores it; a Code of 0 or less is reported as failure.
                    QualityPlanE dbP = planList.get(pos);
                    int IsImprove = data.getIntExtra("IsImprove", 0);
                    dbP.IsImprove = IsImprove;
                    ReturnCodeE rtData = qPlanDB.Update_IsImprove(dbP);
                    if (rtData.Code <= 0) {
                        toastShow("操作失败:" + rtData.Summary, 0);
                    }
                    // Rebinding shows the stored IsImprove, and the new planList replaces the row
                    // object just updated.
                    bindData(isChecked, type);
                    break;
            }
        }
    }


    /**
     * 第一个弹出框的内容
     */
    private List<HxPopLeftE> onlyleftEs = new ArrayList<HxPopLeftE>();
    // 第一个弹出框的监听器
    private HxPopWindowList2View.OnHxPopListener leftPopListener;
    // 第二个弹出框的内容
    private List<HxPopLeftE> onlyrightEs = new ArrayList<HxPopLeftE>();
    // 第二个弹出框的监听器
    private HxPopWindowList2View.OnHxPopListener rightPopListener;
    // 左边的按钮
    private CustomToggleButton ctbOrderBy;
    // 右边的按钮
    private CustomToggleButton ctbCondition;
    /**
     * Most recently built popup content, replaced on each toggle open.
     */
    private HxPopWindowList2View hxPopWindowList2View;
    /**
     * Popup currently shown; both listeners clear it after a selection.
     */
    private Solve7PopupWindow popupWindow;

    /**
     * Builds the two popup lists. The left list holds 未检查 and 已检查, with the one matching isChecked
     * preselected. The right list holds eight check types with 全部 preselected. Both listeners
     * apply a submitted choice and rebind, then uncheck both toggles.
     */
    private void initPopData() {
        // 第一个弹出框
        HxPopLeftE leftText1 = new HxPopLeftE();
        leftText1.name = "未检查";
        leftText1.LeftItemId = 0;
        if (isChecked == 0) {
            ctbOrderBy.setText("未检查");
            leftText1.isSelect = true;
        }
        onlyleftEs.add(leftText1);
        HxPopLeftE leftText2 = new HxPopLeftE();
        leftText2.name = "已检查";
        leftText2.LeftItemId = 1;
        if (isChecked == 1) {
            ctbOrderBy.setText("已检查");
            leftText2.isSelect = true;
        }
        onlyleftEs.add(leftText2);
        leftPopListener = new HxPopWindowList2View.OnHxPopListener() {
            @Override
            public void onMainAction(List<HxPopLeftE> leftList, String submitName, int isSubmit, int leftPosition, int rightPosition) {

                // isSubmit 0 with a non-null name means an entry was picked. Otherwise only the
                // toggles are reset and the previous list is kept.
                if (isSubmit == 0) {
                    // 不为空
                    if (submitName != null) {
                        ctbOrderBy.setText(submitName);
                        // The list position is used as isChecked, so entry order 0 and 1 must stay
                        // 未检查 and 已检查.
                        isChecked = leftPosition;
                        bindData(isChecked, type);
                    }
                    // Keeps the returned list so the next popup shows the new selection.
                    onlyleftEs = leftList;

                }
                // Both toggles are unchecked whatever the result, so the next tap reopens a popup.
                ctbCondition.setChecked(false);
                ctbOrderBy.setChecked(false);
                popupWindow = null;
            }
        };

        // 第二个弹出框
        HxPopLeftE rightText1 = new HxPopLeftE();
        // Each LeftItemId equals the entry's position, and that position becomes type, so the
        // order 0 to 7 fixes the value sent to getPlan.
        rightText1.name = "全部";
        rightText1.LeftItemId = 0;
        rightText1.isSelect = true;
        onlyrightEs.add(rightText1);
        HxPopLeftE rightText2 = new HxPopLeftE();
        rightText2.name = "必查";
        rightText2.LeftItemId = 1;
        onlyrightEs.add(rightText2);
        HxPopLeftE rightText3 = new HxPopLeftE();
        rightText3.name = "日检查";
        rightText3.LeftItemId = 2;
        onlyrightEs.add(rightText3);
        HxPopLeftE rightText4 = new HxPopLeftE();
        rightText4.name = "周检查";
        rightText4.LeftItemId = 3;
        onlyrightEs.add(rightText4);
        HxPopLeftE rightText5 = new HxPopLeftE();
        rightText5.name = "月检查";
        rightText5.LeftItemId = 4;
        onlyrightEs.add(rightText5);
        HxPopLeftE rightText6 = new HxPopLeftE();
        rightText6.name = "季检查";
        rightText6.LeftItemId = 5;
        onlyrightEs.add(rightText6);
        HxPopLeftE rightText7 = new HxPopLeftE();
        rightText7.name = "半年检查";
        rightText7.LeftItemId = 6;
        onlyrightEs.add(rightText7);
        HxPopLeftE rightText8 = new HxPopLeftE();
        rightText8.name = "年检查";
        rightText8.LeftItemId = 7;
        onlyrightEs.add(rightText8);

        rightPopListener = new HxPopWindowList2View.OnHxPopListener() {
            @Override
            public void onMainAction(List<HxPopLeftE> leftList, String submitName, int isSubmit, int leftPosition, int rightPosition) {

                if (isSubmit == 0) {
                    // 不为空
                    if (submitName != null) {
                        ctbCondition.setText(submitName);
                        // Choosing 月检查 (position 4) sets type to 4 and reloads with the current
                        // isChecked.
                        type = leftPosition;
                        bindData(isChecked, type);
                    }
                    onlyrightEs = leftList;
                }
                // Same reset as the left listener, so neither toggle stays checked after the popup
                // closes.
                ctbCondition.setChecked(false);
                ctbOrderBy.setChecked(false);
                popupWindow = null;
            }

        };
    }
}
