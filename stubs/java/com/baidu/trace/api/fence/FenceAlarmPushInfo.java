// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here: a
// fence alarm.
package com.baidu.trace.api.fence;

import com.baidu.trace.api.track.TrackPoint;

public class FenceAlarmPushInfo {
    private final String fenceName;
    private final MonitoredAction action;
    private final TrackPoint currentPoint;

    public FenceAlarmPushInfo(String fenceName, MonitoredAction action, TrackPoint currentPoint) {
        this.fenceName = fenceName;
        this.action = action;
        this.currentPoint = currentPoint;
    }

    public String getFenceName() { return fenceName; }
    public MonitoredAction getMonitoredAction() { return action; }
    public TrackPoint getCurrentPoint() { return currentPoint; }
}
