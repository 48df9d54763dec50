// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here:
// the common part of queries.
package com.baidu.trace.model;

public class BaseRequest {
    protected int tag;
    protected long serviceId;

    public void setTag(int tag) { this.tag = tag; }
    public int getTag() { return tag; }
    public void setServiceId(long serviceId) { this.serviceId = serviceId; }
    public long getServiceId() { return serviceId; }
}
