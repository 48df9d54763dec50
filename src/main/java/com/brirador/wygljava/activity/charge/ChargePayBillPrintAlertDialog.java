/*
 * Shows a bottom-anchored dialog for issuing an invoice against a list of paid charge order
 * details, prefilled from the first order, and hands a validated ChargePayBillE to the caller's
 * OnActionListener. Callers use show(...), which stores the orders, listener, bill mode and bill
 * type and then runs create(). create() displays the window, inflates the layout and wires every
 * view through setDialogView. Flags read once in the constructor decide which fields are visible,
 * whether issuer and reviewer names are required, and how the title is filled. Title suggestions
 * come from history requests sent through a shared HttpTask, whose success callback replaces
 * lstBill; dismiss cancels any outstanding requests.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;

import info.qualetro.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom sheet style AlertDialog whose visible fields and rules depend on the bill mode, the bill
 * type and flags fixed at construction.
 */
public class ChargePayBillPrintAlertDialog extends AlertDialog {
	private Activity activity;
	/**
	 * Set by show(); setDialogView reads element 0 for prefilling, so the list must not be empty.
	 */
	private List<ChargePayOrderDetailE> lstOrder;
	private OnActionListener listener;

	private TextView txvTitle;
	private TextView txvClose;

	private LinearLayout lnlOrderAmount;// 订单金额
	private TextView txvOrderAmount;// 订单金额
	private TextView txvNotBillAmount;// 不可开票金额
	private ImageView imvNotBillAmount;

	private LinearLayout lnlKPRUserNameAndFHRUserName;// 开票人和复核人
	private EditText edtKPRUserName;// 开票人
	private EditText edtFHRUserName;// 复核人
	private AutoCompleteTextView edtBillTitle;// 发票抬头
	private RelativeLayout rllDownArrow;
	private ImageView imvDownArrow;
	private EditText edtCustomerTaxCode;// 客户税号
	private EditText edtCustomerAddressPhone;// 客户地址
	private EditText edtCustomerBankAccount;// 开户行帐号
	private EditText edtBillRemark;// 发票备注

	/**
	 * Mode 1 makes the dialog cancelable and animated. Any other mode ignores background taps and
	 * asks for confirmation before closing. Mode 3 also hides the close icon.
	 */
	private int billMode;// 开票模式
	private ParamDicE billType;// 发票类型
	
	private B_ChargePay bllOn;
	/**
	 * Replaced, not mutated, by the history success callback; the drop-down arrow builds a fresh
	 * adapter over whatever list is current.
	 */
	private List<ChargePayBillE> lstBill = new ArrayList<ChargePayBillE>();

	private LinearLayout lnlCustomerTaxCode;
	private boolean isHengDa;
	private boolean isLvCheng;
	private boolean isSaas;//是否saas
	private boolean isYongSheng;
	/**
	 * App setting value: 1 makes issuer and reviewer names required and defaults them to the user
	 * name; 0 hides that row unless isHengDa is set.
	 */
	private int isShow;
	private HttpTask mHttpTask;

	public ChargePayBillPrintAlertDialog(Activity activity) {
		super(activity, 1);

		this.activity = activity;

		// All flags are read once here, so a settings change while the dialog exists has no effect
		// on it.
		isHengDa = "197".equals(LocalStoreSingleton.getInstance().getCompanyID());
		isLvCheng = "2".equals(LocalStoreSingleton.getInstance().getCompanyID());
		isSaas = HttpTask.getIsSaasServer();
		isYongSheng = GlobalApplication.getInstance().isPackageChargeEasyYS(activity);
		isShow = LocalStoreSingleton.getInstance().getAppSettingByIndex(62);
	}

	public interface OnActionListener {
		void confirm(ChargePayBillE charge);
	}

	/**
	 * Does not call the framework show() directly; create() does. billType must be non-null
	 * because the title and isDianZiFaPiao dereference it.
	 */
	public void show(List<ChargePayOrderDetailE> lstOrder,
			OnActionListener listener, int billMode, ParamDicE billType) {
		this.lstOrder = lstOrder;
		this.listener = listener;
		this.billMode = billMode;
		this.billType = billType;

		create();
	}

	/**
	 * 是否电子发票
	 */
	private boolean isDianZiFaPiao() {
		// A null ParamFlag compares as not equal, so such bill types are treated as
		// non-electronic.
		return "LOCAL_DIANZIFAPIAO".equals(this.billType.ParamFlag);
	}

