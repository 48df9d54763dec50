/*
 * Shows the asset-check rows of one plan (intent extra "ID") in two tabs, split by Status 0 and 1,
 * with one badge for rows waiting to upload and one for a pending download. On create it queries
 * the local store bSql and requests the plan's record list; the "6002" reply fills listEs and sets
 * NUM. The down button sends those records back for item details; the "6003" reply is passed
 * through bSql and the tabs are reloaded. The up button hands the pending rows to the inherited
 * upload helper through the Upload_* overrides, and onUpload_Succ clears their pending flags.
 * Scanning a code or tapping a row opens the detail screen, and an OK result from it refreshes the
 * tabs and badges.
 */
package com.brirador.wygljava.activity.assetsCheck;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.assets.AssetsCheck_Sql;
import com.brirador.wygljava.agent.data.bean.assets.AssetsDetailItem;
import com.brirador.wygljava.agent.data.bean.assets.AssetsDetailList;
import com.brirador.wygljava.agent.data.bean.assets.AssetsUpLoad;
import com.brirador.wygljava.agent.data.entity.assets.AssetsListDetailE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AssetsCkeckListActivity extends BaseActivityUpload{

    /**
     * Records from the "6002" reply; rundata sends them back to ask for item details, and their
     * count sets NUM.
     */
    private List<AssetsDetailList> listEs = new ArrayList<>();
    /**
     * The adapter reads this field on every call, so replacing the reference and then calling
     * notifyDataSetChanged is enough to redraw.
     */
    private List<AssetsListDetailE> listdetail = new ArrayList<>();
    /**
     * Rows that bSql reports as waiting to upload. Only setBottomData refreshes this list, and
     * both bottom buttons check it.
     */
    private List<AssetsListDetailE> listdetailNeedUpload = new ArrayList<>();
    private Adapter adapter;
    private PullToRefreshListView lsvParent;
    private String title;
    private HomeTitleBar titleBar;
    private RadioButton rb0, rb1;
    private TextView txvNoRecord,txvDownCount,txvUpCount;
    private RadioGroup rdgIsCheck;
    /**
     * Plan ID from the intent; -99 marks it as absent.
     */
    private int ID;
    private LinearLayout lnlUp, lnlDown;
    private AssetsCheck_Sql bSql;
    /**
     * Request code for the scanner; 22 is the request code for the detail screen.
     */
    private final int MATTER_QRCODE_SCAN = 10;
    private ReturnCodeE rc = new ReturnCodeE();
    /**
     * Status is the tab being shown (0 for rb0, 1 otherwise). NUM is the record count from the
     * last "6002" reply, lowered by one for each uploaded row.
     */
    private int Status = 0,NUM = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bSql = AssetsCheck_Sql.getInstance(this);
        setContentView(R.layout.a_assets_check_list);
        initView();
        initDataFirst();
    }

    /**
     * Reads the extras, binds the views and attaches the adapter before run() starts the first
     * request, so the reply has badges to update.
     */
    void initView() {
        title = getIntent().getStringExtra("DepartmentName");
        ID = getIntent().getIntExtra("ID", -99);
        if(ID==-99)
            finish();
        listdetail = bSql.GetPlanDetailByQueryID(ID,Status,rc);
        titleBar = (HomeTitleBar) findViewById(R.id.title_lay);
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setCenterTitle(title);
        titleBar.setRighVisibleSM(View.GONE);
        lsvParent = (PullToRefreshListView) findViewById(R.id.lsvParent);
        rb0 = findViewById(R.id.rb0);
        rb1 = findViewById(R.id.rb1);
        rdgIsCheck = findViewById(R.id.rdgIsCheck);
        txvNoRecord = findViewById(R.id.txvNoRecord);
        txvDownCount = findViewById(R.id.txvDownCount);
        txvUpCount = findViewById(R.id.txvUpCount);
        lnlUp = findViewById(R.id.lnlUp);
        lnlDown = findViewById(R.id.lnlDown);
        adapter = new Adapter();
        lsvParent.setAdapter(adapter);
        run();
    }

    /**
     * The up badge shows the pending-row count and is hidden at zero. The down badge shows NUM
     * only when NUM is positive and bSql's local count is lower: NUM 10 with 8 local rows shows
     * "10", while NUM 10 with 10 local rows hides it.
     */
    private void setBottomData() {
        listdetailNeedUpload  = bSql.GetPlanNeedUpLoad(rc);
        if(listdetailNeedUpload.size()>0)
            txvUpCount.setVisibility(View.VISIBLE);
        else
            txvUpCount.setVisibility(View.GONE);
        txvUpCount.setText(listdetailNeedUpload.size()+"");
        if(NUM>0&&bSql.GetPlanLocNum(rc)<NUM){
            txvDownCount.setText(NUM+"");
            txvDownCount.setVisibility(View.VISIBLE);
        }
        else
            txvDownCount.setVisibility(View.GONE);
    }

    /**
     * Picks the first tab that has rows: Status 0 if it has any, otherwise Status 1. The no-record
     * text appears only when both tabs are empty, and the radio buttons are set to match the
     * chosen Status.
     */
    void initDataFirst() {
        Status = 0;
        listdetail = bSql.GetPlanDetailByQueryID(ID,Status,rc);
        rb1.setChecked(false);
        rb0.setChecked(true);
        if (listdetail.size() > 0) {
            lsvParent.setVisibility(View.VISIBLE);
            txvNoRecord.setVisibility(View.GONE);
        } else {
            rb1.setChecked(true);
            rb0.setChecked(false);
            Status = 1;
            listdetail = bSql.GetPlanDetailByQueryID(ID,Status,rc);
            if (listdetail.size() > 0) {
                lsvParent.setVisibility(View.VISIBLE);
                txvNoRecord.setVisibility(View.GONE);
            } else {
                lsvParent.setVisibility(View.GONE);
                txvNoRecord.setVisibility(View.VISIBLE);
            }
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Reloads the tab checked in rdgIsCheck. Any checked id other than rb0's, including -1 for
     * none, means Status 1.
     */
    void initData() {
        int checkedId = rdgIsCheck.getCheckedRadioButtonId();
        Status = checkedId == rb0.getId() ? 0 : 1;
        listdetail = bSql.GetPlanDetailByQueryID(ID,Status,rc);
        if (listdetail.size() > 0) {
            lsvParent.setVisibility(View.VISIBLE);
            txvNoRecord.setVisibility(View.GONE);
        } else {
            lsvParent.setVisibility(View.GONE);
            txvNoRecord.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends an AssetsDetailList request built from ID through mHttpTask; the result comes back
     * through onHttpSuccess.
     */
    void run() {
        showLoadingMessage();
        BaseRequestBean mBaseRequestBean = new BaseRequestBean();
        AssetsDetailList bean = new AssetsDetailList();
        mBaseRequestBean.t = bean;
        mBaseRequestBean.Data = bean.getReqData(ID);
        mHttpTask.doRequest(mBaseRequestBean);
    }
    /**
     * Does nothing until a record list has been received, because the detail request is built from
     * listEs.
     */
    void rundata() {
        if(listEs.size()==0)
            return;
        showLoadingMessage();
        BaseRequestBean mBaseRequestBean = new BaseRequestBean();
        AssetsDetailItem bean = new AssetsDetailItem();
        mBaseRequestBean.t = bean;
        mBaseRequestBean.Data = bean.getReqData(listEs);
        mHttpTask.doRequest(mBaseRequestBean);
    }
    @Override
    protected void onResume() {
        // Listeners are set again on every resume. Each view setter replaces the previous
        // listener, so they do not stack.
        super.onResume();
        //设置Title侦听
        titleBar.setmCommonTopbarLeftBtnListenerSM(new HomeTitleBar.CommonTopbarRightBtnListenerSM() {
            @Override
            public void onAction() {
                Intent intent = new Intent(AssetsCkeckListActivity.this, MipcaActivityCapture.class);
                startActivityForResult(intent, MATTER_QRCODE_SCAN);
            }
        });
        rdgIsCheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs reloads the list for the new Status.
                initData();
            }
        });

        lnlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloading is refused while any row is still pending upload. The pending list
                // is only as fresh as the last setBottomData call.
                if(listdetailNeedUpload.size()>0){
                    Toast.makeText(AssetsCkeckListActivity.this, "请先上传", Toast.LENGTH_SHORT).show();
                    return;
                }
                rundata();
            }
        });
        lnlUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no pending rows only a toast is shown; otherwise the upload helper runs
                // with FILE_KIND.
                if(listdetailNeedUpload.size()==0){
                    toastShow("无上传数据",0);
                }else
                    mHttpUpload.runRunnableUpload("正在上传检查结果", 1, FILE_KIND);
            }
        });
        lsvParent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AssetsCkeckListActivity.this, AssetsCheckDetailActivity.class);
                intent.putExtra("DepartmentName",title);
                // The clicked position is one past the row index, because the pull-to-refresh list
                // has a header at position 0. Position 1 therefore opens listdetail[0].
                intent.putExtra("ID",listdetail.get(position-1).ID);
                startActivityForResult(intent, 22);
            }
        });
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String appCode) {
        super.onHttpSuccess(response, appCode);
        // Record-list reply: replaces listEs, sets NUM to its size (0 when empty) and refreshes
        // the badges.
        if (appCode.equals("6002")) {
            listEs.clear();
            listEs = response.records;
            if(listEs.size()>0)
                NUM = listEs.size();
            else
                NUM=0;
            setBottomData();
        }

        // Item-detail reply: Record is re-serialized through fastjson so it can be parsed as
        // AssetsListDetailE rows. A null or empty Record leaves listdetail empty.
        if (appCode.equals("6003")) {
            List Record = response.Record;
            listdetail.clear();
            if (Record != null) {
                if (!Record.isEmpty()) {
                    JSONArray jsonArray = new JSONArray(Record);
                    listdetail = JSON.parseArray(jsonArray.toJSONString(), AssetsListDetailE.class);
                }
            }
            if (listdetail.size() > 0) {
                // Non-empty results are passed to bSql with ID and replaced by what it returns.
                listdetail = bSql.Get_DownPlanDetailFromLocal(ID,listdetail,rc);
                lsvParent.setVisibility(View.VISIBLE);
                txvNoRecord.setVisibility(View.GONE);
            } else {
                lsvParent.setVisibility(View.GONE);
                txvNoRecord.setVisibility(View.VISIBLE);
            }
            setBottomData();
            // initDataFirst then reloads the tabs from bSql, so the list shown comes from the
            // local store, not from the parsed reply.
            initDataFirst();
        }
    }

    private final short FILE_KIND = 50;

    @Override
    public ReturnCodeE Upload_CallBack(List lstSave) {
        return null;
    }

    private List<AssetsUpLoad> upLoads = new ArrayList<>();
    @Override
    public List Upload_GetList(ReturnCodeE rc) {
        upLoads = new ArrayList<>();
        for (AssetsListDetailE item : listdetailNeedUpload) {
            AssetsUpLoad bean = new AssetsUpLoad();
            bean.ID = item.ID;
            bean.Status = item.Status;
            bean.MobileInventory = item.MobileInventory;
            bean.CreateTime = item.CreateTime;
            bean.Result = item.Result;
            bean.Remark = item.Remark;
            bean.UserID = item.UserID;
            upLoads.add(bean);
        }
        return upLoads ;
    }

    @Override
    public BaseResponseData Upload_Do(List lstSave) {
        AssetsUpLoad bean = (AssetsUpLoad) lstSave.get(0);
        BaseRequestBean mBaseRequestBean = bean.Upload(lstSave);
        return mHttpTask.doSyncRequest(mBaseRequestBean);
    }

    @Override
    public List<PhotoE> Upload_GetFileList(List lstSave, int fileKind, ReturnCodeE rc) {
        String IDS = "";
        for (AssetsUpLoad b : (List<AssetsUpLoad>) lstSave) {
            // A comma goes between IDs, never before the first one.
            IDS += (IDS.length() > 0 ? "," : "") + b.ID;
        }
        B_Photo_Sql bllBase = new B_Photo_Sql(this);
        return bllBase.GetByQuery(" and a.IsUpload=0 and a.ClientTableID In(" + IDS +
                ") and FileKind=" + fileKind, rc);
    }

    @Override
    public void onUpload_Succ(String message) {
        toastShow(message, 500);
        for (AssetsListDetailE bean1 :listdetailNeedUpload) {
            bean1.IsNeedUpLoad = 0;
            bSql.updateAssetsDetailCheck(bean1,rc);
            NUM--;
        }
        setBottomData();
        dialogDismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results may have changed on the detail screen, so the badges and the current tab are
        // reloaded.
        if (requestCode == 22 && resultCode == RESULT_OK) {
            setBottomData();
            initData();
        }
        // The scan text is split on "∝", and its first field must be an integer asset ID.
        // Otherwise the scan is ignored with a toast. The ID goes out as "AssetsID",
        // not "ID".
        if(requestCode == MATTER_QRCODE_SCAN&&resultCode==RESULT_OK){
            String result = data.getStringExtra("result");
            Log.d("OMg", result);
            // A scan with no "∝" uses the whole text as the first field, so "123" gives ID 123. An
            // empty scan fails to parse and gets the toast.
            String[] s = result.split("∝");
            Integer assetsId;
            try {
                assetsId = Integer.valueOf(s[0]);
            } catch (NumberFormatException e) {
                Toast.makeText(AssetsCkeckListActivity.this, "非资产二维码", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(AssetsCkeckListActivity.this, AssetsCheckDetailActivity.class);
            intent.putExtra("AssetsID",assetsId);
            startActivityForResult(intent, 22);
        }
    }


    /**
     * Binds listdetail to list rows with the ViewHolder pattern; each item id is simply its
     * position.
     */
    public class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listdetail.size();
        }

        @Override
        public Object getItem(int i) {
            return listdetail.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Views are inflated once and their children cached in the tag; recycled views reuse
            // that holder.
            if (null == view) {
                holder = new ViewHolder();
                view = LayoutInflater.from(AssetsCkeckListActivity.this).inflate(R.layout.a_list_item_assets_check_item, viewGroup, false);
                holder.txvIdx = (TextView) view.findViewById(R.id.txvIdx);
                holder.txvDepartmentName = (TextView) view.findViewById(R.id.txvDepartmentName);
                holder.txvDetailName = (TextView) view.findViewById(R.id.txvDetailName);
                holder.type = (TextView) view.findViewById(R.id.type);
                holder.date = (TextView) view.findViewById(R.id.date);
                holder.total = (TextView) view.findViewById(R.id.total);
                holder.address = (TextView) view.findViewById(R.id.address);
                holder.keepName = (TextView) view.findViewById(R.id.keepName);
                holder.useName = (TextView) view.findViewById(R.id.useName);
                holder.txvCheckUserName = (TextView) view.findViewById(R.id.txvCheckUserName);
                holder.txvCheckDate = (TextView) view.findViewById(R.id.txvCheckDate);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            AssetsListDetailE bean = listdetail.get(i);
            // The shown index is 1-based.
            holder.txvIdx.setText(String.valueOf(i + 1));
            holder.txvDepartmentName.setText(bean.AssetsCode);
            holder.txvDetailName.setText(bean.AssetsName);
            Date date = DataUtils.getDate(bean.OpDate);
            // The date is shown only when its year is after 1900; a date in 1900 or earlier leaves
            // the field blank.
            holder.date.setText(date.getYear() + 1900 > 1900 ? DataUtils.getDateStrFormat(date, "yyyy-MM-dd") : "");
            holder.total.setText(bean.OrgValue + "");
            holder.address.setText(bean.Place);
            holder.keepName.setText(bean.CustodianName);
            holder.useName.setText(bean.NowUserName);
            // Result codes 0 to 5 each map to a status label; other codes set no text.
            switch (bean.Result) {
                case 0:
                    holder.type.setText("未盘点");
                    break;
                case 1:
                    holder.type.setText("正常");
                    break;
                case 2:
                    holder.type.setText("更新");
                    break;
                case 3:
                    holder.type.setText("遗失");
                    break;
                case 4:
                    holder.type.setText("报废");
                    break;
                case 5:
                    holder.type.setText("调拨");
                    break;
            }

            return view;
        }


        private class ViewHolder {
            public TextView txvIdx;
            public TextView txvDepartmentName;
            public TextView txvDetailName;
            public TextView type;
            public TextView date;
            public TextView total;
            public TextView address;
            public TextView keepName;
            public TextView useName;
            public TextView txvCheckUserName;
            public TextView txvCheckDate;
        }
    }
}
