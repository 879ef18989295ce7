/*
 * Robolectric tests of device binding, each starting from a reset simulated core, a phone on
 * "SimHome", and the new wizard opened at its Wi-Fi step for SmartLink. Empty passwords are
 * refused on both the new Wi-Fi step and the old password screen. A wrong password runs the
 * configuration until a TestScheduler drives the countdown out, and the old SoftAP flow lists
 * networks and hands on the chosen one. Other tests cover the hotspot wait moving on and the
 * success screen's leave question. RxJavaHooks are reset after each test, so one test's scheduler
 * never leaks into the next.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.activity.AddDevicesBindingSuccessActivity;
import com.galdarix.uhome.goodair.activity.AddDevicesChooseNetActivity;
import com.galdarix.uhome.goodair.activity.AddDevicesPsdInputActivity;
import com.galdarix.uhome.goodair.usdk.USdkHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.SimDevices;
import standin.core.SimCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Wi-Fi step of the new wizard as the tips step hands it over (SmartLink) and the old flow's
 * network and password screens: what they refuse, what they hand on, and how a configuration the
 * device never completes ends; and the old flow's success screen's leave question.
 */
public class BindConfigTest extends AppTestBase {

    /**
     * Opened in the setup before each test, at the Wi-Fi step.
     */
    private DeviceBindNewActivity bind;

    @Before
    public void onTheWifiStep() {
        SimCore.reset();
        Bind.joinWifi("SimHome");
        bind = openAt(DeviceBindNewActivity.SELECT_WIFI, "smartlink");
    }

    /** The wizard opened at a step with the extras it reads back (as after a restart). */
    private static DeviceBindNewActivity openAt(int step, String bindType) {
        // The wizard reads its step from current_step and its arguments from the fragment_arg
        // bundle: a bind type and an AC device type with one type id.
        Bundle args = new Bundle();
        args.putString("bindType", bindType);
        DeviceTypeInfo ac = new DeviceTypeInfo();
        ac.setType(DeviceTypeInfo.AC);
        ac.setTypeIdList(new ArrayList<>(Collections.singletonList(SimDevices.AC_TYPE)));
        args.putSerializable("device_type_item", ac);
        return Robolectric.buildActivity(DeviceBindNewActivity.class, new Intent()
                .putExtra("current_step", step).putExtra("fragment_arg", args)).setup().get();
    }

    @After
    public void realSchedulers() {
        // Without this, the TestScheduler installed by the wrong-password test would keep driving
        // computation work in later tests.
        RxJavaHooks.reset();
    }

    private void next(String password) {
        ((EditText) bind.findViewById(R.id.wifi_pwd)).setText(password);
        bind.findViewById(R.id.btn_next).performClick();
        // Idles 100 ms so the toast or the fragment change from the tap has run before the
        // asserts.
        idle(100);
    }

    @Test
    public void emptyPasswordIsRefusedOnTheWifiStep() {
        assertEquals("SimHome", ((TextView) bind.findViewById(R.id.wifi_name)).getText().toString());
        next("");
        assertEquals(bind.getString(R.string.add_devices_step7_tip), ShadowToast.getTextOfLatestToast());
        // The refusal keeps the wizard on the Wi-Fi step.
        assertTrue(bind.getSupportFragmentManager().findFragmentById(R.id.bind_main) instanceof SelectWiFiFragment);
    }

    @Test
    public void emptyPasswordIsRefusedOnTheOldPasswordScreen() {
        AddDevicesPsdInputActivity input = Robolectric.buildActivity(AddDevicesPsdInputActivity.class, new Intent()
                .putExtra("devicetype", "MF").putExtra("bindType", "smartlink")).setup().get();
        input.findViewById(R.id.netconfig_btn_adddevice).performClick();
        assertEquals(input.getString(R.string.add_devices_step7_tip), ShadowToast.getTextOfLatestToast());
        // The refusal starts no next screen.
        assertNull(nextStarted(input));
    }

