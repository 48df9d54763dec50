// Stand-in for the Baidu map SDK (com.baidu.mapapi), which renders nothing here: SearchResult
// carries the error state of a search answer.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
