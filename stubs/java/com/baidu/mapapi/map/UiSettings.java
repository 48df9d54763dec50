// Stand-in for the Baidu map SDK (com.baidu.mapapi), which renders nothing here: gesture switches
// (there are no gestures).
package com.baidu.mapapi.map;

public final class UiSettings {
    public void setRotateGesturesEnabled(boolean enabled) { }
    public void setOverlookingGesturesEnabled(boolean enabled) { }
}
