// Stand-in for the Baidu map SDK (com.baidu.mapapi), which renders nothing here: a line through
// points kept on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    public PolylineOptions width(int width) { return this; }
    public PolylineOptions color(int color) { return this; }
    public PolylineOptions points(List<LatLng> points) { return this; }

    @Override
    Overlay newOverlay() {
        return new Overlay() { };
    }
}
