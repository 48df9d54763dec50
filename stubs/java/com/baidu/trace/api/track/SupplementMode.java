// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here:
// how gaps are filled.
package com.baidu.trace.api.track;

public enum SupplementMode { no_supplement, straight, driving, riding, walking }
