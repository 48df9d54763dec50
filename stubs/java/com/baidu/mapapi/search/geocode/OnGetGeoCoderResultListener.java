// Stand-in for the Baidu map SDK (com.baidu.mapapi), which renders nothing here: gets GeoCoder
// answers.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
