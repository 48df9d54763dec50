/*
 * Shows the logged-in user's maintenance plans from a local SQL store, filtered by the status
 * radio choice, and syncs them with the server. On start it binds the local list, counts rows not
 * yet uploaded, and sends an asynchronous request for the plan IDs available to download. Upload
 * and download run through the UploadTask in mHttpUpload, which calls the Upload_* and Down_*
 * overrides. Upload gathers unsent plans with their items and materials. Download fetches IDs,
 * then details, then saves them locally. DownUpDoing marks a running download so that onHttpFinish
 * leaves the loading dialog open. Scanning a QR code or tapping a row opens the detail screen, and
 * an OK result from it rebinds the list.
 */
package com.brirador.wygljava.activity.equip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.adapter.ListEmptyAdapter;
import com.brirador.wygljava.adapter.ListEquipMaintainAdapter;
import com.brirador.wygljava.agent.data.bean.equip.B_MaintainPlan;
import com.brirador.wygljava.agent.data.bean.equip.B_MaintainPlan_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.IDEntity;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_GetIDList;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_Save;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanItemE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanMaterialE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.MessageBox;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.List;

public class EquipMaintainPlanList extends BaseActivityUpload{
    /**
     * Builds the server request beans (ID list, details by IDs, save), while BLL below reads and
     * writes the local SQL store.
     */
    B_MaintainPlan BLLOn;
    B_MaintainPlan_Sql BLL;
    RadioGroup rdgIsCheck;
    ListView lsvMaintain;
    TextView txvCount;

    TextView txvUpCount;
    LinearLayout lnlUp;
    TextView txvDownCount;
    LinearLayout lnlDown;

    MaintainPlanE Ent;
    /**
     * Filled from the reply to the asynchronous ID-list request in onHttpSuccess.
     */
    List<IDEntity> DonwIDs;
    ReturnCodeE rc=new ReturnCodeE();

    int DownUpDoing=0;//0-无；1-下载
    int UpCount=0;

    /**
     * Kind code passed to runRunnableUpload on each upload run.
     */
    private short FILE_KIND = 90;
    /**
     * True while the list shows the empty adapter; it blocks row clicks and decides whether the
     * downloadable count badge may appear.
     */
    boolean isEmtpy=true;

