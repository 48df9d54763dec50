// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here: a
// distance answer (metres).
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseResponse;

public class DistanceResponse extends BaseResponse {
    private double distance;

    public double getDistance() { return distance; }
    public void setDistance(double d) { distance = d; }
}
