package com.brirador.wygljava.agent.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;

import com.brirador.wygljava.agent.annotation.NoSqlField;
import com.brirador.wygljava.application.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * App-wide helpers: number text, sizes, device facts, files, the "Acitivity" preferences and
 * entity-to-ContentValues reflection.
 */
public class Utils {
    /**
     * The preference file that LocalStoreSingleton also uses.
     */
    private static final String PREFS = "Acitivity";
    /**
     * The request base class, named by text so these helpers don't depend on it.
     */
    private static final String BBASE = "com.brirador.wygljava.agent.data.bean.BBase";
    private static int lastClickId;
    private static long lastClickTime;

    /**
     * The value rounded half up to the given decimals, always with that many decimals:
     * getRound(19.5, 2) is "19.50", getRound(50.0, 0) is "50".
     */
    public static String getRound(double value, int scale) {
        return round(value, scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * As getRound, but cut off instead of rounded: getRoundDown(1.239, 2) is "1.23".
     */
    public static String getRoundDown(double value, int scale) {
        return round(value, scale, BigDecimal.ROUND_DOWN);
    }

    private static String round(double value, int scale, int mode) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        return new BigDecimal(Double.toString(value)).setScale(scale, mode).toPlainString();
    }

    /**
     * Sum without binary rounding noise: doubleAdd(0.1, 0.2) is 0.3.
     */
    public static double doubleAdd(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static int dp2px(Context context, float dp) {
        return dp2px(context.getResources(), dp);
    }

    public static int dp2px(Resources res, float dp) {
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }

    /**
     * True when an app with this package name is installed.
     */
    public static boolean checkPackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The drawable with this name, or 0 when there is none.
     */
    public static int getResIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * A stored setting (ServerUrl, Server_ROOT, ...): "" when unset, never null.
     */
    public static String getData(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setData(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * The app's version name ("" when unknown).
     */
    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares two version names part by part, numbers as numbers: "3.10" is after "3.9".
     */
    public static int compareVersionName(String v1, String v2) {
        String[] a = v1.trim().split("\\.");
        String[] b = v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i].trim() : "0";
            String y = i < b.length ? b[i].trim() : "0";
            int r;
            try {
                r = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                r = x.compareTo(y);
            }
            if (r != 0) {
                return r;
            }
        }
        return 0;
    }

    /**
     * The text with every occurrence of key drawn in the colour. A null text gives "".
     */
    public static CharSequence highLightKeyText(int color, String text, String key) {
        if (text == null) {
            return "";
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        if (!TextUtils.isEmpty(key)) {
            int start = text.indexOf(key);
            while (start >= 0) {
                sb.setSpan(new ForegroundColorSpan(color), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(key, start + key.length());
            }
        }
        return sb;
    }

    /**
     * The device's identifier: the stored one, else Android's id, else a new random one, kept in
     * the preferences as "mac_address" (read by LocalStoreSingleton.getMacAddress).
     */
    public static String getMacAddress(Context context) {
        SharedPreferences share = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = share.getString("mac_address", "");
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            share.edit().putString("mac_address", id).commit();
        }
        return id;
    }

    /**
     * The device's identifier (see getMacAddress); the IMEI itself is not open to apps.
     */
    public static String getDeviceIMEI(Context context) {
        return getMacAddress(context);
    }

    public static String getDeviceId(Context context) {
        return getMacAddress(context);
    }

    /**
     * Maker, model and Android version, e.g. "Google Pixel 8, Android 14".
     */
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }

    /**
     * Width of the text in receipt columns: a Chinese character counts 2 (GBK bytes).
     */
    public static int getBytesLength(String text) {
        if (text == null) {
            return 0;
        }
        return text.getBytes(Charset.forName("GBK")).length;
    }

    public static boolean hasChineseChar(String text) {
        return text != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(text).find();
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void callPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * A copy of the drawable tinted with the colour ("#RRGGBB").
     */
    public static Drawable tintDrawable(Context context, int resId, String color) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, resId).mutate());
        DrawableCompat.setTint(drawable, Color.parseColor(color));
        return drawable;
    }

