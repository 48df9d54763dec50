// Stand-in for the Baidu map SDK (com.baidu.mapapi), which renders nothing here: what a Marker is
// built from.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    public enum MarkerAnimateType { none, drop, grow, jump }

    private LatLng position;
    private BitmapDescriptor icon;
    private Bundle extraInfo;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptions animateType(MarkerAnimateType type) { return this; }
    public MarkerOptions extraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; return this; }

    @Override
    Overlay newOverlay() {
        Marker m = new Marker(position, icon);
        m.setExtraInfo(extraInfo);
        return m;
    }
}
