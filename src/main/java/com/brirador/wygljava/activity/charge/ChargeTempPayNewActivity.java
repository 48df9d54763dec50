/*
 * Builds a list of temporary-payment items for one house and customer, shows their total, and
 * submits them for payment. initData picks the starting query: the first passed-in entry, or a
 * precinct-level default. setChargeQuery always deletes this screen's server-side temporary items
 * before it resets the list and header. Items are added or edited in ChargeTempPayAddNewActivity,
 * and the results arrive in onActivityResult, which updates mData and the total. Paying runs
 * clearTempData, then doCommit on a pool thread, which stores each item's returned unpay records
 * and passes them all to payUtils.pay. Pressing back also clears the server items before the
 * screen finishes.
 */
package com.brirador.wygljava.activity.charge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPrePayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryTempPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChargeTempPayNewActivity extends ChargeBaseActivity {
    /**
     * Request codes that tell onActivityResult which child screen returned: the house tree search,
     * the add screen, or the same add screen in edit mode.
     */
    private static final int GOTO_SEARCH = 1;
    private static final int GOTO_ADD_PRE = 2;
    private static final int GOTO_EDIT_PRE = 3;

    @BindView(R.id.titleBar)
    HomeTitleBar titleBar;
    @BindView(R.id.tv_house_name)
    TextView tvHouseName;
    @BindView(R.id.et_customer_name)
    EditText etCustomerName;
    @BindView(R.id.iv_reset)
    ImageView ivReset;
    @BindView(R.id.lv_order)
    FullSizeListView lvOrder;
    @BindView(R.id.tv_pay_value)
    TextView tvPayValue;
    @BindView(R.id.btnPay)
    Button btnPay;

    private OnActionListener listener;

    public interface OnActionListener {
        /**
         * 提交预收到服务器
         * @param prePayList
         */
        void OnAddPrePayToServer(List<ChargeQueryPrePayAddE> prePayList);
    }

    /**
     * When this list is non-null and non-empty, house selection is limited to its entries through
     * a dialog instead of the house tree search.
     */
    private List<ChargeQueryE> lstChargeQuery;
    /**
     * Current query; it is passed to the add and edit screens and replaced whenever a house is
     * chosen or reset.
     */
    private ChargeQueryE chargeQueryE;
    /**
     * Backing list of the adapter; setPayValue sums each item's Balance, and doCommit fills each
     * item's lstTempUnpay.
     */
    private List<ChargeQueryTempPayAddE> mData;
    /**
     * Filled by getTempUnpayListEnable only while it is still null, or replaced in
     * onActivityResult with entries whose OrderStatus is set to 0.
     */
    private List<ChargeQueryUnpayE> lstTempUnpay; // 原有的临时缴费相关的项
    private B_Charge bllOn;
    private SimpleListAdapter mAdapter;
    private ChargePayUtils payUtils;
    /**
     * Index of the row opened for editing; it is set on row click and read by the GOTO_EDIT_PRE
     * result, and stays -1 until a row is clicked.
     */
    private int editPosition = -1;

    @Override
    protected int getContentView() {
        return R.layout.activity_charge_temp_pay_new;
    }

    @Override
    protected void initView() {
        titleBar.setCenterTitle("临时缴款");

        // 返回按钮
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        // 新增按钮
        int addVisible = View.VISIBLE;
        titleBar.setRightBtnVisibleXZ(addVisible);
        titleBar.setRightBtnTextXZ("+ 新增");

        initListView();
    }

    private void initListView() {
        mData = new ArrayList<>();
        mAdapter = new SimpleListAdapter<ChargeQueryTempPayAddE>(mContext, mData, R.layout.item_pre_pay_new) {
            @Override
            public void convert(ViewHolder holder, ChargeQueryTempPayAddE itemData, int position) {
                CheckBox checkBox = holder.getView(R.id.checkBox);
                // The checkbox is forced on at every bind, so a reused row view never keeps an
                // unchecked state.
                checkBox.setChecked(true);
                holder.setText(R.id.tv_charge_item_name, itemData.ChargeName);
                holder.setText(R.id.tv_month_fee, "（单月" + itemData.ChargeName + itemData.ChargeSum + "元)");
                holder.setText(R.id.tv_remark, "备注：" + itemData.Remark);
                holder.setText(R.id.tv_balance, itemData.Balance);
                // The date row is hidden when both bounds are null or empty.
                if (TextUtils.isEmpty(itemData.CalcStartDate) && TextUtils.isEmpty(itemData.CalcEndDate)) {
                    holder.setVisible(R.id.tv_date, View.GONE);
                } else {
                    holder.setVisible(R.id.tv_date, View.VISIBLE);
                    holder.setText(R.id.tv_date, itemData.CalcStartDate + "~" + itemData.CalcEndDate);
                }
            }
        };
        lvOrder.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        bllOn = new B_Charge();
        payUtils = new ChargePayUtils(mActivity, mHttpTask);

        // Unchecked cast; the extra may be absent, which yields null, and getIsLimitChargeQuery
        // treats that as no limit.
        lstChargeQuery = (List<ChargeQueryE>) getIntent().getSerializableExtra("ChargeQueryList");
        // With a limiting list, its first entry is the initial house; otherwise the default
        // precinct query from resetChargeQuery is used.
        if (getIsLimitChargeQuery()) {
            setChargeQuery(lstChargeQuery.get(0));
        } else {
            resetChargeQuery();
        }
    }

    @Override
    protected void initListener() {
        titleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {
            @Override
            public void onAction() {
                Intent intent = new Intent();
                // The add screen gets the current query, and its result is handled under
                // GOTO_ADD_PRE.
                intent.setClass(mContext, ChargeTempPayAddNewActivity.class);
                intent.putExtra("ChargeQueryE", chargeQueryE);
                startActivityForResult(intent, GOTO_ADD_PRE);
            }
        });

        titleBar.setCommonTopbarLeftBtnListenerFH(new HomeTitleBar.CommonTopbarLeftBtnListenerFH() {
            @Override
            public void onAction() {
                // Goes through onBackPressed so server temporary items are deleted before the
                // screen finishes.
                onBackPressed();
            }
        });

        lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is recorded before launching, so the edit result knows which item
                // to replace or remove.
                editPosition = position;
                Intent intent = new Intent();
                intent.setClass(ChargeTempPayNewActivity.this, ChargeTempPayAddNewActivity.class);
                intent.putExtra("isEditMode", true);
                intent.putExtra("ChargeQueryE", chargeQueryE);
                // The cast picks the Serializable putExtra overload for the item being edited.
                intent.putExtra("ChargeQueryTempPayAddE", (Serializable) mData.get(position));
                startActivityForResult(intent, GOTO_EDIT_PRE);
            }
        });

        payUtils.setOnResultListener(new ChargePayUtils.OnResultListener() {
            @Override
            public void onPaySuccess() {
                // After a successful payment the caller gets RESULT_OK and the screen closes; the
                // other callbacks do nothing here.
                mActivity.setResult(RESULT_OK);
                mActivity.finish();
            }

            @Override
            public void onPrintBillSuccess(ChargePayOrderBillE result) {

            }

            @Override
            public void onActionCanceled(String orderNo) {

            }

            @Override
            public void onOrderCancelSuccess() {

            }

            @Override
            public void onOrderRefundsSuccess() {

            }
        });

        etCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 设置数据为空
                mData.clear();
                setPayValue();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private boolean getIsLimitChargeQuery() {
        // True only when a non-null, non-empty list came in through the intent.
        return lstChargeQuery != null && !lstChargeQuery.isEmpty();
    }

    /**
     * 重置费项查询参数
     */
    private void resetChargeQuery() {
        // Default query: customer id 0, empty name, and a HouseID equal to the precinct id, so
        // setChargeQuery unlocks the customer name and hides the reset icon.
        setChargeQuery(new ChargeQueryE(0,
                "",
                LocalStoreSingleton.getInstance().getPrecinctID(),
                LocalStoreSingleton.getInstance().getPrecinctName()));
    }

    /**
     * 设置费项查询参数
     */
    private void setChargeQuery(final ChargeQueryE chargeQuery) {
        // The UI changes run only after the server deletion succeeds; on failure a toast is shown
        // and the previous query and items stay.
        clearTempData(new Runnable() {
            @Override
            public void run() {
                // 设置数据为空
                mData.clear();
                setPayValue();
                mAdapter.notifyDataSetChanged();

                // 设置户信息
                chargeQueryE = chargeQuery;
                tvHouseName.setText(getHouseNameFormatStr(chargeQuery.HouseName));
                etCustomerName.setText(chargeQuery.CustomerName);

                // True only when the query's HouseID equals the precinct id, as in the default
                // query; a specific house locks the name field and shows the reset icon.
                boolean allowModify = chargeQuery.HouseID == LocalStoreSingleton.getInstance().getPrecinctID();
                etCustomerName.setEnabled(allowModify);
                etCustomerName.setHint(allowModify ? "请选择客户名称" : "");
                ivReset.setVisibility(allowModify ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * 删除服务端临时缴款项
     * @param runnable 成功时执行的命令
     */
    private void clearTempData(final Runnable runnable) {
        showLoadingMessage();
        // Deletion runs on a pool thread because doSyncRequest blocks; the outcome is passed back
        // to the UI thread.
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Only entries with OrderStatus > 0 are sent; a null or empty message means
                // success.
                String tipMessage = deleteFromServer(getTempUnpayListEnable());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog closes 300 ms later, while the success callback or
                        // error toast runs at once.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialogDismiss();
                            }
                        }, 300);

                        if (TextUtils.isEmpty(tipMessage)) {
                            runnable.run();
                        } else {
                            toastShow(tipMessage, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    /**
     * 删除服务端临时缴费对象
     */
    public static String deleteFromServer(List<ChargeQueryUnpayE> lstTempUnpay, final B_Charge payTempBll, final HttpTask httpTask) {
        String errMsg = null;
        // With a null or empty list no request is made and null is returned.
        if (lstTempUnpay != null && !lstTempUnpay.isEmpty()) {
            String ids = "";
            for (ChargeQueryUnpayE t : lstTempUnpay) {
                // Joins each entry's ChargeDetailIDList with commas; entries "11" and "12,13" give
                // "11,12,13".
                ids += (ids.isEmpty() ? "" : ",") + t.ChargeDetailIDList;
            }

            BaseRequestBean requestBean = new BaseRequestBean();
            requestBean.t = payTempBll;

            // The request is assembled by hand, with the charge helper as t and its delete payload
            // as Data.
            requestBean.Data = payTempBll.deleteTempChargeUnpay(ids);
            BaseResponseData responseData = httpTask.doSyncRequest(requestBean);
            if (responseData != null) {
                // Null is returned on success, on logout, or on response code "4000"; otherwise
                // the server's NWErrMsg is returned, or "操作失败" when no response came back.
                if (!responseData.isSuccess() && !responseData.isLogout()) {
                    if ("4000".equals(responseData.NWRespCode)) {
                        // 忽略 4000 响应码
                    } else {
                        errMsg = responseData.NWErrMsg;
                    }
                }
            } else {
                errMsg = "操作失败";
            }
        }
        return errMsg;
    }

    /**
     * Instance overload that supplies this screen's bllOn and mHttpTask.
     */
    public String deleteFromServer(List<ChargeQueryUnpayE> lstTempUnpay) {
        return deleteFromServer(lstTempUnpay, bllOn, mHttpTask);
    }

    /**
     * 提交缴费对象到服务器
     *
     */
    public void doCommit(final List<ChargeQueryTempPayAddE> lstTempPayAdd, final boolean isAddToServer) {
        // With isAddToServer false, no loading dialog is shown and the loop skips every item, so
        // pay receives whatever records the items already hold; the only caller here passes true.
        if (isAddToServer) {
            showLoadingMessage();
        }

        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String errMsg = null;
                for (final ChargeQueryTempPayAddE t : lstTempPayAdd) {
                    if (!isAddToServer) {
                        continue;
                    }

                    // One blocking request per item; a successful Record array is parsed into
                    // unpay entries.
                    BaseRequestBean requestBean = bllOn.AddTempPay(t);

                    List<ChargeQueryUnpayE> lstTempUnpay = null;
                    BaseResponseData responseData = mHttpTask.doSyncRequest(requestBean);
                    if (responseData != null) {
                        if (responseData.isSuccess()) {
                            List list = responseData.Record;
                            if (list != null && !list.isEmpty()) {
                                lstTempUnpay = JSON.parseArray(list.toString(), ChargeQueryUnpayE.class);
                            }
                        } else {
                            errMsg = responseData.NWErrMsg;
                        }
                    }
                    // Stops at the first item that yields no records and sets a default message if
                    // the server gave none; earlier items keep the records they received.
                    if (lstTempUnpay != null) {
                        t.lstTempUnpay = lstTempUnpay;
                    } else {
                        if (TextUtils.isEmpty(errMsg)) {
                            errMsg = "生成临时缴款项为空";
                        }
                        break;
                    }
                }

                final String finalErrorMsg = errMsg;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialogDismiss();
                            }
                        }, 300);

                        if (TextUtils.isEmpty(finalErrorMsg)) {
                            // Pays with the records of all items, flattened in list order.
                            payUtils.pay(btnPay, getTempUnpayList());
                        } else {
                            toastShow(finalErrorMsg, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    private List<ChargeQueryUnpayE> getTempUnpayList() {
        // Concatenates each item's records in list order; items without records add nothing, and
        // the result is never null.
        List<ChargeQueryUnpayE> lstTempUnpay = new ArrayList<>();
        for (ChargeQueryTempPayAddE t : mData) {
            if (t.lstTempUnpay != null) {
                lstTempUnpay.addAll(t.lstTempUnpay);
            }
        }
        return lstTempUnpay;
    }

    private List<ChargeQueryUnpayE> getTempUnpayListEnable() {
        List<ChargeQueryUnpayE> lstTempUnpay = new ArrayList<>();
        // The field is filled from the current items only while it is null; later calls reuse it
        // as it is.
        if (this.lstTempUnpay == null) {
            this.lstTempUnpay = getTempUnpayList();
        }
        for (ChargeQueryUnpayE t : this.lstTempUnpay) {
            // Entries with OrderStatus 0, such as those zeroed in onActivityResult, are left out
            // and so are not deleted.
            if (t.OrderStatus > 0) {
                lstTempUnpay.add(t);
            }
        }
        return lstTempUnpay;
    }

    /**
     * 设置总计价格
     */
    private void setPayValue() {
        double payValue = 0; // 缴款总金额
        for (ChargeQueryTempPayAddE t : mData) {
            // Balances 120.5 and 79.5 give 200.0, shown as "¥" plus Utils.getRound(200.0, 2); an
            // empty list totals 0.
            payValue += t.Balance;
        }
        tvPayValue.setText("¥" + Utils.getRound(payValue, 2));

        // The pay button is enabled, with the main background, only when the total is above zero;
        // otherwise it shows the gray background.
        btnPay.setEnabled(payValue > 0);
        btnPay.setBackgroundResource(payValue > 0 ?
                R.drawable.matter_owner_pay_button_main_bg : R.drawable.matter_owner_pay_button_gray_bg);

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Finishing waits for the server deletion; if the deletion fails a toast is shown and the
        // screen stays open.
        clearTempData(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);

        // Forwards each HTTP response to payUtils after the base handling.
        payUtils.onHttpSuccess(responseData, appCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // payUtils sees every result first, whatever branch below matches.
        payUtils.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GOTO_SEARCH) {
            if (resultCode == RESULT_OK) {
                long customerId = data.getLongExtra("CustomerID", 0);
                String customerName = data.getStringExtra("CustomerName");
                long houseId = data.getLongExtra("HouseID", 0);
                String houseName = data.getStringExtra("HouseName");
                // Missing id extras default to 0, and setChargeQuery then clears the list for the
                // new house.
                chargeQueryE = new ChargeQueryE(customerId, customerName, houseId, houseName);
                setChargeQuery(chargeQueryE);
            }
        } else if (requestCode == GOTO_ADD_PRE) {
            if (resultCode == RESULT_OK) {
                ChargeQueryTempPayAddE curChargeQueryTempPayAddE = (ChargeQueryTempPayAddE) data.getSerializableExtra("ChargeQueryTempPayAddE");
                mData.add(curChargeQueryTempPayAddE);
                setPayValue();
            }
        } else if (requestCode == GOTO_EDIT_PRE) {
            if (resultCode == RESULT_OK) {
                ChargeQueryTempPayAddE curChargeQueryTempPayAddE = (ChargeQueryTempPayAddE) data.getSerializableExtra("ChargeQueryTempPayAddE");
                // An OK result without an item means the edited row is removed; otherwise it is
                // replaced at editPosition.
                if (curChargeQueryTempPayAddE == null) {
                    mData.remove(editPosition);
                } else {
                    mData.set(editPosition, curChargeQueryTempPayAddE);
                }
                setPayValue();
            }
        } else if (requestCode == 75) {
            // 屏蔽原临时缴款项
            lstTempUnpay = getTempUnpayList();
            // This branch runs regardless of resultCode and zeroes the status of every current
            // record, so getTempUnpayListEnable excludes them later.
            for (ChargeQueryUnpayE t : lstTempUnpay) {
                t.OrderStatus = 0;
            }
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_house_name: // 上层户列表
                // Limited mode shows a single-choice dialog of the allowed houses; otherwise the
                // house tree search opens.
                if (getIsLimitChargeQuery()) {
                    int n = lstChargeQuery.size();
                    if (n > 0) {
                        String[] array = new String[n];
                        int houseIdIndex = -1;
                        for (int i = 0; i < n; i++) {
                            array[i] = lstChargeQuery.get(i).HouseName;
                            // The index of the last entry matching the current HouseID is kept,
                            // and it stays -1 when none match, so nothing is preselected.
                            houseIdIndex = chargeQueryE != null && chargeQueryE.HouseID == lstChargeQuery.get(i).HouseID ? i : houseIdIndex;
                        }

                        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                        dialog.setTitle("请选择");
                        dialog.setSingleChoiceItems(array, houseIdIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // The chosen house goes through setChargeQuery, which deletes
                                // server items before switching.
                                setChargeQuery(lstChargeQuery.get(which));
                            }
                        });

                        dialog.setNegativeButton("取消", null);
                        dialog.show();
                    }
                } else {
                    Intent intent = new Intent(this, ChargeSearchByHouseTreeActivity.class);
                    startActivityForResult(intent, GOTO_SEARCH);
                }
                break;
            case R.id.iv_reset: // 重置为默认查询条件
                // The reset icon is visible only while a specific house is selected.
                resetChargeQuery();
                break;
            case R.id.btnPay: // 提交到服务器
                // Server items are deleted first; only then is the trimmed customer name stamped
                // on every item and the list committed.
                clearTempData(new Runnable() {
                    @Override
                    public void run() {
                        for (ChargeQueryTempPayAddE t : mData) {
                            t.CustomerName = etCustomerName.getText().toString().trim();
                        }
                        doCommit(mData, true); // 是否实际请求数据
                    }
                });
                break;
        }
    }

    /**
     * 设置监听事件
     *
     * @param listener
     */
    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }
}
