/*
 * Sets up app-wide services once from the Application: activity lifecycle tracking, the shared
 * Retrofit client with request logging, preference, toast and upload helpers, and, when a map key
 * is configured, a Baidu location client. Lifecycle callbacks keep the activity registry, dialog
 * cleanup and the SubDbManager stack in step with activity creation and destruction. The location
 * client is built lazily from the Application stored by init and configured only once. Its
 * listener turns each fix into a debug log line and then calls whatever BDLocationCallback is
 * currently set. init must therefore run before getLocationClient.
 */
package com.brirador.delegate.globle;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.SDKInitializer;
import com.brirador.core.http.RetrofitHelper;
import com.brirador.core.utils.AppUtil;
import com.brirador.core.utils.SPUtil;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.http.upload.UploadManager;
import com.brirador.delegate.utils.ToastUtil;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

public class ApplicationHelper {
    private Application mApplication;

    /**
     * Intent extra key: an activity started with this int extra gets an entry pushed onto the
     * SubDbManager stack when it is created.
     */
    public static final String SUB_DB_ID = "sub_db_id";

    /**
     * Lazily creates the single instance; the second null check inside the class lock stops two
     * racing threads from each constructing one.
     */
    public static ApplicationHelper getInstance() {
        if (mInstance == null) {
            synchronized (ApplicationHelper.class) {
                if (mInstance == null) {
                    mInstance = new ApplicationHelper();
                }
            }
        }
        return mInstance;
    }

    private static ApplicationHelper mInstance;

    private ApplicationHelper() {

    }

    /**
     * Call once with the Application before using any other member. LocalManager is initialised
     * before SubDbManager.clearSubDb because that clear writes through LocalManager's stored
     * context, so the sub-db stack starts empty on every process start.
     */
    public void init(Application application) {
        this.mApplication = application;
        registerActivityLifecycleListener(application);
        initNetClient(application);
        UIUtil.init(application.getApplicationContext());
        SPUtil.init(AppUtil.getAppName(application));
        LocalManager.getInstance().init(application);
        ToastUtil.init(application);
        UploadManager.getInstance().init(application);
        SubDbManager.getInstance().clearSubDb();

        // The location client is created here only when the baiduMapKey value read by AppUtil is
        // non-empty; otherwise mLocationClient stays null until getLocationClient is called
        // directly.
        String baiduKey = AppUtil.getManifestApplicationValue(application, "baiduMapKey");
        if (!TextUtils.isEmpty(baiduKey)) {
            SDKInitializer.initialize(application);
            mLocationClient = getLocationClient();
        }
    }

    /**
     * In debuggable builds, every request and response, bodies included, is written to logcat under
     * the tag OkHttpLog.
     */
    private void initNetClient(Application application) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.d("OkHttpLog", message);
            }
        });
        // The FLAG_DEBUGGABLE bit picks BODY or NONE, so non-debuggable builds still carry the
        // interceptor but it logs nothing.
        logging.setLevel((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        RetrofitHelper.getInstance().addInterceptor(logging, 2).build();
    }

    /**
     * Passes an extra interceptor to the shared RetrofitHelper and returns this so that calls can
     * be chained.
     */
    public ApplicationHelper addInterceptor(Interceptor interceptor) {
        RetrofitHelper.getInstance().addInterceptor(interceptor);
        return this;
    }

    private void registerActivityLifecycleListener(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The sub-db entry is removed first, and pull only removes it if this activity is
                // the top entry. Its dialogs are then released and it is dropped from AppManager.
                SubDbManager.getInstance().pull(activity);
                DialogManager.getInstance().releaseDialogWithContext(activity);
                AppManager.getInstance().detachActivity(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppManager.getInstance().attachActivity(activity);

                // Only activities started with the SUB_DB_ID extra push an entry. getIntExtra
                // falls back to 0 if the extra is present but is not an int.
                if (activity.getIntent().hasExtra(SUB_DB_ID)) {
                    int openActivityId = activity.getIntent().getIntExtra(SUB_DB_ID, 0);
                    SubDbManager.getInstance().pop(activity, openActivityId);
                }
            }
        });
    }

    private BDLocationCallback mLocationCallback;
    private LocationClient mLocationClient;

    /**
     * Synchronized so concurrent callers share one client. initLocation runs only when the client
     * is first created, so the listener is registered once. Needs mApplication, which init sets.
     */
    public synchronized LocationClient getLocationClient() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(mApplication);
            initLocation();
        }
        return mLocationClient;
    }

    /**
     * Read on every fix, so a callback set later takes effect from the next location; while it is
     * null, fixes are only logged.
     */
    public BDLocationCallback getLocationCallback() {
        return mLocationCallback;
    }

    public void setLocationCallback(BDLocationCallback callback) {
        this.mLocationCallback = callback;
    }

    /**
     * Requests periodic high-accuracy fixes every 2000 ms with GPS on, coordinates in bd09ll, and
     * address, location description, POI list and altitude in each result, with the cache
     * disabled. The listener is attached to the same client.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(2000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setIgnoreKillProcess(true);
        option.setEnableSimulateGps(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIsNeedAltitude(true);
        option.disableCache(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new MyLocationListener());
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // This summary only feeds the debug log below; the callback receives the BDLocation
            // and describe instead.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlongitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            sb.append("\ncity : ");
            sb.append(location.getCity());

            // describe is the text passed to the callback. It is cleared to empty for codes 61,
            // 161, 66 and any code not listed, replaced with its own text for 167, 63 and 62, and
            // keeps this starting value only for 67.
            String describe = "离线定位失败";
            // Code 61 adds speed, satellite count, height, direction and address. Code 161 adds
            // address and operators instead; the other codes only add a describe line.
            if (location.getLocType() == 61) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
                describe = "";
            } else if (location.getLocType() == 161) {
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
                describe = "";
            } else if (location.getLocType() == 66) {
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
                describe = "";
            } else if (location.getLocType() == 67) {
                sb.append("\ndescribe : ");
                sb.append("离线定位失败");
            } else if (location.getLocType() == 167) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                describe = "服务端网络定位失败";
            } else if (location.getLocType() == 63) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
                describe = "网络不同导致定位失败";
            } else if (location.getLocType() == 62) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                describe = "无法获取有效定位依据导致定位失败";
            } else {
                describe = "";
            }
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());
            List<Poi> list = location.getPoiList();
            // The null check skips the POI section when the SDK returns no list.
            if (list != null) {
                sb.append("\npoilist size = : ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi= : ");
                    sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }
            Log.d("OMG", "MyLocationListener sb.toString()" + sb.toString());

            // Latitude and longitude are turned into strings by concatenation, e.g. 39.915 becomes
            // "39.915". The full BDLocation is passed alongside them.
            if (getLocationCallback() != null) {
                getLocationCallback().onLocationCallback(location, location.getLatitude() + "", location.getLongitude() + "", describe);
            }
        }
    }
}
