package com.brirador.delegate.globle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background thread pool.
 */
public class ThreadPoolUtil {

    private static final ThreadPoolUtil mInstance = new ThreadPoolUtil();
    private final ExecutorService mGlobalThreadPool = Executors.newCachedThreadPool();

    public static ThreadPoolUtil getInstance() {
        return mInstance;
    }

    public ExecutorService getGlobalThreadPool() {
        return mGlobalThreadPool;
    }
}
