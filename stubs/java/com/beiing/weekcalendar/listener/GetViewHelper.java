// Stand-in for the WeekCalendar view library (com.beiing.weekcalendar): makes the cells.
package com.beiing.weekcalendar.listener;

import android.view.View;
import android.view.ViewGroup;

import org.joda.time.DateTime;

public interface GetViewHelper {
    View getDayView(int position, View convertView, ViewGroup parent, DateTime dateTime, boolean isSelected);

    View getWeekView(int position, View convertView, ViewGroup parent, String dayOfWeek);
}
