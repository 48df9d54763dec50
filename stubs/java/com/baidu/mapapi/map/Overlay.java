// Stand-in for the Baidu map SDK (com.baidu.mapapi), which renders nothing here: an overlay that
// the BaiduMap keeps.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    private Bundle extraInfo;

    public Bundle getExtraInfo() { return extraInfo; }
    public void setExtraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; }
}
