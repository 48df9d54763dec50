/*
 * Loads one empty-house inspection plan from local storage, looked up either by plan ID or by
 * house ID, always within the current precinct. It then lists that plan's check items, each with a
 * normal/abnormal radio pair. Tapping either radio opens EmptyHouseInspectAbnormal for a result,
 * and POSITION records the row so onActivityResult can replace that entry in lstItem. Save is
 * refused while any item still has ItemResult 0. Otherwise it marks the plan completed, stamps the
 * end time and operator, writes the plan and items back, and returns RESULT_OK. If no plan
 * matches, a dialog closes the screen.
 */
package com.brirador.wygljava.activity.emptyHouseInspect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.emptyHouseInspect.B_EmptyHouseInspect_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.emptyHouseInspect.EmptyHouseInspectE;
import com.brirador.wygljava.agent.data.entity.emptyHouseInspect.EmptyHouseInspectItemE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 空关巡查
 * 
 */
public class EmptyHouseInspectItem extends BaseActivity {

	// -----------------------------------------控件-----------------------------------------//
	private LinearLayout lnlTopBack, lnlTopTitle;
	private TextView txvTopTitle, txvHouseName, txvNoItem,
			txvSave;
	private ListView lsvItem;

	// -----------------------------------------业务数据-----------------------------------------//
	private B_EmptyHouseInspect_Sql bllOff;

	/**
	 * Created in bindData only when the item list is non-empty. It wraps the same list object as
	 * lstItem.
	 */
	private ItemAdapter adp;
	/**
	 * Shared return-code holder passed to every bllOff call on this screen.
	 */
	private ReturnCodeE rc = new ReturnCodeE();
	/**
	 * Replaced wholesale by bindData. Because the adapter holds this same list, set() in
	 * onActivityResult changes what the list view draws.
	 */
	private List<EmptyHouseInspectItemE> lstItem = new ArrayList<>();
	/**
	 * First matching plan. It is mutated in memory (start time, status, operator) and only
	 * persisted on save.
	 */
	private EmptyHouseInspectE plan = new EmptyHouseInspectE();

