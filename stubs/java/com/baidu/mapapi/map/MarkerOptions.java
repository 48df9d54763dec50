// Stand-in for the Baidu map SDK (com.baidu.mapapi), which renders nothing here: what a Marker is
// built from.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    public enum MarkerAnimateType { none, drop, grow, jump }

    private LatLng position;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { return this; }
    public MarkerOptions animateType(MarkerAnimateType type) { return this; }

    @Override
    Overlay newOverlay() {
        return new Marker(position);
    }
}
