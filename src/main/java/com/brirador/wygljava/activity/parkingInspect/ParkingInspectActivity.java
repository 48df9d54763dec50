/*
 * Lists parking inspection plans held in a local SQL store for the current precinct, and moves
 * them between the device and the server. On start it builds an online layer (bllOn) and a local
 * one (bllOff), binds the list from the local store and fires an asynchronous ID request. The
 * reply to that request shows how many server records are missing locally. Download and upload are
 * started through the inherited mHttpUpload, and the Down_* and Upload_* overrides supply their
 * steps: fetch IDs, fetch records, save; then collect, send, gather photos, call back. The status
 * tabs set PlanStatus, which filters bindData's query, and child screens return through
 * onActivityResult, mostly to rebind the list.
 */
package com.brirador.wygljava.activity.parkingInspect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.brirador.wygljava.activity.my.RecognitionForRFIDActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.agent.data.bean.ParkingInspect.B_ParkingInspect;
import com.brirador.wygljava.agent.data.bean.ParkingInspect.B_ParkingInspect_Sql;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.IDEntity;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.parkingInspect.ParkingInspectE;
import com.brirador.wygljava.agent.data.entity.parkingInspect.ParkingInspectE_Upload;
import com.brirador.wygljava.agent.data.entity.parkingInspect.ParkingInspectItemE_Upload;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.Solve7PopupWindow;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only for the two entries of the top-right popup menu; every
 * other view gets an anonymous listener in onResume.
 */
public class ParkingInspectActivity extends BaseActivityUpload implements View.OnClickListener {
    private B_ParkingInspect bllOn;
    private B_ParkingInspect_Sql bllOff;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; FILE_KIND is
     * instead passed to the upload and reaches Upload_GetFileList as the photo FileKind filter.
     */
    private final int SELECT_PRECINCT = 10;// 选择园区
    private final int SELECTPRECINCT_DOWNLOAD = 35;
    private final int FILE_KIND = 40;
    private final int QR_SCAN = 15;// 二维码扫描返回码
    private final int UPDATE_PARKING_INSPECT = 25;
    private TextView txvTopTitle;
    private LinearLayout lnlTopBack;
    private LinearLayout lnlTopTitle;

    private Button btnTopMore;
    private Solve7PopupWindow popupWindow;//弹窗
    private RadioGroup rdgIsCheck;
    private RadioButton rb0;
    private RadioButton rb1;
    private TextView txvDownCount;
    private TextView txvUpCount;
    private LinearLayout lnlDown;
    private LinearLayout lnlUp;
    private LinearLayout lylt_scan;
    private LinearLayout lylt_ss;

    /**
     * Body
     */
    private ListView lsvParking;
    private TextView txvNoParking;

