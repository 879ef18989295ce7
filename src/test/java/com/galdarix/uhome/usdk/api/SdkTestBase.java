/*
 * Gives each SDK test a freshly reset SimCore and a started SDK, and stops the SDK after each
 * test. It also offers helpers to report a Wi-Fi connection and to capture a single callback
 * result. Subclasses call joinWifi when they need LAN search, then wait on Result objects or on
 * their own captures.
 */
package com.galdarix.uhome.usdk.api;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;


import standin.core.SimCore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The SDK as the app starts it, on the stand-in of the native core. */
public abstract class SdkTestBase extends AppTestBase {

    /**
     * The Robolectric application, set in startSdk and used by joinWifi for the connectivity
     * service and the broadcast.
     */
    protected Context app;

    @Before
    public void startSdk() {
        // Reset comes before startSDK, so the SDK starts against a fresh SimCore and nothing set
        // by an earlier test carries over.
        SimCore.reset();
        app = RuntimeEnvironment.getApplication();
        Result start = new Result();
        uSDKManager.getSingleInstance().startSDK(start);
        assertEquals(uSDKErrorConst.RET_USDK_OK, start.await());
    }

    @After
    public void stopSdk() {
        Result stop = new Result();
        uSDKManager.getSingleInstance().stopSDK(stop);
        assertEquals(uSDKErrorConst.RET_USDK_OK, stop.await());
    }

    /** Android reports the Wi-Fi connection: LAN search starts. */
    protected void joinWifi() {
        // The shadow's active network is set before the broadcast, so code reading it on
        // CONNECTIVITY_ACTION sees a connected Wi-Fi network.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** An SDK callback that keeps what it was given. */
    protected static class Result implements IuSDKCallback {
        /**
         * volatile because the SDK may call back on another thread while the test thread polls
         * this field.
         */
        volatile uSDKErrorConst error;

        @Override
        public void onCallback(uSDKErrorConst e) {
            error = e;
        }

        /**
         * Waits through AppTestBase.await for the stored error and returns it.
         */
        uSDKErrorConst await() {
            return AppTestBase.await(() -> error);
        }
    }
}
