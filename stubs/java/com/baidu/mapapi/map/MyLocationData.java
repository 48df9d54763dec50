// Stand-in for the Baidu map SDK (com.baidu.mapapi), which renders nothing here: the "my location"
// point shown on the map.
package com.baidu.mapapi.map;

public class MyLocationData {
    public static class Builder {
        public Builder latitude(double v) { return this; }
        public Builder longitude(double v) { return this; }
        public Builder accuracy(float v) { return this; }
        public Builder direction(float v) { return this; }
        public MyLocationData build() { return new MyLocationData(); }
    }
}
