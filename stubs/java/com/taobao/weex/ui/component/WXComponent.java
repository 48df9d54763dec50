// Stand-in for the Weex engine (com.taobao.weex). The engine is not here and the pages (JS bundles)
// are not in the project, so it renders nothing: a native view a page places; the host view is made
// on first use.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

public abstract class WXComponent<T extends View> {
    protected final WXSDKInstance mInstance;
    protected final WXDomObject mDomObj;
    protected final WXVContainer mParent;
    private T host;

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        mInstance = instance;
        mDomObj = dom;
        mParent = parent;
    }

    protected abstract T initComponentHostView(Context context);

    public T getHostView() {
        if (host == null) host = initComponentHostView(mInstance.getContext());
        return host;
    }

    protected void setHostLayoutParams(T host, int width, int height, int left, int right, int top, int bottom) {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width, height);
        lp.setMargins(left, top, right, bottom);
        host.setLayoutParams(lp);
    }
}
