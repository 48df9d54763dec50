// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here: a
// real-time location answer.
package com.baidu.trace.model;

public class TraceLocation extends BaseResponse {
    private double latitude;
    private double longitude;
    private String time;

    public double getLatitude() { return latitude; }
    public void setLatitude(double v) { latitude = v; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double v) { longitude = v; }
    public String getTime() { return time; }
    public void setTime(String t) { time = t; }
}
