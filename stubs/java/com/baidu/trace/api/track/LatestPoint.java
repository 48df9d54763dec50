// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here:
// the newest recorded point.
package com.baidu.trace.api.track;

import com.baidu.trace.model.LatLng;

public class LatestPoint extends TrackPoint {
    public LatestPoint(LatLng location, long locTime) {
        super(location, locTime);
    }
}
