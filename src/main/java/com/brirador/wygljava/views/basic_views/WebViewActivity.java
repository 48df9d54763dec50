package com.brirador.wygljava.views.basic_views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirador.delegate.R;
import com.brirador.delegate.widget.CommonTitleView;

/**
 * 网页 (OA、报表、菜单网页、扫码链接)
 * The app's callers start it with the extras matterUrl / matterTitle (+ isNeedShare, ShareURL,
 * ShareTitle, ShareSummary); it hands them on to the page of
 * com.brirador.delegate.ui.WebViewActivity (extras extra_url / extra_title), which shows them.
 */
public class WebViewActivity extends com.brirador.delegate.ui.WebViewActivity {

    // 最近打开的网页地址, 下载文件时带上它的cookie
    private static String pageUrl;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.hasExtra("matterUrl")) {
            intent.putExtra(EXTRA_URL, intent.getStringExtra("matterUrl"));
            intent.putExtra(EXTRA_TITLE, intent.getStringExtra("matterTitle"));
        }
        pageUrl = intent.getStringExtra(EXTRA_URL);
        // 返回时调用方刷新列表 (startActivityForResult)
        setResult(Activity.RESULT_OK);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // 页面里的链接、表单提交 (如流程审批) 在本页打开, 返回键先退回上一页
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        if (!getIntent().getBooleanExtra("isNeedShare", false))
            return;
        CommonTitleView titleView = (CommonTitleView) findViewById(R.id.title_view);
        titleView.setRightText("分享");
        titleView.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    /**
     * 分享: 交给系统的分享 (标题、摘要和链接)
     */
    private void share() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("ShareURL");
        if (url == null)
            url = pageUrl;
        String summary = intent.getStringExtra("ShareSummary");
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, intent.getStringExtra("ShareTitle"));
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(summary) ? url : summary + "\n" + url);
        startActivity(Intent.createChooser(send, "分享"));
    }

    /**
     * 网页的cookie (服务器在网页里登录后写的), 供下载附件时使用
     */
    public static String getPageCookie() {
        if (pageUrl == null)
            return "";
        String cookie = CookieManager.getInstance().getCookie(pageUrl);
        return cookie == null ? "" : cookie;
    }
}
