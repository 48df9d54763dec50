// Stand-in for the Weex engine (com.taobao.weex). The engine is not here and the pages (JS bundles)
// are not in the project, so it renders nothing: a dom node of a page (no engine lays it out, so it
// has no dom context).
package com.taobao.weex.dom;

import com.taobao.weex.dom.flex.CSSNode;

public class WXDomObject extends CSSNode {
    public static final String TAG = "WXDomObject";

    public DomContext getDomContext() {
        return null;
    }
}
