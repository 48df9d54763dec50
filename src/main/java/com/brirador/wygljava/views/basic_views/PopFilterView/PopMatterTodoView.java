package com.brirador.wygljava.views.basic_views.PopFilterView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;

import java.util.Calendar;

/**
 * 经办流程筛选里的自定义发起时间段 (开始日期、结束日期, yyyy-MM-dd)
 */
public class PopMatterTodoView extends LinearLayout {

    public static class DataBean {
        public String startDate;
        public String endDate;
    }

    private final DataBean data = new DataBean();
    private final TextView txvStart, txvEnd;

    public PopMatterTodoView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        TextView label = new TextView(context);
        label.setText("自定义发起时间：");
        addView(label);
        txvStart = addDate(context, "开始日期", true);
        TextView to = new TextView(context);
        to.setText(" 至 ");
        addView(to);
        txvEnd = addDate(context, "结束日期", false);
    }

    private TextView addDate(final Context context, String hint, final boolean start) {
        final TextView txv = new TextView(context);
        txv.setHint(hint);
        txv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DateTimerPicker().pickDate(context, Calendar.getInstance(), -1L, -1L, new DateTimerPicker.OnSelectedDateListener() {
                    @Override
                    public void onSelected(Calendar cal) {
                        String date = DataUtils.getDateStrFormat(cal.getTime(), "yyyy-MM-dd");
                        if (start)
                            data.startDate = date;
                        else
                            data.endDate = date;
                        txv.setText(date);
                    }
                });
            }
        });
        addView(txv);
        return txv;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * 重置: 清空自定义时间
     */
    public void clear() {
        data.startDate = null;
        data.endDate = null;
        txvStart.setText("");
        txvEnd.setText("");
    }
}
