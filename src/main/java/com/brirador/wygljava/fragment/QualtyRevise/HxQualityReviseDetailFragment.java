/*
 * Shows one quality revise record as a read-only detail page and manages its attached photos.
 * initView reads the "ID" extra from the host activity's intent, loads the record through bSql and
 * fills the text fields and the problem list. initFileView must run after it, because it reads the
 * loaded record's ID and FileCount. It then decides whether the photo grid or the download button
 * is shown. The download button clears the locally stored photos and refetches them through
 * FileTask, whose callback fills the grid. The save button opens the dispose activity with the
 * same ID.
 */
package com.brirador.wygljava.fragment.QualtyRevise;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.qualityRevise.HXQualityCheckReviseDisposeActivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.adapter.HXQualityProjectReviseListViewAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HX_B_QualityReviseAndReview;
import com.brirador.wygljava.agent.data.bean.qualityRevise.Hx_B_QualityPlanRevise_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.List;

public class HxQualityReviseDetailFragment extends BaseFragment {
	
	private Hx_B_QualityPlanRevise_Sql bSql;
	private B_Photo_Sql bPhotoDB;
	private FileTask fileTask;
	private ReturnCodeE rc = new ReturnCodeE();
	private HX_B_QualityReviseAndReview hx_b_qualityRevise = new HX_B_QualityReviseAndReview();
	private TextView txvHouse;
	private TextView txvProject;
	private TextView txvObject;
	private TextView txvLocation;
	private TextView changeType;
	private TextView changeDate ;
	private TextView changePeople ;
	private TextView reCheckPeople ;
	private TextView edtContent ;
	private ImageButton imgDown;
	private MediaTakerGridView gvPhotos;
	private GridImageAdapter adp;
	/**
	 * File kind used for the local photo query, the delete and the download, so all three calls
	 * address the same set of stored photos.
	 */
	private final short FILE_KIND = 60; 
	private List<String> lst = new ArrayList<String>();
	private Button btnSave;
	private FullSizeListView full_list;
	private HXQualityProjectReviseListViewAdapter adapter;
	/**
	 * Defaults to -1 when the intent carries no "ID" extra; the same value is forwarded to the
	 * dispose activity.
	 */
	private int ID;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The database helpers are created before initView, because initView queries bSql straight
		// away.
		bSql = Hx_B_QualityPlanRevise_Sql.getInstance(getActivity());
		bPhotoDB = new B_Photo_Sql(getActivity());
		View v = inflater.inflate(R.layout.a_hx_fragment_project_revise,container, false);
		initView(v);
		// Runs after initView because it reads hx_b_qualityRevise, which initView replaces with
		// the loaded record.
		initFileView();
		