    /**
     * Half-width to full-width characters, so mixed text lines up: "A 1" becomes "Ａ　１".
     */
    public static String ToSBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > 32 && c[i] < 127) {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    /**
     * MD5 as 32 lower-case hex digits.
     */
    public static String getMD5(byte[] source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean isMobilePhone(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * True when both are numbers inside the latitude and longitude ranges and not both 0.
     */
    public static boolean isLatLngRegular(String lat, String lng) {
        try {
            double la = Double.parseDouble(lat);
            double lo = Double.parseDouble(lng);
            return la >= -90 && la <= 90 && lo >= -180 && lo <= 180 && !(la == 0 && lo == 0);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Ten random digits.
     */
    public static String getUUIDNumber() {
        return String.format("%010d", Math.abs((long) UUID.randomUUID().hashCode()) % 10000000000L);
    }

    /**
     * The view's measured width and height when it may take the size it wants.
     */
    public static int[] getMeasureWH(View v) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(spec, spec);
        return new int[]{v.getMeasuredWidth(), v.getMeasuredHeight()};
    }

    public static int[] getDisplayWidthAndHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Name of the connected Wi-Fi without quotes, "" when there is none.
     */
    public static String getConnectWifiSsid(Context context) {
        WifiInfo info = getWifiInfo(context);
        if (info == null || info.getSSID() == null) {
            return "";
        }
        return info.getSSID().replace("\"", "");
    }

    /**
     * BSSID of the connected Wi-Fi, "" when there is none.
     */
    public static String getConnectWifiMac(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    private static WifiInfo getWifiInfo(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    /**
     * True when the same id was clicked less than a second ago.
     */
    public static boolean isFastDoubleClick(int id) {
        long now = System.currentTimeMillis();
        boolean fast = id == lastClickId && now - lastClickTime < 1000;
        lastClickId = id;
        lastClickTime = now;
        return fast;
    }

    /**
     * The first len characters of text ("" for null).
     */
    public static String getFixedString(String text, int len) {
        if (text == null) {
            return "";
        }
        return text.length() > len ? text.substring(0, len) : text;
    }

    /**
     * Deletes the file, or the folder with all it holds.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    public static boolean copyFile(String from, String to) throws Exception {
        File src = new File(from);
        if (!src.exists()) {
            return false;
        }
        InputStream in = new FileInputStream(src);
        try {
            writeStream(in, new File(to));
        } finally {
            in.close();
        }
        return true;
    }

    private static void writeStream(InputStream in, File target) throws Exception {
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
        }
    }

    public static String InputStreamTOString(InputStream in, String charset) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), charset);
    }

    /**
     * Writes the text (UTF-8) to the file, replacing it. Errors are only logged.
     */
    public static void writeFileSdcardFile(String path, String content) {
        try {
            writeStream(new java.io.ByteArrayInputStream(content.getBytes("UTF-8")), new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The file's text, "" when it cannot be read.
     */
    public static String readFileSdcardFile(String path) {
        try {
            InputStream in = new FileInputStream(path);
            try {
                return InputStreamTOString(in, "UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A smaller JPEG copy of the picture (longest side at most 1280 px) in the picture cache;
     * returns its path.
     */
    public static String doImageCompression(String path) throws Exception {
        return doImageCompression(path, 1280);
    }

    /**
     * A JPEG copy of the picture whose longest side is at most maxSide px, in the picture cache;
     * returns its path.
     */
    public static String doImageCompression(String path, int maxSide) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new Exception("not a picture: " + path);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new Exception("not a picture: " + path);
        }
        File target = new File(Constants.CACHE_PIC, "compress_" + UUID.randomUUID() + ".jpg");
        target.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target.getAbsolutePath();
    }

    /**
     * The entity's public fields of simple types (numbers, text, flags, bytes) as column values,
     * null fields as NULL. Fields of the class and its entity superclasses count; those of the
     * request base BBase don't (a bean that saves one of them declares its own copy, as
     * HX_B_QualityCheck does with PrecinctID). Static fields and fields marked NoSqlField are left
     * out.
     */
    public static ContentValues Reflect(Object entity) {
        ContentValues cv = new ContentValues();
        for (Class c = entity.getClass(); c != null && c != Object.class && !BBASE.equals(c.getName()); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isPublic(f.getModifiers()) || Modifier.isStatic(f.getModifiers())
                        || f.isAnnotationPresent(NoSqlField.class) || cv.containsKey(f.getName())) {
                    continue;
                }
                putField(cv, f, entity);
            }
        }
        return cv;
    }

    private static void putField(ContentValues cv, Field f, Object entity) {
        Object value;
        try {
            value = f.get(entity);
        } catch (IllegalAccessException e) {
            return;
        }
        Class<?> type = f.getType();
        String name = f.getName();
        if (type == String.class) {
            cv.put(name, (String) value);
        } else if (type == int.class || type == Integer.class) {
            cv.put(name, (Integer) value);
        } else if (type == long.class || type == Long.class) {
            cv.put(name, (Long) value);
        } else if (type == short.class || type == Short.class) {
            cv.put(name, (Short) value);
        } else if (type == byte.class || type == Byte.class) {
            cv.put(name, (Byte) value);
        } else if (type == double.class || type == Double.class) {
            cv.put(name, (Double) value);
        } else if (type == float.class || type == Float.class) {
            cv.put(name, (Float) value);
        } else if (type == boolean.class || type == Boolean.class) {
            cv.put(name, value == null ? null : ((Boolean) value ? 1 : 0));
        } else if (type == byte[].class) {
            cv.put(name, (byte[]) value);
        }
    }
}
