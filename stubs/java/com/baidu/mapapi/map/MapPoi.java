// Stand-in for the Baidu map SDK (com.baidu.mapapi), which renders nothing here: a named point the
// user tapped (never given here: there are no map points to tap).
package com.baidu.mapapi.map;

public final class MapPoi {
}
