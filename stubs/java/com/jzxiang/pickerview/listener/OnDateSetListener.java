// Stand-in for com.jzxiang.pickerview.listener.OnDateSetListener (TimePickerDialog library).
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
