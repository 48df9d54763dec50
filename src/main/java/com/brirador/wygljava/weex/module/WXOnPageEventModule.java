/*
 * Offers JS pages navigation, result passing and title-bar control on the hosting
 * WeexBaseActivity. openURL keeps the caller's callback in a static field and then starts either a
 * native screen or a Weex page, depending on a URL prefix. setWeexPageOnBack and
 * setNativePageOnBack hand back data for the previous page: the first stores it on the activity,
 * the second puts it into the activity result. setTitle, setTitleAction and getParam run on the UI
 * thread, and getParam answers from the launching intent's string extras.
 */
package com.brirador.wygljava.weex.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.weex.Weex;
import com.brirador.wygljava.weex.core.WeexBaseActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

public class WXOnPageEventModule extends WXBaseModule {

    /**
     * Static and overwritten by every openURL call; it is stored before the null check, so even a
     * null URL replaces it.
     */
    public static JSCallback tempCallback;
    @JSMethod(uiThread = false)
    public void openURL(final String urlStr, final JSCallback callback){
        tempCallback = callback;
        if(urlStr == null)      return;
        // The "native&" prefix decides which launcher gets the full URL string.
        if(urlStr.startsWith("native&"))
            Weex.startNativeActivity(getContext(), urlStr);
        else
            Weex.startActivity(getContext(), urlStr);
    }

    /**
     * 关闭当前页面
     */
    @JSMethod(uiThread = false)
    public void closePage(){
        WeexBaseActivity activity = getActivity();
        if (activity != null) activity.finish();
    }

    /**
     * 设置返回时交给当前weex页面的数据
     */
    @JSMethod(uiThread = false)
    public void setWeexPageOnBack(Object[] param){
        WeexBaseActivity activity = getActivity();
        if (activity != null)    activity.callbackData = param;
    }
    @JSMethod(uiThread = false)
    public void setNativePageOnBack(Object[] param){
        WeexBaseActivity activity = getActivity();
        if (activity != null){
            Intent intent = new Intent();
            if (param != null){
                Bundle bundle = new Bundle();
                // Each element is converted with toString, so a JS array [1, "a"] becomes {"1",
                // "a"} under the key "data". A null param still sets RESULT_OK, with an empty
                // intent.
                String[] paramValue = new String[param.length];
                for (int i = 0; i < param.length; i++)
                    paramValue[i] = param[i].toString();
                bundle.putStringArray("data", paramValue);
                intent.putExtras(bundle);
            }//end if
            activity.setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * 设置标题栏
     * @param title      标题
     * @param color1     起始背景色
     * @param color2     结束背景色
     * @param showSimple 标题栏样式标志
     */
    @JSMethod(uiThread = true)
    public void setTitle(String title, String color1, String color2, boolean showSimple){
        WeexBaseActivity activity = getActivity();
        if (activity != null)   activity.setTitle(title, color1, color2, showSimple);
    }

    /**
     * 设置右按钮的文字及点击事件
     * @param text 按钮文字
     */
    @JSMethod(uiThread = true)
    public void setTitleAction(String text, final JSCallback callback){
        WeexBaseActivity activity = getActivity();
        if (activity != null){
            HomeTitleBar titleBar = activity.mTitleBar;
            // Hides one right-side control and shows the text button in its place.
            titleBar.setRighVisibleSM(View.GONE);
            titleBar.setRightBtnVisibleBC(View.VISIBLE);
            titleBar.setRightBtnBCText(text);
            titleBar.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
                @Override
                public void onAction() {
                    // invokeAndKeepAlive keeps the callback usable, so every tap notifies JS, not
                    // only the first one.
                    callback.invokeAndKeepAlive(null);
                }
            });
        }
    }

    /**
     * 获取传递的参数
     */
    @JSMethod(uiThread = true)
    public void getParam(String[] params, JSCallback jsCallback){
        WeexBaseActivity activity = getActivity();
        if (activity != null){
            Intent intent = activity.getIntent();
            if (params != null){
                String[] results = new String[params.length];
                for (int index = 0; index < params.length; index++){
                    // Results line up with params by index; a missing extra yields null in that
                    // slot. With null params the callback is never invoked.
                    results[index] = intent.getStringExtra(params[index]);
                }
                jsCallback.invoke(results);
            }
        }
    }
}