	/**
	 * The super.show() call here is what actually puts the dialog on screen; the content view and
	 * window attributes are applied right after it.
	 */
	@Override
	public void create() {
		super.show();

		View dialogView = LayoutInflater.from(activity).inflate(
				R.layout.basic_dialog_charge_pay_print_bill, null);

		this.setDialogView(dialogView);
		this.setContentView(dialogView);
		this.setViewCancelable(dialogView, billMode); // 是否允许取消

		Window window = this.getWindow();
		// AlertDialog may carry FLAG_ALT_FOCUSABLE_IM, which keeps the soft keyboard from opening;
		// clearing it lets the edit fields take input.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setGravity(Gravity.BOTTOM);
		// Only mode 1 slides in from the bottom; 0 means no window animation.
		window.setWindowAnimations((billMode == 1) ? R.style.PopupMenuAnimBottomInBottomOut : 0);

		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 弹出键盘时不遮挡窗口

		// 设置窗口宽度为手机屏幕的宽度
		@SuppressWarnings("deprecation")
		Display display = activity.getWindowManager().getDefaultDisplay();
		android.view.WindowManager.LayoutParams layoutParams = window
				.getAttributes();
		// Stretches the dialog to the full display width, e.g. 1080 px on a 1080-wide screen,
		// instead of the default dialog width.
		layoutParams.width = display.getWidth(); // 设置窗口的宽度为手机屏幕宽度
		window.setAttributes(layoutParams);
	}

	@Override
	public void dismiss() {
		// mHttpTask is created inside initBillTitleView, so it is null only if the dialog is
		// dismissed before its view was set up.
		if (this.mHttpTask != null) {
			this.mHttpTask.cancelAllRequests();
		}

		super.dismiss();
	}

