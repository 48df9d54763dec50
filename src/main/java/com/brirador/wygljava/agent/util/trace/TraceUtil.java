package com.brirador.wygljava.agent.util.trace;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.BaseRequest;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 轨迹基础类(提供轨迹基础参数:服务,终端,客户端,状态)
 */
public class TraceUtil {
    /** 轨迹服务ID */
    public static final long serviceId = 0;
    /** 采集周期(秒) */
    public static final int gatherInterval = 5;
    /** 打包回传周期(秒) */
    public static final int packInterval = 30;

    private static TraceUtil instance;
    private Context context;
    private AtomicInteger mSequenceGenerator = new AtomicInteger();

    public LBSTraceClient mClient = null;
    public Trace mTrace = null;
    public SharedPreferences trackConf = null;
    /** 终端名称(当前用户) */
    public String entityName = "";
    public boolean isTraceStarted = false;
    public boolean isGatherStarted = false;
    public boolean isRegisterReceiver = false;

    private TraceUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 取实例并把终端名称更新为当前用户
     */
    public static TraceUtil getInstance(Context context) {
        TraceUtil util = getInstanceNotUpdateEntity(context);
        util.entityName = getEntityName();
        if (util.mTrace != null) {
            util.mTrace.setEntityName(util.entityName);
        }
        return util;
    }

    public static TraceUtil getInstanceNotUpdateEntity(Context context) {
        if (instance == null) {
            instance = new TraceUtil(context);
        }
        return instance;
    }

    private static String getEntityName() {
        String account = LocalStoreSingleton.getInstance().getUserAccount();
        return account == null ? "" : account;
    }

    /**
     * 初始化轨迹客户端和状态(读取上次保存的启动/采集状态)
     */
    public void init() {
        if (entityName == null || entityName.length() == 0) {
            entityName = getEntityName();
        }
        trackConf = context.getSharedPreferences("track_conf", Context.MODE_PRIVATE);
        mClient = new LBSTraceClient(context);
        mClient.setInterval(gatherInterval, packInterval);
        mTrace = new Trace(serviceId, entityName, false);
        isTraceStarted = trackConf.getBoolean("is_trace_started", false);
        isGatherStarted = trackConf.getBoolean("is_gather_started", false);
    }

    /**
     * 当前位置:服务运行中查最新轨迹点,否则实时定位
     */
    public void getCurrentLocation(OnEntityListener entityListener, OnTrackListener trackListener) {
        if (mClient == null) {
            return;
        }
        if (isTraceStarted && isGatherStarted) {
            LatestPointRequest request = new LatestPointRequest(getTag(), serviceId, entityName);
            mClient.queryLatestPoint(request, trackListener);
        } else {
            mClient.queryRealTimeLoc(new LocRequest(serviceId), entityListener);
        }
    }

    /**
     * 初始化请求公共参数
     */
    public void setRequest(BaseRequest request) {
        if (request != null) {
            request.setTag(getTag());
            request.setServiceId(serviceId);
        }
    }

    public int getTag() {
        return mSequenceGenerator.incrementAndGet();
    }
}
