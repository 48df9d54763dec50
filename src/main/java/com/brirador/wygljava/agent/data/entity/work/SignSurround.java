package com.brirador.wygljava.agent.data.entity.work;

import java.io.Serializable;

/**
 * 签到地点坐标(百度地点检索结果的 location)
 */
public class SignSurround implements Serializable {
    public double lat;
    public double lng;

    public SignSurround() {
    }

    public SignSurround(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