	/**
	 * Row index of the item last sent to the abnormal screen. There is a single slot, so only one
	 * pending edit is tracked at a time.
	 */
	private int POSITION = 0;
	/**
	 * Request code that onActivityResult uses to recognise results from EmptyHouseInspectAbnormal.
	 */
	private final int EMPTYHOUSE_INSPECT_ABNORMAL = 10;
	/**
	 * Indexed by PlanStatus: 0 not inspected, 1 partly inspected, 2 completed. Save uses index 2.
	 */
	private String[] PlanStatusNameArr = new String[] { "未巡检", "部分巡检", "已完成" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_emptyhouseinspect_item);
		bllOff = new B_EmptyHouseInspect_Sql(this);
		initView();
		initData();
	}

	private void initView() {
		lnlTopTitle = (LinearLayout) findViewById(R.id.lnlTopTitle);
		txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		txvSave = (TextView) findViewById(R.id.txvSave);
		txvHouseName = (TextView) findViewById(R.id.txvHouseName);
		lsvItem = (ListView) findViewById(R.id.lsvItem);
		txvNoItem = (TextView) findViewById(R.id.txvNoItem);
		//先把保存按钮置为隐藏
		txvSave.setVisibility(View.INVISIBLE);
	}

	private void initData() {
		// Missing extras default to 0, and a planID of 0 switches the lookup to the house ID. The
		// string round trip yields the same number.
		int planID = Integer.valueOf("" + getIntent().getIntExtra("EmptyHouseInspectID", 0));
		long houseID = Long.valueOf("" + getIntent().getLongExtra("HouseID", 0));
		GetListByQueryE queryEntity = null;
		/**
		 * 从巡检列表进入的，传巡检计划ID，在这里根据巡检计划ID和物业公司ID去查询巡检计划；
		 * 从房屋巡检进入的，传房屋ID，在这里根据房屋ID和物业公司ID去查询巡检计划；
		 */
		if(planID > 0){
			queryEntity = new GetListByQueryE(" and ID = " + planID + " and PrecinctID = "
					+ LocalStoreSingleton.getInstance().getPrecinctID());
		}else{
			queryEntity = new GetListByQueryE(" and HouseID = " + houseID + " and PrecinctID = "
					+ LocalStoreSingleton.getInstance().getPrecinctID());
		}
		// Rows come back in rowID order, so with several matches the earliest row becomes the
		// plan.
		queryEntity.OrderStr = " a.rowID ";
		List<EmptyHouseInspectE> lstPlan = bllOff.GetByQuery(queryEntity, rc);
		// With no plan, the return skips bindData, so the list and save button are never set up
		// and confirming the dialog closes the screen.
		if (lstPlan == null || lstPlan.isEmpty()) {
			txvNoItem.setVisibility(View.VISIBLE);
			showConfirmDialog("提醒", "您尚未下载或没有此巡查记录", "确定", null, true,
					new OnDialogListener() {
						@Override
						public void confirm() {
							finish();
						}

						@Override
						public void cancel() {
						}
					});
			return;
		}
		// 取出巡检计划
		plan = lstPlan.get(0);
		txvHouseName.setText(plan.HouseName);
		//如果实际开始时间为空，则实际开始时间为当前时间
		if(DataUtils.getDate(plan.OpStartTime, "yyyy-MM-dd HH:mm").getYear() <= 0){
			plan.OpStartTime = DataUtils.getDateStrFormat(new Date(), "yyyy-MM-dd HH:mm");
		}
		bindData();
	}

	@Override
	protected void onResume() {
		// Listeners are attached on every resume, each time replacing the previous ones.
		super.onResume();
		// 返回
		lnlTopBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		// 保存
		txvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts items with neither result chosen. For example, 5 items with 2 untouched
				// produce a toast reporting 2.
				int notHandle = 0;
				for (EmptyHouseInspectItemE e : lstItem) {
					if (e.ItemResult == 0) {
						++notHandle;
					}
				}
				if (notHandle > 0) {
					toastShow("您还剩" + notHandle + "项未巡查，请完成后再保存！", Toast.LENGTH_SHORT);
				} else {
					// Status 2 is the completed state, and its display name is taken from the same
					// index of PlanStatusNameArr.
					plan.PlanStatus = 2;
					plan.PlanStatusName = PlanStatusNameArr[2];
					plan.OpEndTime = DataUtils.getDateStrFormat(new Date(), "yyyy-MM-dd HH:mm");
					plan.OpUserID = LocalStoreSingleton.getInstance().getUserId();
					plan.OpUserName = LocalStoreSingleton.getInstance().getUserName();
					bllOff.updateEmptyHouseInspect(plan, lstItem, 0, rc);
					showConfirmDialog("提醒", "保存成功", "确定", null, true,
							new OnDialogListener() {

								@Override
								public void confirm() {
									// RESULT_OK tells the launching screen the plan changed.
									setResult(RESULT_OK);
									finish();
								}

								@Override
								public void cancel() {
								}
							});
				}
			}
		});
	}

	private void bindData() {
		txvTopTitle.setText("空关巡查");
		GetListByQueryE queryEntity = new GetListByQueryE();
		// Items are linked to the plan through its ID and kept in rowID order.
		queryEntity.Condition = " and EmptyHouseInspectPlanID = " + plan.ID;
		queryEntity.OrderStr = " a.rowID ";
		lstItem = bllOff.GetByQueryItem(queryEntity, rc);
		// With no items, no adapter is attached and save stays hidden, so nothing can be saved.
		if (lstItem == null || lstItem.isEmpty()) {
			txvNoItem.setVisibility(View.VISIBLE);
			txvSave.setVisibility(View.INVISIBLE);
		} else {
			txvNoItem.setVisibility(View.GONE);
			txvSave.setVisibility(View.VISIBLE);
			adp = new ItemAdapter(EmptyHouseInspectItem.this, lstItem);
			lsvItem.setAdapter(adp);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == EMPTYHOUSE_INSPECT_ABNORMAL) {
			if (resultCode == RESULT_OK) {
				// Replaces the row chosen in gotoAbnormal with the edited copy returned in the
				// "Item" extra, then redraws.
				lstItem.set(POSITION, (EmptyHouseInspectItemE) data.getSerializableExtra("Item"));
				adp.notifyDataSetChanged();
			} else if (resultCode == RESULT_CANCELED) {
				// Clicking a radio already checked it on screen without changing the item.
				// Redrawing from unchanged data resets the radio group to the stored ItemResult.
				adp.notifyDataSetChanged();
				return;
			}
		}
	}

	/**
	 * Adapter that draws one check item per row and routes radio clicks to the abnormal screen.
	 */
	public class ItemAdapter extends ArrayAdapter<EmptyHouseInspectItemE> {

		private LayoutInflater INFLATER;
		List<EmptyHouseInspectItemE> lst;

		public ItemAdapter(Context context, List<EmptyHouseInspectItemE> itemList) {
			super(context, 0, itemList);
			this.lst = itemList;
			INFLATER = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// getItem reads from the list passed to the constructor, the same list as lstItem.
			final EmptyHouseInspectItemE item = getItem(position);
			ViewHolder holder;
			// Recycled rows reuse the holder stored under the layout ID tag. Only new rows inflate
			// and look up their child views.
			if (convertView == null) {
				convertView = INFLATER.inflate(R.layout.basic_list_item_emptyhouseinspect_item,
						parent, false);
				holder = new ViewHolder();
				convertView.setTag(R.layout.basic_list_item_emptyhouseinspect_item, holder);
				holder.txvItemContent = (TextView) convertView.findViewById(R.id.txvContent);
				holder.rdgOKBug = (RadioGroup) convertView.findViewById(R.id.rdgOKBug);
				holder.rdoOK = (RadioButton) convertView.findViewById(R.id.rdoOK);
				holder.rdoBug = (RadioButton) convertView.findViewById(R.id.rdoBug);
			} else {
				holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_emptyhouseinspect_item);
			}
			// 赋值
			holder.txvItemContent.setText(item.ItemContent);
			// 巡查结果：1为正常，2为不正常
			if (item.ItemResult == 1) {
				holder.rdgOKBug.check(holder.rdoOK.getId());
			} else if (item.ItemResult == 2) {
				holder.rdgOKBug.check(holder.rdoBug.getId());
			} else {
				// Any result other than 1 or 2, including the unset 0, shows neither button
				// checked.
				holder.rdgOKBug.clearCheck();
			}
			// Listeners are rebound on every call because a recycled row may now show a different
			// position and item.
			holder.rdoOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoAbnormal(position,item,1);
				}
			});
			holder.rdoBug.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoAbnormal(position,item,2);
				}
			});
			return convertView;
		}
		
		/**
		 * 跳转到巡查结果界面
		 *@param position
		 *@param item
		 *@param itemResult
		 */
		private void gotoAbnormal(int position,EmptyHouseInspectItemE item,int itemResult){
			// Must be set before launching so onActivityResult knows which row to replace.
			POSITION = position;
			Intent it = new Intent(EmptyHouseInspectItem.this,EmptyHouseInspectAbnormal.class);
			Bundle bundle = new Bundle();
			// The item travels serialized in the bundle, so the abnormal screen edits a copy that
			// comes back as the result.
			bundle.putSerializable("Item", item);
			// 把巡查结果传过去，方便在巡查不正常界面进行一些逻辑上的控制
			bundle.putInt("ItemResult", itemResult);
			it.putExtras(bundle);
			startActivityForResult(it, EMPTYHOUSE_INSPECT_ABNORMAL);
		}

		private class ViewHolder {
			public TextView txvItemContent;
			public RadioGroup rdgOKBug;
			public RadioButton rdoOK;
			public RadioButton rdoBug;
		}
	}
}
