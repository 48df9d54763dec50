/*
 * Shows a customer's invoice titles in a list and returns the tapped entry to the caller. initData
 * reads the customer ID and the caller's current entry from the intent, then requests the list.
 * onHttpSuccess refills the shared lstBillInfo on reply "5170", marking the row whose BillID
 * matches the caller's entry, and on reply "5172" reloads the list after a delete. Adding and
 * editing both open ChargeAddOrEditBillActivity under one request code, and an OK result from it
 * triggers a fresh list request.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeBillAndPushE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChargeBillListActivity extends ChargeBaseActivity {
    /**
     * One request code covers both the add and edit launches, so onActivityResult reloads the list
     * after either.
     */
    private static final int ADD_OR_EDIT_BILL_INFO = 100;
    private long CustomerID;
    /**
     * The caller's current entry, or null, in which case no row is marked.
     */
    private ChargeBillAndPushE billInfoE;
    private B_Charge bllOn;
    /**
     * The same instance is handed to mAdapter and is cleared and refilled in place, never
     * reassigned, so the adapter always sees the current data.
     */
    private List<ChargeBillAndPushE> lstBillInfo;
    private SimpleListAdapter mAdapter;
    HomeTitleBar titleBar;
    ListView lvBillInfo;

    @Override
    protected int getContentView() {
        return R.layout.activity_charge_bill_list;
    }

    @Override
    protected void initView() {
        titleBar.setCenterTitle("发票");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setRightBtnVisibleXZ(View.VISIBLE);
        titleBar.setRightBtnTextXZ("新增发票");
        initListView();
    }

    private void initListView() {
        lstBillInfo = new ArrayList<>();
        mAdapter = new SimpleListAdapter<ChargeBillAndPushE>(mContext, lstBillInfo, R.layout.item_charge_bill_list) {
            @Override
            public void convert(ViewHolder holder, final ChargeBillAndPushE data, final int position) {
                // isChecked is set only in onHttpSuccess, for the row matching billInfoE.
                if (data.isChecked) {
                    holder.getView(R.id.iv_record).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_record).setVisibility(View.GONE);
                }
                // A non-empty tax code selects the company icon; a null or empty one selects the
                // business card icon.
                if (!TextUtils.isEmpty(data.CustomerTaxCode)) {
                    holder.setImageRes(R.id.iv_identity, R.drawable.icon_company);
                } else {
                    holder.setImageRes(R.id.iv_identity, R.drawable.icon_business_card);
                }
                holder.setText(R.id.tv_name, data.BillTitle);
                holder.setOnClickListener(R.id.ll_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,
                                ChargeAddOrEditBillActivity.class);
                        // EditOrAdd is 2 here and 1 for the title bar's add button; only the edit
                        // path also sends the row's entry.
                        intent.putExtra("EditOrAdd", 2);
                        intent.putExtra("CustomerID", CustomerID);
                        intent.putExtra("ChargeBillAndPushE", data);
                        startActivityForResult(intent, ADD_OR_EDIT_BILL_INFO);
                    }
                });
                holder.setOnClickListener(R.id.ll_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes by BillID; the "5172" reply then toasts and reloads the whole
                        // list.
                        runRunnableDeleteBillInfo(data.BillID);
                    }
                });
            }
        };
        lvBillInfo.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Defaults to -1 when the extra is absent, and that value is then sent as-is in list
        // requests.
        CustomerID = getIntent().getLongExtra("CustomerID", -1);
        billInfoE = (ChargeBillAndPushE) getIntent().getSerializableExtra("ChargeBillAndPushE");
        bllOn = new B_Charge();
        // Must run after CustomerID and bllOn are set, since the request reads both.
        runRunnableBillInfoList();
    }

    @Override
    protected void initListener() {
        titleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {
            @Override
            public void onAction() {
                Intent intent = new Intent(mContext,
                        ChargeAddOrEditBillActivity.class);
                intent.putExtra("EditOrAdd", 1);
                intent.putExtra("CustomerID", CustomerID);
                startActivityForResult(intent, ADD_OR_EDIT_BILL_INFO);
            }
        });
        lvBillInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Tapping the already-marked row blanks its BillID, title and tax code before
                // returning it. For example, if billInfoE has BillID 7, tapping row 7 returns
                // BillID 0 with empty strings, acting as a deselect. The list item itself is
                // modified.
                if (lstBillInfo.get(position).isChecked) {
                    lstBillInfo.get(position).BillID = 0;
                    lstBillInfo.get(position).BillTitle = "";
                    lstBillInfo.get(position).CustomerTaxCode = "";
                }
                intent.putExtra("ChargeBillAndPushE", (Serializable) lstBillInfo.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    /**
     * 发送线程获取发票信息
     */
    private void runRunnableBillInfoList() {
        showLoadingMessage();
        // The request carries the B_Charge object as t and its built payload as Data; the reply
        // comes back through onHttpSuccess with an appCode.
        BaseRequestBean requestBean = new BaseRequestBean<>();
        requestBean.t = bllOn;
        requestBean.Data = bllOn.getBillInfoList(CustomerID);
        mHttpTask.doRequest(requestBean);
    }

    /**
     * 线程删除发票信息
     */
    private void runRunnableDeleteBillInfo(long BillID) {
        showLoadingMessage();
        BaseRequestBean requestBean = new BaseRequestBean<>();
        requestBean.t = bllOn;
        requestBean.Data = bllOn.deleteBillInfo(BillID);
        mHttpTask.doRequest(requestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // Other app codes are handled only by the superclass.
        if (appCode.equals("5170")) {
            List lstRecord = responseData.Record;
            // The list is cleared even when Record is null or empty, so an empty reply shows an
            // empty list.
            lstBillInfo.clear();
            if (lstRecord != null && !lstRecord.isEmpty()) {
                // Record's toString text is parsed as a JSON array of entries.
                lstBillInfo.addAll(JSON.parseArray(lstRecord.toString(), ChargeBillAndPushE.class));
                for (ChargeBillAndPushE e : lstBillInfo) {
                    if (billInfoE != null && e.BillID == billInfoE.BillID) e.isChecked = true;
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (appCode.equals("5172")) {
            toastShow("删除成功", Toast.LENGTH_SHORT);
            runRunnableBillInfoList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or other result leaves the list unchanged.
        if (requestCode == ADD_OR_EDIT_BILL_INFO && resultCode == RESULT_OK) {
            runRunnableBillInfoList();
        }
    }
}
