/*
 * Shows the points of one check as a walking route on a Baidu map. Each point from the "Points"
 * intent extra gets a marker labelled with its Tag, points with usable coordinates are joined by a
 * grey line, and the map starts centred on the first usable point. Tapping a marker or an entry in
 * the detail list selects that index: the map animates there and, once the animation time has
 * passed, an info window with name and check state and the matching list item are shown. Tapping
 * empty map hides both. A latitude or longitude of exactly 0 counts as missing throughout.
 */
package com.brirador.wygljava.activity.quality;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckDetailMapPointE;
import com.brirador.wygljava.agent.util.BitmapUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.HXQualityCheckDetailMapPointListLay;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 规范检查-检查详情地图
 */
public class HXQualityCheckDetailMapActivity extends BaseActivity {

    private HomeTitleBar titleBar;
    private MapView mapView;
    /**
     * Serves both as the duration of moveMap's animation and as the delay before selectMaker shows
     * the windows, so the windows appear after the map has settled.
     */
    private final int MAP_STATUS_ANIMATE_DELAY = 150;
    private BaiduMap baiduMap;
    private List<HxCheckDetailMapPointE> lstPoint;
    private HXQualityCheckDetailMapPointListLay lnlDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_hx_quality_check_detail_map);
        initView();
        initData();
    }

    private void initView() {
        titleBar = (HomeTitleBar) findViewById(R.id.title_lay);
        titleBar.setCenterTitle("行走路线");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        mapView = (MapView) findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        mapView.setLogoPosition(LogoPosition.logoPostionRightBottom);
        baiduMap = mapView.getMap();
        // Fixed zoom, and rotation and overlook gestures off, so the map stays flat and keeps its
        // orientation.
        baiduMap.setMyLocationEnabled(false);
        //定义地图状态
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(20.5f);
        baiduMap.setMapStatus(msu);
        UiSettings settings = baiduMap.getUiSettings();
        settings.setRotateGesturesEnabled(false);
        settings.setOverlookingGesturesEnabled(false);

        lnlDetail = (HXQualityCheckDetailMapPointListLay) findViewById(R.id.lnlDetail);

        // Starts with the info window and detail list hidden, without animation.
        hideOverlayWindow(false);
    }

    private void initData() {
        // The extra must be a serializable List of HxCheckDetailMapPointE. If it is null or empty,
        // the error dialog closes the screen.
        lstPoint = (List<HxCheckDetailMapPointE>) getIntent().getSerializableExtra("Points");

        if (lstPoint == null || lstPoint.isEmpty()) {
            showErrorDialog("无定位信息");
        } else {
            //定位到第一个有坐标的点
            moveToFirstPoint();

            addMapListener();

            //添加标记
            addOverlayMark();

            //添加标记连线
            addOverlayLine();
        }
    }

    //移动到第一个点
    private void moveToFirstPoint() {
        // Takes the first point that passes isLatLngRegular. If none do, the map is hidden and
        // confirming the dialog finishes the screen.
        LatLng latLng = null;
        for (HxCheckDetailMapPointE o : lstPoint) {
            LatLng temp = getLatLng(o);
            if (isLatLngRegular(temp)) {
                latLng = temp;
                break;
            }
        }

        if (latLng != null) {
            moveMap(latLng);
        } else {
            showErrorDialog("异常的定位信息");
        }
    }

    private void showErrorDialog(String errorMsg) {
        // Hides the map so it does not show behind the error dialog.
        mapView.setVisibility(View.GONE);

        showConfirmDialog("提醒", errorMsg, "确定", null, true, new OnDialogListener() {
            @Override
            public void confirm() {
                finish();
            }

            @Override
            public void cancel() {

            }
        });
    }

    //添加标记
    private void addOverlayMark() {
        // A marker is added for every point, even unusable ones, so the "Position" stored in each
        // marker equals its index in lstPoint and in the detail list. Unusable points get an empty
        // layout, so their marker has neither pin nor label.
        for (int i = 0; i < lstPoint.size(); i++) {
            HxCheckDetailMapPointE detailMapPoint = lstPoint.get(i);
            LatLng latLng = getLatLng(detailMapPoint);

            RelativeLayout rll = new RelativeLayout(this);
            // The same 45×42 dp params are used for the container, pin and label, so the label is
            // centred over the pin. The 5 dp bottom padding lifts the text above the pin's tip.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Utils.dp2px(this, 45), Utils.dp2px(this, 42));
            rll.setLayoutParams(params);

            ImageView imgIcon = new ImageView(this);
            imgIcon.setLayoutParams(params);
            imgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            imgIcon.setImageResource(R.drawable.icon_gcoding);

            TextView txvTab = new TextView(this);
            txvTab.setLayoutParams(params);
            txvTab.setPadding(0, 0, 0, Utils.dp2px(this, 5));
            txvTab.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
            txvTab.setTextColor(getResources().getColor(R.color.white));
            txvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            txvTab.setText(detailMapPoint.Tag);


            if (isLatLngRegular(latLng)) {
                rll.addView(imgIcon);
                rll.addView(txvTab);
            }


            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapUtils.getBitmapFromView(rll));
            MarkerOptions markerOptions = new MarkerOptions().icon(bitmapDescriptor).position(latLng).animateType(MarkerOptions.MarkerAnimateType.grow);
            Marker marker = (Marker) baiduMap.addOverlay(markerOptions);

            Bundle bundle = new Bundle();
            bundle.putInt("Position", i);
            marker.setExtraInfo(bundle);

            // The descriptor is recycled only after the marker has been added, once per point.
            bitmapDescriptor.recycle();
        }
    }

    private void addOverlayLine() {
        List<LatLng> lstLatLng = new ArrayList<>();

        // Only usable coordinates are joined, in list order, so unusable points are skipped rather
        // than pulling the line to a zero coordinate.
        for (HxCheckDetailMapPointE o : lstPoint) {
            if (isLatLngRegular(getLatLng(o))) {
                lstLatLng.add(getLatLng(o));
            }
        }

        // If building or adding the line throws, the trace is printed and the map stays without
        // the line.
        try {
            OverlayOptions overlayOptions = new PolylineOptions().width(Utils.dp2px(this, 4)).color(Color.GRAY).points(lstLatLng);
            baiduMap.addOverlay(overlayOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //添加窗口标记
    private void addOverlayWindow(int position) {
        HxCheckDetailMapPointE detailMapPoint = lstPoint.get(position);

        View v = LayoutInflater.from(this).inflate(R.layout.hx_quality_check_detail_map_window, null);
        TextView txvName = (TextView) v.findViewById(R.id.txvName);
        TextView txvInfo = (TextView) v.findViewById(R.id.txvInfo);
        txvName.setText(detailMapPoint.PointName);
        txvInfo.setText(detailMapPoint.CheckStateStr);

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapUtils.getBitmapFromView(v));
        // The window is anchored at the point's coordinate with a y offset of -20 dp.
        InfoWindow infoWindow = new InfoWindow(bitmapDescriptor, getLatLng(detailMapPoint), Utils.dp2px(this, -20), null);
        baiduMap.showInfoWindow(infoWindow);

        bitmapDescriptor.recycle();
    }

    private void showDetailWindow(int position) {
        // The detail list is given the whole point list every time and then shows the item at
        // position.
        lnlDetail.setAdapter(this, lstPoint);
        lnlDetail.showItem(position);
    }

    //隐藏窗口
    private void hideOverlayWindow(boolean isAnimate) {
        baiduMap.hideInfoWindow();
        lnlDetail.hide(isAnimate);
    }

    //移动地图
    private void moveMap(LatLng latLng) {
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.animateMapStatus(msu, MAP_STATUS_ANIMATE_DELAY);
    }

    //选择标记
    private void selectMaker(final int position) {
        // An unusable coordinate only shows a toast. Otherwise the open window is hidden, the map
        // is animated, and after MAP_STATUS_ANIMATE_DELAY the info window and list item are shown.
        LatLng latLng = getLatLng(lstPoint.get(position));

        if (isLatLngRegular(latLng)) {
            baiduMap.hideInfoWindow();
            moveMap(latLng);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addOverlayWindow(position);
                    showDetailWindow(position);
                }
            }, MAP_STATUS_ANIMATE_DELAY);
        } else {
            toastShow("异常的定位信息", Toast.LENGTH_SHORT);
        }
    }

    private LatLng getLatLng(HxCheckDetailMapPointE o) {
        return new LatLng(o.PointLat, o.PointLng);
    }

    private boolean isLatLngRegular(LatLng latLng) {
        // Example: (39.9, 0) and (0, 116.4) both count as missing. Only an exact zero is rejected;
        // there is no range check.
        if (latLng.latitude == 0 || latLng.longitude == 0) {
            return false;
        } else {
            return true;
        }
    }


    //地图INTERFACE
    private void addMapListener() {
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                hideOverlayWindow(true);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Reads the index stored by addOverlayMark, which is why markers were added for
                // every point.
                final int position = marker.getExtraInfo().getInt("Position");
                selectMaker(position);
                return false;
            }
        });

        lnlDetail.setOnItemClickListener(new HXQualityCheckDetailMapPointListLay.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectMaker(position);
            }
        });
    }

    /*生命周期-百度*/
    @Override
    protected void onResume() {
        // MapView needs the activity lifecycle forwarded; onDestroy also releases it and clears
        // the field.
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

}
