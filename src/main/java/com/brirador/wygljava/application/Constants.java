package com.brirador.wygljava.application;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.brirador.wygljava.agent.data.entity.common.ServerE;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide constants: file folders, SQLite file names, timeouts, MIME types and the entries of
 * modules that differ between builds. The folders lie under the app's external files folder (its
 * files folder when there is none) and are set by init when the application starts.
 */
public class Constants {
    /**
     * Root folder, ending with a separator.
     */
    public static String PARENT_PATH = "";
    public static String Head_PIC = "";
    public static String CACHE_PIC = "";
    public static String APK_CRASH_LOG = "";
    public static String APK_SAVE = "";

    public static int WINDOWS_WIDTH_PX;
    public static int WINDOWS_HEIGHT_PX;

    /**
     * Milliseconds.
     */
    public static final int HTTP_CONNECT_OUT_TIME = 15 * 1000;
    public static final int HTTP_OUT_TIME = 30 * 1000;

    /**
     * The servers offered for choice in builds without their own server table.
     */
    public static final List<ServerE> ALL_DEBUG_SERVER_ROOT = Config.ALL_DEBUG_SERVER_ROOT;

    /**
     * Popup menu types whose text rows go to the listener (10 = the server menu).
     */
    public static final List<Integer> POP_TYPE = Collections.unmodifiableList(Arrays.asList(10));

    /**
     * SQLite file name of each local store.
     */
    public static final Map<String, String> ALL_Sqlite_DB = new HashMap<>();

    /**
     * Lower-case extension with its dot -> MIME type.
     */
    public static final Map<String, String> MIME_MapTable = new HashMap<>();

    static {
        String[] dbs = {"asstes_check", "build_maintain", "build_maintain_recheck", "build_task", "charge_easy",
                "emptyhouse_inspect", "equip_maintain", "equip_maintain_recheck", "equip_task", "family_report",
                "fitment_inspect", "hx_quality_check", "hx_quality_review", "hx_quality_revise", "meter_read",
                "old_version_server", "parking_inspect", "quality_plan", "quality_recheck", "quality_record",
                "quality_record_review", "response_data", "sr_service", "system_account", "system_config",
                "system_custom_module", "system_server", "undertake"};
        for (String db : dbs) {
            ALL_Sqlite_DB.put(db, db + ".db");
        }
        String[][] mime = {
                {".3gp", "video/3gpp"}, {".amr", "audio/amr"}, {".apk", "application/vnd.android.package-archive"},
                {".avi", "video/x-msvideo"}, {".bmp", "image/bmp"}, {".doc", "application/msword"},
                {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
                {".gif", "image/gif"}, {".htm", "text/html"}, {".html", "text/html"}, {".jpeg", "image/jpeg"},
                {".jpg", "image/jpeg"}, {".m4a", "audio/mp4a-latm"}, {".mp3", "audio/x-mpeg"}, {".mp4", "video/mp4"},
                {".pdf", "application/pdf"}, {".png", "image/png"}, {".ppt", "application/vnd.ms-powerpoint"},
                {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
                {".rar", "application/x-rar-compressed"}, {".txt", "text/plain"}, {".wav", "audio/x-wav"},
                {".xls", "application/vnd.ms-excel"},
                {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
                {".xml", "text/plain"}, {".zip", "application/zip"}};
        for (String[] m : mime) {
            MIME_MapTable.put(m[0], m[1]);
        }
    }

    /**
     * Sets the folders (and creates them) and the screen size. Called first in
     * GlobalApplication.onCreate.
     */
    public static void init(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        PARENT_PATH = root.getAbsolutePath() + File.separator;
        String base = PARENT_PATH + "BriraDor" + File.separator;
        Head_PIC = base + "HeadPic";
        CACHE_PIC = base + "Cache";
        APK_CRASH_LOG = base + "Log";
        APK_SAVE = base + "Apk";
        for (String dir : new String[]{Head_PIC, CACHE_PIC, APK_CRASH_LOG, APK_SAVE}) {
            new File(dir).mkdirs();
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WINDOWS_WIDTH_PX = dm.widthPixels;
        WINDOWS_HEIGHT_PX = dm.heightPixels;
    }

    /**
     * Folder of the per-user SQLite files, ending with a separator; made when missing (logout
     * moves it aside).
     */
    public static String getDB_PATH() {
        String path = PARENT_PATH + "BriraDor" + File.separator + "DB" + File.separator;
        new File(path).mkdirs();
        return path;
    }

    /**
     * Secret of the HGJ (door and house review) service; the key itself is not part of the
     * sources.
     */
    public static String getHGJAppSecret() {
        return "<HGJ_APP_SECRET>";
    }

    /**
     * The operational-message page; this build has none, so null (callers then stay or fall
     * back).
     */
    public static Intent getOperationalMsg(Context context) {
        return null;
    }

    /**
     * Visitor authorization (menu 773801): not part of this build, so the app's "in development"
     * page.
     */
    public static Intent gotoVisitor(Context context) {
        return developingPage(context);
    }

    /**
     * Customer module (menu 773802): not part of this build, so the app's "in development" page.
     */
    public static Intent gotoCustomer(Context context, String menuName, String menuId) {
        return developingPage(context);
    }

    /**
     * weex.core.WeexRenderActivity showing Weex.getPath(Weex.DEVELOPING), named by text so that
     * these constants don't depend on the Weex engine.
     */
    private static Intent developingPage(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.brirador.wygljava.weex.core.WeexRenderActivity");
        intent.putExtra("url", "dist/developing.js");
        return intent;
    }
}
