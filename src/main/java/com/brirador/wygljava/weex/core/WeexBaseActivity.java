/*
 * Base activity that hosts a Weex page under a title bar, with a WebView and an error label in the
 * same layout. Subclasses implement render() and call weexReset() before it; weexReset destroys
 * any old WXSDKInstance and registers this activity as the render listener of a new one.
 * weexRender loads a bundle from assets or files, and weexRenderByUrl loads one from the network.
 * When Weex delivers the root view, it is put in the container and shown after a delay, and every
 * render outcome closes the loading window. Lifecycle events go to the instance, and on destroy
 * the JS callback taken at creation is run with callbackData.
 */
package com.brirador.wygljava.weex.core;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.util.MediaTaker;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.weex.Weex;
import com.brirador.wygljava.weex.module.WXLoadExtendModule;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex基础类
 */
public abstract class WeexBaseActivity extends AppCompatActivity implements IWXRenderListener {
    /**
     * Sent as the bundleUrl option of every local render.
     */
    public final String BUNDLE_URL = "file://assets/";
    /**
     * Query parameter that weexRenderByUrl appends to the bundleUrl option of remote renders.
     */
    public final String BUNDLE_URL_DEBUG = "weexdebug=android";
    /**
     * Holds the most recently created or resumed activity; it is set in onCreate and onResume,
     * and cleared when that activity is destroyed.
     */
    public static WeexBaseActivity mActivityInstance;
    /**
     * Null unless assigned; onActivityResult forwards results to it only when it is set.
     */
    public MediaTaker mediaTaker;
    public JSCallback callback;
    /**
     * Arguments passed with callback to Weex.doCallback in onDestroy; null unless assigned.
     */
    public Object[] callbackData;
    public HomeTitleBar mTitleBar;
    public FrameLayout mContainer;
    public WXLoadExtendModule mLoad;
    public WXSDKInstance mWXSDKInstance;
    public TextView txvException;
    public WeexWebView weexWebView;
    /**
     * Created with the activity, so it posts to the main thread; it delays showing the rendered
     * view.
     */
    public final Handler mHandler = new Handler();

