// Stand-in for the Weex engine (com.taobao.weex). The engine is not here and the pages (JS bundles)
// are not in the project, so it renders nothing: the base of the app's modules.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
