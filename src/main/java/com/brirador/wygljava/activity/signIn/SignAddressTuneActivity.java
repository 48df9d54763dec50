/*
 * Lets the user pick a sign-in place on a Baidu map and returns that place's name, address and
 * coordinates to the caller. A location fix or a search result sets buildloc and animates the map
 * there. When the map settles, the list is cleared, an entry for the center (reverse-geocoded or
 * from search) is put on top, and nearby places are paged in from the Baidu place search API. The
 * confirm button returns the selected list entry. nearList, buildloc, the paging counters and the
 * request id are shared by these callbacks, so list contents always follow the last settled map
 * center.
 */
package com.brirador.wygljava.activity.signIn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.WorkSignBDSearchAddressListADapter;
import com.brirador.wygljava.agent.data.entity.work.SignSurround;
import com.brirador.wygljava.agent.data.entity.work.SignTuneSurround;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements BDLocationCallback so the application's shared location listener can deliver device
 * fixes to onLocationCallback.
 */
public class SignAddressTuneActivity extends BaseActivity implements BDLocationCallback {
    private Context context;
    private ImageView imvMyLocation;

    private HomeTitleBar homeTitleBar;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    /**
     * Current target coordinate, set by a location fix, a map settle, a list tap or a search
     * result; getSurround builds its query around it.
     */
    private LatLng buildloc = null;
    /**
     * City from the last location fix or search result, passed on to the search screen.
     */
    private String city = "";
    private String url = "";
    private GeoCoder mSearch;

    private PullToRefreshListView address_list;
    private LinearLayout lnlLoading, search_LL;
    private WorkSignBDSearchAddressListADapter addressListAdapter;

    /**
     * Backs the list adapter; the adapter's selected position indexes into it, and index 0 may
     * hold the center or search-result entry ahead of the paged places.
     */
    private List<SignTuneSurround> nearList = new ArrayList<SignTuneSurround>();
    /**
     * Zero-based page sent to the place API; total is the result count from the last response,
     * used to decide whether another page exists.
     */
    private int page_num = 0;
    private int page_size = 15;
    private int total = 0;
    /**
     * Generation counter bumped on every map-settle reset; a response whose captured id no longer
     * matches is dropped so it cannot append stale places to the cleared list.
     */
    private int surroundRequestId = 0;

    /**
     * isLoc turns true after the first map settle and gates the search screen; isUpdateNearList is
     * a one-shot flag that a list tap clears so the map move it causes does not reload the list.
     */
    private boolean isLoc = false, isUpdateNearList = true;

