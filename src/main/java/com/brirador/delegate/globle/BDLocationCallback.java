package com.brirador.delegate.globle;

import com.baidu.location.BDLocation;

/**
 * Receives each location fix of ApplicationHelper's client: latitude and longitude as text, and
 * an error text that is empty for a good fix.
 */
public interface BDLocationCallback {
    void onLocationCallback(BDLocation location, String latitude, String longitude, String error);
}
