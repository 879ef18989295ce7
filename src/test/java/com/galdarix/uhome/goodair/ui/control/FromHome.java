package com.galdarix.uhome.goodair.ui.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.ui.home.HomeActivity;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceNetTypeConst;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;


import standin.SimDevices;
import standin.cloud.CloudServer;
import standin.cloud.CloudState;
import standin.core.SimCore;

import static com.galdarix.uhome.goodair.AppTestBase.await;
import static org.robolectric.Shadows.shadowOf;

/** Control screens as the app opens them: log in, home screen, tap the device. */
public final class FromHome {

    /** The account the last {@link #login} made. */
    public static CloudState.Account account;

    /** The first shown view under root with this text, or null. */
    public static View text(View root, CharSequence text) {
        if (root.isShown() && root instanceof TextView && text.toString().contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = text(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Creates and resumes the screen that from started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent started = shadowOf(from).getNextStartedActivity();
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(started.getComponent().getClassName()), started)
                .setup().get();
    }

    public static <T extends Activity> T open(SimDevices.Entry device) throws Exception {
        login();
        return tap(device, false);
    }

    /** Logs a new account in (devices of SimDevices.BOUND, at their start state). */
    public static CloudState.Account login() throws Exception {
        SimCore.reset();
        String email = "ctl" + System.nanoTime() + "@mail.example";
        account = CloudServer.state().addAccount(email, "Secret123");
        DataManager.instance().getBusinessRepository().login(email, "Secret123").subscribe();
        await(() -> !PreferenceConstant.getUserToken().isEmpty());
        return account;
    }

    /**
     * Opens home, taps the device and returns the screen it started; with lan the phone is on the
     * home Wi-Fi and the device is reached there.
     */
    public static <T extends Activity> T tap(SimDevices.Entry device, boolean lan) throws Exception {
        if (lan) {
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            Context app = RuntimeEnvironment.getApplication();
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
            app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View[] name = new View[1];
        await(() -> (name[0] = text(home.findViewById(R.id.device_list), device.name)) != null);
        if (lan) {
            UpDevice up = UserManager.getInstance(home).getAirUser().deviceManager.getDevice(device.mac);
            await(() -> UpSdkDeviceNetTypeConst.LOCAL.equals(up.getNetType()));
        }
        View row = name[0];
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        return next(home);
    }

    private FromHome() {
    }
}
