// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here:
// asks for the newest point of an entity.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseRequest;

public class LatestPointRequest extends BaseRequest {
    private String entityName;

    public LatestPointRequest() {
    }

    public LatestPointRequest(int tag, long serviceId, String entityName) {
        this.tag = tag;
        this.serviceId = serviceId;
        this.entityName = entityName;
    }

    public void setEntityName(String name) { entityName = name; }
    public String getEntityName() { return entityName; }
}
