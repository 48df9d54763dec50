package com.brirador.wygljava.fragment.QualityReview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirador.wygljava.activity.qualityRecord.QualityRecordReviewItemMainActivity;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordReviewDetailE;
import com.brirador.wygljava.fragment.BaseFragment;

/**
 * 复查明细的整改页：显示 QualityRecordReviewItemMainActivity.reviewDetailE 的整改情况。
 */
public class QualityReviewItemRectifyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView txv = new TextView(getActivity());
        QualityRecordReviewDetailE e = QualityRecordReviewItemMainActivity.reviewDetailE;
        if (e != null)
            txv.setText("整改措施：" + (e.CorrectMeasure == null ? "" : e.CorrectMeasure)
                    + "\n整改时限：" + (e.ReviseLimit == null ? "" : e.ReviseLimit)
                    + "\n整改说明：" + (e.ReviseMeasure == null ? "" : e.ReviseMeasure)
                    + "\n整改结果：" + (e.IsRevisedPass == 1 ? "已整改" : "未整改"));
        return txv;
    }
}
