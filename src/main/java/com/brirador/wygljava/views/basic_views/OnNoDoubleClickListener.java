package com.brirador.wygljava.views.basic_views;

import com.brirador.delegate.widget.NoDoubleClickListener;

/**
 * 防重复点击 (如重复提交、重复支付): 距上次有效点击不足1秒的点击被忽略, 有效点击调用 onNoDoubleClick;
 * 即 NoDoubleClickListener
 */
public abstract class OnNoDoubleClickListener extends NoDoubleClickListener {
}
