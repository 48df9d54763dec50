package com.brirador.wygljava.agent.util;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * The one fingerprint check that may run at a time: callFingerPrint starts it, cancel stops it.
 */
public class FingerprintUtil {
    private static CancellationSignal cancellationSignal;

    public static void callFingerPrint(Context context, FingerprintManagerCompat.AuthenticationCallback callback) {
        cancel();
        cancellationSignal = new CancellationSignal();
        FingerprintManagerCompat.from(context).authenticate(null, 0, cancellationSignal, callback, null);
    }

    public static void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
