// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here:
// the service/entity a client records for.
package com.baidu.trace;

import android.app.Notification;

public class Trace {
    private long serviceId;
    private String entityName;
    private boolean isNeedObjectStorage;
    private Notification notification = new Notification();

    public Trace() {
    }

    public Trace(long serviceId, String entityName, boolean isNeedObjectStorage) {
        this.serviceId = serviceId;
        this.entityName = entityName;
        this.isNeedObjectStorage = isNeedObjectStorage;
    }

    public long getServiceId() { return serviceId; }
    public void setServiceId(long id) { serviceId = id; }
    public String getEntityName() { return entityName; }
    public void setEntityName(String name) { entityName = name; }
    public Notification getNotification() { return notification; }
    public void setNotification(Notification n) { notification = n; }
}
