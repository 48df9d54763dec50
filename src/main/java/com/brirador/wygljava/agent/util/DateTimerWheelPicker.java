/*
 * Shows a wheel-style picker from the com.jzxiang pickerview library in one of four modes. Each
 * public method passes an integer code to showPicker, which indexes the types array: 0 is date and
 * time, 1 is date, 2 is hours and minutes, and 3 is year and month. showPicker first dismisses a
 * picker already shown under the fragment tag "all", then builds a new one with Chinese labels,
 * the app's theme colour and fixed wheel styling. It shows the new picker under the same tag, so a
 * fresh call replaces one still on screen. Current, minimum and maximum times are passed on only
 * when positive.
 */
package com.brirador.wygljava.agent.util;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.wygljava.R;

public class DateTimerWheelPicker {

    public static void showDateTimePicker(FragmentActivity activity, String titleStr, long currentMilliseconds, long minMilliseconds, long maxMilliseconds, OnDateSetListener callback) {
        showPicker(activity, titleStr, currentMilliseconds, minMilliseconds, maxMilliseconds, 0, callback);
    }

    public static void showDatePicker(FragmentActivity activity, String titleStr, long currentMilliseconds, long minMilliseconds, long maxMilliseconds, OnDateSetListener callback) {
        showPicker(activity, titleStr, currentMilliseconds, minMilliseconds, maxMilliseconds, 1, callback);
    }

    public static void showTimePicker(FragmentActivity activity, String titleStr, long currentMilliseconds, long minMilliseconds, long maxMilliseconds, OnDateSetListener callback) {
        showPicker(activity, titleStr, currentMilliseconds, minMilliseconds, maxMilliseconds, 2, callback);
    }

    public static void showMonthPicker(FragmentActivity activity, String titleStr, long currentMilliseconds, long minMilliseconds, long maxMilliseconds, OnDateSetListener callback) {
        showPicker(activity, titleStr, currentMilliseconds, minMilliseconds, maxMilliseconds, 3, callback);
    }

    private static void showPicker(FragmentActivity activity, String titleStr, long currentMilliseconds, long minMilliseconds, long maxMilliseconds, int type, OnDateSetListener callback) {
        // The same tag is used in show() below, which is how an earlier picker is found here.
        Fragment previous = activity.getSupportFragmentManager().findFragmentByTag("all");
        if (previous instanceof TimePickerDialog) {
            ((TimePickerDialog) previous).dismiss();
        }

        TimePickerDialog.Builder builder = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setThemeColor(activity.getResources().getColor(R.color.MainColor))
                .setWheelItemTextNormalColor(Color.parseColor("#666666"))
                .setWheelItemTextSelectorColor(Color.BLACK)
                .setWheelItemTextSize(14);

        // The order must match the integer codes passed by the four public methods.
        Type[] types = {Type.ALL, Type.YEAR_MONTH_DAY, Type.HOURS_MINS, Type.YEAR_MONTH};
        builder.setTitleStringId(titleStr)
                .setType(types[type])
                .setCallBack(callback);

        // A value of zero or less leaves the current time to the builder's own setting; the two
        // bounds below follow the same rule.
        if (currentMilliseconds > 0) {
            builder.setCurrentMillseconds(currentMilliseconds);
        }

        if (minMilliseconds > 0) {
            builder.setMinMillseconds(minMilliseconds);
        }

        if (maxMilliseconds > 0) {
            builder.setMaxMillseconds(maxMilliseconds);
        }

        TimePickerDialog dialog = builder.build();
        dialog.show(activity.getSupportFragmentManager(), "all");

    }
}
