/*
 * Loads one revise-and-review record by the "ID" intent extra and turns it into an ordered list of
 * three or four step entries. These are drawn as a numbered vertical timeline in a pull-to-refresh
 * list. Each row reads the locally stored photo names for its step, keyed by the entry's ID and
 * FILE_KIND. When fewer are stored than the step's FileCount, the row shows a download icon
 * instead of the grid. Tapping the icon clears the local photo rows and starts a FileTask
 * download, whose success callback refreshes the adapter so rows re-read the photo table. initView
 * must run before initData, because initData relies on ID and lsvFollow.
 */
package com.brirador.wygljava.fragment.QualityReview;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.qualityReCheck.Hx_B_QualityPlanReview_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HX_B_QualityReviseAndReview;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxReviseAndReviewProcessE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.List;

public class HxQualityReviewProcessFragment extends BaseFragment {

    /**
     * Passed into the plan query to receive its return code.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    private Hx_B_QualityPlanReview_Sql bSql;
    private B_Photo_Sql bPhotoDB;
    private FileTask fileTask;
    private FollowAdapter adp;
	private HX_B_QualityReviseAndReview hx_b_qualityRevise = new HX_B_QualityReviseAndReview();
 	/**
 	 * Record ID taken from the launching intent; -1 when the extra is absent.
 	 */
 	private int ID;
    /**
     * Backing list for FollowAdapter; addListData replaces it with a new list, so the adapter
     * reads this field on every call instead of keeping its own reference.
     */
    private  List<HxReviseAndReviewProcessE> listE = new ArrayList<HxReviseAndReviewProcessE>();
    private PullToRefreshListView lsvFollow;
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.a_hx_fragment_revise_process, container, false);
        bSql = Hx_B_QualityPlanReview_Sql.getInstance(getActivity());
        bPhotoDB = new B_Photo_Sql(getActivity());
        initView(rootView);
        initData();
        return rootView;
    }

    private void initView(View v) {

        lsvFollow = (PullToRefreshListView) v.findViewById(R.id.lsvFollow);
  
        // getIntExtra already yields an int, so the string round trip returns the same value, or
        // -1 if "ID" was not supplied.
        ID =Integer.parseInt(getActivity().getIntent().getIntExtra("ID", -1)+"");
 
    }

    public void initData() {
        // Replaces the default instance; every step entry built in addListData reads its fields
        // from this result.
        hx_b_qualityRevise = bSql.GetRevisePlanByQueryID(ID, rc);
     	addListData();

         adp = new FollowAdapter();
         lsvFollow.setAdapter(adp);

        // Created after the adapter because the callback refreshes adp, and the rows' download
        // clicks call fileTask.
        fileTask = new FileTask(getActivity(), mHttpTask, new FileTask.OnSuccListener() {
            @Override
            public void onSucc(List<String> lst) {
             	// An empty result only adds a toast; the adapter is still refreshed so rows
             	// re-query the photo table.
             	if (lst.size()==0)
                    toastShow("数据为空",0);

                adp.notifyDataSetChanged();
            }
        }, null);
    }
        /**
         * Builds the timeline in fixed order: check, submit revision, complete revision, then the
         * review step only when ReviewStatus is 2, so the list holds three or four entries. Each
         * entry's ID and FILE_KIND are the key for both the local photo lookup and the download.
         */
        void  addListData(){
            listE = new ArrayList<>();

            HxReviseAndReviewProcessE t = new HxReviseAndReviewProcessE();
            t.title = "完成检查";
            t.type = "已检查";
            t.date = hx_b_qualityRevise.CheckDate;
            t.name = hx_b_qualityRevise.CheckUserName;
            t.mark = hx_b_qualityRevise.CheckRemark;
            t.FILE_KIND = 60;
            t.ID = hx_b_qualityRevise.ID;
            t.FileID = hx_b_qualityRevise.FileID;
            t.FileCount = hx_b_qualityRevise.FileCount;
            listE.add(t);

            t = new HxReviseAndReviewProcessE();
            t.title = "提交整改";
            t.type = "待整改";
            t.date = hx_b_qualityRevise.ImproveDate;
            // The second step reuses the checker's name and the check FileID, but FileCount 0
            // below makes its row hide both the photos and the download icon.
            t.name = hx_b_qualityRevise.CheckUserName;
            t.mark = "";
            t.FILE_KIND = 60;
            t.ID = hx_b_qualityRevise.ID;
            t.FileID = hx_b_qualityRevise.FileID;
            t.FileCount = 0;
            listE.add(t);

            t = new HxReviseAndReviewProcessE();
            t.title = "完成整改";
            t.type = "待复核";
            t.date = hx_b_qualityRevise.ReviseDate;
            t.name = hx_b_qualityRevise.ReviseUserName;
            t.mark = hx_b_qualityRevise.ReviseAction;
            t.FILE_KIND = 96;
            t.ID = hx_b_qualityRevise.ID;
            t.FileID = hx_b_qualityRevise.ReviseFileID;
            t.FileCount = hx_b_qualityRevise.ReviseFileCount;
            listE.add(t);

            // Without this step the completed-revision entry is last, so it receives the green tag
            // in getView.
            if (hx_b_qualityRevise.ReviewStatus==2) {
                t = new HxReviseAndReviewProcessE();
                t.title = "完成复核";
                t.type = "已复核";
                t.date = hx_b_qualityRevise.ReviewDate;
                t.name = hx_b_qualityRevise.ReviewUserName;
                t.mark = hx_b_qualityRevise.ReviewResult;
                t.FILE_KIND = 97;
                t.ID = hx_b_qualityRevise.ID;
                t.FileID = hx_b_qualityRevise.ReviewFileID;
                t.FileCount = hx_b_qualityRevise.ReviewFileCount;
                listE.add(t);
            }
        }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class FollowAdapter extends BaseAdapter {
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
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HxReviseAndReviewProcessE t =listE.get(position);
            // A new row is inflated on every call and convertView is ignored, so this holder only
            // groups the lookups for this single call.
            convertView = INFLATER.inflate(R.layout.basic_list_item_hx_revise_step, parent, false);
 
             final ViewHolder holder = new ViewHolder();
            holder.fmlItem = (FrameLayout) convertView.findViewById(R.id.fmlItem);
            holder.txvStepName = (TextView) convertView.findViewById(R.id.txvStepName);
            holder.txvStepStatusName = (TextView) convertView.findViewById(R.id.txvStepStatusName);
            holder.txvOpDate = (TextView) convertView.findViewById(R.id.txvOpDate);
            holder.txvOpUserName = (TextView) convertView.findViewById(R.id.txvOpUserName);
            holder.txvOpRemark = (TextView) convertView.findViewById(R.id.txvOpRemark);
            holder.imgDown = (ImageView) convertView.findViewById(R.id.imgDown);
            holder.gvPhotos = (MediaTakerGridView) convertView.findViewById(R.id.gvPhotos);
            holder.txvTag = (TextView) convertView.findViewById(R.id.txvTag);
            holder.viewTag1 = convertView.findViewById(R.id.viewTag1);
            holder.viewTag2 = convertView.findViewById(R.id.viewTag2);
            holder.viewDivider = convertView.findViewById(R.id.viewDivider);
            holder.viewTop = convertView.findViewById(R.id.viewTop);

            holder.txvStepName.setText(t.title);
            holder.txvStepStatusName.setText(t.type);
            holder.txvOpDate.setText(DataUtils.getDateTimeFormatNormal(t.date));
            holder.txvOpUserName.setText(t.name);
            holder.txvOpRemark.setText(t.mark);

            // The first two steps share the same ID and FILE_KIND 60, so they get the same photo
            // list; only the first shows it.
            List<String> lst = bPhotoDB.GetPhotoNameList(t.ID, t.FILE_KIND);

              final GridImageAdapter adp = new GridImageAdapter(getActivity(), lst, new ArrayList<Integer>());
            // Example: FileCount 0 hides both views; FileCount 3 with 2 stored shows the icon and
            // removes the grid; FileCount 3 with 3 stored shows the grid. INVISIBLE keeps the
            // grid's space, while GONE removes it.
            if (t.FileCount == 0) {
                holder.imgDown.setVisibility(View.GONE);
                holder.gvPhotos.setVisibility(View.INVISIBLE);
            } else {
                if (lst.size() == 0 || lst.size() < t.FileCount) {
                    holder.imgDown.setVisibility(View.VISIBLE);
                    holder.gvPhotos.setVisibility(View.GONE);
                } else {
                    holder.imgDown.setVisibility(View.GONE);
                    holder.gvPhotos.setVisibility(View.VISIBLE);
                }
                // The grid adapter is attached whenever FileCount is nonzero, even while the grid
                // itself is hidden behind the download icon.
                holder.gvPhotos.setMeidaAdapter(getActivity(), false, false, false, false, 9, adp, true);
            }

            // Deleting the local rows and emptying the grid first means the refresh after download
            // shows only the newly fetched photos.
            holder.imgDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bPhotoDB.delete(t.ID, t.FILE_KIND, new ReturnCodeE());
                    adp.RemoveAll();
                    fileTask.downloadByFileID(t.ID, t.FileID, t.FILE_KIND);
                }
            });

            // Timeline decoration. Example with four entries: position 0 hides the upper connector
            // and shows the top spacer. Position 3 is last, so it gets the green tag, hides the
            // lower connector and has a divider margin of 0 instead of 40dp.
            boolean isLast = (position == listE.size() - 1);
            holder.txvTag.setText((position + 1) + "");
            holder.txvTag.setBackgroundResource(isLast ? R.drawable.fitment_reorganize_follow_tag_green : R.drawable.fitment_reorganize_follow_tag_gray);
            holder.viewTag1.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.viewTag2.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.viewDivider.getLayoutParams();
            lp.setMargins(Utils.dp2px(getActivity(), isLast ? 0 : 40), 0, 0, 0);
            holder.viewDivider.setLayoutParams(lp);
            holder.viewTop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }

        private class ViewHolder {
            public  FrameLayout fmlItem;
            public  TextView txvStepName;
            public  TextView txvStepStatusName;
            public  TextView txvOpDate;
            public  TextView txvOpUserName;
            public  TextView txvOpRemark;
            public  ImageView imgDown;
            public  MediaTakerGridView gvPhotos;
            public  TextView txvTag;
            public  View viewTag1, viewTag2;
            public  View viewDivider;
            public  View viewTop;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show, re-querying the record and creating a new list, adapter and
        // FileTask each time.
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
