/*
 * Gives the custom text node a Weex layout measure function, so flex layout asks Android for the
 * node's size. A new TextView built on the node's UI context is measured with the offered width as
 * an upper bound and no height limit. Its measured width and height become the node's size.
 */
package com.brirador.wygljava.weex.component;

import android.view.View;
import android.widget.TextView;

import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.flex.CSSNode;
import com.taobao.weex.dom.flex.MeasureOutput;
import com.taobao.weex.utils.WXLogUtils;

public class CustomTextDomObject extends WXDomObject {


    public CustomTextDomObject() {
        super();

        setMeasureFunction(SWITCH_MEASURE_FUNCTION);
    }


    /**
     * Static, so every instance shares it, and the fields keep only the latest measurement.
     */
    private static final MeasureFunction SWITCH_MEASURE_FUNCTION = new MeasureFunction() {

        private boolean measured;
        private int mWidth;
        private int mHeight;

        @Override
        public void measure(CSSNode node, float width, MeasureOutput measureOutput) {
            try {
                TextView view = new TextView(((WXDomObject) node).getDomContext().getUIContext());
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(View.MeasureSpec.makeMeasureSpec((int) width, View.MeasureSpec.AT_MOST), heightSpec);
                mWidth = view.getMeasuredWidth();
                mHeight = view.getMeasuredHeight();
                measureOutput.width = mWidth;
                measureOutput.height = mHeight;
            } catch (RuntimeException e) {
                WXLogUtils.e(TAG, WXLogUtils.getStackTrace(e));
            }
        }
    };
}
