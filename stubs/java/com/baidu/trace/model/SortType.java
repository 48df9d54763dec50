// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here:
// point order.
package com.baidu.trace.model;

public enum SortType { asc, desc }
