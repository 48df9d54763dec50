// Stand-in for the Landi POS terminal API (com.landicorp.android.eptapi), a device that is not
// here: a failed device request.
package com.landicorp.android.eptapi.exception;

public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
