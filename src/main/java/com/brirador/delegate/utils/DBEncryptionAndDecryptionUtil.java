package com.brirador.delegate.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in. DatabaseHelperBase calls this for a schema script in assets whose first line holds no
 * CREATE, i.e. an encrypted one. This build ships its schema scripts as plain SQL, so the call is
 * never reached at run time, and by the project's rule no decoder of the app's hidden files is
 * written: it refuses, and DatabaseHelperBase reports the message as it does for any failure.
 */
public class DBEncryptionAndDecryptionUtil {

    public static void decryptionFile(InputStream in, File outFile) throws IOException {
        throw new IOException("加密的数据库脚本不受支持: " + outFile.getName());
    }
}
