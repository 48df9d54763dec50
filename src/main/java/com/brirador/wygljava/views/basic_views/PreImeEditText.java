package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 输入框: 输入法打开时按返回键, 先于输入法通知监听 (结束输入, 如格式化数量), 再收起输入法
 */
public class PreImeEditText extends EditText {

    public interface ClearFocusImplements {
        void onClearFocus(EditText edt, String content);
    }

    private ClearFocusImplements mImplements;

    public PreImeEditText(Context context) {
        super(context);
    }

    public PreImeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreImeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initImplements(ClearFocusImplements implement) {
        mImplements = implement;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mImplements != null)
                mImplements.onClearFocus(this, getText().toString());
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
