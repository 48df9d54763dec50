// Stand-in for the wheel picker com.jzxiang.pickerview.TimePickerDialog. It hands on to Android's
// own date and time dialogs: a DatePickerDialog for the date types, a TimePickerDialog for
// HOURS_MINS, and both one after the other for ALL. The picked time, kept within the min/max
// bounds, goes to the OnDateSetListener in milliseconds.
package com.jzxiang.pickerview;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private Builder b = new Builder();
    private final Calendar picked = Calendar.getInstance();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        picked.setTimeInMillis(b.current > 0 ? b.current : System.currentTimeMillis());
        Dialog dialog;
        if (b.type == Type.HOURS_MINS) {
            dialog = timeDialog();
        } else {
            DatePickerDialog d = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    picked.set(year, month, day);
                    if (b.type == Type.ALL || b.type == Type.MONTH_DAY_HOUR_MIN) {
                        timeDialog().show();
                    } else {
                        done();
                    }
                }
            }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
            if (b.min > 0) d.getDatePicker().setMinDate(b.min);
            if (b.max > 0) d.getDatePicker().setMaxDate(b.max);
            d.setButton(DialogInterface.BUTTON_POSITIVE, b.sure, d);
            d.setButton(DialogInterface.BUTTON_NEGATIVE, b.cancel, d);
            dialog = d;
        }
        dialog.setTitle(b.title);
        return dialog;
    }

    /** Only a dialog that is still shown can be dismissed. */
    @Override
    public void dismiss() {
        if (getFragmentManager() != null) super.dismiss();
    }

    private android.app.TimePickerDialog timeDialog() {
        android.app.TimePickerDialog t = new android.app.TimePickerDialog(getActivity(),
                new android.app.TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        picked.set(Calendar.HOUR_OF_DAY, hour);
                        picked.set(Calendar.MINUTE, minute);
                        done();
                    }
                }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true);
        t.setTitle(b.title);
        t.setButton(DialogInterface.BUTTON_POSITIVE, b.sure, t);
        t.setButton(DialogInterface.BUTTON_NEGATIVE, b.cancel, t);
        return t;
    }

    private void done() {
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        long millis = picked.getTimeInMillis();
        if (b.min > 0 && millis < b.min) millis = b.min;
        if (b.max > 0 && millis > b.max) millis = b.max;
        if (b.callback != null) b.callback.onDateSet(this, millis);
    }

    public static class Builder {
        Type type = Type.ALL;
        String title = "";
        String sure = "确定";
        String cancel = "取消";
        long current;
        long min;
        long max;
        OnDateSetListener callback;

        public Builder setType(Type type) { this.type = type; return this; }
        public Builder setTitleStringId(String title) { this.title = title; return this; }
        public Builder setSureStringId(String sure) { this.sure = sure; return this; }
        public Builder setCancelStringId(String cancel) { this.cancel = cancel; return this; }
        public Builder setCurrentMillseconds(long millis) { current = millis; return this; }
        public Builder setMinMillseconds(long millis) { min = millis; return this; }
        public Builder setMaxMillseconds(long millis) { max = millis; return this; }
        public Builder setCallBack(OnDateSetListener listener) { callback = listener; return this; }
        // Looks of the wheels: Android's dialogs keep their own.
        public Builder setYearText(String s) { return this; }
        public Builder setMonthText(String s) { return this; }
        public Builder setDayText(String s) { return this; }
        public Builder setHourText(String s) { return this; }
        public Builder setMinuteText(String s) { return this; }
        public Builder setCyclic(boolean cyclic) { return this; }
        public Builder setThemeColor(int color) { return this; }
        public Builder setWheelItemTextNormalColor(int color) { return this; }
        public Builder setWheelItemTextSelectorColor(int color) { return this; }
        public Builder setWheelItemTextSize(int size) { return this; }

        public TimePickerDialog build() {
            TimePickerDialog d = new TimePickerDialog();
            d.b = this;
            return d;
        }
    }
}
