/*
 * Fetches the parameter dictionary entries of one parameter type with API code 9904. The blocking
 * request runs on a new thread through HttpTask.doSyncRequest, and the result is posted back
 * through a Handler to the thread that built this object. The raw Record entries are converted to
 * ParamDicE and handed to the listener, which always receives a list that may be empty. An
 * optional loading HUD is shown before the request and dismissed after the listener runs.
 */
package com.brirador.wygljava.agent.helper;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;

import info.qualetro.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * It extends BBase so an instance can serve as a request bean's t, which gives HttpTask the API
 * code and the record type.
 */
public class ParamDicTask extends BBase {
    private String TAG = ParamDicTask.class.getName();
    public int Code;
    public String Summary;
    private Context context;

    private HttpTask httpTask;
    /**
     * Created in the public constructor, so that constructor must run on a thread with a Looper,
     * normally the UI thread, which is where results are delivered.
     */
    private Handler handler;
    public interface OnReceiveDataListener {
        void onReceive(List<ParamDicE> listE);
    }
    BaseRequestBean requestBean;
    /**
     * Only used per request to get a fresh bean with no context or HttpTask; setting its APICode
     * leaves the public instance untouched.
     */
    private ParamDicTask(){
        requestBean = new BaseRequestBean();
        requestBean.t = this;
    }

    public ParamDicTask(Context context,HttpTask httpTask) {
        this.context = context;
        this.httpTask = httpTask;
        handler = new Handler();
    }

    public synchronized void getParamList(final String paramTypeID, final OnReceiveDataListener listener) {
        // Defaults to showing the loading HUD.
        getParamList(paramTypeID,listener,true);
    }

    public synchronized void getParamList(final String paramTypeID, final OnReceiveDataListener listener,final boolean isShowLoadingMessage) {
        // Defaults isApp to 0.
        getParamList(paramTypeID,0,listener,isShowLoadingMessage);
    }

    /**
     * synchronized covers only starting the worker thread, so several requests can still run at
     * once.
     */
    public synchronized void getParamList(final String paramTypeID, final int isApp, final OnReceiveDataListener listener,final boolean isShowLoadingMessage) {

        if (isShowLoadingMessage) {
            SimpleHUD.showLoadingMessage(context, "请求中,请稍候...", false,false);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BaseResponseData res = runRunnableGetParamDic(paramTypeID,isApp);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<ParamDicE> models = new ArrayList<>();
                        // On failure models stays empty, so the listener gets an empty list and
                        // the error message is only logged.
                        if (res.isSuccess()) {
                            List lR = res.Record;
                            if (lR != null && !lR.isEmpty()) {
                                // Record holds the raw reply items; they are written back to JSON
                                // and parsed as ParamDicE, so their field names must match
                                // ParamDicE.
                                String json = new JSONArray(lR).toJSONString();
                                List<ParamDicE> listE = JSON.parseArray(json, ParamDicE.class);
                                if (listE != null && !listE.isEmpty()) {
                                    models.clear();
                                    models.addAll(listE);
                                }
                            }

                        } else {
                            Log.d(TAG, res.NWErrMsg);
                        }
                        // The listener runs before the HUD is dismissed.
                        listener.onReceive(models);
                        if (isShowLoadingMessage) {
                            SimpleHUD.dismiss();
                        }
                    }
                });
            }
        }).start();

    }

    private BaseResponseData runRunnableGetParamDic(String paramTypeID,int isApp) {
        BaseRequestBean requestBean = new BaseRequestBean();
        ParamDicTask tempT = new ParamDicTask();
        requestBean.t = tempT;
        // getParamType sets APICode 9904 on the temporary bean, which is what HttpTask reads to
        // build the request head.
        requestBean.Data = tempT.getParamType(paramTypeID,isApp);
        return httpTask.doSyncRequest(requestBean);
    }

    private HashMap<String, String> getParamType(String paramTypeID,int isApp) {
        APICode = "9904";
        HashMap data = super.getReqData();
        data.put("ParamTypeID", paramTypeID);
        // isApp is sent as a decimal string, for example 0 becomes "0".
        data.put("IsApp", isApp + "");
        return data;
    }
}
