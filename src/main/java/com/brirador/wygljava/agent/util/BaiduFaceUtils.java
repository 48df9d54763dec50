package com.brirador.wygljava.agent.util;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stand-in for the cloud face service (token, face search, face registration): that service
 * can't be had here, so every call answers, on the main thread, with a failure saying so.
 */
public class BaiduFaceUtils {
    private static final String UNAVAILABLE = "人脸识别服务不可用";
    private static final int CODE_AUTH = 1;
    private static final int CODE_VERIFY = 2;
    private static final int CODE_REGISTER = 3;

    /**
     * The service's access token; stays null with this stand-in.
     */
    public static String token;

    private static BaiduFaceUtils instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface HttpCallBacklistener {
        void onFaceHttpSuccess(Integer appCode, ResponseInfo<String> responseInfo);

        void onFaceHttpFailure(Integer appCode, HttpException error, String msg);
    }

    public static synchronized BaiduFaceUtils getInstance() {
        if (instance == null) {
            instance = new BaiduFaceUtils();
        }
        return instance;
    }

    /**
     * Chooses the capture settings for registration (true) or verification (false); the
     * stand-in has none to set.
     */
    public void setFaceConfig(boolean isRegister) {
    }

    public void getAuth(HttpCallBacklistener listener) {
        fail(CODE_AUTH, listener);
    }

    public void verifyFace(HttpCallBacklistener listener, String base64Image) {
        fail(CODE_VERIFY, listener);
    }

    public void registerFace(HttpCallBacklistener listener, String base64Image) {
        fail(CODE_REGISTER, listener);
    }

    private void fail(final int code, final HttpCallBacklistener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFaceHttpFailure(code, new HttpException(UNAVAILABLE), UNAVAILABLE);
            }
        });
    }
}
