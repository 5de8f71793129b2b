/*
 * Runs Runnables on the main thread through one Handler bound to the main looper, or on a shared
 * cached thread pool. Both are held in nested holder classes, so each is created on first use.
 * Main-thread posts are always queued, even from the main thread, so the runnable runs later
 * rather than inline.
 */
package com.android.jalvirex.framework.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MainHandlerHolder.handler.postDelayed(runnable, delayMillis);
    }

    /**
     * 同 {@link #runOnMainThread(Runnable)} 相反，在工作线程上运行一个 {@link Runnable}
     *
     * @param runnable 将要运行的 Runnable
     */
    public static void runOnWorkThread(Runnable runnable) {
        // submit returns a Future that isn't kept, so any exception the runnable throws stays
        // inside that Future.
        ExecutorHolder.executor.submit(runnable);
    }

    /**
     * 在主线程中运行一个 {@link Runnable}
     *
     * @param runnable 将要在主线程上执行的 Runnable
     */
    public static void runOnMainThread(Runnable runnable) {
        MainHandlerHolder.handler.post(runnable);
    }

    private static class ExecutorHolder {
        /**
         * A cached pool makes new threads as needed and reuses idle ones, which end after 60
         * seconds unused.
         */
        private static final ExecutorService executor = Executors.newCachedThreadPool();
    }

    private static class MainHandlerHolder {
        private static final Handler handler = new Handler(Looper.getMainLooper());
    }
}