	private void setDialogView(View dialogView) {
		// Only the first order supplies the prefilled names, customer data and CustomerID; an
		// empty list throws IndexOutOfBoundsException here.
		ChargePayOrderDetailE chargePayOrderE = lstOrder.get(0);

		txvTitle = (TextView) dialogView.findViewById(R.id.txvTitle);
		txvClose = (TextView) dialogView.findViewById(R.id.txvClose);
		lnlOrderAmount = (LinearLayout) dialogView.findViewById(R.id.lnlOrderAmount);
		txvOrderAmount = (TextView) dialogView.findViewById(R.id.txvOrderAmount);
		txvNotBillAmount = (TextView) dialogView.findViewById(R.id.txvNotBillAmount);
		imvNotBillAmount = (ImageView) dialogView.findViewById(R.id.imvNotBillAmount);
		lnlKPRUserNameAndFHRUserName = (LinearLayout) dialogView.findViewById(R.id.lnlKPRUserNameAndFHRUserName);
		edtKPRUserName = (EditText) dialogView.findViewById(R.id.edtKPRUserName);
		edtFHRUserName = (EditText) dialogView.findViewById(R.id.edtFHRUserName);
		edtBillTitle = (AutoCompleteTextView) dialogView.findViewById(R.id.edtBillTitle);
		rllDownArrow = ((RelativeLayout)dialogView.findViewById(R.id.rllDownArrow));
		imvDownArrow = ((ImageView)dialogView.findViewById(R.id.imvDownArrow));
		// Must run before runRunnableGetBillHistory further down, because it creates both bllOn
		// and mHttpTask.
		initBillTitleView();
		edtCustomerTaxCode = (EditText) dialogView.findViewById(R.id.edtCustomerTaxCode);
		edtCustomerAddressPhone = (EditText) dialogView.findViewById(R.id.edtCustomerAddressPhone);
		edtCustomerBankAccount = (EditText) dialogView.findViewById(R.id.edtCustomerBankAccount);
		edtBillRemark = (EditText) dialogView.findViewById(R.id.edtBillRemark);
		lnlCustomerTaxCode = (LinearLayout) dialogView.findViewById(R.id.lnlCustomerTaxCode);

		txvTitle.setText("开具" + this.billType.ParamValueName);

		// For paper invoices the first electronic-only block is always hidden; the second is
		// hidden too, except when isYongSheng, where only the tax code row goes.
		if (!isDianZiFaPiao()) {
			dialogView.findViewById(R.id.lnlDianZiFaPiaoView1).setVisibility(View.GONE);
			if(!isYongSheng)
			dialogView.findViewById(R.id.lnlDianZiFaPiaoView2).setVisibility(View.GONE);
			else
			this.lnlCustomerTaxCode.setVisibility(View.GONE);
		}

		// Index 0 holds the billable total and index 1 the non-billable total.
		double[] orderAmount = getCanOrNotBillAmount();

		txvOrderAmount.setText("¥" + Utils.getRound(orderAmount[0], 2));
		// E.g. orders of 100 (billable) and 30 (not billable) show 100 as the order amount and a
		// note with 30; a zero non-billable total hides the note and its icon.
		if (orderAmount[1] > 0) {
			this.txvNotBillAmount.setText(Html.fromHtml("不可开票金额<font color='#FF6600'>"
					+ Utils.getRound(orderAmount[1], 2) + "</font>元"));
		} else {
			this.txvNotBillAmount.setVisibility(View.GONE);
			this.imvNotBillAmount.setVisibility(View.GONE);
		}

		if (!isHengDa && isShow == 0) {
			this.lnlKPRUserNameAndFHRUserName.setVisibility(View.GONE);
		}
		
		if(isShow == 1 && !isHengDa){
			// Writes the default back into the first order object itself, so the caller's entity
			// keeps the user name after the dialog closes.
			if(TextUtils.isEmpty(chargePayOrderE.KPRUserName)){
				chargePayOrderE.KPRUserName = LocalStoreSingleton.getInstance().getUserName();
			}
			if(TextUtils.isEmpty(chargePayOrderE.FHRUserName)){
				chargePayOrderE.FHRUserName = LocalStoreSingleton.getInstance().getUserName();
			}
		}

		edtKPRUserName.setText(chargePayOrderE.KPRUserName);
		edtFHRUserName.setText(chargePayOrderE.FHRUserName);
		// A false tag marks the next filter pass as programmatic text, so setting the title below
		// does not fire a history request.
		this.edtBillTitle.setTag(false);
		// When isLvCheng is set the title cannot take keyboard focus.
		this.edtBillTitle.setFocusable(isLvCheng == false);
		this.edtBillTitle.setFocusableInTouchMode(isLvCheng == false);
		this.edtCustomerTaxCode.setText(chargePayOrderE.CustomerTaxCode);
		this.edtCustomerAddressPhone.setText(chargePayOrderE.CustomerAddressPhone);
		this.edtCustomerBankAccount.setText(chargePayOrderE.CustomerBankAccount);
		// Same check as isYongSheng; in that case the remark is built from every order, grouped by
		// house and charge item, instead of the first order's BillRemark.
		if(GlobalApplication.getInstance().isPackageChargeEasyYS(activity)){
			this.edtBillRemark.setText(concactRemark(lstOrder));
		}else{
			this.edtBillRemark.setText(chargePayOrderE.BillRemark);
		}
		
		this.edtBillTitle.setSelection(this.edtBillTitle.getText().length());
		this.edtCustomerTaxCode.setSelection(this.edtCustomerTaxCode.getText().length());
		this.edtCustomerAddressPhone.setSelection(this.edtCustomerAddressPhone.getText().length());
		this.edtCustomerBankAccount.setSelection(this.edtCustomerBankAccount.getText().length());
		this.edtBillRemark.setSelection(this.edtBillRemark.getText().length());

		// Without SaaS the title comes from BillRise, falling back to CustomerName, and the arrow
		// is hidden. With SaaS an empty-title history request fills the fields when it returns.
		if (isSaas == false) {
			rllDownArrow.setVisibility(View.GONE);
			String billTitle = TextUtils.isEmpty(chargePayOrderE.BillRise) ? chargePayOrderE.CustomerName : chargePayOrderE.BillRise;
			this.edtBillTitle.setText(billTitle);
		} else {
			runRunnableGetBillHistory("");
		}

		lnlOrderAmount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View argO) {
				// Tapping the amount row opens a breakdown dialog for the same order list.
				new ChargePayBillPrintInfoAlertDialog(activity).show(lstOrder);
			}
		});
		
		// Despite its name, txvClose submits the form; the listener ignores rapid repeat taps.
		txvClose.setOnClickListener(new OnNoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				submit();
			}
		});
		
		rllDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow turns to 270 while the list is open and back to 90 in the dismiss
                // listener below.
                imvDownArrow.setRotation(270);
                BillAdapter billAdapter = new BillAdapter(activity, lstBill, edtBillTitle);
                edtBillTitle.setAdapter(billAdapter);
                edtBillTitle.showDropDown();
            }
        });

		// AutoCompleteTextView.setOnDismissListener exists only from API 17, so on older devices
		// the arrow keeps its open rotation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			this.edtBillTitle.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
				@Override
				public void onDismiss() {
					imvDownArrow.setRotation(90);
				}
			});
		}
	}
	
	/**
	 * Produces "house:item,periods" for each house, e.g. "A1:Water,<periods>". Houses and items
	 * are appended with no separator between them, in HashMap order, so their order is not fixed.
	 */
	private String concactRemark(List<ChargePayOrderDetailE> lstOrder){		
		HashMap<String, Map<String,String>> orderMap=groupPayOrderByHouseName(lstOrder);
		String remark="";
		for (String houseName : orderMap.keySet()) {
			remark=remark+houseName+":";
			Map<String,String> itemMap=orderMap.get(houseName);
			for (String itemName : itemMap.keySet() ) {
				remark=remark+itemName+","+itemMap.get(itemName);
			}
		}
			
		return remark;		
	}
	
	
	/**
	 * Two passes: first bucket the orders by house name (a null name is a valid HashMap key), then
	 * turn each bucket into an item-to-periods map.
	 */
	private HashMap<String, Map<String,String>> groupPayOrderByHouseName(List<ChargePayOrderDetailE> lstOrder){
		HashMap<String, Map<String,String>> orderMap=new HashMap<String, Map<String,String>>();
		
		HashMap<String, List<ChargePayOrderDetailE>> houseOrderMap=new HashMap<String,List<ChargePayOrderDetailE>>();
		for (ChargePayOrderDetailE order : lstOrder) {
			String houseName=order.getHouseName();
			List<ChargePayOrderDetailE> houseList= houseOrderMap.get(houseName);
			
			if(houseList==null){
				houseList=new ArrayList<ChargePayOrderDetailE>();
				houseOrderMap.put( houseName, houseList);
			}
				
			houseList.add(order);
		}
		
		for (String houseName : houseOrderMap.keySet()) {
			Map<String,String> map= groupPayOrderByChargeItemName(houseOrderMap.get(houseName));
			orderMap.put(houseName, map);
		}
		
		return orderMap;
	}
	
	/**
	 * Each order with both calc dates adds "start-end", joined by commas for the same item, e.g.
	 * two monthly orders give "s1-e1,s2-e2". An order missing either date adds an empty entry only
	 * if the item is not yet present.
	 */
	private HashMap<String, String> groupPayOrderByChargeItemName(List<ChargePayOrderDetailE> lstOrder ){
		HashMap<String, String> chargeItemMap=new HashMap<String, String>();
		
		for (ChargePayOrderDetailE order : lstOrder) {
			if(!TextUtils.isEmpty(order.CalcStartDate)&&!TextUtils.isEmpty(order.CalcEndDate)){
				if(chargeItemMap.containsKey(order.ChargeItemName)){
					String start_end=chargeItemMap.get(order.ChargeItemName);
					start_end+=(","+DataUtils.getDateNormalFormat(order.CalcStartDate)+"-"+DataUtils.getDateNormalFormat(order.CalcEndDate) );
					chargeItemMap.put(order.ChargeItemName, start_end);
				}else {
					chargeItemMap.put(order.ChargeItemName, DataUtils.getDateNormalFormat(order.CalcStartDate)
							+ "-"
							+ DataUtils.getDateNormalFormat(order.CalcEndDate));
				}				
			}else {
				if(!chargeItemMap.containsKey(order.ChargeItemName)){
					chargeItemMap.put(order.ChargeItemName,"");
				}
			}					
		}
		
		// Replacing the value of an existing key is not a structural change, so updating the map
		// while iterating its keySet does not throw ConcurrentModificationException.
		for (String chargeItemName : chargeItemMap.keySet()) {
			String start_end=chargeItemMap.get(chargeItemName);
			if(!TextUtils.isEmpty(start_end)){
				// The comma-joined periods are passed whole to DataUtils.getSeriesFormatDate;
				// empty values are left as they are.
				chargeItemMap.put(chargeItemName, DataUtils.getSeriesFormatDate(start_end) );				
			}			
		}	
		
		return chargeItemMap;
		
	}

	/**
	 * Mode 1 allows the back key, background taps and the close icon to dismiss. Other modes turn
	 * background taps into no-ops and make the close icon ask first.
	 */
	private void setViewCancelable(View rootView, int billMode) {
		final boolean isCancelable = (billMode == 1);

		this.setCancelable(isCancelable);

		View viewBackground = rootView.findViewById(R.id.viewBackground);
		ImageView imvClose = (ImageView) rootView.findViewById(R.id.imvClose);

		viewBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isCancelable) {
					dismiss();
				}
			}
		});

		imvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isCancelable) {
					dismiss();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("提醒");
					builder.setMessage("确定要关闭吗？");
					builder.setNegativeButton("取消", null);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							dismiss();
						}
					});
					builder.show();
				}
			}
		});

		if (billMode == 3) { // 禁止关闭
			imvClose.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取可开票和不可开票金额
	 */
	private double[] getCanOrNotBillAmount() {
		// Sums PaidChargeSum split by getIsBillEnable; an empty order list yields {0, 0}.
		double[] orderAmount = {0, 0};

		for (ChargePayOrderDetailE orderE : this.lstOrder) {
			if (orderE.getIsBillEnable()) { // 是
				orderAmount[0] += orderE.PaidChargeSum;
			} else { // 否
				orderAmount[1] += orderE.PaidChargeSum;
			}
		}

		return orderAmount;
	}

	/**
	 * Never dismisses the dialog; after validation it only passes the trimmed form values to the
	 * listener, which decides what happens next.
	 */
	private void submit() {
		ChargePayBillE charge = new ChargePayBillE();
		charge.KPRUserName = edtKPRUserName.getText().toString().trim();
		charge.FHRUserName = edtFHRUserName.getText().toString().trim();
		charge.BillRise = edtBillTitle.getText().toString().trim();
		charge.CustomerTaxCode = edtCustomerTaxCode.getText().toString().trim();
		charge.CustomerAddressPhone = edtCustomerAddressPhone.getText().toString().trim();
		charge.CustomerBankAccount = edtCustomerBankAccount.getText().toString().trim();
		charge.BillRemark = edtBillRemark.getText().toString().trim();

		charge.BillType = this.billType.ParamValue;

		//加一个校验
		if(TextUtils.isEmpty(charge.BillRise)){
			Toast.makeText(activity, "发票抬头不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Names are required when isShow is 1 or isHengDa is set. Electronic invoices also reject
		// identical names after trimming, e.g. "Li" and " Li " count as the same.
		if (this.isShow == 1 || this.isHengDa) {
			if (TextUtils.isEmpty(charge.KPRUserName)|| TextUtils.isEmpty(charge.FHRUserName)) {
				Toast.makeText(activity, "开票人和复核人不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (this.isDianZiFaPiao() && charge.KPRUserName.equals(charge.FHRUserName)) {
				Toast.makeText(activity, "开票人和复核人不能相同", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		if (this.listener != null) {
			this.listener.confirm(charge);
		}
	}
	
	private void runRunnableGetBillHistory(String billTitle) {
		// Cancelling first means only the latest query's response reaches the callback, so fast
		// typing does not let stale results overwrite newer ones.
		mHttpTask.cancelAllRequests();
		if(isSaas){
			SimpleHUD.showLoadingMessage(activity, "请求中,请稍候...", false, false);
		}

		BaseRequestBean rbb = new BaseRequestBean();
		rbb.t = bllOn;
		// The query combines the typed title with the first order's CustomerID.
		rbb.Data = bllOn.getBillHistory(billTitle, lstOrder.get(0).CustomerID);

		mHttpTask.doRequest(rbb);
	}

	private void initBillTitleView() {
		this.edtBillTitle.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// A threshold of 1 starts filtering, and so the publishResults hook, from the first typed
		// character.
		this.edtBillTitle.setThreshold(1);

		BillAdapter billAdapter = new BillAdapter(activity, new ArrayList<ChargePayBillE>(), edtBillTitle);
		this.edtBillTitle.setAdapter(billAdapter);
		this.edtBillTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Picking a suggestion sets the tag to false first, so putting its title into the
				// field does not trigger another request, then copies the tax code, address and
				// bank account.
				BillAdapter billAdapter = (BillAdapter) edtBillTitle.getAdapter();
				if (billAdapter != null) {
					ChargePayBillE billE = billAdapter.getItem(position);

					edtBillTitle.setTag(false);
					edtBillTitle.setText(billE.BillTitle);
					edtBillTitle.setSelection(edtBillTitle.getText().length());

					edtCustomerTaxCode.setText(billE.CustomerTaxCode);
					edtCustomerAddressPhone.setText(billE.CustomerAddressPhone);
					edtCustomerBankAccount.setText(billE.CustomerBankAccount);
				}
			}
		});

		this.bllOn = new B_ChargePay();
		this.mHttpTask = new HttpTask(this.activity, new HttpTask.HttpTaskImplements() {
            @Override
            public void onHttpSuccess(BaseResponseData baseResponseData, String appCode) {
                // Responses with any other app code are ignored.
                if (appCode.equals("5123")) {
                    if (baseResponseData.Record != null && !baseResponseData.Record.isEmpty()) {
                        // Record is parsed as a JSON array of ChargePayBillE; a null or empty
                        // Record yields an empty list.
                        lstBill = JSON.parseArray(baseResponseData.Record.toString(), ChargePayBillE.class);
                    } else {
                        lstBill = new ArrayList<>();
                    }
                    // In SaaS mode the newest entry, if any, fills all four fields; with no
                    // history the title falls back to the first order's customer name.
                    if(isSaas && lstBill.size()>0){
                    	ChargePayBillE billE=lstBill.get(0);
                    	edtBillTitle.setText(billE.BillTitle);
                    	edtCustomerTaxCode.setText(billE.CustomerTaxCode);
                        edtCustomerAddressPhone.setText(billE.CustomerAddressPhone);
                        edtCustomerBankAccount.setText(billE.CustomerBankAccount);
					}else if(isSaas){
                    	edtBillTitle.setText(lstOrder.get(0).CustomerName);
                    }
                    BillAdapter billAdapter = (BillAdapter) edtBillTitle.getAdapter();
                    // Only outside SaaS mode, and only while the dialog is showing, are the
                    // adapter's contents replaced with the response.
                    if (billAdapter != null && isShowing() && !isSaas) {
                        billAdapter.notifyDataSetChanged(lstBill);
                    }
                }
            }

            @Override
            public void onHttpFailure(BaseResponseData baseResponseData, String appCode) {
                if (isSaas && "5123".equals(appCode)) {
                    edtBillTitle.setText(lstOrder.get(0).CustomerName);
                }
            }

            @Override
            public void onHttpFinish() {
            	// The HUD is dismissed on every completion, including failures. In SaaS mode a
            	// failure falls back to the customer name as the title.
            	SimpleHUD.dismiss();
            }
        });
	}

	/**
	 * Implements Filterable without filtering locally: performFiltering returns nothing and
	 * publishResults is used as a hook to request matching history from the server, which arrives
	 * later through notifyDataSetChanged.
	 */
	private class BillAdapter extends BaseAdapter implements Filterable {
		private Context context;
		private List<ChargePayBillE> list;
		private AutoCompleteTextView acTextView;

		public BillAdapter(Context context, List<ChargePayBillE> list,AutoCompleteTextView acTextView) {
			this.context = context;
			this.list = list;
			this.acTextView = acTextView;
		}

		/**
		 * Clears its own list and copies the new items in, then refreshes the drop-down.
		 */
		public void notifyDataSetChanged(List<ChargePayBillE> list) {
			this.list.clear();
			this.list.addAll(list);
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public ChargePayBillE getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView,
							final ViewGroup parent) {
			// Builds a new row on every call instead of reusing convertView, highlighting the
			// currently typed text inside each title.
			final ChargePayBillE cpdE = getItem(position);

			TextView txvItem = new TextView(context);
			txvItem.setTextColor(Color.BLACK);
			txvItem.setTextSize(14.0f);
			txvItem.setGravity(Gravity.CENTER_VERTICAL);
			txvItem.setMinHeight(Utils.dp2px(context, 40.0f));
			int dp5 = Utils.dp2px(context, 5.0f);
			txvItem.setPadding(dp5 * 2, dp5, dp5 * 2, dp5);
			txvItem.setText(Utils.highLightKeyText(context.getResources().getColor(R.color.text_action_bar_color), cpdE.BillTitle,acTextView.getText().toString().trim()));

			LinearLayout lnlItem = new LinearLayout(context);
			lnlItem.addView(txvItem);

			return lnlItem;
		}

		@Override
		public Filter getFilter() {
			Filter filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					return null;
				}

				@Override
				protected void publishResults(CharSequence constraint,
											  FilterResults results) {
					//只有手动输入的才需要请求
					boolean isManualInput= (boolean)edtBillTitle.getTag();
					if (isManualInput&&isSaas==false) {
						if (!TextUtils.isEmpty(acTextView.getText().toString()
								.trim())) {
							runRunnableGetBillHistory(acTextView.getText().toString()
									.trim());
						}
					} else {
						edtBillTitle.setTag(true);
					}
				}
			};

			return filter;
		}
	}

}
