package com.brirador.wygljava.agent.util.trace;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.model.SortType;
import com.baidu.trace.model.TraceLocation;
import com.brirador.wygljava.R;

import java.util.List;

/**
 * 轨迹地图操作(当前位置,历史轨迹绘制)
 */
public class TraceMapUtil {
    private static TraceMapUtil instance;

    public MapView mapView = null;
    public BaiduMap baiduMap = null;
    /** 当前位置标注 */
    private Marker mMoveMarker = null;

    private TraceMapUtil() {
    }

    public static TraceMapUtil getInstance() {
        if (instance == null) {
            instance = new TraceMapUtil();
        }
        return instance;
    }

    public void init(MapView view) {
        mapView = view;
        baiduMap = mapView.getMap();
        mMoveMarker = null;
    }

    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void clear() {
        if (baiduMap != null) {
            baiduMap.clear();
        }
        mMoveMarker = null;
    }

    /**
     * 轨迹坐标转地图坐标
     */
    public static LatLng convertTrace2Map(com.baidu.trace.model.LatLng traceLatLng) {
        if (traceLatLng == null) {
            return null;
        }
        return new LatLng(traceLatLng.latitude, traceLatLng.longitude);
    }

    public static LatLng convertTraceLocation2Map(TraceLocation location) {
        if (location == null) {
            return null;
        }
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * 以上次保存的位置为中心(没有则不动)
     */
    public void setCenter(TraceUtil traceUtil) {
        if (baiduMap == null || traceUtil.trackConf == null) {
            return;
        }
        String last = traceUtil.trackConf.getString("last_location", null);
        if (last == null) {
            return;
        }
        String[] parts = last.split(";");
        if (parts.length != 2) {
            return;
        }
        try {
            LatLng center = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(center).zoom(15f).build()));
        } catch (NumberFormatException e) {
            // 保存的位置无效
        }
    }

    /**
     * 更新当前位置标注
     */
    public void updateStatus(LatLng currentPoint, boolean showMarker) {
        if (baiduMap == null || currentPoint == null) {
            return;
        }
        if (showMarker) {
            if (mMoveMarker == null) {
                OverlayOptions options = new MarkerOptions().position(currentPoint)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_sign_me));
                mMoveMarker = (Marker) baiduMap.addOverlay(options);
            } else {
                mMoveMarker.setPosition(currentPoint);
            }
        }
        animateMapStatus(currentPoint, baiduMap.getMapStatus().zoom);
    }

    public void animateMapStatus(LatLng point, float zoom) {
        if (baiduMap == null || point == null) {
            return;
        }
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, zoom));
    }

    /**
     * 绘制历史轨迹:起点、终点标注和轨迹线
     */
    public void drawHistoryTrack(List<LatLng> points, SortType sortType) {
        if (baiduMap == null) {
            return;
        }
        baiduMap.clear();
        mMoveMarker = null;
        if (points == null || points.size() == 0) {
            return;
        }
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_sign_place);
        if (points.size() == 1) {
            baiduMap.addOverlay(new MarkerOptions().position(points.get(0)).icon(icon));
            animateMapStatus(points.get(0), 18f);
            return;
        }
        LatLng startPoint;
        LatLng endPoint;
        if (sortType == SortType.asc) {
            startPoint = points.get(0);
            endPoint = points.get(points.size() - 1);
        } else {
            startPoint = points.get(points.size() - 1);
            endPoint = points.get(0);
        }
        baiduMap.addOverlay(new MarkerOptions().position(startPoint).icon(icon));
        baiduMap.addOverlay(new MarkerOptions().position(endPoint).icon(icon));
        baiduMap.addOverlay(new PolylineOptions().width(10).color(Color.BLUE).points(points));
        animateMapStatus(startPoint, baiduMap.getMapStatus().zoom);
    }
}
