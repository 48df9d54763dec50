// Stand-in for the Baidu map SDK (com.baidu.mapapi), which renders nothing here: a bubble shown
// above a point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    public final BitmapDescriptor bitmapDescriptor;
    public final LatLng position;
    public final int yOffset;
    public final OnInfoWindowClickListener listener;

    public InfoWindow(BitmapDescriptor bd, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.bitmapDescriptor = bd;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }
}
