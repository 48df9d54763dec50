// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here: a
// distance answer (none is asked for).
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseResponse;

public class DistanceResponse extends BaseResponse {
}
