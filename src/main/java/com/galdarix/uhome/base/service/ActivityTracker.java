/*
 * Works out from activity lifecycle callbacks whether the app is in the foreground, and tells the
 * registered StateListeners when that changes. A count of resumed activities goes down on each
 * pause and up on each resume. A pause while in the foreground schedules a check DELAY_MS later on
 * a Timer thread; the check confirms with ActivityManager and signals background. A resume while
 * in the background cancels any pending check and signals foreground at once. Since foreground
 * starts true, the first resume sends no event.
 */
package com.galdarix.uhome.base.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.galdarix.uhome.base.api.ListenerManager;
import com.galdarix.uhome.base.api.StateListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public final static long DELAY_MS = 1000;
    /**
     * Written both from the lifecycle callbacks and from the timer thread, hence atomic.
     */
    private AtomicBoolean foreground = new AtomicBoolean(true);
    private AtomicInteger resumedCount = new AtomicInteger(0);
    private Timer timer = new Timer();
    /**
     * Holds only the latest scheduled check; each pause while in the foreground cancels the
     * previous one before scheduling a new one.
     */
    private TimerTask pendingCheck;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static ActivityTracker INSTANCE = new ActivityTracker();
    }

    public boolean isForeground() {
        return foreground.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedCount.decrementAndGet();

        if (!foreground.get()) {
            return;
        }

        // Repeated pauses within DELAY_MS leave only the most recent check pending.
        if (pendingCheck != null) {
            pendingCheck.cancel();
        }
        final Context appContext = activity.getApplicationContext();
        pendingCheck = new TimerTask() {
            @Override
            public void run() {
                // The delay gives a following onActivityResumed time to raise the count again;
                // during a switch between two of the app's activities the check then finds the
                // process still in the foreground and sends nothing.
                foreground.set(isAppInForeground(appContext));
                if (!foreground.get()) {
                    dispatchBackground();
                }
            }
        };
        timer.schedule(pendingCheck, DELAY_MS);
    }

    private boolean isAppInForeground(Context context) {
        // Below zero means more pauses than resumes were counted, taken as background without
        // asking the system; at zero the system is still asked.
        if (resumedCount.get() < 0) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procs = activityManager.getRunningAppProcesses();
        // A null process list from the system is treated as background.
        if (procs == null) {
            return false;
        }

        String appName = context.getApplicationInfo().processName;
        for (ActivityManager.RunningAppProcessInfo process : procs) {
            // Only a process with this app's process name at IMPORTANCE_FOREGROUND counts.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                && process.processName.equals(appName)) {
                return true;
            }
        }
        return false;
    }

    private void dispatchBackground() {
        for (StateListener listener : ListenerManager.getInstance().getListeners()) {
            // Null entries in the listener list are skipped.
            if (listener == null) {
                continue;
            }
            listener.onForegroundChanged(false);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount.incrementAndGet();
        // Already in the foreground: no event, and a check left by a recent pause still runs.
        if (foreground.get()) {
            return;
        }

        if (pendingCheck != null) {
            pendingCheck.cancel();
        }

        foreground.set(true);
        dispatchForeground();
    }

    private void dispatchForeground() {
        for (StateListener listener : ListenerManager.getInstance().getListeners()) {
            if (listener == null) {
                continue;
            }
            listener.onForegroundChanged(true);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }
}
