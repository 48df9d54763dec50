/*
 * Drives the Baidu trace SDK client held by TraceUtil as one process-wide object: it starts and
 * stops tracing, keeps a repeating location poll on a Handler, and relays SDK callbacks to the map
 * and to one optional listener. Starting runs start(), then startTrace, then onStartTraceCallback,
 * which sets the flags, registers the receiver and calls startGather. Stopping runs the other way:
 * stopGather, then onStopGatherCallback, which calls stopTrace, then onStopTraceCallback. Started
 * and gathering state lives in TraceUtil flags and its trackConf preferences. Both location
 * listeners write the static TraceCurrentLocation fields, and the last callback to arrive sets
 * them.
 */
package com.brirador.wygljava.agent.util.trace;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.fence.FenceAlarmPushInfo;
import com.baidu.trace.api.fence.MonitoredAction;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.baidu.trace.model.TraceLocation;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.trace.TraceMonitorService;

/**
 * 轨迹操作 各种回调 订阅,启动,停止,退出等
 */
public class TraceOperateUtil {
    /**
     * Created on the first getInstance call and kept afterwards, so a context passed to later
     * calls is ignored.
     */
    private static TraceOperateUtil instance;
    private Context context;
    private TraceUtil traceUtil;//基础类(提供轨迹基础参数)
    private MapView mapView;
    private TraceMapUtil traceMapUtil;
    private OnTraceOperateListener listener;
    private NotificationManager notificationManager = null;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    private TraceReceiver traceReceiver = null;
    private OnTraceListener traceListener = null;
    private OnTrackListener trackListener = null;
    private OnEntityListener entityListener = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so that
     * thread must have one, and every poll runs there.
     */
    private RealTimeHandler realTimeHandler = new RealTimeHandler();
    private RealTimeLocRunnable realTimeLocRunnable = null;
    private Toast toast;
    /**
     * Goes up by one for each fence alarm, so each alarm notification gets its own id and does not
     * replace an earlier one.
     */
    private int notifyId = 0;
    /**
     * Seconds between location polls while the trace is started.
     */
    private int packInterval = 30;

