// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here:
// the service/entity a client records for.
package com.baidu.trace;

import android.app.Notification;

public class Trace {
    private final Notification notification = new Notification();

    public Trace(long serviceId, String entityName, boolean isNeedObjectStorage) {
    }

    public void setEntityName(String name) { }
    public Notification getNotification() { return notification; }
}
