package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.brirador.wygljava.application.GlobalApplication;

import java.util.regex.Pattern;

/**
 * EditText that checks every change against a numeric pattern and undoes an edit that breaks it.
 */
public class NumberRuleEditText extends EditText {


    /**
     * Last text that passed the check. It is used to tell whether the rejected edit removed a
     * decimal point.
     */
    private String beforeChangeText = "";
    private Toast toast = null;

    //需配置的项目
    private boolean isAllowSigned = false;
    private int integerNum = 6;
    private int floatNum = 2;
    private boolean isShowToast = true;

    /**
     * 构造方法
     *
     * @param context
     */
    public NumberRuleEditText(Context context) {
        super(context);

        //设置输入变化监听规则
        addRule();
    }

    /**
     * 构造方法
     *
     * @param context
     */
    public NumberRuleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        //设置输入变化监听规则
        addRule();
    }

    /**
     * 构造方法
     *
     * @param context
     */
    public NumberRuleEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        //设置输入变化监听规则
        addRule();
    }


    /**
     * 设置输入变化监听规则
     */
    private void addRule() {

        //监听输入变化
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // setText below fires this watcher again, with the cursor at 0. The corrected text
            // usually matches then; a paste still too long is cut again from its end.
            public void afterTextChanged(Editable s) {

                //按规则校验输入，不符合时回退，并记录校验后的字符串
                beforeChangeText = setEditTextInputRule(NumberRuleEditText.this, beforeChangeText, isAllowSigned, integerNum, floatNum);
            }
        });
    }


    /**
     * 设置EditText输入数字规则（数字0、1、2、3、4、5、6、7、8、9）
     *
     * @param mEditText       需要设置的EditText
     * @param beforeChangStr  上次变化后的字符串
     * @param isAllowSigned   是否可为负数
     * @param integerNum      允许输入最大整数位数
     * @param floatNum        允许输入最大小数位数
     */
    private String setEditTextInputRule(EditText mEditText, String beforeChangStr, boolean isAllowSigned, int integerNum, int floatNum) {

        //获取当前输入字符串
        String inputText = mEditText.getText().toString();

        //配置约束正则
        String regular = "";
        // This runs on every text change, so integerNum <= 0 makes any typing throw.
        if (integerNum <= 0)
            throw new IllegalArgumentException("Unsupported Argument: integerNum must >0");

        String integerStr = "(\\d){0," + integerNum + "}";      //整数
        String signedStr = "-?";                                //是否允许负数前缀

        if (floatNum > 0) {

            String floatStr = "\\." + "(\\d){0," + floatNum + "}";                          //有小数
            // With integerNum 6 and floatNum 2 this accepts "", "123456.78", ".5" and "12.", and
            // rejects "1234567". When isAllowSigned is set, a single leading "-" is allowed.
            regular = "^" + (isAllowSigned ? signedStr : "") + "(" + integerStr + "|" + integerStr + floatStr + ")$";       //最终的正则字符串
        } else {

            regular = "^" + (isAllowSigned ? signedStr : "") + integerStr + "$";       //最终的正则字符串
            // Negative values are shown as 0 in the tip text.
            floatNum = 0;
        }

        //满足当前正则？
        Pattern pattern = Pattern.compile(regular);
        boolean isMatch = pattern.matcher(inputText).matches();

        if (!isMatch) {

            String tips = "最多输入" + integerNum + "位整数和" + floatNum + "位小数";

            //弹窗
            showToast(tips);

            //删除最后输入的字符
            int selectionPos = mEditText.getSelectionStart();                   //记录输入光标位置
            // Example with 6 integer digits: deleting the dot from "123456.78" gives "12345678".
            // The dot is put back at cursor 6, giving "123456.78" with the cursor at 7. Text set
            // in code (cursor 0) is no deleted dot and is cut below.
            if (selectionPos > 0 && inputText.length() > integerNum
                    && inputText.contains(".") == false
                    && beforeChangStr.contains(".")) {

                //删掉小数点导致整数位超长时，在光标处补回小数点
                mEditText.setText(inputText.substring(0, selectionPos) + "." + inputText.substring(selectionPos, inputText.length()));
                selectionPos++;
                mEditText.setSelection(Math.min(selectionPos, mEditText.length()));
            } else {
                // Treats the rejected edit as one character typed just left of the cursor. For
                // example, "1234567" with the cursor at 7 becomes "123456". Text set in code has
                // the cursor at 0 and is cut from its end instead.
                int cutPos = selectionPos > 0 ? selectionPos : inputText.length();
                mEditText.setText(inputText.substring(0, cutPos - 1) + inputText.substring(cutPos, inputText.length()));
                // The nested call may have cut the text further.
                mEditText.setSelection(Math.min(cutPos - 1, mEditText.length()));      //标记光标原输入位置
            }
        }
        return mEditText.getText().toString();
    }

    /**
     * 弹窗提示
     *
     * @param msg 弹窗信息
     */
    private void showToast(String msg) {

        if (!isShowToast)
            return;

        if (toast == null) {

            // A single Toast is reused, so repeated rejections replace its text instead of
            // queueing new toasts.
            toast = Toast.makeText(GlobalApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {

            toast.setText(msg);
        }
        toast.show();
    }


    /********************
     * 配置
     ********************/

    public boolean isAllowSigned() {
        return isAllowSigned;
    }

    public void setIsAllowSigned(boolean isAllowSigned) {
        this.isAllowSigned = isAllowSigned;
    }

    public int getIntegerNum() {
        return integerNum;
    }

    public void setIntegerNum(int integerNum) {
        this.integerNum = integerNum;
    }

    public int getFloatNum() {
        return floatNum;
    }

    public void setFloatNum(int floatNum) {
        this.floatNum = floatNum;
    }

    public boolean isShowToast() {
        return isShowToast;
    }

    public void setIsShowToast(boolean isShowToast) {
        this.isShowToast = isShowToast;
    }
}
