// Stand-in for the Weex engine (com.taobao.weex). The engine is not here and the pages (JS bundles)
// are not in the project, so it renders nothing: a dom node of a page.
package com.taobao.weex.dom;

import com.taobao.weex.dom.flex.CSSNode;

public class WXDomObject extends CSSNode {
    public static final String TAG = "WXDomObject";
    private DomContext domContext;

    public DomContext getDomContext() {
        return domContext;
    }

    public void setDomContext(DomContext context) {
        domContext = context;
    }
}
