// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here: a
// message the service pushes (none is pushed here).
package com.baidu.trace.model;

import com.baidu.trace.api.fence.FenceAlarmPushInfo;

public class PushMessage {
    private String message;
    private FenceAlarmPushInfo fenceAlarmPushInfo;

    public String getMessage() { return message; }
    public FenceAlarmPushInfo getFenceAlarmPushInfo() { return fenceAlarmPushInfo; }

    @Override
    public String toString() { return message; }
}
