/*
 * Concrete Weex screen that chooses a renderer from the intent's "url" extra. Local asset bundles
 * and remote Weex bundles are rendered by Weex, and other http(s) pages go to the embedded
 * WebView. render runs from onCreate and again for each new intent after weexReset, and the title
 * bar's refresh button repeats the reset and render. isWebViewMode sends back presses either to
 * WebView history or to finishing. IsExitConfirm adds a confirm dialog before finishing and makes
 * Weex errors visible.
 */
package com.brirador.wygljava.weex.core;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirador.core.permission.PermissionHelper;
import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.taobao.weex.WXSDKInstance;

public class WeexRenderActivity extends WeexBaseActivity {
    private String title = "";
    private String url = "";
    private boolean isExitConfirm = false;
    private boolean isWebViewMode = false;
    private AlertDialog exitDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Read before getExtras starts rendering, so onException already sees it.
        isExitConfirm = intent.getBooleanExtra("IsExitConfirm", false);
        getExtras(intent);
        mTitleBar.setCenterTitle(title);
        mTitleBar.setCommonTopbarLeftBtnListenerFH(new HomeTitleBar.CommonTopbarLeftBtnListenerFH() {
            @Override
            public void onAction() {
                onBackPressed();
            }
        });
        // Refresh button: a fresh instance, then the same url rendered again.
        mTitleBar.setmCommonTopbarLeftBtnListenerSM(new HomeTitleBar.CommonTopbarRightBtnListenerSM() {
            @Override
            public void onAction() {
                weexReset();
                render();
            }
        });

        // Asks for location and storage access; a grant needs no action, and a denial only shows a
        // tips dialog.
        PermissionHelper.requestPermission(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHelper.OnRequestPermissionListener() {
            @Override
            public void onPermissionGranted() {

            }

            @Override
            public void onPermissionDenied() {
                PermissionHelper.showTipsDialog(WeexRenderActivity.this);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current. weexReset must run before getExtras, because
        // getExtras renders at once.
        setIntent(intent);
        weexReset();
        getExtras(intent);
    }

    /**
     * 读取intent参数并渲染
     */
    private void getExtras(Intent intent) {
        // Without a url extra the previous url stays, so the same page renders again; the initial
        // "" falls to the local branch.
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
        }
        render();
    }

    @Override
    public void render() {
        isWebViewMode = false;
        weexWebView.setVisibility(View.GONE);
        mLoad.showloadWindow();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            mTitleBar.setRighVisibleSM(View.VISIBLE);
            if (url.contains("web/index.html?page=../")) {
                //远程页面
                String remoteUrl = url.replace("web/index.html?page=../", "");
                if (remoteUrl.contains("&")) {
                    remoteUrl = remoteUrl.replaceFirst("&", "?");
                }
                if (remoteUrl.contains("?")) {
                    remoteUrl = remoteUrl.substring(0, remoteUrl.indexOf("?"));
                }
                weexRenderByUrl("WeexRenderByUrl", remoteUrl, null);
            } else {
                renderByWebView(url);
            }
        } else {
            mTitleBar.setRighVisibleSM(View.GONE);
            //本地页面
            String localUrl = url;
            if (localUrl.contains("?")) {
                localUrl = localUrl.substring(0, localUrl.indexOf("?"));
            }
            localUrl = localUrl.replace("file://assets/", "");
            weexRender("WeexRenderActivity", localUrl, null);
        }
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        super.onException(instance, errCode, msg);
        // Errors are shown only for exit-confirm pages, which also get the main title color; other
        // pages only close the loading window in super.
        if (isExitConfirm) {
            setColor(getResources().getDrawable(R.color.MainColor), false);
            showException(errCode + "：" + msg);
        }
    }

    private void renderByWebView(String url) {
        isWebViewMode = true;
        weexWebView.setVisibility(View.VISIBLE);
        // This path never uses the Weex instance, so no render callback would close the loading
        // window that render opened.
        mLoad.hideloadWindow();
        setColor(getResources().getDrawable(R.color.MainColor), false);
        weexWebView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after super has given the result to mediaTaker, so both receive each result.
        if (weexWebView != null) {
            weexWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // In WebView mode, back calls weexWebView.doBack instead of finishing.
        if (isWebViewMode && weexWebView != null) {
            weexWebView.doBack();
        } else {
            doFinish();
        }
    }

    /**
     * 关闭
     */
    private void doFinish() {
        if (isExitConfirm) {
            //增加关闭确认提示
            if (exitDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setMessage("确定要退出吗？")
                        .setCancelable(true)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                exitDialog = builder.create();
            }
            exitDialog.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, which tears down Weex and runs the JS callback.
        if (weexWebView != null) {
            weexWebView.destroy();
        }
        super.onDestroy();
    }
}
