package com.brirador.wygljava.agent.util.trace;

import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 轨迹公共方法
 */
public class TraceCommonUtil {

    /**
     * 经纬度是否为(0,0)点
     */
    public static boolean isZeroPoint(double latitude, double longitude) {
        return isEqualToZero(latitude) && isEqualToZero(longitude);
    }

    private static boolean isEqualToZero(double value) {
        return Math.abs(value - 0.0) < 0.01;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为时间戳(秒),格式不对返回0
     */
    public static long toTimeStamp(String time) {
        if (time == null) {
            return 0;
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
            return date.getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 毫秒转为 "HH:mm:ss"
     */
    public static String getHMS(long timestamp) {
        return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(timestamp));
    }

    /**
     * 保存当前位置,下次打开地图时作为中心点
     */
    public static void saveCurrentLocation(TraceUtil traceUtil) {
        if (traceUtil.trackConf == null || isZeroPoint(TraceCurrentLocation.latitude, TraceCurrentLocation.longitude)) {
            return;
        }
        SharedPreferences.Editor editor = traceUtil.trackConf.edit();
        editor.putString("last_location", TraceCurrentLocation.latitude + ";" + TraceCurrentLocation.longitude);
        editor.apply();
    }
}
