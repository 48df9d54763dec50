/*
 * Shows the check items under one parent entry of a quality inspection record, lets the user open
 * each item for checking, and writes the parent's totals back through B_QualityRecord_Sql.
 * onCreate reads the intent, loads the parent row and then its detail list. That list becomes both
 * parentE.RecordDetailList and the adapter's backing list, so an edit made through one is seen by
 * the other. Tapping an item, or returning from one with RESULT_OK, goes through
 * ItemAdapter.gotoNextItem to QualityRecordAbnormal for a result, and the returned item replaces
 * its list slot. GetCompCount is rerun after each change to refresh scores, the progress bar and
 * the select-all box, and saving reads the progress bar to decide what to store.
 */
package com.brirador.wygljava.activity.qualityRecord;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brirador.core.utils.LogUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.CheckParamBean;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordDetailE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordDetailParentE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;

import java.util.ArrayList;
import java.util.List;

public class QualityRecordDetailList extends BaseActivity {
    /**
     * 可以保存标志
     */
    public final static String EXTRA_CAN_SAVE = "extra_can_save";

    TextView txvTitle;
    LinearLayout lnlTopOp;
    LinearLayout lnlTopBack;

    ListView lsvItem;

    ItemAdapter itemAdp;
    TextView txvCheckScore;
    TextView txvItemScore;
    TextView tv_scoreall;
    TextView tv_scoreget;
    ProgressBar prgBar;
    RelativeLayout rllAll;
    CheckBox cbAll;
    Button btnSave;

    AlertDialog myDialog;// 弹出框
    private float scoreall = 0;
    private float scoreget = 0;

    //跳转到 QualityRecordAbnormal 的请求码
    int WIN_MODEL_REQUEST_In = 0x236;

