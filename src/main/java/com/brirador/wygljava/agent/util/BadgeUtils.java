package com.brirador.wygljava.agent.util;

import android.content.Context;

import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

/**
 * The unread count on the launcher icon. Launcher badges are a device feature with no common
 * Android call: this stand-in only keeps the count (LocalStoreSingleton's BadgeCount).
 */
public class BadgeUtils {

    public static void setAppIconCount(Context context, int count) {
        LocalStoreSingleton.getInstance().storeBadgeCount(Math.max(0, count));
    }

    /**
     * Called when a message's read state changed; the count is set again by the next list load.
     */
    public static void markerChange() {
    }
}
