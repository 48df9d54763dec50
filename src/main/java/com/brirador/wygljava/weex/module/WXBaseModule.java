package com.brirador.wygljava.weex.module;

import android.content.Context;

import com.brirador.wygljava.weex.core.WeexBaseActivity;
import com.taobao.weex.common.WXModule;

/**
 * 本应用 Weex 模块的基类:取页面所在的 Context 和 WeexBaseActivity
 */
public abstract class WXBaseModule extends WXModule {

    public Context getContext() {
        return mWXSDKInstance.getContext();
    }

    public WeexBaseActivity getActivity() {
        return (WeexBaseActivity) mWXSDKInstance.getContext();
    }
}
