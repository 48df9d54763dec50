/*
 * A transparent launcher screen that receives one target through its start intent, marks any
 * referenced push message as read, gets an access token, opens the target and then closes. The
 * target is a native activity class, a Weex page path, or a web page title and URL, together with
 * a parameter Bundle. The token comes from YaZhuShouHelper while a non-cancelable loading dialog
 * is shown. When the token callback arrives, the Weex page wins, then the web page with the token
 * appended to its URL, then the activity, and the Bundle is copied into the chosen intent. The
 * activity finishes after the callback whatever its outcome.
 */
package com.brirador.wygljava.activity.yazhushou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.matter.BMessageCenter;
import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.YaZhuShouHelper;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.application.BriradorNotify;
import com.brirador.wygljava.weex.Weex;

import info.qualetro.simplehud.SimpleHUDDialog;

public class YazhushouLoginActivity extends BaseActivity {
    /**
     * Created on the first showLoadingDialog call and reused after that, so it stays null until
     * the dialog is first shown.
     */
    private SimpleHUDDialog dialog = null;

    /**
     * Fills only the activity extra; the Weex and web extras stay null, so the token callback
     * reaches the activity branch.
     */
    public static Intent getStartIntent(Context context, Class<?> activity, Bundle param) {
        return getStartIntent(context, activity, null, null, null, param);
    }

    /**
     * A non-empty Weex path takes precedence in the token callback over every other target.
     */
    public static Intent getStartIntent(Context context, String weexPath, Bundle param) {
        return getStartIntent(context, null, weexPath, null, null, param);
    }

    /**
     * The URL later gets accessToken added as a query parameter before the web view intent is
     * built.
     */
    public static Intent getStartIntent(Context context, String webTitle, String webUrl, Bundle param) {
        return getStartIntent(context, null, null, webTitle, webUrl, param);
    }

    /**
     * Every extra is written even when null, so onCreate reads null back for the target kinds that
     * were not chosen.
     */
    private static Intent getStartIntent(Context context, Class<?> activity, String weexPath, String webTitle, String webUrl, Bundle param) {
        Intent intent = new Intent(context, YazhushouLoginActivity.class);
        // The Class cannot travel in an Intent, so its binary name is stored and resolved again
        // with Class.forName in onCreate.
        intent.putExtra("enter_activity", activity == null ? null : activity.getName());
        intent.putExtra("enter_weexPath", weexPath);
        intent.putExtra("enter_webTitle", webTitle);
        intent.putExtra("enter_webUrl", webUrl);
        intent.putExtra("param", param);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A blank full-screen View is the whole content; tapping it finishes the activity, so the
        // user can leave before the token callback arrives.
        View view = new View(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doFinish();
            }
        });
        setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        Intent intent = getIntent();
        Class<?> activity;
        // Class.forName with a null name throws, so the Weex and web overloads, which store null,
        // land in the catch and leave activity null, as does a class name that cannot be loaded.
        try {
            activity = Class.forName(intent.getStringExtra("enter_activity"));
        } catch (Exception e) {
            e.printStackTrace();
            activity = null;
        }
        String weexPath = intent.getStringExtra("enter_weexPath");
        String webTitle = intent.getStringExtra("enter_webTitle");
        String webUrl = intent.getStringExtra("enter_webUrl");
        Bundle param = intent.getBundleExtra("param");

        // Runs before the token request, so the message is marked read even if the token cannot be
        // obtained.
        setMessageRead(param);

        openYaZhuShouModule(this, activity, weexPath, webTitle, webUrl, param);
    }

    private void doFinish() {
        finish();
    }

    /**
     * Handles two independent keys: PushMsgID sends a mark-as-read request through mHttpTask, and
     * BusinessKind resets that kind's unread counter. The BusinessKind value indexes MsgPushCount
     * directly, so it must lie within that array's bounds.
     */
    private void setMessageRead(Bundle param) {
        if (param == null) {
            return;
        }
        if (param.containsKey("PushMsgID")) {
            int PushMsgID = param.getInt("PushMsgID", 0);
            BaseRequestBean xRequest = new BaseRequestBean<>();
            BMessageCenter messageCenter = new BMessageCenter();
            xRequest.t = messageCenter;
            xRequest.Data = messageCenter.setMessageReaded(this, PushMsgID);
            mHttpTask.doRequest(xRequest, false);
        }
        if (param.containsKey("BusinessKind")) {
            int BusinessKindID = param.getInt("BusinessKind", 0);
            BriradorNotify.MsgPushCount[BusinessKindID] = 0;
        }
    }

    private void openYaZhuShouModule(final Context context, final Class<?> activity, final String weexPath, final String webTitle, final String webUrl, final Bundle param) {
        showLoadingDialog();
        YaZhuShouHelper.getAccessToken(mHttpTask, new YaZhuShouHelper.OnGetToken() {
            @Override
            public void get(YaZhuShouHelper.YaZhuShouE yaZhuShouE, String error) {
                // The dialog is dismissed before any navigation or toast, in both the success and
                // the failure branch.
                hideLoaingDialog();

                // A non-empty accessToken counts as success; otherwise the error text from the
                // callback is shown instead.
                if (!TextUtils.isEmpty(yaZhuShouE.accessToken)) {
                    if (!TextUtils.isEmpty(weexPath)) {
                        Weex.startActivity(context, weexPath, true);
                    } else {
                        // When both an activity and a webUrl are given, the web intent built below
                        // replaces the activity intent.
                        Intent intent = null;
                        if (activity != null) {
                            intent = new Intent(context, activity);
                        }

                        if (!TextUtils.isEmpty(webUrl)) {
                            //Start web module
                            MenuE menu = new MenuE();
                            menu.MenuName = webTitle;
                            menu.WebURL = webUrl;
                            menu.WebURL += (menu.WebURL.contains("?") ? "&" : "?") + "accessToken=" + yaZhuShouE.accessToken;

                            intent = MenuUtils.GetWebviewIntent(context, menu);
                        }

                        // If neither an activity class nor a URL resolved to an intent, nothing is
                        // started and the activity only finishes.
                        if (intent != null) {
                            if (param != null) {
                                // The Bundle entries are merged into the target intent's extras,
                                // so the target reads the same keys it would have received
                                // directly.
                                intent.putExtras(param);
                            }
                            startActivity(intent);
                        }
                    }
                } else {
                    toastShow(error, 0);
                }

                // Called after every outcome, so this launcher does not stay on the back stack
                // behind the opened page.
                doFinish();
            }
        });
    }

    /**
     * Not cancelable and not closed by an outside touch, so the spinner stays until the token
     * callback hides it.
     */
    private void showLoadingDialog() {
        if (dialog == null) {
            dialog = SimpleHUDDialog.createDialog(this);
            dialog.setMessage("加载中,请稍候...");
            dialog.setImage(this, R.drawable.simplehud_spinner);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    /**
     * Does nothing when the dialog was never created.
     */
    private void hideLoaingDialog() {
        if (dialog != null) dialog.dismiss();
    }
}
