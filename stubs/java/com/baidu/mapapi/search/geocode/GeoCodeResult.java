// Stand-in for the Baidu map SDK (com.baidu.mapapi), which renders nothing here: the answer to an
// address look-up (none is asked for).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
