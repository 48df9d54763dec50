// Stand-in for the Weex engine (com.taobao.weex). The engine is not here and the pages (JS bundles)
// are not in the project, so it renders nothing: a measured size.
package com.taobao.weex.dom.flex;

public class MeasureOutput {
    public float width;
    public float height;
}
