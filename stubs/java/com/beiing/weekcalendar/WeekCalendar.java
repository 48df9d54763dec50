// Stand-in for the WeekCalendar view library (com.beiing.weekcalendar): one week, Sunday to
// Saturday, under a row of weekday names; the app's GetViewHelper makes each cell. A tap on a day
// selects it, a sideways fling shows the week before or after.
package com.beiing.weekcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.beiing.weekcalendar.listener.DateSelectListener;
import com.beiing.weekcalendar.listener.GetViewHelper;
import com.beiing.weekcalendar.listener.WeekChangeListener;

import org.joda.time.DateTime;

public class WeekCalendar extends LinearLayout {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final LinearLayout weekRow;
    private final LinearLayout dayRow;
    private final GestureDetector flings;
    private GetViewHelper viewHelper;
    private DateSelectListener dateSelectListener;
    private WeekChangeListener weekChangeListener;
    private DateTime selected = DateTime.now().withTimeAtStartOfDay();
    private DateTime firstDay = weekStart(selected);

    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        weekRow = new LinearLayout(context);
        dayRow = new LinearLayout(context);
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(dayRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        flings = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) <= Math.abs(vy)) return false;
                showWeek(firstDay.plusWeeks(vx < 0 ? 1 : -1));
                return true;
            }
        });
    }

    private static DateTime weekStart(DateTime day) {
        return day.withTimeAtStartOfDay().minusDays(day.getDayOfWeek() % 7);
    }

    public void setGetViewHelper(GetViewHelper helper) {
        viewHelper = helper;
        refresh();
    }

    public void setDateSelectListener(DateSelectListener listener) {
        dateSelectListener = listener;
    }

    public void setWeekChangedListener(WeekChangeListener listener) {
        weekChangeListener = listener;
    }

    public DateTime getCurrentFirstDay() {
        return firstDay;
    }

    public void setSelectDateTime(DateTime dateTime) {
        selected = dateTime.withTimeAtStartOfDay();
        refresh();
    }

    /** Shows the week holding dateTime. */
    public void gotoDate(DateTime dateTime) {
        firstDay = weekStart(dateTime);
        refresh();
    }

    private void showWeek(DateTime first) {
        firstDay = first;
        refresh();
        if (weekChangeListener != null) weekChangeListener.onWeekChanged(firstDay);
    }

    /** Makes the cells again through the GetViewHelper. */
    public void refresh() {
        if (viewHelper == null) return;
        for (int i = 0; i < 7; i++) {
            View old = weekRow.getChildCount() > i ? weekRow.getChildAt(i) : null;
            View v = viewHelper.getWeekView(i, old, weekRow, WEEK[i]);
            place(weekRow, i, old, v);
            final DateTime day = firstDay.plusDays(i);
            old = dayRow.getChildCount() > i ? dayRow.getChildAt(i) : null;
            v = viewHelper.getDayView(i, old, dayRow, day, day.equals(selected));
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selected = day;
                    refresh();
                    if (dateSelectListener != null) dateSelectListener.onDateSelect(day);
                }
            });
            place(dayRow, i, old, v);
        }
    }

    private static void place(ViewGroup row, int i, View old, View v) {
        if (v == old) return;
        if (old != null) row.removeViewAt(i);
        row.addView(v, i, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        flings.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return flings.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
