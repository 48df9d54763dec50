package com.brirador.wygljava.agent.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the outside e-learning ("我的学习") app that the staff self-service grid opens:
 * that app and its sign-in can't be had here, so opening it only tells the user so.
 */
public class YunDuanXueXiHelper {

    public static void open(Context context) {
        Toast.makeText(context, "云端学习暂不可用", Toast.LENGTH_SHORT).show();
    }
}
