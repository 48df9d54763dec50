/*
 * Lets the user re-check one quality check group. It reads the re-check and parent IDs from the
 * launching intent, loads that parent record and its detail items, and shows the items in a list
 * where each row has OK and Bug radio buttons. Tapping either button opens QualityReCheckAbnormal
 * for that row, with the requested conform value. The returned values are written back into the
 * in-memory detail list at POSTION, and the progress counts are recomputed. Saving is refused
 * until every item is re-checked; after that the parent is marked re-checked and written back
 * through Parent_Update.
 */
package com.brirador.wygljava.activity.qualityReCheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.qualityReCheck.B_QualityReCheck_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.qualityReCheck.QualityReCheckDetailE;
import com.brirador.wygljava.agent.data.entity.qualityReCheck.QualityReCheckDetailParentE;

import java.util.ArrayList;
import java.util.List;

public class QualityReCheckDetailList extends BaseActivity {
	
	
	/**
	 * Built in onCreate with this activity as context; every query and update on this screen goes
	 * through it.
	 */
	B_QualityReCheck_Sql bllReCheck;
	// 返回键
	LinearLayout lnlTopBack;
	// 标题
	TextView txvTitle;
	// 提交
	TextView txvTopOp;
	// 再次检查项内容表
	ListView lsvItem;
	//已抽查项数量
	TextView txvCheckScore;
	//总检查项数量
	TextView txvItemScore;
	//进度条
	ProgressBar prgBar;
	//保存操作
	LinearLayout lnlTopOp;
	//保存按钮
	Button btnSave;
	
	//内容对话框
	AlertDialog myDialog;
	
	//抽查总表
	QualityReCheckDetailParentE parentE;
	
	//异常页请求码
    int WIN_MODEL_REQUEST_In = 566;	
    
    //定义全局变量 点击条目的位置
    int POSTION=0;
    
	/**
	 * These three come from intent extras; the two IDs default to 0 when absent.
	 */
	long reCheckID = 0;
	long parentID = 0; 
	String departmentName; 
	
	// 错误编码
    ReturnCodeE rc = new ReturnCodeE();
    
