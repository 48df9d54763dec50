package com.brirador.wygljava.agent.util.trace;

/**
 * 当前位置(地图坐标系),实时定位回调写入
 */
public class TraceCurrentLocation {
    /** 定位时间(秒) */
    public static long locTime = 0;
    public static double latitude = 0;
    public static double longitude = 0;
}
