// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here: a
// fence alarm (none is pushed here).
package com.baidu.trace.api.fence;

import com.baidu.trace.api.track.TrackPoint;

public class FenceAlarmPushInfo {
    private String fenceName;
    private MonitoredAction action;
    private TrackPoint currentPoint;

    public String getFenceName() { return fenceName; }
    public MonitoredAction getMonitoredAction() { return action; }
    public TrackPoint getCurrentPoint() { return currentPoint; }
}
