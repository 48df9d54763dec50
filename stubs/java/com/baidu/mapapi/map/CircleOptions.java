// Stand-in for the Baidu map SDK (com.baidu.mapapi), which renders nothing here: a circle kept on
// the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {
    public CircleOptions center(LatLng center) { return this; }
    public CircleOptions radius(int radius) { return this; }
    public CircleOptions fillColor(int color) { return this; }
    public CircleOptions stroke(Stroke stroke) { return this; }

    @Override
    Overlay newOverlay() {
        return new Overlay() { };
    }
}
