/*
 * Static helpers that format the current moment in several patterns and compute local day, week,
 * month, quarter and year boundaries as Date values. They also convert between Date values,
 * formatted text and the "/Date(millis+0800)/" wire string, describe time differences in Chinese
 * text, and merge comma-separated yyyyMMdd ranges. The class holds no fields, and each call builds
 * its own Calendar and SimpleDateFormat in the default time zone. Most boundary methods start from
 * getTimesmorning, getTimesWeekmorning, getTimesMonthmorning, getCurrentQuarterStartTime or
 * getCurrentYearStartTime and shift the result with Calendar.add.
 */
package com.brirador.wygljava.agent.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DataUtils {
	public static String getNowToFormatMilliseconds() {
 
		// The millis come from the epoch, and "+0800" is a fixed literal that does not follow the
		// device zone; getTimestamp strips exactly this six-character prefix and seven-character
		// suffix.
		String nowTimeStr = "/Date(" + new Date().getTime() + "+0800)/";

		return nowTimeStr;

	}

	public static String getNowToFormatLong() {
		// Formats in the default time zone and locale; the other getNowToFormat methods differ
		// only in pattern.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		return formatter.format(calendar.getTime());

	}

	public static String getNowToFormatNormal() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendar = Calendar.getInstance();
		return formatter.format(calendar.getTime());

	}

	public static String getNowToFormatShort() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		return formatter.format(calendar.getTime());

	}

	public static String getNowToFormatHour() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		return formatter.format(calendar.getTime());

	}

	public static String getNowToFormatChinese() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		Calendar calendar = Calendar.getInstance();
		return formatter.format(calendar.getTime());
	}

	public static String getNowToFormatChargeV8() {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		return formatter.format(calendar.getTime());

	}

	// 获取当前月份
	public static int getCurrentonth() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so March reads 2 and returns 3; results range from 1 to
		// 12.
		return c.get(Calendar.MONTH) + 1;
	}

	/**
	 * 在时间轴上获取今天的零点的Date类型对像
	 * 
	 * @return
	 */
	public static Date getTimesmorning() {
		Calendar cal = Calendar.getInstance();
		// Only the time fields are cleared, so the date stays today's and the result is local
		// midnight at the start of today.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);

		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	// 在时间轴上获取昨天的零点的Date类型对像
	public static Date getYesterdaymorning() {
		Calendar cal = Calendar.getInstance();
		// 24 * 60 * 60 * 1000 = 86,400,000 is computed in int and fits, so one fixed day is
		// subtracted from today's midnight.
		cal.setTimeInMillis(getTimesmorning().getTime() - 24 * 60 * 60 * 1000);
		return cal.getTime();
	}

	// 在时间轴上获取七天前的零点的Date类型对像
	public static Date getWeekFromNow() {
		Calendar cal = Calendar.getInstance();
		// 7 * 86,400,000 = 604,800,000 still fits in int (maximum 2,147,483,647); seven fixed days
		// are subtracted.
		cal.setTimeInMillis(getTimesmorning().getTime() - 7 * 24 * 60 * 60 * 1000);
		return cal.getTime();
	}

	/**
	 * 在时间轴上获取当天24点的Date类型对像
	 * 
	 * @return
	 */
	public static Date getTimesnight() {
		Calendar cal = Calendar.getInstance();
		// A lenient Calendar rolls hour 24 over to 00:00 of the next day, so the result is the
		// midnight that ends today.
		cal.set(Calendar.HOUR_OF_DAY, 24);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * 获取当周周一的Date类型对像
	 * 
	 * @return
	 */
	public static Date getTimesWeekmorning() {
		Calendar cal = Calendar.getInstance();
		// With Monday as first day, setting DAY_OF_WEEK below picks the Monday of the week that
		// holds today.
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DATE), 0, 0, 0);
		// The week is taken to start on Monday, so a Sunday maps to the Monday before it.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return cal.getTime();

	}

	// 获取上周周一的Date类型对像
	public static Date getTimesLastWeekmorning() {
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		// The time of day is cleared to midnight first.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		// The add forces the pending fields to resolve to this week's Sunday and then moves back
		// one week; the next set picks the Monday of that week. Example: Wednesday the 10th
		// resolves to Sunday the 14th, then Sunday the 7th, then Monday the 1st.
		cal.add(Calendar.WEEK_OF_YEAR, -1);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return cal.getTime();

	}

	// 获取当周周日24点的Date类型对像
	public static Date getTimesWeeknight() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(getTimesWeekmorning());
		// Seven days after this week's Monday midnight is next Monday 00:00, the end of this
		// week's Sunday.
		cal.add(Calendar.DAY_OF_WEEK, 7);
		return cal.getTime();

	}

	// 获取当周周一零点往前七天的Date类型对像
	public static Date getTimesLastWeeknight() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(getTimesWeekmorning());
		// Moves this week's Monday midnight back seven days, to last week's Monday midnight.
		cal.add(Calendar.DAY_OF_WEEK, -7);
		return cal.getTime();

	}

	// 获取当月第一天Date类型对像
	public static Date getTimesMonthmorning() {
		Calendar cal = Calendar.getInstance();
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DATE), 0, 0, 0);
		// Sets the day to the month's smallest day while the time is already midnight.
		cal.set(Calendar.DAY_OF_MONTH,
				cal.getActualMinimum(Calendar.DAY_OF_MONTH));
		return cal.getTime();
	}

	// 获取当月最后一天Date类型对像
	public static Date getTimesMonthnight() {
		Calendar cal = Calendar.getInstance();
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DATE), 0, 0, 0);
		// The actual maximum follows the month length, and hour 24 set below rolls over, so April
		// yields May 1 00:00.
		cal.set(Calendar.DAY_OF_MONTH,
				cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		// 月份最后一天的24点钟
		cal.set(Calendar.HOUR_OF_DAY, 24);

		return cal.getTime();
	}

	/**
	 * 以查询当天为第一天
	 * 
	 * @param monthCount
	 *            往前推的月数
	 */
	public static Date getRecentMonthDate(int monthCount) {
		Calendar cal = Calendar.getInstance();
		// Formatting to yyyy-MM-dd and parsing back drops the time of day. Subtracting months
		// clamps the day, so the 31st minus one month can land on the 30th or 28th.
		cal.setTime(getDate(getNowToFormatShort(), "yyyy-MM-dd"));
		cal.add(Calendar.MONTH, -monthCount);
		return cal.getTime();
	}

	/**
	 * 获取上个月的开始日期
	 * 
	 * @return
	 */
	public static Date getLastMonthStartMorning() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(getTimesMonthmorning());
		// Calendar carries across the year, so January's start minus one month gives December 1 of
		// the previous year.
		cal.add(Calendar.MONTH, -1);
		return cal.getTime();
	}

	/**
	 * 获取前三个月的开始日期
	 * 
	 * @return
	 */
	public static Date getThreeMonthStartMorning() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(getTimesMonthmorning());
		cal.add(Calendar.MONTH, -3);
		return cal.getTime();
	}

	/**
	 * 获取前六个月的开始日期
	 * 
	 * @return
	 */
	public static Date getSixMonthStartMorning() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(getTimesMonthmorning());
		cal.add(Calendar.MONTH, -6);
		return cal.getTime();
	}

	/**
	 * 获取当前季度的起始日期
	 * 
	 * @return
	 */
	public static Date getCurrentQuarterStartTime() {
		Calendar c = Calendar.getInstance();
		int currentMonth = c.get(Calendar.MONTH) + 1;
		Date now = null;
		SimpleDateFormat longSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat shortSdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// The 1-based month maps to the zero-based first month of its quarter, e.g. August (8)
			// sets MONTH to 6, which is July.
			if (currentMonth >= 1 && currentMonth <= 3)
				c.set(Calendar.MONTH, 0);
			else if (currentMonth >= 4 && currentMonth <= 6)
				c.set(Calendar.MONTH, 3);
			else if (currentMonth >= 7 && currentMonth <= 9)
				c.set(Calendar.MONTH, 6);
			else if (currentMonth >= 10 && currentMonth <= 12)
				c.set(Calendar.MONTH, 9);
			c.set(Calendar.DATE, 1);
			// Formatting to a date and parsing it back with " 00:00:00" gives the quarter's first
			// day at midnight; if anything in the try throws, null is returned.
			now = longSdf.parse(shortSdf.format(c.getTime()) + " 00:00:00");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return now;
	}

	/**
	 * 获取本季度的截止日期
	 * 
	 * @return
	 */
	public static Date getCurrentQuarterEndTime() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(getCurrentQuarterStartTime());
		// The quarter start plus three months is the first day of the next quarter, e.g. July 1
		// becomes October 1.
		cal.add(Calendar.MONTH, 3);
		return cal.getTime();
	}

	/**
	 * 获取当前年份的起始日期
	 * 
	 * @return
	 */
	public static Date getCurrentYearStartTime() {
		Calendar currentDate = Calendar.getInstance();
		// Month 0 and day 1 with a zero time give January 1 of the current year at midnight.
		currentDate.set(currentDate.get(Calendar.YEAR), 0, 1, 0, 0, 0);
		return currentDate.getTime();
	}

	/**
	 * 获取本年的结束日期
	 * 
	 * @return
	 */
	public static Date getCurrentYearEndTime() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(getCurrentYearStartTime());
		// January 1 of next year, the same instant getNextYearStartTime returns.
		cal.add(Calendar.YEAR, 1);
		return cal.getTime();
	}

	/**
	 * 获取上一年的起始日期
	 * 
	 * @return
	 */
	public static Date getLastYearStartTime() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(getCurrentYearStartTime());
		cal.add(Calendar.YEAR, -1);
		return cal.getTime();
	}

	/**
	 * 获取下一年的起始日期
	 * 
	 * @return
	 */
	public static Date getNextYearStartTime() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(getCurrentYearStartTime());
		cal.add(Calendar.YEAR, 1);
		return cal.getTime();
	}

	/**
	 * 获取下一年的结束日期
	 * 
	 * @return
	 */
	public static Date getNextYearEndTime() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(getCurrentYearEndTime());
		// Adds one year to next year's January 1, giving January 1 two years ahead.
		cal.add(Calendar.YEAR, 1);
		return cal.getTime();
	}

	public static String getDateStrFormat(Date date, String fmtStr) {
		// A null date returns the pattern text, so null with "yyyy-MM-dd" yields "yyyy-MM-dd".
		if (null == date)
			return fmtStr;

		SimpleDateFormat dtFmt = new SimpleDateFormat(fmtStr);
		return dtFmt.format(date);
	}

	public static String getDateStrFormat(String strDate, String oldFmtStr,
			String newFmtStr) {
		SimpleDateFormat oldFmt = new SimpleDateFormat(oldFmtStr);
		Date date = null;
		try {
			// On a parse failure the date stays null, and the call below then returns newFmtStr
			// itself.
			date = oldFmt.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat newfmt = new SimpleDateFormat(newFmtStr);
		return getDateStrFormat(date, newFmtStr);
	}

	public static Date getDate(String fromDate, String fromDateFmt) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(fromDateFmt);
		Date date = null;
		try {
			// DateFormat.parse(String) may stop before the end of the text; any failure, including
			// null input, falls back to the current time rather than throwing.
			date = dateFormat.parse(fromDate);
		} catch (Exception ex) {
			date = new Date();
		}
		return date;
	}

	/**
	 * 字符串转日期格式
	 * 
	 * @param dataTimeStr
	 * @return
	 */
	public static Date getDate(String dataTimeStr) {
		Date strtodate;
		try {

			// Null or empty text maps to the epoch. A wire string has its millis extracted, other
			// text is parsed as "yyyy-MM-dd HH:mm", and any exception also yields Date(0).
			// Example: "/Date(1000+0800)/" becomes Date(1000).
			if (dataTimeStr == null || dataTimeStr.equals("")) {
				return new Date(0);
			} else if (dataTimeStr.startsWith("/Date(")) {
				String dateTime = getTimestamp(dataTimeStr);
				strtodate = new Date(Long.parseLong(dateTime));
			} else {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				strtodate = formatter.parse(dataTimeStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
			strtodate = new Date(0);
		}

		return strtodate;
	}

	/**
	 * 字符串转日期格式(短日期 yyyy-MM-dd)
	 * 
	 * @param dataTimeStr
	 * @return
	 */
	public static String getDateTimeFormatShort(String dataTimeStr) {
		// Delegates to getDateTimeFormatCustom, as the Normal and Long variants below do.
		return DataUtils.getDateTimeFormatCustom(dataTimeStr, "yyyy-MM-dd");
	}

	/**
	 * 字符串转日期格式(日期 yyyy-MM-dd HH:mm)
	 * 
	 * @param dataTimeStr
	 * @return
	 */
	public static String getDateTimeFormatNormal(String dataTimeStr) {
		return DataUtils.getDateTimeFormatCustom(dataTimeStr, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 字符串转日期格式(长日期 yyyy-MM-dd HH:mm:ss)
	 * 
	 * @param dataTimeStr
	 * @return
	 */
	public static String getDateTimeFormatLong(String dataTimeStr) {
		return DataUtils.getDateTimeFormatCustom(dataTimeStr,
				"yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 字符串转日期格式(自定义日期)
	 * 
	 * @param dataTimeStr
	 * @return
	 */
	public static String getDateTimeFormatCustom(String dataTimeStr, String format) {

		// Null returns ""; other input is first read as a wire string or bare millis, because
		// getTimestamp returns unwrapped text unchanged.
		if (dataTimeStr == null) {
			return "";
		}

		Date strtodate;
		strtodate = new Date(0);

		try {
			String dateTime = getTimestamp(dataTimeStr);
			strtodate = new Date(Long.parseLong(dateTime));

		} catch (Exception e) {

			// Patterns are tried longest first, because a shorter pattern would also accept longer
			// text and drop its seconds. If none match, strtodate stays at the epoch and the epoch
			// is formatted in the local zone.
			String[] dateFormatArray = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
					"yyyy-MM-dd" };

			for(String dateFormat : dateFormatArray){

				SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
				try {
					strtodate = formatter.parse(dataTimeStr);
					break;
				} catch (Exception e2) {
				}
			}

		}

		SimpleDateFormat chargeformatter = new SimpleDateFormat(format);
		dataTimeStr = chargeformatter.format(strtodate);
		return dataTimeStr;
	}

	// / <summary>
	// / 获取时间戳
	// / </summary>
	// / <param name="dateTimeStr">日期,格式:如：/Date(xxxxxxxxxxxx+0800)/</param>
	// / <returns>时间戳</returns>
	public static String getTimestamp(String dateTimeStr) {

		String timestampStr = dateTimeStr;

		// A null argument throws NullPointerException here. Example: "/Date(1000+0800)/" minus six
		// leading and seven trailing characters gives "1000"; text without the prefix is returned
		// unchanged.
		if (dateTimeStr.startsWith("/Date(")) {
				timestampStr = dateTimeStr.substring(6,
						dateTimeStr.length() - 7);
		}

		return timestampStr;
	}

	public static String getFormatTimestamp(long timestamp) {

		// Inverse of getTimestamp, using the same fixed "+0800" suffix.
		return "/Date(" + timestamp + "+0800)/";

	}

	public static String getDateTimeStr(String dateTimeStr) {
		// Null gives "" and wire strings pass through. Other text is parsed as "yyyy-MM-dd HH:mm"
		// through getDate, so unparseable text becomes the current time.
		if (dateTimeStr == null) {
			return "";
		} else if (dateTimeStr.startsWith("/Date(")) {
			return dateTimeStr;
		} else {
			Date nowdate = getDate(dateTimeStr, "yyyy-MM-dd HH:mm");
			long currentTimestamp = nowdate.getTime();
			String currentTime = "" + currentTimestamp;
			return "/Date(" + currentTime + "+0800)/";
		}
	}

	public static String getDateTimeStr2(String dateTimeStr) {
		// Same as getDateTimeStr, but the text is parsed as a date only, giving local midnight of
		// that day.
		if (dateTimeStr == null) {
			return "";
		} else if (dateTimeStr.startsWith("/Date(")) {
			return dateTimeStr;
		} else {
			Date nowdate = getDate(dateTimeStr, "yyyy-MM-dd");
			long currentTimestamp = nowdate.getTime();
			String currentTime = "" + currentTimestamp;
			return "/Date(" + currentTime + "+0800)/";
		}
	}

	public static String getDateNormalFormatShort(String dateStr) {
		String toStr = "";
		// Null, empty or unparseable input returns "". Single-digit month and day such as "y/M/d
		// h:mm:ss" come out zero-padded as yyyy-MM-dd, and the time is dropped.
		if (dateStr != null && dateStr.length() != 0) {
			Date currentTime = null;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d h:mm:ss");
				currentTime = sdf.parse(dateStr);
				SimpleDateFormat sdft = new SimpleDateFormat("yyyy-MM-dd");
				toStr = sdft.format(currentTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return toStr;
	}

	public static String getDateNormalFormatNormal(String dateStr) {
		String toStr = "";
		// Accepts slash-separated date and time with seconds and returns dash-separated text
		// without seconds; failures return "".
		if (dateStr != null && dateStr.length() != 0) {
			Date currentTime = null;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss");
				currentTime = sdf.parse(dateStr);
				SimpleDateFormat sdft = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				toStr = sdft.format(currentTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return toStr;
	}

	public static String getDateNormalFormat(String dateStr) {
		String toStr = "";
		// Removes the dashes by reformatting yyyy-MM-dd as yyyyMMdd; failures return "".
		if (dateStr != null && dateStr.length() != 0) {
			Date currentTime = null;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				currentTime = sdf.parse(dateStr);
				SimpleDateFormat sdft = new SimpleDateFormat("yyyyMMdd");
				toStr = sdft.format(currentTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return toStr;
	}



	public static Date getDateBefore(Date d, int day) {
		Calendar now = Calendar.getInstance();
		now.setTime(d);
		// A lenient Calendar rolls days below 1 into the previous month or year, so day 3 minus 5
		// lands five days earlier in the prior month; a negative day moves forward.
		now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
		return now.getTime();
	}

	public static Date getDateAfter(Date d, int day) {
		Calendar now = Calendar.getInstance();
		now.setTime(d);
		// Same rollover in the other direction; the time of day is kept.
		now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
		return now.getTime();
	}

	/**
	 * 获取日期对应的星期几(中文)
	 * 
	 * @param date
	 * @return String
	 */
	public static String getWeekDay(Date date) {
		String[] weekDays = { "日", "一", "二", "三", "四", "五", "六" };
		// getDay gives 0 for Sunday through 6 for Saturday in the local zone and indexes the array
		// directly; a null date throws NullPointerException.
		int w = date.getDay();
		return weekDays[w];

	}

	/**
	 * 获取 上下班打卡时间差
	 * 
	 * @param workTime
	 * @param checkTime
	 * @param ChiDao
	 * @param showSec
	 * @return
	 */
	public static String getTimeDiff(String workTime, String checkTime,
			boolean ChiDao, boolean showSec) {

		String timeDiff = "";

		// Both times are split on ":" and converted to milliseconds since midnight by
		// getSecFromTimeArr. ChiDao decides which is subtracted from which.
		if (TextUtils.isEmpty(workTime) || TextUtils.isEmpty(checkTime)) {
			return timeDiff;
		}

		String[] work_s = workTime.split(":");
		String[] check_s = checkTime.split(":");

		long diff = 0;

		// 迟到
		if (ChiDao) {
			diff = getSecFromTimeArr(check_s) - getSecFromTimeArr(work_s);
		} else {
			diff = getSecFromTimeArr(work_s) - getSecFromTimeArr(check_s);
		}

		// A negative difference wraps by one day. Example: work 23:50 and check 00:10 with ChiDao
		// gives 600,000 - 85,800,000 = -85,200,000, plus 86,400,000 = 1,200,000 ms, i.e. 20
		// minutes.
		long ms = diff < 0 ? diff + 24 * 60 * 60 * 1000 : diff;

		long sec = ms / 1000;
		long min = sec / 60;
		long hour = min / 60;

		long lessHour = hour;
		long lessMin = min - lessHour * 60;
		long lessSec = sec - lessHour * 60 * 60 - lessMin * 60;

		StringBuilder result = new StringBuilder();
		// Hours appear only when nonzero. With showSec, minutes are omitted when zero but seconds
		// always appear; otherwise minutes always appear, so the example gives "20分钟" or "20分0秒".
		if (lessHour != 0) {
			result.append(lessHour).append("小时");
		}
		if (showSec) {
			if (lessMin != 0) {
				result.append(lessMin).append("分");
			}
			result.append(lessSec).append("秒");
		} else {
			result.append(lessMin).append("分钟");
		}
		return result.toString().replace("-", "");
	}

	private static long getSecFromTimeArr(String[] array) {

		long sec = 0;

		// "HH:mm" and "HH:mm:ss" count. Any other shape contributes 0. A non-numeric part throws
		// NumberFormatException.
		if (array.length == 2 || array.length == 3) {
			sec = Long.valueOf(array[0]) * 60 * 60 + Long.valueOf(array[1])
					* 60;
		}
		if (array.length == 3) {
			sec += Long.valueOf(array[2]);
		}

		// The result is in milliseconds, e.g. "01:02:03" gives 3723 seconds, or 3,723,000.
		return sec * 1000;
	}

	/**
	 * 获取距离今天为前/后几天的毫秒数
	 * 
	 * @param dateToToday
	 * @param HOUR_OF_DAY
	 * @return
	 */
	public static String getDateTimeInMillisBeforeOrAfterToday(int dateToToday,
			int HOUR_OF_DAY) {

		Calendar cal = Calendar.getInstance();
		// The given hour is set and the smaller fields are cleared before the day shift. Lenient
		// rollover then crosses months, so (-1, 9) gives 09:00 yesterday as a wire string.
		cal.set(Calendar.HOUR_OF_DAY, HOUR_OF_DAY);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) + dateToToday);
		return "/Date(" + cal.getTimeInMillis() + "+0800)/";
	}

	/**
	 * 时间差格式
	 * 
	 * @param strStartTime
	 * @param strEndTime
	 * @return
	 */
	public static String getTimeDifference(String strStartTime,
			String strEndTime) {

		String strTimeDifference = "";
		// Both arguments must be wire strings or bare millis, or Long.parseLong throws
		// NumberFormatException. The difference is split into whole days, hours and minutes, and
		// the leftover seconds are dropped.
		Date dateStartTime = new Date(Long.parseLong(getTimestamp(strStartTime)));
		Date dateEndTime = new Date(Long.parseLong(getTimestamp(strEndTime)));
		long startTimeInMillis = dateStartTime.getTime();
		long endTimeInMillis = dateEndTime.getTime();
		long timeDifference = endTimeInMillis - startTimeInMillis;
		long DAY = 24 * 60 * 60 * 1000;
		long HOUR = 60 * 60 * 1000;
		long MINUTE = 60 * 1000;
		long day = timeDifference / DAY;
		timeDifference = timeDifference - (day * DAY);
		long hour = timeDifference / HOUR;
		timeDifference = timeDifference - (hour * HOUR);
		long minute = timeDifference / MINUTE;

		// The displayed minute is always minute + 1, so 1 day 2 hours 30 minutes prints
		// "1天2小时31分". A difference under one minute prints "1分钟", and when end precedes start
		// every test fails and the last branch uses the negative remainder.
		if (day > 0) {

			if (hour > 0) {

				if (minute > 0) {
					// 天+小时+分钟
					strTimeDifference = day + "天" + hour + "小时" + (minute + 1)
							+ "分";

				} else {

					// 天+小时
					strTimeDifference = day + "天" + hour + "小时";
				}

			} else {

				if (minute > 0) {
					// 天+小时+分钟
					strTimeDifference = day + "天" + hour + "小时" + (minute + 1)
							+ "分";

				} else {

					// 天
					strTimeDifference = day + "天";
				}

			}

		} else {

			if (hour > 0) {

				if (minute > 0) {
					// 小时+分钟
					strTimeDifference = hour + "小时" + (minute + 1) + "分";

				} else {

					// 小时
					strTimeDifference = hour + "小时";
				}

			} else {

				if (minute > 0) {
					// 分钟
					strTimeDifference = (minute + 1) + "分钟";

				} else {

					// 分钟
					strTimeDifference = (minute + 1) + "分钟";
				}

			}
		}

		return strTimeDifference;
	}


	public static String getSeriesFormatDate(String strDate) {
		StringBuilder sbSeriesDate = new StringBuilder();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

		List<Date[]> lstSeries = new ArrayList<Date[]>();
		List<Date[]> lstSeries2 = new ArrayList<Date[]>();

		// Input is comma-separated "yyyyMMdd-yyyyMMdd" ranges. A part that fails to parse, or has
		// no "-", leaves a null start or end because the exception is swallowed.
		String[] strDateArray = strDate.split(",");

		for (String strSeriesDate : strDateArray) {

			String[] strSeriesDateArray = strSeriesDate.split("-");

			Date startDate = null;
			Date endDate = null;

			try {
				startDate = sdf.parse(strSeriesDateArray[0]);
				endDate = sdf.parse(strSeriesDateArray[1]);
			} catch (Exception e) {
			}

			lstSeries.add(new Date[] { startDate, endDate });
		}

		// Ranges are ordered by start date so that adjacent ranges meet consecutively in the merge
		// loop below.
		Collections.sort(lstSeries, new Comparator<Date[]>() {

			@Override
			public int compare(Date[] lhs, Date[] rhs) {

				if (lhs[0] != null && rhs[0] != null) {

					return lhs[0].compareTo(rhs[0]);
				} else {

					// An entry with a null start sorts before any entry with a start.
					return lhs[0] == null ? (rhs[0] == null ? 0 : -1) : 1;
				}

			}
		});

		if (lstSeries.size() > 0) {

			lstSeries2.add(lstSeries.get(0));

			// Each range is compared with the last merged range in lstSeries2. It is joined only
			// when its start is exactly one day after that end, so the 1st–3rd and 4th–6th merge
			// while the 1st–3rd and 5th–6th stay separate; overlapping ranges are not joined.
			for (int i = 1; i < lstSeries.size(); i++) {

				Date[] currentSeries = lstSeries2.get(lstSeries2.size() - 1);
				Date[] nextSeries = lstSeries.get(i);

				boolean isSeries = false;

				if (currentSeries[1] != null && nextSeries[0] != null) {

					long currentEndTime = currentSeries[1].getTime();
					long nextStartTime = nextSeries[0].getTime();

					long seriesTime = 24 * 60 * 60 * 1000;
					if (currentEndTime + seriesTime == nextStartTime) {

						isSeries = true;
					}
				}

				if (isSeries) {

					// Extends the merged range in place by overwriting its end with the next
					// range's end.
					currentSeries[1] = nextSeries[1];
				} else {

					lstSeries2.add(nextSeries);
				}

			}

		}

		for (Date[] series : lstSeries2) {

			String startDate = "";
			String endDate = "";

			try {
				// Formatting a null date throws and is swallowed, leaving "" for that side, so a
				// fully unparsed range prints as "-".
				startDate = sdf.format(series[0]);
				endDate = sdf.format(series[1]);
			} catch (Exception e) {
			}

			// A comma is inserted only between entries, so the output mirrors the input shape.
			if (!sbSeriesDate.toString().isEmpty()) {
				sbSeriesDate.append(",");
			}

			sbSeriesDate.append(startDate).append("-").append(endDate);

		}

		return sbSeriesDate.toString();
	}
	/**
	 * 判断同一天
	 * @param d1
	 * @param d2
	 * @return
	 */
	public static boolean isSameDate(Date d1, Date d2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(d1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(d2);
		// Compares year, month and day in the default zone and ignores the time of day.
		boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
		boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
		boolean isSameDate = isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
		return isSameDate;
	}

}
