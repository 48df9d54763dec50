// Stand-in for xUtils 2 com.lidroid.xutils.http.HttpHandler: the handle of a running request.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
    private volatile boolean cancelled;

    /** Stops a download between chunks; no callback follows a cancel. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
