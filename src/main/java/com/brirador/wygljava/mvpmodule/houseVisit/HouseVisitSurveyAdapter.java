/*
 * Draws one row per survey question: a nested answer list for kinds 1 and 2, or a text box for
 * every other kind, whose text is stored in the first answer entry. Each row also shows item,
 * group and question headings, hides those that repeat the row above, and colours the question red
 * when the activity has flagged it. SurveyStatus, set through setSurveyStatus, goes to each nested
 * adapter and makes the text box unfocusable when it equals 已拜访.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.bean.house_visit.HouseVisitTopicBean;
import com.brirador.wygljava.R;

import java.util.List;

public class HouseVisitSurveyAdapter extends SimpleListAdapter<HouseVisitTopicBean.QuestionDetailListBean> {

    /**
     * Reassigned on every bind, so it holds only the answer adapter of the most recently drawn
     * row.
     */
    private HouseVisitAnswerAdapter mAdapter;
    private String SurveyStatus;

    public HouseVisitSurveyAdapter(Context context, List<HouseVisitTopicBean.QuestionDetailListBean> dataList, int layoutResId) {
        super(context, dataList, layoutResId);
    }

    @Override
    public void convert(ViewHolder holder, final HouseVisitTopicBean.QuestionDetailListBean data, final int position) {
        ListView lvAnswerDetail = holder.getView(R.id.lv_answer_detail);
        final EditText etInput = holder.getView(R.id.et_input);
        // A new answer adapter is built on every bind and given the question's answer list, the
        // question bean and the current status.
        mAdapter = new HouseVisitAnswerAdapter(mContext, data.getAnswerDetailList(), data, R.layout.item_question_single);
        mAdapter.setSurveyStatus(SurveyStatus);
        lvAnswerDetail.setAdapter(mAdapter);

        if (data.getQuestionKind() == 1 || data.getQuestionKind() == 2) {
            holder.setVisible(R.id.lv_answer_detail, View.VISIBLE);
            holder.setVisible(R.id.et_input, View.GONE);
        } else {//输入框
            holder.setVisible(R.id.et_input, View.VISIBLE);
            holder.setVisible(R.id.lv_answer_detail, View.GONE);

            // The tag is reset to this row's bean on every bind, so any watcher on this view
            // writes into the question now shown rather than the one it was first attached for.
            etInput.setTag(data);
            etInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The focus check keeps the setText calls below, which also fire the watcher,
                    // from writing into the bean, so only the user's typing is stored.
                    if (etInput.isFocused()) {
                        ((HouseVisitTopicBean.QuestionDetailListBean) etInput.getTag()).getAnswerDetailList().get(0).setResultAnswerValue(s.toString());
                    }
                }
            });

            // Text questions need at least one answer entry, since get(0) is read here and in the
            // watcher.
            if (data.getAnswerDetailList().get(0).getResultAnswerValue() != null) {
                etInput.setText((String) data.getAnswerDetailList().get(0).getResultAnswerValue());
            } else {
                etInput.setText("");
            }
        }

        holder.setText(R.id.tv_item_name, data.getSurveyItemName());  //设置标题
        holder.setVisible(R.id.view_divider_top, View.VISIBLE);
        holder.setVisible(R.id.view_divider_bottom, View.VISIBLE);
        holder.setVisible(R.id.tv_item_name, View.VISIBLE);
        holder.setVisible(R.id.tv_group_name, View.VISIBLE);
        // With group 无, the question name is moved into the group heading view, and that view
        // takes the red or black colour.
        if ("无".equals(data.getQuestionGroupName())) {
            holder.setVisible(R.id.tv_question_name, View.GONE);
            if (data.getIsNeedRed()) {
                holder.setTextColor(R.id.tv_group_name, Color.RED);
            } else {
                holder.setTextColor(R.id.tv_group_name, Color.BLACK);
            }
            holder.setText(R.id.tv_group_name, data.getQuestionName());
        } else {
            holder.setVisible(R.id.tv_question_name, View.VISIBLE);
            if (data.getIsNeedRed()) {
                holder.setTextColor(R.id.tv_question_name, Color.RED);
            } else {
                holder.setTextColor(R.id.tv_question_name, Color.BLACK);
            }
            holder.setText(R.id.tv_group_name, data.getQuestionGroupName());
            holder.setText(R.id.tv_question_name, data.getQuestionName());
        }

        // For rows after the first, headings repeated from the row above are hidden. For example,
        // two rows with the same item and the same group (not 无) show only the question name on
        // the second row. getSurveyItemName must be non-null here.
        if (position > 0) {
            if (data.getSurveyItemName().equals(mDataList.get(position - 1).getSurveyItemName())) {
                holder.setVisible(R.id.view_divider_top, View.GONE);
                holder.setVisible(R.id.view_divider_bottom, View.GONE);
                holder.setVisible(R.id.tv_item_name, View.GONE);

                if (!"无".equals(data.getQuestionGroupName())) {
                    if (data.getQuestionGroupName().equals(mDataList.get(position - 1).getQuestionGroupName())) {
                        holder.setVisible(R.id.tv_group_name, View.GONE);
                    }
                }
            }
        }
        // Losing focus also stops the watcher from storing text, because it writes only while the
        // box is focused.
        if ("已拜访".equals(SurveyStatus)) {
            etInput.setFocusable(false);
        }
    }

    public void setSurveyStatus(String status){
        this.SurveyStatus = status;
    }
}
