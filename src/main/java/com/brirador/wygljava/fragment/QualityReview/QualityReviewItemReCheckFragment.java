package com.brirador.wygljava.fragment.QualityReview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordReviewDetailE;
import com.brirador.wygljava.fragment.BaseFragment;

/**
 * 复查明细的复查页：参数 "extra_data" 为 QualityRecordReviewDetailE。
 */
public class QualityReviewItemReCheckFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView txv = new TextView(getActivity());
        QualityRecordReviewDetailE e = getArguments() == null ? null
                : (QualityRecordReviewDetailE) getArguments().getSerializable("extra_data");
        if (e != null)
            txv.setText("复查结果：" + (e.IsReviewedPass == 1 ? "合格" : "不合格")
                    + "\n复查说明：" + (e.ReviewResult == null ? "" : e.ReviewResult));
        return txv;
    }
}