    /**
     * Request codes that tell the detail result apart from the scanner result in onActivityResult.
     */
    static final int DETAIL_CODE = 100;
    static final int WIN_MODEL_REQUEST_QR = 9010;
    /**
     * Set in initData when app setting index 3 equals 1; when true, a row tap opens detail with
     * IsCanCheck false, so only the scan path passes true.
     */
    private boolean isNeedQrCode=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_equip_maintain_plan_list);
        BLL=new B_MaintainPlan_Sql(this);
        Ent=new MaintainPlanE();
        BLLOn=new B_MaintainPlan();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The upload task and all listeners are rebuilt on every resume, with this activity passed
        // for all three constructor arguments.
        mHttpUpload = new UploadTask(this, this, this);
        mTitleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {

            @Override
            public void onAction() {
                Intent openCameraIntent = new Intent(EquipMaintainPlanList.this, MipcaActivityCapture.class);
                startActivityForResult(openCameraIntent, WIN_MODEL_REQUEST_QR);
            }
        });

        lnlUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload starts only when the local count of plans whose IsUpload is null or 0 is
                // positive.
                if (initUpCount() > 0) {
                    mHttpUpload.runRunnableUpload("正在上传维保", 1, FILE_KIND);
                }
                else toastShow("你没有需要上传的维保！",2000);
            }
        });
        lnlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Download is refused while any local plan awaits upload, because the next step
                // calls BLL.deleteAll before fetching.
                int iUpCount =initUpCount();
                if (initUpCount() > 0) {
                    toastShow("你有"+iUpCount+"条维保需上传，请上传后再下载！",2000);
                }
                else {
                    rc=BLL.deleteAll();
                    // A positive Code from the delete starts the download; the button stays
                    // disabled until onDown_Succ or onDown_Err enables it again.
                    if (rc.Code>0)
                    {
                        DownUpDoing=1;
                        lnlDown.setEnabled(false);
                        mHttpUpload.runRunnableDownload("正在下载维保",20);
                    }
                    else
                    {
                        showOpErr(rc);
                    }
                }
            }
        });

        // Changing the status filter re-queries the local store.
        rdgIsCheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                bindList();
            }
        });

        lsvMaintain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the empty adapter shown, the clicked row is not cast to MaintainPlanE and
                // the click does nothing.
                if (!isEmtpy) {
                    MaintainPlanE ent= (MaintainPlanE)lsvMaintain.getAdapter().getItem(position);
                    goDetail(ent, !isNeedQrCode);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case DETAIL_CODE:
                // An OK result from detail refreshes both the list and the unsent count.
                if (resultCode == Activity.RESULT_OK ){
                    bindList();
                    initUpCount();
                }
                break;
            case WIN_MODEL_REQUEST_QR:
                if (resultCode == Activity.RESULT_OK )    {
                    String result = data.getStringExtra("result");
                    // Scan fields are split on "∝", at least four are required, and the first is
                    // parsed as the equipment ID; for example "12∝a∝b∝c" gives EquipID 12.
                    String[] strs=result.split("∝");
                    if (strs.length>=4)
                    {
                        long EquipID= Long.valueOf(strs[0]);
                        // Orders that equipment's plans by Status, then by earliest BeginDate, and
                        // opens the first; if none is found, detail opens with no ID but still
                        // checkable.
                        List<MaintainPlanE> lst=BLL.getByQuery(new GetListByQueryE(" And A.EquipID="+EquipID," A.Status asc,A.BeginDate asc"),rc);
                        if (lst!=null&&lst.size()>0)
                        {
                            goDetail(lst.get(0),true);
                        }
                        else
                        {
                            goDetail(null,true);
                        }
                    }
                    else
                    {
                        toastShow("二维码格式不正确:"+result,0);
                    }
                }
                break;
        }
    }

    private void initView(){

        mTitleBar = (HomeTitleBar) findViewById(R.id.search_title_lay);

        mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        mTitleBar.setCenterTitle("设备维保");
        mTitleBar.setRightBtnTextXZ("扫描");
        mTitleBar.setRightBtnVisibleXZ(View.VISIBLE);

        rdgIsCheck= (RadioGroup)findViewById(R.id.rdgIsCheck);

        lsvMaintain=(ListView)findViewById(R.id.lsvMaintain);

        txvCount=(TextView)findViewById(R.id.txvCount);

        txvDownCount=(TextView)findViewById(R.id.txvDownCount);
        txvUpCount=(TextView)findViewById(R.id.txvUpCount);
        lnlUp=(LinearLayout) findViewById(R.id.lnlUp);
        lnlDown=(LinearLayout) findViewById(R.id.lnlDown);

        // The title bar's history click opens the maintenance history screen.
        mTitleBar.setTitlePageHistoryClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    Intent intent = new Intent(mContext, EquipMaintainPlanHistoryActivity.class);
                    startActivity(intent);

            }
        });
    }

    private void initData(){
        Intent intent = getIntent();
        // A caller can replace the default title through the setCenterTitle extra.
        if (intent.hasExtra("setCenterTitle")){
            mTitleBar.setCenterTitle(intent.getStringExtra("setCenterTitle"));
        }

        isNeedQrCode = LocalStoreSingleton.getInstance().getAppSettingByIndex(3) == 1;

        DownUpDoing=0;
        bindList();
        initUpCount();
        // The reply to this asynchronous request is handled in onHttpSuccess and fills the
        // download badge.
        runRunnable();
    }

    /**
     * Stores the count of local plans with IsUpload null or 0 in UpCount and shows the badge when
     * it is positive; a zero count leaves the badge unchanged, and onUpload_Succ hides it.
     */
    private int initUpCount(){
        ReturnCodeE rc=new ReturnCodeE();

        GetListByQueryE lq=new GetListByQueryE(" and ifnull(a.IsUpload,0)=0 ");
        UpCount=BLL.getCountByQuery(lq,rc);
        if (UpCount>0)
        {
            txvUpCount.setText(""+UpCount);
            txvUpCount.setVisibility(View.VISIBLE);
        }
        return UpCount;
    }
    /**
     * Opens detail for result DETAIL_CODE; a null plan sends no ID extra, only IsCanCheck.
     */
    private void goDetail(MaintainPlanE ent,boolean IsCanCheck) {
        Intent intent = new Intent(this, EquipMaintainPlanDetail.class);
        if (ent!=null){
            intent.putExtra("ID", ent.ID);
        }
        intent.putExtra("IsCanCheck", IsCanCheck);
        startActivityForResult(intent, DETAIL_CODE);
    }
    /****
     * 按列表数据绑定
     */
    private void bindList(){
        //状态
        int Status=1;
        // rb0 selects Status 1; any other button, or none checked (id -1), selects Status 2.
        if (rdgIsCheck.getCheckedRadioButtonId()==R.id.rb0)
            Status=1;
        else  Status=2;

        ReturnCodeE rc=new ReturnCodeE();
        GetListByQueryE lq=new GetListByQueryE();

        // Lists only plans whose ChargeUserID is the current user, with Status compared as a
        // quoted value.
        String cond=" and a.Status='"+Status+"' and A.ChargeUserID="+LocalStoreSingleton.getInstance().getUserId();

        lq.Condition =cond;
        lq.OrderStr=" A.BeginDate asc,A.ID asc";
        lq.PageIndex = 0;
        // Page 0 with size 999 loads up to 999 plans in one query.
        lq.PageSize = 999;

        List<MaintainPlanE> lst = BLL.getByQuery(lq,rc);

        // A negative Code means the query failed; an alert is shown and the previous adapter stays
        // in place.
        if (rc.Code<0) {
            MessageBox.AlertMessage(this,"操作失败。原因："+rc.Summary);
            return ;
        }
        else
        {
            if (lst!=null&&lst.size()>0) {
                isEmtpy=false;
                lsvMaintain.setAdapter(new ListEquipMaintainAdapter(this, lst));
            }
            else {
                isEmtpy=true;
                lsvMaintain.setAdapter(new ListEmptyAdapter(this));
            }
            txvCount.setText("共" + lst.size() + "条");
        }
    }

    /***
     *  获取下载数据
     */
    private void runRunnable(){
        // This loading dialog is dismissed 500 ms after onHttpFinish, as long as no download is
        // running.
        showLoadingMessage();
        MaintainPlanE_GetIDList reqEnt=new MaintainPlanE_GetIDList();
        reqEnt.ChargeUserID=LocalStoreSingleton.getInstance().getUserId();
        // BeginDate is set to the current time as formatted by DataUtils.getNowToFormatLong.
        reqEnt.BeginDate=DataUtils.getNowToFormatLong();
        BaseRequestBean request =BLLOn.getIDList(reqEnt);
        mHttpTask.doRequest(request);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData,appCode);
        switch (appCode)    {
            // Handles the reply to the ID-list request sent by runRunnable.
            case "203010":
                int Count=responseData.Record.size();
                // For example, 5 records with an empty local list show "5" in the badge; with
                // local rows present, the IDs are kept but the badge stays hidden.
                if (txvDownCount!=null&&Count > 0)    {
                    DonwIDs=JSON.parseArray(responseData.Record.toString(), IDEntity.class);

                    //列表没数据时才显示，避免重复显示
                    if (isEmtpy)
                    {
                        txvDownCount.setVisibility(View.VISIBLE);
                        txvDownCount.setText(((Integer)Count).toString());
                    }
                }
                break;
        }
    }
    @Override
    public void onHttpFinish() {
        if (mRefreshLayout!=null)
            mHandler.postDelayed((new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.onRefreshComplete();
                }
            }),500);
        // While a download is running, the dialog is left for onDown_Succ to close.
        if (DownUpDoing==0) {
            mHandler.postDelayed((new Runnable() {
                @Override
                public void run() {
                    dialogDismiss();
                }
            }), 500);
        }
    }

