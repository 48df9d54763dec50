// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here: a
// page of recorded points.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseResponse;

import java.util.List;

public class HistoryTrackResponse extends BaseResponse {
    private int total;
    private List<TrackPoint> trackPoints;

    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
    public List<TrackPoint> getTrackPoints() { return trackPoints; }
    public void setTrackPoints(List<TrackPoint> points) { trackPoints = points; }
}
