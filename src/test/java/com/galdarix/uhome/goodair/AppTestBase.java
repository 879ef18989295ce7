package com.galdarix.uhome.goodair;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.source.remote.services.H5HybirdUrl;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.utils.WarnActivityManager;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on the app as its Application joins it. Robolectric builds a new Application for
 * every test but keeps the classes' static state, so the init-once holders are cleared after each.
 * The cloud stand-in runs once per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startCloud() {
        // before any Application is created: the cloud stand-in and the setting that points the app at it
        standin.cloud.CloudServer.startOnce();
    }

    @After
    public void clearInitOnceState() throws Exception {
        clear(DataManager.class, "instance");
        clear(H5HybirdUrl.class, "instance");
        // these hold the previous test's Application, user and device objects
        clear(UserManager.class, "userManager");
        clear(UpDeviceCenter.class, "instance");
        WarnActivityManager.getInstance().clearWarnDialog();
        WarnActivityManager.mHolder.clearHolder();
    }

    protected static void clear(Class<?> holder, String field) throws Exception {
        Field f = holder.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Lets app time pass on the main looper. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets app time pass on the main looper, and real time for the app's and the stand-ins' threads,
     * until the value is there (not null, not false), and returns it; fails after 30 s of real time.
     */
    public static <T> T await(Callable<T> value) {
        long end = System.currentTimeMillis() + 30000;
        try {
            for (T v = value.call(); System.currentTimeMillis() < end; v = value.call()) {
                if (v != null && !Boolean.FALSE.equals(v)) {
                    return v;
                }
                idle(10);
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached");
        return null;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
