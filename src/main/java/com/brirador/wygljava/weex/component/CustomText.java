/*
 * Renders a Weex "json" property as styled text in a plain TextView. The string is parsed with
 * fastjson into a list of segments, each with its own size, color and text. Each segment becomes a
 * span-styled run, and the runs are appended in order to one SpannableStringBuilder that replaces
 * the view's whole text.
 */
package com.brirador.wygljava.weex.component;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXViewUtils;

import java.util.List;

public class CustomText extends WXComponent<TextView> {

    public CustomText(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected TextView initComponentHostView(Context context) {
        return new TextView(context);
    }

    @WXComponentProp(name="json")
    public void setJson(String json) {
        // Starts empty, so a null json clears the view's text instead of keeping the previous
        // value.
        SpannableStringBuilder sb=new SpannableStringBuilder();
        if (json != null) {
            List<TextE> list = JSON.parseArray(json,TextE.class);
            // Segments keep array order, and one with null text is skipped, so
            // [{size:28,color:"#ff0000",text:"A"},{text:null}] shows only a red "A".
            for(TextE e : list) {
                if (e.text != null) {
                    SpannableStringBuilder _sb = new SpannableStringBuilder(e.text);

                    _sb.setSpan(new AbsoluteSizeSpan(getFontSize(e.size)),0, e.text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The color must be a string Color.parseColor accepts, such as "#RRGGBB";
                    // otherwise it throws, and setText below is never reached.
                    _sb.setSpan(new ForegroundColorSpan(Color.parseColor(e.color)),0, e.text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    sb.append(_sb);
                }
            }

        }

        TextView sw = getHostView();

        sw.setText(sb);

        setLayout(sw);
    }

    /**
     * Converts a Weex size to real pixels with WXViewUtils.getRealPxByWidth and drops the
     * fraction.
     */
    private int getFontSize(int size) {
        return (int) WXViewUtils.getRealPxByWidth(size);
    }

    private void setLayout(View host) {
    }

    @Override
    protected void setHostLayoutParams(TextView host, int width, int height, int left, int right, int top, int bottom) {
        super.setHostLayoutParams(host, width, height, left, right, top, bottom);
    }

    /**
     * Shape fastjson fills from each array element; a missing size stays 0 and a missing color
     * stays null.
     */
    static private class TextE {
        public int size;
        public String color;
        public String text;
    }


}
