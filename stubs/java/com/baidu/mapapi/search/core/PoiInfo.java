// Stand-in for the Baidu map SDK (com.baidu.mapapi), which renders nothing here: one place in a
// search answer.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