    //检查项适配器
    ItemAdapter itemAdp;
	/**
	 * bllReCheck and the views must exist before initData runs, because initData queries data,
	 * binds it to the views and may call finish.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_qualityrecheck_detail);
		
		bllReCheck=new B_QualityReCheck_Sql(this);
		initView();
		
		initData();
	}
	
	private void initView() {
		
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		txvTitle = (TextView) findViewById(R.id.txvTopTitle);
		txvTopOp = (TextView) findViewById(R.id.txvTopOp);
		lnlTopOp = (LinearLayout) findViewById(R.id.lnlTopOp);
		txvCheckScore = (TextView) findViewById(R.id.txvCheckScore);
		txvItemScore = (TextView) findViewById(R.id.txvItemScore);
		prgBar = (ProgressBar) findViewById(R.id.prgBar);
		btnSave = (Button) findViewById(R.id.btnSave);
		lsvItem = (ListView) findViewById(R.id.lstItem);

		// 数据对话框
		myDialog = new AlertDialog.Builder(this).create();
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(true);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		//保存
		lnlTopOp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 保存操作记录

				if(parentE.ReCheckDetailList!=null && parentE.ReCheckDetailList.size()>0){
					// The bar's max is the number of detail rows and its progress is the number
					// re-checked, both set by GetCompCount. The difference is the count still
					// missing: for example, 10 items with 7 re-checked gives a message asking for
					// 3 more.
					if(prgBar.getMax()>prgBar.getProgress()){
						toastShow("操作失败！原因：你还需要"+(prgBar.getMax()-prgBar.getProgress())+"项抽查！",0);
						return;
					}
					// These parent fields are overwritten on the in-memory record before it is
					// wrapped in a one-element list for Parent_Update, which reports failure
					// through a negative Code.
					parentE.ItemCount=prgBar.getMax();
					parentE.IsReChecked=1;
					parentE.IsUpload = 0;
					List<QualityReCheckDetailParentE> lst=new ArrayList<QualityReCheckDetailParentE>();
					lst.add(parentE);
					ReturnCodeE re=bllReCheck.Parent_Update(lst);
					if(re.Code<0){
						toastShow("操作失败！原因：" + re.Summary,0);
					}else{
						toastShow("操作成功！",0);
						finish();
					}
				}
			}
		});		
	}
	
	private void initData() {
		txvTitle.setText("品质抽查");
		txvTopOp.setText("保存");
		
		reCheckID = getIntent().getLongExtra("ReCheckID",0);	
		parentID = getIntent().getLongExtra("ParentID",0);	
		departmentName = getIntent().getStringExtra("DepartmentName");	
		
		GetListByQueryE q=new GetListByQueryE();
		// The IDs are appended into a condition fragment that begins with " and ". The paging
		// fields ask for the first page with a size of one, so only lstPar.get(0) is used.
		q.Condition=" and a.ReCheckID="+reCheckID+" and  a.parentID="+parentID;
		q.PageIndex=0;
		q.PageSize=1;
		List<QualityReCheckDetailParentE>lstPar=	bllReCheck.Parent_GetByQuery(q,rc);
		// rc is filled by Parent_GetByQuery. A Code of zero or less counts as failure here,
		// whereas the save path treats only a negative Code as failure.
		if(rc.Code<=0){
			toastShow("操作失败！原因：" + rc.Summary,0);
			finish();
			return;
		}		
		
		if(lstPar==null || lstPar.size()<=0){
			toastShow("无抽查内容！",0);
			finish();
			return;
		}
		
		parentE=lstPar.get(0);
		
		//向控件绑定内容
		Bind(parentE);
	}	
	
	/**
	 * The header first shows the stored ConformCount and ItemCount. The progress bar is full if
	 * the parent is already marked re-checked and empty otherwise. GetCompCount then overwrites
	 * both from the detail rows just loaded.
	 */
	private void Bind(QualityReCheckDetailParentE pE) {
		txvTitle.setText(pE.ParentItemName);
		txvCheckScore.setText(pE.ConformCount + "项");
		txvItemScore.setText("(共" + pE.ItemCount + "项)");
		prgBar.setMax(pE.ItemCount);
		prgBar.setProgress(pE.IsReChecked==1?pE.ItemCount:0);
		
		// QualityReCheckDetailE_ParentID is an inner class, so it needs an outer
		// QualityReCheckDetailE instance to be created.
		QualityReCheckDetailE.QualityReCheckDetailE_ParentID qde=new QualityReCheckDetailE().new QualityReCheckDetailE_ParentID();
		qde.ParentID=pE.ParentID;
		qde.ReCheckID=pE.ReCheckID;
		pE.ReCheckDetailList=bllReCheck.Detail_GetByParentID(qde, rc);
		
		if(pE.ReCheckDetailList.size()<=0){
			toastShow("该抽查暂无检查内容!",0);
		}
		itemAdp = new ItemAdapter(this, pE.ReCheckDetailList);
		lsvItem.setAdapter(itemAdp);
		GetCompCount(pE.ReCheckDetailList);
		
	}
	
	/**
	 * Counts the rows marked re-checked, and among those the rows whose IsConform is 1. For
	 * example, 5 rows with 3 re-checked, 2 of them conforming, gives a max of 5, a progress of 3,
	 * the text "3项" and a parentE.ConformCount of 2.
	 */
	private int GetCompCount(List<QualityReCheckDetailE> lst) {
		int iCount=0;
		int iCountOK=0;
		for (final QualityReCheckDetailE entity : lst) {
			if(entity.IsReChecked == 1){
				iCount++;
				
				if(entity.IsConform==1){
					iCountOK++;
				}
			}
		}

		prgBar.setMax(lst.size());
		prgBar.setProgress(iCount);
		txvCheckScore.setText(iCount+"项");
		parentE.ConformCount=iCountOK;
		return iCount;
	}
	