//region 上传
    @Override
    public List Upload_GetList(ReturnCodeE rc) {
        // Collects every unsent plan, up to 9999, and attaches its items in ItemOrderID order and
        // its materials, each looked up by MaintainPlanID.
        GetListByQueryE lq=new GetListByQueryE();
        lq.Condition =" and ifnull(a.IsUpload,0)=0 ";
        lq.PageIndex=0;
        lq.PageSize=9999;
        List<MaintainPlanE_Save> planList=BLL.getByQuery_Upload(lq,rc);

        for (MaintainPlanE_Save plan : planList) {

            GetListByQueryE lqItem=new GetListByQueryE();
            lqItem.Condition=" and MaintainPlanID="+plan.ID;
            lqItem.PageIndex=0;
            lqItem.PageSize=9999;
            lqItem.OrderStr=" a.ItemOrderID asc";

            List<MaintainPlanItemE> lstItems=BLL.getByQuery_Item(lqItem,rc);
            for (MaintainPlanItemE item :lstItems) {
                plan.ItemList.add(item);
            }

            GetListByQueryE lqMaterial=new GetListByQueryE();
            lqMaterial.Condition=" and MaintainPlanID="+plan.ID;
            lqMaterial.PageIndex=0;
            lqMaterial.PageSize=9999;

            List<MaintainPlanMaterialE> lstMaterials=BLL.getByQuery_Material(lqMaterial,rc);
            for (MaintainPlanMaterialE item :lstMaterials) {
                plan.MaterialList.add(item);
            }
        }
        return planList;

    }

    @Override
    public BaseResponseData Upload_Do(List lst) {
        // Sends the whole list as one save request, synchronously, and returns the response to the
        // upload task.
        BaseRequestBean request =BLLOn.Save(lst);
        return mHttpTask.doSyncRequest(request);
    }

    @Override
    public ReturnCodeE Upload_CallBack(List lst, long BusinessID) {
        // BusinessID 99 reports a partial upload; the dialog is posted with runOnUiThread so it
        // shows on the UI thread.
        if (BusinessID==99) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showConfirmDialog("", "部分维保项已被完成，部分结果上传不成功！", null);
                }
            });
        }
        // Local rows are updated through Callback_Upload for any BusinessID.
        return BLL.Callback_Upload(lst);
    }

    @Override
    public void onUpload_Succ(String msg){
        super.onUpload_Succ(msg);
        // Hides the unsent badge after a successful upload.
        txvUpCount.setVisibility(View.GONE);
    }
