// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here:
// the common part of queries.
package com.baidu.trace.model;

public class BaseRequest {
    public void setTag(int tag) { }
    public void setServiceId(long serviceId) { }
}