		return v;
	}

	void initView(View v){
		//获取查看界面传递的参数
		ID = getActivity().getIntent().getIntExtra("ID", -1);

		// Replaces the default instance created at field declaration; rc receives the query's
		// status code.
		hx_b_qualityRevise = bSql.GetRevisePlanByQueryID(ID, rc);
		
		txvHouse = (TextView)v.findViewById(R.id.txvHouse);
		txvProject = (TextView)v.findViewById(R.id.txvProject);
		txvObject = (TextView)v.findViewById(R.id.txvObject);
		txvLocation = (TextView)v.findViewById(R.id.txvLocation);
		changeType = (TextView)v.findViewById(R.id.changeType);
		changeDate = (TextView)v.findViewById(R.id.changeDate);
		changePeople = (TextView)v.findViewById(R.id.changePeople);
		reCheckPeople = (TextView)v.findViewById(R.id.reCheckPeople);
		btnSave = (Button)v.findViewById(R.id.btnSave);
		imgDown = (ImageButton)v.findViewById(R.id.imgDown);
		full_list = (FullSizeListView)v.findViewById(R.id.full_list);
		
		edtContent = (TextView) v.findViewById(R.id.edtContent);
		gvPhotos = (MediaTakerGridView)v.findViewById(R.id.gvPhotos);
		
		setData();
	
	}
	void setData(){
		
		txvHouse.setText(hx_b_qualityRevise.HouseName);
		txvProject.setText(hx_b_qualityRevise.CheckContent);
		txvObject.setText(hx_b_qualityRevise.PointName);
		txvLocation.setText(hx_b_qualityRevise.AddrStr);
		
		String strType = "";
		// ReviseType 1, 2 and 3 each map to one fixed label; any other value leaves the type text
		// empty.
		switch (hx_b_qualityRevise.ReviseType) {
		case 1:
			strType = "即刻";
			break;
		case 2:
			strType = "限期";
			break;
		case 3:
			strType = "系统";
			break;

		default:
			break;
		}
		changeType.setText(strType);
		edtContent.setText(hx_b_qualityRevise.CheckRemark);
		
		// Only the year-month-day part of the revise deadline is shown.
		changeDate.setText(DataUtils.getDateTimeFormatCustom(hx_b_qualityRevise.ReviseLimit, "yyyy-MM-dd"));
		changePeople.setText(hx_b_qualityRevise.ReviseUserName);
		reCheckPeople.setText(hx_b_qualityRevise.ReviewUserName);
		adapter = new HXQualityProjectReviseListViewAdapter(getActivity(),hx_b_qualityRevise.ItemProblemList,hx_b_qualityRevise.PlanProblemList);
		full_list.setAdapter(adapter);

		// Only when IsNeedUpLoad is 0 and ReviseStatus is 2 is the button relabelled; in every
		// case a click opens the same dispose activity.
		if (hx_b_qualityRevise.IsNeedUpLoad == 0 && hx_b_qualityRevise.ReviseStatus == 2){
				btnSave.setText("查看整改行动");
		}
	}
	public void initFileView() {
		// The callback reads the field adp when it fires, which is the adapter assigned at the end
		// of this method. Even an empty result, after the toast, hides the download button and
		// shows the grid.
		fileTask = new FileTask(getActivity(), mHttpTask, new FileTask.OnSuccListener() {
			@Override
			public void onSucc(List<String> fileNames) {
				if (fileNames.size() == 0) {
					toastShow("数据为空", Toast.LENGTH_SHORT);
				}

				adp.addItems(fileNames);
				adp.notifyDataSetChanged();
				imgDown.setVisibility(View.GONE);
				gvPhotos.setVisibility(View.VISIBLE);
			}
		},null);

		// FileCount 0 hides both views. Files declared but none stored locally shows only the
		// download button. Otherwise only the grid is shown. For example, FileCount 3 with an
		// empty lst shows the download button.
		lst = bPhotoDB.GetPhotoNameList(hx_b_qualityRevise.ID,FILE_KIND);
		if(hx_b_qualityRevise.FileCount == 0) {
			imgDown.setVisibility(View.GONE);
			gvPhotos.setVisibility(View.GONE);
		}
		else{
			if(lst.size() == 0) {
				imgDown.setVisibility(View.VISIBLE);
				gvPhotos.setVisibility(View.GONE);
			}
			else {
				imgDown.setVisibility(View.GONE);
				gvPhotos.setVisibility(View.VISIBLE);
			}
		}


		adp = new GridImageAdapter(getActivity(), lst, new ArrayList<>());
		gvPhotos.setMeidaAdapter(getActivity(), false, false, false, false, 9,adp,true);
	}
	@Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding the fragment reloads the local photo list and rebuilds both FileTask
        // and the grid adapter, so the callback then fills the new adapter.
        initFileView();
    }
	@Override
	public void onResume() {
		super.onResume();
		imgDown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Local photo rows and grid items are cleared first, so the names that arrive in
				// onSucc replace the earlier set rather than being appended to it.
				bPhotoDB.delete(hx_b_qualityRevise.ID, FILE_KIND, new ReturnCodeE());
				adp.RemoveAll();
				fileTask.downloadByFileID(hx_b_qualityRevise.ID, hx_b_qualityRevise.FileID, FILE_KIND);
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), HXQualityCheckReviseDisposeActivity.class);
				intent.putExtra("ID",ID);
				startActivity(intent);
			}
		});
	}
}
