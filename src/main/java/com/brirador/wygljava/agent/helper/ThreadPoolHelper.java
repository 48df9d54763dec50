package com.brirador.wygljava.agent.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One process-wide pool for background work (saving, printing, payment queries).
 */
public class ThreadPoolHelper {
    private static ThreadPoolHelper instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadPoolHelper() {
    }

    public static synchronized ThreadPoolHelper getInstance() {
        if (instance == null) {
            instance = new ThreadPoolHelper();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
