// Stand-in for Baidu location SDK com.baidu.location.LocationClientOption: the settings a
// LocationClient reads when it starts (scan span in ms; below 1000 means a single fix).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    public int scanSpan;
    public boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) { }
    public void setCoorType(String type) { }
    public void setScanSpan(int span) { scanSpan = span; }
    public int getScanSpan() { return scanSpan; }
    public void setIsNeedAddress(boolean need) { isNeedAddress = need; }
    public void setOpenGps(boolean open) { }
    public void setLocationNotify(boolean notify) { }
    public void setIgnoreKillProcess(boolean ignore) { }
    public void setEnableSimulateGps(boolean enable) { }
    public void setIsNeedLocationDescribe(boolean need) { }
    public void setIsNeedLocationPoiList(boolean need) { }
    public void setIsNeedAltitude(boolean need) { }
    public void disableCache(boolean disable) { }
}
