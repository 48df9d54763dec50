/*
 * Shows a web page in a WebView under a HomeTitleBar, taking the URL, title and mode from the
 * starting Intent. onCreate reads the extras and builds matterUrl. initView sets up the title bar
 * and the WebView settings, initData loads the page and attaches the clients, and onResume wires
 * the click listeners. matterUrl is the shared state: the refresh menu, the error layout and the
 * precinct picker result all reload it, and the request filter compares each resource URL against
 * it. Page links can dial a number or open a share sheet through their URL schemes.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.WebViewMenuPopWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;

public class ChargeWebViewActivity extends BaseActivity {

	private final String TAG = "ChargeWebViewActivity";
	/**
	 * Blank page loaded to clear the view after a network error and before loading a new precinct
	 * URL.
	 */
	private final String EMPTY_URL = "about:blank";

	public static final String ShowCenterArrowBtn = "ShowCenterArrowBtn";//中间是否显示下拉链接按钮
	public static final String MODETYPE = "MODETYPE";//网页模式
	/**
	 * Substring that isNeedFilter looks for in lowercased page and resource URLs; it is not
	 * lowercased itself, so any uppercase letters in it would never match.
	 */
	String serverUrl = "";


	private TextView backBtn;

	private WebView webView;
	private LinearLayout lnlErrorMsg;
	private ProgressBar webview_bar;

	/**
	 * URL the WebView shows: set in onCreate and rebuilt after a precinct change. The refresh menu
	 * item, the error-layout tap and the request filter all reuse it.
	 */
	String matterUrl = EMPTY_URL;


	//网页标识
	private boolean isShowUrlTitle = false;//是否将url网页的名称替换标题
	private boolean isShowCenterArrowBtn = false;//title是否显示箭头按钮

	/**
	 * 0 loads firstUrl as given; 1 appends the current precinct ID and lets the center title open
	 * the precinct picker.
	 */
	private int modeType = 0;
	/*
	 * 模式为1 表示使用小区Id拼接，firstUrl最后需带？或&
	 */
	private String firstUrl = EMPTY_URL;


	private String Title = "";

	//分享参数
	private long SharePicFileID = 0;
	private String ShareURL = null;
	private String ShareTitle = "";
	private String ShareSummary = "";

	//菜单是否显示分享
	private boolean isNeedShare = false;


	/**
	 * Created anew on every tap of the right title button, so each popup gets the current
	 * isNeedShare.
	 */
	private WebViewMenuPopWindow popWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_a_charge_webview);
		isShowCenterArrowBtn = getIntent().getBooleanExtra(ShowCenterArrowBtn, false);
		firstUrl = getIntent().getStringExtra("URL");
		Title = getIntent().getStringExtra("Title");
		modeType = getIntent().getIntExtra(MODETYPE, 0);
        // In mode 1 the ID is appended directly, so a firstUrl ending in "?" with precinct 12
        // gives "...?PrecinctID=12".
        if(modeType == 1){
            matterUrl = firstUrl + "PrecinctID=" + LocalStoreSingleton.getInstance().getPrecinctID();
        }else{
            matterUrl = firstUrl;
        }
		initView();
		initData();
	}

	//初始化布局
	private void initView() {
		mTitleBar = (HomeTitleBar) findViewById(R.id.webview_title_lay);
		mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
		mTitleBar.setRighBackgroundSM(R.drawable.webview_more);
		mTitleBar.setRighVisibleSM(View.VISIBLE);
		mTitleBar.setCenterTitle(Title);//设置标题
		if(isShowCenterArrowBtn){
			mTitleBar.setCenterArrowBtnVisible(View.VISIBLE);
		}

		// With no title from the Intent, page titles reported by onReceivedTitle replace the bar
		// title.
		if (mTitleBar.getCenterTitle().isEmpty())
			isShowUrlTitle = true;

		backBtn = (TextView) findViewById(R.id.backBtn);
		backBtn.setVisibility(View.GONE);

		//网络错误提示布局
		lnlErrorMsg = (LinearLayout) findViewById(R.id.lnlErrorMsg);
		lnlErrorMsg.setVisibility(View.GONE);

		webview_bar = (ProgressBar) findViewById(R.id.webview_bar);
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();

		//支持javascript
		webSettings.setJavaScriptEnabled(true);
		// 允许js自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(true);// 设置出现缩放工具
		// 隐藏缩放按钮
		webSettings.setDisplayZoomControls(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAppCacheEnabled(true);

		// 设置此属性，可任意比例缩放
		webSettings.setUseWideViewPort(true);
		// 自动加载图片
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);

		// 文件存取
		webSettings.setAllowFileAccess(true);
		// These two setters exist from Jelly Bean on, so older releases keep their defaults;
		// general file access stays enabled above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		// 缓存策略
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 不要获取焦点
		webSettings.setNeedInitialFocus(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// 开启网页调试
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			// Remote debugging of web content is turned on only for debuggable builds on KitKat or
			// later, where this static method exists.
			WebView.setWebContentsDebuggingEnabled(true);
		}

	}

	//事件监听
	@Override
	protected void onResume() {
		super.onResume();

		// Listeners are attached on every resume rather than once in onCreate.
		mTitleBar.setCommonTopbarCenterLayListener(new HomeTitleBar.CommonTopbarCenterLayListener() {
			@Override
			public void onAction() {
				// The picker opens only in precinct mode with the arrow shown; request code 999 is
				// matched in onActivityResult.
				if (isShowCenterArrowBtn && modeType == 1) {
					Intent intent = new Intent();
		            intent.setClass(ChargeWebViewActivity.this, SettingPrecinctActivity.class);
					startActivityForResult(intent, 999);
				}
			}
		});

		mTitleBar.setCommonTopbarLeftBtnListenerFH(new HomeTitleBar.CommonTopbarLeftBtnListenerFH() {
			@Override
			public void onAction() {
				doFinish();
			}
		});

		mTitleBar.setmCommonTopbarLeftBtnListenerSM(new HomeTitleBar.CommonTopbarRightBtnListenerSM() {
			@Override
			public void onAction() {
				popWindow = new WebViewMenuPopWindow(ChargeWebViewActivity.this, new WebViewMenuPopWindow.OnClickPos() {
					@Override
					public void onClickItem(int pos) {
						// Position 1 reloads matterUrl. Position 2 shares the stored share fields,
						// turning SharePicFileID into an image URL through MenuUtils; other
						// positions only close the popup.
						switch (pos) {
							case 1:
								//刷新
								webView.loadUrl(matterUrl);
								break;
							case 2:
								//分享
								String pic = MenuUtils.GetImageUrlByFileID(SharePicFileID);
								showShareFormTitle(ShareTitle, pic, ShareURL, ShareSummary);
								break;
							default:
								break;
						}
						// Dismissed after every position, including unhandled ones.
						popWindow.dismissPopupWindow();
					}
				}, isNeedShare, false);

				//显示更多
				popWindow.showPopupWindow(mTitleBar, 0, false);

			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doFinish();
			}
		});
		lnlErrorMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lnlErrorMsg.setVisibility(View.GONE);
				webView.loadUrl(matterUrl);
			}
		});

	}

	//初始化数据
	private void initData() {
		webView.loadUrl(matterUrl);
		webView.setWebViewClient(new WebViewClient() {


			@Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The error layout is shown only when the device has no network; other load errors
				// leave the page as the WebView rendered it. Loading the blank page hides the
				// failed content, and tapping the layout reloads matterUrl.
				if(!PublicFunction.IsNetworkEnabled(ChargeWebViewActivity.this)){
					lnlErrorMsg.setVisibility(View.VISIBLE);
					webView.loadUrl(EMPTY_URL);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links are handed to the system as ACTION_VIEW, so the dialer opens; the
				// WebView does not load them, because of the return below.
				if(url.startsWith("tel:")){
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}

                //分享
                if(url.startsWith("share://")){
                    String jsonString = url.replace("share://","");
                    showShare(jsonString);
                }

				// Links of the page itself (http and https) load in the WebView; every other scheme
				// is kept from loading.
				return !url.startsWith("http://") && !url.startsWith("https://");
			}


			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d(TAG, url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return super.shouldOverrideKeyEvent(view, event);
			}

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // An empty response with no MIME type, encoding or data is returned in place of
                // the resource, so the WebView does not fetch filtered URLs.
                if(isNeedFilter(url)){
                    return new WebResourceResponse(null,null,null);
                }
                return super.shouldInterceptRequest(view,url);
            }

            // Same filter for the request-object variant, applied to the URL taken from the
            // request.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if(isNeedFilter(request.getUrl().toString())){
                    return new WebResourceResponse(null,null,null);
                }
                return super.shouldInterceptRequest(view, request);
            }
        });
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Log.d("OMG", view.getUrl());

				// At 100 the bar becomes INVISIBLE, keeping its layout space. Any lower value
				// updates the bar and shows it again, so it reappears when a new page starts.
				if (newProgress == 100) {

					webview_bar.setVisibility(View.INVISIBLE);

				} else {
					webview_bar.setProgress(newProgress);
					if (webview_bar.getVisibility() != View.VISIBLE) {
						webview_bar.setVisibility(View.VISIBLE);
					}
				}

			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Only when the Intent supplied no title (see initView).
				if (isShowUrlTitle)
					mTitleBar.setCenterTitle(title);
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first and closes the activity only when there is nothing
		// left to go back to.
		if (webView.canGoBack()) {
			webView.goBack();
		}else{
			doFinish();
		}
	}


    @Override
    public void onDestroy() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        // The window's views, the WebView among them, were removed above. The WebView is then
        // blanked, stopped and stripped of both clients before destroy, so its callbacks no longer
        // reach this activity, and the field is cleared.
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }
	
	private void doFinish(){
		PublicFunction.closeKeyBoard(this);
        this.finish();
	}
	/**
	 * 页面回调重新加载
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 1 from the picker started with request 999 means a new precinct was chosen;
		// the title shows its name and the URL is rebuilt with its ID.
		if(resultCode == 1 && requestCode == 999){
            //选择小区
            mTitleBar.setCenterTitle(LocalStoreSingleton.getInstance().getPrecinctName());
            matterUrl = firstUrl + "PrecinctID=" + LocalStoreSingleton.getInstance().getPrecinctID();
            // History is cleared so Back does not lead to the previous precinct's pages; the blank
            // load drops the old page before the new URL starts.
            webView.clearHistory();
            webView.loadUrl(EMPTY_URL);
            webView.loadUrl(matterUrl);
        }
	}

    /**
     * 根据业务规则拦截无用连接
     * @param resourceUrl
     * @return true拦截,false不拦截
     */

    private boolean isNeedFilter(String resourceUrl) {
        // Filters only when matterUrl contains serverUrl and the resource URL does not; any other
        // pairing lets the request through.
        boolean isFilter = false;
        boolean isOutSide = false;
        // Trace: if the page URL matches but a resource does not, isOutSide becomes true and is
        // returned. If the page URL itself does not match, the next check fails and false is
        // returned whatever the resource.
        if(!matterUrl.toLowerCase().contains(serverUrl) || !resourceUrl.toLowerCase().contains(serverUrl)){
            isOutSide = true;
        }

        if(matterUrl.toLowerCase().contains(serverUrl)){
            isFilter = isOutSide;

        }

        return isFilter;
    }

    private void showShare(String jsonString) {

        // The JSON is decoded from URL encoding first. A null parse result ends the share
        // silently, and missing keys give null strings.
        JSONObject jsonObject = JSON.parseObject(URLDecoder.decode(jsonString));
        if(jsonObject == null){
            return;
        }
        String title = jsonObject.getString("title");
        String content = jsonObject.getString("content");
        String picurl = jsonObject.getString("picurl");
        String h5 = jsonObject.getString("h5");

        // The share text joins content and h5 with a line break only when both are non-empty.
        // Content "Hi" and h5 "X" give "Hi", a line break, then "X"; an empty content gives just
        // "X".
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(h5);
        // text是分享文本
        oks.setText(content + ((TextUtils.isEmpty(content) || TextUtils.isEmpty(h5)) ? "" : "\n") + h5);

        //分享网络图片
        oks.setImageUrl(picurl);

        //网站地址
        oks.setUrl(h5);

        // 启动分享GUI
        oks.show(this);
    }

        /**
         * 显示分享用户框
         * @param title
         * @param picurl
         * @param url
         * @param content
         */
        private void showShareFormTitle(String title,String picurl,String url,String content) {
            String shareUrl = url;
            // Detail-page links are rewritten to their view-page form before sharing.
            shareUrl = shareUrl.replace("NewsDetail","ViewNews");
            OnekeyShare oks = new OnekeyShare();
            //隐藏短信平台
            oks.addHiddenPlatform("ShortMessage");
            //关闭sso授权
            oks.disableSSOWhenAuthorize();

            // title标题
            oks.setTitle(title);
            // titleUrl是标题的网络链接
            oks.setTitleUrl(shareUrl);
            // text是分享文本
            oks.setText(content);

            //如果fileID不为零，则载入新闻图片
            if(SharePicFileID != 0){
                // A non-zero file ID uses the picture URL; otherwise the login logo is written as
                // a PNG into the picture cache folder and shared as a local file.
                oks.setImageUrl(picurl);
            }else{
                String imagePath = Constants.CACHE_PIC + "/image_share.png";
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.login_logo);
                try {
                    File f = new File(imagePath);
                    // The logo file is written only when it does not exist yet, so later shares
                    // reuse the same file.
                    if (!f.exists()) {
                        FileOutputStream fos = null;
                        fos = new FileOutputStream(f);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                    }
                } catch (Exception e) {

                }
                oks.setImagePath(imagePath);
            }

            //网站地址
            oks.setUrl(shareUrl);

            // 启动分享GUI
            oks.show(this);
        }
}
