// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here:
// entering or leaving a fence.
package com.baidu.trace.api.fence;

public enum MonitoredAction { enter, exit }
