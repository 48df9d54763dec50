/*
 * Collects one or more deposit payments for a chosen house and customer, then pays them. The
 * current selection lives in chargeQuery, and lstDepositAdd holds the entries, shared with the
 * list adapter. With one entry or none, the embedded fragment edits the first entry inline; with
 * more than one, the list is shown instead. Paying clears the server temp data, stamps the
 * customer on every entry, and commits through the fragment, whose OnAddDepositPayToServer
 * callback hands all entries to payUtils. Changing the house and leaving the screen both go
 * through clearTempData, which deletes the server temp deposit first and continues only when that
 * succeeds.
 */
package com.brirador.wygljava.activity.charge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargeDepositPayAdapter;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDepositPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.fragment.charge.ChargeDepositAddFragment;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class ChargeDepositPayActivity extends ChargeBaseActivity {

    /**
     * These request codes pick the branch in onActivityResult; every result is also forwarded to
     * payUtils before that check.
     */
    private final int GOTO_SEARCH = 1;
    private final int ADD_NEW_DEPOSIT_CHARGE = 2;
    private final int EDIT_DEPOSIT_CHARGE = 3;
    private final int SELECT_CUSTOMER = 4;

    private HomeTitleBar titleBar;
    private ScrollView scrollView;
    private TextView txvHouseName;
    private TextView txvCustomerName;
    private ImageView imvReset;

    private ChargeDepositAddFragment chargeDepositAddFragment;
    private LinearLayout lnlDepositPayList;
    private FullSizeListView lsvDepositPay;
    private ChargeDepositPayAdapter adpDepositPay;
    private LinearLayout lnlAdd;
    private TextView txvPayValue;
    private Button btnPay;

    private List<ChargeQueryE> lstChargeQuery;
    private ChargeQueryE chargeQuery;
    private List<ChargeQueryDepositPayAddE> lstDepositAdd;

    /**
     * This is the list index of the entry opened for editing. It is set on item click and used
     * when EDIT_DEPOSIT_CHARGE returns, and it stays -1 until an item is tapped.
     */
    private int editPosition = -1;
    private ChargePayUtils payUtils;

    @Override
    protected int getContentView() {
        return R.layout.a_charge_deposit_pay;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setCenterTitle("收押金");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setRightBtnBCText("已收押金");
        titleBar.setRightBtnVisibleBC(View.VISIBLE);

        scrollView = findViewById(R.id.scrollView);
        txvHouseName = findViewById(R.id.txvHouseName);
        txvCustomerName = findViewById(R.id.txvCustomerName);
        imvReset = findViewById(R.id.imvReset);

        chargeDepositAddFragment = (ChargeDepositAddFragment) getSupportFragmentManager().findFragmentById(R.id.chargeDepositAddFragment);

        lnlDepositPayList = findViewById(R.id.lnlDepositPayList);
        lsvDepositPay = findViewById(R.id.lsvDepositPay);
        lstDepositAdd = new ArrayList<>();
        adpDepositPay = new ChargeDepositPayAdapter(this, lstDepositAdd);
        lsvDepositPay.setAdapter(adpDepositPay);
        lnlAdd = findViewById(R.id.lnlAdd);
        txvPayValue = findViewById(R.id.txvPayValue);
        btnPay = findViewById(R.id.btnPay);
    }

    @Override
    protected void initData() {
        payUtils = new ChargePayUtils(this, mHttpTask);

        // A non-empty "ChargeQueryList" limits the screen to those houses and selects the first
        // one; otherwise the precinct default is used. Either way setChargeQuery is asynchronous,
        // so chargeQuery stays null until the temp deletion returns successfully.
        lstChargeQuery = (List<ChargeQueryE>) getIntent().getSerializableExtra("ChargeQueryList");
        if (getIsLimitChargeQuery()) {
            setChargeQuery(lstChargeQuery.get(0));
        } else {
            resetChargeQuery();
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
                // Opens the received-deposit list for the current chargeQuery, which may still be
                // null before the first setChargeQuery completes.
                Intent intent = new Intent(mActivity, ChargeQueryListDepositActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ChargeQuery", chargeQuery);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        txvHouseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In limited mode a single-choice dialog lists the given houses and preselects the
                // one whose HouseID matches the current query. For example, with three houses
                // where the second matches, selectedIndex is 1; with no match it stays -1 and
                // nothing is preselected.
                if (getIsLimitChargeQuery()) {
                    int len = lstChargeQuery.size();
                    if (len > 0) {
                        String[] strArray = new String[len];
                        int selectedIndex = -1;
                        for (int i = 0; i < len; i++) {
                            strArray[i] = lstChargeQuery.get(i).HouseName;
                            if (chargeQuery != null && chargeQuery.HouseID == lstChargeQuery.get(i).HouseID) {
                                selectedIndex = i;
                            }
                        }
                        AlertDialog.Builder choiceDialog = new AlertDialog.Builder(ChargeDepositPayActivity.this);
                        choiceDialog.setTitle("请选择");
                        choiceDialog.setSingleChoiceItems(strArray, selectedIndex,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        setChargeQuery(lstChargeQuery.get(which));
                                    }
                                }
                        );
                        choiceDialog.setNegativeButton("取消", null);
                        choiceDialog.show();
                    }
                } else {
                    // Without a limit list the house tree search is opened, and its result arrives
                    // under GOTO_SEARCH.
                    Intent intent = new Intent(ChargeDepositPayActivity.this, ChargeSearchByHouseTreeActivity.class);
                    startActivityForResult(intent, GOTO_SEARCH);
                }
            }
        });
        txvCustomerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Which customer search screen opens depends on the package check; both return
                // their result under SELECT_CUSTOMER.
                if (GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)) {
                    intent = new Intent(mActivity, ChargeSearchCustomerActivity.class);
                } else {
                    intent = new Intent(mActivity, ChargeSearchByKeywordActivity.class);
                }
                startActivityForResult(intent, SELECT_CUSTOMER);
            }
        });
        imvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetChargeQuery();
            }
        });
        lsvDepositPay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editPosition = position;
                // The edit screen receives a one-element list holding the current query.
                // editPosition is recorded so that the result replaces or removes the same index.
                ChargeDepositEditActivity.startForResult(ChargeDepositPayActivity.this, EDIT_DEPOSIT_CHARGE, getChargeQuery(), lstDepositAdd.get(position));
            }
        });
        lnlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's current entry must pass validation before another entry can be
                // added; otherwise the error text is toasted and nothing opens.
                String errorInfo = chargeDepositAddFragment.checkInputData(chargeDepositAddFragment.getDepositPay());
                if (TextUtils.isEmpty(errorInfo)) {
                    ChargeDepositAddActivity.startForResult(ChargeDepositPayActivity.this, ADD_NEW_DEPOSIT_CHARGE, getChargeQuery());
                } else {
                    toastShow(errorInfo, 0);
                }
            }
        });
        chargeDepositAddFragment.setOnActionListener(new ChargeDepositAddFragment.OnActionListener() {
            @Override
            public void OnAddDepositPayToServer(List<ChargeQueryDepositPayAddE> lstDepositPay) {
                // The list passed to the callback is ignored; every entry in lstDepositAdd,
                // converted by getUnpayList, is paid, and btnPay is handed to payUtils.
                payUtils.pay(btnPay, getUnpayList());
            }

            @Override
            public void OnBalanceChanged(double pBalance) {
                // Any balance edit in the fragment recomputes the total and the pay button state.
                setPayValue();
            }
        });
        btnPay.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The customer is written onto the entries only after the temp data is deleted. If
                // deletion fails, the toast shows and no commit happens.
                clearTempData(new Runnable() {
                    @Override
                    public void run() {
                        // 提交前将当前客户写入每笔押金
                        for (ChargeQueryDepositPayAddE depositPay : lstDepositAdd) {
                            depositPay.CustomerID = chargeQuery.CustomerID;
                            depositPay.CustomerName = chargeQuery.CustomerName;
                        }
                        chargeDepositAddFragment.doCommit(lstDepositAdd, true);
                    }
                });
            }
        });
        payUtils.setOnResultListener(new ChargePayUtils.OnResultListener() {

            @Override
            public void onPaySuccess() {
                // Only a successful payment closes the screen with RESULT_OK; the other pay
                // callbacks do nothing here.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onPrintBillSuccess(ChargePayOrderBillE payOrderBill) {
            }

            @Override
            public void onOrderCancelSuccess() {
            }

            @Override
            public void onActionCanceled(String outTradeNo) {
            }

            @Override
            public void onOrderRefundsSuccess() {
            }

        });
    }

    @Override
    public void onHttpSuccess(BaseResponseData brd, String pAPITag) {
        super.onHttpSuccess(brd, pAPITag);
        // HTTP successes are forwarded so payUtils can handle the responses to its own requests.
        payUtils.onHttpSuccess(brd, pAPITag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        payUtils.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GOTO_SEARCH) {
            if (resultCode == RESULT_OK) {
                // Missing extras default to 0 for the IDs. The new query built from them goes
                // through setChargeQuery, which clears the entries and starts a fresh list.
                long CustomerID = data.getLongExtra("CustomerID", 0);
                String CustomerName = data.getStringExtra("CustomerName");

                long HouseID = data.getLongExtra("HouseID", 0);
                String HouseName = data.getStringExtra("HouseName");

                setChargeQuery(new ChargeQueryE(CustomerID, CustomerName, HouseID, HouseName));
            }
        } else if (requestCode == ADD_NEW_DEPOSIT_CHARGE) {
            if (resultCode == RESULT_OK) {
                ChargeQueryDepositPayAddE depositPayAddE = (ChargeQueryDepositPayAddE) data.getSerializableExtra("DepositAddE");
                // The new entry is appended, and the total is recomputed from every entry.
                addOneDepositPay(depositPayAddE);
                setPayValue();
            }
        } else if (requestCode == EDIT_DEPOSIT_CHARGE) {
            if (resultCode == RESULT_OK) {
                ChargeQueryDepositPayAddE depositPayAddE = (ChargeQueryDepositPayAddE) data.getSerializableExtra("DepositAddE");
                if (depositPayAddE == null) {
                    // 如果服务器删除成功，直接在列表中删掉
                    lstDepositAdd.remove(editPosition);
                } else {
                    // 否则用编辑后的押金替换列表中的项
                    lstDepositAdd.set(editPosition, depositPayAddE);
                }
                // Passing null adds nothing but rebinds the fragment to the new first entry and
                // refreshes the adapter and visibility. For example, deleting one of two entries
                // leaves one, so the list hides and the fragment reappears with it.
                addOneDepositPay(null);
                setPayValue();
            }
        } else if (requestCode == SELECT_CUSTOMER) {
            if (resultCode == RESULT_OK) {
                long CustomerID = data.getLongExtra("CustomerID", 0);
                String CustomerName = data.getStringExtra("CustomerName");
                // chargeQuery is changed in place and the new customer is copied to every existing
                // entry, so later lists from getChargeQuery and later payments carry it.
                chargeQuery.CustomerID = CustomerID;
                chargeQuery.CustomerName = CustomerName;
                txvCustomerName.setText(CustomerName);
                for (ChargeQueryDepositPayAddE depositPay : lstDepositAdd) {
                    depositPay.CustomerID = CustomerID;
                    depositPay.CustomerName = CustomerName;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only after the temp deposit is deleted; on failure the error is
        // toasted and the screen stays open.
        clearTempData(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * The runnable runs on the UI thread and only when the deletion returns an empty or null
     * string. The loading dialog is dismissed 300 ms later through mHandler, whatever the result.
     */
    private void clearTempData(final Runnable runnable) {
        showLoadingMessage();
        // 先删除服务器上的临时押金数据，成功后再执行 runnable
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String result = chargeDepositAddFragment.deleteFromServer();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialogDismiss();
                            }
                        }, 300);
                        if (TextUtils.isEmpty(result)) {
                            runnable.run();
                        } else {
                            toastShow(result, 0);
                        }
                    }
                });
            }
        });
    }

    /**
     * True when the caller supplied a non-empty house list, which limits house selection to that
     * list.
     */
    private boolean getIsLimitChargeQuery() {
        return lstChargeQuery != null && !lstChargeQuery.isEmpty();
    }

    private void resetChargeQuery() {
        // The default query has customer ID 0, an empty name, and the precinct ID and name as its
        // house.
        setChargeQuery(new ChargeQueryE(0, "", LocalStoreSingleton.getInstance().getPrecinctID(), LocalStoreSingleton.getInstance().getPrecinctName()));
    }

    private void setChargeQuery(final ChargeQueryE pChargeQuery) {
        clearTempData(new Runnable() {
            @Override
            public void run() {
                chargeQuery = pChargeQuery;
                txvHouseName.setText(getHouseNameFormatStr(pChargeQuery.HouseName));
                txvCustomerName.setText(pChargeQuery.CustomerName);

                // The house counts as own precinct when its HouseID equals the precinct ID, as
                // after a reset. The customer can then be picked and the reset icon is hidden; for
                // any other house the customer is locked and reset is shown.
                boolean isOwnPrecinct = pChargeQuery.HouseID == LocalStoreSingleton.getInstance().getPrecinctID();
                txvCustomerName.setEnabled(isOwnPrecinct);
                txvCustomerName.setHint(isOwnPrecinct ? "请选择客户名称" : "");
                imvReset.setVisibility(isOwnPrecinct ? View.GONE : View.VISIBLE);
                resetDepositPayList();
            }
        });
    }

    /**
     * A new one-element list wrapping the current chargeQuery is built on each call; it holds null
     * if no query has been set yet.
     */
    private List<ChargeQueryE> getChargeQuery() {
        List<ChargeQueryE> lst = new ArrayList<>();
        lst.add(chargeQuery);
        return lst;
    }

    /**
     * The fragment is cleared first, and then its fresh entry from getDepositPay becomes the first
     * item, so the inline entry and list item 0 are the same object.
     */
    private void resetDepositPayList() {
        lstDepositAdd.clear();
        chargeDepositAddFragment.setData(getChargeQuery(), null);
        addOneDepositPay(chargeDepositAddFragment.getDepositPay());
    }

    /**
     * A null argument only refreshes the views. The fragment is bound to the first entry, or null
     * when the list is empty. useList is true from two entries on. For example, adding a second
     * entry hides the fragment, shows the list, and scrolls to the bottom after layout through
     * post.
     */
    private void addOneDepositPay(ChargeQueryDepositPayAddE depositPayAddE) {
        if (depositPayAddE != null) {
            lstDepositAdd.add(depositPayAddE);
        }
        chargeDepositAddFragment.setData(getChargeQuery(), lstDepositAdd.isEmpty() ? null : lstDepositAdd.get(0));
        adpDepositPay.notifyDataSetChanged();
        boolean useList = lstDepositAdd.size() > 1;
        chargeDepositAddFragment.getView().setVisibility(useList ? View.GONE : View.VISIBLE);
        lnlDepositPayList.setVisibility(useList ? View.VISIBLE : View.GONE);
        if (depositPayAddE != null && useList) {
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * Sums Balance over every entry and rounds to 2 decimals, so balances 100 and 50.5 give 150.5.
     * The pay button is enabled, with the main background, only when the total is above 0.
     */
    private void setPayValue() {
        double payValue = 0;
        for (ChargeQueryDepositPayAddE depositPay : lstDepositAdd) {
            payValue += depositPay.Balance;
        }
        txvPayValue.setText("¥" + Utils.getRound(payValue, 2));
        btnPay.setEnabled(payValue > 0);
        btnPay.setBackgroundResource(payValue > 0 ? R.drawable.matter_owner_pay_button_main_bg
                : R.drawable.matter_owner_pay_button_gray_bg);
    }

    /**
     * Converts each entry in list order with depositToUnpay to build the request list used for
     * payment.
     */
    private List<ChargeQueryUnpayE> getUnpayList() {
        List<ChargeQueryUnpayE> lstChargeQueryRequest = new ArrayList<ChargeQueryUnpayE>();
        for (ChargeQueryDepositPayAddE depositPay : lstDepositAdd) {
            lstChargeQueryRequest.add(ChargeDepositAddFragment.depositToUnpay(depositPay));
        }
        return lstChargeQueryRequest;
    }

}
