// Stand-in for the Weex engine (com.taobao.weex). The engine is not here and the pages (JS bundles)
// are not in the project, so it renders nothing: every render or renderByUrl call ends in
// onException ("-1", the page cannot be shown), on the main thread.
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

public class WXSDKInstance {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IWXRenderListener renderListener;
    private boolean destroyed;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       int width, int height, WXRenderStrategy flag) {
        fail(pageName);
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            int width, int height, WXRenderStrategy flag) {
        fail(url);
    }

    private void fail(final String page) {
        handler.post(new Runnable() {
            public void run() {
                if (!destroyed && renderListener != null) {
                    renderListener.onException(WXSDKInstance.this, "-1", "Weex引擎不可用，无法显示页面 " + page);
                }
            }
        });
    }

    public void runOnUiThread(Runnable r) {
        handler.post(r);
    }

    public boolean isDestroy() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        renderListener = null;
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }
}
