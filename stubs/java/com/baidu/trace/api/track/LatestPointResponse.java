// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here:
// the newest point.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseResponse;

public class LatestPointResponse extends BaseResponse {
    private LatestPoint latestPoint;

    public LatestPoint getLatestPoint() { return latestPoint; }
    public void setLatestPoint(LatestPoint p) { latestPoint = p; }
}
