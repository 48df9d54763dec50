package com.brirador.wygljava.weex.module;

import android.content.Context;

import com.brirador.delegate.globle.AppManager;
import com.brirador.wygljava.weex.core.WeexBaseActivity;
import com.taobao.weex.common.WXModule;

/**
 * 本应用 Weex 模块的基类:取页面所在的 Context 和 WeexBaseActivity。WeexBaseActivity 自己 new 的模块
 * (mLoad)没有 WXSDKInstance,取栈顶的页面。
 */
public abstract class WXBaseModule extends WXModule {

    public Context getContext() {
        return mWXSDKInstance != null ? mWXSDKInstance.getContext() : AppManager.getInstance().getLastActivity();
    }

    public WeexBaseActivity getActivity() {
        return (WeexBaseActivity) getContext();
    }
}
