// Stand-in for the Weex engine (com.taobao.weex). The engine is not here and the pages (JS bundles)
// are not in the project, so it renders nothing: a layout node with a measure function (no engine
// calls it).
package com.taobao.weex.dom.flex;

public class CSSNode {
    public interface MeasureFunction {
        void measure(CSSNode node, float width, MeasureOutput measureOutput);
    }

    public void setMeasureFunction(MeasureFunction measureFunction) {
    }
}
