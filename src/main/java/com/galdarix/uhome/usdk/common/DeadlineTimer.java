/*
 * Counts down to a shared deadline held in an AtomicLong owned by the caller. A java.util.Timer
 * checks it every second and calls onExpired once the current time passes it. When pausable, time
 * spent with the app in the background or the screen off is added to the deadline.
 */
package com.galdarix.uhome.usdk.common;

import app.log.Logger;

import com.galdarix.uhome.base.service.ActivityTracker;
import com.galdarix.uhome.base.service.ScreenStateReceiver;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

public abstract class DeadlineTimer {
    private static final long PERIOD_MS = 1000;
    private Timer timer = new Timer();
    private long baseDeadline;
    private AtomicLong deadline;
    private boolean pausable;
    private long pausedAt = 0;

    public DeadlineTimer(AtomicLong deadline, boolean pausable) {
        this.deadline = deadline;
        this.pausable = pausable;
    }

    /**
     * Ready means the app is in the foreground and the screen is on; anything else counts as
     * paused time.
     */
    private boolean isServiceReady() {
        return ActivityTracker.getInstance().isForeground() && ScreenStateReceiver.getInstance().isScreenOn();
    }

    public abstract void onExpired();

    /**
     * The first check runs immediately. After stop, this Timer cannot be scheduled again, so
     * calling start again throws IllegalStateException.
     */
    public void start() {
        baseDeadline = deadline.get();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();

                if(deadline.get() < now) {
                    onExpired();
                    stop();
                }

                if(!pausable) {
                    return;
                }

                // when app switch to background, pause the timer.
                if(pausedAt == 0) {
                    if(isServiceReady()){
                        baseDeadline = deadline.get();
                    }
                    else {
                        pausedAt = now;
                    }
                }
                else {
                    // While paused, each tick pushes the deadline back by the whole pause so far.
                    // Example: baseDeadline 10000 and pausedAt 5000 give a deadline of 13000 at
                    // now 8000. After resuming, the next running tick adopts the extended value as
                    // the new base.
                    deadline.set(baseDeadline + (now - pausedAt));
                    Logger.debug("dead line add %d to:%d", now - pausedAt, deadline.get());
                    if(isServiceReady()) {
                        pausedAt = 0;
                    }
                }


            }
        }, 0, PERIOD_MS);
    }

    public void stop() {
        timer.cancel();
    }
}
