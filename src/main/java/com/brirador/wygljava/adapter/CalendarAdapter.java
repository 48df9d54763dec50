package com.brirador.wygljava.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 日历网格 (每行7天, 周日起): 月模式显示整月, 周模式只显示锚定日所在的一行。
 * 网格位置: 本月1日在 (星期偏移) 处, 之前为上月、之后为下月的日子。
 * 选中日期保存在静态的 pic_year/pic_month/pic_day, 点击一格回调 myListener.atpos(该格位置)。
 */
public class CalendarAdapter extends BaseAdapter {

    public interface myListener {
        void atpos(int pos);
    }

    public static int pic_year;
    public static int pic_month;
    public static int pic_day;

    private Context context;
    private myListener listener;
    private int flag;               // 0 周模式, 1 月模式
    private int showYear;
    private int showMonth;
    private int dayOfWeek;          // 本月1日之前的格数
    private int daysOfMonth;
    private int picFlag;            // 锚定日在网格中的位置
    private int[] days;             // 每格的日子

    /**
     * @param jumpMonth 相对 year/month 的月份偏移 (月模式翻页用)
     * @param jumpYear  相对 year 的年份偏移
     * @param day       锚定日 (周模式显示它所在的一行)
     * @param flag      0 周模式, 1 月模式
     * @param isLunar   未用
     */
    public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year, int month, int day,
                           int flag, boolean isLunar, myListener listener) {
        this.context = context;
        this.flag = flag;
        this.listener = listener;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year + jumpYear, month - 1, 1);
        c.add(Calendar.MONTH, jumpMonth);
        showYear = c.get(Calendar.YEAR);
        showMonth = c.get(Calendar.MONTH) + 1;
        dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        daysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.add(Calendar.MONTH, -1);
        int daysOfLastMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);

        int rows = (dayOfWeek + daysOfMonth + 6) / 7;
        days = new int[rows * 7];
        for (int i = 0; i < days.length; i++) {
            if (i < dayOfWeek) {
                days[i] = daysOfLastMonth - dayOfWeek + 1 + i;
            } else if (i < dayOfWeek + daysOfMonth) {
                days[i] = i - dayOfWeek + 1;
            } else {
                days[i] = i - dayOfWeek - daysOfMonth + 1;
            }
        }
        int anchor = jumpMonth == 0 && jumpYear == 0 ? Math.min(Math.max(day, 1), daysOfMonth) : 1;
        picFlag = dayOfWeek + anchor - 1;
    }

    @Override
    public int getCount() {
        return flag == 0 ? 7 : days.length;
    }

    @Override
    public Object getItem(int position) {
        return days[cell(position)];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int cell(int position) {
        return flag == 0 ? picFlag / 7 * 7 + position : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView txv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int height = (int) (40 * context.getResources().getDisplayMetrics().density);
        txv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        txv.setGravity(Gravity.CENTER);
        int i = cell(position);
        txv.setText(String.valueOf(days[i]));
        boolean inMonth = i >= dayOfWeek && i < dayOfWeek + daysOfMonth;
        boolean picked = inMonth && showYear == pic_year && showMonth == pic_month && days[i] == pic_day;
        txv.setTextColor(picked ? Color.WHITE : inMonth ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
        txv.setBackgroundColor(picked ? Color.parseColor("#3A8EE6") : Color.TRANSPARENT);
        txv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.atpos(position);
            }
        });
        return txv;
    }

    /**
     * 点击位置的日子, 形如 "17."
     */
    public String getDateByClickItem(int position) {
        return days[position] + ".";
    }

    public String getShowYear() {
        return String.valueOf(showYear);
    }

    public String getShowMonth() {
        return String.valueOf(showMonth);
    }

    /**
     * 本月1日的位置加7: 位置 + 7 小于它的格属于上月
     */
    public int getStartPositon() {
        return dayOfWeek + 7;
    }

    /**
     * 本月最后一天的位置加7: 位置大于它减7的格属于下月
     */
    public int getEndPosition() {
        return dayOfWeek + daysOfMonth + 7 - 1;
    }

    public int getPic_Flag() {
        return picFlag;
    }

    /**
     * 选中日期在 year年month月 (本网格所示月份) 时返回它的位置, 否则 -1
     */
    public int getCalendar(int year, int month) {
        if (year != showYear || month != showMonth || pic_year != year || pic_month != month) return -1;
        return dayOfWeek + pic_day - 1;
    }
}
