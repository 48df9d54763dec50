/*
 * Keeps a device identifier in a file named deviceId, inside a hidden directory on external
 * storage. getDeviceId() returns the stored value, or, if the file is empty, creates a random
 * UUID, writes it and returns it. getDeviceId(String) writes the given ID only when the file is
 * empty, but it returns that argument in every case. Errors in either method are printed rather
 * than thrown.
 */
package com.brirador.wygljava.agent.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.brirador.core.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceUtil {
    public static String getDeviceId() {
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".BriraDorDevice";
        File dir = new File(dirPath);
        if (!dir.exists())
            dir.mkdirs();
        File idFile = new File(dir, "deviceId");
        RandomAccessFile raf = null;
        // Stays empty if opening or reading throws, so callers can receive "".
        String id = "";
        try {
            // Mode "rw" creates the file when it is missing, so a length of 0 marks the first
            // call.
            raf = new RandomAccessFile(idFile, "rw");
            if (idFile.isDirectory()) {
                // 删除该文件夹
                idFile.delete();
                idFile.createNewFile();
            }
            if (idFile.length() > 0) {
                // The ID is written without a newline, so readLine returns the whole stored value.
                id = raf.readLine();
            } else {
                id = UUID.randomUUID().toString();
                Log.d("TAG", "uuid = " + id);
                // writeBytes keeps only the low byte of each char, which is enough for the ASCII
                // characters of a UUID string.
                raf.writeBytes(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null)
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return id;
    }

    /**
     * An empty or null argument falls back to the method that reads or generates an ID.
     */
    public static String getDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return getDeviceId();
        } else {
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".BriraDorDevice";
            File dir = new File(dirPath);
            if (!dir.exists())
                dir.mkdirs();
            File idFile = new File(dir, "deviceId");
            RandomAccessFile raf = null;
            String id = "";
            try {
                raf = new RandomAccessFile(idFile, "rw");
                if (idFile.isDirectory()) {
                    // 删除该文件夹
                    idFile.delete();
                    idFile.createNewFile();
                }
                // Existing content is neither read nor replaced, so the stored ID can differ from
                // the value returned.
                if (idFile.length() > 0) {
                } else {
                    id = deviceId;
                    LogUtil.d("写入设备ID---->" + id);
                    raf.writeBytes(deviceId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (raf != null)
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
            return deviceId;
        }
    }
}
