// Stand-in for the WeekCalendar view library (com.beiing.weekcalendar): told when another week is
// shown.
package com.beiing.weekcalendar.listener;

import org.joda.time.DateTime;

public interface WeekChangeListener {
    void onWeekChanged(DateTime firstDayOfWeek);
}
