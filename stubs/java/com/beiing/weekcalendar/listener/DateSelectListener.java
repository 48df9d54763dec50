// Stand-in for the WeekCalendar view library (com.beiing.weekcalendar): told when a day is tapped.
package com.beiing.weekcalendar.listener;

import org.joda.time.DateTime;

public interface DateSelectListener {
    void onDateSelect(DateTime dateTime);
}
