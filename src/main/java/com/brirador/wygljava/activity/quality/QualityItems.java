/*
 * Shows the quality-check items of one plan for a check point, lets the user mark each item as
 * passed or failed or enter a measured value, and writes the result back through
 * B_QualityPlan_Sql. onCreate wires the views, and initData then loads the matching plans into the
 * static lstPlan and either binds the only one or opens a chooser dialog. Bind loads the plan's
 * detail rows into lsItem and an ItemAdapter, whose row listeners and the results returned from
 * QualityAbnormal update the same detail objects. GetCompCount then recomputes progress, score and
 * fail count on planE. When a PlanID is given, editing stays locked until a scanned QR code
 * matches pointID, and toSave stores planE together with lsItem.
 */
package com.brirador.wygljava.activity.quality;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.quality.B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanDetailE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;
import com.xkw.saoma.MipcaActivityCapture;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QualityItems extends BaseActivity {
	private LinearLayout lnlTopBack;
	private TextView txvTitle;
	private Button btnTopMore;
	// 定位
	private LocationClient locationClient;

	private ListView lsvItem;

	/**
	 * The plan currently bound, set by the chooser click or the single-plan path; GetCompCount,
	 * toSave and the location callback write their results into it.
	 */
	private QualityPlanE planE;

	private AlertDialog myDialog = null;
	private ItemAdapter itemAdp;

	private TextView txvCheckScore, txvItemScore;
	private ProgressBar prgBar;
	private LinearLayout lnlLocation;
	private TextView txvLocation;
	private Button btnSave, btnAll;
	/**
	 * Static chooser builder listing lstPlan, reopened after a save to pick the next plan and
	 * whenever the title is tapped.
	 */
	static AlertDialog.Builder dlg;
	private String planDate;
	private B_QualityPlan_Sql qPlanDB;
	/**
	 * Static, so the list is shared by every instance of this activity; each initData query
	 * replaces it.
	 */
	static List<QualityPlanE> lstPlan = new ArrayList<>();
	/**
	 * A positive value means the activity was opened for one specific plan, which makes initData
	 * query by ID and keeps editing locked until a QR scan.
	 */
	private long planID = 0;
	/**
	 * Point the plans are looked up by, and the ID a scanned QR code must carry.
	 */
	private long pointID = 0;
	private boolean isOnline;
	// 是否已扫码
	private byte isScan = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_quality_items);
        qPlanDB = B_QualityPlan_Sql.getInstance(this);
		
		initView();

		initData();
	}

	private void initView() {
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		txvTitle = (TextView) findViewById(R.id.txvTopTitle);
		txvTitle.setText("品质检查");
		txvTitle.setBackgroundResource(R.drawable.abc_spinner_ab);
		btnTopMore = (Button) findViewById(R.id.btnTopMore);
		btnTopMore.setVisibility(View.GONE);

        // Missing extras leave the IDs at 0 and planDate null; escapeSqlText would turn a null
        // date into the text "null".
        Intent intent = getIntent();
        pointID = intent.getIntExtra("PointID", 0);
        planID = intent.getIntExtra("PlanID", 0);
        planDate = intent.getStringExtra("PlanDate");

		txvCheckScore = (TextView) findViewById(R.id.txvCheckScore);
		txvItemScore = (TextView) findViewById(R.id.txvItemScore);
		prgBar = (ProgressBar) findViewById(R.id.prgBar);
		lnlLocation = (LinearLayout) findViewById(R.id.lnlLocation);
		txvLocation = (TextView) findViewById(R.id.txvLocation);
		btnSave = (Button) findViewById(R.id.quality_items_btnSave);
		btnAll = (Button) findViewById(R.id.quality_items_btnAll);
		lsvItem = (ListView) findViewById(R.id.lstItem);

		// Single dialog reused by ShowContent for item details; back or a tap outside closes it.
		myDialog = new AlertDialog.Builder(this).create();
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(true);

		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Builds the query for this point or plan, fills lstPlan, and wires every click handler only
	 * when at least one plan was found.
	 */
	@SuppressWarnings("unchecked")
	private void initData() {
		// With a fixed plan the save button first starts the scan flow; see the btnSave handler.
		if(planID>0){
			btnSave.setText("开始检查");
		}
		
		
		dlg = new AlertDialog.Builder(this);
		dlg.setCancelable(true);
		dlg.setTitle("选择检查");
		
		String condition="";
		// A fixed plan is fetched by ID alone; otherwise the query keeps this point's plans for
		// the current user whose PlanDate to PlanEndDate range contains planDate, which is escaped
		// because it sits inside quotes.
		if(planID>0){
			condition = " and a.ID="+planID;
		}
		else{
			condition = " and a.PointID="+pointID;
			condition += " and a.PlanUserID="+LocalStoreSingleton.getInstance().getUserId();
			String planDateText = escapeSqlText(planDate);
			condition += " and a.PlanDate<=date('"+planDateText+"') and a.PlanEndDate>=date('"+planDateText+"')";
		}
		
		GetListByQueryE queryE=new GetListByQueryE();
		queryE.Condition=condition;
		queryE.PageIndex=0;
		// Page 0 with size 999 fetches all matching plans in one page.
		queryE.PageSize=999;
		ReturnCodeE returnCodeE=new ReturnCodeE();
		lstPlan = qPlanDB.GetByQuery(queryE, returnCodeE);
		
		// A null or empty result ends in a reminder dialog whose confirm closes the activity.
		if(lstPlan!=null&&lstPlan.size()>0){
			PlanAdapter planAdapter=new PlanAdapter(QualityItems.this, lstPlan);   

			dlg.setAdapter(planAdapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the tapped row of PlanAdapter, which shows lstPlan in the same
					// order, so it indexes lstPlan directly. A plan with IsImprove 1 can still be
					// viewed but its save button is hidden, as the toast explains.
					planE = lstPlan.get(which);
					if(planE.IsImprove==1){
						btnSave.setVisibility(View.GONE);
						toastShow("不允许对发起整改的检查点，重新修改检查结果！", Toast.LENGTH_SHORT);
					}else{
						btnSave.setVisibility(View.VISIBLE);
					}
					Bind(planE,lsItem);
				}
			});
			dlg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					toastShow("" + parent, Toast.LENGTH_SHORT);
				}
			});
			
			// One matching plan is bound at once; with several, the user must pick from the
			// chooser first.
			if(lstPlan.size()==1){
				planE = lstPlan.get(0);
				if(planE.IsImprove==1){
					btnSave.setVisibility(View.GONE);
					toastShow("不允许对发起整改的检查点，重新修改检查结果！", Toast.LENGTH_SHORT);
				}
				Bind(planE,lsItem);
			}else{
				dlg.show();
			}
			
			lsvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				}
			});

			txvTitle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.show();
				}
			});

			lnlLocation.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getLocation();
				}
			});
			btnSave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// While editing is locked the button opens the QR scanner instead of saving;
					// the result returns in onActivityResult under WIN_MODEL_REQUEST_QR.
					if(!isCanEdit){
						Intent i = new Intent(QualityItems.this,MipcaActivityCapture.class);
						startActivityForResult(i, WIN_MODEL_REQUEST_QR);							
						return;
					}
					
					if(lsItem!=null&&lsItem.size()>0){
						// Nothing checked blocks saving; a plan with IsImprove 1 is refused; a
						// full progress bar saves at once; otherwise the user confirms with the
						// unchecked count, e.g. max 10 and progress 7 asks about 3 remaining
						// items.
						if (prgBar.getProgress() == 0) {
							toastShow("请开始检查 ", Toast.LENGTH_SHORT);
							return;
						}else if(planE.IsImprove==1){
							toastShow( "操作失败！原因：不允许对发起整改的检查点，重新修改检查结果！", Toast.LENGTH_SHORT);
						}
						else if (prgBar.getMax() == prgBar.getProgress()) {
							toSave();
						} else {
							showConfirmDialog("提示", "你还剩" + (prgBar.getMax() - prgBar.getProgress()) + "项未检查，确认保存？",
									"保存", "取消", true, new OnDialogListener() {
										public void confirm() {
											toSave();
										}

										@Override
										public void cancel() {

										}
									});
						}
					}
				}
			});

			btnAll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (planE == null) {
						return;
					}
					// Only rules whose first two characters are both '0' allow marking everything
					// as passed; a null rule or one shorter than 4 is treated as "0011", which
					// passes this test. Each item goes through onCheckResult with a null remark,
					// so existing remarks are kept.
					String schduleRule = planE.SchduleRule;
					if (schduleRule == null || schduleRule.length() < 4) {
						schduleRule = "0011";
					}
					if (schduleRule.charAt(0) == '0' && schduleRule.charAt(1) == '0') {
						if (lsItem != null && !lsItem.isEmpty()) {
							for (QualityPlanDetailE planDetailE : lsItem) {
								onCheckResult(planDetailE, planDetailE.ID, null, 1);
							}
							itemAdp.notifyDataSetChanged();
							GetCompCount(lsItem);
						}
					} else {
						toastShow("合格描述或附件必填时，不允许直接全部合格", Toast.LENGTH_SHORT);
					}
				}
			});
		}else{
			showConfirmDialog("提醒", "您尚未下载或下载已过期，请重新下载或此检查点不需要检查！", "确定", null, true, new OnDialogListener() {
				@Override
				public void confirm() {
					finish();
				}

				@Override
				public void cancel() {
				}
			});
		}
	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal, e.g. it's becomes
	 * it''s; a null value becomes the text "null" through String.valueOf.
	 */
	private static String escapeSqlText(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	private void toSave() {
		// One timestamp serves as both the end time and the submit time.
		String finTime = DataUtils.getNowToFormatNormal();
		String remarks = "";
		// Non-empty item remarks are joined with newlines into the plan remark, e.g. "A", null,
		// "B" gives "A\nB".
		for (QualityPlanDetailE entity : lsItem) {
			if (entity.CheckRemark != null && !entity.CheckRemark.isEmpty()) {
				remarks += (remarks.isEmpty() ? entity.CheckRemark : "\n" + entity.CheckRemark);
			}
		}
		planE.CheckRemark = remarks;
		planE.CheckEnd = finTime;	// 检查结束时间
		planE.CheckDate = finTime;	// 检查提交时间
		planE.ItemCount = prgBar.getMax();
		// IsChecked becomes 1 and IsUpload is reset to 0 only when every item is done; a partial
		// save stores IsChecked 0 and leaves IsUpload as it was.
		if (prgBar.getMax() == prgBar.getProgress()) {
			planE.IsChecked = 1;
			planE.IsUpload = 0;
		} else {
			planE.IsChecked = 0;
		}
		
		planE.CheckUserID = LocalStoreSingleton.getInstance().getUserId();	// 检查人员
		
		// Writes the plan and its details together; a negative Code counts as failure, and its
		// Summary is shown.
		ReturnCodeE returnCodeE = qPlanDB.Update(planE, lsItem);
		
		if (returnCodeE.Code < 0) {
			toastShow( "操作失败！原因：" + returnCodeE.Summary, Toast.LENGTH_SHORT);
		} else {
			setResult(RESULT_OK);
			// With a single plan the activity closes; otherwise the chooser reopens so the next
			// plan can be checked.
			if (lstPlan.size() == 1) {
				toastShow("操作成功！", Toast.LENGTH_SHORT);
				finish();
			} else {
				toastShow("操作成功！请选择其它检查", Toast.LENGTH_SHORT);
				dlg.show();
			}
		}
	}
	
	/**
	 * Set by Bind and read by the btnSave handler and every ItemAdapter row to enable or disable
	 * input.
	 */
	private boolean isCanEdit = false;
	/**
	 * Details of the bound plan; it holds the same entity objects as the adapter's list, so edits
	 * made in rows or in onActivityResult are what toSave writes.
	 */
	private List<QualityPlanDetailE> lsItem = new ArrayList<QualityPlanDetailE>();
	/**
	 * The lsItem parameter shadows the field, so the body reads and writes the list through
	 * this.lsItem.
	 */
	@SuppressWarnings("unchecked")
	private void Bind(QualityPlanE p, List<QualityPlanDetailE> lsItem) {
		// 如果只下载，只有扫码得到的，才能进行内容编辑
		isCanEdit = planID > 0 && isScan == 0 ? false : true;
		// Editing is allowed when no PlanID was given or after a matching QR scan; with a PlanID
		// and no scan the plan is read-only.
		if (isCanEdit) {
			lnlLocation.setEnabled(true);
			btnAll.setEnabled(true);
			
			// 定位
			if (TextUtils.isEmpty(p.AddrStr)) {
				// With no stored address, the location is fetched after 200 ms behind a loading
				// message; runOnUiThread keeps that UI work on the main thread.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						// 切换至主线程进行UI操作
						runOnUiThread(new Runnable() {
							public void run() {
								showLoadingMessage("正在获取定位信息...", false, false);
								getLocation();
							}
						});
					}
				}, 200);
			}
			
		} else {
			lnlLocation.setEnabled(false);
			btnAll.setEnabled(false);
		}

		txvTitle.setText(p.ItemName);
		// Scores are rounded to one decimal, e.g. 87.46 gives 875 / 10f = 87.5.
		txvCheckScore.setText(Math.round(p.CheckScore * 10) / 10f + "分");
		txvItemScore.setText("(共" + Math.round(p.ItemScore * 10) / 10f + "分)");
		prgBar.setMax(p.ItemCount);
		// A plan already checked shows a full bar; GetCompCount later replaces these values from
		// the item states.
		prgBar.setProgress(p.IsChecked == 1 ? p.ItemCount : 0);
		txvLocation.setText(p.AddrStr);
		
		/*是否超过循环频率限制*/
		ReturnCodeE returnCodeE = new  ReturnCodeE();
		
		// For an unchecked plan, another record for the same point, item, plan date and cycle type
		// with CycleValue above 1 and a CheckDate after a cutoff blocks checking: the list is
		// emptied and save is hidden.
		if (p.IsChecked == 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = sdf.format(new Date());
			String dateStr1 = sdf1.format(new Date());
			 
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.HOUR_OF_DAY, -1);
			String newDateStr = sdf.format(calendar.getTime());
			String newDateStr1 = sdf1.format(calendar.getTime());
			
			String condition = " and A.ID != "+p.ID+" and A.PointID="+p.PointID+" and A.ItemID="+p.ItemID+
					" and A.PlanDate = '"+escapeSqlText(p.PlanDate)+"' and A.CycleType="+p.CycleType+" and A.CycleValue>1 ";
			
			// For cycle types other than 1 the cutoff is today's date, unless an hour ago was
			// yesterday, in which case it is the time one hour ago; at 10:00 it is the date alone,
			// at 00:30 the previous day's 23:30. Type 1 always uses one hour ago.
			if (p.CycleType != 1) {
				Date date1 = null;
				Date date2 = null;
				try {
					date1 = sdf1.parse(dateStr1);
					date2 = sdf1.parse(newDateStr1);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				condition += " And A.CheckDate > '"+(date1.after(date2) ? newDateStr : dateStr1)+"'";
				
			} else {
				condition += " and A.CheckDate > '"+newDateStr+"'";
			}

			GetListByQueryE queryE = new GetListByQueryE();
			queryE.Condition=condition;
			int recordRount = qPlanDB.GetByQueryCount(queryE, returnCodeE);
			
			if (recordRount > 0) {
				List<QualityPlanDetailE> lstDetails = new ArrayList<QualityPlanDetailE>(); 
				this.lsItem.clear();
				this.lsItem.addAll(lstDetails);
				itemAdp = new ItemAdapter(QualityItems.this, lstDetails);
				lsvItem.setAdapter(itemAdp);
				
				toastShow("暂时不能检查！原因：" + p.CycleName + "检查，不能跟上次检查时间间隔太近！", Toast.LENGTH_SHORT);
				btnSave.setVisibility(View.GONE);
				return;
			}
		}
		
		// 修改检查开始时间
		p.CheckStart = DataUtils.getNowToFormatNormal();
		
		// CheckStart was just reset, so every bind, including the rebind after a scan, restarts
		// the check time; then every detail row of the plan is fetched.
		GetListByQueryE QparamE = new GetListByQueryE();
		QparamE.Condition = " and a.PlanID="+p.ID;
		QparamE.PageIndex = 0;
		QparamE.PageSize = 999;	// 取全部
		List<QualityPlanDetailE> lstDetails = qPlanDB.GetByQueryDetail(QparamE, returnCodeE);
		
		this.lsItem.clear();
		this.lsItem.addAll(lstDetails);
		
		if(lstDetails.size() <= 0){
			toastShow("该检查点暂无检查内容!", Toast.LENGTH_SHORT);
		}
		
		// 给PlanDetailList赋值
		p.PlanDetailList.clear();
		// PlanDetailList is refilled with the JSON form of each detail as it stands at bind time.
		for (int i = 0; i < lstDetails.size(); i++) {
			p.PlanDetailList.add(JSON.toJSON(lstDetails.get(i)));
		}
		
		itemAdp = new ItemAdapter(QualityItems.this, lstDetails);
		lsvItem.setAdapter(itemAdp);
	}

	/**
	 * Row adapter for plan details; getView inflates a fresh row on every call instead of reusing
	 * convertView, so each row gets new listeners bound to its own entity and position.
	 */
	public class ItemAdapter extends ArrayAdapter<QualityPlanDetailE> {
		private LayoutInflater mInflater;
		private List<QualityPlanDetailE> lst;
		private Context mContext;

		public ItemAdapter(Context context, List<QualityPlanDetailE> objects) {
			super(context, 0, objects);
			mInflater = LayoutInflater.from(context);
			lst = objects;

			mContext = context;
		}

		public List<QualityPlanDetailE> GetList() {
			return lst;
		}

		private class ViewHolder {
			public TextView txvItemName;
			public RadioButton rdoOK;
			public RadioButton rdoBug;
			public RadioGroup rdgOKBug;
			public TextView txvMaxMin;
			public NumberRuleEditText txtCheckValue;
			public LinearLayout lnlInput;
		}

		/**
		 * The context is cast to QualityItems, so rows only work when the adapter was built with
		 * this activity.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 得到检查任务
			final QualityItems activity = (QualityItems) mContext;
			final QualityPlanDetailE t = getItem(position);
			final ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.basic_list_item_quality_plan_detail, parent, false);
			convertView.setTag(R.layout.basic_list_item_quality_plan_detail, holder);

			holder.txvItemName = (TextView) convertView.findViewById(R.id.txvItemName);
			holder.txvItemName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.rdoOK = (RadioButton) convertView.findViewById(R.id.rdoOK);
			holder.rdoBug = (RadioButton) convertView.findViewById(R.id.rdoBug);
			holder.rdgOKBug = (RadioGroup) convertView.findViewById(R.id.rdgOKBug);
			holder.txvMaxMin = (TextView) convertView.findViewById(R.id.txvMaxMin);
			// The value field accepts a sign and at most 6 integer and 2 fraction digits.
			holder.txtCheckValue = (NumberRuleEditText) convertView.findViewById(R.id.txtItemValue);
			// 设置是否接收负号
			holder.txtCheckValue.setIsAllowSigned(true);
			// 整数部分最大6位,小数部分最大2位
			holder.txtCheckValue.setIntegerNum(6);
			holder.txtCheckValue.setFloatNum(2);
			holder.lnlInput = (LinearLayout) convertView.findViewById(R.id.lnlInput);

			holder.rdoOK.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					gotoAbnormal(activity, t, position, holder, 1);
				}
			});
			holder.rdoBug.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					gotoAbnormal(activity, t, position, holder, 0);
				}
			});
			holder.txvItemName.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					activity.Position = position;
					// Names longer than 15 characters are cut to 15 plus an ellipsis for the
					// title, and the full name is placed above the check method in the body.
					if (t.ItemName.length() > 15) {
						activity.ShowContent(t.ItemName.substring(0, 15) + "…", t.ItemName + "\r\n" + t.CheckMethod);
					} else {
						activity.ShowContent(t.ItemName, t.CheckMethod);
					}
				}
			});
			TextWatcher textWatcher = new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// A typed value passes when MinValue < value <= MaxValue and then earns the
					// full ItemScore; with range 0~10, 10 passes and 0 fails. Text that doesn't
					// parse, such as a lone minus sign, is recorded as 0; clearing the field marks
					// the item unchecked again.
					double tmp = 0D;
					try {
						tmp = Double.parseDouble(holder.txtCheckValue.getText().toString());
					} catch (NumberFormatException e) {
					}
					if (!holder.txtCheckValue.getText().toString().isEmpty()) {
						t.CheckValue = tmp;
						t.IsChecked = 1;
						if (t.MaxValue >= tmp && tmp > t.MinValue) {
							t.IsPass = 1;
							t.CheckScore = t.ItemScore;
							holder.txvItemName.setTextColor(Color.parseColor("#000000"));
						} else {
							t.IsPass = 0;
							t.CheckScore = 0;
							holder.txvItemName.setTextColor(Color.parseColor("#f7778d"));
						}
					} else {
						t.IsChecked = 0;
					}
					activity.GetCompCount(lst);
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			};
			holder.txtCheckValue.addTextChangedListener(textWatcher);
			// Losing focus records the row and caret in selectIndex and currentSelection so a
			// redraw can give focus back; gaining focus records the row in Position.
			View.OnFocusChangeListener checkValueFocusChangeListener = new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						selectIndex = position;
						currentSelection = ((EditText) v).getSelectionStart();
					} else {
						activity.Position = position;
					}
				}
			};

			holder.txtCheckValue.setOnFocusChangeListener(checkValueFocusChangeListener);

			if (isCanEdit) {
				holder.rdoOK.setEnabled(true);
				holder.rdoBug.setEnabled(true);
				holder.txtCheckValue.setEnabled(true);
			} else {
				holder.rdoOK.setEnabled(false);
				holder.rdoBug.setEnabled(false);
				holder.txtCheckValue.setEnabled(false);
			}

			// Rows with InputType 2 take a measured number instead of the pass/fail radios.
			if (t.InputType == 2) {
				holder.rdgOKBug.setVisibility(View.GONE);
				holder.lnlInput.setVisibility(View.VISIBLE);
			} else {
				holder.rdgOKBug.setVisibility(View.VISIBLE);
				holder.lnlInput.setVisibility(View.GONE);
			}

			holder.txvMaxMin.setText(Utils.getRound(t.MinValue, 2) + "~" + Utils.getRound(t.MaxValue, 2));
			holder.txvItemName.setText(t.ItemName);

			// Colour and radio state are redrawn from the entity: black and OK for a pass, pink
			// and fail for a failure, grey and cleared when unchecked.
			if (t.IsChecked == 1) {
				if (t.IsPass == 1) {
					holder.txvItemName.setTextColor(Color.parseColor("#000000"));
					holder.rdgOKBug.check(holder.rdoOK.getId());
				} else if (t.IsPass == 0) {
					holder.txvItemName.setTextColor(Color.parseColor("#f7778d"));
					holder.rdgOKBug.check(holder.rdoBug.getId());
				}
				if (t.InputType == 2) {
					holder.txtCheckValue.setText(Utils.getRound(t.CheckValue, 2));
				}
			} else {
				holder.txvItemName.setTextColor(Color.parseColor("#999999"));
				holder.rdoOK.setChecked(false);
				holder.rdoBug.setChecked(false);
				holder.rdgOKBug.clearCheck();
				if (t.InputType == 2) {
					holder.txtCheckValue.setText("");
				}
			}
			// Gives focus back to the row that last lost it, clamping the caret to the text length
			// so setSelection stays in range.
			if (position == selectIndex) {
				if (holder.txtCheckValue.getText().length() < currentSelection) {
					currentSelection = holder.txtCheckValue.getText().length();
				}
				holder.txtCheckValue.requestFocus();
				holder.txtCheckValue.setSelection(currentSelection);
			}

			return convertView;
		}

		/**
		 * Colours the row at once and opens QualityAbnormal; the entity changes only when
		 * onActivityResult receives RESULT_OK and calls onCheckResult, so GetCompCount here still
		 * counts the item's previous state.
		 */
		private void gotoAbnormal(QualityItems activity, QualityPlanDetailE t, int position, final ViewHolder holder, int isPass) {
			if (isPass == 1) {
				holder.txvItemName.setTextColor(Color.parseColor("#000000"));
			} else {
				holder.txvItemName.setTextColor(Color.parseColor("#f7778d"));
			}
			activity.GetCompCount(lst);

			Intent intent = new Intent(mContext, QualityAbnormal.class);
			intent.putExtra("ID", t.ID);
			intent.putExtra("Position", position);
			intent.putExtra("PointName", activity.planE.PointName);
			intent.putExtra("AddrStr", activity.planE.AddrStr);
			intent.putExtra("ItemName", t.ItemName);
			intent.putExtra("IsPass", isPass);
			intent.putExtra("CheckRemark", t.CheckRemark);
			intent.putExtra("SchduleRule", activity.planE.SchduleRule);
			activity.startActivityForResult(intent, WIN_MODEL_REQUEST_In);
		}
	}

	/**
	 * Row whose value field last lost focus; -1 means none.
	 */
	private int selectIndex = -1;

	private int currentSelection = 0;

	/**
	 * Counts checked items, sums ItemScore of passed ones and counts failed ones, then sets the
	 * bar max to the list size; 3 items with one pass worth 5 and one fail give progress 2 of 3,
	 * score 5.0分 and NoPassCount 1.
	 */
	private int GetCompCount(List<QualityPlanDetailE> lst) {
		int intCompCount = 0;
		double score = 0D;
		int intNoPass = 0;
		for (QualityPlanDetailE entity : lst) {
			if (entity.IsChecked == 1) {
				intCompCount++;
				if (entity.IsPass == 1) {
					score += entity.ItemScore;
				} else {
					intNoPass++;
				}
			}
		}

		prgBar.setMax(lst.size());
		prgBar.setProgress(intCompCount);
		txvCheckScore.setText(Math.round(score * 10) / 10.0 + "分");
		planE.CheckScore = (float) score;// 扣掉之后的总检查分数
		planE.NoPassCount = intNoPass;

		return intCompCount;
	}

	/**
	 * The dialog is shown first, then its content is replaced with the custom layout; tapping the
	 * box closes it.
	 */
	private void ShowContent(String title, String content) {
		myDialog.show();
		myDialog.setContentView(R.layout.equip_dialog_content);
		Window window = myDialog.getWindow();

		TextView txvTitle = (TextView) window.findViewById(R.id.txvTitle);
		TextView txvContent = (TextView) window.findViewById(R.id.txvContent);
		LinearLayout lnlBox = (LinearLayout) window.findViewById(R.id.lnlBox);

		txvTitle.setText(title);
		txvContent.setText(content);
		lnlBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
	}

	/** 百度定位功能 */
	private void getLocation() {
		txvLocation.setText("");
		txvLocation.setHint("定位中...");

		// The client and its callback are set up once; each call then stops and restarts the
		// client to request a new fix.
		if (locationClient == null) {
			locationClient = mApplication.getLocationClient();

			// 设置定位回调
			mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
				@Override
				public void onLocationCallback(BDLocation bdLocation, String latitude, String longitude, String strErrMsg) {
					// The client stops after one result. A usable result needs no error message
					// and a non-empty address; otherwise the address and coordinates are cleared
					// to empty strings. UserIDMac is stored either way, and the loading dialog is
					// dismissed.
					locationClient.stop();

					if (TextUtils.isEmpty(strErrMsg) && !TextUtils.isEmpty(bdLocation.getAddrStr())) {
						planE.AddrStr = bdLocation.getAddrStr();
						planE.Pointlat = bdLocation.getLatitude() + "";
						planE.Pointlng = bdLocation.getLongitude() + "";
						planE.UserIDMac = LocalStoreSingleton.getInstance().getUserIDMac();

						txvLocation.setText(planE.AddrStr);
						txvLocation.setHint("");
					} else {
						String AddrStr = "";
						String pointlat = "";
						String pointlng = "";
						String UserIDMac = LocalStoreSingleton.getInstance().getUserIDMac();

						planE.AddrStr = AddrStr;
						planE.Pointlat = pointlat;
						planE.Pointlng = pointlng;
						planE.UserIDMac = UserIDMac;

						txvLocation.setText(planE.AddrStr);
						txvLocation.setHint("未获取到定位信息");
					}
					dialogDismiss();
				}
			});

			
		}
		
		locationClient.stop();
		locationClient.start();
		
		
	}
	
	/**
	 * A pass earns the full ItemScore and a fail earns 0; a null remark leaves the stored remark
	 * alone.
	 */
	private void onCheckResult(QualityPlanDetailE entity, int id, String checkRemark, int isPass) {

		entity.CheckScore = isPass == 1 ? entity.ItemScore : 0;
		if (checkRemark != null) {
			entity.CheckRemark = checkRemark;
		}
		entity.IsPass = isPass;
		entity.IsChecked = 1;
	}
	
	/**
	 * Request codes for QualityAbnormal results and QR scans.
	 */
	private int WIN_MODEL_REQUEST_In = 566;
	private int WIN_MODEL_REQUEST_QR = 565;
	/**
	 * Row last tapped or focused in the list.
	 */
	private int Position = 0;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == WIN_MODEL_REQUEST_In) {
			// 点击对勾或叉，返回(-1)
			if (resultCode == RESULT_OK) {
				// Position indexes lsItem, which matches the adapter's order because Bind fills
				// both from the same detail list.
				int position = data.getIntExtra("Position", 0);
				int id = data.getIntExtra("ID", 0);
				String checkRemark = data.getStringExtra("CheckRemark");
				int isPass = data.getIntExtra("IsPass", 0);

				if (lsItem != null && !lsItem.isEmpty()) {
					QualityPlanDetailE planDetailE = lsItem.get(position);
					 onCheckResult(planDetailE, id, checkRemark, isPass);
				} else {
					lsItem = new ArrayList<QualityPlanDetailE>();
				}
			}

			// The list is redrawn and totals recomputed whether or not the result was RESULT_OK.
			itemAdp.notifyDataSetChanged();
			GetCompCount(lsItem);
		}
		
		// 检查点二维码
		else if (requestCode == WIN_MODEL_REQUEST_QR) {
			if (resultCode == RESULT_OK) {
				String qRcode = data.getStringExtra("result");
				
				// A valid code splits on "∝" into at least four parts, starts with "@1" and
				// carries the point ID second; only a match with pointID sets isScan to 1, which
				// unlocks editing when Bind runs again.
				String[] codes = qRcode.split("∝");
				if(codes.length<=3){
					toastShow( "二维码格式不正确:"+qRcode, Toast.LENGTH_SHORT);
					return;
				}

				if(!codes[0].equals("@1")){
					toastShow( "二维码格式不正确:"+qRcode, Toast.LENGTH_SHORT);
					return;
				}
				
				// 校验一致
				Long pid = Long.valueOf(codes[1]);				
				if(pid == pointID){
					isScan = 1;
			        btnSave.setText("保  存");
			        Bind(planE,lsItem);
				}else{
					toastShow( "你扫描的不是当前检查点！", Toast.LENGTH_SHORT);
				}
			}
		}
	}
	
	/**
	 * Chooser adapter for lstPlan; rows are recycled, with the ViewHolder stored as a tag keyed by
	 * the row layout ID.
	 */
	public class PlanAdapter extends ArrayAdapter<QualityPlanE> {
		Activity context;
		private LayoutInflater INFLATER;

		public PlanAdapter(Activity context, List<QualityPlanE> lst) {
			super(context, 0, lst);
			this.context = context;
			INFLATER = LayoutInflater.from(context);
		}

		private class ViewHolder {
			public TextView tvItemName, tvPointName, tvHouseName, tvItemScore, tvPlanDate;
			public TextView tvIsChecked;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final QualityPlanE item = getItem(position);

			ViewHolder holder;
			if (convertView == null) {
				convertView = INFLATER.inflate(R.layout.basic_list_item_quality_plan_small, parent, false);

				holder = new ViewHolder();
				convertView.setTag(R.layout.basic_list_item_quality_plan_small, holder);
				holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
				holder.tvPointName = (TextView) convertView.findViewById(R.id.tvPointName);
				holder.tvHouseName = (TextView) convertView.findViewById(R.id.tvHouseName);
				holder.tvItemScore = (TextView) convertView.findViewById(R.id.tvItemScore);
				holder.tvPlanDate = (TextView) convertView.findViewById(R.id.tvPlanDate);
				holder.tvIsChecked = (TextView) convertView.findViewById(R.id.tvIsChecked);
			} else {
				holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_quality_plan_small);
			}

			holder.tvItemName.setText(Utils.ToSBC(item.ItemName));
			holder.tvPointName.setText(Utils.ToSBC(item.PointName));
			
			holder.tvHouseName.setText(item.HouseName);
			holder.tvPlanDate.setText(item.PlanDate + "~" + item.PlanEndDate);

			holder.tvItemScore.setText("(共" + Math.round(item.ItemScore * 10) / 10f + "分)");

			// IsChecked 0 shows a red "未检查"; any other value shows a black "已检查".
			if (item.IsChecked == 0) {
				holder.tvIsChecked.setTextColor(Color.parseColor("#ff0000"));
				holder.tvIsChecked.setText("未检查");
			} else {
				holder.tvIsChecked.setTextColor(Color.parseColor("#000000"));
				holder.tvIsChecked.setText("已检查");
			}

			return convertView;
		}
	}
	
}
