// Stand-in for the Baidu map SDK (com.baidu.mapapi), which renders nothing here: where the logo
// sits.
package com.baidu.mapapi.map;

public enum LogoPosition {
    logoPostionleftBottom, logoPostionleftTop, logoPostionCenterBottom, logoPostionCenterTop,
    logoPostionRightBottom, logoPostionRightTop
}
