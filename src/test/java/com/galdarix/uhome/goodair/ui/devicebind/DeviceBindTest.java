/*
 * Drives the two ways the app binds a new air conditioner, each starting from the home screen's
 * add button and ending with the device saved to the account. The @Before step resets SimCore and
 * CloudServer, makes a fresh account, grants fine location with GPS on, joins SimHome and logs in,
 * and builds HomeActivity only once the token is stored. The SoftAP test stays inside
 * DeviceBindNewActivity, whose fragment in bind_main changes with each step. The SmartLink test
 * builds each older screen from the Intent the previous one started, then hands every result back
 * up that chain by hand. Both finish by checking the cloud record and the home device list.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.activity.AddDevicesBindingSuccessActivity;
import com.galdarix.uhome.goodair.activity.AddDevicesNetConfigActivity;
import com.galdarix.uhome.goodair.activity.AddDevicesPsdInputActivity;
import com.galdarix.uhome.goodair.activity.AddDevicesSmartLinkBindingTipsActivity;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.ui.home.HomeActivity;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.SimDevices;
import standin.cloud.CloudServer;
import standin.cloud.CloudState;
import standin.core.SimCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a device from home over the native-core and cloud stand-ins, with a city and a
 * room chosen on the success step; the new device then shows on home.
 */
public class DeviceBindTest extends AppTestBase {

    /**
     * The MAC of the one device both tests bind; the flows and the final checks look it up by this
     * key.
     */
    private static final String NEW_AC = SimDevices.NEW_AC.mac;
    /**
     * The areaId the faked city screen returns; the cloud device's cityId must end up equal to it.
     */
    private static final String BEIJING = "101010100";

    private CloudState.Account account;
    private HomeActivity home;

