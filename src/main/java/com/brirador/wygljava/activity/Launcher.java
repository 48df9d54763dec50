/*
 * Shows a splash screen, restyles it for the current package variant, decides how long to keep it
 * up, then opens either the guide screen or the login screen. onCreate runs every set…View method,
 * each of which changes views only when its own package check passes, and then calls showImage.
 * showImage checks whether a stored promotional image is inside its date window, shows it from the
 * network or from the cached PNG, and sets AUTO_HIDE_DELAY_MILLIS to 1000, 2000 or 3000 ms. Each
 * outcome it handles ends in requestBatteryPermission, which reaches delayedHide; once
 * PermissionHelper reports a grant, delayedHide posts mHideRunnable on mHandler after that delay.
 * showImage also sends a request whose success handler stores the image URL and date range in
 * LocalStoreSingleton, which is where showImage reads them.
 */
package com.brirador.wygljava.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirador.core.permission.PermissionHelper;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.data.bean.system.B_StartHomePageInfo;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class Launcher extends BaseAppCompatActivity {

    private final String TAG = Launcher.class.getSimpleName();

    private RelativeLayout rllBackground;
    private LinearLayout bottom_RL;
    /**
     * The two text views hold the bottom info lines, and imvInfo holds the optional bottom logo;
     * the package-specific setters hide, fill or reveal them.
     */
    private TextView txvInfo1;
    private TextView txvInfo2;
    private ImageView imvInfo;
    /**
     * guideBase holds the static launcher art, and guideDynamic holds the promotional bitmap drawn
     * over it.
     */
    private ImageView guideBase;
    private ImageView guideDynamic;

    // 保存引导页面图片，动态图
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * This is built inside showImage before the image loader uses it.
     */
    private DisplayImageOptions options;

    /**
     * This is the delay before mHideRunnable runs. showImage and the image-load callbacks
     * overwrite it before requestBatteryPermission reads it, so 2500 is only the starting value.
     */
    private int AUTO_HIDE_DELAY_MILLIS = 2500;

    // 保存引导页面图片
    private String path = Constants.CACHE_PIC + "/startMain.png";

    //屏幕宽度
    private int screenWidth = Constants.WINDOWS_WIDTH_PX;

    /**
     * This holds the stored "ServerUrl" setting. An empty value means the home-image request is
     * not sent.
     */
    private String tempServerUrl = "";

    /**
     * The request code passed with the battery-optimization settings intent and matched in
     * onActivityResult.
     */
    private static final int REQUEST_BATTERY_PERMISSION = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this instance was started on top of an existing task, it closes at once, so the
        // splash flow and the screen after it start only from a fresh task root.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }

        setContentView(R.layout.basic_activity_launcher);

        // The display width is measured only after setContentView has run.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        rllBackground = findViewById(R.id.rllBackground);
        bottom_RL = findViewById(R.id.bottom_RL);
        txvInfo1 = findViewById(R.id.txvInfo1);
        txvInfo2 = findViewById(R.id.txvInfo2);
        imvInfo = findViewById(R.id.imvInfo);
        guideBase = findViewById(R.id.guide_base);
        guideDynamic = findViewById(R.id.guide_dynamic);

        // Each setter acts only when its own package check passes. If more than one matched, the
        // later setters would overwrite the views set by the earlier ones.
        setXiangShengView();
        setYaZhuShouView();
        setLvChengView();
        setChargeEasyView();
        setHengDaView();
        setHengDaLvYouView();
        setPHView();
        setMingDeView();

        // This must come after the findViewById calls, because showImage and its callbacks write
        // to guideBase and guideDynamic.
        showImage();

        //保证个推服务被启动
        GetuiCheckAliveReceiver.getInstance().onReceive(this, new Intent(Intent.ACTION_TIME_TICK));
    }


    //获取APP首页图
    private void runRunnableGetPicInfo() {

        // The response comes back through onHttpSuccess or onHttpFailure together with its request
        // code.
        BaseRequestBean baseRequestBean = new BaseRequestBean<>();
        B_StartHomePageInfo requestBean = new B_StartHomePageInfo();
        baseRequestBean.t = requestBean;
        baseRequestBean.Data = requestBean.getPageInfo(1);

        mHttpTask.doRequest(baseRequestBean, false);
    }

    /**
     * This reads the stored guide version, using 0 when it is missing. The guide opens only when
     * the install version is lower and the package is not PH. For example, a stored "3" with
     * install version 2 opens GuideActivity, while install version 3 opens LoginActivity.
     */
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {

            Intent intent = new Intent();
            LocalStoreSingleton.LoadProperties(Launcher.this);
            String SYSTEM_SHOW_GUIDE_VERSION = LocalStoreSingleton.getProperties("SYSTEM_SHOW_GUIDE_VERSION");
            int version = SYSTEM_SHOW_GUIDE_VERSION != null ? Integer.valueOf(SYSTEM_SHOW_GUIDE_VERSION) : 0;
            int installVersion = LocalStoreSingleton.getInstance().getInstallInfo();

            if (installVersion < version && !GlobalApplication.getInstance().isPackagePH(Launcher.this)) {
                intent.setClass(Launcher.this, GuideActivity.class);
                startActivity(intent);
            } else { // 直接进入登录界面
                intent.setClass(Launcher.this, LoginActivity.class);
                startActivity(intent);
            }

            // The transition is set right after startActivity. finish then removes the splash from
            // the back stack, so pressing back does not return to it.
            overridePendingTransition(R.anim.basic_none, R.anim.basic_guide_in);
            finish();
        }
    };

    /**
     * Asks for an empty permission list and then schedules mHideRunnable. removeCallbacks runs
     * first, so if several paths reach this method the next screen still opens only once.
     */
    private void delayedHide(final int delayMillis) {

        String[] needPermissions = new String[]{};
        PermissionHelper.requestPermission(this, needPermissions, new PermissionHelper.OnRequestPermissionListener() {
            @Override
            public void onPermissionGranted() {
                mHandler.removeCallbacks(mHideRunnable);
                mHandler.postDelayed(mHideRunnable, delayMillis);
            }

            @Override
            public void onPermissionDenied() {
                // Denial shows a tips dialog, and its button closes the whole application.
                PermissionHelper.showTipsDialog(Launcher.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GlobalApplication.getInstance().finish();
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so PermissionHelper can call the listener that delayedHide
        // registered.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    // <editor-fold defaultstate="collapsed" desc="检查是否设置电池白名单">
    private void requestBatteryPermission() {

        delayedHide(AUTO_HIDE_DELAY_MILLIS);
    }

    /**
     * HengDaLvYou and PH packages skip the dialog. For the other packages, cancelling, pressing
     * back, or failing to open settings all continue through delayedHide, and returning from
     * settings continues through onActivityResult.
     */
    private void showRequestDialog() {
        if (GlobalApplication.getInstance().isPackageHengDaLvYou(this)
                || GlobalApplication.getInstance().isPackagePH(this)) {
            delayedHide(AUTO_HIDE_DELAY_MILLIS);
            return;
        }
        // 不在电池优化忽略列表
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提醒");
        builder.setMessage("为了能提高消息推送的到达率以及获得更好的体验，我们希望您能注意以下两点:\n\n1. " +
                "允许接下来请求的电池权限，使应用能在后台继续保持网络连接\n" +
                "2. 修改手机的相关设置，如内存优化，防止应用在后台被清除");
        builder.setCancelable(true);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
            }
        });
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If no activity handles the settings intent, startActivityForResult throws. The
                // catch still calls delayedHide, so the splash does not stall.
                try {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + Launcher.this.getPackageName()));
                    startActivityForResult(intent, REQUEST_BATTERY_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                    delayedHide(AUTO_HIDE_DELAY_MILLIS);
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
            }
        });
        builder.show();
    }
    // </editor-fold>

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, so any return from the settings screen continues the launch.
        if (requestCode == REQUEST_BATTERY_PERMISSION) {
            delayedHide(AUTO_HIDE_DELAY_MILLIS);
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String requestCode) {
        super.onHttpSuccess(response, requestCode);

        // The comment ties this request code to the home-image info request.
        if (requestCode.equals("2544")) {//获取APP首页图信息

            B_StartHomePageInfo record = (B_StartHomePageInfo) response.record;
            if (record != null) {
                // FileID -1 stores the dates with an empty URL. A null record stores three empty
                // strings. showImage treats any empty value as meaning there is no promotional
                // image.
                if (record.FileID != -1) {
                    LocalStoreSingleton.getInstance().storeGuidePicInfo(record.StartDate, record.EndDate, MenuUtils.GetImageUrlByID(record.PID));
                } else {
                    LocalStoreSingleton.getInstance().storeGuidePicInfo(record.StartDate, record.EndDate, "");
                }
            } else {
                LocalStoreSingleton.getInstance().storeGuidePicInfo("", "", "");
            }

        }
    }

    //只有首页图片不需要弹出失败信息
    @Override
    public void onHttpFailure(BaseResponseData response, String requestCode) {
        // Failures of the home-image request are silent. All other failures go to the base
        // handler.
        if (!requestCode.equals("2544")) {
            super.onHttpFailure(response, requestCode);
        }
    }

    /**
     * Scales the bitmap to the given size with independent factors and filtering. For example,
     * 100×50 scaled to 200×200 uses factors 2 and 4.
     */
    public Bitmap big(Bitmap b, float newWidth, float newHeight) {
        int w = b.getWidth();
        int h = b.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(newWidth / w, newHeight / h);
        return Bitmap.createBitmap(b, 0, 0, w, h, matrix, true);
    }

    private void setXiangShengView() {
        if (GlobalApplication.getInstance().isPackageXS(this)) {
            guideBase.setImageResource(R.drawable.launcher_xiangsheng);
            bottom_RL.setVisibility(View.GONE);
        }
    }

    private void setYaZhuShouView() {
        if (GlobalApplication.getInstance().isPackageYaZhuShou(this)) {
            rllBackground.setBackgroundColor(Color.WHITE);
            txvInfo1.setVisibility(View.GONE);
            txvInfo2.setText("Copyright©示例公司 版权所有");
            imvInfo.setVisibility(View.VISIBLE);
            guideBase.setImageResource(R.drawable.yazhushou_launcher);
        }
    }

    private void setLvChengView() {
        if (GlobalApplication.getInstance().isPackageLvCheng(this)) {
            txvInfo1.setText("示例公司");
            guideBase.setImageResource(R.drawable.launcher_2018);
            rllBackground.setBackgroundResource(R.color.white);
        }
    }

    private void setChargeEasyView() {
        if (GlobalApplication.getInstance().isPackageChargeEasy(this)) {
            rllBackground.setBackgroundColor(Color.WHITE);
            txvInfo1.setVisibility(View.GONE);
            txvInfo2.setVisibility(View.GONE);
            imvInfo.setVisibility(View.VISIBLE);
            imvInfo.setImageResource(R.drawable.charge_launcher_info);

            guideBase.setImageResource(R.drawable.charge_launcher);
        }
    }

    private void setHengDaView() {
        if (GlobalApplication.getInstance().isPackageHengDa(this)) {
            rllBackground.setBackgroundColor(Color.WHITE);
            txvInfo1.setVisibility(View.GONE);
            txvInfo2.setVisibility(View.GONE);
            imvInfo.setVisibility(View.VISIBLE);
            imvInfo.setPadding(0, Utils.dp2px(this, 10), 0, 0);

            imvInfo.setImageResource(R.drawable.hengda_logo);
        }
    }

    private void setHengDaLvYouView() {
        if (GlobalApplication.getInstance().isPackageHengDaLvYou(this)) {
            rllBackground.setBackgroundColor(Color.WHITE);
            txvInfo1.setVisibility(View.GONE);
            txvInfo2.setVisibility(View.GONE);
            imvInfo.setVisibility(View.VISIBLE);
            imvInfo.setPadding(0, Utils.dp2px(this, 10), 0, 0);

            imvInfo.setImageResource(R.drawable.hengdalvyou_logo);
        }
    }

    private void setPHView() {
        if (GlobalApplication.getInstance().isPackagePH(this)) {
            rllBackground.setBackgroundColor(Color.WHITE);
            txvInfo1.setVisibility(View.GONE);
            txvInfo2.setVisibility(View.GONE);
            imvInfo.setVisibility(View.GONE);

            // Loads the artwork through the delegate image loader with disk caching, instead of
            // calling setImageResource.
            com.brirador.delegate.image.ImageLoader.with(this).load(R.drawable.ph_launcher).diskCache().into(guideBase).request();
        }
    }

    private void setMingDeView() {
        if (GlobalApplication.getInstance().isPackageMD(this)) {
            rllBackground.setBackgroundColor(Color.WHITE);
            bottom_RL.setVisibility(View.GONE);
            guideBase.setImageResource(R.drawable.mingde_launcher);
            // FIT_XY stretches the art to fill the view without keeping its aspect ratio.
            guideBase.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * 判断当前时间是否在开始时间和结束时间内
     * 如果在 显示图片路径的图片
     * 如果不在 显示默认图片
     */
    private void showImage() {
        tempServerUrl = Utils.getData(this, "ServerUrl");

        // The request is sent only when a server URL is stored. Its response updates
        // LocalStoreSingleton through onHttpSuccess.
        if (!tempServerUrl.equals("")) {
            runRunnableGetPicInfo();
        }
        options = new DisplayImageOptions.Builder()
                // 是否在内存中缓存
                .cacheInMemory(true)
                // 是否在磁盘上缓存部分图片
                .cacheOnDisk(true)
                // 定义在解码期间是否需要考虑exif参数
                .considerExifParams(true).build();
        boolean isNowDate = false;
        Calendar calendar = Calendar.getInstance();
        Date nowDate = calendar.getTime(); // 获取当前日期

        // The date window is checked only when the start date, end date and URL are all non-empty.
        // Otherwise the last else sets the delay to 2000.
        if (!LocalStoreSingleton.getInstance().getStart_HomePage_StartDate().equals("") && !LocalStoreSingleton.getInstance().getStart_HomePage_EndDate().equals("") && !LocalStoreSingleton.getInstance().getStart_HomePage_PicURL().equals("")) {

            calendar.setTime(DataUtils.getDate(LocalStoreSingleton.getInstance().getStart_HomePage_StartDate()));
            // The start is clamped to midnight at the beginning of the start date.
            calendar.set(Calendar.HOUR_OF_DAY, 0);// 开始时间：当天的0点
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date beginTime = calendar.getTime();

            calendar.setTime(DataUtils.getDate(LocalStoreSingleton.getInstance().getStart_HomePage_EndDate()));
            // With a lenient Calendar, hour 24 rolls over to 00:00 of the next day, so the end
            // date counts in full. A start and end on the same day D give the window D 00:00 to
            // D+1 00:00.
            calendar.set(Calendar.HOUR_OF_DAY, 24);// 结束时间：次日的0点
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date endTime = calendar.getTime();

            //判断时间是否在规定时间内
            if (beginTime.before(nowDate) && nowDate.before(endTime)) {
                isNowDate = true;
            } else {
                isNowDate = false;
            }

            if (isNowDate) {

                //判断网络是否可用
                if (PublicFunction.IsNetworkEnabled(Launcher.this)) {

                    imageLoader.loadImage(LocalStoreSingleton.getInstance().getStart_HomePage_PicURL(), options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            // 先删除本地图片
                            File file = new File(path);
                            // The stale cache is deleted, so later offline launches fall back to
                            // the default art instead of showing an old image.
                            if (file.isFile() && file.exists()) {
                                file.delete();
                            }

                            AUTO_HIDE_DELAY_MILLIS = 1000;
                            requestBatteryPermission();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

                            // The bitmap is shown right away, and the PNG is written on a separate
                            // thread so that file I/O does not block this callback. The quality
                            // value is ignored for lossless PNG.
                            guideDynamic.setImageBitmap(loadedImage);

                            new Thread(new Runnable() {
                                public void run() {

                                    if (loadedImage != null) {
                                        File file = new File(path);
                                        try {
                                            FileOutputStream out = new FileOutputStream(file);
                                            loadedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                                            out.close();
                                            System.gc();
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();

                            // 动态图显示3秒
                            AUTO_HIDE_DELAY_MILLIS = 3000;
                            requestBatteryPermission();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                            // A cancelled load is handled like a failure, with a 1000 ms delay,
                            // but the cache file is kept.
                            AUTO_HIDE_DELAY_MILLIS = 1000;
                            requestBatteryPermission();
                        }
                    });

                } else {

                    File file;
                    FileInputStream fis;
                    file = new File(path);
                    // guideBase is cleared so that only the cached image shows. If decoding or
                    // reading throws, the exception is only printed and the 3000 ms delay still
                    // applies.
                    if (file.exists()) {
                        try {
                            fis = new FileInputStream(file);

                            Bitmap bitmap = BitmapFactory.decodeStream(fis);

                            guideBase.setImageDrawable(null);

                            guideDynamic.setImageBitmap(bitmap);

                            fis.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 动态图显示3秒
                        AUTO_HIDE_DELAY_MILLIS = 3000;
                    } else {
                        // There is no cached file, so the default art stays up for 2000 ms.
                        AUTO_HIDE_DELAY_MILLIS = 2000;
                    }
                    requestBatteryPermission();
                }
            } else {
                // The stored image is outside its date window, so the default art shows for 2000
                // ms.
                AUTO_HIDE_DELAY_MILLIS = 2000;
                requestBatteryPermission();
            }
        } else {
            AUTO_HIDE_DELAY_MILLIS = 2000;
            requestBatteryPermission();
        }
    }
}
