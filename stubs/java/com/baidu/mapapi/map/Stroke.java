// Stand-in for the Baidu map SDK (com.baidu.mapapi), which renders nothing here: an outline width
// and colour.
package com.baidu.mapapi.map;

public final class Stroke {
    public Stroke(int width, int color) {
    }
}
