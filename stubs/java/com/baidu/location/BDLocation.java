// Stand-in for Baidu location SDK com.baidu.location.BDLocation: one location fix as the
// LocationClient stand-in builds it from an android.location.Location (and Geocoder address).
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType = TypeCriteriaException;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private double altitude;
    private float radius;
    private float speed;
    private float direction;
    private String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    private Address address = new Address();

    public int getLocType() { return locType; }
    public void setLocType(int type) { locType = type; }

    public String getLocTypeDescription() {
        switch (locType) {
            case TypeGpsLocation: return "gps定位成功";
            case TypeNetWorkLocation: return "网络定位成功";
            case TypeNetWorkException: return "网络不通导致定位失败";
            case TypeServerError: return "服务端网络定位失败";
            default: return "无法获取有效定位依据导致定位失败";
        }
    }

    public double getLatitude() { return latitude; }
    public void setLatitude(double lat) { latitude = lat; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double lng) { longitude = lng; }
    public double getAltitude() { return altitude; }
    public void setAltitude(double alt) { altitude = alt; }
    public float getRadius() { return radius; }
    public void setRadius(float r) { radius = r; }
    public float getSpeed() { return speed; }
    public void setSpeed(float s) { speed = s; }
    public float getDirection() { return direction; }
    public void setDirection(float d) { direction = d; }
    public int getSatelliteNumber() { return 0; }
    public String getTime() { return time; }
    public void setTime(String t) { time = t; }
    public String getOperators() { return "0"; }

    public Address getAddress() { return address; }
    public void setAddress(Address a) { address = a == null ? new Address() : a; }
    public String getAddrStr() { return address.address; }
    public String getProvince() { return address.province; }
    public String getCity() { return address.city; }
    public String getCityCode() { return address.cityCode; }
    public String getDistrict() { return address.district; }
    public String getStreet() { return address.street; }
    public String getStreetNumber() { return address.streetNumber; }

    public String getLocationDescribe() { return null; }
    public List<Poi> getPoiList() { return null; }
}
