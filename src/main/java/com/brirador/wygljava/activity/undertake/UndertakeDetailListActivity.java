/*
 * Shows one parent check item of a quality record as a list of detail items, lets the user open
 * each item in QualityRecordAbnormal, and saves the parent's status back through UndertakeSql.
 * onCreate reads the intent extras, loads the parent record and its detail list, and binds the
 * list to ItemAdapter. GetCompCount recomputes the scores, the progress bar and the all-checkbox
 * from that list after every change. Tapping a row sends its item to the detail screen with
 * request 566. onActivityResult writes the returned item back and moves on to the next row until
 * the end. The save button writes parentE with finished and upload flags and closes the screen.
 */
package com.brirador.wygljava.activity.undertake;

import android.app.Activity;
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

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.qualityRecord.QualityRecordAbnormal;
import com.brirador.wygljava.activity.undertake.bean.UndertakeSql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordDetailE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordDetailParentE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class UndertakeDetailListActivity extends BaseActivity {
	
	private TextView txvTitle, txvCheckScore, txvItemScore;
	private Button btnSave;
	private ProgressBar prgBar;
	private RelativeLayout rllAll;
	private CheckBox cbAll;
	private LinearLayout lnlTopOp, lnlTopBack;
	private ListView lsvItem;
	private AlertDialog myDialog;
	private TextView tv_scoreall, tv_scoreget;//总分某某，你的实际得分是某某
	String DepartmentName;
	ItemAdapter itemAdp;
	/**
	 * Only scoreget gets an explicit initializer; neither field is read in this class, since
	 * GetCompCount writes the score totals into parentE instead.
	 */
	private float scoreall, scoreget = 0;
	
	/**
	 * Loaded once in initData; every handler below reads and mutates its RecordDetailList, so it
	 * must be set before any listener fires.
	 */
	QualityRecordDetailParentE parentE;
	
	/** 对象实例 */
	UndertakeSql bllRecord;
	/**
	 * Request code for the detail screen; onActivityResult matches it with the literal 566, so
	 * both must change together.
	 */
	int WIN_MODEL_REQUEST_In = 566;
	
	long recordID = 0;
	long parentID = 0;
	short SumitStatus = 0;
	String SchduleRule = "";
	
	/**
	 * Shared result holder filled by the load calls in initData and Bind; saveData uses its own
	 * local ReturnCodeE instead.
	 */
	ReturnCodeE rc = new ReturnCodeE();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_qualityrecord_detail);
		
		bllRecord = new UndertakeSql(this);
		
		// Views must exist before initData, because Bind and GetCompCount write into them.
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
		tv_scoreall = (TextView)findViewById(R.id.tv_scoreall);
		tv_scoreget = (TextView)findViewById(R.id.tv_scoreget);
		prgBar = (ProgressBar) findViewById(R.id.prgBar);
		rllAll = (RelativeLayout) findViewById(R.id.rllAll);
		cbAll = (CheckBox) findViewById(R.id.cbAll);
		btnSave = (Button) findViewById(R.id.btnSave);
		
		lsvItem = (ListView) findViewById(R.id.lstItem);
		
		myDialog = new AlertDialog.Builder(this).create();
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(true);
		
		// When the stored company ID is "4", both score labels are hidden; the totals are still
		// computed and saved.
		if(LocalStoreSingleton.getInstance().getCompanyID().equals("4"))
		{
			txvCheckScore.setVisibility(View.GONE);
			txvItemScore.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Listeners are reattached on every resume, each replacing the previous one on the same
		// view.
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing to check, the screen closes without writing anything.
				if (parentE.RecordDetailList == null || parentE.RecordDetailList.isEmpty()) {
					finish();
					return;
				}
				
				// The progress bar holds checked/total from GetCompCount, so max above progress
				// means unchecked items remain; for example, max 10 and progress 7 prompts about 3
				// remaining items.
				if (prgBar.getMax() > prgBar.getProgress()) {
					showConfirmDialog("提醒"
							, "您还剩" + (prgBar.getMax() - prgBar.getProgress()) + "项未核查，确认保存？"
							, "保存"
							, "取消"
							, false, new OnDialogListener() {
								@Override
								public void confirm() {
									// 临时保存
									if(prgBar.getProgress() > 0)
										saveData(false, true);
									else
										saveData(false, false);
									
								}
								
								@Override
								public void cancel() {
									
								}
							});
				} else
					saveData(true, true);
			}
		});
		
		rllAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checkbox state decides the direction: checked resets items to unchecked,
				// unchecked marks them all as not involved with full score.
				final boolean isAllInvolve = cbAll.isChecked();
				
				showConfirmDialog("提醒"
						, isAllInvolve?"所有项目将置为未核查，是否继续？":"所有项目将置为未涉及，是否继续？"
						, new OnDialogListener() {
							@Override
							public void confirm() {
								if (isAllInvolve) {
									// Only items with IsMustItem 0 are changed; the others keep
									// their results in both branches.
									for (QualityRecordDetailE e : parentE.RecordDetailList) {
										if(e.IsMustItem == 0) {
											e.IsChecked = 0;
											e.IsInvolve = 0;
											e.IsPass = 0;
											e.IsDoubt = 0;
											e.CheckScore = 0;
										}
									}
								} else {
									for (QualityRecordDetailE e : parentE.RecordDetailList) {
										if(e.IsMustItem == 0) {
											e.IsChecked = 1;
											e.IsInvolve = 1;
											e.IsPass = 1;
											e.IsDoubt = 0;
											// A not-involved item is given its full ItemScore as
											// CheckScore.
											e.CheckScore = e.ItemScore;
										}
									}
								}
								
								itemAdp.notifyDataSetChanged();
								
								// Refreshes totals, progress and the checkbox, which may flip its
								// checked state based on the new counts.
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
			public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
				itemAdp.gotoNextItem(positon);
			}
		});
	}
	
	/**
	 * 数据初始化
	 */
	private void initData() {
		Intent intent = this.getIntent();
		
		// Missing extras default to 0 (or null for the strings) and are passed on to the query and
		// to each detail screen.
		recordID = intent.getLongExtra("RecordID", 0);
		parentID = intent.getLongExtra("ParentID", 0);
		SumitStatus = intent.getShortExtra("SubmitStatus", (short) 0);
		SchduleRule = intent.getStringExtra("SchduleRule");
		DepartmentName = intent.getStringExtra("DepartmentName");
		
		GetListByQueryE query = new GetListByQueryE();
		// The condition is built by concatenating the two numeric IDs; page size 1 means only the
		// first match is used.
		query.Condition = " and a.recordID=" + recordID + " and  a.parentID=" + parentID;
		query.PageIndex = 0;
		query.PageSize = 1;
		List<QualityRecordDetailParentE> lstRecord = bllRecord.Parent_GetByQuery(query, rc);
		// A code of zero or below counts as a failed query here; saveData treats only negative
		// codes as failure.
		if (rc.Code <= 0) {
			toastShow("操作失败！原因：" + rc.Summary, Toast.LENGTH_SHORT);
			this.finish();
			return;
		}
		
		if (lstRecord == null || lstRecord.size() <= 0) {
			toastShow("无核查内容！", Toast.LENGTH_SHORT);
			finish();
			return;
		}
		
		parentE = lstRecord.get(0);
		Bind(parentE);
		
	}
	
	private void Bind(QualityRecordDetailParentE pE) {
		txvTitle.setText(pE.ParentItemName);
		// ItemScore is rounded to two decimals by Utils.getRound for the header.
		txvItemScore.setText("(共" + Utils.getRound(pE.ItemScore, 2) + "分)");
		
		GetListByQueryE query = new GetListByQueryE();
		query.Condition = " and a.PlanID=" + pE.ID;
		query.PageIndex = 0;
		query.PageSize = 999;
		
		QualityRecordDetailE dE = new QualityRecordDetailE();
		QualityRecordDetailE.QualityRecordDetailE_GetParentByID isE = dE.new QualityRecordDetailE_GetParentByID();
		isE.ParentID = pE.ParentID;
		isE.QualityRecordID = pE.RecordID;
		
		// The detail list is stored on the parent entity itself, so later edits through the
		// adapter change parentE directly.
		pE.RecordDetailList = bllRecord.Detail_GetByParentID(isE, rc);
		
		if (pE.RecordDetailList.size() <= 0) {
			toastShow("该核查暂无检查内容!", Toast.LENGTH_SHORT);
		}
		
		// The adapter wraps the same list object, so notifyDataSetChanged shows any in-place edits
		// to parentE.RecordDetailList.
		itemAdp = new ItemAdapter(this, pE.RecordDetailList);
		lsvItem.setAdapter(itemAdp);
		
		GetCompCount(pE.RecordDetailList);
		
	}
	
	/***
	 * 检测完成的项目个数
	 */
	private int GetCompCount(List<QualityRecordDetailE> lst) {
		// Totals are reset first because they accumulate across the loop; without this every call
		// would add onto the previous sum.
		parentE.InvolveItemScore = 0;
		parentE.InvolveCheckScore = 0;
		
		int CheckMaxNum = lst.size();
		int CheckCount = 0;
		int NotInvolveCount = 0;
		int RedLineItemCount = 0;
		float ItemScoreSum = 0;
		
		// Example: A checked, involved 0, ItemScore 10, CheckScore 8; B checked, IsInvolve 1,
		// ItemScore 5, CheckScore 5; C unchecked, ItemScore 4. InvolveItemScore becomes 10+4=14,
		// InvolveCheckScore 8, ItemScoreSum 13, progress 2 of 3.
		for (QualityRecordDetailE e : lst) {
			if (e.IsChecked == 1) {
				CheckCount++;
				ItemScoreSum += e.CheckScore;
				
				// Items with IsInvolve 1 add to the checked count and the overall sum, but are
				// left out of both involve totals.
				if (e.IsInvolve == 1)
					NotInvolveCount++;
				else {
					parentE.InvolveCheckScore += e.CheckScore;
					parentE.InvolveItemScore += e.ItemScore;
				}
			} else {
				// Unchecked items still add their full ItemScore to the involve total, so the
				// reachable total shrinks only as items are marked not involved.
				parentE.InvolveItemScore += e.ItemScore;
			}
			
			if (e.IsMustItem == 0) RedLineItemCount++;
		}
		
		tv_scoreall.setText(Utils.getRound(parentE.InvolveItemScore, 2));
		tv_scoreget.setText(Utils.getRound(parentE.InvolveCheckScore, 2));
		
		prgBar.setMax(CheckMaxNum);
		prgBar.setProgress(CheckCount);
		
		txvCheckScore.setText(Utils.getRound(ItemScoreSum, 2) + "分");
		
		// The parent's CheckScore is the sum over all checked items, including not-involved ones.
		parentE.CheckScore = ItemScoreSum;
		
		// The box is shown checked once the not-involved count reaches the number of IsMustItem 0
		// items; an empty list gives 0 >= 0 and checks it.
		cbAll.setChecked(NotInvolveCount >= RedLineItemCount);
		
		return CheckCount;
	}
	
	/***
	 * 对话框显示内容
	 */
	private void ShowContent(String title, String content) {
		// The content view is set after show(), and the views are then looked up through the
		// dialog's window.
		myDialog.show();
		myDialog.setContentView(R.layout.equip_dialog_content);
		
		Window dWindow = myDialog.getWindow();
		
		TextView txvTitle = (TextView) dWindow.findViewById(R.id.txvTitle);
		TextView txvContent = (TextView) dWindow.findViewById(R.id.txvContent);
		LinearLayout lnlBox = (LinearLayout) dWindow.findViewById(R.id.lnlBox);
		
		txvTitle.setText(title);
		txvContent.setText(content);
		
		lnlBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
	}
	
	/***
	 * 保存数据
	 */
	private void saveData(boolean isFinished, boolean needUpload) {
		// ItemCount is taken from the progress bar max, which is the detail list size set by
		// GetCompCount.
		parentE.ItemCount = prgBar.getMax();
		parentE.IsChecked = isFinished ? (short) 1 : (short) 0;
		// The upload flag is inverted: needUpload true stores 0, false stores 1.
		parentE.IsUpload = needUpload ? (short) 0 : (short) 1;
		
		List<QualityRecordDetailParentE> lstUpE = new ArrayList<QualityRecordDetailParentE>();
		lstUpE.add(parentE);
		
		// Only the parent entity is passed; the detail items are not written by this call.
		ReturnCodeE rc = bllRecord.Parent_Update(lstUpE);
		if (rc.Code < 0) {
			toastShow("操作失败！原因：" + rc.Summary, Toast.LENGTH_SHORT);
			return;
		}
		
		toastShow("操作成功！", Toast.LENGTH_SHORT);
		this.finish();
	}
	
	/**
	 * 单项核查主界面Adapter
	 */
	public class ItemAdapter extends ArrayAdapter<QualityRecordDetailE> {
		List<QualityRecordDetailE> lst;
		Context CONTEXT;
		private LayoutInflater INFLATER;
		QualityRecordDetailE t;
		
		public ItemAdapter(Context context, List<QualityRecordDetailE> objects) {
			super(context, 0, objects);
			lst = objects;
			INFLATER = LayoutInflater.from(context);
			CONTEXT = context;
		}
		
		public List<QualityRecordDetailE> getList() {
			return lst;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// t is shared by getView and gotoNextItem, so it only holds the item last touched by
			// either.
			t = getItem(position);
			
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = INFLATER.inflate(R.layout.basic_list_item_qualityrecord_detail, parent
						, false);
				holder = new ViewHolder();
				convertView.setTag(R.layout.basic_list_item_qualityrecord_detail, holder);
				
				holder.txvItemName = (TextView) convertView.findViewById(R.id.txvItemName);
				holder.txvCheckMethod = (TextView) convertView.findViewById(R.id.txvCheckMethod);
				holder.txvRight = (TextView) convertView.findViewById(R.id.txvRight);
				holder.txvCheckRemark2 = (TextView) convertView.findViewById(R.id.txvCheckRemark2);
			} else {
				holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_qualityrecord_detail);
			}
			
			holder.txvItemName.setText((position + 1) + "、" + t.ItemName);
			int FZ_color = Color.BLACK;
			// Items with IsRedLine 1 show their name in red.
			if (t.IsRedLine == 1) FZ_color = Color.RED;
			holder.txvItemName.setTextColor(FZ_color);
			
			// Falls back to the item name when CheckMethod is null or empty, then passes the text
			// through Utils.ToSBC.
			holder.txvCheckMethod.setText(Utils.ToSBC((t.CheckMethod != null && !t.CheckMethod.isEmpty())
					? t.CheckMethod
					: t.ItemName));
			
			// 视图需展开或收起
			if (t.CheckRemark2 == null || t.CheckRemark2.equals("")) {
				holder.txvCheckRemark2.setVisibility(View.GONE);
			} else {
				holder.txvCheckRemark2.setVisibility(View.VISIBLE);
				holder.txvCheckRemark2.setText(t.CheckRemark2);
			}
			
			// 整栏显示状态
			if (t.IsChecked == 1) {
				// Order matters: not involved wins over doubt, and doubt wins over pass or fail;
				// an IsPass other than 0 or 1 leaves the previous text of a recycled row.
				if (t.IsInvolve == 1) {
					holder.txvRight.setTextColor(Color.BLACK);
					holder.txvRight.setText("未涉及");
				} else if (t.IsDoubt == 1) {
					holder.txvRight.setTextColor(Color.RED);
					holder.txvRight.setText("问题项");
				} else if (t.IsPass == 1) {
					holder.txvRight.setTextColor(Color.BLACK);
					holder.txvRight.setText("合格");
				} else if (t.IsPass == 0) {
					holder.txvRight.setTextColor(Color.RED);
					holder.txvRight.setText("不合格");
				}
			} else {
				holder.txvRight.setTextColor(Color.parseColor("#F4700B"));
				holder.txvRight.setText("未核查");
			}
			
			return convertView;
		}
		
		private class ViewHolder {
			public TextView
					txvItemName;
			public TextView txvCheckMethod;
			public TextView txvRight;
			public TextView txvCheckRemark2;
		}
		
		public void gotoNextItem(final int pos) {
			t = getItem(pos);
			
			// Totals are refreshed before the screen is launched, so the progress bar is current
			// when the user returns.
			GetCompCount(lst);
			
			Intent i = new Intent(CONTEXT, QualityRecordAbnormal.class);
			Bundle b = new Bundle();
			
			t.IsPass = t.IsChecked == 1 ? t.IsPass : 2; // 已核查则保留原值，否则设为2
			
			// The item goes out as a Serializable, so the detail screen works on a copy; changes
			// come back only through onActivityResult.
			b.putSerializable("QualityRecordDetail", t);
			b.putInt("Position", pos);
			b.putString("SchduleRule", SchduleRule);
			b.putString("DepartmentName", DepartmentName);
			b.putShort("SubmitStatus", SumitStatus);
			
			i.putExtras(b);
			startActivityForResult(i, WIN_MODEL_REQUEST_In);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 566:
				if (resultCode == Activity.RESULT_OK) {
					int nextPos = 0;
					
					// The returned position identifies which row to replace; it defaults to 0 if
					// the extra is missing.
					nextPos = data.getIntExtra("Position", 0);
					QualityRecordDetailE e = null;
					if (!(parentE.RecordDetailList == null || parentE.RecordDetailList.get(nextPos) == null)) {
						e = (QualityRecordDetailE) data.getSerializableExtra("QualityRecordDetail");
						// The returned object replaces the list entry rather than updating it, so
						// the adapter shows the edited copy.
						parentE.RecordDetailList.set(nextPos, e);
					}
					
					// After a save, the next row opens at once, giving a step-through over the
					// list until the last item.
					nextPos++;
					if (parentE.RecordDetailList == null || nextPos >= parentE.RecordDetailList.size() ) {
						toastShow("已到最后一条",Toast.LENGTH_SHORT);
					} else {
						toastShow("进入下一条",Toast.LENGTH_SHORT);
						itemAdp.gotoNextItem(nextPos);
					}

				}
				// Runs for any result code of this request, so cancelling the detail screen still
				// refreshes the list and totals.
				itemAdp.notifyDataSetChanged();
				GetCompCount(parentE.RecordDetailList);
				break;
		}
		
	}
}