//endregion

//region 下载
    @Override
    public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
        // Sends the same ID-list request as runRunnable, but synchronously; on failure rc gets
        // Code -9010 and the network message, and Record is still returned.
        MaintainPlanE_GetIDList reqEnt=new MaintainPlanE_GetIDList();
        reqEnt.ChargeUserID=LocalStoreSingleton.getInstance().getUserId();
        reqEnt.BeginDate=DataUtils.getNowToFormatLong();
        BaseRequestBean req =BLLOn.getIDList(reqEnt);
        BaseResponseData responseData=mHttpTask.doSyncRequest(req);
        if (responseData.isSuccess()==false) {
            rc.Code=-9010;
            rc.Summary=responseData.NWErrMsg;
        }
        return responseData.Record;
    }

    @Override
    public List<JSONObject> Down_GetList(List<JSONObject> lstID, ReturnCodeE rc) {
        String strID="";
        // Joins the IDs with commas; for example, IDs 3, 7 and 9 become "3,7,9" for getByIDs.
        List<IDEntity> DownIDList=JSON.parseArray(lstID.toString(),IDEntity.class);
        for (IDEntity id: DownIDList) {
            strID+=(strID.length()>0?",":"")+id.ID;
        }
        BaseRequestBean reqDetail =BLLOn.getByIDs(strID);
        BaseResponseData responseDataDetail=mHttpTask.doSyncRequest(reqDetail);
        if (responseDataDetail.isSuccess()==false) {
            rc.Code=-9010;
            rc.Summary=responseDataDetail.NWErrMsg;
        }
        return responseDataDetail.Record;
    }

    @Override
    public ReturnCodeE Down_Save(List<JSONObject> lst) {
        // Maps the server records to MaintainPlanE and saves them to the local store.
        List<MaintainPlanE> lstSave = JSON.parseArray(lst.toString(), MaintainPlanE.class);
        return BLL.Save_Down(lstSave);
    }

    @Override
    public void onDown_Succ(String msg){
        // After saving, rebinds from the local store, hides the download badge and re-enables the
        // download button.
        bindList();
        dialogDismiss();
        txvDownCount.setVisibility(View.GONE);
        toastShow(msg, 500);
        lnlDown.setEnabled(true);
    }

    @Override
    public void onDown_Err(String msg){
        super.onDown_Err(msg);
        // The download button is re-enabled after a failure as well.
        lnlDown.setEnabled(true);
    }
//endregion


}
