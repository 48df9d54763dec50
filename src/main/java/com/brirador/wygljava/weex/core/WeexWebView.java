package com.brirador.wygljava.weex.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Weex 页面里打开的 http(s) 网页:标题和出错交给 OnActionListener,返回键先在网页内后退
 */
public class WeexWebView extends WebView {
    private Activity activity;
    private OnActionListener onActionListener;

    public interface OnActionListener {
        void onReceivedTitle(WebView view, String title);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    public WeexWebView(Context context) {
        super(context);
    }

    public WeexWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Activity activity) {
        this.activity = activity;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (onActionListener != null) {
                    onActionListener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (onActionListener != null) {
                    onActionListener.onReceivedTitle(view, title);
                }
            }
        });
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void doBack() {
        if (canGoBack()) {
            goBack();
        } else if (activity != null) {
            activity.finish();
        }
    }
}
