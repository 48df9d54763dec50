/*
 * Shows the check part of a quality review item: pass or fail, score, remark, revise requirement,
 * revise plan and check time. All of these are read from the static reviewDetailE on
 * QualityRecordReviewItemMainActivity, which must be populated before this fragment creates its
 * view. Check photo IDs are fetched by FileID on a worker thread and collected into lstLong. The
 * grid adapter is then built in a runnable posted to mHandler. Tapping a photo passes every ID,
 * comma-joined, together with the tapped position to ImageActivity.
 */
package com.brirador.wygljava.fragment.QualityReview;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.qualityRecord.QualityRecordReviewItemMainActivity;
import com.brirador.wygljava.adapter.GridHttpImgAdapter;
import com.brirador.wygljava.agent.data.entity.common.SystemFileE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.ImageActivity;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.List;

public class QualityReviewItemCheckFragment extends BaseFragment {
    private TextView txvIsPass,txvchecktime;
    private TextView txvCheckScore;
    private TextView txvCheckRemark;
    private TextView txvReviseRequirement;
    private TextView txvRevisePlan;
    // gridview显示图片
    private MediaTakerGridView gvCheckPhotos;
    private GridHttpImgAdapter checkImgAdapter;

    private FileTask fileTaskCheck;

    /**
     * IsPass indexes this array: 0 picks the first label and 1 the second, and any other value
     * throws ArrayIndexOutOfBoundsException.
     */
    private String[] isPassStr={"不合格","合格"};

    //获取HttpImg 使用ID
    private List<Long> lstLong = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_qualityrecord_review_item_check, container, false);
        initView(rootView);
        initData();
        return rootView;
    }

    private void initView(View v) {
        txvIsPass = (TextView) v.findViewById(R.id.txvIsPass);
        txvchecktime = (TextView) v.findViewById(R.id.txvchecktime);

        txvCheckScore = (TextView) v.findViewById(R.id.txvCheckScore);
        txvCheckRemark = (TextView) v.findViewById(R.id.txvCheckRemark);

        txvReviseRequirement = (TextView) v.findViewById(R.id.txvReviseRequirement);

        txvRevisePlan = (TextView) v.findViewById(R.id.txvRevisePlan);

        gvCheckPhotos = (MediaTakerGridView) v.findViewById(R.id.gvCheckPhotos);
    }

    private void initData() {
        txvIsPass.setText(isPassStr[QualityRecordReviewItemMainActivity.reviewDetailE.IsPass]);
        txvCheckScore.setText(QualityRecordReviewItemMainActivity.reviewDetailE.CheckScore+"");
        txvCheckRemark.setText(QualityRecordReviewItemMainActivity.reviewDetailE.CheckRemark);
        txvReviseRequirement.setText(QualityRecordReviewItemMainActivity.reviewDetailE.ReviseRequirement);
        txvRevisePlan.setText(QualityRecordReviewItemMainActivity.reviewDetailE.RevisePlan);
        txvchecktime.setText(DataUtils.getDateTimeFormatNormal(QualityRecordReviewItemMainActivity.reviewDetailE.CheckDate));

        // Built without a success listener, because only the blocking getFileList call is used
        // below.
        fileTaskCheck = new FileTask( getActivity(), mHttpTask);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<SystemFileE> lstFile = fileTaskCheck.getFileList(QualityRecordReviewItemMainActivity.reviewDetailE.FileID);
                lstLong.clear();
                for (SystemFileE e : lstFile) {
                    lstLong.add(e.ID);
                }

                // The views are touched only inside this runnable posted to mHandler, never from
                // the worker thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkImgAdapter = new GridHttpImgAdapter(getActivity(), lstLong);
                        gvCheckPhotos.setAdapter(checkImgAdapter);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so each call replaces the previous listener.
        gvCheckPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Example: IDs 12, 15 and 20 give "12,15,20"; an empty list leaves the string "".
                String strResult = "";
                for (int i = 0; i < lstLong.size(); i++) {
                    if (i == 0) {
                        strResult = String.valueOf(lstLong.get(i));
                    } else {
                        strResult = strResult + "," + String.valueOf(lstLong.get(i));
                    }
                }
                Intent intent = new Intent(getActivity(), ImageActivity.class);
                intent.putExtra("Position", position);
                intent.putExtra("ImgUrls", strResult);
                startActivity(intent);
            }
        });
    }
}