    public abstract void render();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_weex_base);
        mTitleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        mTitleBar.setWebViewCloseVisible(View.VISIBLE);
        mContainer = (FrameLayout) findViewById(R.id.container);
        txvException = (TextView) findViewById(R.id.txvException);
        txvException.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideException();
            }
        });
        mLoad = new WXLoadExtendModule();
        weexWebView = (WeexWebView) findViewById(R.id.weexWebView);
        weexWebView.init(this);
        weexWebView.setOnActionListener(new WeexWebView.OnActionListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                //标题
                mTitleBar.setCenterTitle(title);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showException(errorCode + "：" + description);
            }
        });

        mActivityInstance = this;
        // Creates the first instance here, so a subclass can render right after super.onCreate.
        weexReset();
        setColor(getResources().getDrawable(R.color.white), false);

        // Taken once at creation and handed to Weex.doCallback in onDestroy.
        callback = Weex.getCallback();

        // The close button finishes directly and bypasses any back handling a subclass adds.
        mTitleBar.setCommonTopbarLeftWebViewClose(new HomeTitleBar.CommonTopbarLeftWebViewClose() {
            @Override
            public void onAction() {
                finish();
            }
        });
    }

    /**
     * Does nothing without a title bar. Both colors go through Color.parseColor, so a malformed
     * one throws after the title text is set but before the colors change.
     */
    public void setTitle(CharSequence title, String BGColor1, String BGColor2, boolean isTextTouchBg) {
        if (mTitleBar != null) {
            mTitleBar.setCenterTitle(title.toString());
            setColor(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(BGColor1), Color.parseColor(BGColor2)}), isTextTouchBg);
        }
    }

    /**
     * weex本地渲染
     *
     * @param pageName
     * @param assetsFile
     * @param jsonInitData
     */
    public void weexRender(String pageName, final String assetsFile, String jsonInitData) {
        Map<String, Object> option = new HashMap<>();
        option.put("bundleUrl", BUNDLE_URL);
        weexRender(pageName, assetsFile, option, jsonInitData, -1, -1, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * weex远程渲染
     *
     * @param pageName
     * @param url
     * @param jsonInitData
     */
    public void weexRenderByUrl(String pageName, final String url, String jsonInitData) {
        Map<String, Object> option = new HashMap<>();
        String BUNDLE_URL = url + (url.contains("?") ? "&" : "?") + BUNDLE_URL_DEBUG;
        option.put("bundleUrl", BUNDLE_URL);
        weexRenderByUrl(pageName, url, option, jsonInitData, -1, -1, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * 重置，需要在render(或render类方法)前调用
     */
    public void weexReset() {
        // The old instance is destroyed, unless it already is, before a new one takes its place.
        if (mWXSDKInstance != null) {
            if (!mWXSDKInstance.isDestroy()) {
                mWXSDKInstance.destroy();
            }
            mWXSDKInstance = null;
        }
        mWXSDKInstance = new WXSDKInstance(this);
        mWXSDKInstance.registerRenderListener(this);
        // A reset also clears any error label left from an earlier page.
        hideException();
    }

    /**
     * 显示异常消息
     */
    public void showException(String error) {
        txvException.setText("页面异常" + error);
        txvException.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏异常消息
     */
    public void hideException() {
        txvException.setText("");
        txvException.setVisibility(View.GONE);
    }

    /**
     * render方法
     *
     * @param pageName
     * @param assetsFile
     * @param option
     * @param jsonInitData
     * @param width
     * @param height
     * @param flag
     */
    public void weexRender(String pageName, final String assetsFile, Map<String, Object> option, String jsonInitData, int width, int height, WXRenderStrategy flag) {
        // WXFileUtils.loadFileOrAsset reads the bundle text from assets or files right away and
        // passes it to the instance.
        mWXSDKInstance.render(pageName, WXFileUtils.loadFileOrAsset(assetsFile, this), option, jsonInitData, width, height, flag);
    }

    /**
     * render方法
     *
     * @param pageName
     * @param url
     * @param option
     * @param jsonInitData
     * @param width
     * @param height
     * @param flag
     */
    public void weexRenderByUrl(String pageName, final String url, Map<String, Object> option, String jsonInitData, int width, int height, WXRenderStrategy flag) {
        mWXSDKInstance.renderByUrl(pageName, url, option, jsonInitData, width, height, flag);
        Log.d("weex", url);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, final View view) {
        Log.d("weex", "onViewCreated");
        // Hidden and cleared first, so the old page's view is gone and the new one is not seen
        // before the container is resized.
        mContainer.setVisibility(View.INVISIBLE);
        mContainer.removeAllViews();
        // A view that already has a parent is not added, because addView throws for such a child.
        if (view.getParent() == null) {
            mContainer.addView(view);
        }
        setWindow();
        mContainer.requestLayout();
        // Made visible 500 ms later, after the resize and layout request above.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mContainer.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        Log.d("weex", "onRenderSuccess");
        //渲染结束关闭Weex的加载动画
        mLoad.hideloadWindow();
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        Log.d("weex", "onRefreshSuccess");
        //刷新结束关闭Weex的加载动画
        mLoad.hideloadWindow();
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Here it only logs and closes the loading window; WeexRenderActivity adds the visible
        // error.
        Log.d("weex", "onException: " + errCode + " --- " + msg);
        //渲染失败，关闭Weex的加载动画
        mLoad.hideloadWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming makes this the static current activity again when several are stacked.
        mActivityInstance = this;
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
        // Cleared only if it still points here, so destroying a background activity keeps the
        // resumed one's reference.
        if (mActivityInstance == this) {
            mActivityInstance = null;
        }
        // Runs after Weex teardown; callbackData is passed as is and may be null.
        Weex.doCallback(callback, callbackData);
    }

    @Override
    public void finish() {
        // Closes mLoad's dialogs and the keyboard on every finish path, including the title bar
        // close button.
        mLoad.dismissAllDialog(this, true);
        PublicFunction.closeKeyBoard(this);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mediaTaker != null) {
            mediaTaker.getMediaTakeResult(this, requestCode, resultCode, data);
        }
    }

    public void setColor(Drawable color, boolean isWhiteTitle) {
        // isWhiteTitle picks the dark refresh icon; otherwise the normal one is used.
        mTitleBar.setRighBackgroundSM(isWhiteTitle ? R.drawable.basic_refresh_dark : R.drawable.basic_refresh);
        mTitleBar.setColor(color, isWhiteTitle);
    }

    private void setWindow() {
        int[] screenSize = Utils.getDisplayWidthAndHeight(this);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
        // Container height is the display size's second entry minus 45 dp, which Utils.dp2px
        // converts to pixels.
        layoutParams.height = screenSize[1] - Utils.dp2px(this, 45);
        mContainer.setLayoutParams(layoutParams);
    }
}