    /**
     * Created in onCreate before initView and initData, because initData queries through it at
     * once.
     */
    B_QualityRecord_Sql bllRecord;
    /**
     * Both IDs come from the intent and are placed into the SQL condition that selects the single
     * parent row.
     */
    long recordID = 0;
    long parentID = 0;
    /**
     * These three values are not used locally; gotoNextItem forwards them unchanged to the detail
     * screen.
     */
    short SumitStatus = 0;
    String SchduleRule = "";
    String DepartmentName;
    /**
     * Shared result holder filled by the parent and detail queries in initData and Bind; saveData
     * uses its own local result.
     */
    ReturnCodeE rc = new ReturnCodeE();
    /**
     * Set only when initData finds a row. Its RecordDetailList is the same list the adapter shows,
     * and it receives the totals computed in GetCompCount.
     */
    QualityRecordDetailParentE parentE;
    /**
     * Defaults to 0 when the extra is absent, so the save button stays visible with no parameter
     * request.
     */
    private int mCanSave = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_qualityrecord_detail);
        bllRecord = new B_QualityRecord_Sql(this);
        // Read before initView, which decides the save button's visibility from it.
        mCanSave = getIntent().getIntExtra(EXTRA_CAN_SAVE, mCanSave);
        initView();
        initData();
    }

    private void initView() {
        txvTitle = (TextView) findViewById(R.id.txvTopTitle);
        txvTitle.setText("品质核查");
        lnlTopOp = (LinearLayout) findViewById(R.id.lnlTopOp);
        lnlTopOp.setVisibility(View.INVISIBLE);
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        txvCheckScore = (TextView) findViewById(R.id.txvCheckScore);
        txvItemScore = (TextView) findViewById(R.id.txvItemScore);
        tv_scoreall = (TextView) findViewById(R.id.tv_scoreall);
        tv_scoreget = (TextView) findViewById(R.id.tv_scoreget);
        prgBar = (ProgressBar) findViewById(R.id.prgBar);
        rllAll = (RelativeLayout) findViewById(R.id.rllAll);
        cbAll = (CheckBox) findViewById(R.id.cbAll);
        btnSave = (Button) findViewById(R.id.btnSave);
        lsvItem = (ListView) findViewById(R.id.lstItem);

        myDialog = new AlertDialog.Builder(this).create();
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(true);

        // When the stored company ID is "4", the per-item score labels are hidden, while the
        // involved totals in tv_scoreall and tv_scoreget stay visible.
        if (LocalStoreSingleton.getInstance().getCompanyID().equals("4")) {
            txvCheckScore.setVisibility(View.GONE);
            txvItemScore.setVisibility(View.GONE);
        }

        btnSave.setVisibility(View.VISIBLE);

        // With the flag set, the button is either hidden outright or left visible until the
        // parameter request answers.
        if (mCanSave == 1) {
            if (GlobalApplication.getInstance().isCompanyYangFan()) {
                btnSave.setVisibility(View.GONE);
            } else {
                runGetParam();
            }
        }
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);

        // Only responses tagged "9904" are handled here. The loop stops at the first record whose
        // ParamValueID is 70, and the button is hidden only if that record's ParamValue is exactly
        // "1".
        if (appCode.equals("9904")) {
            List jsonList = responseData.Record;
            if (jsonList != null) {
                LogUtil.d(jsonList.toString());
                for (Object obj : jsonList) {
                    JSONObject json = (JSONObject) obj;
                    int paramID = json.getIntValue("ParamValueID");
                    if (paramID == 70) {
                        String paramValue = json.getString("ParamValue");
                        if (paramValue.equals("1")) {
                            //paramValue=1时隐藏保存按钮
                            btnSave.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // Closes the loading message opened in runGetParam, whether the request succeeded or not.
        dialogDismiss();
    }

    private void runGetParam() {
        showLoadingMessage();
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        CheckParamBean bean = new CheckParamBean();
        baseRequestBean.t = bean;
        // The request body is built from the CheckParamBean's own parameter-type helper with the
        // given code; the reply comes back through onHttpSuccess.
        baseRequestBean.Data = bean.getServiceParamType("30551210");
        mHttpTask.doRequest(baseRequestBean);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are set here rather than in onCreate, so they are set again on each resume.
        // They read parentE, which initData has already set by then or has already called finish.
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing to check there is nothing to store, so the screen just closes.
                if (parentE.RecordDetailList == null || parentE.RecordDetailList.isEmpty()) {
                    finish();
                    return;
                }

                // The progress bar holds checked count over total count, set by GetCompCount. For
                // example, max 10 and progress 7 asks about 3 remaining items.
                if (prgBar.getMax() > prgBar.getProgress()) {
                    showConfirmDialog("提醒",
                            "您还剩" + (prgBar.getMax() - prgBar.getProgress()) + "项未核查，确认保存？",
                            "保存", "取消", false, new OnDialogListener() {
                                @Override
                                public void confirm() {
                                    // A partial save stores IsChecked 0. If at least one item is
                                    // checked, the upload argument is true, which saveData stores
                                    // as IsUpload 0. With none checked it stores IsUpload 1.
                                    if (prgBar.getProgress() > 0) {
                                        saveData(false, true);
                                    } else {
                                        saveData(false, false);
                                    }
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                } else {
                    // Every item is checked, so the parent is stored as IsChecked 1 and IsUpload
                    // 0.
                    saveData(true, true);
                }

            }
        });

        rllAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box's current state decides the direction. If it is ticked, optional items
                // are reset to unchecked; if not, optional items are marked checked, not involved
                // and passed, with full score.
                final boolean isAllInvolve = cbAll.isChecked();
                showConfirmDialog("提醒",
                        isAllInvolve ? "所有项目将置为未核查，是否继续？" : "所有项目将置为未涉及，是否继续？"
                        , new OnDialogListener() {
                            @Override
                            public void confirm() {
                                if (isAllInvolve) {
                                    for (QualityRecordDetailE item : parentE.RecordDetailList) {
                                        // Items with IsMustItem other than 0 are never changed by
                                        // the bulk action; only optional ones are.
                                        if (item.IsMustItem == 0) {
                                            item.IsChecked = 0;
                                            item.IsInvolve = 0;
                                            item.IsPass = 0;
                                            item.IsDoubt = 0;
                                            item.CheckScore = 0;
                                            item.ReviseLimit = null;
                                        }
                                    }
                                } else {
                                    for (QualityRecordDetailE item : parentE.RecordDetailList) {
                                        if (item.IsMustItem == 0) {
                                            item.IsChecked = 1;
                                            item.IsInvolve = 1;
                                            item.IsPass = 1;
                                            item.IsDoubt = 0;
                                            // A "not involved" item still receives its full
                                            // ItemScore as CheckScore. GetCompCount counts that
                                            // score in the check total but leaves it out of the
                                            // involved totals.
                                            item.CheckScore = item.ItemScore;
                                            item.ReviseLimit = null;
                                        }
                                    }
                                }
                                itemAdp.notifyDataSetChanged();
                                // Recomputes the counts so the progress bar and the select-all box
                                // match the bulk change.
                                GetCompCount(parentE.RecordDetailList);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
            }
        });

        lsvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the tapped row. The same method also advances to the
                // next row after a result.
                itemAdp.gotoNextItem(position);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        recordID = intent.getLongExtra("RecordID", 0);
        parentID = intent.getLongExtra("ParentID", 0);
        SumitStatus = intent.getShortExtra("SubmitStatus", (short) 0);
        SchduleRule = intent.getStringExtra("SchduleRule");
        DepartmentName = intent.getStringExtra("DepartmentName");

        GetListByQueryE queryE = new GetListByQueryE();
        // Matches rows by record and parent ID. Page size 1 means only the first match is used.
        queryE.Condition = " and a.recordID=" + recordID + " and  a.parentID=" + parentID;
        queryE.PageIndex = 0;
        queryE.PageSize = 1;
        List<QualityRecordDetailParentE> lst = bllRecord.Parent_GetByQuery(queryE, rc);
        // A code of zero or below is treated as failure here, and the screen closes without
        // binding.
        if (rc.Code <= 0) {
            toastShow("操作失败！原因：" + rc.Summary, Toast.LENGTH_SHORT);
            finish();
        } else {
            if (lst != null && lst.size() > 0) {
                parentE = lst.get(0);
                Bind(parentE);
            } else {
                toastShow("无核查内容！", Toast.LENGTH_SHORT);
                finish();
            }
        }
    }

    private void Bind(QualityRecordDetailParentE itemParent) {
        txvTitle.setText(itemParent.ParentItemName);
        txvItemScore.setText("(共" + Utils.getRound(itemParent.ItemScore, 2) + "分)");

        GetListByQueryE queryE = new GetListByQueryE();
        queryE.Condition = " and a.PlanID=" + itemParent.ID;
        queryE.PageIndex = 0;
        queryE.PageSize = 999;

        QualityRecordDetailE param = new QualityRecordDetailE();
        QualityRecordDetailE.QualityRecordDetailE_GetParentByID query = param.new QualityRecordDetailE_GetParentByID();
        query.ParentID = itemParent.ParentID;
        query.QualityRecordID = itemParent.RecordID;
        // The items are fetched by parent and record ID. The returned list is stored on the parent
        // and then handed to the adapter as the same object.
        itemParent.RecordDetailList = bllRecord.Detail_GetByParentID(query, rc);

        // An empty list only shows a message. The adapter is still attached, so the screen opens
        // with no rows.
        if (itemParent.RecordDetailList.size() <= 0) {
            toastShow("该核查暂无检查内容!", Toast.LENGTH_SHORT);
        }

        itemAdp = new ItemAdapter(this, itemParent.RecordDetailList);
        lsvItem.setAdapter(itemAdp);

        GetCompCount(itemParent.RecordDetailList);
    }

    /**
     * Returns the number of checked items. Checked items add their CheckScore to the check total.
     * Checked items that are not marked IsInvolve 1 add both scores to the involved totals, and
     * unchecked items add only their ItemScore. Example: item A checked, IsInvolve 0, 10 of 10;
     * item B checked, IsInvolve 1, score 5; item C unchecked, score 5. This gives a total 15, an
     * involved total 15, involved points 10 and progress 2 of 3.
     */
    private int GetCompCount(List<QualityRecordDetailE> lst) {
        float itemScore = 0;
        float checkScore = 0;
        // The involved totals are reset first because every call sums them again from the whole
        // list.
        parentE.InvolveItemScore = 0;
        parentE.InvolveCheckScore = 0;
        int totalCount = lst.size();
        int checkedCount = 0;
        int pass = 0;
        int involve = 0;
        int optional = 0;  //非必选内容

        for (QualityRecordDetailE item : lst) {
            if (item.IsChecked == 1) {
                checkedCount++;
                itemScore += item.CheckScore;
                pass = item.IsPass;
                if (item.IsInvolve == 1) {
                    involve++;
                } else {
                    parentE.InvolveCheckScore += item.CheckScore;
                    parentE.InvolveItemScore += item.ItemScore;
                }
            } else {
                parentE.InvolveItemScore += item.ItemScore;
            }

            if (item.IsMustItem == 0) {
                optional++;
            }
        }
        tv_scoreall.setText(Utils.getRound(parentE.InvolveItemScore, 2));
        tv_scoreget.setText(Utils.getRound(parentE.InvolveCheckScore, 2));

        prgBar.setMax(totalCount);
        prgBar.setProgress(checkedCount);
        txvCheckScore.setText(Utils.getRound(itemScore, 2) + "分");
        parentE.CheckScore = itemScore;

        // The box is ticked when the count of items marked not involved reaches the count of
        // optional items. With no optional items, 0 >= 0 ticks it.
        cbAll.setChecked(involve >= optional ? true : false);

        return checkedCount;
    }

    /**
     * 弹出标题和内容的对话框，点击内容关闭
     */
    private void ShowContent(String name, String content) {
        // The dialog is shown first. Content set before the first show would be replaced when
        // AlertDialog builds its own layout.
        myDialog.show();
        myDialog.setContentView(R.layout.equip_dialog_content);
        Window window = myDialog.getWindow();
        TextView txvTitle = (TextView) window.findViewById(R.id.txvTitle);
        TextView txvContent = (TextView) window.findViewById(R.id.txvContent);
        LinearLayout lnlBox = (LinearLayout) window.findViewById(R.id.lnlBox);
        txvTitle.setText(name);
        txvContent.setText(content);
        lnlBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }

    private void saveData(boolean isChecked, boolean isUpload) {
        // The item count comes from the progress bar's maximum, which GetCompCount set to the list
        // size.
        parentE.ItemCount = prgBar.getMax();
        parentE.IsChecked = isChecked ? (short) 1 : (short) 0;
        // Note the inverse mapping: a true argument stores IsUpload 0, and a false one stores 1.
        parentE.IsUpload = isUpload ? (short) 0 : (short) 1;

        List<QualityRecordDetailParentE> parmList = new ArrayList<QualityRecordDetailParentE>();
        parmList.add(parentE);
        ReturnCodeE rc = bllRecord.Parent_Update(parmList);
        // Here only a negative code counts as failure. On success the screen closes, and changes
        // made to the items in memory are not written again.
        if (rc.Code < 0) {
            toastShow("操作失败！原因：" + rc.Summary, Toast.LENGTH_SHORT);
        } else {
            toastShow("操作成功！", Toast.LENGTH_SHORT);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //页面传值
        if (requestCode == WIN_MODEL_REQUEST_In) {
            int position = 0;

            //成功返回时保存数据
            if (resultCode == RESULT_OK) {
                // Position is the index gotoNextItem sent out. The returned serialized item
                // replaces the one at that slot, so the adapter's list sees it too.
                position = data.getIntExtra("Position", 0);

                //保存子项数据    总项-单个
                if (parentE.RecordDetailList != null && parentE.RecordDetailList.get(position) != null) {
                    QualityRecordDetailE recordDetailE = (QualityRecordDetailE) data.getSerializableExtra("QualityRecordDetail");
                    parentE.RecordDetailList.set(position, recordDetailE);
                }

                //跳转下一条
                int nextPostition = position + 1;
                // The screen moves on only when a next row exists and is not yet checked.
                // Otherwise it stays, showing a last-row message only at the end of the list.
                if (parentE.RecordDetailList == null || nextPostition >= parentE.RecordDetailList.size()) {
                    toastShow("已到最后一条", Toast.LENGTH_SHORT);
                } else if (parentE.RecordDetailList.get(nextPostition).IsChecked != 1) {
                    toastShow("进入下一条", Toast.LENGTH_SHORT);
                    itemAdp.gotoNextItem(nextPostition);
                }
            }

            // Runs for both RESULT_OK and cancel, so the rows and totals are refreshed either way.
            itemAdp.notifyDataSetChanged();

            //不论成功返回或取消都计算核查项
            GetCompCount(parentE.RecordDetailList);
        }
    }

    /**
     * Binds each detail item to a row showing its number, name, check method, remark and check
     * state. It also starts the detail screen for a chosen position.
     */
    public class ItemAdapter extends ArrayAdapter<QualityRecordDetailE> {

        List<QualityRecordDetailE> lst;
        Context CONTEXT;
        private LayoutInflater INFLATER;
        /**
         * The item most recently bound or opened. Both getView and gotoNextItem overwrite this
         * shared field.
         */
        QualityRecordDetailE item;

        @SuppressWarnings("all")
        public ItemAdapter(Context context, List<QualityRecordDetailE> items) {
            super(context, 0, items);
            lst = items;
            INFLATER = LayoutInflater.from(context);
            CONTEXT = context;
        }

        public List<QualityRecordDetailE> getList() {// 获取品质管理-品质核查-子项列表（核查内容）
            return lst;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            item = getItem(position);

            if (convertView != null) {
                // The holder is stored under the layout ID as the tag key, so a recycled row gets
                // back its own view lookups.
                holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_qualityrecord_detail);
            } else {
                convertView = INFLATER.inflate(R.layout.basic_list_item_qualityrecord_detail, parent, false);
                holder = new ViewHolder();
                convertView.setTag(R.layout.basic_list_item_qualityrecord_detail, holder);

                holder.txvItemName = (TextView) convertView.findViewById(R.id.txvItemName);
                holder.txvCheckMethod = (TextView) convertView.findViewById(R.id.txvCheckMethod);
                holder.txvRight = (TextView) convertView.findViewById(R.id.txvRight);
                holder.txvCheckRemark2 = (TextView) convertView.findViewById(R.id.txvCheckRemark2);
            }

            holder.txvItemName.setText((position + 1) + "、" + item.ItemName);//序号 项目内容
            // Items with IsRedLine 1 have their name shown in opaque red; all others are shown in
            // opaque black.
            holder.txvItemName.setTextColor(item.IsRedLine == 1 ? 0xFFFF0000 : 0xFF000000);

            //检查方法为空时显示项目内容
            holder.txvCheckMethod.setText(Utils.ToSBC(item.CheckMethod == null || item.CheckMethod.isEmpty() ? item.ItemName : item.CheckMethod));

            if (item.CheckRemark2 == null || item.CheckRemark2.equals("")) {
                holder.txvCheckRemark2.setVisibility(View.GONE);
            } else {
                holder.txvCheckRemark2.setVisibility(View.VISIBLE);
                holder.txvCheckRemark2.setText(item.CheckRemark2);
            }

            // The label follows this order: unchecked, then not involved, then problem item, then
            // pass or fail from IsPass.
            if (item.IsChecked == 1) {
                if (item.IsInvolve == 1) {
                    holder.txvRight.setTextColor(Color.BLACK);
                    holder.txvRight.setText("未涉及");
                } else if (item.IsDoubt == 1) {
                    holder.txvRight.setTextColor(Color.RED);
                    holder.txvRight.setText("问题项");
                } else {
                    if (item.IsPass == 1) {
                        holder.txvRight.setTextColor(Color.BLACK);
                        holder.txvRight.setText("合格");
                    } else if (item.IsPass == 0) {
                        holder.txvRight.setTextColor(Color.RED);
                        holder.txvRight.setText("不合格");
                    }
                }
            } else {
                holder.txvRight.setTextColor(Color.parseColor("#F4700B"));
                holder.txvRight.setText("未核查");
            }

            return convertView;
        }

        /**
         * Refreshes the counts, then sends the item, its index and the header values to
         * QualityRecordAbnormal. The result comes back to onActivityResult under
         * WIN_MODEL_REQUEST_In.
         */
        public void gotoNextItem(int position) {
            item = getItem(position);
            GetCompCount(lst);
            Intent intent = new Intent(CONTEXT, QualityRecordAbnormal.class);
            Bundle bundle = new Bundle();
            // An unchecked item's IsPass is set to 2 on the list object itself before it is
            // serialized. Checked items keep their value.
            item.IsPass = item.IsChecked == 1 ? item.IsPass : (short) 2;//未核查时置为2
            bundle.putSerializable("QualityRecordDetail", item);
            bundle.putInt("Position", position);
            bundle.putString("SchduleRule", SchduleRule);
            bundle.putString("DepartmentName", DepartmentName);
            bundle.putShort("SubmitStatus", SumitStatus);
            intent.putExtras(bundle);
            startActivityForResult(intent, WIN_MODEL_REQUEST_In);
        }

        private class ViewHolder {
            public TextView txvItemName;
            public TextView txvCheckMethod;
            public TextView txvRight;
            public TextView txvCheckRemark2;
        }

    }
}