    private TraceOperateUtil(Context context) {
        // Keeps the application context so the singleton holds no Activity.
        this.context = context.getApplicationContext();
        traceUtil = TraceUtil.getInstance(this.context);
        initListener();
        if (powerManager == null) { // 电源管理
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        }
        if (notificationManager == null) { // 通知
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    public static void initSDK(Context context) {
        // Initialises the SDK through TraceUtil without building this singleton.
        TraceUtil.getInstanceNotUpdateEntity(context).init();
    }

    public static TraceOperateUtil getInstance(Context context) {
        if (instance == null) {
            instance = new TraceOperateUtil(context);
        }
        return instance;
    }

    /**
     * Polls every 10 seconds when the trace is not started and every packInterval seconds when it
     * is. Any poll already running is replaced, because startRealTimeLoc stops it first.
     */
    public void setMapView(MapView mapView) {
        this.mapView = mapView;
        traceMapUtil = TraceMapUtil.getInstance();
        traceMapUtil.init(this.mapView);
        traceMapUtil.setCenter(traceUtil);

        if (!isStarted()) {
            startRealTimeLoc(10); //否则单个定位10秒轮训请求
        } else {
            startRealTimeLoc(packInterval);
        }
    }

    public void setOnTraceOperateListener(OnTraceOperateListener listener) {
        this.listener = listener;
    }

    /**
     * 启动轨迹服务
     */
    public void start() {
        if (!isStarted()) {
            showToast("服务正在开启");
            // startTrace returns before the trace has started. isStarted() changes only in
            // onStartTraceCallback, which also starts gathering.
            traceUtil.mClient.startTrace(traceUtil.mTrace, traceListener);
            startRealTimeLoc(packInterval);
        }
    }

    /**
     * 停止轨迹服务
     */
    public void stop() {
        if (isStarted()) {
            showToast("服务正在停止");
            // Only gathering is stopped here. stopTrace is called from onStopGatherCallback, so
            // the trace always stops after gathering.
            stopRealTimeLoc();
            traceUtil.mClient.stopGather(traceListener);
        }
    }

    public void exit() {
        // The listener is cleared first, so the stop callbacks that follow do not reach the
        // departing caller.
        listener = null;
        stop();
    }

    /**
     * 是否启动
     *
     * @return
     */
    public boolean isStarted() {
        return traceUtil.isTraceStarted;
    }

    /**
     * 获取启动时间
     *
     * @return
     */
    public long getStartTime() {
        // onStartTraceCallback writes the start time into the notification's when field. The
        // result is 0 while the trace is stopped.
        return isStarted() ? traceUtil.mTrace.getNotification().when : 0;
    }

    public void onPause() {
        if (traceMapUtil != null) {
            traceMapUtil.onPause();
        }
    }

    public void onResume() {
        if (traceMapUtil != null) {
            traceMapUtil.onResume();
        }
    }

    public void clear() {
        if (traceMapUtil != null) {
            traceMapUtil.clear();
        }
        // While a trace runs, the poll keeps going after the map is cleared.
        if (!isStarted()) {
            stopRealTimeLoc();
        }
        TraceCommonUtil.saveCurrentLocation(traceUtil);
    }

    public void moveToMyLocation() {
        if (traceMapUtil != null) {
            // A latitude or longitude of 0 means no fix has arrived yet, so the map does not move.
            // Otherwise it animates to the point at zoom level 15.
            if (TraceCurrentLocation.latitude != 0 && TraceCurrentLocation.longitude != 0)
                traceMapUtil.animateMapStatus(new LatLng(TraceCurrentLocation.latitude, TraceCurrentLocation.longitude), 15);
        }
    }

    private void startRealTimeLoc(int interval) {
        // Removing the old runnable before posting a new one keeps only one poll loop alive.
        stopRealTimeLoc();
        realTimeLocRunnable = new RealTimeLocRunnable(interval);
        // post runs the first request at once. Later ones come from the runnable rescheduling
        // itself.
        realTimeHandler.post(realTimeLocRunnable);
    }

    private void stopRealTimeLoc() {
        // Only the current runnable is removed. The reference stays, and the next start replaces
        // it.
        if (realTimeHandler != null && realTimeLocRunnable != null) {
            realTimeHandler.removeCallbacks(realTimeLocRunnable);
        }
    }

    private void initListener() {
        trackListener = new OnTrackListener() {
            @Override
            public void onLatestPointCallback(LatestPointResponse response) {
                // A non-zero status is an error response and leaves the stored location unchanged.
                if(response.getStatus() != 0){
                    return ;
                }
                LatestPoint point = response.getLatestPoint();
                // No point, or one at zero coordinates, is ignored, so a fix with no data does not
                // overwrite a real one.
                if (point == null || TraceCommonUtil.isZeroPoint(point.getLocation().getLatitude(), point.getLocation().getLongitude())) {
                    return;
                }

                //返回轨迹坐标系下的经纬度,需要转为地图坐标系
                LatLng currentLatLng = TraceMapUtil.convertTrace2Map(point.getLocation());
                // If the conversion to map coordinates fails, the stored location stays as it was.
                if (currentLatLng == null) {
                    return;
                }
                TraceCurrentLocation.locTime = point.getLocTime();
                TraceCurrentLocation.latitude = currentLatLng.latitude;
                TraceCurrentLocation.longitude = currentLatLng.longitude;

                if (traceMapUtil != null) {
                    traceMapUtil.updateStatus(currentLatLng, true);
                }
            }
        };

        entityListener = new OnEntityListener() {
            @Override
            public void onReceiveLocation(TraceLocation location) {
                if (location.getStatus() != 0 || TraceCommonUtil.isZeroPoint(location.getLatitude(), location.getLongitude())) {
                    return;
                }

                LatLng currentLatLng = TraceMapUtil.convertTraceLocation2Map(location); //返回轨迹坐标系下的经纬度,需要转为地图坐标系
                if (currentLatLng == null) {
                    return;
                }
                // This listener gets the time as a value passed through
                // TraceCommonUtil.toTimeStamp, while the latest-point listener gets a numeric loc
                // time directly.
                TraceCurrentLocation.locTime = TraceCommonUtil.toTimeStamp(location.getTime());
                TraceCurrentLocation.latitude = currentLatLng.latitude;
                TraceCurrentLocation.longitude = currentLatLng.longitude;

                if (traceMapUtil != null) {
                    traceMapUtil.updateStatus(currentLatLng, true);
                }
            }
        };

        traceListener = new OnTraceListener() {
            @Override
            public void onBindServiceCallback(int i, String s) {
                // Only a failed bind is shown to the user.
                if (i != 0) {
                    showToast(String.format("onBindServiceCallback, errorNo:%d, message:%s ", i, s));
                }
            }

            @Override
            public void onStartTraceCallback(int i, String s) {
                // A repeated start callback after a successful one is ignored, so the receiver,
                // gather and monitor service start only once.
                if (traceUtil.isTraceStarted) { //已启动
                    return;
                }
                // Code 0 and every code of 10003 or more count as started. For example, 10003
                // starts the trace and also shows its message in a toast, while 10002 only shows
                // the toast.
                if (i == 0 || 10003 <= i) {
                    traceUtil.isTraceStarted = true; //标记启动状态
                    //已运行时间标记计时
                    traceUtil.mTrace.getNotification().when = System.currentTimeMillis();
                    //保存轨迹状态标记
                    SharedPreferences.Editor editor = traceUtil.trackConf.edit();
                    editor.putBoolean("is_trace_started", true);
                    editor.apply();
                    registerReceiver(); //注册广播监听
                    if(listener != null){
                        listener.onStartTraceCallback();
                    }
                    // Gathering starts only once the trace is marked started. Its result arrives
                    // in onStartGatherCallback.
                    traceUtil.mClient.startGather(traceListener);//启动采集监听
                    TraceMonitorService.startService(); //启动轨迹监听
                }

                if (i != 0) {
                    showToast(s);
                }
            }

            @Override
            public void onStopTraceCallback(int i, String s) {
                // Codes 0 and 11004 count as stopped. Both flags and both preference keys are
                // cleared, because a stopped trace cannot still be gathering.
                if (i == 0 || 11004 == i) {
                    traceUtil.isTraceStarted = false; //标记停止状态
                    traceUtil.isGatherStarted = false; //标记采集停止状态
                    //保存轨迹状态标记
                    SharedPreferences.Editor editor = traceUtil.trackConf.edit();
                    editor.remove("is_trace_started");
                    editor.remove("is_gather_started");
                    editor.apply();
                    // Uses the isRegisterReceiver flag, so an unregistered receiver is not
                    // unregistered again.
                    unregisterPowerReceiver(); //注销广播监听
                    if(listener != null){
                        listener.onStopTraceCallback();
                    }
                    TraceMonitorService.stopService(); //停止轨迹监听
                }
                if (i != 0) {
                    showToast(s);
                }
            }

            @Override
            public void onStartGatherCallback(int i, String s) {
                // A repeated gather callback after a successful one is ignored.
                if (traceUtil.isGatherStarted) {
                    return;
                }
                // Codes 0 and 12003 count as gathering. Any non-zero code, including 12003, is
                // still shown in a toast.
                if (i == 0 || 12003 == i) {
                    traceUtil.isGatherStarted = true; //标记开始状态
                    //保存轨迹状态标记
                    SharedPreferences.Editor editor = traceUtil.trackConf.edit();
                    editor.putBoolean("is_gather_started", true);
                    editor.apply();
                    if(listener != null){
                        listener.onStartGatherCallback();
                    }
                }

                if (i != 0) {
                    showToast(s);
                }
            }

            @Override
            public void onStopGatherCallback(int i, String s) {
                // Codes 0 and 13003 count as stopped, and only then is stopTrace sent. Any other
                // code leaves the trace running.
                if (i == 0 || 13003 == i) {
                    traceUtil.isGatherStarted = false; //标记停止状态
                    //保存轨迹状态标记
                    SharedPreferences.Editor editor = traceUtil.trackConf.edit();
                    editor.remove("is_gather_started");
                    editor.apply();
                    if(listener != null){
                        listener.onStopGatherCallback();
                    }
                    traceUtil.mClient.stopTrace(traceUtil.mTrace, traceListener);//停止
                }
                if (i != 0) {
                    showToast(s);
                }
            }

            @Override
            public void onPushCallback(byte messageNo, PushMessage message) {
                // Only message numbers 3 and 4 are treated as fence alarms. Any other number shows
                // its text in a toast. Number 3 is labelled cloud (云端) and number 4 local (本地).
                if (messageNo < 0x03 || messageNo > 0x04) {
                    showToast(message.getMessage());
                    return;
                }
                FenceAlarmPushInfo alarmPushInfo = message.getFenceAlarmPushInfo();
                if (alarmPushInfo == null) {
                    showToast(String.format("onPushCallback, messageType:%d, messageContent:%s ", messageNo, message));
                    return;
                }
                StringBuffer sb = new StringBuffer();
                sb.append("您于");
                // The loc time is treated as seconds and multiplied by 1000L into milliseconds.
                // The long literal keeps the product from overflowing an int.
                sb.append(TraceCommonUtil.getHMS(alarmPushInfo.getCurrentPoint().getLocTime() * 1000L));
                sb.append(alarmPushInfo.getMonitoredAction() == MonitoredAction.enter ? "进入" : "离开");
                sb.append(messageNo == 0x03 ? "云端" : "本地");
                sb.append("围栏：");
                sb.append(alarmPushInfo.getFenceName());
                // Uses the builder's getNotification call, with the app icon and the current time.
                Notification notification = new Notification.Builder(context).setContentTitle("百度鹰眼报警推送").setContentText(sb.toString()).setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis()).getNotification();

                // The post-increment gives each alarm a fresh id, starting at 0.
                notificationManager.notify(notifyId++, notification);
            }

            @Override
            public void onInitBOSCallback(int i, String s) {

            }
        };
    }

    /**
     * 服务运行回调接口
     */
    public interface OnTraceOperateListener{
        /**
         * Each method runs inside the SDK callback, after the state flags and preferences are
         * updated, and only on a success code.
         */
        void onStartTraceCallback();
        void onStopTraceCallback();
        void onStartGatherCallback();
        void onStopGatherCallback();
    }

    /**
     * Adds no message handling. It serves only as the queue that the poll runnable reposts itself
     * on.
     */
    private static class RealTimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * 实时定位(停止前循环重复执行)
     */
    private class RealTimeLocRunnable implements Runnable {
        /**
         * In seconds. It is turned into milliseconds when the runnable reschedules itself.
         */
        private int interval = 0; //间隔多长时间 采集

        public RealTimeLocRunnable(int interval) {
            this.interval = interval;
        }

        @Override
        public void run() {
            traceUtil.getCurrentLocation(entityListener, trackListener);
            // The runnable reposts itself after each request, so the loop runs until
            // stopRealTimeLoc removes it. An interval of 30 gives a delay of 30000 ms.
            realTimeHandler.postDelayed(this, interval * 1000);//间隔执行
        }
    }

    /**
     * 注：需要电源管理权限
     */
    private void registerReceiver() {
        // The flag lives on TraceUtil, so repeated start callbacks do not register the receiver
        // twice.
        if (traceUtil.isRegisterReceiver) {
            return;
        }
        if (wakeLock == null) { //唤醒锁
            // A PARTIAL_WAKE_LOCK can keep the CPU running with the screen off. It is built once
            // and handed to TraceReceiver.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
        }

        if (traceReceiver == null) { //监听屏幕及GPS状态的广播接收器
            traceReceiver = new TraceReceiver(wakeLock);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF); //关屏广播
        filter.addAction(Intent.ACTION_SCREEN_ON); //　开屏广播
        filter.addAction(Intent.ACTION_USER_PRESENT); // 用户可进入屏幕状态
        filter.addAction("com.baidu.trace.action.GPS_STATUS"); //轨迹GPS状态广播
        // From Android 13 a receiver of a non-system broadcast must say whether other apps may
        // reach it; the GPS status comes from the trace SDK inside this app.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(traceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(traceReceiver, filter);
        }
        // Set only after registering, so unregisterPowerReceiver knows there is a registration to
        // undo.
        traceUtil.isRegisterReceiver = true;
    }

    private void unregisterPowerReceiver() {
        if (!traceUtil.isRegisterReceiver) {
            return;
        }
        if (traceReceiver != null) {
            // The flag is cleared even if no receiver object exists, so the next start registers
            // again.
            context.unregisterReceiver(traceReceiver);
        }
        traceUtil.isRegisterReceiver = false;
    }

    private void showToast(final String text) {
        // One Toast is reused, so quick messages replace its text instead of queueing behind each
        // other.
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
