package com.brirador.wygljava.fragment.QualityReview;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.adapter.HXQualityProjectReviseListViewAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.qualityReCheck.Hx_B_QualityPlanReview_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HX_B_QualityReviseAndReview;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 复核详情：整改单的内容，以及复核结果（合格/不合格、复核说明、照片）。保存到本地复核表，
 * 待上传 (IsNeedUpLoad=1)。
 */
public class HxQualityReviewDetailFragment extends BaseFragment {
	private final short FILE_KIND = 97;
	private Hx_B_QualityPlanReview_Sql bSql;
	private B_Photo_Sql bPhotoDB;
	private HX_B_QualityReviseAndReview hx_b_qualityRevise = new HX_B_QualityReviseAndReview();
	private TextView txvHouse, txvProject, txvObject, txvLocation, changeDate, changePeople, edtContent;
	private RadioButton rbPass, rbNoPass;
	private EditText edtReviewResult;
	private MediaTakerGridView gvPhotos;
	private GridImageAdapter adp;
	private Button btnSave;
	private FullSizeListView full_list;
	private LocationE locationE = new LocationE();
	private boolean isCanEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		bSql = Hx_B_QualityPlanReview_Sql.getInstance(getActivity());
		bPhotoDB = new B_Photo_Sql(getActivity());
		View v = inflater.inflate(R.layout.a_hx_fragment_project_review, container, false);
		int ID = getActivity().getIntent().getIntExtra("ID", -1);
		hx_b_qualityRevise = bSql.GetRevisePlanByQueryID(ID, new ReturnCodeE());
		txvHouse = (TextView) v.findViewById(R.id.txvHouse);
		txvProject = (TextView) v.findViewById(R.id.txvProject);
		txvObject = (TextView) v.findViewById(R.id.txvObject);
		txvLocation = (TextView) v.findViewById(R.id.txvLocation);
		changeDate = (TextView) v.findViewById(R.id.changeDate);
		changePeople = (TextView) v.findViewById(R.id.changePeople);
		edtContent = (TextView) v.findViewById(R.id.edtContent);
		full_list = (FullSizeListView) v.findViewById(R.id.full_list);
		rbPass = (RadioButton) v.findViewById(R.id.rbPass);
		rbNoPass = (RadioButton) v.findViewById(R.id.rbNoPass);
		edtReviewResult = (EditText) v.findViewById(R.id.edtReviewResult);
		gvPhotos = (MediaTakerGridView) v.findViewById(R.id.gvPhotos);
		btnSave = (Button) v.findViewById(R.id.btnSave);
		setData();
		initFileView();
		return v;
	}

	void setData() {
		txvHouse.setText(hx_b_qualityRevise.HouseName);
		txvProject.setText(hx_b_qualityRevise.CheckContent);
		txvObject.setText(hx_b_qualityRevise.PointName);
		txvLocation.setText(hx_b_qualityRevise.AddrStr);
		edtContent.setText(hx_b_qualityRevise.CheckRemark);
		changeDate.setText(DataUtils.getDateTimeFormatCustom(hx_b_qualityRevise.ReviseDate, "yyyy-MM-dd"));
		changePeople.setText(hx_b_qualityRevise.ReviseUserName);
		full_list.setAdapter(new HXQualityProjectReviseListViewAdapter(getActivity(),
				hx_b_qualityRevise.ItemProblemList, hx_b_qualityRevise.PlanProblemList));
		// 已复核且已上传的单子只能查看
		isCanEdit = hx_b_qualityRevise.ReviewStatus != 2 || hx_b_qualityRevise.IsNeedUpLoad != 0;
		if (hx_b_qualityRevise.ReviewStatus == 2) {
			rbPass.setChecked(hx_b_qualityRevise.IsReviewPass == 1);
			rbNoPass.setChecked(hx_b_qualityRevise.IsReviewPass != 1);
			edtReviewResult.setText(hx_b_qualityRevise.ReviewResult);
		}
		rbPass.setEnabled(isCanEdit);
		rbNoPass.setEnabled(isCanEdit);
		edtReviewResult.setEnabled(isCanEdit);
		btnSave.setVisibility(isCanEdit ? View.VISIBLE : View.GONE);
		locationE.projectName = hx_b_qualityRevise.HouseName;
		locationE.functionName = "品质复核";
		locationE.Name = LocalStoreSingleton.getInstance().getUserName();
	}

	/**
	 * 复核照片：本地已存的照片，可编辑时可继续拍照
	 */
	public void initFileView() {
		List<String> lst = bPhotoDB.GetPhotoNameList(hx_b_qualityRevise.ID, FILE_KIND);
		if (isCanEdit) {
			adp = new GridImageAdapter(getActivity(), lst);
			boolean isOpenCamera = LocalStoreSingleton.getInstance().getAppSettingByIndex(13) == 0;
			gvPhotos.setMeidaAdapter(getActivity(), true, isOpenCamera, false, false, 9, adp, 1, locationE, true);
		} else {
			adp = new GridImageAdapter(getActivity(), lst, new ArrayList<Integer>());
			gvPhotos.setMeidaAdapter(getActivity(), false, false, false, false, 9, adp, true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!rbPass.isChecked() && !rbNoPass.isChecked()) {
					toastShow("请选择复核结果", Toast.LENGTH_SHORT);
					return;
				}
				hx_b_qualityRevise.IsReviewPass = rbPass.isChecked() ? 1 : 0;
				hx_b_qualityRevise.ReviewResult = edtReviewResult.getText().toString().trim();
				hx_b_qualityRevise.ReviewDate = "/Date(" + Calendar.getInstance().getTimeInMillis() + "+0800)/";
				hx_b_qualityRevise.ReviewStatus = 2;
				hx_b_qualityRevise.IsNeedUpLoad = 1;
				hx_b_qualityRevise.ReviewFileCount = adp.getFileNames().size();
				ReturnCodeE rc = bSql.updateHX_B_QualityRevise(hx_b_qualityRevise, new ReturnCodeE());
				if (rc.Code < 0) {
					toastShow("保存失败，请重试", Toast.LENGTH_SHORT);
					return;
				}
				PhotoE photo = new PhotoE();
				photo.ClientTableID = hx_b_qualityRevise.ID;
				photo.ServerTableID = hx_b_qualityRevise.ID;
				photo.IsUpLoad = 0;
				photo.FileKind = FILE_KIND;
				if (bPhotoDB.Save(photo, adp.getFileNames()).Code < 0)
					toastShow("附件保存失败", Toast.LENGTH_SHORT);
				else
					toastShow("保存成功", Toast.LENGTH_SHORT);
				getActivity().finish();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		gvPhotos.getMeidaPath(requestCode, resultCode, data);
	}
}
