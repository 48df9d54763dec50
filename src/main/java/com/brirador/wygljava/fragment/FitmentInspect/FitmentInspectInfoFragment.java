/*
 * Shows the read-only detail of one inspection rework item, taken from the hosting
 * FitmentReorganizeDetail activity, and loads its photos. onCreateView binds the views, then
 * initData copies the item's fields into text views and calls setGridView. setGridView fetches
 * file records on a worker thread, collects their IDs into lstLong and posts back through mHandler
 * to attach a GridHttpImgAdapter. onResume installs a grid click handler that reads the same
 * lstLong to build the ID string passed to ImageActivity.
 */
package com.brirador.wygljava.fragment.FitmentInspect;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.fitmentInspect.FitmentReorganizeDetail;
import com.brirador.wygljava.adapter.GridHttpImgAdapter;
import com.brirador.wygljava.agent.data.entity.common.SystemFileE;
import com.brirador.wygljava.agent.data.entity.fitmentInspect.FitmentInspectReorganizeE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.FullSizeGridView;
import com.brirador.wygljava.views.basic_views.ImageActivity;

import java.util.ArrayList;
import java.util.List;

//整改内容-详细信息子页面
public class FitmentInspectInfoFragment extends BaseFragment {
	/**
	 * Indexed by ReworkMode minus one, so mode 1 reads entry 0 and mode 4 reads entry 3.
	 */
	private String reworkModeName[] = new String[] { "劝说制止", "书面温馨提示", "整改通知书", "报告相关部门" };
	/**
	 * Indexed directly by ItemResult, so only values 0 through 2 select an entry.
	 */
	private String itemResultName[] = new String[] { "", "正常", "异常" };

	private TextView txvHouseName, txvItemContent,txvItemResult, txvReworkLimit, txvReworkMode, txvReworkRequest, txvContent;
	private FullSizeGridView gvPhotos;

	private FitmentInspectReorganizeE fitmentInspectReorganize;
	/**
	 * File IDs of the item's photos; written by the worker thread in setGridView and read by the
	 * grid click handler in onResume.
	 */
	private List<Long> lstLong = new ArrayList<Long>();
	private FileTask fileTask;
	private GridHttpImgAdapter imgAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fitment_inspect_info, container, false);

		initView(view);
		initData();

		return view;
	}

	private void initView(View view) {
		txvHouseName = (TextView) view.findViewById(R.id.txvHouseName);
		txvItemContent = (TextView) view.findViewById(R.id.txvItemContent);
		txvItemResult = (TextView) view.findViewById(R.id.txvItemResult);
		txvReworkLimit = (TextView) view.findViewById(R.id.txvReworkLimit);
		txvReworkMode = (TextView) view.findViewById(R.id.txvReworkMode);
		txvReworkRequest = (TextView) view.findViewById(R.id.txvReworkRequest);
		txvContent = (TextView) view.findViewById(R.id.txvContent);

		gvPhotos = (FullSizeGridView) view.findViewById(R.id.gvPhotos);
	}

	private void initData() {
		// Requires the host activity to be a FitmentReorganizeDetail, or this cast throws. A null
		// item leaves every view empty and skips the photo load.
		fitmentInspectReorganize = ((FitmentReorganizeDetail) getActivity()).getFitmentInspectReorganize();
		// Both codes are range-checked before indexing. ItemResult 2 shows itemResultName[2] and
		// ReworkMode 3 shows reworkModeName[2]. ReworkMode 0 gives index -1 and ItemResult 5 runs
		// past the array, so both fall back to an empty label.
		if (fitmentInspectReorganize != null) {
			// 房号
			txvHouseName.setText(fitmentInspectReorganize.HouseName);
			// 检查项内容
			txvItemContent.setText(fitmentInspectReorganize.ItemContent);
			// 检查结果
			txvItemResult.setText((fitmentInspectReorganize.ItemResult >= 0 && fitmentInspectReorganize.ItemResult < itemResultName.length
					? itemResultName[fitmentInspectReorganize.ItemResult] : ""));
			// 整改期限
			txvReworkLimit.setText(DataUtils.getDateTimeFormatShort(fitmentInspectReorganize.ReworkLimit));
			// 整改方式
			txvReworkMode.setText(((fitmentInspectReorganize.ReworkMode - 1) >=0 && (fitmentInspectReorganize.ReworkMode - 1) < reworkModeName.length 
					? reworkModeName[fitmentInspectReorganize.ReworkMode - 1] : ""));
			// 整改要求
			txvReworkRequest.setText(fitmentInspectReorganize.ReworkRequest);
			// 整改内容
			txvContent.setText(fitmentInspectReorganize.Content);

			setGridView();
		}
	}
	
	private void setGridView() {
		fileTask = new FileTask(getActivity(), mHttpTask);

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// The file lookup runs off the UI thread; the adapter is created only inside
				// mHandler.post, so the grid is changed on the handler's thread.
				List<SystemFileE> files = fileTask.getFileList(fitmentInspectReorganize.PhotoAnnex);

				// Cleared first so that a repeated load does not append duplicate IDs.
				lstLong.clear();
				for (SystemFileE file : files) {
					lstLong.add(file.ID);
				}

				mHandler.post(new Runnable() {
					public void run() {
						imgAdapter = new GridHttpImgAdapter(getActivity(), lstLong);
						gvPhotos.setAdapter(imgAdapter);
					}
				});
			}
		});

		t.start();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onResume() {
		super.onResume();

		gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				// Joins every photo ID with commas; for example, IDs 5, 9 and 12 become "5,9,12".
				// Position tells ImageActivity which photo was tapped.
				String imgUrls = "";

				for (int i = 0; i < lstLong.size(); i++) {
					if (i == 0)
						imgUrls = lstLong.get(i) + "";
					else
						imgUrls = imgUrls + "," + lstLong.get(i);
				}

				Intent intent = new Intent(getActivity(), ImageActivity.class);
				intent.putExtra("Position", position);
				intent.putExtra("ImgUrls", imgUrls);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
}
