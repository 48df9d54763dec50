/*
 * Hosts an H5 page in a BridgeWebView and exposes native features to it through named JavaScript
 * bridge handlers. initData configures the WebView, loads the fixed page and shows page alerts as
 * native dialogs; initListener registers qrcodeScan, getProConfig and debug. qrcodeScan stores its
 * callback in mFunction and starts the scanner screen, and onActivityResult later passes the
 * scanned text back through that stored callback, so each scan answer goes to the most recent
 * request. getProConfig answers at once with server and user settings read from
 * LocalStoreSingleton.
 */
package com.brirador.wygljava.activity.charge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.xkw.saoma.MipcaActivityCapture;

public class ChargeWebActivity extends ChargeBaseActivity {

  private final String TAG = "ChargeWebActivity";
  private LocalStoreSingleton local;

  @Override
  protected int getContentView() {
    return R.layout.a_charge_web;
  }


  private BridgeWebView webView;

  @Override
  protected void initView() {
    webView = (BridgeWebView) findViewById(R.id.webView);
  }

  @Override
  protected void initData() {
    local = LocalStoreSingleton.getInstance();

    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setBuiltInZoomControls(true); // 显示放大缩小 controler
    settings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
    settings.setPluginState(WebSettings.PluginState.ON);
    settings.setAppCacheEnabled(true); //设置H5的缓存打开，默认关闭, 或者h5自己使用loacalstorage/sessionstorage
    // Page loads bypass cached content and use the network, while app cache, DOM storage and
    // database stay on for the page's own storage.
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    settings.setDomStorageEnabled(true);
    settings.setAllowFileAccess(true);
    settings.setAppCacheMaxSize(8 * 1024 * 1024);
    settings.setDatabaseEnabled(true);

    settings.setNeedInitialFocus(false); //防止webView自动获取焦点,直接关闭input输入法


    settings.setUseWideViewPort(true); //将图片调整到适合webView的大小

    settings.setLoadsImagesAutomatically(true); // 加载网络图片

    settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); //滚动条覆盖在内容区域内

    // 允许通过浏览器调试WebView内容
    if (Build.VERSION.SDK_INT >= 19) {
      BridgeWebView.setWebContentsDebuggingEnabled(true);
    }
    webView.loadUrl("http://203.0.113.110:1061/H5/dist/index.html");

    /**
     * 用原生对话框显示网页中的alert
     */
    webView.setWebChromeClient(new WebChromeClient() {
      // Returning true tells the WebView the alert is handled here; the page's script waits until
      // result.confirm() runs, and setCancelable(false) leaves the OK button as the only way to
      // close the dialog, so confirm is reached.
      @Override
      public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        //构建一个Builder来显示网页中的对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(ChargeWebActivity.this);
        builder.setMessage(message);
        builder.setPositiveButton("ok",
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                  }
                });
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
      }
    });
  }


  private CallBackFunction mFunction;
  private final int WEB_QRCODE_SCAN = 10;

  @Override
  protected void initListener() {
    /**
     * 1. 扫码插件
     */
    webView.registerHandler("qrcodeScan", new BridgeHandler() {
      @Override
      public void handler(String data, CallBackFunction function) {
        // Only one callback is kept; a second scan request before the first returns replaces it.
        mFunction = function;
        Intent intent = new Intent(ChargeWebActivity.this, MipcaActivityCapture.class);
        startActivityForResult(intent, WEB_QRCODE_SCAN);
      }
    });

    /**
     * 2. 获取Native底层的配置信息给 WEB端
     *
     * 配置信息包括：
     *      a. 服务器地址 (serverUrl, serverROOT, javaApiURL)
     *      b. 用户信息
     */
    webView.registerHandler("getProConfig", new BridgeHandler() {
      @Override
      public void handler(String data, CallBackFunction function) {
        // The reply is a JSON object string of LocalStoreSingleton values: server URLs, extension
        // ID, user token, user and precinct IDs and names, Java API URL and sub-database config
        // ID.
        JSONObject mRtnJob = new JSONObject();
        // 基本数据
        mRtnJob.put("serverUrl", local.getServerUrl());
        mRtnJob.put("serverROOT", local.getServer_ROOT());
        mRtnJob.put("exID", local.getExtID());
        mRtnJob.put("userToken", local.getUserToken());
        // 用户信息
        mRtnJob.put("userID", local.getUserId());
        mRtnJob.put("userName", local.getUserName());
        mRtnJob.put("precinctID", local.getPrecinctID());
        mRtnJob.put("precinctName", local.getPrecinctName());
        mRtnJob.put("javaApiURL", local.getJavaApiURL());
        mRtnJob.put("subDBConfigID", local.getSubDBConfigID());

        function.onCallBack(mRtnJob.toString());
      }
    });

    /**
     * WEB端调试代码
     */
    webView.registerHandler("debug", new BridgeHandler() {
      @Override
      public void handler(String data, CallBackFunction function) {
        // Only logs the data; no callback is invoked, so the page gets no reply.
        Log.i(TAG, "handler = debug, data from web = " + data);
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Cancelled scans and other request codes send nothing back; on success the scanned text is
    // read from the "result" extra and handed to the stored callback.
    if (resultCode == RESULT_OK && requestCode == WEB_QRCODE_SCAN) {
      String result = data.getStringExtra("result");
      mFunction.onCallBack(result);
    }
  }
}
