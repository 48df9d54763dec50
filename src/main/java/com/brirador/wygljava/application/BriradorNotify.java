package com.brirador.wygljava.application;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * Shows a received push message as a notification. Tapping it opens PushDelegateActivity with
 * the payload, which routes by BusinessKind. Notifications of one kind share one slot, and
 * MsgPushCount counts them until the kind's screen is opened (it then sets the count to 0).
 */
public class BriradorNotify {
    private static final String CHANNEL_ID = "brirador_push";

    /**
     * Unread pushes per BusinessKind.
     */
    public static int[] MsgPushCount = new int[100];

    /**
     * The push payload: a message record (ID, Title, Text, BusinessKind, BusinessID) and the
     * sub-database it belongs to.
     */
    public static class NotifyConfig {
        public int ID;
        public String Title;
        public String Text;
        public int BusinessKind;
        public long BusinessID;
        public int SubDBID;

        public NotifyConfig() {
        }

        public NotifyConfig(String json) {
            NotifyConfig c = JSON.parseObject(json, NotifyConfig.class);
            if (c != null) {
                ID = c.ID;
                Title = c.Title;
                Text = c.Text;
                BusinessKind = c.BusinessKind;
                BusinessID = c.BusinessID;
                SubDBID = c.SubDBID;
            }
        }
    }

    public static void DoNotify(Context context, String payload) {
        NotifyConfig config = new NotifyConfig(payload);
        int count = 1;
        if (config.BusinessKind >= 0 && config.BusinessKind < MsgPushCount.length) {
            count = ++MsgPushCount[config.BusinessKind];
        }
        String title = TextUtils.isEmpty(config.Title) ? context.getApplicationInfo().loadLabel(context.getPackageManager()).toString() : config.Title;
        if (count > 1) {
            title += "(" + count + "条)";
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // receiver.PushDelegateActivity, named by text so that the many screens reading
        // MsgPushCount don't depend on it; "data" is its EXTRA_DATA.
        Intent intent = new Intent();
        intent.setClassName(context, "com.brirador.wygljava.receiver.PushDelegateActivity");
        intent.putExtra("data", payload);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, config.BusinessKind, intent, flags);

        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(config.Text)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(pendingIntent);
        manager.notify(config.BusinessKind, builder.build());
    }
}
