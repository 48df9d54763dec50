/*
 * Trampoline activity started from push notification clicks. It reads the payload from the "data"
 * extra, turns it into a target Intent, and finishes without showing any layout of its own.
 * Without a payload it opens MainActivity or Launcher only when AppManager counts at most one
 * activity. With a payload, parseIntent picks the screen from BusinessKind, and every target other
 * than Launcher is started on top of a fresh MainActivity so Back lands on the home screen.
 * isLogin is read once at the start of onCreate and steers both branches.
 */
package com.brirador.wygljava.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.globle.AppManager;
import com.brirador.wygljava.activity.Launcher;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.matter.MatterDoc;
import com.brirador.wygljava.activity.matter.MatterFlowTodo;
import com.brirador.wygljava.activity.matter.MatterMail;
import com.brirador.wygljava.activity.matter.MatterNews;
import com.brirador.wygljava.activity.matter.MatterTimer;
import com.brirador.wygljava.activity.matter.MessageCenter;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.task.HXTaskDetailActivity;
import com.brirador.wygljava.activity.yazhushou.YazhushouLoginActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.YaZhuShouHelper;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.BriradorNotify;
import com.brirador.wygljava.mvpmodule.houseReview.HouseReviewActivity;
import com.brirador.wygljava.mvpmodule.ui.ConferenceDetailActivity;
import com.brirador.wygljava.weex.Weex;

/**
 * PushDelegateActivity 用来接收推送消息点击事件
 * 复杂的消息，需要先进入主页，再跟进不同消息类型，进入相应页面
 * 简单消息直接 跳转
 */
public class PushDelegateActivity extends AppCompatActivity {

    /**
     * Key under which the Meizu and vivo receivers pass the raw payload string.
     */
    public static final String EXTRA_DATA = "data";

    public static final String EXTRA_TARGET_PAGE_INTENT = "extra_target_page_intent";

    /**
     * Set at the top of onCreate before parseIntent runs; parseIntent depends on it already
     * holding the current login state.
     */
    private boolean isLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isLogin = LocalStoreSingleton.getInstance().isLogin();
        LogUtil.d("---->pushDelegate");
        String data = getIntent().getStringExtra(EXTRA_DATA);
        if (TextUtils.isEmpty(data)) {
            // When AppManager reports one activity or none, a landing screen is opened:
            // MainActivity if logged in, Launcher if not. Otherwise finishing alone returns the
            // user to the screens already open.
            if (AppManager.getInstance().getSize() <= 1) {
                Intent intent = isLogin ? new Intent(PushDelegateActivity.this, MainActivity.class) : new Intent(PushDelegateActivity.this, Launcher.class);
                startActivity(intent);
            }
            finish();
        } else {
            LogUtil.d("---->pushDelegate = " + data);
            BriradorNotify.NotifyConfig config = new BriradorNotify.NotifyConfig(data);
            Intent intent = parseIntent(PushDelegateActivity.this, config);
            // Launcher targets are started alone. These come from being logged out, from kind 25,
            // or from kind 26 with no operational intent. Any other target is launched by
            // startActivities with MainActivity placed beneath it.
            if (intent.getComponent().getClassName().equals(Launcher.class.getName())) {
                startActivity(intent);
            } else {
                Intent intentMainActivity = new Intent(PushDelegateActivity.this, MainActivity.class);
                startActivities(new Intent[]{intentMainActivity, intent});
            }
            finish();
        }


    }

    /**
     * Maps the payload to a target Intent. A logged-out user always gets a task-restarting
     * Launcher intent, whatever the BusinessKind. For a logged-in user, every non-null result
     * carries SubDBID under "sub_db_id".
     */
    private Intent parseIntent(Context context, BriradorNotify.NotifyConfig config) {
        Intent intent;
        if (!isLogin) {
            return Intent.makeRestartActivityTask(new ComponentName(context, Launcher.class));
        }
        // Launcher is the fallback kept by kind 25, and by kind 26 when Constants supplies no
        // intent.
        intent = new Intent(context, Launcher.class);
        // Example: BusinessKind 4 or 5 both open ServiceDetail, with BusinessID as ServiceID and
        // the push record's ID as PushMsgID. An unlisted kind such as 12 falls to default and
        // opens MessageCenter.
        switch (config.BusinessKind) {
            case 1:
                intent = new Intent(context, MatterNews.class);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            case 2:
                intent = new Intent(context, MatterFlowTodo.class);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            case 3:
                intent = new Intent(context, MatterMail.class);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            case 4:
            case 5:
                intent = new Intent(context, ServiceDetail.class);
                intent.putExtra("ServiceID", config.BusinessID);
                intent.putExtra("PushMsgID", config.ID);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            case 10:
                intent = new Intent(context, MatterTimer.class);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            case 11:
                intent = new Intent(context, HXTaskDetailActivity.class);
                intent.putExtra("ID", config.BusinessID);
                intent.putExtra("PushMsgID", config.ID);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            case 13:
                intent = new Intent(context, MatterDoc.class);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            case 14:
                // Kinds 14 to 16 all build their intent through
                // YazhushouLoginActivity.getStartIntent, with a bundle holding PushMsgID and
                // BusinessKind. They differ only in the address arguments passed.
                Bundle bundle = new Bundle();
                bundle.putInt("PushMsgID", config.ID);
                bundle.putInt("BusinessKind", config.BusinessKind);
                intent = YazhushouLoginActivity.getStartIntent(context, Weex.getPath(Weex.YAZHUSHOU_MAJORDOMO_QUESTION_LIST), bundle);
                break;
            case 15:
                // bundle was declared under case 14. Switch cases share one scope, so later cases
                // assign it rather than redeclare it.
                bundle = new Bundle();
                bundle.putInt("PushMsgID", config.ID);
                bundle.putInt("BusinessKind", config.BusinessKind);
                // The suggestion-detail path is a format pattern filled with BusinessID.
                intent = YazhushouLoginActivity.getStartIntent(context, String.format(Weex.getPath(Weex.YAZHUSHOU_SUGGESTION_DETAIL), config.BusinessID), bundle);
                break;
            case 16:
                bundle = new Bundle();
                bundle.putInt("PushMsgID", config.ID);
                bundle.putInt("BusinessKind", config.BusinessKind);
                // The address is the getYaZhuShouURL(1001) result with BusinessID appended
                // directly, passed through the overload whose first address argument is null.
                intent = YazhushouLoginActivity.getStartIntent(context, null, YaZhuShouHelper.getYaZhuShouURL(1001) + config.BusinessID, bundle);
                break;
            case 25:
                // Kind 25 keeps the Launcher default, which onCreate starts in its Launcher-only
                // branch.
                break;
            case 26:
                // A null result from Constants.getOperationalMsg leaves the Launcher default in
                // place.
                Intent deliveryIntent = Constants.getOperationalMsg(context);
                if (deliveryIntent != null) {
                    intent = deliveryIntent;
                }
                break;
            case 27:
                intent = new Intent(context, HouseReviewActivity.class);
                intent.putExtra("BusinessKind", config.BusinessKind);
                break;
            case 28:
                intent = new Intent(context, ConferenceDetailActivity.class);
                // meetingId is stored as an int extra, so BusinessID is narrowed by the cast.
                intent.putExtra("meetingId", (int) config.BusinessID);
                break;
            default:
                intent = new Intent(context, MessageCenter.class);
                break;
        }
        // sub_db_id is attached to whichever target was chosen, including the Launcher default.
        if (intent != null) {
            intent.putExtra("sub_db_id", config.SubDBID);
        }
        return intent;
    }
}
