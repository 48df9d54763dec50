/*
 * Shows the processing timeline of one quality revise record as numbered steps, each with its own
 * photo grid. initData loads the record by the intent's "ID" extra. addListData turns the record
 * into two or three step entries in listE. FollowAdapter renders those entries, reading the listE
 * field directly. Each row queries locally stored photos for its step, and a download button
 * refetches them through the shared fileTask. The fileTask callback only notifies the adapter, so
 * the rows rebuild themselves from the local photo store. initData runs again whenever the hidden
 * state changes.
 */
package com.brirador.wygljava.fragment.QualtyRevise;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HX_B_QualityReviseAndReview;
import com.brirador.wygljava.agent.data.bean.qualityRevise.Hx_B_QualityPlanRevise_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxReviseAndReviewProcessE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.List;

public class HxQualityReviseProcessFragment extends BaseFragment {
	
	private PullToRefreshListView lsvFollow;
	/**
	 * Field used by the fileTask callback; getView declares its own local adp per row, which
	 * shadows this name.
	 */
	private FollowAdapter adp;
	
	private Hx_B_QualityPlanRevise_Sql bSql;
	private B_Photo_Sql bPhotoDB;
	private FileTask fileTask;
	private ReturnCodeE rc = new ReturnCodeE();
	private HX_B_QualityReviseAndReview hx_b_qualityRevise = new HX_B_QualityReviseAndReview();
	/**
	 * Replaced as a whole by addListData; the adapter always reads the current field, never a
	 * captured copy.
	 */
	private List<HxReviseAndReviewProcessE> listE = new ArrayList<HxReviseAndReviewProcessE>();
	private int ID;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.a_hx_fragment_revise_process, container, false);
		bSql = Hx_B_QualityPlanRevise_Sql.getInstance(getActivity());
		bPhotoDB = new B_Photo_Sql(getActivity());
		initView(v);
		initData();
		return v;
	}
	
	private void initView(View v) {
		lsvFollow = (PullToRefreshListView)v.findViewById(R.id.lsvFollow);
		
		// Defaults to -1 when the intent carries no "ID" extra.
		ID = getActivity().getIntent().getIntExtra("ID", -1);
	}
	/**
	 * 初始化数据
	 */
	public void initData() {
		
		hx_b_qualityRevise = bSql.GetRevisePlanByQueryID(ID, rc);
		
		// Must precede adapter creation, since getCount and getView index into listE.
		addListData();
		
		adp = new FollowAdapter();
		lsvFollow.setAdapter(adp);
		
		// Created after the adapter; row click handlers read the fileTask field at click time, so
		// they use the latest instance. Notifying is enough because getView re-reads photo names
		// from bPhotoDB for every row.
		fileTask = new FileTask(getActivity(), mHttpTask, new FileTask.OnSuccListener() {
			@Override
			public void onSucc(List<String> fileNames) {
				if (fileNames.size() == 0) {
					toastShow("数据为空", Toast.LENGTH_SHORT);
				}
				adp.notifyDataSetChanged();
			}
		},null);
	}

	void addListData(){
		
		listE = new ArrayList<HxReviseAndReviewProcessE>();
		//添加检查数据
		HxReviseAndReviewProcessE hxE1 = new HxReviseAndReviewProcessE();
		// The first step uses the check fields and file kind 60, with the record's own FileID and
		// FileCount.
		hxE1.title = "完成检查";
		hxE1.type = "已检查";
		hxE1.date = hx_b_qualityRevise.CheckDate;
		hxE1.name = hx_b_qualityRevise.CheckUserName;
		hxE1.mark = hx_b_qualityRevise.CheckRemark;
		hxE1.FILE_KIND = 60;
		hxE1.ID = hx_b_qualityRevise.ID;
		hxE1.FileID = hx_b_qualityRevise.FileID;
		hxE1.FileCount = hx_b_qualityRevise.FileCount;
		listE.add(hxE1);
		
		//添加提交整改数据
		HxReviseAndReviewProcessE hxE2 = new HxReviseAndReviewProcessE();
		hxE2.title = "提交整改";
		hxE2.type = "待整改";
		hxE2.date = hx_b_qualityRevise.ImproveDate;
		hxE2.name = hx_b_qualityRevise.ReviewUserName;

        // Only a review with status 2 that did not pass gives this step a remark and a photo
        // count. That remark is a fixed prefix followed by ReviewResult. Otherwise FileCount 0
        // leaves the row with neither grid nor download button.
        if(hx_b_qualityRevise.ReviewStatus == 2 && hx_b_qualityRevise.IsReviewPass == 0){
			hxE2.mark = "复核不合格。原因:" + hx_b_qualityRevise.ReviewResult;
			hxE2.FileCount = hx_b_qualityRevise.ReviewFileCount;

		}else{
            hxE2.mark = "";
            hxE2.FileCount = 0;
        }

		// Kind 97 and ReviewFileID are set in both branches; they matter only when FileCount is
		// non-zero.
		hxE2.FILE_KIND = 97;
		hxE2.ID = hx_b_qualityRevise.ID;
		hxE2.FileID = hx_b_qualityRevise.ReviewFileID;
		listE.add(hxE2);
		
		//添加整改数据
		if(hx_b_qualityRevise.ReviseStatus == 2){
			HxReviseAndReviewProcessE hxE3 = new HxReviseAndReviewProcessE();
			hxE3.title = "完成整改";
			hxE3.type = "待复核";
			hxE3.date = hx_b_qualityRevise.ReviseDate;
			hxE3.name = hx_b_qualityRevise.ReviseUserName;
			hxE3.mark = hx_b_qualityRevise.ReviseAction;
			hxE3.FILE_KIND = 96;
			hxE3.ID = hx_b_qualityRevise.ID;
			hxE3.FileID = hx_b_qualityRevise.ReviseFileID;
			hxE3.FileCount = hx_b_qualityRevise.ReviseFileCount;
			listE.add(hxE3);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Rebuilds the record, the step list, the adapter and fileTask each time the hidden state
		// changes.
		initData();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	/**
	 * 跟进内容Adapter
	 */
	public class FollowAdapter extends BaseAdapter{
    	/**
    	 * Bound to the host activity when the adapter is constructed.
    	 */
    	private LayoutInflater INFLATER = LayoutInflater.from(getActivity());
    	
		@Override
		public int getCount() {
			return listE.size();
		}

		@Override
		public Object getItem(int position) {
			return listE.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final HxReviseAndReviewProcessE item = listE.get(position);
			// A fresh row is inflated on each call, so every view below is set up from scratch
			// rather than reused.
			convertView = INFLATER.inflate(R.layout.basic_list_item_hx_revise_step, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.fmlItem = (FrameLayout) convertView.findViewById(R.id.fmlItem);

			holder.txvStepName = (TextView) convertView.findViewById(R.id.txvStepName); // 阶段名称
			holder.txvStepStatusName = (TextView) convertView.findViewById(R.id.txvStepStatusName); // 阶段状态		
			holder.txvOpDate = (TextView) convertView.findViewById(R.id.txvOpDate); // 操作日期
			holder.txvOpUserName = (TextView) convertView.findViewById(R.id.txvOpUserName); // 操作人
			holder.txvOpRemark = (TextView) convertView.findViewById(R.id.txvOpRemark); // 操作内容
			
			holder.imgDown = (ImageView) convertView.findViewById(R.id.imgDown);
			holder.gvPhotos = (MediaTakerGridView)convertView.findViewById(R.id.gvPhotos);
			
			holder.txvTag = (TextView) convertView.findViewById(R.id.txvTag); // 标签
			holder.viewTag1 = convertView.findViewById(R.id.viewTag1); // 标签上部竖线
			holder.viewTag2 = convertView.findViewById(R.id.viewTag2); // 标签下部竖线
			holder.viewDivider = convertView.findViewById(R.id.viewDivider); // 内容下部分隔线
			holder.viewTop = convertView.findViewById(R.id.viewTop); // 页面顶部间隔
		
			holder.txvStepName.setText(item.title);
			holder.txvStepStatusName.setText(item.type);
			holder.txvOpDate.setText(DataUtils.getDateTimeFormatNormal(item.date));
			holder.txvOpUserName.setText(item.name);
			holder.txvOpRemark.setText(item.mark);
			
			// Photo names stored locally for this step's ID and file kind; each row gets its own
			// grid adapter over them.
			List<String> list = bPhotoDB.GetPhotoNameList(item.ID,item.FILE_KIND);
			final GridImageAdapter adp = new GridImageAdapter(getActivity(), list, new ArrayList<>());
			
			// With FileCount 0 both are hidden; the grid is INVISIBLE, so it still takes up space.
			// Otherwise the download button shows when fewer photos are stored than declared. For
			// example, FileCount 3 with 2 stored shows the button, and 3 stored shows the grid.
			// The grid adapter is attached only when FileCount is non-zero.
			if(item.FileCount == 0){
				holder.imgDown.setVisibility(View.GONE);
                holder.gvPhotos.setVisibility(View.INVISIBLE);
			}
			else{
				if(list.size() == 0 || list.size() < item.FileCount){
					holder.imgDown.setVisibility(View.VISIBLE);
					holder.gvPhotos.setVisibility(View.GONE);				
				}
				else{
					holder.imgDown.setVisibility(View.GONE);
					holder.gvPhotos.setVisibility(View.VISIBLE);		
				}
				holder.gvPhotos.setMeidaAdapter(getActivity(), false, false, false, false, 9,adp,true);
			}
			
			holder.imgDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//删除图片

					bPhotoDB.delete(item.ID, item.FILE_KIND, new ReturnCodeE());
					// Clears this row's grid after its stored rows are deleted; the download
					// callback then redraws every row from the photo store.
					adp.RemoveAll();
					fileTask.downloadByFileID(item.ID, item.FileID, item.FILE_KIND);
				}
			});
			
			
			// The last row gets a green tag, no lower connector line and a divider with no indent.
			// The first row hides its upper connector and shows the top spacer. With three steps,
			// position 2 is last and shows tag "3".
			boolean isLastStep = (position == listE.size() - 1);
			holder.txvTag.setText((position + 1) + ""); // 标签数字
			holder.txvTag.setBackgroundResource(isLastStep ? R.drawable.fitment_reorganize_follow_tag_green : R.drawable.fitment_reorganize_follow_tag_gray); // 标签背景
			holder.viewTag1.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE); // 标签上部竖线
			holder.viewTag2.setVisibility(isLastStep ? View.INVISIBLE : View.VISIBLE); // 标签下部竖线
			
			FrameLayout.LayoutParams layoutDivider = (FrameLayout.LayoutParams) holder.viewDivider.getLayoutParams();
			// Non-last rows indent their divider by 40dp, converted to pixels for this device.
			layoutDivider.setMargins(Utils.dp2px(getActivity(), isLastStep ? 0 : 40), 0, 0, 0); // 内容下部分隔线
			holder.viewDivider.setLayoutParams(layoutDivider);
			
			holder.viewTop.setVisibility(position == 0 ? View.VISIBLE : View.GONE); // 页面顶部间隔
			
			return convertView;
		}
		
		/**
		 * Only groups the views looked up within a single getView call; it is never stored on the
		 * row.
		 */
		private class ViewHolder {
			public FrameLayout fmlItem;

			public TextView txvStepName; 
			public TextView txvStepStatusName;
			public TextView txvOpDate;
			public TextView txvOpUserName;
			public TextView txvOpRemark;
			public ImageView imgDown;
			public MediaTakerGridView gvPhotos;
			
			public TextView txvTag;
			public View viewTag1;
			public View viewTag2;
			public View viewDivider;
			public View viewTop;
		}
    }	
}
