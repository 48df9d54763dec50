// Stand-in for the Baidu map SDK (com.baidu.mapapi), which renders nothing here: gesture switches,
// kept only.
package com.baidu.mapapi.map;

public final class UiSettings {
    public boolean rotateGesturesEnabled = true;
    public boolean overlookingGesturesEnabled = true;

    public void setRotateGesturesEnabled(boolean enabled) { rotateGesturesEnabled = enabled; }
    public void setOverlookingGesturesEnabled(boolean enabled) { overlookingGesturesEnabled = enabled; }
}
