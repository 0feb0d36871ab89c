/*
 * Holds one process-wide cached thread pool that creates threads on demand and reuses idle ones.
 * Each thread is a daemon, so pending work does not keep the JVM alive.
 */
package com.leon.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool for background work (daemon threads).
 */
public class ThreadPoolUtils {
    private static final ThreadPoolUtils instance = new ThreadPoolUtils();
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        // Every thread gets the same name, which groups them in thread dumps but does not tell
        // them apart.
        Thread thread = new Thread(runnable, "leon-pool");
        thread.setDaemon(true);
        return thread;
    });

    public static ThreadPoolUtils getInstance() {
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
