/*
 * Models one selectable title button in a list: its position, an icon as a resource ID or URL, a
 * title and a selected state. Setters return the same object so a caller can chain them while
 * building an item. getOtherValueAnalyze turns the title of a time-range button into the formatted
 * start or end of that range, so the title must be set first.
 */
package com.brirador.wygljava.agent.domain;

import com.brirador.wygljava.agent.util.DataUtils;

import java.text.SimpleDateFormat;

public class ListTitleBtn45dpObject {
    /**
     * defaultParam
     */
    public int thisPosition;
    public int icon;
    public String iconUrl;
    public String title;
    public boolean isSelect;

    /**
     * otherValue
     */
    public String otherValueAnalyze;

    public int getThisPosition() {
        return thisPosition;
    }

    /**
     * Returns this, so calls such as setThisPosition(0).setTitle(...) can be chained; the other
     * setters work the same way.
     */
    public ListTitleBtn45dpObject setThisPosition(int thisPosition) {
        this.thisPosition = thisPosition;
        return this;
    }

    public int getIcon() {
        return icon;
    }

    public ListTitleBtn45dpObject setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public ListTitleBtn45dpObject setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ListTitleBtn45dpObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public ListTitleBtn45dpObject setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
        return this;
    }

    //Others
    public ListTitleBtn45dpObject setOtherValueAnalyze(String otherValueAnalyze) {
        this.otherValueAnalyze = otherValueAnalyze;
        return this;
    }

    /**
     * Matches the title against fixed range labels and formats a boundary instant taken from
     * DataUtils; beginOrEnd 10 asks for the start and 20 for the end.
     */
    public String getOtherValueAnalyze(int beginOrEnd) {
        // Output follows the pattern year-month-day hour:minute:second in the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if(beginOrEnd==10){//morning
            // The title must not be null here, or equals throws a NullPointerException.
            if(getTitle().equals("今日")){
                return simpleDateFormat.format(DataUtils.getTimesmorning());
            }else if(getTitle().equals("本周")){
                return simpleDateFormat.format(DataUtils.getTimesWeekmorning());
            }else if(getTitle().equals("本月")){
                return simpleDateFormat.format(DataUtils.getTimesMonthmorning());
            }else if(getTitle().equals("本年")){
                return simpleDateFormat.format(DataUtils.getCurrentYearStartTime());
            }else if(getTitle().equals("去年")){
                return simpleDateFormat.format(DataUtils.getLastYearStartTime());
            }else if(getTitle().equals("昨日")){
                return simpleDateFormat.format(DataUtils.getYesterdaymorning());
            }else if(getTitle().equals("上周")){
                return simpleDateFormat.format(DataUtils.getTimesLastWeekmorning());
            }else if(getTitle().equals("上月")){
                return simpleDateFormat.format(DataUtils.getLastMonthStartMorning());
            }else if(getTitle().equals("3个月")){
                return simpleDateFormat.format(DataUtils.getThreeMonthStartMorning());
            }else if(getTitle().equals("6个月")){
                return simpleDateFormat.format(DataUtils.getSixMonthStartMorning());
            }
        }else if(beginOrEnd==20){//night
            // Current periods end at that period's night or end time.
            if(getTitle().equals("今日")){
                return simpleDateFormat.format(DataUtils.getTimesnight());
            }else if(getTitle().equals("本周")){
                return simpleDateFormat.format(DataUtils.getTimesWeeknight());
            }else if(getTitle().equals("本月")){
                return simpleDateFormat.format(DataUtils.getTimesMonthnight());
            }else if(getTitle().equals("本年")){
                return simpleDateFormat.format(DataUtils.getCurrentYearEndTime());
            }else if(getTitle().equals("去年")){
                // Past periods end where the next period begins: 去年 ends at the start of this
                // year, the value the begin branch uses for 本年.
                return simpleDateFormat.format(DataUtils.getCurrentYearStartTime());
            }else if(getTitle().equals("昨日")){
                // 昨日 ends at the instant 今日 begins, and 上周 and 上月 below follow the same rule.
                return simpleDateFormat.format(DataUtils.getTimesmorning());
            }else if(getTitle().equals("上周")){
                return simpleDateFormat.format(DataUtils.getTimesWeekmorning());
            }else if(getTitle().equals("上月")){
                return simpleDateFormat.format(DataUtils.getTimesMonthmorning());
            }else if(getTitle().equals("3个月")){
                // Rolling 3-month and 6-month ranges end tonight, the same value as 今日.
                return simpleDateFormat.format(DataUtils.getTimesnight());
            }else if(getTitle().equals("6个月")){
                return simpleDateFormat.format(DataUtils.getTimesnight());
            }
        }
        // Reached for any beginOrEnd other than 10 or 20, and for a title outside the ten labels,
        // so callers get an empty string, not null.
        return "";
    }
}
