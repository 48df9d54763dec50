/*
 * Shows the user's current position and the allowed check places on a map. onCreate sets up the
 * map (zoom 19.5, no rotate or tilt gestures), reads the place list from the Intent, requests a
 * location and draws each place as a circle of radius Offset with a pin and a label marker. The
 * location client is the application's shared one; its callback stops the client after the first
 * fix, creates or moves the "me" marker and pans to it, and the locate button restarts the
 * request. finish and onDestroy stop the client, onDestroy also clears the shared callback, and
 * the map view follows the activity's resume, pause and destroy.
 */
package com.brirador.wygljava.activity.signIn;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.entity.signIn.PlaceE;
import com.brirador.wygljava.agent.util.BitmapUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.List;

/**
 * 签到-打卡地图
 *
 */
public class SignCheckMapActivity extends BaseActivity {

	private HomeTitleBar titleBar;
	private MapView mapView;
	private ImageView imvMyLocation;
	private BaiduMap baiduMap;
	/**
	 * Created on the first fix and only moved afterwards, so exactly one "me" marker exists.
	 */
	private Marker markerMe;
	private LocationClient locationClient;
	/**
	 * From the "CheckPlaceList" extra; when it is null, no places are drawn.
	 */
	private List<PlaceE> lstCheckPlace;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_sign_check_map);
		initView();
		initData();
		initListener();
	}
	
	private void initView(){
		titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
		mapView = (MapView) findViewById(R.id.mapView);
		imvMyLocation = (ImageView) findViewById(R.id.imvMyLocation);
		
		titleBar.setCenterTitle("我的位置");
		titleBar.setLeftBtnVisibleFH(View.VISIBLE);
		
		mapView.showZoomControls(false);  
		mapView.showScaleControl(true);
        //百度logo移动到左下方
        mapView.setLogoPosition(LogoPosition.logoPostionleftBottom);
		
		//用sdk提供的getMap()方法，实现对地图的操作
		baiduMap = mapView.getMap();
		//关闭定位图层
		baiduMap.setMyLocationEnabled(false);
		// 设置地图级别
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(19.5f);
		baiduMap.setMapStatus(u);
		//禁止地图旋转和俯视手势
		UiSettings uiSettings = baiduMap.getUiSettings();
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setOverlookingGesturesEnabled(false);
	}
	
	private void initData(){
		lstCheckPlace = (List<PlaceE>) getIntent().getSerializableExtra("CheckPlaceList");
		getNowLocation();
		setCheckPlaceView();
	}
	
	private void initListener(){
		imvMyLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNowLocation();
			}
		});
	}
	
	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}
	
	@Override
	public void finish() {
		if(locationClient.isStarted()){
			locationClient.stop();
		}
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		if(locationClient != null && locationClient.isStarted()){
			locationClient.stop();
		}
		// Clears the shared callback so the application no longer calls into this closed activity.
		mApplication.setMyLocationListenerCallBack(null);
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}
	
	/**
	 * The first call takes the shared client, sets a 5000 ms scan span and installs the callback;
	 * every call stops a running client and starts it again for a fresh fix.
	 */
	private void getNowLocation() {
		if(locationClient == null){
        	locationClient = mApplication.getLocationClient();
        	LocationClientOption option = locationClient.getLocOption();
        	option.setScanSpan(5000);
        	mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
    			@Override
    			public void onLocationCallback(BDLocation location,
    					String latitude, String longitude, String errorMsg) {
    				// Stopping on each result makes every start yield one position, despite the
    				// repeating scan span.
    				locationClient.stop();
    				if(TextUtils.isEmpty(errorMsg)){
    					setMyLocationView(new LatLng(location.getLatitude(), location.getLongitude()));
    					moveToMyPosition();
    				}else{
    					toastShow(errorMsg, Toast.LENGTH_SHORT);
    				}
    			}
    		});
        }
        if(locationClient.isStarted()){
        	locationClient.stop();
        }
        locationClient.start();
	}
	
	//移动到我的位置
	private void moveToMyPosition(){
		// Before the first fix there is no marker, so the map does not move.
		if(markerMe != null){
			MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(markerMe.getPosition());
			baiduMap.animateMapStatus(u2);
		}
	}
	
	private void setMyLocationView(LatLng ll){
		if(markerMe == null){
			Bitmap iconBitmap = BitmapUtils.decodeSampledBitmapFromResource(getResources(), 
					R.drawable.icon_location_sign_me, Utils.dp2px(this, 35), Utils.dp2px(this, 45));
			markerMe = addOverlayOptions(ll, iconBitmap);
			
		}else{
			markerMe.setPosition(ll);
		}
	}
	
	private void setCheckPlaceView(){
		if(lstCheckPlace == null)return;
		
		// 自定义打卡地点布局
		for(PlaceE place : lstCheckPlace){
			// CheckLat and CheckLng are parsed with Double.valueOf, so a non-numeric value throws
			// NumberFormatException.
			LatLng ll = new LatLng(Double.valueOf(place.CheckLat), Double.valueOf(place.CheckLng));
			// 显示范围(圆环)
			CircleOptions circle = new CircleOptions().center(ll)
					.radius(place.Offset)
					.fillColor(Color.parseColor("#3373aaf7"))
					.stroke(new Stroke(1, Color.parseColor("#73aaf7")));
			baiduMap.addOverlay(circle);
			
			Bitmap iconBitmap = BitmapUtils.decodeSampledBitmapFromResource(getResources(), 
					R.drawable.icon_location_sign_place, Utils.dp2px(this, 35), Utils.dp2px(this, 45));
			addOverlayOptions(ll, iconBitmap);
			
			// 用自定义布局来设置Marker
			LinearLayout lnlRoot = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lnlRoot.setLayoutParams(layoutParams);
			// The 48 dp bottom padding leaves blank space under the label, so when drawn at the
			// same point as the pin it sits above it.
			lnlRoot.setPadding(0, 0, 0, Utils.dp2px(this, 48));
			lnlRoot.setOrientation(LinearLayout.VERTICAL);
			lnlRoot.setGravity(Gravity.CENTER);
			
			TextView txvLocation = new TextView(this);
			txvLocation.setLayoutParams(layoutParams);
			int padding = Utils.dp2px(this, 8);
			txvLocation.setPadding(padding, padding, padding, padding);
			txvLocation.setBackgroundResource(R.drawable.corner_bg);
			txvLocation.setTextColor(Color.parseColor("#333333"));
			txvLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txvLocation.setText("办公地点："+ place.CheckPlace);
			lnlRoot.addView(txvLocation);
			
			ImageView imvArrow = new ImageView(this);
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(Utils.dp2px(this, 14), Utils.dp2px(this, 9));
			// The negative top margin pulls the arrow 2 dp up onto the label's box.
			layoutParams2.topMargin = Utils.dp2px(this, -2);
			imvArrow.setLayoutParams(layoutParams2);
			imvArrow.setScaleType(ImageView.ScaleType.FIT_XY);
			imvArrow.setImageResource(R.drawable.equip_top_down);
			lnlRoot.addView(imvArrow);
			
			// The built layout is drawn into a bitmap because markers take only a bitmap icon.
			Bitmap bitmap = BitmapUtils.getBitmapFromView(lnlRoot);
			addOverlayOptions(ll, bitmap);
		}
	}
	
	/**
	 * Wraps the bitmap in a descriptor, adds a marker at ll that grows in, and returns it so the
	 * caller can move it later.
	 */
	private Marker addOverlayOptions(LatLng ll, Bitmap bitmap){
		// 构建Marker图标 
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);  
	    // 构建MarkerOption
	    MarkerOptions option = new MarkerOptions().icon(bitmapDescriptor).animateType(MarkerOptions.MarkerAnimateType.grow).position(ll);
	    return (Marker) baiduMap.addOverlay(option);
	}
}
