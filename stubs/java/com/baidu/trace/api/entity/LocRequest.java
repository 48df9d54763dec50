// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here:
// asks for the device's current location.
package com.baidu.trace.api.entity;

import com.baidu.trace.model.BaseRequest;

public class LocRequest extends BaseRequest {
    public LocRequest(long serviceId) {
    }
}
