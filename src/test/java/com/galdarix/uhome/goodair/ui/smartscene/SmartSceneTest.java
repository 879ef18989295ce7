/*
 * Runs the smart-scene screens end to end: a back-home scene built through the geofence editor, a
 * leave-home scene written straight into DataBaseGeoFenceManager, the removal of a scene's last
 * device, and the AC command strings a scene stores. Location comes from the shadow
 * LocationManager through moveTo, and logInAtHome places the phone at 52.52, 13.40, where the
 * leave-home scene is centred. A fence firing shows up as GeofenceToggleMessageActivity started on
 * the Application; confirming its dialog sends the scene's commands, which the tests read back as
 * SimCore attributes. The @Before step must run before anything touches the geofence database or
 * the geofencing API.
 */
package com.galdarix.uhome.goodair.ui.smartscene;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.location.LocationServices;
import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.GeoFenceDevice;
import com.galdarix.uhome.goodair.GeoFenceScene;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.manager.DataBaseGeoFenceManager;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.ui.control.FromHome;
import com.galdarix.uhome.goodair.ui.control.MoonSeekBar;
import com.galdarix.uhome.goodair.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import standin.SimDevices;
import standin.cloud.CloudServer;
import standin.cloud.CloudState;
import standin.core.SimCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Smart scenes: a back-home scene of the air conditioners runs when the phone enters the home geofence. */
public class SmartSceneTest extends AppTestBase {

    /**
     * All location, permission and started-activity checks go through this one Application's
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetTheLastTestsScenes() throws Exception {
        clear(DataBaseGeoFenceManager.class, "instance");   // it keeps the database of the Application that made it
        ReflectionHelpers.setField(LocationServices.GeofencingApi, "mListener", null);   // and this its LocationManager
    }

    @Test
    public void comingHomeRunsTheBackHomeSceneOnItsAirConditioners() throws Exception {
        CloudState.Account ann = CloudServer.state().addAccount("scene@mail.example", "Secret123");
        // NEW_AC is bound into defaultRoom0 so the account has more than one air conditioner for
        // the scene to drive.
        CloudServer.state().bind(ann, SimDevices.NEW_AC.mac, null, null).roomId = "defaultRoom0";
        logInAtHome(ann);
        Robolectric.buildActivity(HomeActivity.class).setup();   // home lists the account's devices
        // The scene screens are opened only once home's device manager holds NEW_AC.
        await(() -> UserManager.getInstance(app).getAirUser().deviceManager.getDevice(SimDevices.NEW_AC.mac) != null);

        SmartSceneListActivity list = Robolectric.buildActivity(SmartSceneListActivity.class).setup().get();
        // Row 0 of the scene list is the back-home scene, the type the started message later
        // carries.
        shadowOf((ListView) list.findViewById(R.id.scene_list)).performItemClick(0);
        SmartSceneDeviceListActivity devices = open(SmartSceneDeviceListActivity.class, list).get();
        devices.findViewById(R.id.geofence_add_device).performClick();
        // The option screen is kept as a controller so the mode screen's Intent can be delivered
        // to it later.
        ActivityController<GeofenceOptionAcitivity> option = open(GeofenceOptionAcitivity.class, devices);
        option.get().findViewById(R.id.geofence_device).performClick();
        GeofenceSelectDeviceActivity select = open(GeofenceSelectDeviceActivity.class, option.get()).get();
        idle(100);
        // Every toggle in the device list is clicked, selecting each listed device; the checks
        // below expect commands on AC, NEW_AC and AC_218S_NEW.
        for (View toggle : all(select.findViewById(R.id.edit_geofence_device_list), ToggleButton.class)) {
            toggle.performClick();
        }
        select.getSupportActionBar().getCustomView().findViewById(R.id.right_icon).performClick();
        GeofenceSetModeActivity mode = open(GeofenceSetModeActivity.class, select).get();
        // tap matches text as a case-insensitive substring and clicks the first hit; then the
        // first NumberPicker on the screen is set to 24, the temperature each device must later
        // report.
        tap(mode.getWindow().getDecorView(), mode.getString(R.string.mode_heat));
        ((NumberPicker) all(mode.getWindow().getDecorView(), NumberPicker.class).get(0)).setValue(24);
        mode.getSupportActionBar().getCustomView().findViewById(R.id.right_icon).performClick();
        // The existing option screen receives the Intent the mode screen started through
        // onNewIntent instead of being built again.
        option.newIntent(nextStarted(mode));
        idle(100);
        option.get().findViewById(R.id.geofence_save).performClick();

        // Saving starts the scene's device list again, now built from the saved option.
        devices = open(SmartSceneDeviceListActivity.class, option.get()).get();
        idle(100);
        SimCore.setReading(SimDevices.AC.mac, "202001", "202001");   // left off this morning
        SimCore.setReading(SimDevices.AC.mac, "202002", "");
        devices.findViewById(R.id.scene_list_item_check).performClick();   // the scene on: its fence is registered
        // peek polls without taking the Intent off the queue; the next line takes it.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GeofenceToggleMessageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SmartSceneListActivity.BACK_HOME, started.getIntExtra("sceneType", 0));
        Robolectric.buildActivity(GeofenceToggleMessageActivity.class, started).setup();
        // Yes on the confirmation dialog sends the scene's commands; the loop below waits for each
        // air conditioner to carry them.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.btn_str_yes));

        for (SimDevices.Entry ac : new SimDevices.Entry[]{SimDevices.AC, SimDevices.NEW_AC}) {
            await(() -> "302004".equals(SimCore.attr(ac.mac, "202005")));   // the scene's codes as the device keeps them
            assertEquals("24", SimCore.attr(ac.mac, "202003"));
            assertEquals("202002", SimCore.attr(ac.mac, "202002"));
        }
        // AC_218S_NEW reports the same scene through named attributes: operationMode 4 and
        // targetTemperature 24.
        await(() -> "4".equals(SimCore.attr(SimDevices.AC_218S_NEW.mac, "operationMode")));   // its named attributes
        assertEquals("24", SimCore.attr(SimDevices.AC_218S_NEW.mac, "targetTemperature"));
        // The AC's control screen must agree: the mode label reads Heat, and the dial's
        // temperature, read by reflection from its tempture field, is 24.
        Activity control = FromHome.tap(SimDevices.AC, false);
        await(() -> "Heat".equals(((TextView) control.findViewById(R.id.frame_control3_text)).getText().toString()));
        MoonSeekBar dial = control.findViewById(R.id.moon_seek_bar);
        assertEquals(24, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(dial, "tempture"), "tempNum"));
    }

    /** The user's leave-home scene, placed at 52.52, 13.40, holding the AC with its command. */
    private static void leaveHomeSceneWithTheAc(DataBaseGeoFenceManager db, CloudState.Account ann) {
        // The scene is looked up by user and LEAVE_HOME, so the user's scenes must already exist,
        // made by the scene list screen.
        GeoFenceScene leave = db.geoFenceSceneByUserIdAndType(ann.userId, SmartSceneListActivity.LEAVE_HOME);
        // Unlike the untouched back-home scene, this one is stored with a place and a device,
        // which the second test shows is enough to switch it on.
        leave.setDefaultState(false);
        // 52.52, 13.40 is where logInAtHome puts the phone, so the fence starts with the phone
        // inside it.
        leave.setLat("52.52");
        leave.setLon("13.40");
        db.updateGeoFenceScene(leave);
        GeoFenceDevice ac = new GeoFenceDevice();
        ac.setMac(SimDevices.AC.mac);
        ac.setUserId(ann.userId);
        ac.setNoteBackLeaveType(SmartSceneListActivity.LEAVE_HOME);
        ac.setSenceId("1");
        ac.setWifiType(SimDevices.AC_TYPE);
        // The command is in processCommand's format; 202001:202001 is what it builds when its
        // first argument is 0, as the last test checks.
        ac.setCommand("202001:202001");
        db.insertGeoFenceDevice(ac);
    }

