// Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge): a WebView whose page calls the
// registered Java handlers by name. The page reaches them through the JavaScript object
// "WebViewJavascriptBridge": callHandler(name, data, callbackName) runs the handler on the main
// thread, and the handler's answer is passed to the page's function callbackName.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void callHandler(final String name, final String data, final String callbackName) {
                main.post(new Runnable() {
                    public void run() {
                        dispatch(name, data, new CallBackFunction() {
                            public void onCallBack(String answer) {
                                if (callbackName != null && callbackName.length() > 0) {
                                    evaluateJavascript(callbackName + "(" + JSONObject.quote(answer) + ")", null);
                                }
                            }
                        });
                    }
                });
            }
        }, "WebViewJavascriptBridge");
    }

    public void registerHandler(String name, BridgeHandler handler) {
        if (handler != null) handlers.put(name, handler);
    }

    /** Runs the handler registered under name, as a call from the page does. */
    public boolean dispatch(String name, String data, CallBackFunction function) {
        BridgeHandler handler = handlers.get(name);
        if (handler == null) return false;
        handler.handler(data, function);
        return true;
    }
}
