// Stand-in for the Weex engine (com.taobao.weex). The engine is not here and the pages (JS bundles)
// are not in the project, so it renders nothing: what a dom object is laid out in.
package com.taobao.weex.dom;

import android.content.Context;

public class DomContext {
    public Context getUIContext() {
        return null;
    }
}
