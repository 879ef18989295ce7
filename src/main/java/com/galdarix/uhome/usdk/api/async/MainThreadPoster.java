/*
 * Runs work on the Android main thread through one shared Handler bound to the main Looper,
 * reached through getInstance. post is postDelayed with a zero delay, and a null runnable is
 * dropped without error.
 */
package com.galdarix.uhome.usdk.api.async;

import android.os.Handler;
import android.os.Looper;

/**
 * this is a tool, delegate all run on main thread.
 */
public class MainThreadPoster {

    private Handler mainHandler;

    private MainThreadPoster() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, with no
     * explicit locking.
     */
    private static class InstanceHolder {
        private static MainThreadPoster instance = new MainThreadPoster();
    }

    public static MainThreadPoster getInstance() {
        return MainThreadPoster.InstanceHolder.instance;
    }

    public void post(Runnable runnable) {
        postDelayed(runnable, 0L);
    }

    public void postDelayed(Runnable runnable, long delayMills) {
        if(null == runnable){
            return;
        }
        mainHandler.postDelayed(runnable, delayMills);
    }
}
