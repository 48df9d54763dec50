package com.brirador.wygljava.fragment.QualityReview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.qualityRecord.QualityRecordReviewAbnormal;
import com.brirador.wygljava.activity.qualityRecord.QualityRecordReviewItemMainActivity;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordReviewDetailE;
import com.brirador.wygljava.fragment.BaseFragment;

/**
 * 复查明细的复查页：参数 "extra_data" 为 QualityRecordReviewDetailE。复查在 QualityRecordReviewAbnormal 录入，
 * 保存后的明细原样交回复查列表（"QualityRecordReviewDetailE"）。
 */
public class QualityReviewItemReCheckFragment extends BaseFragment {
    private final int GOTO_REVIEW = 11;
    private String[] isPassStr = {"不合格", "合格"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_qualityrecord_review_item_recheck, container, false);
        final QualityRecordReviewDetailE e = (QualityRecordReviewDetailE) getArguments().getSerializable("extra_data");
        ((TextView) v.findViewById(R.id.txvReviewIsPass)).setText("复查结果："
                + (e.IsReviewedNoPass == 2 ? "未复查" : isPassStr[e.IsReviewedPass]));
        ((TextView) v.findViewById(R.id.txvReviewResult)).setText("复查说明：" + (e.ReviewResult == null ? "" : e.ReviewResult));
        v.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), QualityRecordReviewAbnormal.class);
                intent.putExtra("QualityRecordReviewDetailE", e);
                intent.putExtra("DepartmentName", QualityRecordReviewItemMainActivity.DepartmentName);
                // 结果由 QualityRecordReviewItemMainActivity 转给当前页
                getActivity().startActivityForResult(intent, GOTO_REVIEW);
            }
        });
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GOTO_REVIEW && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }
}
