// Stand-in for the Weex engine (com.taobao.weex). The engine is not here and the pages (JS bundles)
// are not in the project, so it renders nothing: reads a page bundle from a file path or from the
// assets; null when there is none.
package com.taobao.weex.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class WXFileUtils {
    public static String loadFileOrAsset(String path, Context context) {
        if (path == null) return null;
        try {
            File file = new File(path);
            InputStream in = file.exists() ? new FileInputStream(file) : context.getAssets().open(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
