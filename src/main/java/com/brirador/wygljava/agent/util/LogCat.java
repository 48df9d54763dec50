/*
 * Sends a log entry to the server. It builds an insertion-ordered fastjson object holding TAG and
 * MSG, wraps it in a request whose BBase carries API code "61", and sends it through HttpTask.
 * Every result callback is empty, so the outcome is ignored.
 */
package com.brirador.wygljava.agent.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;

public class LogCat {
    public static void logOnServer(Context context, String tag, Object msg) {
        JSONObject jo = new JSONObject(true);
        jo.put("TAG", tag);
        // An org.json object is re-parsed from its string form so that MSG is stored as a fastjson
        // object.
        if (msg instanceof org.json.JSONObject) {
            jo.put("MSG", JSON.parseObject(msg.toString()));
        } else {
            jo.put("MSG", msg);
        }

        BaseRequestBean br = new BaseRequestBean();
        BBase bb = new BBase();
        bb.APICode = "61";
        br.t = bb;

        br.Data = jo;
        new HttpTask(context, new HttpImplements()).doRequest(br, false);
    }

    /**
     * All three callbacks are empty, so success and failure look the same to the caller.
     */
    private static class HttpImplements implements HttpTask.HttpTaskImplements {

        @Override
        public void onHttpFinish() {

        }

        @Override
        public void onHttpSuccess(BaseResponseData baseResponseData, String APICode) {

        }

        @Override
        public void onHttpFailure(BaseResponseData baseResponseData, String APICode) {

        }
    }
}
