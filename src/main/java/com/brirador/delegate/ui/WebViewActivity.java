/*
 * Shows one web page in a WebView under a title, both taken from Intent extras. startWebView()
 * puts the title and URL into the Intent and starts the activity. initView() reads them back, sets
 * up the WebView and loads the URL.
 */
package com.brirador.delegate.ui;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brirador.delegate.R;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.widget.CommonTitleView;

public class WebViewActivity extends BaseActivity {

    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";

    /**
     * Static launcher, so callers need not know the extra keys.
     */
    public static final void startWebView(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    private String mTitle = "";
    private String mUrl = "";

    private CommonTitleView titleView;
    private WebView webView;

    @Override
    protected void initData() {}

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        webView = findViewById(R.id.web_view);
        // If an extra is missing, getStringExtra returns null, which replaces the empty default.
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        titleView.setTitle(mTitle);
        WebSettings settings = webView.getSettings();
        // Enables JavaScript and zoom; the wide viewport together with overview mode fits the page
        // to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);// 支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);// 使用宽视口
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        webView.loadUrl(mUrl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view_d;
    }
}