    /**
     * run extra
     */
    private int PlanStatus = 0;
    /**
     * Shared status object: the local store calls and onHttpSuccess write Code and Summary into
     * it, so each read sees whatever the last call left there.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    private ParkingAdapter adp;
    /**
     * Rows shown by the list. bindData replaces this list and item clicks index into it by
     * position, so it must stay the same list the current adapter holds.
     */
    private List<ParkingInspectE> lstParking = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_parkinginspect_list);

        bllOn = new B_ParkingInspect();
        bllOff = new B_ParkingInspect_Sql(this);

        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        lnlTopTitle = (LinearLayout) findViewById(R.id.lnlTopTitle);
        lylt_scan = (LinearLayout) findViewById(R.id.lylt_scan);
        lylt_ss = (LinearLayout) findViewById(R.id.lylt_ss);
        btnTopMore = (Button) findViewById(R.id.btnTopMore);

        rdgIsCheck = (RadioGroup) findViewById(R.id.rdgIsCheck);
        rb0 = (RadioButton) findViewById(R.id.rb0);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        txvDownCount = (TextView) findViewById(R.id.txvDownCount);
        txvUpCount = (TextView) findViewById(R.id.txvUpCount);
        lnlDown = (LinearLayout) findViewById(R.id.lnlDown);
        lnlUp = (LinearLayout) findViewById(R.id.lnlUp);

        lsvParking = (ListView) findViewById(R.id.lsvParking);
        txvNoParking = (TextView) findViewById(R.id.txvNoParking);
    }

    /**
     * Runs at start and again after a new precinct is picked. It sets the title, hides the
     * missing-records badge until the ID reply arrives, asks the server for IDs and rebinds
     * starting on the first tab.
     */
    private void initData() {
        txvTopTitle.setText(LocalStoreSingleton.getInstance().getPrecinctID() > 0 ? LocalStoreSingleton.getInstance().getPrecinctName() : "园区巡查");

        txvDownCount.setVisibility(View.GONE);

        runRunnable();

        bindData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recomputes the unsent-records badge each time the screen returns, since child screens
        // may have saved new results; the listeners below are also set here, replacing those from
        // any earlier resume.
        GetListByQueryE getParkingCountByQueryE = new GetListByQueryE();
        getParkingCountByQueryE.Condition = " and a.IsUpLoad=0 ";

        int r = bllOff.getParkingCountByQuery(getParkingCountByQueryE, rc);
        if (r > 0) {
            txvUpCount.setText(r + "");
            txvUpCount.setVisibility(View.VISIBLE);
        } else {
            txvUpCount.setVisibility(View.GONE);
        }

        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 选择园区
        lnlTopTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ParkingInspectActivity.this, SettingPrecinctActivity.class);
                startActivityForResult(i, SELECT_PRECINCT);
            }
        });

        // Body
        rdgIsCheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb0.getId()) {
                    setRadioGroup(0);
                } else if (checkedId == rb1.getId()) {
                    setRadioGroup(2);
                }
                bindData();
            }
        });

        // 下载
        lnlDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GetListByQueryE getParkingCountByQueryE = new GetListByQueryE();
                getParkingCountByQueryE.Condition = " and a.IsUpLoad=0 ";

                int upLoadCount = bllOff.getParkingCountByQuery(getParkingCountByQueryE, rc);

                if (upLoadCount > 0) {
                    toastShow("你有" + upLoadCount + "条结果需上传，请上传后再下载！", 0);
                } else {
                    if (LocalStoreSingleton.getInstance().getPrecinctID() > 0) {
                        lnlDown.setEnabled(false);

                        mHttpUpload.runRunnableDownload("正在下载", 20);
                    } else {
                        Intent intent = new Intent(ParkingInspectActivity.this, SettingPrecinctActivity.class);
                        startActivityForResult(intent, SELECTPRECINCT_DOWNLOAD);
                    }
                }
            }
        });

        // 上传
        lnlUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GetListByQueryE getParkingCountByQueryE = new GetListByQueryE();
                getParkingCountByQueryE.Condition = " and a.IsUpLoad=0 ";

                int upLoadCount = bllOff.getParkingCountByQuery(getParkingCountByQueryE, rc);

                if (upLoadCount > 0) {
                    mHttpUpload.runRunnableUpload("正在上传检查结果", 1, FILE_KIND);
                } else {
                    toastShow("你没有需要上传的结果！", 0);
                }
            }
        });

        // 点击条目
        lsvParking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                Intent intent = new Intent(ParkingInspectActivity.this, ParkingInspectItem.class);

                intent.putExtra("ParkingInspectID", lstParking.get(position).ID);

                startActivityForResult(intent, UPDATE_PARKING_INSPECT);
            }
        });
        // Opens the QR scanner; its text is parsed in onActivityResult.
        lylt_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParkingInspectActivity.this, MipcaActivityCapture.class);
                startActivityForResult(intent, QR_SCAN);
            }
        });
        // Opens the recognition screen with type 1 under request code 66; whatever result comes
        // back, onActivityResult rebinds the list.
        lylt_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParkingInspectActivity.this, RecognitionForRFIDActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("ISRFID", false);
                startActivityForResult(intent, 66);
            }
        });
        btnTopMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });

    }

    /**
     * Asynchronous form of the ID request that Down_GetIDList makes synchronously. The reply is
     * handled in onHttpSuccess, which uses it only to count records not yet downloaded.
     */
    private void runRunnable() {
        // 下载ID
        BaseRequestBean t = new BaseRequestBean();
        B_ParkingInspect parking = new B_ParkingInspect();
        t.t = parking;
        t.Data = parking.getParkingInspectID();
        mHttpTask.doRequest(t, false);
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String ACTION_CODE) {
        super.onHttpSuccess(result, ACTION_CODE);
        // rc is the activity-wide field; every response sets its Code here, which then decides the
        // branch below.
        if (result.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = result.NWErrMsg;
        } else if (result.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = result.NWErrMsg;
        } else if (result.records == null) {
            rc.Code = -998;
            rc.Summary = "没有更多了";
        } else {
            rc.Code = result.isSuccess() ? 1 : 0;
            rc.Summary = result.NWErrMsg;
        }

        // Any code of zero or less, including -999 and -998, only shows the summary as a toast; a
        // "0000" reply is treated as success.
        if (rc.Code <= 0) {
            toastShow(rc.Summary, 0);
        } else {
            // For the reply with action code 206101, this compares the server ID count with the
            // records stored for the current precinct. For example, 5 IDs returned and 3 stored
            // show a badge of 2 and a prompt to download, while 5 or more stored hide the badge.
            // The count call is handed rc and may overwrite it.
            if (ACTION_CODE.equals("206101")) {
                List<JSONObject> lstD = result.Record;
                GetListByQueryE getParkingCountByQueryE = new GetListByQueryE();
                getParkingCountByQueryE.Condition = " and PrecinctID = " + LocalStoreSingleton.getInstance().getPrecinctID();

                int localCount = bllOff.getParkingCountByQuery(getParkingCountByQueryE, rc);

                if (localCount >= lstD.size()) {
                    txvDownCount.setVisibility(View.GONE);
                    // Zero stored and zero returned lands here and tells the user there are no
                    // inspections.
                    if (localCount == 0) {
                        toastShow("你没有巡查！", 0);
                    }

                } else {
                    txvDownCount.setText((lstD.size() - localCount) + "");
                    txvDownCount.setVisibility(View.VISIBLE);

                    toastShow("你有" + (lstD.size() - localCount) + "条巡查，请下载！", 0);
                }
            }
        }
    }

    /**
     * First download step: fetches the server ID list synchronously. Only when that succeeds does
     * it delete every local parking inspection, so the saved download replaces them. On failure it
     * sets rc to -9010 and still returns whatever Record holds.
     */
    @Override
    public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
        BaseRequestBean t = new BaseRequestBean();

        B_ParkingInspect parking = new B_ParkingInspect();

        t.t = parking;
        t.Data = parking.getParkingInspectID();

        BaseResponseData result = mHttpTask.doSyncRequest(t);

        if (!result.isSuccess()) {
            rc.Code = -9010;
            rc.Summary = result.NWErrMsg;
        } else {
            bllOff.deleteParkingInspect(rc);
        }

        return result.Record;
    }

    /**
     * Second step: joins the IDs into one comma list for a single synchronous request; for
     * example, IDs 3, 7 and 9 give "3,7,9". The list passes through fastjson via toString before
     * it is parsed into IDEntity objects.
     */
    @Override
    public List<JSONObject> Down_GetList(List<JSONObject> lstID, ReturnCodeE rc) {
        String strID = "";
        List<IDEntity> lstIDs = JSON.parseArray(lstID.toString(), IDEntity.class);
        for (IDEntity idEntity : lstIDs) {
            strID += (strID.length() > 0 ? "," : "") + idEntity.ID;
        }

        BaseRequestBean t = new BaseRequestBean();

        B_ParkingInspect parking = new B_ParkingInspect();

        t.t = parking;

        t.Data = parking.parkingInspectDown(strID);

        BaseResponseData result = mHttpTask.doSyncRequest(t);

        if (!result.isSuccess()) {
            rc.Code = -9010;
            rc.Summary = result.NWErrMsg;
        }

        return result.Record;
    }

    /**
     * Third step: converts the records to ParkingInspectE and saves them locally; the status lands
     * in the activity's rc and is returned.
     */
    @Override
    public ReturnCodeE Down_Save(List<JSONObject> lst) {
        List<ParkingInspectE> lstSave = JSON.parseArray(lst.toString(), ParkingInspectE.class);
        return bllOff.saveParkingInspect(lstSave, rc);
    }

    /**
     * Rebinds from the first tab to show the saved records, clears the missing-records badge and
     * re-enables the download button that was disabled when the download began.
     */
    @Override
    public void onDown_Succ(String msg) {
        bindData(true);

        txvDownCount.setVisibility(View.GONE);

        toastShow(msg, 500);
        dialogDismiss();

        lnlDown.setEnabled(true);
    }

    /**
     * Re-enables download after the base handling, so a failed download can be retried.
     */
    @Override
    public void onDown_Err(String msg) {
        super.onDown_Err(msg);

        lnlDown.setEnabled(true);
    }

    /**
     * 绑定
     */
    private void bindData() {
        bindData(false);
    }

    /**
     * Queries local plans for the current precinct, filtered by PlanStatus and ordered by rowID.
     * With isChecked, the first tab is forced; if that tab is empty, the second tab is selected
     * and loaded by one nested call without isChecked, so the recursion stops there.
     */
    private void bindData(boolean isChecked) {
        if (isChecked) {
            rdgIsCheck.check(rb0.getId());
            setRadioGroup(0);
        }

        GetListByQueryE getParkingWithKFormQueryE = new GetListByQueryE();

        getParkingWithKFormQueryE.Condition = "and PlanStatus in ("
                + (PlanStatus == 2 ? "2" : "0,1") + ") and PrecinctID = " + LocalStoreSingleton.getInstance().getPrecinctID();
        getParkingWithKFormQueryE.OrderStr = " a.rowID ";

        lstParking = bllOff.GetByQuery(getParkingWithKFormQueryE, rc);

        // The nested call has already replaced lstParking with the status-2 rows, so the adapter
        // built below shows those rows.
        if (lstParking.size() <= 0 && isChecked) {
            rdgIsCheck.check(rb1.getId());
            setRadioGroup(2);
            bindData();
        }

        // A new adapter is built on each bind rather than refreshing the old one.
        adp = new ParkingAdapter(this, lstParking);
        lsvParking.setAdapter(adp);

        // The empty message depends on whether a precinct has been chosen: a positive PrecinctID
        // gives "no matching records", and otherwise the message prompts the user to pick a
        // property.
        if (lstParking.size() <= 0) {
            txvNoParking.setText(LocalStoreSingleton.getInstance().getPrecinctID() > 0 ? "无符合条件的数据记录" : "请选择房产项目");
            txvNoParking.setVisibility(View.VISIBLE);
        } else {
            txvNoParking.setVisibility(View.GONE);
        }

    }

    /**
     * Only 0 and 2 restyle the tabs, turning the selected one white and the other MainColor; any
     * other value just sets PlanStatus.
     */
    private void setRadioGroup(int status) {
        PlanStatus = status;
        if (status == 0) {
            rb0.setTextColor(Color.WHITE);
            rb1.setTextColor(getResources().getColor(R.color.MainColor));
        } else if (status == 2) {
            rb1.setTextColor(Color.WHITE);
            rb0.setTextColor(getResources().getColor(R.color.MainColor));
        }
    }

    /**
     * Adapter for the plan list; getView reuses recycled row views through a ViewHolder.
     */
    public class ParkingAdapter extends ArrayAdapter<ParkingInspectE> {
        List<ParkingInspectE> lst = new ArrayList<ParkingInspectE>();
        private LayoutInflater INFLATER;

        public ParkingAdapter(Context ctx, List<ParkingInspectE> lst) {
            super(ctx, 0, lst);
            this.lst = lst;
            INFLATER = LayoutInflater.from(ctx);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ParkingInspectE parking = getItem(position);

            final ViewHolder holder;
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_parkinginspect, parent, false);
                holder = new ViewHolder();
                // The holder is stored using the layout id as the tag key, and it is read back
                // with the same key when the row is recycled.
                convertView.setTag(R.layout.basic_list_item_parkinginspect, holder);

                holder.txvIdx = (TextView) convertView.findViewById(R.id.txvIdx);
                holder.txvParkingName = (TextView) convertView.findViewById(R.id.txvParkingName);
                holder.txvCycErrSpanName = (TextView) convertView.findViewById(R.id.txvCycErrSpanName);
                holder.txvOpEndTime = (TextView) convertView.findViewById(R.id.txvOpEndTime);
                holder.txvPlanStatusName = (TextView) convertView.findViewById(R.id.txvPlanStatusName);
                holder.txvCycleTypeName = (TextView) convertView.findViewById(R.id.txvCycleTypeName);
                holder.txvOpUserName = (TextView) convertView.findViewById(R.id.txvOpUserName);
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_parkinginspect);
            }

            // Row numbers start at 1, so position 0 shows "1".
            holder.txvIdx.setText(position + 1 + "");

            holder.txvParkingName.setText(parking.ParkingName);
            holder.txvCycErrSpanName.setText(parking.CycErrSpanName);
            // OpEndTime is parsed with the pattern yyyy-MM-dd HH:mm; when the resulting year value
            // is zero or less, the cell is left blank instead of showing the raw text.
            if (DataUtils.getDate(parking.OpEndTime, "yyyy-MM-dd HH:mm").getYear()
                    <= 0) {
                holder.txvOpEndTime.setText("");
            } else {
                holder.txvOpEndTime.setText(parking.OpEndTime);
            }
            holder.txvPlanStatusName.setText(parking.PlanStatusName);
            holder.txvCycleTypeName.setText(parking.CycleTypeName);
            holder.txvOpUserName.setText(parking.OpUserName != null ? parking.OpUserName : "");

            // Plans with status 0 show their status in red; all others show it in black and make
            // the operator name visible.
            if (parking.PlanStatus == 0) {
                holder.txvPlanStatusName.setTextColor(Color.RED);
            } else {
                holder.txvPlanStatusName.setTextColor(Color.BLACK);
                holder.txvOpUserName.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView txvIdx;
            public TextView txvParkingName;
            public TextView txvCycErrSpanName;
            public TextView txvOpEndTime;
            public TextView txvPlanStatusName;
            public TextView txvCycleTypeName;
            public TextView txvOpUserName;
        }
    }

    /**
     * Collects every plan with IsUpload = 0 and attaches its own unsent items, found by
     * ParkingInspectPlanID. The query object is reused, so its Condition is rewritten for each
     * plan.
     */
    @Override
    public List Upload_GetList(ReturnCodeE rc) {
        GetListByQueryE getListByQueryE = new GetListByQueryE();
        getListByQueryE.Condition = " and IsUpload = 0 ";

        List<ParkingInspectE_Upload> lstPlan = bllOff.GetByQuery_Upload(getListByQueryE, rc);
        // 取上传项
        for (ParkingInspectE_Upload plan : lstPlan) {
            getListByQueryE.Condition = " and ParkingInspectPlanID = " + plan.ID + " and IsUpload = 0 ";

            List<ParkingInspectItemE_Upload> lst = bllOff.GetByQueryItem_Upload(getListByQueryE, rc);
            for (ParkingInspectItemE_Upload s : lst) {
                plan.ItemList.add(s);
            }
        }

        return lstPlan;
    }

    /**
     * Builds the request from only the first plan in the given list and sends it synchronously.
     */
    @Override
    public BaseResponseData Upload_Do(List lstSave) {
        BaseRequestBean t = bllOn.parkingInspectUpload((ParkingInspectE_Upload) lstSave.get(0));

        return mHttpTask.doSyncRequest(t);
    }

    /**
     * Joins the item IDs and their FileIDs across all the given plans; for example, items 4 and 8
     * give "4,8". Server files with those FileIDs are deleted first. Then the method returns the
     * unsent local photos whose ClientTableID matches one of the items and whose FileKind equals
     * the given kind.
     */
    @Override
    public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE rc) {
        List<ParkingInspectE_Upload> lstSave2 = lstSave;

        String strFileID = "";
        String strItemID = "";
        for (ParkingInspectE_Upload s : lstSave2) {
            for (ParkingInspectItemE_Upload item : s.ItemList) {
                strItemID += (strItemID.length() > 0 ? "," : "") + item.ID;
                strFileID += (strFileID.length() > 0 ? "," : "") + item.FileID;
            }
        }

        mHttpUpload.deleteServerFileByFileID(this, strFileID);

        B_Photo_Sql bllSql = new B_Photo_Sql(this);

        return bllSql.GetByQuery(" and a.IsUpload=0 and a.ClientTableID In(" + strItemID + ") and FileKind=" + FILE_KIND,
                rc);
    }

    /**
     * Passes the sent list to the local store's Callback_Upload and returns its status.
     */
    @Override
    public ReturnCodeE Upload_CallBack(List lstSave) {
        return bllOff.Callback_Upload(lstSave);
    }

    /**
     * Hides the unsent-records badge; onResume recomputes it the next time the screen returns.
     */
    @Override
    public void onUpload_Succ(String msg) {
        toastShow(msg, 500);

        txvUpCount.setVisibility(View.GONE);

        dialogDismiss();
    }


    /**
     * RESULT_FIRST_USER comes back from the precinct picker, and RESULT_OK from the scanner and
     * detail screens. Request code 66 is checked outside both branches, so that list is rebound
     * whatever the screen returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_FIRST_USER) {
            // 如果是选择园区操作的返回结果，那么重新加载园区和表单
            if (requestCode == SELECT_PRECINCT) {
                // Reloads the title, the ID request and the list for the new precinct.
                initData();
            }
            // 选择园区后下载数据
            else if (requestCode == SELECTPRECINCT_DOWNLOAD) {
                // Repeats the download path of the download button, now that a precinct is set.
                txvTopTitle.setText(LocalStoreSingleton.getInstance().getPrecinctID() > 0 ? LocalStoreSingleton
                        .getInstance().getPrecinctName() : "空关巡查");
                txvDownCount.setVisibility(View.GONE);
                lnlDown.setEnabled(false);
                mHttpUpload.runRunnableDownload("正在下载", 20);
            }
        } else if (resultCode == RESULT_OK) {// 返回成功
            // 如果是二维码扫描
            if (requestCode == QR_SCAN) {
                // 取二维码信息
                String qrCode = data.getStringExtra("result");
                // The scanned text must split on "∝" into exactly three parts, and the middle part
                // must parse as a long parking ID. For example, "A∝123∝B" opens the detail screen
                // for parking 123, while a non-numeric middle part or any other part count shows a
                // format error.
                String[] qr = qrCode.split("∝");
                if (qr.length != 3) {
                    toastShow("二维码格式不正确:" + qrCode, 0);
                    return;
                }

                long parkingID;
                try {
                    parkingID = Long.parseLong(qr[1]);
                } catch (NumberFormatException e) {
                    toastShow("二维码格式不正确:" + qrCode, 0);
                    return;
                }

                Intent intent = new Intent(ParkingInspectActivity.this, ParkingInspectItem.class);

                intent.putExtra("ParkingID", parkingID);

                startActivityForResult(intent, UPDATE_PARKING_INSPECT);
            }
            // 如果是更新停车场巡查
            else if (requestCode == UPDATE_PARKING_INSPECT) {
                // Rebinds from the first tab, so a plan changed in the detail screen appears under
                // its new status.
                bindData(true);
            }

        }
        if (requestCode == 66) {
            bindData(true);
        }
    }
    /**
     * Builds the top-right menu; its two entries call this activity's onClick.
     */
    private void showPopupWindow(View v) {
        View root = LayoutInflater.from(this).inflate(R.layout.basic_pop_menu_parking, null);//加载布局获取View
        TextView tv_sm =(TextView)root.findViewById(R.id.tv_sm);
        TextView tv_rfid = (TextView)root.findViewById(R.id.tv_rfid);
        tv_sm.setOnClickListener(this);
        tv_rfid.setOnClickListener(this);
        popupWindow = new Solve7PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent就不被调用了，这样点击外部区域将不会dismiss
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.basic_pop_menu_bg));
        popupWindow.showAsDropDown(v);
    }

    /**
     * Handles the two popup menu entries; each one dismisses the popup before starting its screen.
     * The RFID entry sends type 66, unlike the type 1 sent by lylt_ss, but both return under
     * request code 66.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sm:
                popupWindow.dismiss();
                Intent mipcaIntent = new Intent(ParkingInspectActivity.this, MipcaActivityCapture.class);
                startActivityForResult(mipcaIntent, QR_SCAN);
                break;
            case R.id.tv_rfid:
                popupWindow.dismiss();
                Intent intent2 = new Intent(this, RecognitionForRFIDActivity.class);
                intent2.putExtra("type", 66);
                intent2.putExtra("ISRFID", false);
                startActivityForResult(intent2, 66);
                break;
        }
    }
}
