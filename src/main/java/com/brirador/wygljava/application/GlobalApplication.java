package com.brirador.wygljava.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.baidu.location.LocationClient;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.http.interceptor.ReqResWrapperInterceptor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets up the app-wide parts at start, keeps the open screens (every base
 * activity adds itself to mActivityList and removes itself when destroyed) and answers which
 * build (package) is running.
 */
public class GlobalApplication extends Application {
    private static GlobalApplication instance;

    public List<Activity> mActivityList = new ArrayList<>();

    public static GlobalApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Constants.init(this);
        LocalStoreSingleton.getInstance().perLoadInfo(this);
        ApplicationHelper.getInstance().init(this);
        // Wraps the plain-JSON "apiCode" requests in the Request/Response envelope.
        ApplicationHelper.getInstance().addInterceptor(new ReqResWrapperInterceptor());
        initImageLoader();
        initCrashReport();
    }

    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Crash reporting through com.brirador.crash.CrashHelper, reached by reflection as
     * MainActivity reaches it, so a build without that module still starts.
     */
    private void initCrashReport() {
        try {
            Class<?> clz = Class.forName("com.brirador.crash.CrashHelper");
            Object helper = clz.getDeclaredMethod("getInstance").invoke(null);
            clz.getDeclaredMethod("init", Context.class, String.class).invoke(helper, this, getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes every open screen (logout, session expiry, leaving the app).
     */
    public void finish() {
        List<Activity> activities = new ArrayList<>(mActivityList);
        mActivityList.clear();
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public LocationClient getLocationClient() {
        return ApplicationHelper.getInstance().getLocationClient();
    }

    /**
     * The receiver of the next location fixes; null stops delivering them.
     */
    public void setMyLocationListenerCallBack(BDLocationCallback callback) {
        ApplicationHelper.getInstance().setLocationCallback(callback);
    }

    /* The builds of this app differ only in their package name. */

    private static boolean isPackage(Context context, String... packageNames) {
        String packageName = context.getPackageName();
        for (String name : packageNames) {
            if (name.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The generic build.
     */
    public boolean isPackageTongYongBan(Context context) {
        return isPackage(context, "com.brirador.wygl", "com.brirador.wygljava", "com.brirador.wygltest");
    }

    public boolean isYangGuangCheng(Context context) {
        return isPackage(context, "com.brirador.wygl.yangguangcheng", "com.brirador.wygl.yangguangchengtest");
    }

    public boolean isPackageYaZhuShou(Context context) {
        return isPackage(context, "com.agile.yazhushou");
    }

    /**
     * MingDe.
     */
    public boolean isPackageMD(Context context) {
        return isPackage(context, "com.brirador.wygl.mingde");
    }

    public boolean isPackageHengDa(Context context) {
        return isPackage(context, "com.brirador.chargeeasy.hd");
    }

    public boolean isPackageHengDaLvYou(Context context) {
        return isPackage(context, "com.brirador.wygl.hdly", "com.brirador.wygl.hdlytest");
    }

    /**
     * Every ChargeEasy (charging terminal) build.
     */
    public boolean isPackageChargeEasy(Context context) {
        return context.getPackageName().toLowerCase().startsWith("com.brirador.chargeeasy");
    }

    /**
     * The ChargeEasy build for YiSheng terminals; the code names no package for it, so no
     * package matches.
     */
    public boolean isPackageChargeEasyYS(Context context) {
        return false;
    }

    public boolean isPackageZM(Context context) {
        return isPackage(context, "com.brirador.chargeeasy.zm");
    }

    /**
     * PeiHu (phpt).
     */
    public boolean isPackagePH(Context context) {
        return isPackage(context, "com.brirador.phpt");
    }

    /**
     * LvCheng (greentown).
     */
    public boolean isPackageLvCheng(Context context) {
        return isPackage(context, "com.brirador.wygl.greentown");
    }

    /**
     * LvSheng (greenservice).
     */
    public boolean isPackageLvSheng(Context context) {
        return isPackage(context, "com.brirador.wygl.greenservice");
    }

    /**
     * XiangSheng.
     */
    public boolean isPackageXS(Context context) {
        return isPackage(context, "com.brirador.wygl.xs");
    }

    public boolean isPackageZhongJieNeng(Context context) {
        return isPackage(context, "com.brirador.zjn");
    }

    /* Company checks: the code gives no company id for these companies, so none matches. */

    public boolean isCompanyShengGao() {
        return false;
    }

    public boolean isCompanyYangFan() {
        return false;
    }

    public boolean isCompanyHuaShang() {
        return false;
    }
}
