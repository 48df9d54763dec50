/*
 * Shows one charge order's details, fetched by order number and detail ID, and offers actions that
 * depend on its status: pay or cancel when unpaid, and refund, reprint or issue an invoice when
 * paid. initData sends the first detail request, and successful responses reach onHttpSuccess,
 * which parses the rows into lstOrder and calls bindData to fill the header, both lists and the
 * action buttons. ChargePayUtils carries out the actions and reports back through its result
 * listener, and most of its callbacks reload the detail. checkOrderStatus compares the server
 * status with a locally stored sync record; when they differ it resubmits the payment or refund
 * and blocks the action. lstOrder and lstBill are the same list objects the two adapters display,
 * so they are refilled in place.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge_Sql;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeWenZhouPayDetailE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdQingDongPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdWenZhouPayUtils;
import com.brirador.wygljava.agent.util.Printer.PrintDataService;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;
import com.brirador.wygljava.agent.util.Printer.PrinterUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;
import com.brirador.wygljava.views.basic_views.VpSwipeRefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/*
 * 订单详情
 */
public class ChargePayOrderDetailActivity extends ChargeBaseActivity {
	private VpSwipeRefreshLayout swipeRefreshLayout;
	private HomeTitleBar titleBar;

	private TextView txvOrderStatus;
	private Button btnCancel;
	private Button btnConfirm;
	private Button btnCenter;
	private Button btnPatch;
	private CardView cdvAction;

	private LinearLayout lnlOrderNo;
	private LinearLayout lnlPatch;

	private TextView txvGetDZBill;
	private TextView txvOrderNo;
	private TextView txvCustomerName;
	private TextView txvHouseName;
	private TextView txvOrderPayTime;
	private TextView txvUserName;
	private TextView txvPayTypeName;
	private TextView txvPaidChargeSum;
	
	private FullSizeListView lsvBill;
	private FullSizeListView lsvOrder;

	private TextView txvPaidChargeSum2;

	/**
	 * Set when an invoice print succeeds, so the next bindData opens the invoice viewer once and
	 * then clears it.
	 */
	private boolean isShowBill = false;
	/**
	 * Comes from the intent, a payment success or a sync submit; once a reload shows the order as
	 * paid, bindData prints the receipt and may issue the invoice, then clears it.
	 */
	private boolean isAutoPrint = false;
	/**
	 * Starts true so the first status mismatch found by checkOrderStatus is synced without asking.
	 * syncStatus clears it so later mismatches ask through a dialog, and a matching record sets it
	 * back.
	 */
	private boolean isAutoCheckStatus = true;
	/**
	 * From the intent; when true, an empty detail result or an unpaid order leads to a payment
	 * status query instead of only an error.
	 */
	private boolean IsUnusual = false;

	private String orderNo;
	/**
	 * Copied from the first row in bindData; per the labels set there, 0 is unpaid, 1 paid, 2
	 * canceled and 3 refunded.
	 */
	private int orderStatus;
	private long chargeDetailID;
	private B_ChargePay bllOn;
	private B_Charge_Sql bllOff;

	/**
	 * Comma-separated DzID values of invoices that have an ID but no image URL; rebuilt on each
	 * bindData and sent by runRunnableGetDzBill.
	 */
	private String DzIDs;
	/**
	 * App setting 21; a value above zero enables invoicing, and 2 or 3 also makes bindData issue
	 * the invoice automatically after auto print.
	 */
	private int billMode;
	private BillListAdapter adpBill;
	/**
	 * Invoices grouped by bill number, rebuilt from lstOrder by collectBills; the bill adapter
	 * reads this same list.
	 */
	private List<ChargePayOrderBillE> lstBill;

	private OrderListAdapter adpOrder;
	/**
	 * The adapter holds this exact list, so it is cleared and refilled in place and never
	 * replaced.
	 */
	private List<ChargePayOrderDetailE> lstOrder;

	private ChargePayUtils  payUtils;
	private PrinterUtils printerUtils;

	private BroadcastReceiver updateSignBtnReceiver;

