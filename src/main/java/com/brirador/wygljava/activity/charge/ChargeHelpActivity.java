package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;

import com.brirador.wygljava.views.basic_views.WebViewActivity;

/**
 * 收费帮助 (web page)
 */
public class ChargeHelpActivity extends WebViewActivity {

    public enum HelpUrlEnum {
        CHARGE_HELP("收费帮助", "help/charge.html");

        public final String title;
        public final String path;

        HelpUrlEnum(String title, String path) {
            this.title = title;
            this.path = path;
        }
    }

    public static void open(Activity activity, HelpUrlEnum help) {
        Intent intent = new Intent(activity, ChargeHelpActivity.class);
        intent.putExtra(EXTRA_URL, "file:///android_asset/" + help.path);
        intent.putExtra(EXTRA_TITLE, help.title);
        activity.startActivity(intent);
    }
}
