package com.brirador.core.utils;

import android.os.Environment;

public class PathUtil {

    /** Root of the external storage, without a trailing separator. */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
