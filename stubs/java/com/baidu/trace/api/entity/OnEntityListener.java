// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here:
// gets real-time location answers.
package com.baidu.trace.api.entity;

import com.baidu.trace.model.TraceLocation;

public abstract class OnEntityListener {
    public void onReceiveLocation(TraceLocation location) {
    }
}
