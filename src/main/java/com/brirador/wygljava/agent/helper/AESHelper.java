package com.brirador.wygljava.agent.helper;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol cipher: AES/ECB/PKCS5Padding with the key's UTF-8 bytes, the cipher text as
 * Base64 without line breaks. Request and reply bodies, the stored account/password/token and
 * encrypted ids in links all use it with LocalStoreSingleton.getServerKey().
 */
public class AESHelper {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Never throws: a failure is logged and gives "".
     */
    public static String encrypt(String src, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
            byte[] dst = cipher.doFinal((src == null ? "" : src).getBytes(UTF8));
            return Base64.encodeToString(dst, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Throws on text that is not Base64, on a wrong key and on bad padding.
     */
    public static String decrypt(String src, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
        byte[] dst = cipher.doFinal(Base64.decode(src.trim(), Base64.DEFAULT));
        return new String(dst, UTF8);
    }

    /**
     * MD5 of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String md5(String src) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
