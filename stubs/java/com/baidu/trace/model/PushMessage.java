// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here: a
// message the service pushes.
package com.baidu.trace.model;

import com.baidu.trace.api.fence.FenceAlarmPushInfo;

public class PushMessage {
    private String message;
    private FenceAlarmPushInfo fenceAlarmPushInfo;

    public PushMessage(String message, FenceAlarmPushInfo info) {
        this.message = message;
        this.fenceAlarmPushInfo = info;
    }

    public String getMessage() { return message; }
    public FenceAlarmPushInfo getFenceAlarmPushInfo() { return fenceAlarmPushInfo; }

    @Override
    public String toString() { return message; }
}
