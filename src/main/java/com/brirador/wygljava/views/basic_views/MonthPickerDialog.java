package com.brirador.wygljava.views.basic_views;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * 选择年月的对话框: 滚轮式日期选择, 隐藏"日", 标题显示所选年月
 */
public class MonthPickerDialog extends DatePickerDialog {

    public MonthPickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, AlertDialog.THEME_HOLO_LIGHT, listener, year, monthOfYear, dayOfMonth);
        View day = getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        if (day != null)
            day.setVisibility(View.GONE);
        setMonthTitle(year, monthOfYear);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        super.onDateChanged(view, year, month, dayOfMonth);
        setMonthTitle(year, month);
    }

    private void setMonthTitle(int year, int month) {
        setTitle(year + "年" + (month + 1) + "月");
    }
}
