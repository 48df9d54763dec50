// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here:
// coordinate systems.
package com.baidu.trace.model;

public enum CoordType { wgs84, gcj02, bd09ll }