	@Override
	protected void onDestroy() {
		// printerUtils is created in initData; the receiver is unregistered only if
		// registerUpdateSignBtnReceiver set it.
		printerUtils.destroy();

		if (null != updateSignBtnReceiver) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(updateSignBtnReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected int getContentView() {
		return R.layout.a_charge_pay_order_detail;
	}

	@Override
	protected void initView() {
		titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
		titleBar.setCenterTitle("详情");
		titleBar.setLeftBtnVisibleFH(View.VISIBLE);

		swipeRefreshLayout = (VpSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

		txvOrderStatus = (TextView) findViewById(R.id.txvOrderStatus);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnCenter = (Button) findViewById(R.id.btnCenter);
		btnPatch = (Button) findViewById(R.id.btnPatch);
		cdvAction = (CardView) findViewById(R.id.cdvAction);
		// Hidden until bindData knows the order status and chooses which buttons apply.
		cdvAction.setVisibility(View.GONE);

		lnlOrderNo = (LinearLayout) findViewById(R.id.lnlOrderNo);
		lnlPatch = (LinearLayout) findViewById(R.id.lnlPatch);
		txvGetDZBill = (TextView) findViewById(R.id.txvGetDZBill);
		txvOrderNo = (TextView) findViewById(R.id.txvOrderNo);
		txvCustomerName = (TextView) findViewById(R.id.txvCustomerName);
		txvHouseName = (TextView) findViewById(R.id.txvHouseName);
		txvOrderPayTime = (TextView) findViewById(R.id.txvOrderPayTime);
		txvUserName = (TextView) findViewById(R.id.txvUserName);
		txvPayTypeName = (TextView) findViewById(R.id.txvPayTypeName);
		txvPaidChargeSum = (TextView) findViewById(R.id.txvPaidChargeSum);
		lsvBill = (FullSizeListView) findViewById(R.id.lsvBill);
		lsvOrder = (FullSizeListView) findViewById(R.id.lsvOrder);
		txvPaidChargeSum2 = (TextView) findViewById(R.id.txvPaidChargeSum2);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		orderNo = intent.getStringExtra("OrderNo");
		IsUnusual = intent.getBooleanExtra("IsUnusual",false);
		// A missing extra gives 0, and the value is sent as is with the order number in every
		// detail request.
		chargeDetailID = intent.getLongExtra("ChargeDetailID", 0);
		isAutoPrint = intent.getBooleanExtra("IsAutoPrint", false);

		// Read once here, so a settings change takes effect only when the screen opens again.
		billMode = LocalStoreSingleton.getInstance().getAppSettingByIndex(21);
		
		// Both print callbacks read the lstOrder field when printing runs, so they print whatever
		// rows the latest detail response loaded.
		printerUtils = new PrinterUtils(this, new PrinterUtils.OnPrintListener() {
			@Override
			public void sunmiPrintFunc(IWoyouService woyouService, ICallback callback) {
				PrinterTemplate.printOwnerPayOrderBySunmi(woyouService, callback, lstOrder);
			}

			@Override
			public void bluetoothPrintFunc(PrintDataService printerService, Activity mActivity, int printCount) {
				PrinterTemplate.printOwnerPayOrderByBluetooth(printerService, lstOrder, mActivity, printCount);
			}
		});
		
		// payUtils uses this activity's mHttpTask, so its responses arrive in onHttpSuccess and
		// are forwarded to it there.
		payUtils = new ChargePayUtils(this, mHttpTask);
		
		lstOrder = new ArrayList<>();
		adpOrder = new OrderListAdapter(this, lstOrder);
		lsvOrder.setAdapter(adpOrder);
		
		lstBill = new ArrayList<>();
		adpBill = new BillListAdapter(this, lstBill);
		lsvBill.setAdapter(adpBill);
		
		bllOn = new B_ChargePay();
		bllOff = B_Charge_Sql.getInstance(mActivity);

		// The first detail request is sent before the receiver is registered.
		runRunnableGetOrderDetail();
		registerUpdateSignBtnReceiver();
	}

	@Override
	protected void initListener() {
		txvGetDZBill.setOnClickListener(new OnNoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				runRunnableGetDzBill();
			}
		});
		btnPatch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payUtils.patchSign(ChargePayOrderDetailActivity.this, lstOrder);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any action is refused while checkOrderStatus finds an unsynced local record
				// whose status differs from the server's. lstOrder.get(0) needs the detail to have
				// loaded at least one row.
				if (!checkOrderStatus(lstOrder.get(0))) {
					return;
				}

				if (orderStatus == 1) {// 已支付=》退款
					payUtils.refundsOrder(lstOrder);
				} else if (orderStatus == 0) {// 未支付=》取消
					payUtils.cancelOrder(lstOrder);
				}
			}
		});
		btnConfirm.setOnClickListener(new OnNoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// bindData sets this label for unpaid orders on some setups; there the button only
				// queries the payment result and never starts a payment.
				if ("查询支付结果".equals(btnConfirm.getText().toString().trim())) {
					payUtils.queryOrderStatus(mActivity, lstOrder.get(0));
				} else {
					if (!checkOrderStatus(lstOrder.get(0))) {
						return;
					}
					if (orderStatus == 1) {
						// 已支付=》收银小票
						if(payUtils.isYiSheng(lstOrder.get(0)) && lstOrder.get(0).PayType!=4){
							payUtils.reprintTicket(ChargePayOrderDetailActivity.this,lstOrder,true);
						}else{
							payUtils.print(printerUtils,lstOrder,false);
						}
					} else if (orderStatus == 0) {
						// 未支付=》支付
						payUtils.pay(v, getChargeList(), true);
					}
				}
			}
		});
		btnCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!checkOrderStatus(lstOrder.get(0))) {
					return;
				}
				// Manual invoicing always passes mode 1, while automatic invoicing in bindData
				// passes billMode 2 or 3.
				payUtils.issueBill(lstOrder, "", 1);
			}
		});

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				runRunnableGetOrderDetail();
				// The pull spinner stops at once; the loading message from
				// runRunnableGetOrderDetail covers the request instead.
				swipeRefreshLayout.setRefreshing(false);
			}
		});
		payUtils.setOnResultListener(new ChargePayUtils.OnResultListener() {
			@Override
			public void onPaySuccess() {
				// Set before the reload so bindData prints the receipt once the order comes back
				// paid.
				isAutoPrint = true;
				onSubmitDone();
			}

			@Override
			public void onActionCanceled(String orderNo) {
				// An abandoned action cancels the order only for isYiSheng orders, company ID 197
				// or when the named package is installed; otherwise the order stays unpaid.
				if (payUtils.isYiSheng(lstOrder.get(0))
						|| "197".equals(LocalStoreSingleton.getInstance().getCompanyID())
						|| Utils.checkPackage(mActivity, "com.allinpay.usdk")) {
					payUtils.cancelOrder(lstOrder);
				}
			}

			@Override
			public void onOrderCancelSuccess() {
				// The caller gets RESULT_OK and the screen closes, since a canceled order has no
				// further actions.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onOrderRefundsSuccess() {
				boolean isEmpty = lstBill.isEmpty();
				boolean isBillComplete = true;
				for (ChargePayOrderBillE bill : lstBill) {
					if (TextUtils.isEmpty(bill.BillJPGUrl)) {
						isBillComplete = false;
						break;
					}
				}

				// No invoices gives the write-off message; invoices that all have an image URL
				// give the red-flush message; any invoice without one tells the user to finish on
				// the desktop.
				String msg = isEmpty ? "退款成功，欠费冲销成功！" : (isBillComplete ? "退款成功，发票红冲成功！" : "退款成功，账务处理请去电脑端操作！");
				if (HttpTask.getIsSaasServer()) {
					// On the SaaS server, a pay date that is not today after swapping dashes for
					// slashes gives only a submitted-request message.
					if (!DataUtils.getDateNormalFormatShort(lstOrder.get(0).OrderPayTime.replace("-","/")).equals(DataUtils.getNowToFormatShort())) {
						msg = "已成功提交退款申请！";
					}
				}

				showConfirmDialog("提醒", msg, "确定", null, true, new BaseActionBarActivity.OnDialogListener() {
					@Override
					public void confirm() {
						onSubmitDone();
					}
					@Override
					public void cancel() { }
				});
			}

			@Override
			public void onPrintBillSuccess(ChargePayOrderBillE bill) {
				isShowBill = true;
				// The reload runs bindData with isShowBill set, which opens the refreshed invoice
				// list.
				runRunnableGetOrderDetail();
			}
		});
	}

	public void runRunnableGetOrderDetail() {
		// Dismissed by onHttpFinish, which runs after every request ends.
		showLoadingMessage();
		
		BaseRequestBean req = new BaseRequestBean();
		req.t = bllOn;
		req.Data = bllOn.getOrderDetail(orderNo, chargeDetailID);
		mHttpTask.doRequest(req);
	}

	public void runRunnableGetDzBill() {
		BaseRequestBean req = new BaseRequestBean();
		req.t = bllOn;
		// Sends the IDs bindData collected; the link that calls this is shown only when that
		// string is not empty.
		req.Data = bllOn.getDzBill(DzIDs);
		mHttpTask.doRequest(req);
	}
	
	/**
	 * Rebuilds unpaid-charge records from the loaded rows for payUtils.pay. BillAmount takes
	 * PaidChargeSum and BillDate joins the start and end dates with a dash, as the order list
	 * shows them.
	 */
	private List<ChargeQueryUnpayE> getChargeList() {
		List<ChargeQueryUnpayE> AmountList = new ArrayList<ChargeQueryUnpayE>();
		for (ChargePayOrderDetailE charge : lstOrder) {
			ChargeQueryUnpayE amount = new ChargeQueryUnpayE();
			amount.ContractNo = charge.ContractNo;
			amount.BillAmount = charge.PaidChargeSum;
			amount.ChargeItemName = charge.ChargeItemName;
			amount.BillDate = charge.CalcStartDate +"-"+ charge.CalcEndDate;
			amount.PrecinctShortName = charge.PrecinctShortName;
			amount.PrecinctName = charge.PrecinctName; 
			amount.HouseName = charge.HouseName;
			amount.CustomerName = charge.CustomerName;
			amount.PreSaleNo = charge.PreSaleNo;
			amount.OrderNo = charge.OrderNo;
			amount.OrderAmount = charge.OrderAmount;
			amount.ChargeID = charge.ChargeID;
			amount.Mantissa = charge.Mantissa;
			amount.ChargeRoundType = charge.ChargeRoundType;
			amount.CW_CompanyCode = charge.CW_CompanyCode;
			amount.CW_Code = charge.CW_Code;
			amount.CustomerCode = charge.CustomerCode;
			AmountList.add(amount);
		}
		return AmountList;
	}

	private void registerUpdateSignBtnReceiver(){
		updateSignBtnReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any local broadcast with this action reloads the detail, so bindData can show or
				// hide the patch-sign row again.
				runRunnableGetOrderDetail();
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("UpdateQingDongSignBtn");
		LocalBroadcastManager.getInstance(ChargePayOrderDetailActivity.this).registerReceiver(updateSignBtnReceiver, intentFilter);
	}

	@Override
	public void onHttpSuccess(BaseResponseData response, String responseCode) {
		super.onHttpSuccess(response, responseCode);

		// Every response goes to payUtils first, including those from requests payUtils sent
		// itself.
		payUtils.onHttpSuccess(response, responseCode);
		
		if (responseCode.equals("5106")) {// 获取订单详情
			List array = response.Record;
			// Cleared even when Record is empty, so bindData sees no rows and takes its not-found
			// or status-query path.
			lstOrder.clear();
			if (null != array && !array.isEmpty()) {
				for (JSONObject object : (List<JSONObject>) array) {
					ChargePayOrderDetailE order = JSON.parseObject(object.toString(), ChargePayOrderDetailE.class);

					String trans = order.TransSerial;
					if( !TextUtils.isEmpty(trans) && trans.contains("-")){
						// Keeps the text before the last dash; for example "ABC-12-3" becomes
						// "ABC-12".
						order.TransSerial = trans.substring(0,trans.lastIndexOf("-"));
					}

					// A paid order that isQingDong accepts but has no serial is labelled 智能POS as
					// its pay type.
					if(order.OrderStatus == 1
							&& payUtils.isQingDong(order)
							&& TextUtils.isEmpty(order.TransSerial)){
						order.PayTypeName = "智能POS";
					}

					lstOrder.add(order);
				}
			}
			bindData(lstOrder);
		} else if(responseCode.equals("5113")){
			// A 5113 response only triggers a fresh detail load.
			runRunnableGetOrderDetail();
		}
	}

	@Override
	public void onHttpFailure(BaseResponseData response, String responseCode) {
		if (null != response && null != response.NWRespCode && null != response.NWErrMsg) {
			// A 4000 code on the detail request binds the current list without clearing it, so it
			// shows the rows from the last load, or the empty-list path if none loaded.
			if (responseCode.equals("5106") && response.NWRespCode.equals("4000")) {
				bindData(lstOrder);
				return;
			} else if (responseCode.equals("5109")) {
				// A 5109 error is shown in a dialog that leaves the screen open.
				showErrorData(response.NWErrMsg, false);
				return;
			}
		}
		super.onHttpFailure(response, responseCode);
	}

	@Override
	public void onHttpFinish() {
		// Handles the end of every request, including those sent by payUtils.
		dialogDismiss();
	}

	private void bindData(List<ChargePayOrderDetailE> lstOrder) {
		// 防止HTTP错误时没有订单信息
		if (null == lstOrder || lstOrder.isEmpty()) {
			// With no rows there is nothing to act on. When IsUnusual is set, a placeholder order
			// with the requested number and the current time is queried instead; otherwise the
			// error dialog closes the screen.
			cdvAction.setVisibility(View.GONE);
			if (IsUnusual) {
				ChargePayOrderDetailE order = new ChargePayOrderDetailE();
				order.OrderNo = orderNo;
				order.OrderTime = DataUtils.getNowToFormatChargeV8();
				payUtils.queryOrderStatus(mActivity,order);
			} else {
				showErrorData("该订单在系统中不存在！", true);
			}
			return;
		}
		
		// Reset on each bind so IDs and the fetch link from an earlier load do not carry over.
		DzIDs = "";
		txvGetDZBill.setVisibility(View.GONE);

		ChargePayOrderDetailE mOrder = lstOrder.get(0);
		// Later requests use the order number from the server row rather than the intent extra.
		orderNo = mOrder.OrderNo;
		orderStatus = mOrder.OrderStatus;

		// Called here for its side effect of syncing a mismatched local record; the result is
		// ignored.
		checkOrderStatus(mOrder);

		lnlOrderNo.setVisibility(TextUtils.isEmpty(mOrder.TransSerial) ? View.GONE : View.VISIBLE);
		txvOrderNo.setText(mOrder.TransSerial);
		txvCustomerName.setText(mOrder.CustomerName);
		
		String houseName = mOrder.HouseName;
		// For company ID 132, a non-empty OrderAddress replaces the house name.
		if ("132".equals(LocalStoreSingleton.getInstance().getCompanyID()) && !TextUtils.isEmpty(mOrder.OrderAddress)) {
			houseName = mOrder.OrderAddress;
		}
		if(houseName!=null){
			txvHouseName.setText(getHouseNameFormatStr(houseName));
		}
		txvOrderPayTime.setText(mOrder.OrderTime);
		txvUserName.setText(mOrder.UserName);
		txvPayTypeName.setText(mOrder.PayTypeName);

		// The header shows OrderAmount from the first row only, while the second total sums
		// PaidChargeSum over all rows.
		txvPaidChargeSum.setText("¥" + Utils.getRound(mOrder.OrderAmount, 2));

		BigDecimal amountAll = new BigDecimal("0");
		for (ChargePayOrderDetailE item : lstOrder) {
			// Each double goes through its string form into BigDecimal, so 0.1 plus 0.2 sums to
			// exactly 0.3 before rounding to two places.
			amountAll = amountAll.add(new BigDecimal(item.PaidChargeSum+""));
		}
		txvPaidChargeSum2.setText("¥" + Utils.getRound(amountAll.doubleValue(), 2));

		collectBills(lstOrder);
		for (ChargePayOrderBillE bill : lstBill) {
			if (bill.DzID > 0 && bill.BillJPGUrl.isEmpty()) {
				DzIDs += bill.DzID + ",";
				txvGetDZBill.setVisibility(View.VISIBLE);
			}
		}
		if (!DzIDs.isEmpty()) {
			// Drops the trailing comma; for example "5,8," becomes "5,8".
			DzIDs = DzIDs.substring(0, DzIDs.length() - 1);
		}
		
		adpBill.notifyDataSetChanged();
		adpOrder.notifyDataSetChanged();
		
		boolean isHengDa = GlobalApplication.getInstance().isPackageHengDa(mActivity);
		boolean isBillEnable = getIsBillEnable(lstOrder);

		if (orderStatus == 1) {// 已支付
			txvOrderPayTime.setText(mOrder.OrderPayTime);
			txvOrderStatus.setText("已支付");
			txvOrderStatus.setTextColor(Color.parseColor("#36b96e"));

			btnCancel.setText("撤销");
			// Refund is offered only when app setting 16 is 0.
			btnCancel.setVisibility(LocalStoreSingleton.getInstance().getAppSettingByIndex(16) == 0 ? View.VISIBLE : View.GONE);
			btnConfirm.setText("打印小票");
			btnCenter.setVisibility((isBillEnable && !isHengDa) ? View.VISIBLE : View.GONE);
			btnConfirm.setVisibility(isHengDa ? View.GONE : View.VISIBLE);
			cdvAction.setVisibility(View.VISIBLE);
			
			// A non-zero refOrderID hides the refund and invoice buttons, leaving only the receipt
			// print.
			if (mOrder.refOrderID != 0) {// 该订单是被撤销的订单
				btnCancel.setVisibility(View.GONE);
				btnCenter.setVisibility(View.GONE);
			}
		} else if (orderStatus == 0) {// 未支付
			txvOrderStatus.setText("未支付");
			txvOrderStatus.setTextColor(Color.RED);

			btnCancel.setText("取消订单");
			btnConfirm.setText("去支付");
			btnCancel.setVisibility(View.VISIBLE);
			btnCenter.setVisibility(View.GONE);
			btnConfirm.setVisibility(View.VISIBLE);
			cdvAction.setVisibility(View.VISIBLE);
			// On these setups the confirm button queries the payment result instead of starting a
			// payment.
			if (Utils.checkPackage(this, "net.worthtech.worthcasher")
					|| "197".equals(LocalStoreSingleton.getInstance().getCompanyID())
					|| Utils.checkPackage(this, "com.echase.cashier")
					|| Utils.checkPackage(this, "com.allinpay.usdk")) {
				btnConfirm.setText("查询支付结果");
			}
			if("197".equals(LocalStoreSingleton.getInstance().getCompanyID())
					||Utils.checkPackage(this, "com.echase.cashier")){
				btnCancel.setVisibility(View.GONE);
			}
			// Runs on every bind of an unpaid order while IsUnusual is set, including reloads.
			if (IsUnusual) {
				payUtils.queryOrderStatus(mActivity, lstOrder.get(0));
			}

		} else if (orderStatus == 2) {// 已取消
			txvOrderStatus.setText("已取消");
			txvOrderStatus.setTextColor(Color.parseColor("#666666"));
			cdvAction.setVisibility(View.GONE);
		} else if (orderStatus == 3) {// 已退款
			txvOrderStatus.setText("已退款");
			txvOrderStatus.setTextColor(Color.parseColor("#666666"));
			cdvAction.setVisibility(View.GONE);
		} else {
			txvOrderStatus.setText("异常状态");
			txvOrderStatus.setTextColor(Color.parseColor("#666666"));
			cdvAction.setVisibility(View.GONE);
		}

		if (isShowBill) {
			isShowBill = false;
			payUtils.showBill(lstBill,0);
		}

		if (isAutoPrint) {// 自动打印=》支付成功后
			// The flag stays set while the order is still unpaid, so a later reload that shows it
			// paid still prints.
			if (orderStatus == 1) {
				isAutoPrint = false;
				// Auto print is skipped for company ID 132, for isTongLian orders and when
				// isPackageChargeEasyYS is true.
				if(!"132".equals(LocalStoreSingleton.getInstance().getCompanyID())
						&& !payUtils.isTongLian(mOrder)
						&& !GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)){
					// App setting 70. For isYiSheng orders opened with IsUnusual, 0 reprints with
					// true and any other value with false; for other orders only 0 prints.
					int printType = LocalStoreSingleton.getInstance().getAppSettingByIndex(70);
					if(payUtils.isYiSheng(lstOrder.get(0)) && IsUnusual){
						if(printType==0){
							payUtils.reprintTicket(this,lstOrder,true);
						}else{
							payUtils.reprintTicket(this,lstOrder,false);
						}
					}else{
						if(printType==0){
							payUtils.print(printerUtils,lstOrder,true);
						}
					}
				}

				// Runs even when printing was skipped; billMode 1 never invoices automatically.
				if (isBillEnable && !isHengDa) {
					if (billMode == 2 || billMode == 3) {
						payUtils.issueBill(lstOrder, "", billMode);// 直接开票
					}
				}
			}
		}

		// 按签名状态显示补签
		if (!TextUtils.isEmpty(mOrder.ThirdTransData)
				&& Utils.checkPackage(this, "cn.com.qdone.android.payment.xinefuplugin")) {
			// Shown only when the named plugin is installed and ThirdTransData exists; IsSign
			// equal to "true" hides the patch row. Otherwise the row keeps its current visibility.
			if("true".equals(JSON.parseObject(mOrder.ThirdTransData).getString("IsSign"))){
				lnlPatch.setVisibility(View.GONE);
			}else{
				lnlPatch.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * True only when billMode is above zero and at least one row reports invoicing enabled; for
	 * example billMode 0 always gives false.
	 */
	private boolean getIsBillEnable(List<ChargePayOrderDetailE> lstOrder) {
		boolean isEnableBillMode = billMode > 0;
		boolean isEnableBill = false;
		for (ChargePayOrderDetailE orderDetail : lstOrder) {
			if (orderDetail.getIsBillEnable()) {
				isEnableBill = true;
			}
		}
		return isEnableBillMode && isEnableBill;
	}
	
	/**
	 * Groups rows by BillNum in order of first appearance and skips rows without one. The first
	 * row of each number supplies DzID and the image fields; for example rows A, B, A give two
	 * bills, with A holding two rows.
	 */
	private void collectBills(List<ChargePayOrderDetailE> lstOrder) {
		lstBill.clear();

		for (ChargePayOrderDetailE order : lstOrder) {
			if (TextUtils.isEmpty(order.BillNum)) continue;

			ChargePayOrderBillE billSingle = null;

			for (ChargePayOrderBillE item : lstBill) {
				if (order.BillNum.equals(item.BillNum)) {
					billSingle = item;
					break;
				}
			}

			if (null == billSingle) {
				billSingle = new ChargePayOrderBillE();
				billSingle.BillNum = order.BillNum;
				billSingle.DzID = order.DzID;
				billSingle.BillJPG = order.BillJPG;
				billSingle.BillJPGUrl = order.BillJPGUrl;
				lstBill.add(billSingle);
			}

			billSingle.lstOrder.add(order);
		}
	}

	private boolean checkOrderStatus(ChargePayOrderDetailE mOrder) {
		// With no local record, the order counts as synced and true is returned.
		ChargePayOrderSyncE record = bllOff.readOrder(mOrder.OrderNo);
		if (null != record) {
			if (mOrder.OrderStatus ==  record.OrderStatus) {
				isAutoCheckStatus = true;
				// A matching record is removed, and silent syncing is allowed again for the next
				// mismatch.
				bllOff.clearOrder(mOrder.OrderNo);
			} else {
				// A local record marked paid is resubmitted by pay channel; a paid record on any
				// other channel gets no sync but still returns false.
				if (record.OrderStatus == 1) {
					if(payUtils.isQingDong(mOrder)){
						trySubmitPayOnQingDong(record);
					}else if(payUtils.isWenZhou(mOrder)){
						trySubmitPayOnWenZhou(record);
					}else if (payUtils.isYinLian(mOrder) || payUtils.isBaiFu(mOrder)
							|| payUtils.isTongLian(mOrder) || payUtils.isYiSheng(mOrder)
							|| payUtils.isUSDKTongLian(mOrder) || payUtils.isJianHang() || payUtils.isNongHang()) {
						trySubmitPay(record);
					}
				} else if (record.OrderStatus == 3) {
					// A local refunded record passes when the server already shows the order
					// canceled or when the SaaS server is used; otherwise the refund is retried.
					// Any other local status returns false without a sync.
					if (mOrder.OrderStatus == 2) {// 已取消，不能退款
						return true;
					} else if (HttpTask.getIsSaasServer()) {// SaaS服务器无需同步
						return true;
					} else {
						tryDoRefunds(mOrder);
					}
				}
				return false;
			}
		}
		return true;
	}

	private void trySubmitPayOnQingDong(final ChargePayOrderSyncE order) {
		// Asks the third-party channel for the order first, and on success fills the transaction
		// ID, settlement type and remark before submitting. No failure path is handled here.
		ThirdQingDongPayUtils.queryOrderStatus(mActivity, order.OrderNo,
				new ThirdQingDongPayUtils.OnQueryOrderStatusListener() {
			@Override
			public void onSuccess(ThirdQingDongPayUtils.QingDongOrderStatusE.BusiTransOrderListE busiTransOrder) {
				order.BillNo = busiTransOrder.transId;
				order.SquareTypeID = busiTransOrder.getSquareTypeID();
				order.Remark = "callback notification timeout";
				trySubmitPay(order);
			}
		});
	}

	private void trySubmitPayOnWenZhou(final ChargePayOrderSyncE order) {
		ThirdWenZhouPayUtils.queryOrderStatus(mActivity, order.OrderNo,
				new ThirdWenZhouPayUtils.OnQueryOrderStatusListener() {
					@Override
					public void onSuccess(ChargeWenZhouPayDetailE busiTransOrder) {
						// Same steps as the QingDong path, with the transaction ID and settlement
						// type taken from this channel's detail.
						order.BillNo = busiTransOrder.getTrxid();
						order.SquareTypeID = ThirdWenZhouPayUtils.getSquareTypeID(busiTransOrder);
						order.Remark = "callback notification timeout";
						trySubmitPay(order);
					}
				});
	}

	private void trySubmitPay(final ChargePayOrderSyncE order) {
		// Goes through syncStatus, so the submit runs at once the first time and behind a dialog
		// after that.
		syncStatus("支付成功但数据未同步，请点击同步！", "同步", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				ThirdPayUtils.submitPaySuccess(mActivity, order, new Runnable() {
					@Override
					public void run() {
						// After the submit, the reload prints as it does after a normal payment.
						isAutoPrint = true;
						onSubmitDone();
					}
				});
			}
		});
		
	}

	private void tryDoRefunds(final ChargePayOrderDetailE order) {
		syncStatus("退款成功但数据未同步，请点击同步！", "同步", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Sends the short precinct name, or the full name when the short one is empty.
				payUtils.runRunnableDoOrderRefunds(order.OrderNo, order.OrderAmount, TextUtils.isEmpty(order.PrecinctShortName) ? order.PrecinctName : order.PrecinctShortName,order.PayType);
			}
		});
		
	}

	private void syncStatus(String message, String yes,
			DialogInterface.OnClickListener yesListener) {
		// The first call runs the action directly with a null dialog, so listeners must not use
		// that argument; after that a dialog that cannot be dismissed asks, and cancel does
		// nothing.
		if (isAutoCheckStatus) {
			isAutoCheckStatus = false;
			yesListener.onClick(null, 0);
		} else {
			AlertDialog.Builder build = new AlertDialog.Builder(mActivity);
			build.setCancelable(false);
			build.setTitle("提醒");
			build.setMessage(message);
			build.setNegativeButton("取消", null);
			build.setPositiveButton(yes, yesListener);
			build.show();
		}
	}
	
	/**
	 * The dialog's confirm closes the screen only when isFinish is true.
	 */
	private void showErrorData(String message, final boolean isFinish) {
		showConfirmDialog("提醒", message, "确定", null, true, new BaseActionBarActivity.OnDialogListener() {
			@Override
			public void confirm() {
				if(isFinish){
					finish();
				}
			}

			@Override
			public void cancel() { }
		});
	}

	private void onSubmitDone() {
		runRunnableGetOrderDetail();
		// Tells the caller the order changed, without closing this screen.
		setResult(RESULT_OK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results from screens payUtils started are passed to it after the base class sees them.
		payUtils.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 订单明细
	 */
	public class OrderListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ChargePayOrderDetailE> lst;
		private Context context;

		public OrderListAdapter(Context context, List<ChargePayOrderDetailE> lst) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.lst = lst;
		}

		@Override
		public int getCount() {
			return lst.size();
		}

		@Override
		public Object getItem(int position) {
			return lst.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			ChargePayOrderDetailE order = lst.get(position);

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.basic_list_item_charge_pay_order_detail, null);

				holder.txvChargeItemName = (TextView) convertView.findViewById(R.id.txvChargeItemName);
				holder.txvCalcDate = (TextView) convertView.findViewById(R.id.txvCalcDate);
				holder.txvOrderAmount = (TextView) convertView.findViewById(R.id.txvOrderAmount);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.txvChargeItemName.setText(order.ChargeItemName);
			holder.txvCalcDate.setText(order.CalcStartDate+"-"+order.CalcEndDate);
			// Deposit rows hide the billing period; amounts are rounded to two places.
			holder.txvCalcDate.setVisibility(order.isDeposit() ? View.GONE : View.VISIBLE);
			holder.txvOrderAmount.setText("¥" + Utils.getRound(order.PaidChargeSum, 2));
			
			return convertView;
		}
		
		private class ViewHolder {
			public TextView txvChargeItemName;
			public TextView txvCalcDate;
			public TextView txvOrderAmount;
		}
	}
	
	/**
	 * 发票
	 */
	public class BillListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ChargePayOrderBillE> lst;
		private Context context;

		public BillListAdapter(Context context, List<ChargePayOrderBillE> lst) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.lst = lst;
		}

		@Override
		public int getCount() {
			return lst.size();
		}

		@Override
		public Object getItem(int position) {
			return lst.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			ChargePayOrderBillE bill = lst.get(position);

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.basic_list_item_charge_pay_order_bill, null);

				holder.lnlItem = (LinearLayout) convertView.findViewById(R.id.lnlItem);
				holder.txvBillNum = (TextView) convertView.findViewById(R.id.txvBillNum);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txvBillNum.setText(bill.BillNum);
			
			// The listener is set again on every bind, so a recycled row opens the bill at its
			// current position.
			holder.lnlItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					payUtils.showBill(lst,position);
				}
			});

			return convertView;
		}

		private class ViewHolder {
			public LinearLayout lnlItem;
			public TextView txvBillNum;
		}
	}
}