    @Test
    public void aWrongPasswordEndsOnTheFailedStepWhenTheCountdownRunsOut() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Computation work now runs on clock, so the countdown moves only when the test advances
        // it.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        // SimCore.WRONG_PASSWORD makes the simulated device never complete configuration.
        next(SimCore.WRONG_PASSWORD);
        // Waits until the core has received a startConfig request, so the configuration has
        // actually begun.
        await(() -> SimCore.requests().stream().anyMatch(r -> r.startsWith("startConfig")));
        // Twenty rounds of idling the main looper and sleeping give the core's thread time to post
        // its answer and the app time to run it.
        for (int i = 0; i < 20; i++) {   // the core's answer, on its own thread, reaches the app
            idle(50);
            Thread.sleep(10);
        }
        assertTrue(bind.getSupportFragmentManager().findFragmentById(R.id.bind_main) instanceof ConfigDeviceFragment);
        // 100 seconds of test time runs the countdown out, with no real waiting.
        clock.advanceTimeBy(100, TimeUnit.SECONDS);
        idle(100);
        assertTrue(bind.getSupportFragmentManager().findFragmentById(R.id.bind_main) instanceof ConfigFailedFragment);
        // The device must not count as configured after the failed attempt.
        assertFalse(SimCore.isConfigured(SimDevices.NEW_AC.mac));
    }

    /** The old SoftAP flow lists the networks the device sees, as the fail screen opens it on the hotspot. */
    @Test
    public void oldFlowListsTheDevicesNetworksAndHandsTheChosenOneToThePasswordScreen() throws Exception {
        ((AirDeviceApplication) RuntimeEnvironment.getApplication()).startSdk();   // as the first screen does
        // The SDK must have started before the network list can be fetched from the device.
        await(() -> USdkHelper.sdkStarted);
        // The phone is put on the device's hotspot, where the old SoftAP flow reads the device's
        // networks.
        Bind.joinWifi("U-AC-C304");
        AddDevicesChooseNetActivity choose = Robolectric.buildActivity(AddDevicesChooseNetActivity.class, new Intent()
                .putExtra("bindType", "softap").putExtra("fFlag", "0").putExtra("devicetype", "KT")).setup().get();
        ListView aps = choose.findViewById(R.id.wifi_list_list);
        // The list fills in asynchronously, and the device sees two networks.
        await(() -> aps.getAdapter() != null && aps.getAdapter().getCount() == 2);
        choose.findViewById(R.id.btn_adddevice).performClick();
        Intent toPassword = nextStarted(choose);
        // The chosen network, SimHome, is handed to the password screen as ssidStr, together with
        // the softap bind type.
        assertEquals("SimHome", toPassword.getStringExtra("ssidStr"));
        assertEquals("softap", toPassword.getStringExtra("bindType"));
    }

    @Test
    public void theHotspotWaitMovesOnOnceThePhoneIsOnTheDevicesHotspot() {
        // A second wizard is opened, this time at the step that waits for the phone to join the
        // hotspot.
        DeviceBindNewActivity wait = openAt(DeviceBindNewActivity.WAIT_TO_SOFTAP, "softap");
        Bind.joinWifi("U-AC-C304");
        idle(100);
        // Joining the device's hotspot is enough to move the wizard to the SoftAP network tips
        // step.
        assertTrue(wait.getSupportFragmentManager().findFragmentById(R.id.bind_main)
                instanceof ConfigSoftApChooseNetTipsFragment);
    }
    /** Back on the success screen asks whether to leave; "Yes" closes the question with the screen. */
    @Test
    public void leavingTheSuccessScreenByItsQuestionClosesTheQuestion() throws Exception {
        AddDevicesBindingSuccessActivity success = Robolectric.buildActivity(AddDevicesBindingSuccessActivity.class,
                new Intent().putExtra("device_mac", SimDevices.NEW_AC.mac)).setup().get();
        // The back key is delivered through onKeyUp directly, which is where the screen asks its
        // question.
        success.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog question = ShadowDialog.getLatestDialog();
        ArrayList<View> yes = new ArrayList<>();
        // The Yes button is found by its text inside the dialog's window.
        question.getWindow().getDecorView().findViewsWithText(yes, success.getString(R.string.btn_str_yes),
                View.FIND_VIEWS_WITH_TEXT);
        yes.get(0).performClick();
        assertTrue(success.isFinishing());
        // Yes must both finish the screen and dismiss the question, so the dialog does not outlive
        // the screen.
        assertFalse(question.isShowing());
    }
}
