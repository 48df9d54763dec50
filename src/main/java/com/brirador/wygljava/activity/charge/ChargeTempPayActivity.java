/*
 * Runs the temporary-payment screen: the user picks a house and customer, builds one or more
 * charge entries, and pays for the unpaid orders those entries carry. `initData` picks the
 * starting query, either the first house passed in the intent or a precinct-level query, and then
 * `setChargeQuery` updates it. Each change of query goes through `clearTempData`, which first
 * deletes pending orders on the server on a worker thread and only then updates the UI and resets
 * the entries. Entries arrive from the embedded fragment and from the add/edit screens via
 * `onActivityResult`. `setPayValue` totals their `Balance`, and the pay button commits through the
 * fragment, whose `OnAddTempPayToServer` callback hands the collected orders to `ChargePayUtils`.
 */
package com.brirador.wygljava.activity.charge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargeTempPayAdapter;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryTempPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.fragment.charge.ChargeTempAddFragment;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class ChargeTempPayActivity extends ChargeBaseActivity {
    //缴费计算器Fragment
    private ChargeTempAddFragment chargeTempAddFragment;
    private FullSizeListView lsvTempPay;
    /**
     * The adapter is built over `lstTempPay` itself, so every change to that list must be followed
     * by `notifyDataSetChanged`, which `addOneTempPay` does.
     */
    private ChargeTempPayAdapter adpTempPay;
    private EditText edtCustomerName;


    private Button btnPay;
    //清空按钮
    private ImageView imvReset;


    /**
     * Houses passed in through the "ChargeQueryList" extra. When non-empty, house selection is
     * limited to this list instead of the house tree search.
     */
    private List<ChargeQueryE> lstChargeQuery;
    /**
     * Current customer and house. It is assigned only inside a `clearTempData` callback, so it
     * stays null until the first server cleanup finishes.
     */
    private ChargeQueryE chargeQuery;
    /**
     * Entries being paid. With one entry the fragment edits it directly; with two or more the list
     * is shown instead.
     */
    private List<ChargeQueryTempPayAddE> lstTempPay;
    /**
     * Cache of unpaid orders, filled lazily by `getTempUnpayListEnable` or on return from request
     * code 75. Once set, it is reused and not rebuilt from `lstTempPay`.
     */
    private List<ChargeQueryUnpayE> lstTempUnpay;

    /**
     * Request codes for `startActivityForResult`, dispatched in `onActivityResult` alongside the
     * literal code 75.
     */
    private final int GOTO_SEARCH = 1;
    private final int ADD_NEW_TEMP_CHARGE = 2;
    private final int EDIT_TEMP_CHARGE = 3;
    private final int SELECT_CUSTOMER = 4;
    /**
     * Index of the entry opened for editing, -1 until a list item is tapped. The
     * `EDIT_TEMP_CHARGE` result replaces or removes the entry at this index.
     */
    private int editPosition = -1;

    private ChargePayUtils payUtils;
    @Override
    protected int getContentView() {
        return R.layout.a_charge_temp_pay;
    }

    private HomeTitleBar titleBar;
    private ScrollView scrollView;
    private TextView txvHouseName;
    private LinearLayout lnlTempPayList;
    private LinearLayout lnlAdd;
    private TextView txvPayValue;
    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setCenterTitle("临时缴款");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setRightBtnBCText("缴款记录");
        titleBar.setRightBtnVisibleBC(View.VISIBLE);

        scrollView = findViewById(R.id.scrollView);

        txvHouseName = findViewById(R.id.txvHouseName);
        edtCustomerName = findViewById(R.id.edtCustomerName);
        imvReset = findViewById(R.id.imvReset);

        chargeTempAddFragment = (ChargeTempAddFragment)getSupportFragmentManager()
                .findFragmentById(R.id.chargeTempAddFragment);
        lnlTempPayList = findViewById(R.id.lnlTempPayList);
        lsvTempPay = findViewById(R.id.lsvTempPay);
        lstTempPay = new ArrayList<>();
        adpTempPay = new ChargeTempPayAdapter(this, lstTempPay);
        lsvTempPay.setAdapter(adpTempPay);

        lnlAdd = findViewById(R.id.lnlAdd);
        txvPayValue = findViewById(R.id.txvPayValue);
        btnPay = findViewById(R.id.btnPay);



        // 该安装包下客户名称不可直接输入，点击后选择客户
        if (GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)){
            // Turning off both focus modes keeps the keyboard from opening, so a tap reaches the
            // click listener that opens customer search.
            edtCustomerName.setFocusable(false);
            edtCustomerName.setFocusableInTouchMode(false);
            edtCustomerName.setBackgroundResource(R.drawable.all_click_selector);
            edtCustomerName.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The chosen customer comes back under `SELECT_CUSTOMER` and updates only the
                    // customer fields.
                    Intent intent = new Intent(mActivity, ChargeSearchCustomerActivity.class);
                    startActivityForResult(intent, SELECT_CUSTOMER);
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Sharing `mHttpTask` lets payment requests report back through this activity's
        // `onHttpSuccess`, which forwards them to `payUtils`.
        payUtils = new ChargePayUtils(this, mHttpTask);

        //初始化房屋信息数据
        lstChargeQuery = (List<ChargeQueryE>)getIntent().getSerializableExtra("ChargeQueryList");
        //房屋列表
        if(getIsLimitChargeQuery()) {
            this.setChargeQuery(lstChargeQuery.get(0));
        }
        else{
            this.resetChargeQuery();
        }
    }

    @Override
    protected void initListener() {
        titleBar.setCommonTopbarLeftBtnListenerFH(new HomeTitleBar.CommonTopbarLeftBtnListenerFH() {
            @Override
            public void onAction() {
                onBackPressed();
            }
        });
        titleBar.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
            @Override
            public void onAction() {
                // Opens the record list filtered by the current query's customer and house IDs and
                // names.
                Intent intent = new Intent(mActivity, ChargeQueryListActivity.class);
                intent.putExtra("ChargeQueryListType", 2);
                intent.putExtra("CustomerID", chargeQuery.CustomerID);
                intent.putExtra("CustomerName", chargeQuery.CustomerName);
                intent.putExtra("HouseID", chargeQuery.HouseID);
                intent.putExtra("HouseName", chargeQuery.HouseName);
                intent.putExtra("TitleName", "临时缴款记录");
                intent.putExtra("IsTemp", 1);
                intent.putExtra("DateMode", 1);
                startActivity(intent);
            }
        });

        txvHouseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In limited mode a single-choice dialog lists the passed house names and
                // pre-checks the one whose `HouseID` matches the current query. For example, with
                // three houses and the current one second, `iCheckedItem` is 1; with no match it
                // stays -1 and nothing is checked.
                if (ChargeTempPayActivity.this.getIsLimitChargeQuery()) {
                    int size = ChargeTempPayActivity.this.lstChargeQuery.size();
                    if(size > 0) {
                        String[] items = new String[size];
                        int iCheckedItem = -1;
                        for (int i = 0; i < size; i++) {
                            items[i] = ChargeTempPayActivity.this.lstChargeQuery.get(i).HouseName;
                            if (ChargeTempPayActivity.this.chargeQuery != null && ChargeTempPayActivity.this.chargeQuery.HouseID == ChargeTempPayActivity.this.lstChargeQuery.get(i).HouseID) {
                                iCheckedItem = i;
                            }
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChargeTempPayActivity.this);
                        builder.setTitle("请选择");
                        builder.setSingleChoiceItems(items, iCheckedItem, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Picking a house goes through `setChargeQuery`, so pending server
                                // orders are deleted before the switch.
                                ChargeTempPayActivity.this.setChargeQuery(ChargeTempPayActivity.this.lstChargeQuery.get(which));
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    }
                }
                else {
                    Intent intent = new Intent(ChargeTempPayActivity.this, ChargeSearchByHouseTreeActivity.class);
                    // Outside limited mode the house comes from the tree search and returns under
                    // `GOTO_SEARCH`.
                    startActivityForResult(intent, GOTO_SEARCH);
                }
            }
        });
        imvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the precinct-level query, which also deletes pending orders and
                // rebuilds the entry list.
                resetChargeQuery();
            }
        });

        //点击列表项编辑
        lsvTempPay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //编辑状态下的点击
                editPosition = position;
                // The tapped entry goes to the edit screen together with the current query wrapped
                // in a list.
                ChargeTempEditActivity.startForResult(ChargeTempPayActivity.this, EDIT_TEMP_CHARGE, getChargeQuery(), lstTempPay.get(position), false);
            }
        });

        //追加
        lnlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment validates its current entry, where an empty message means valid. A
                // non-empty message is toasted and the add screen is not opened.
                String result = chargeTempAddFragment.checkInputData(chargeTempAddFragment.getTempPay());
                if (TextUtils.isEmpty(result)) {
                    ChargeTempAddActivity.startForResult(ChargeTempPayActivity.this, ADD_NEW_TEMP_CHARGE, getChargeQuery(), false);
                }
                else {
                    toastShow(result, Toast.LENGTH_SHORT);
                }
            }
        });
        chargeTempAddFragment.setOnActionListener(new ChargeTempAddFragment.OnActionListener() {
            @Override
            public void OnBalanceChanged(double dValue) {
                // Stores the new balance on the fragment's current entry and recomputes the total
                // shown on the pay button.
                chargeTempAddFragment.getTempPay().Balance = dValue;
                setPayValue();
            }
            @Override
            public void OnAddTempPayToServer(List<ChargeQueryTempPayAddE> lstTempPayAddNULL) {
                // The list argument is ignored; the unpaid orders gathered from every entry are
                // paid instead, with `btnPay` passed along.
                payUtils.pay(btnPay, getTempUnpayList());
            }
        });

        btnPay.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Paying first deletes previously generated unpaid orders. Only if that returns no
                // error does each entry get the trimmed customer name before all entries are
                // committed through the fragment.
                clearTempData(new Runnable() {
                    @Override
                    public void run() {
                        for (ChargeQueryTempPayAddE tempPayAdd: ChargeTempPayActivity.this.lstTempPay) {
                            tempPayAdd.CustomerName = edtCustomerName.getText().toString().trim();
                        }
                        chargeTempAddFragment.doCommit(lstTempPay, true);
                    }
                });
            }
        });

        payUtils.setOnResultListener(new ChargePayUtils.OnResultListener() {
            @Override
            public void onPaySuccess() {
                // A successful payment returns `RESULT_OK` to the caller and closes the screen.
                // The other callbacks take no action here.
                setResult(RESULT_OK);
                finish();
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

            @Override
            public void onPrintBillSuccess(ChargePayOrderBillE bill) {
            }
        });
    }

    @Override
    public void onHttpSuccess(BaseResponseData baseResponseData, String functionName) {
        super.onHttpSuccess(baseResponseData, functionName);
        // Forwards every response so `payUtils` can react to its own requests by function name.
        payUtils.onHttpSuccess(baseResponseData, functionName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // `payUtils` sees every result first, including codes also handled below.
        payUtils.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GOTO_SEARCH) {
            if (resultCode == RESULT_OK) {
                // Missing extras default to ID 0. The rebuilt query goes through `setChargeQuery`,
                // which clears pending orders and resets the entries.
                long lCustomerID = data.getLongExtra("CustomerID", 0);
                String strCustomerName = data.getStringExtra("CustomerName");
                long lHouseID = data.getLongExtra("HouseID", 0);
                String strHouseName = data.getStringExtra("HouseName");
                setChargeQuery(new ChargeQueryE(lCustomerID, strCustomerName, lHouseID, strHouseName));
            }
            return;
        } else if (requestCode == ADD_NEW_TEMP_CHARGE) {
            if (resultCode == RESULT_OK) {
                ChargeQueryTempPayAddE chargeQueryTempPayAdd = (ChargeQueryTempPayAddE) data.getSerializableExtra("ChargeQueryTempPayAdd");
                // Passing true makes the fragment reload from the first entry once the deferred
                // add runs.
                addOneTempPay(chargeQueryTempPayAdd, true);
                setPayValue();
            }
            return;
        } else if (requestCode == EDIT_TEMP_CHARGE) {
            if (resultCode == RESULT_OK) {
                ChargeQueryTempPayAddE chargeQueryTempPayAdd = (ChargeQueryTempPayAddE) data.getSerializableExtra("ChargeQueryTempPayAdd");
                //更新，删除数据
                if (chargeQueryTempPayAdd == null) {
                    // A null extra means the entry was deleted on the edit screen.
                    lstTempPay.remove(editPosition);
                } else {
                    lstTempPay.set(editPosition, chargeQueryTempPayAdd);
                }
                // Adds nothing but runs the deferred refresh: the fragment reloads from the first
                // entry, and the adapter, total and visibility are updated.
                addOneTempPay(null, true);
                setPayValue();
            }
            return;
        } else if (requestCode == 75) {
            //支付页面返回后，重置所有订单状态
            lstTempUnpay = getTempUnpayList();
            for(ChargeQueryUnpayE unpay : lstTempUnpay){
                // Each status is set to 0 on the cached list, so `getTempUnpayListEnable`, which
                // keeps only `OrderStatus > 0`, leaves these orders out of later deletions.
                unpay.OrderStatus = 0;
            }
        } else if (requestCode == SELECT_CUSTOMER) {
            if (resultCode == RESULT_OK) {
                long lCustomerID = data.getLongExtra("CustomerID", 0);
                String strCustomerName = data.getStringExtra("CustomerName");
                // Only the customer changes: the house is kept, the entry list is not reset, and
                // each entry's `CustomerID` is overwritten.
                chargeQuery.CustomerID = lCustomerID;
                chargeQuery.CustomerName = strCustomerName;
                edtCustomerName.setText(strCustomerName);
                for(ChargeQueryTempPayAddE tempPayAdd: lstTempPay){
                    tempPayAdd.CustomerID = lCustomerID;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back waits for server cleanup. If deletion returns an error message, it is toasted and
        // the activity stays open.
        clearTempData(new Runnable() {
            @Override
            public void run() {
                ChargeTempPayActivity.this.finish();
            }
        });
    }

    /***
     * 清除所有临时生成但未提交的支付单
     */
    private void clearTempData(final Runnable runnable) {
        // Deletion runs on the pool thread and returns a message, where empty means success. The
        // UI work returns to the main thread, where the loading dialog closes 300 ms later and
        // `runnable` runs only on success. Callers must not expect any state change to have
        // happened when this method returns.
        showLoadingMessage();
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String result = chargeTempAddFragment.deleteFromServer(getTempUnpayListEnable());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialogDismiss();
                            }
                        }, 300);
                        if(TextUtils.isEmpty(result)) {
                            runnable.run();
                        }else{
                            toastShow(result, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    private boolean getIsLimitChargeQuery() {
        // Limited only when the intent supplied a non-null, non-empty house list.
        return lstChargeQuery != null && !lstChargeQuery.isEmpty();
    }
    private void resetChargeQuery(){
        // Uses the precinct as the house with customer 0. `setChargeQuery` recognises this case by
        // comparing `HouseID` with the precinct ID.
        setChargeQuery(new ChargeQueryE(0, "", LocalStoreSingleton.getInstance().getPrecinctID(), LocalStoreSingleton.getInstance().getPrecinctName()));
    }

    private void setChargeQuery(final ChargeQueryE chargeQuery){
        clearTempData(new Runnable() {
            @Override
            public void run() {
                ChargeTempPayActivity.this.chargeQuery = chargeQuery;
                txvHouseName.setText(getHouseNameFormatStr(chargeQuery.HouseName));
                edtCustomerName.setText(chargeQuery.CustomerName);
                // At precinct level the customer name is editable and the reset icon is hidden.
                // For a specific house the name is fixed, and the reset icon leads back to the
                // precinct.
                boolean isPrecinct = (chargeQuery.HouseID == LocalStoreSingleton.getInstance().getPrecinctID());
                edtCustomerName.setEnabled(isPrecinct);
                edtCustomerName.setHint(isPrecinct ? "请输入客户名称" : "");
                imvReset.setVisibility(isPrecinct ? View.GONE : View.VISIBLE);
                resetTempPayList();
            }
        });
    }
    private List<ChargeQueryE> getChargeQuery(){
        // A new one-element list is built on each call, so callers may keep or modify it without
        // affecting `chargeQuery`.
        List<ChargeQueryE> list = new ArrayList<ChargeQueryE>();
        list.add(chargeQuery);
        return list;
    }

    private void resetTempPayList(){
        // Empties the entries and gives the fragment the query with no entry. The fragment's fresh
        // entry is then added as the first item without calling `setData` again.
        lstTempPay.clear();
        chargeTempAddFragment.setData(getChargeQuery(), null);
        addOneTempPay(chargeTempAddFragment.getTempPay(), false);
    }
    private void addOneTempPay(final ChargeQueryTempPayAddE chargeQueryTempPayAdd, final boolean isFragmentSetData){
        // Work is deferred 300 ms on `mHandler`, so the add and refresh happen after the caller
        // returns. For example, `setPayValue` called right after in `onActivityResult` still sees
        // the old list, and this deferred call corrects the total.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chargeQueryTempPayAdd != null) {
                    lstTempPay.add(chargeQueryTempPayAdd);
                }
                if (isFragmentSetData) {
                    chargeTempAddFragment.setData(getChargeQuery(), lstTempPay.get(0));
                }
                adpTempPay.notifyDataSetChanged();
                setPayValue();
                // Scrolls to the bottom only when an entry was actually added and the list is
                // visible.
                boolean showList = lstTempPay.size() > 1;
                chargeTempAddFragment.getView().setVisibility(showList ? View.GONE : View.VISIBLE);
                lnlTempPayList.setVisibility(showList ? View.VISIBLE : View.GONE);
                if (chargeQueryTempPayAdd != null && showList) {
                    //滚动到底部
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            }
        }, 300);
    }
    /**
     * Flattens every entry's `lstTempUnpay`, skipping nulls, into a new list.
     */
    private List<ChargeQueryUnpayE> getTempUnpayList(){
        List<ChargeQueryUnpayE> list = new ArrayList<>();
        for (ChargeQueryTempPayAddE chargeQueryTempPayAdd: lstTempPay) {
            if (chargeQueryTempPayAdd.lstTempUnpay != null) {
                list.addAll(chargeQueryTempPayAdd.lstTempUnpay);
            }
        }
        return list;
    }
    private List<ChargeQueryUnpayE> getTempUnpayListEnable() {
        // Returns only the orders with `OrderStatus > 0`, taken from the cached list once it
        // exists.
        List<ChargeQueryUnpayE> list = new ArrayList<>();
        if (lstTempUnpay == null) {
            lstTempUnpay = this.getTempUnpayList();
        }
        for (ChargeQueryUnpayE unpay: lstTempUnpay) {
            if (unpay.OrderStatus > 0) {
                list.add(unpay);
            }
        }
        return list;
    }

    private void setPayValue(){
        // Sums `Balance` over all entries, for example 12.5 + 7.5 gives 20.0, shown with
        // `Utils.getRound` at 2 places. The pay button is enabled and styled active only when the
        // total is above 0; zero or negative disables it.
        double totalValue = 0;
        for (ChargeQueryTempPayAddE tempPayAdd: lstTempPay) {
            totalValue += tempPayAdd.Balance;
        }
        txvPayValue.setText("¥" + Utils.getRound(totalValue, 2));
        btnPay.setEnabled(totalValue > 0);
        btnPay.setBackgroundResource((totalValue > 0) ? R.drawable.matter_owner_pay_button_main_bg : R.drawable.matter_owner_pay_button_gray_bg);
    }

}