    private final int RequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_work_sign_tune);
        context = this;

        initView();
    }

    /**
     * 初始化组件
     */
    void initView() {
        homeTitleBar = (HomeTitleBar) findViewById(R.id.hometitle);
        homeTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        homeTitleBar.setCenterTitle("位置");
        homeTitleBar.setRightBtnVisibleBC(View.VISIBLE);
        homeTitleBar.setRightBtnBCText("确定");

        search_LL = (LinearLayout) findViewById(R.id.search_LL);
        address_list = (PullToRefreshListView) findViewById(R.id.address_list);
        imvMyLocation = (ImageView) findViewById(R.id.imvMyLocation);

        lnlLoading = (LinearLayout)findViewById(R.id.lnlLoading);
        lnlLoading.setVisibility(View.GONE);

        addressListAdapter = new WorkSignBDSearchAddressListADapter(this, nearList);
        address_list.setAdapter(addressListAdapter);

        initMap();
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // Registering this activity as the callback routes fixes from the shared client here;
        // onDestroy unregisters it.
        mLocationClient = mApplication.getLocationClient();
        mApplication.setMyLocationListenerCallBack(this);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);// 隐藏缩放控件
        mMapView.showScaleControl(false);// 隐藏比例尺控件
        mMapView.setLogoPosition(LogoPosition.logoPostionRightBottom);// 百度logo放在右下角
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);

        MapStatusUpdate mapZoom = MapStatusUpdateFactory.zoomTo(19.5f);
        mBaiduMap.setMapStatus(mapZoom);
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);

        // Each finished pan, zoom or animation is the point where the list is rebuilt for the new
        // center.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Skipped once after a list tap, which keeps the tapped entry and its selection in
                // place.
                if (isUpdateNearList) {
                    buildloc = mapStatus.target;
                    isLoc = true;
                    page_num = 0;
                    // Invalidates any place search still in flight for the previous center.
                    surroundRequestId++;
                    // 清除
                    nearList.clear();
                    // -1 means nothing is selected, so confirm refuses until a new entry is
                    // selected.
                    addressListAdapter.setSelectedPosition(-1);
                    addressListAdapter.notifyDataSetChanged();

                    if (searchResult == null) {    //没有点击搜索
                        // The reverse-geocode answer arrives asynchronously in
                        // onGetReverseGeoCodeResult and is inserted at index 0 whenever it lands.
                        ReverseGeoCodeOption reGoOption = new ReverseGeoCodeOption();
                        //地图坐标
                        reGoOption.location(mapStatus.target);
                        mSearch.reverseGeoCode(reGoOption);
                    } else {     //点击搜索
                        // The search pick goes on top and is selected; clearing searchResult makes
                        // later pans fall back to reverse geocoding.
                        nearList.add(0, searchResult);
                        addressListAdapter.setSelectedPosition(0);
                        addressListAdapter.notifyDataSetChanged();
                        searchResult = null;
                    }

                    // page_num was reset to 0 above, so this fetches the first page for the new
                    // center.
                    lnlLoading.setVisibility(View.VISIBLE);
                    getSurround();
                } else {
                    // Rearms the flag so only the single settle following a tap is skipped.
                    isUpdateNearList = true;
                }
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

        });

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            //地理坐标
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Only the center entry is lost on failure; the nearby places from getSurround
                // still fill the list.
                if ((reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR)) {
                    toastShow("抱歉，未能找到结果！", Toast.LENGTH_SHORT);
                } else {
                    if ((reverseGeoCodeResult.getPoiList() != null && !reverseGeoCodeResult.getPoiList().isEmpty())) {
                        // Combines the first POI's name with the formatted address and the
                        // location of the reverse-geocode result.
                        SignTuneSurround signSurround = new SignTuneSurround();
                        signSurround.name = reverseGeoCodeResult.getPoiList().get(0).name;
                        signSurround.address = reverseGeoCodeResult.getAddress();
                        LatLng latLng = reverseGeoCodeResult.getLocation();
                        signSurround.location = new SignSurround(latLng.latitude, latLng.longitude);
                        // Inserting at 0 shifts any paged entries already present down by one, and
                        // the new entry becomes the selection.
                        nearList.add(0, signSurround);
                        addressListAdapter.setSelectedPosition(0);
                        addressListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Starting the client requests a fix that arrives in onLocationCallback, which centers the
        // map and triggers the first list load.
        mLocationClient.start();
    }


    @Override
    protected void onResume() {
        // The map view needs the activity lifecycle forwarded to it.
        mMapView.onResume();
        super.onResume();

        // Listeners are set on each resume and replace the previous ones, so they do not stack up.
        address_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                page_num++;
                // page_num is bumped before this test and stays bumped when the test fails. A page
                // is requested while page_num * page_size < total. For example, with total 40 and
                // size 15, pages 1 and 2 are fetched and page 3 only shows the toast.
                if ((total - page_num * page_size) > 0) {

                    getSurround();
                } else {
                    toastShow("无更多记录", Toast.LENGTH_SHORT);
                    // No request is made on this path, so the pull-up indicator is finished after
                    // a short delay.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            address_list.onRefreshComplete();
                        }
                    }, 500);
                }
            }
        });

        address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addressListAdapter.setSelectedPosition(position - 1);// header
                // View 占第一条
                addressListAdapter.notifyDataSetChanged();
                // Keeps the list intact for the map move that addOverlay starts below.
                isUpdateNearList = false;
                // Uses the same header-adjusted index as the selection; a tap at position 3
                // centers on nearList[2].
                buildloc = new LatLng(nearList.get(position - 1).location.lat, nearList.get(position - 1).location.lng);
                addOverlay();
            }
        });

        search_LL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Until the map has settled once, buildloc and city may not be set, so taps are
                // ignored.
                if (!isLoc) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(SignAddressTuneActivity.this, SignSearchActivity.class);
                intent.putExtra("buildloc", buildloc);
                intent.putExtra("city", city);
                // The chosen place comes back in onActivityResult under this request code.
                startActivityForResult(intent, RequestCode);
            }

        });

        homeTitleBar.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
            @Override
            public void onAction() {
                // The selection must be a real index; after a reset it is -1 and the toast is
                // shown instead.
                if (nearList != null && !nearList.isEmpty() && addressListAdapter.getSelectedPosition() >= 0) {
                    SignTuneSurround signSurround = nearList.get(addressListAdapter.getSelectedPosition());
                    Intent intent = new Intent();
                    intent.putExtra("CheckPlace", signSurround.name);
                    intent.putExtra("CheckAddress", signSurround.address);
                    // Coordinates are returned as strings by concatenating with an empty string.
                    intent.putExtra("CheckLat", signSurround.location.lat + "");
                    intent.putExtra("CheckLng", signSurround.location.lng + "");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    toastShow("没有获取到定位信息！", Toast.LENGTH_SHORT);
                }
            }
        });

        imvMyLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restarting asks for a fresh fix, because onLocationCallback stops the client
                // after each successful one.
                if(mLocationClient.isStarted()){
                    mLocationClient.stop();
                }
                mLocationClient.start();
            }
        });
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The client is stopped and the callback unregistered before the map is destroyed, because
        // onLocationCallback writes to mBaiduMap.
        mLocationClient.stop();
        mApplication.setMyLocationListenerCallBack(null);
        mSearch.destroy();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    @Override
    public void onLocationCallback(BDLocation location, String latitude, String longitude, String errorMsg) {
        // On an error message the method returns before stopping the client, so the client stays
        // started.
        if (errorMsg != null && errorMsg.length() > 0) {
            toastShow(errorMsg, Toast.LENGTH_LONG);
            return;
        }
        // One fix per start; the my-location button starts the client again.
        mLocationClient.stop();
        Log.d("OMG", "location.getLongitude()=" + location.getLongitude() + " &location.getLatitude()=" + location.getLatitude());
        MyLocationData locData = new MyLocationData.Builder().accuracy(20f).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);

        // The fix replaces both the target and the city that the search screen receives.
        buildloc = new LatLng(location.getLatitude(), location.getLongitude());
        city = location.getCity();

        // The animation ends in onMapStatusChangeFinish, which reloads the list around this fix.
        addOverlay();
    }

    /**
     * Only animates the map center to buildloc; the settle callback decides whether the list is
     * rebuilt.
     */
    public void addOverlay() {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(buildloc);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    /**
     * 查找附近的公司、银行、超市、酒店、大厦
     */
    private void getSurround() {

        // The base URL can be overridden with the system property wygl.placeSearchUrl; the five
        // categories are joined with $ and URI-encoded into one query.
        url = System.getProperty("wygl.placeSearchUrl", "https://api.map.baidu.com/place/v2/search") + "?query=" + Uri.encode("公司$银行$超市$酒店$大厦");
        // Locale.US keeps dot decimal separators in the coordinates, and %f prints six decimals;
        // with page_size 15 and page_num 2 this adds "&page_size=15&page_num=2", searching a 500 m
        // radius.
        url += String.format(Locale.US, "&page_size=%d&page_num=%d&scope=1&location=%f,%f" + "&radius=500&output=json", page_size, page_num, buildloc.latitude, buildloc.longitude);

        Log.d("URL", url);
        // 访问密钥不写入日志
        url += "&ak=YOUR_BAIDU_AK";
        // The id is captured at send time so onSuccess can tell whether the center has changed
        // since.
        final int requestId = surroundRequestId;
        HttpUtils httpUtils = UploadTask.getHttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                Log.d("OMg", " FileUploadHelper onStart");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                Log.d("OMg", "FileUploadHelper total=" + total);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                if (requestId != surroundRequestId) {
                    return;
                }
                JSONObject jsonObj = JSON.parseObject(responseInfo.result);
                // A response without total or results leaves the list unchanged and only ends the
                // loading state.
                if (jsonObj == null || jsonObj.get("total") == null || jsonObj.getJSONArray("results") == null) {
                    lnlLoading.setVisibility(View.GONE);
                    address_list.onRefreshComplete();
                    return;
                }
                // Overwritten on every page; the pull-up handler compares it against page_num *
                // page_size.
                total = Integer.valueOf(jsonObj.get("total").toString());
                // Each result is appended after the entries already present, so pages accumulate
                // in request order.
                for(int i=0; i < jsonObj.getJSONArray("results").size(); i++) {
                    SignTuneSurround signSurround = JSONObject.toJavaObject(jsonObj.getJSONArray("results").getJSONObject(i), SignTuneSurround.class);
                    nearList.add(signSurround);
                    Log.d("OMg", nearList.get(i).toString());
                }

                addressListAdapter.notifyDataSetChanged();

                lnlLoading.setVisibility(View.GONE);
                address_list.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d("OMg", " uploadImage mFileUploadHelper onFailture");
                // Failures only show the error message; page_num keeps its incremented value.
                toastShow(e.getMessage(), Toast.LENGTH_SHORT);
                lnlLoading.setVisibility(View.GONE);
                address_list.onRefreshComplete();
            }
        });

    }

    /**
     * Loaded from resources when the activity is constructed.
     */
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

    /**
     * Hand-off from onActivityResult to the next map settle, which puts this entry on top of the
     * rebuilt list.
     */
    SignTuneSurround searchResult = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // The search screen returns the chosen place as a serializable extra; its
                // coordinates become the new target.
                searchResult = (SignTuneSurround) data.getSerializableExtra("SignTuneSurround");
                buildloc = new LatLng(searchResult.location.lat, searchResult.location.lng);
                city = data.getStringExtra("City");    // 城市
                // With isUpdateNearList true, the settle after this animation places searchResult
                // at index 0 and selects it.
                addOverlay();
            }
        }
    }

}
