/*
 * Keeps the stack in the preference value LocalManager stores under sub_db, rewriting the whole
 * string on each change. pop appends an entry for a newly created activity, pull removes the top
 * entry when that activity is destroyed, and getLastSubDb reads the id part of the top entry. The
 * stack lives in preferences rather than in memory, so ApplicationHelper clears it during init.
 */
package com.brirador.delegate.globle;

import android.app.Activity;

import com.brirador.core.utils.LogUtil;

/**
 * Keeps a stack of "ActivitySimpleName:subDbId" entries, joined by '$'.
 */
public class SubDbManager {

    private static SubDbManager mInstance;

    private SubDbManager() {

    }

    public static SubDbManager getInstance() {
        if (mInstance == null) {
            synchronized (SubDbManager.class) {
                if (mInstance == null) {
                    mInstance = new SubDbManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The push is skipped when the top entry already contains this activity's simple name, so
     * recreating that activity adds no duplicate. For example, stack "A:3" and activity B with id
     * 5 becomes "A:3$B:5".
     */
    public void pop(Activity activity, int fatherActivityId) {
        String dbInfo = LocalManager.getInstance().getSubDb();
        StringBuffer currentActivity = new StringBuffer();
        currentActivity.append(activity.getClass().getSimpleName());
        currentActivity.append(":");
        currentActivity.append(fatherActivityId);

        if (!dbInfo.isEmpty()) {
            String[] subDb = dbInfo.split("\\$");
            String last = subDb[subDb.length - 1];
            if (last.contains(activity.getClass().getSimpleName())) {
                return;
            }
        }

        if (dbInfo.isEmpty()) {
            dbInfo = currentActivity.toString();
        } else {
            dbInfo = dbInfo + "$" + currentActivity.toString();
        }
        LogUtil.d("->" + dbInfo);
        LocalManager.getInstance().storeSubDb(dbInfo);
    }

    public void pull(Activity activity) {
        String dbInfo = LocalManager.getInstance().getSubDb();
        if (dbInfo.isEmpty()) {
            return;
        }

        LogUtil.d("-->" + dbInfo);
        String[] subDb = dbInfo.split("\\$");
        // Only the top entry is checked, by whether its name part ends with this activity's simple
        // name. Destroying an activity that is not on top leaves the stack unchanged.
        String[] lastDb = subDb[subDb.length - 1].split(":");
        if (lastDb[0].endsWith(activity.getClass().getSimpleName())) {
            StringBuffer newDbInfo = new StringBuffer();
            // Rebuilds every entry but the last: "A:3$B:5" becomes "A:3$", and the trailing '$' is
            // then trimmed to give "A:3". With a single entry, the result is empty.
            for (int i = 0; i < subDb.length - 1; i++) {
                newDbInfo.append(subDb[i]);
                newDbInfo.append("$");
            }
            if (newDbInfo.length() > 2) {
                newDbInfo.delete(newDbInfo.length() - 1, newDbInfo.length());
            }
            LogUtil.d("-->" + newDbInfo.toString());
            LocalManager.getInstance().storeSubDb(newDbInfo.toString());
        }
    }

    public String getLastSubDb() {
        String dbInfo = LocalManager.getInstance().getSubDb();
        LogUtil.d("--->" + dbInfo);
        if (dbInfo.isEmpty()) {
            return "";
        } else {
            try {
                String[] subDb = dbInfo.split("\\$");
                String lastDb = subDb[subDb.length - 1];
                LogUtil.d("--->" + lastDb);
                String[] last = lastDb.split(":");
                // Returns the text after ':' in the top entry, e.g. "5" for "A:3$B:5". An entry
                // without ':' throws on index 1 and yields "".
                return last[1];
            } catch (Exception e) {
                return "";
            }
        }
    }

    public void clearSubDb() {
        LocalManager.getInstance().storeSubDb("");
    }
}