    @Test
    public void leavingHomeRunsTheLeaveHomeSceneWhileAnUntouchedSceneCannotBeSwitchedOn() throws Exception {
        CloudState.Account ann = CloudServer.state().addAccount("leave@mail.example", "Secret123");
        logInAtHome(ann);
        SmartSceneListActivity list = Robolectric.buildActivity(SmartSceneListActivity.class).setup().get();
        // Row 0 is the back-home scene with no place or devices; its toggle stays off and the
        // smart_scene_tip1 toast shows instead.
        ToggleButton backHome = sceneToggle(list, 0);
        backHome.performClick();
        assertFalse(backHome.isChecked());
        assertEquals(app.getString(R.string.smart_scene_tip1), ShadowToast.getTextOfLatestToast());

        DataBaseGeoFenceManager db = DataBaseGeoFenceManager.getInstance(app);   // a leave-home scene with the AC
        leaveHomeSceneWithTheAc(db, ann);
        // A new list is built so its rows read the scene just written to the database.
        list = Robolectric.buildActivity(SmartSceneListActivity.class).setup().get();
        sceneToggle(list, 1).performClick();
        idle(1000);
        // Switching the scene on while already inside the fence starts no activity, even after
        // idle(1000).
        assertNull(shadowOf(app).getNextStartedActivity());   // at home nothing happens

        // 0.08 degrees north of the centre, about 8.9 km at 111 km a degree, puts the phone
        // outside the fence.
        moveTo(52.60, 13.40);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SmartSceneListActivity.LEAVE_HOME, started.getIntExtra("sceneType", 0));
        Robolectric.buildActivity(GeofenceToggleMessageActivity.class, started).setup();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.btn_str_yes));
        // The AC ends with 202001 set to 202001, the one command the scene holds.
        await(() -> "202001".equals(SimCore.attr(SimDevices.AC.mac, "202001")));
    }

    @Test
    public void removingTheLastDeviceOfAnOpenSceneEndsItsFence() throws Exception {
        CloudState.Account ann = CloudServer.state().addAccount("remove@mail.example", "Secret123");
        logInAtHome(ann);
        Robolectric.buildActivity(HomeActivity.class).setup();   // home lists the account's devices
        await(() -> UserManager.getInstance(app).getAirUser().deviceManager.getDevice(SimDevices.AC.mac) != null);
        Robolectric.buildActivity(SmartSceneListActivity.class).setup();   // it makes the user's scenes
        DataBaseGeoFenceManager db = DataBaseGeoFenceManager.getInstance(app);   // a leave-home scene with the AC
        leaveHomeSceneWithTheAc(db, ann);
        // The device list opens straight on the leave-home scene through the sceneType extra,
        // without going through the list screen.
        Intent open = new Intent(app, SmartSceneDeviceListActivity.class).putExtra("sceneType", SmartSceneListActivity.LEAVE_HOME);
        SmartSceneDeviceListActivity devices = Robolectric.buildActivity(SmartSceneDeviceListActivity.class, open).setup().get();
        idle(100);
        devices.findViewById(R.id.scene_list_item_check).performClick();   // the scene on: its fence is registered

        ListView list = devices.findViewById(R.id.scene_device_listv);   // swipe the AC's row and delete it
        // Measured and laid out at exactly 1000 by 1000 px so the first row exists at y 10 for the
        // swipe.
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 1000, 1000);
        long t = SystemClock.uptimeMillis();
        // A leftward swipe of 600 px along row 0, from x 900 to 300, is sent straight to the
        // list's onTouchEvent before the delete control is tapped.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 300, 10, 0));
        // The row is built again from the adapter and its last child clicked as the delete
        // control; yes on the dialog confirms it.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        row.getChildAt(row.getChildCount() - 1).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.btn_str_yes));
        // After the delete the database must hold no leave-home device for the user.
        assertTrue(db.getGeoFenceDevicesMAC(ann.userId, SmartSceneListActivity.LEAVE_HOME).isEmpty());

        // Leaving the fence's area now starts nothing, so the fence ended with the last device.
        moveTo(52.60, 13.40);
        idle(1000);
        assertNull(shadowOf(app).getNextStartedActivity());   // leaving home starts nothing any more
    }

    @Test
    public void aSceneCommandReadsBackAsTheStateItSets() {
        ACCommandUtils utils = new ACCommandUtils(app);
        // processCommand takes open, mode, temp and wind in that order, as processCommandItem's
        // keys show; 1, 1, 27, 3 gives four key:value pairs joined by #.
        String heat = utils.processCommand(1, 1, 27, 3);
        assertEquals("202002:202002#20200D:302004#20200E:27#20200F:302005", heat);
        HashMap<String, Integer> state = utils.processCommandItem(heat);
        assertEquals(Arrays.asList(1, 1, 27, 3), Arrays.asList(state.get("open"), state.get("mode"), state.get("temp"), state.get("wind")));
        // With open 0 the other three values are dropped and only 202001:202001 remains, which
        // reads back as open 0 and is named by device_power_off.
        assertEquals("202001:202001", utils.processCommand(0, 1, 27, 3));
        assertEquals(Integer.valueOf(0), utils.processCommandItem("202001:202001").get("open"));
        assertEquals(app.getString(R.string.device_power_off), utils.processCommandName("202001:202001"));
        // A piece with no colon gives null rather than a map.
        assertNull(utils.processCommandItem("202002"));
    }

    private void logInAtHome(CloudState.Account account) throws Exception {
        // The permission and the starting fix are set only after the token appears, placing the
        // phone at the leave-home scene's centre.
        DataManager.instance().getBusinessRepository().login(account.email, "Secret123").subscribe();
        await(() -> !PreferenceConstant.getUserToken().isEmpty());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        moveTo(52.52, 13.40);
    }

    private static ToggleButton sceneToggle(SmartSceneListActivity list, int row) {
        ListView scenes = list.findViewById(R.id.scene_list);
        // Builds the row's view fresh from the adapter, with no view to reuse, and returns its
        // toggle; it is not the view drawn on screen.
        return scenes.getAdapter().getView(row, null, scenes).findViewById(R.id.scene_list_item_check);
    }

    private void moveTo(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        // Each fix is stamped with the wall-clock time and handed to the shadow LocationManager as
        // a GPS fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> screen, Activity from) {
        // The next started Intent must target the given screen, so a wrong hop fails here rather
        // than later.
        Intent intent = nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Fails with the missing text in the message when nothing matches.
        assertTrue("no view shows " + text, !found.isEmpty());
        found.get(0).performClick();
    }

    private static ArrayList<View> all(View root, Class<?> type) {
        ArrayList<View> found = new ArrayList<>();
        // A view of the type is collected without searching its children; otherwise a group's
        // children are searched depth first, keeping their order.
        if (type.isInstance(root)) {
            found.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
