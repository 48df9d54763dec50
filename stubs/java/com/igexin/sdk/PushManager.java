// Stand-in for the Getui push SDK (com.igexin.sdk), a push service that is not here: PushManager
// has no service to send the app's feedback about a message to, and says so (false).
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