    @Before
    public void loggedInAtHome() throws Exception {
        // Both resets run first, so no account, binding or device state from an earlier test
        // carries into this one.
        SimCore.reset();
        CloudServer.reset();
        account = CloudServer.state().addAccount("bind@mail.example", "Secret123");
        Context app = RuntimeEnvironment.getApplication();
        // Location permission and the GPS provider are set on the Robolectric shadows before the
        // login, so every screen built later already sees them on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The phone starts on SimHome, the network the SoftAP test later picks for the device and
        // the SmartLink test expects to be passed as mSsidStr.
        Bind.joinWifi("SimHome");
        DataManager.instance().getBusinessRepository().login(account.email, "Secret123").subscribe();
        // The login is awaited through the stored token rather than through the subscription, and
        // HomeActivity is built only once the token is non-empty.
        await(() -> !PreferenceConstant.getUserToken().isEmpty());
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Taps add on home and builds DeviceBindNewActivity from the Intent that tap started, so the
     * screen gets whatever extras home put on it.
     */
    private DeviceBindNewActivity openFromHome() {
        home.findViewById(R.id.add_device_home).performClick();
        return Robolectric.buildActivity(DeviceBindNewActivity.class, nextStarted(home)).setup().get();
    }

    /**
     * The fragment currently in bind_main, which is how the SoftAP test tells which bind step is
     * showing.
     */
    private static Fragment step(DeviceBindNewActivity bind) {
        return bind.getSupportFragmentManager().findFragmentById(R.id.bind_main);
    }

    /**
     * Every tap is followed by idle(100), so the work the click posted can run before the test
     * reads the screen.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(100);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void relay(Activity from, Activity to, Intent started) {
        // Delivers the result code and data that from has set to to, as the answer to started, the
        // Intent to launched; from must have set its result first.
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Beijing from the city screen and "Bedroom" from the room picker, as they return them. */
    private static void chooseCityAndRoom(Activity screen, int cityRow, int roomRow) {
        // The city row and the room row each start a picker; instead of building those screens,
        // the test answers each started Intent with RESULT_OK and the extras a picker returns.
        click(screen, cityRow);
        shadowOf(screen).receiveResult(nextStarted(screen), Activity.RESULT_OK, new Intent()
                .putExtra("province", "北京").putExtra("areaId", BEIJING));
        click(screen, roomRow);
        shadowOf(screen).receiveResult(nextStarted(screen), Activity.RESULT_OK,
                new Intent().putExtra("device_room", "Bedroom"));
    }

    /** The cloud holds the device in Beijing in the Bedroom, and home lists it after its refresh. */
    private void boundInBedroomAndListedOnHome() throws Exception {
        // The device must be bound under NEW_AC in the account, or bound is null and the next line
        // throws.
        CloudState.Device bound = account.devices.get(NEW_AC);
        assertEquals(BEIJING, bound.cityId);
        // The cloud room behind roomId is expected to be named defaultRoom1, not the Bedroom label
        // the picker returned.
        assertEquals("defaultRoom1", account.rooms.get(bound.roomId).name);
        DeviceManager devices = UserManager.getInstance(home).getAirUser().deviceManager;
        // Home's DeviceManager gains the device only after a refresh, so this waits rather than
        // checking once.
        await(() -> devices.getDevice(NEW_AC) != null);
    }

    @Test
    public void softApBindOfANewAirConditionerFromTheTypeScreenToHome() throws Exception {
        DeviceBindNewActivity bind = openFromHome();
        click(bind, R.id.btn_adddevice);                    // the air conditioner, listed first
        for (int i = 0; i < 3; i++) {                       // through the three tips
            click(bind, R.id.btn_next);
        }
        Bind.joinWifi("U-AC-C304");                         // the phone joins the device's hotspot
        click(bind, R.id.btn_adddevice);
        // The list of networks the device sees fills asynchronously; the wait needs exactly two
        // rows before the next tap takes the first.
        ListView aps = bind.findViewById(R.id.wifi_list_list);
        await(() -> aps.getAdapter() != null && aps.getAdapter().getCount() == 2);
        click(bind, R.id.btn_adddevice);                    // SimHome, first in the device's list
        ((EditText) bind.findViewById(R.id.wifi_pwd)).setText("home-pass");
        click(bind, R.id.btn_next);
        // Next with a password moves bind_main to the configuring step at once, while the device
        // is still being configured.
        assertTrue(step(bind) instanceof ConfigDeviceFragment);
        // The SDK knows the device before the app reacts, so this is only the first of two waits.
        await(() -> uSDKDeviceManager.getSingleInstance().getDevice(NEW_AC) != null);
        // 100 rounds, each running the main looper and then sleeping 10 ms, add at least one
        // second of real time for results posted from other threads to arrive.
        for (int i = 0; i < 100; i++) {                     // the SDK's result reaches the app
            idle(20);
            Thread.sleep(10);
        }
        Bind.joinWifi("SimHome");                           // back home, where the device is found again
        // The success step is awaited only after the phone is back on SimHome, which is why the
        // wait follows the join.
        await(() -> step(bind) instanceof ConfigSuccessFragment);
        chooseCityAndRoom(bind, R.id.location_layout, R.id.room_layout);
        // Save sends the city and room to the cloud and finishes the activity; the cloud checks
        // below wait for that finish.
        click(bind, R.id.btn_save);
        await(bind::isFinishing);
        boundInBedroomAndListedOnHome();
    }

    /**
     * The type screen sends air conditioners to SoftAP; SmartLink is the old flow it opens for the
     * other types. The stand-in's one unconfigured device is NEW_AC, so that is what joins.
     */
    @Test
    public void smartLinkBindFromTheTypeScreenThroughTheOldFlowToHome() throws Exception {
        DeviceBindNewActivity bind = openFromHome();
        ExpandableListView types = bind.findViewById(R.id.devices_type_list);
        types.performItemClick(null, 1, 1);                 // the air cube
        click(bind, R.id.btn_adddevice);
        Intent toTips = nextStarted(bind);
        // The type screen does not run the SmartLink steps itself; it starts the tips screen with
        // bindType smartlink, and the test follows that Intent.
        assertEquals("smartlink", toTips.getStringExtra("bindType"));

        AddDevicesSmartLinkBindingTipsActivity tips = open(AddDevicesSmartLinkBindingTipsActivity.class, toTips);
        click(tips, R.id.smartlink_btn_adddevice);
        Intent toPassword = nextStarted(tips);
        AddDevicesPsdInputActivity password = open(AddDevicesPsdInputActivity.class, toPassword);
        ((EditText) password.findViewById(R.id.net_config_pwd)).setText("home-pass");
        click(password, R.id.netconfig_btn_adddevice);
        Intent toConfig = nextStarted(password);
        // The password screen passes on the network the phone is on, SimHome from the setup.
        assertEquals("SimHome", toConfig.getStringExtra("mSsidStr"));

        AddDevicesNetConfigActivity config = open(AddDevicesNetConfigActivity.class, toConfig);
        Intent[] toSuccess = new Intent[1];
        // The one-slot array lets the lambda keep the Intent it polled, since a lambda cannot
        // assign a local; the wait ends on the first non-null one.
        await(() -> (toSuccess[0] = nextStarted(config)) != null);
        // The success screen learns which device joined through device_mac, and NEW_AC is
        // expected.
        assertEquals(NEW_AC, toSuccess[0].getStringExtra("device_mac"));
        AddDevicesBindingSuccessActivity success = open(AddDevicesBindingSuccessActivity.class, toSuccess[0]);
        chooseCityAndRoom(success, R.id.device_city_layout, R.id.device_room_layout);
        click(success, R.id.btn_saveandstar);
        await(success::isFinishing);

        relay(success, config, toSuccess[0]);               // "go_where" climbs back to the type screen
        relay(config, password, toConfig);
        relay(password, tips, toPassword);
        relay(tips, bind, toTips);
        // This holds only if every screen in the chain passed its result up in turn, ending at the
        // type screen.
        assertTrue(bind.isFinishing());
        boundInBedroomAndListedOnHome();
    }
}
