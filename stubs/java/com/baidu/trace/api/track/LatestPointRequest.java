// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here:
// asks for the newest point of an entity.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseRequest;

public class LatestPointRequest extends BaseRequest {
    public LatestPointRequest(int tag, long serviceId, String entityName) {
    }
}