	/**
	 * Row views are recycled. Each inflated view keeps a ViewHolder under the layout id as tag
	 * key, and the name view's tag holds the position it currently shows.
	 */
	public class ItemAdapter extends ArrayAdapter<QualityReCheckDetailE> {
		
		private LayoutInflater INFLATER;
		List<QualityReCheckDetailE> lst;
		/**
		 * The item the adapter is working on. It is reassigned in getView and again in each click
		 * handler before use.
		 */
		QualityReCheckDetailE t;

		public ItemAdapter(Context context, List<QualityReCheckDetailE> items) {
			super(context, 0, items);
			INFLATER = LayoutInflater.from(context);
			lst = items;
		}

		public List<QualityReCheckDetailE> getList() {
			return lst;
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			t = getItem(position);
			
			if (convertView == null) {
				convertView = INFLATER.inflate(R.layout.basic_list_item_qualityrecheck_detail, parent, false);
				ViewHolder holder = new ViewHolder();
				convertView.setTag(R.layout.basic_list_item_qualityrecheck_detail,holder);
				// 检查项名称
				holder.txvItemName = (TextView) convertView.findViewById(R.id.txvItemName);
				holder.txvItemName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				holder.rdoOK = (RadioButton) convertView.findViewById(R.id.rdoOK);
				holder.rdoBug = (RadioButton) convertView.findViewById(R.id.rdoBug);
				holder.rdgOKBug = (RadioGroup) convertView.findViewById(R.id.rdgOKBug);
				holder.txvIsPass = (TextView) convertView.findViewById(R.id.txvIsPass);
		
				holder.rdoOK.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The listeners are attached only once, when a view is inflated, and that
						// view is later rebound to other positions. The position is therefore read
						// from the tag at click time rather than captured.
						int pos=(Integer)holder.txvItemName.getTag();
						t=getItem(pos);
						
						// The colour changes at once. The row's final colour and check state are
						// reapplied from the data when onActivityResult refreshes the adapter.
						holder.txvItemName.setTextColor(Color.parseColor("#000000"));
						
						// Records which row is being edited so that onActivityResult knows which
						// list entry to update.
						POSTION=pos;
					    Intent intent =new Intent(QualityReCheckDetailList.this,QualityReCheckAbnormal.class);
					    
					    intent.putExtra("ID",t.ID);
					    intent.putExtra("ItemName",t.ItemName);
					    intent.putExtra("IsPass",t.IsPass);
					    intent.putExtra("CheckRemark",t.CheckRemark);	
					    intent.putExtra("IsReChecked", t.IsReChecked);
					    intent.putExtra("CheckFileID", t.CheckFileID);
					    intent.putExtra("ReCheckRemark", t.ReCheckRemark);
					    // The OK button asks the abnormal screen for a conform value of 1, and the
					    // Bug handler below sends 0. The other extras pass the row's current
					    // values.
					    intent.putExtra("IsConform", (short)1);
					    intent.putExtra("ConformCause", t.ConformCause);
					    intent.putExtra("DepartmentName",departmentName);
					    
					    startActivityForResult(intent,WIN_MODEL_REQUEST_In);
					}
				});
				
				holder.rdoBug.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						int pos=(Integer)holder.txvItemName.getTag();
						t=getItem(pos);
						
						holder.txvItemName.setTextColor(Color.parseColor("#f7778d"));
						
						POSTION=pos;
					    Intent intent =new Intent(QualityReCheckDetailList.this,QualityReCheckAbnormal.class);
					    
					    intent.putExtra("ID",t.ID);
					    intent.putExtra("ItemName",t.ItemName);
					    intent.putExtra("IsPass",t.IsPass);
					    intent.putExtra("CheckRemark",t.CheckRemark);	
					    intent.putExtra("IsReChecked", t.IsReChecked);
					    intent.putExtra("CheckFileID", t.CheckFileID);
					    intent.putExtra("ReCheckRemark", t.ReCheckRemark);
					    intent.putExtra("IsConform", (short)0);
					    intent.putExtra("ConformCause", t.ConformCause);
					    intent.putExtra("DepartmentName",departmentName);
					    
