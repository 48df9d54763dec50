/*
 * Lets the user pick how much of one stock item (passed in as "GOODE") to take out, and optionally
 * a cost confirmation item, then asks the server for matching bill rows and hands them back to the
 * calling screen. The quantity lives in the text field, and the plus, minus and confirm buttons
 * all re-read it through parseAmount before acting. Confirm sends the request. onHttpSuccess then
 * stamps each returned row with the item's identity and the chosen cost item, and finishes with
 * RESULT_OK.
 */
package com.brirador.wygljava.activity.warehouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseBillDataWithMaterialE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseCostConfirmDetailE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseGoodsE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WarehouseConfirmForOutStoreActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_name, tv_nameCode, tv_num_all, tv_del, tv_add, tv_confirm, tv_cost;

	private WarehouseCostConfirmDetailE selCostConfirmDetailE = null;// 选中的成本确认查询明细

	private PreImeEditText tv_num_out;

	private WarehouseGoodsE goodE;// 物品明细
	/**
	 * Last quantity read from or written to the input field; the request sends it as text.
	 */
	private float Amount = 0;
	/**
	 * Reused for every response, so its Code and Summary carry over when a response matches none
	 * of the branches in onHttpSuccess.
	 */
	private ReturnCodeE rc = new ReturnCodeE();
	private List<WarehouseBillDataWithMaterialE> billDataWithMaterialEs = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_warehouse_confirm_for_outstore);
		initview();
		setData();

	}

	/**
	 * The "GOODE" extra must be present, because setData dereferences goodE right after this runs.
	 */
	private void initview() {
		goodE = (WarehouseGoodsE) getIntent().getSerializableExtra("GOODE");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_nameCode = (TextView) findViewById(R.id.tv_nameCode);
		tv_num_all = (TextView) findViewById(R.id.tv_num_all);
		tv_cost = (TextView) findViewById(R.id.tv_cost);
		tv_del = (TextView) findViewById(R.id.tv_del);
		tv_num_out = (PreImeEditText) findViewById(R.id.tv_num_out);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_num_all.setOnClickListener(this);
		tv_del.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		tv_cost.setOnClickListener(this);

	}

	private void setData() {
		tv_name.setText(goodE.MaterialName);

		tv_nameCode.setText(goodE.MaterialCode);
		tv_num_all.setText(goodE.Amount + goodE.Unit);
	}

	/**
	 * Blank or non-numeric input counts as 0 instead of throwing, so both the buttons and confirm
	 * treat it as nothing entered.
	 */
	private float parseAmount() {
		try {
			return Float.parseFloat(tv_num_out.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Steps the typed quantity by i (1 or -1) and clamps it to the range 0 to stock. For example,
	 * with stock 5 and input 4.5, +1 gives 5.5, which is more than 5, so the quantity becomes 5
	 * with a warning; with input 0.5, -1 gives -0.5, which becomes 0. The result is always written
	 * back to the field.
	 */
	private void addordelforAmount(int i) {
		Amount = parseAmount();
		if (Amount + i >= 0) {
			if (Amount + i > goodE.Amount) {
				Amount = goodE.Amount;
				toastShow("出库数量不能大于库存", Toast.LENGTH_SHORT);
			} else {
				Amount += i;
			}

		} else {
			Amount = 0;
		}
		tv_num_out.setText("" + Amount);
	}

	/**
	 * Any touch that no child view consumes closes the screen.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	private void rungetData() {
		BaseRequestBean requestBean = new BaseRequestBean();
		BWarehouseAbout bAbout = new BWarehouseAbout();
		requestBean.t = bAbout;
		// The quantity goes out as float text, so 3 becomes "3.0".
		requestBean.Data = bAbout.getOutStoreConfirmList(goodE.MaterialCode, Amount + "");
		mHttpTask.doRequest(requestBean);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_add:
			addordelforAmount(1);
			break;
		case R.id.tv_confirm:
			// The field is re-read here because the user may have typed directly since the last
			// plus or minus press.
			Amount = parseAmount();
			if (Amount <= 0) {
				toastShow("请选择出库数量", Toast.LENGTH_SHORT);
				return;
			}
			rungetData();
			break;
		case R.id.tv_cost:// 选择成本确认
			// The current selection is passed so the picker can start from it; the reply arrives
			// in onActivityResult under request code 22.
			Intent intent = new Intent(this, WarehouseConfirmCostForOutStoreActivity.class);
			if (selCostConfirmDetailE != null) {
				intent.putExtra("CostConfirmDetailE", selCostConfirmDetailE);
			}
			startActivityForResult(intent, 22);
			break;
		case R.id.tv_del:
			addordelforAmount(-1);
			break;
		default:
			break;
		}
	}

	/** 返回时向下退出的动画效果 **/
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.basic_push_bottom_out);
	}

	/**
	 * 选择成本确认
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK the picker's item replaces any earlier choice and is shown as "(code)name".
		if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
			selCostConfirmDetailE = (WarehouseCostConfirmDetailE) data.getSerializableExtra("CostConfirmDetailE");
			tv_cost.setText("(" + selCostConfirmDetailE.ItemCode + ")" + selCostConfirmDetailE.ItemName);
		}
	}

	public void onHttpSuccess(BaseResponseData responseData, String appCode) {
		super.onHttpSuccess(responseData, appCode);
		// Maps the response code into rc: "-999" is an error, "0000" is success (1), and other
		// codes without records become -998. Any code at or below 0 shows the summary, closes the
		// dialog and stops.
		if (responseData.NWRespCode.equals("-999")) {
			rc.Code = -999;
			rc.Summary = responseData.NWErrMsg;
		} else if (responseData.NWRespCode.equals("0000")) {
			rc.Code = 1;
			rc.Summary = responseData.NWErrMsg;
		} else if (responseData.records == null) {
			rc.Code = -998;
			rc.Summary = "没有记录";
		}
		if (rc.Code <= 0) {
			toastShow(rc.Summary, Toast.LENGTH_SHORT);
			dialogDismiss();
			return;
		}

		// Only the response tagged 6000110 is processed here; an empty record list just shows a
		// toast and keeps the screen open.
		if (appCode.equals("6000110")) {
			List record = responseData.Record;
			if (record == null || record.isEmpty()) {
				toastShow("返回数据为空", Toast.LENGTH_SHORT);
			} else {
				billDataWithMaterialEs = JSON.parseArray(record.toString(),
						WarehouseBillDataWithMaterialE.class);
				// Every row takes the material name, ID and code from goodE, and uses its
				// available amount and balance as its own Amount and Balance. It gets the cost
				// item's ID and name only when one was picked.
				for (int i = 0; i < billDataWithMaterialEs.size(); i++) {
					billDataWithMaterialEs.get(i).MaterialName = goodE.MaterialName;
					billDataWithMaterialEs.get(i).MaterialID = goodE.ID;
					billDataWithMaterialEs.get(i).MaterialCode = goodE.MaterialCode;
					billDataWithMaterialEs.get(i).Amount = billDataWithMaterialEs
							.get(i).AvailableAmount;
					billDataWithMaterialEs.get(i).Balance = billDataWithMaterialEs
							.get(i).AvailableBalance;
					if (selCostConfirmDetailE != null) {
						billDataWithMaterialEs.get(i).CostCheckItemID = selCostConfirmDetailE.ID;
						billDataWithMaterialEs.get(i).CostCheckItemName = selCostConfirmDetailE.ItemName;
					}
				}
				// The caller reads the rows back from "RESULT_LIST" after this screen closes.
				Intent intent = new Intent();
				intent.putExtra("RESULT_LIST",
						(Serializable) billDataWithMaterialEs);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}

	}
}
