// Stand-in for the WeekCalendar view library (com.beiing.weekcalendar): date helpers.
package com.beiing.weekcalendar.utils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class CalendarUtil {
    public static boolean isToday(DateTime dateTime) {
        return dateTime != null && dateTime.toLocalDate().equals(LocalDate.now());
    }
}