					    startActivityForResult(intent,WIN_MODEL_REQUEST_In);
					}
				});				
			}

			ViewHolder holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_qualityrecheck_detail);
			holder.txvItemName.setTag(position);
			holder.txvItemName.setText(t.ItemName);
			
			// IsPass is the original check's verdict, shown next to the re-check choice.
			holder.txvIsPass.setText(t.IsPass==1?"合格\n(核查)":"不合格\n(核查)");
			
			// Re-checked rows get a black name with OK selected or a pink name with Bug selected,
			// according to IsConform.
			if(t.IsReChecked==1){
				if(t.IsConform==1){
					holder.txvItemName.setTextColor(Color.parseColor("#000000"));
					holder.rdgOKBug.check(holder.rdoOK.getId());
				}else if(t.IsConform==0){
					holder.txvItemName.setTextColor(Color.parseColor("#f7778d"));
					holder.rdgOKBug.check(holder.rdoBug.getId());
				}
			}else{
				// Rows not yet re-checked are grey. Both radios are cleared because a recycled
				// view may still carry the previous row's selection.
				holder.txvItemName.setTextColor(Color.parseColor("#cccccc"));
				holder.rdoOK.setChecked(false);
				holder.rdoBug.setChecked(false);
				holder.rdgOKBug.clearCheck();
			}

			return convertView;
		}

		private class ViewHolder {
			public TextView txvItemName;
			public RadioButton rdoOK;
			public RadioButton rdoBug;
			public RadioGroup rdgOKBug;
			public TextView txvIsPass;
		}
	}
	
	/**
	 * The dialog is shown before its content view is set, and the title, content and box views are
	 * then looked up from its window. Tapping the box dismisses it.
	 */
	private void ShowContent(String title,String content) {
		myDialog.show();
		myDialog.setContentView(R.layout.equip_dialog_content);
		Window window = myDialog.getWindow();

		// 提示
		TextView txvTitle = (TextView) window.findViewById(R.id.txvTitle);
		TextView txvContent = (TextView) window.findViewById(R.id.txvContent);
		LinearLayout lnlBox=(LinearLayout)window.findViewById(R.id.lnlBox);
		
		// 类容
		txvTitle.setText(title);
		txvContent.setText(content);

		// 点击关闭
		lnlBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
	}
	
	 /**
	  * When the result is OK, the fields are copied into the row at POSTION. ConformCause is taken
	  * from the result only when IsConform is not 1 and is reset to 0 otherwise.
	  */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==WIN_MODEL_REQUEST_In){
			if(resultCode==Activity.RESULT_OK){
				long id=data.getLongExtra("ID",0);
				String remark=data.getStringExtra("ReCheckRemark");		
				short IsReChecked=data.getShortExtra("IsReChecked", (short)0);
				short IsConform=data.getShortExtra("IsConform", (short)0);
				short ConformCause=0;
				if(IsConform!=1){
					ConformCause=data.getShortExtra("ConformCause", (short)0);
				}
				
				if(parentE.ReCheckDetailList!=null && parentE.ReCheckDetailList.get(POSTION)!=null){
					parentE.ReCheckDetailList.get(POSTION).ReCheckRemark=remark;
					parentE.ReCheckDetailList.get(POSTION).IsConform=IsConform;
					parentE.ReCheckDetailList.get(POSTION).IsReChecked=IsReChecked;
					parentE.ReCheckDetailList.get(POSTION).ConformCause=ConformCause;
				}
			}
			// The refresh and recount run for any result code, including a cancelled one, so a
			// colour changed by a click is brought back in line with the stored data.
			itemAdp.notifyDataSetChanged();
			GetCompCount(parentE.ReCheckDetailList);
		}
	 }
}
