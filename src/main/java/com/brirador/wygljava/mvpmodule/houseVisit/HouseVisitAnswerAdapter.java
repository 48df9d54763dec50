/*
 * Binds the answer options of one question to radio buttons, keeping each option's selection in
 * its IsChecked field as 1 or 0 and redrawing the list after every tap. A QuestionKind of 1 gives
 * single choice through mCurrPos; any other kind lets each option toggle on its own. Once
 * SurveyStatus is "已拜访", the buttons stop responding to taps.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.bean.house_visit.HouseVisitTopicBean;
import com.brirador.wygljava.R;

import java.util.List;

/**
 * 问题选项item
 */
public class HouseVisitAnswerAdapter extends MultiCommonAdapter<HouseVisitTopicBean.QuestionDetailListBean.AnswerDetailListBean> {

    private HouseVisitTopicBean.QuestionDetailListBean mWrapperData;
    /**
     * Index of the last checked entry seen during binding or tapping; -1 means none has been seen
     * yet.
     */
    private int mCurrPos = -1;
    private String SurveyStatus;

    public HouseVisitAnswerAdapter(Context context, List<HouseVisitTopicBean.QuestionDetailListBean.AnswerDetailListBean> data,
                                   HouseVisitTopicBean.QuestionDetailListBean wrapperData, int... layout_ids) {
        super(context, data, layout_ids);
        mWrapperData = wrapperData;
    }

    @Override
    public int getLayoutIndex(HouseVisitTopicBean.QuestionDetailListBean.AnswerDetailListBean o) {
        // Every option uses the first layout id passed to the constructor.
        return 0;
    }

    @Override
    public void convert(ViewHolder holder, final HouseVisitTopicBean.QuestionDetailListBean.AnswerDetailListBean entity,  final int position, int layoutIndex) {
        final RadioButton rdbButton = holder.getView(R.id.rb_single);
        if(entity.getIsChecked() == 1){
            rdbButton.setChecked(true);
            mCurrPos = position;
        }else {
            rdbButton.setChecked(false);
        }
        //单选多选处理
        if(mWrapperData.getQuestionKind() == 1){
            rdbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice clears the old entry before marking this one. For example,
                    // with entry 2 checked, tapping entry 0 sets entry 2 to 0 and entry 0 to 1,
                    // and mCurrPos becomes 0.
                    if (mCurrPos != -1) {
                        data.get(mCurrPos).setIsChecked(0);
                    }
                    //选中当前项
                    mCurrPos = position;
                    entity.setIsChecked(1);
                    notifyDataSetChanged();
                }
            });
        }else{
            rdbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Multiple choice flips only this entry between 1 and 0, leaving the other
                    // entries as they are.
                    entity.setIsChecked(entity.getIsChecked() == 1 ? 0 : 1);
                    notifyDataSetChanged();
                }
            });
        }
        //设置显示选项内容
        holder.setText(R.id.rb_single, entity.getAnswerName());
        // This must run after setOnClickListener, because attaching a click listener makes the
        // view clickable again.
        if("已拜访".equals(SurveyStatus)){
            rdbButton.setClickable(false);
        }
    }

    /**
     * Takes effect only for rows bound after this call; rows already on screen keep their
     * clickable state until they are redrawn.
     */
    public void setSurveyStatus(String SurveyStatus) {
        this.SurveyStatus = SurveyStatus;
    }
}
