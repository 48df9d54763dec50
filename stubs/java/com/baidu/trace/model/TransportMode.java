// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here:
// how the person moves.
package com.baidu.trace.model;

public enum TransportMode { driving, riding, walking }
