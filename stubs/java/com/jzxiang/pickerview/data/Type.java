// Stand-in for com.jzxiang.pickerview.data.Type (TimePickerDialog library): which fields are
// picked.
package com.jzxiang.pickerview.data;

public enum Type {
    ALL, YEAR_MONTH_DAY, YEAR_MONTH, MONTH_DAY_HOUR_MIN, HOURS_MINS
}
