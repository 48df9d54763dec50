package com.brirador.wygljava.activity.equipBuild;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.adapter.ListEmptyAdapter;
import com.brirador.wygljava.adapter.BuildMaintainRecheckAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_MaintainPlan;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_MaintainPlanRecheck_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.IDEntity;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equipBuild.MaintainPlanE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_GetRecheckIDList;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_SaveRecheck;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.MessageBox;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.List;

//楼宇设备维保抽查 (menu 7726C): the building version of EquipMaintainRecheckList, on the build codes and tables.
public class EquipBuildMaintainRecheckList extends BaseActivityUpload {

    B_MaintainPlanRecheck_Sql BLL;
    B_MaintainPlan BLLOn;
    MaintainPlanE Ent;
    ReturnCodeE rc = new ReturnCodeE();
    LinearLayout lnlUp, lnlDown;
    RadioButton rb0, rb1;
    int DownUpDoing = 0;

    static final int DETAIL_CODE = 100;
    RadioGroup rdgIsCheck;
    ListView lsvMaintain;
    TextView txvCount, txvDownCount, txvUpCount;

    List<IDEntity> DonwIDs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_equip_maintain_recheck_list);
        BLL = new B_MaintainPlanRecheck_Sql(this);
        Ent = new MaintainPlanE();
        BLLOn = new B_MaintainPlan();

        initView();
        initData();
    }

    static final int WIN_MODEL_REQUEST_QR = 9010;

    @Override
    protected void onResume() {
        super.onResume();
        //设置为通用上传下载任务
        mHttpUpload = new UploadTask(EquipBuildMaintainRecheckList.this, EquipBuildMaintainRecheckList.this, EquipBuildMaintainRecheckList.this);
        mTitleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {
            @Override
            public void onAction() {
                //发起扫描
                Intent intent = new Intent(EquipBuildMaintainRecheckList.this, MipcaActivityCapture.class);
                startActivityForResult(intent, WIN_MODEL_REQUEST_QR);
            }
        });

        lnlUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (initUpCount() > 0)
                    mHttpUpload.runRunnableUpload("正在上传维保", 1, FILE_KIND);
                else
                    toastShow("你没有需要上传的维保！", 2000);

            }
        });

        // Download is refused while rows are still waiting for upload, because it starts by
        // deleting every local recheck row. The download runs only when deleteAll reports Code
        // greater than zero.
        lnlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int UpCount = initUpCount();
                if (initUpCount() > 0) {
                    toastShow("你有" + UpCount + "条维保抽查需上传，请上传后再下载！", 2000);
                } else {
                    rc = BLL.deleteAll();
                    if (rc.Code > 0) {
                        // While DownUpDoing is 1, onHttpFinish leaves the loading dialog open, and
                        // onDown_Succ dismisses it instead.
                        DownUpDoing = 1; //开始下载
                        // The button stays disabled so a second download cannot start. onDown_Succ
                        // and onDown_Err enable it again.
                        lnlDown.setEnabled(false);
                        mHttpUpload.runRunnableDownload("正在下载维保抽查", 20);
                    } else {
                        showOpErr(rc);
                    }
                }
            }
        });

        rdgIsCheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                bindList();
            }
        });

        lsvMaintain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //如果是空，直接返回
                if (isEmtpy)
                    return;
                MaintainPlanE Item = (MaintainPlanE) lsvMaintain.getAdapter().getItem(position);
                goDetail(Item);
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // When the detail screen returns OK, a recheck may have been saved, so the list and
            // the upload badge are refreshed.
            case DETAIL_CODE:
                if (resultCode == RESULT_OK) {
                    bindList();
                    initUpCount();
                }
                break;
            case WIN_MODEL_REQUEST_QR:
                if (resultCode == RESULT_OK) {
                    String strResult = data.getStringExtra("result");
                    // Building codes read "@3∝ID∝…": the building ID is the second segment.
                    String[] Items = strResult.split("∝");
                    if (Items.length >= 4 && "@3".equals(Items[0]) && Items[1].matches("\\d+")) {
                        long EquipID = Long.valueOf(Items[1]);
                        GetListByQueryE GLB = new GetListByQueryE(" And A.BuildID=" + EquipID, " A.ReCheckStatus asc,A.BeginDate asc");
                        List<MaintainPlanE> lst = BLL.getByQuery(GLB, rc);
                        if (lst != null && lst.size() > 0) {
                            goDetail(lst.get(0));
                        } else {
                            goDetail(null);
                        }
                    } else {
                        toastShow("二维码格式不正确:" + strResult, 0);
                    }
                }
                break;
        }
    }

    private void initView() {
        mTitleBar = (HomeTitleBar) findViewById(R.id.search_title_lay);
        mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        mTitleBar.setCenterTitle("维保抽查");
        mTitleBar.setRightBtnTextXZ("扫描");
        mTitleBar.setRightBtnVisibleXZ(View.VISIBLE);

        rdgIsCheck = (RadioGroup) findViewById(R.id.rdgIsCheck);
        lsvMaintain = (ListView) findViewById(R.id.lsvMaintain);
        txvCount = (TextView) findViewById(R.id.txvCount);
        txvDownCount = (TextView) findViewById(R.id.txvDownCount);
        txvUpCount = (TextView) findViewById(R.id.txvUpCount);
        lnlUp = (LinearLayout) findViewById(R.id.lnlUp);
        lnlDown = (LinearLayout) findViewById(R.id.lnlDown);
        rb0 = (RadioButton) findViewById(R.id.rb0);
        rb1 = (RadioButton) findViewById(R.id.rb1);

        rb0.setText("未抽查");
        rb1.setText("已抽查");

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("setCenterTitle")) {
            mTitleBar.setCenterTitle(intent.getStringExtra("setCenterTitle"));
        }

        DownUpDoing = 0;

        bindList();

        initUpCount();

        GetListByQueryE GLB = new GetListByQueryE(" and A.MonitorUserID=" + LocalStoreSingleton.getInstance().getUserId());
        // The server is asked for recheck IDs only when no local rows exist for the current user.
        // That reply only fills the download badge and saves nothing locally.
        if (BLL.getCountByQuery(GLB, rc) <= 0) {
            runRunnable();
        }
    }

    int UpCount = 0;

    /**
     * This counts rows whose IsUpload is null or 0, with no user filter. The badge is set only
     * when the count is above zero, and onUpload_Succ hides it.
     */
    private int initUpCount() {
        ReturnCodeE rc = new ReturnCodeE();
        GetListByQueryE GLB = new GetListByQueryE(" and ifnull(a.IsUpload,0)=0 ");
        UpCount = BLL.getCountByQuery(GLB, rc);
        if (UpCount > 0) {
            txvUpCount.setText(UpCount + "");
            txvUpCount.setVisibility(View.VISIBLE);
        }
        return UpCount;
    }

    private void goDetail(MaintainPlanE Item) {
        {
            Intent iDetail = new Intent(EquipBuildMaintainRecheckList.this, EquipBuildMaintainRecheckDetail.class);
            if (Item != null) {
                iDetail.putExtra("ID", Item.ID);
            }
            startActivityForResult(iDetail, DETAIL_CODE);
        }
    }

    private void bindList() {
        // Checking rb0 lists status 0 (unchecked), and any other selection lists status 1.
        int ReCheckStatus = (rdgIsCheck.getCheckedRadioButtonId() == R.id.rb0) ? 0 : 1;

        ReturnCodeE rc = new ReturnCodeE();
        GetListByQueryE GLB = new GetListByQueryE();
        GLB.Condition = " and a.ReCheckStatus='" + ReCheckStatus + "'" + " and A.MonitorUserID=" + LocalStoreSingleton.getInstance().getUserId();
        GLB.OrderStr = " A.BeginDate asc,A.ID asc";
        GLB.PageIndex = 0;
        // One page of up to 999 rows is shown.
        GLB.PageSize = 999;

        List<MaintainPlanE> lst = BLL.getByQuery(GLB, rc);
        if (rc.Code < 0) {
            MessageBox.AlertMessage(this, "操作失败。原因：" + rc.Summary);
            return;
        }
        if (lst != null && lst.size() > 0) {
            isEmtpy = false;
            lsvMaintain.setAdapter(new BuildMaintainRecheckAdapter(this, lst));

        } else {
            isEmtpy = true;
            lsvMaintain.setAdapter(new ListEmptyAdapter(this));
        }
        txvCount.setText("共" + lst.size() + "条");
    }

    private void runRunnable() {
        showLoadingMessage();

        MaintainPlanE_GetRecheckIDList Param = new MaintainPlanE_GetRecheckIDList();
        Param.ReCheckUserID = LocalStoreSingleton.getInstance().getUserId();
        Param.ReCheckTime = DataUtils.getNowToFormatLong();

        BaseRequestBean request = BLLOn.getRecheckIDList(Param);
        mHttpTask.doRequest(request);
    }

    boolean isEmtpy = true;

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String tag) {
        super.onHttpSuccess(responseData, tag);

        if (tag.equals("Build203020")) {
            int Count = responseData.Record.size();
            if (txvDownCount != null && Count > 0) {
                DonwIDs = JSON.parseArray(responseData.Record.toString(), IDEntity.class);
                // The IDs are kept whenever the server returns any, but the badge count is shown
                // only while the local list is empty.
                if (isEmtpy) {
                    txvDownCount.setVisibility(View.VISIBLE);
                    txvDownCount.setText(Integer.valueOf(Count).toString());
                }
            }
        }
    }

    @Override
    public void onHttpFinish() {
        if (mRefreshLayout != null) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mRefreshLayout.onRefreshComplete();
                }
            }, 500);
        }

        // The dialog closes 500 ms after the request ends, but only while no download is running.
        if (DownUpDoing == 0) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dialogDismiss();
                }
            }, 500);
        }
    }


    /**
     * This file kind is passed to the upload task and filters which photos are attached.
     */
    private short FILE_KIND = (short) 9101;

    @Override
    public List Upload_GetList(ReturnCodeE rc) {
        GetListByQueryE GLB = new GetListByQueryE();
        GLB.Condition = " and ifnull(a.IsUpload,0)=0 ";
        GLB.PageIndex = 0;
        // Up to 9999 pending rows are read from page 0 for upload.
        GLB.PageSize = 9999;

        return BLL.getByQuery_Upload(GLB, rc);
    }

    @Override
    public BaseResponseData Upload_Do(List Entitys) {
        BaseRequestBean request = BLLOn.SaveRecheck((List<MaintainPlanE_SaveRecheck>) Entitys);
        return mHttpTask.doSyncRequest(request);
    }

    @Override
    public List<PhotoE> Upload_GetFileList(List Entitys, int FILE_KIND, ReturnCodeE rc) {
        String strIDs = "";
        String ClientTableIDs = "";

        List<MaintainPlanE_SaveRecheck> myEnts = (List<MaintainPlanE_SaveRecheck>) Entitys;
        for (MaintainPlanE_SaveRecheck Item : myEnts) {
            // The row IDs and file IDs are joined into comma lists, for example rows 5 and 8 give
            // "5,8". Server files with those ReCheckFileIDs are deleted before the local photos
            // not yet uploaded are gathered for sending.
            ClientTableIDs += (ClientTableIDs.length() > 0 ? "," : "") + Item.ID;
            strIDs += (strIDs.length() > 0 ? "," : "") + Item.ReCheckFileID;
        }
        mHttpUpload.deleteServerFileByFileID(this, strIDs);
        List<PhotoE> lstF = new B_Photo_Sql(this).GetByQuery(" and a.IsUpload=0 and a.ClientTableID In(" + ClientTableIDs + ") and FileKind=" + FILE_KIND, rc);

        return lstF;
    }

    @Override
    public ReturnCodeE Upload_CallBack(List Entitys) {
        return BLL.Callback_Upload(Entitys);
    }

    @Override
    public void onUpload_Succ(String msg) {
        toastShow(msg, 500);
        txvUpCount.setVisibility(View.GONE);
        dialogDismiss();
    }

    @Override
    public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
        //定义下载主表ID请求参数实体
        MaintainPlanE_GetRecheckIDList Param = new MaintainPlanE_GetRecheckIDList();
        Param.ReCheckUserID = LocalStoreSingleton.getInstance().getUserId();
        Param.ReCheckTime = DataUtils.getNowToFormatLong();

        BaseRequestBean request = BLLOn.getRecheckIDList(Param);
        BaseResponseData rd = mHttpTask.doSyncRequest(request);
        // On failure, rc carries code -9010 and the network message, and rd.Record is still
        // returned to the caller.
        if (!rd.isSuccess()) {
            rc.Code = -9010;
            rc.Summary = rd.NWErrMsg;
        }

        return rd.Record;
    }

    @Override
    public List<JSONObject> Down_GetList(List<JSONObject> lstID, ReturnCodeE rc) {
        // The IDs are joined for one request, for example records with ID 3 and 7 give "3,7".
        List<IDEntity> IDs = JSON.parseArray(lstID.toString(), IDEntity.class);

        String strIDs = "";
        for (IDEntity item : IDs) {
            strIDs += (strIDs.length() > 0 ? "," : "") + item.ID;
        }
        BaseRequestBean request = BLLOn.getByIDs(strIDs);
        BaseResponseData rd = mHttpTask.doSyncRequest(request);
        if (!rd.isSuccess()) {
            rc.Code = -9010;
            rc.Summary = rd.NWErrMsg;
        }

        return rd.Record;
    }

    @Override
    public ReturnCodeE Down_Save(List<JSONObject> Entitys) {
        List<MaintainPlanE> EntList = JSON.parseArray(Entitys.toString(), MaintainPlanE.class);

        //对象保存到本地数据库
        return BLL.Save_Down(EntList);
    }

    @Override
    public void onDown_Succ(String msg) {
        // After a download the unchecked tab is shown first, and if it is empty the other tab is
        // selected so the downloaded rows stay visible. check() also fires the change listener
        // registered in onResume, which rebinds too.
        rdgIsCheck.check(R.id.rb0);
        bindList();
        if (isEmtpy) {
            rdgIsCheck.check(rdgIsCheck.getCheckedRadioButtonId() == R.id.rb0 ? R.id.rb1 : R.id.rb0);
            bindList();
        }
        dialogDismiss();
        txvDownCount.setVisibility(View.GONE);
        toastShow(msg, 500);

        lnlDown.setEnabled(true);
    }

    @Override
    public void onDown_Err(String msg) {
        super.onDown_Err(msg);

        lnlDown.setEnabled(true);
    }
}
