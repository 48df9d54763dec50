/*
 * Shows the progress of one quality record review as a fixed three-row timeline: check,
 * rectification and re-check. onCreate reads the status extra and binds the header views. Then
 * initData takes the QualityRecordReviewE from the intent, fills in the department and standard
 * names, and builds three ProgressE rows typed 1 to 3. The inner adapter picks a bind method for
 * each row type. Every bind method reads the same review entity, and the re-check row also reads
 * the activity's mStatus and the stored company ID.
 */
package com.brirador.wygljava.activity.qualityRecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordReviewE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class QualityRecordReviewProgressActivity extends BaseActivity	 {
    /**
     * Intent key for the int status; of the code here, only bindReview reads the resulting
     * mStatus.
     */
    public static final String EXTRA_STATUS = "extra_status";
	
	private LinearLayout lnlTopBack;
	private LinearLayout lnlTopOp;
	private TextView txvTopTitle;
    
	private TextView txvDepartmentName; // 部门名称
	private TextView txvQualityCheckStandardName; // 质检标准名称
	private ListView lsvProgress;

	private QualityRecordReviewE qualityRecordReviewE;
    
	private QualityRecordReviewProgressAdapter adp;

    /**
     * Stays 0 when the intent has no EXTRA_STATUS, because the field's own default value is passed
     * as the fallback.
     */
    private int mStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_qualityrecord_review_progress);

        Intent intent = getIntent();
        mStatus = intent.getIntExtra(EXTRA_STATUS, mStatus);

		initView();

		initData();
	}

	private void initView() {

        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        lnlTopOp = (LinearLayout) findViewById(R.id.lnlTopOp);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);

        // INVISIBLE rather than GONE keeps the op area's space in the layout while hiding it.
        lnlTopOp.setVisibility(View.INVISIBLE);
        txvTopTitle.setText("整改复查");

		txvDepartmentName = (TextView) findViewById(R.id.txvDepartmentName);
		txvQualityCheckStandardName = (TextView) findViewById(R.id.txvQualityCheckStandardName);
		lsvProgress = (ListView) findViewById(R.id.lsvProgress);

	}

	private void initData() {
		Intent intent = getIntent();
		// Callers must pass a QualityRecordReviewE extra, because the next lines read its fields
		// directly.
		qualityRecordReviewE = (QualityRecordReviewE) intent.getSerializableExtra("QualityRecordReviewE");
		
		txvDepartmentName.setText(qualityRecordReviewE.DepartmentName);
		txvQualityCheckStandardName.setText(qualityRecordReviewE.QualityCheckStandardName);
        
		// Rows carry only their type; all displayed data comes from the single review entity
		// handed to the adapter.
		List<ProgressE> lst = new ArrayList<ProgressE>();
		for(int i = 1; i <= 3; i++)
		{
			ProgressE e = new ProgressE();
			e.type = i;
			lst.add(e);
		}
		
		adp = new QualityRecordReviewProgressAdapter(QualityRecordReviewProgressActivity.this, 
				lst, qualityRecordReviewE);
		lsvProgress.setAdapter(adp);
	}
	
	/**
	 * The back area just closes the activity; the listener is reassigned on each resume.
	 */
	protected void onResume() {
		super.onResume();
		
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	private class ProgressE
	{
		public int type; // 1：核查，2：整改，3：复查
	}
	
	/**
	 * Renders one timeline row per ProgressE, recycling row views through a ViewHolder and
	 * dispatching on the row type to a bind method that fills the tag, title, date, user and info
	 * text.
	 */
	public class QualityRecordReviewProgressAdapter extends ArrayAdapter<ProgressE>{

		private LayoutInflater INFLATER;
		/**
		 * Kept so getView can tell which position is the last row.
		 */
		private List<ProgressE> lst;
		private QualityRecordReviewE reviewE;
		
		public QualityRecordReviewProgressAdapter(Context context, List<ProgressE> lst, 
				QualityRecordReviewE reviewE) {
			super(context, 0, lst);
			this.lst = lst;
			this.reviewE = reviewE;
			INFLATER = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProgressE item = getItem(position);

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = INFLATER.inflate(R.layout.basic_list_item_qualityrecord_review_progress, parent, false);
				holder = new ViewHolder();
				// The holder is stored with the layout id as the tag key, so the recycle branch
				// reads it back with the same key.
				convertView.setTag(R.layout.basic_list_item_qualityrecord_review_progress, holder);
				
				holder.txvTag = (TextView)convertView.findViewById(R.id.txvTag);
				holder.viewTag1 = convertView.findViewById(R.id.viewTag1);
				holder.viewTag2 = convertView.findViewById(R.id.viewTag2);
				holder.viewDivider = convertView.findViewById(R.id.viewDivider);
				holder.txvType = (TextView)convertView.findViewById(R.id.txvType);
				holder.txvDate = (TextView)convertView.findViewById(R.id.txvDate);
				holder.txvUserName = (TextView)convertView.findViewById(R.id.txvUserName);
				holder.txvInfo = (TextView)convertView.findViewById(R.id.txvInfo);
			} else {
				holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_qualityrecord_review_progress);
			}
			
			// Recycled rows keep their old visibility, so all three views are set every time. The
			// first row hides viewTag1, and the last row (position 2 with three rows) hides
			// viewTag2 and the divider.
			holder.viewTag1.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
			holder.viewTag2.setVisibility(position == lst.size() - 1 ? View.INVISIBLE : View.VISIBLE);
			holder.viewDivider.setVisibility(position == lst.size() - 1 ? View.INVISIBLE : View.VISIBLE);
			
			switch(item.type)
			{
			case 1:
				bindRecord(holder);
				break;
			case 2:
				bindRevised(holder);
				break;
			case 3:
			// Any type other than 1 or 2 falls through to the re-check binding.
			default:
				bindReview(holder);
				break;
			}
			return convertView;
		}
		
		private class ViewHolder {
			private TextView txvTag;
			private View viewTag1;
			private View viewTag2;
			private View viewDivider;
			private TextView txvType;
			private TextView txvDate;
			private TextView txvUserName;
			private TextView txvInfo;
		}
		
		
	    /**
	     * The check row is always green. Date and user name are set back to VISIBLE because
	     * bindRevised may have hidden them in a recycled view.
	     */
	    private void bindRecord(ViewHolder holder)
	    {
	    	holder.txvTag.setBackgroundResource(R.drawable.qualityrecord_review_progress_tag_green);
	    	holder.txvTag.setText("");
	    	
	    	holder.txvType.setText("核查");
	    	holder.txvDate.setText(DataUtils.getDateTimeFormatShort(reviewE.CheckDate));
	    	holder.txvDate.setVisibility(View.VISIBLE);
	    	holder.txvUserName.setText(reviewE.CheckUserName);
	    	holder.txvUserName.setVisibility(View.VISIBLE);
	    	// Example: TotalQuantity 10, PassQuantity 6, NoInvolveQuantity 1 and NoPassQuantity 3
	    	// produce the numbers 10, 6, 1 and 3 in that order.
	    	String sInfo = "共核查" + reviewE.TotalQuantity + "项，"
	    + "合格" + reviewE.PassQuantity + "项，"
	    + "不涉及" + reviewE.NoInvolveQuantity + "项，"
	    + "不合格" + reviewE.NoPassQuantity + "项，"
	    + "不合格项需要整改。";
	    	holder.txvInfo.setText(sInfo);
	    	
	    }
	    
	    private void bindRevised(ViewHolder holder)
	    {
	    	// Example: NoPassQuantity 5 with RevisedQuantity 3 gives a gray tag with ... and 整改中.
	    	// RevisedQuantity 5 gives a green tag and 5项已完成整改. With no failed items (0 and 0), the
	    	// row also counts as done.
	    	if(reviewE.RevisedQuantity < reviewE.NoPassQuantity)
	    	{
	    		holder.txvTag.setBackgroundResource(R.drawable.qualityrecord_review_progress_tag_gray);
	    		holder.txvTag.setText("...");
	    		holder.txvInfo.setText("整改中。");
	    	}
	    	else
	    	{
		    	holder.txvTag.setBackgroundResource(R.drawable.qualityrecord_review_progress_tag_green);
		    	holder.txvTag.setText("");
		    	holder.txvInfo.setText(reviewE.RevisedQuantity + "项已完成整改。");
	    	}
	    	
	    	holder.txvType.setText("整改");
	    	// Date and user name are hidden for this row type only, so the other bind methods must
	    	// restore them.
	    	holder.txvDate.setVisibility(View.GONE);
	    	holder.txvUserName.setVisibility(View.GONE);
	    	
	    }
	    
	    private void bindReview(ViewHolder holder)
	    {
	    	// IsReview 1 gives a green tag with no text. Any other value gives a gray tag, showing
	    	// ... only once revisions have caught up (RevisedQuantity >= NoPassQuantity).
	    	holder.txvTag.setBackgroundResource(reviewE.IsReview == 1 ? 
	    			R.drawable.qualityrecord_review_progress_tag_green : R.drawable.qualityrecord_review_progress_tag_gray);
	    	holder.txvTag.setText(reviewE.IsReview == 1? "" : (reviewE.RevisedQuantity >= reviewE.NoPassQuantity ? "..." : ""));
	    	holder.txvInfo.setText("不合格" + reviewE.NoPassQuantity + "项，"
	    + (reviewE.IsReview == 1 ? "已完成整改复查。" : "需要整改复查。"));

			// 仅公司ID为213时按状态显示已完成复查
			if (LocalStoreSingleton.getInstance().getCompanyID().equals("213")) {
				// Under that company ID, mStatus overrides the tag color set above, whatever
				// IsReview is: 0 forces gray with 复查, and any other value forces green with 已完成复查.
				if(mStatus == 0) {
					holder.txvType.setText("复查");
					holder.txvTag.setBackgroundResource(R.drawable.qualityrecord_review_progress_tag_gray);
				} else {
					holder.txvTag.setBackgroundResource(R.drawable.qualityrecord_review_progress_tag_green);
					holder.txvType.setText("已完成复查");
				}
			} else {
				holder.txvType.setText("复查");
			}
	    	// The date is hidden and the user name shown; both are set explicitly so a recycled
	    	// view from another row type cannot leak through.
	    	holder.txvDate.setVisibility(View.GONE);
	    	holder.txvUserName.setText(reviewE.CheckUserName);
	    	holder.txvUserName.setVisibility(View.VISIBLE);
	    	
	    }
	    
	}
}
