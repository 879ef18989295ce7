/*
 * Logs into fresh CloudServer accounts, opens HomeActivity and checks the home list through its
 * views: which rows show and in which room card, taps that start control screens, refresh by pull
 * and by the device_changed broadcast, alarms, group control and the demo drawer entry. The
 * helpers at the end find views by their exact text and climb to the enclosing RecyclerView row,
 * so a row is named by the device name it shows. row, online and drawerRow read the home field,
 * which openHome or the demo test sets first; openHome also resets SimCore and waits until the
 * AC's power switch shows.
 */
package com.galdarix.uhome.goodair.ui.home;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.activity.ControlDevicesAirMagicCubeActivity;
import com.galdarix.uhome.goodair.activity.HandleMessagePushDialog;
import com.galdarix.uhome.goodair.activity.MessageCenterActivity;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.ui.control.DeviceControlActivity;
import com.galdarix.uhome.goodair.ui.groupcontrol.GroupControlActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import standin.SimDevices;
import standin.cloud.CloudServer;
import standin.cloud.CloudState;
import standin.core.SimCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home screen as the app opens it after a login: the account's devices by room, from the stand-ins. */
public class HomeTest extends AppTestBase {

    /**
     * Kept so a test can change a device's cloud record after home has loaded and then watch the
     * list refresh.
     */
    private CloudState.Account account;
    private HomeActivity home;

    @Test
    public void listsTheDevicesByRoomAndRefreshesOnPullAndOnDeviceChanged() throws Exception {
        account = newAccount();
        account.nickName = "Ann";
        openHome(account);
        // The first entry of the rooms array; every bound device's card label must end with it, so
        // all of them start in that room.
        String room = home.getResources().getStringArray(R.array.rooms)[0];
        for (SimDevices.Entry device : SimDevices.BOUND) {
            View card = roomCard(row(device.name));
            String label = ((TextView) card.findViewById(R.id.location_name)).getText().toString();
            // The label itself is the assertion message, so a failure shows what the card did
            // read.
            assertTrue(label, label.endsWith(room));
        }

        // Only the cloud record changes; the new name shows only after the pull makes home fetch
        // again.
        account.devices.get(SimDevices.AC.mac).name = "Hall AC";
        pull(home.findViewById(R.id.ptr_frame));
        await(() -> shown("Hall AC") != null);

        account.devices.get(SimDevices.CUBE.mac).name = "Hall cube";
        // A local broadcast with this action is the other refresh trigger; the cube's name is
        // changed first so the new name proves a fetch happened.
        LocalBroadcastManager.getInstance(home)
                .sendBroadcast(new Intent("com.haieruhom.internationanl.ACTION.device_changed"));
        await(() -> shown("Hall cube") != null);

        home.findViewById(R.id.left_icon).performClick();   // the avatar opens the drawer with the user's name
        await(() -> shown("Ann") != null);
    }

    @Test
    public void aRoomCardBoundAgainForAnotherRoomShowsThatRoomsDeviceList() throws Exception {
        account = newAccount();
        account.devices.get(SimDevices.CUBE.mac).roomId = null;   // the cloud lists it in a second room
        openHome(account);
        // The room card's parent is the outer RecyclerView of rooms; with the cube moved out of
        // the first room it holds two cards.
        RecyclerView rooms = (RecyclerView) roomCard(row(SimDevices.AC.name)).getParent();
        RecyclerView.Adapter adapter = rooms.getAdapter();
        assertEquals(2, adapter.getItemCount());
        // the list reuses one card for the collapsed second room, then for the open first one, then again
        RecyclerView.ViewHolder card = adapter.createViewHolder(rooms, adapter.getItemViewType(0));
        // device_list is the card's inner list of devices; its visibility tells an open room from
        // a collapsed one.
        View devices = card.itemView.findViewById(R.id.device_list);
        adapter.bindViewHolder(card, 1);
        adapter.bindViewHolder(card, 0);
        // Binding room 0 after room 1 must show the list, and binding room 1 again must hide it,
        // so a reused card keeps no state from its last room.
        assertEquals(View.VISIBLE, devices.getVisibility());
        adapter.bindViewHolder(card, 1);
        assertEquals(View.GONE, devices.getVisibility());
    }

    @Test
    public void quickPowerTurnsTheAirConditionerOff() throws Exception {
        openHome();
        // device_status on a row is the quick power switch; the effect is read from SimCore
        // attributes, not from the screen.
        row(SimDevices.AC.name).findViewById(R.id.device_status).performClick();
        await(() -> "202001".equals(SimCore.attr(SimDevices.AC.mac, "202001")));
        assertEquals("", SimCore.attr(SimDevices.AC.mac, "202002"));
    }

    @Test
    public void aDeviceTapOpensItsControlScreen() throws Exception {
        openHome();
        // The AC and the cube start different screens: the AC gets DeviceControlActivity with its
        // id and DATA_FROM_DEVICE_MAP, the cube gets ControlDevicesAirMagicCubeActivity with its
        // MAC under the key MAC.
        row(SimDevices.AC.name).performClick();
        Intent started = nextStarted(home);
        assertEquals(DeviceControlActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SimDevices.AC.mac, started.getStringExtra(DeviceControlActivity.EXTRA_DEVICE_ID));
        assertEquals(DeviceControlActivity.DATA_FROM_DEVICE_MAP, started.getIntExtra(DeviceControlActivity.EXTRA_DATA_FROM, 0));

        row(SimDevices.CUBE.name).performClick();
        started = nextStarted(home);
        assertEquals(ControlDevicesAirMagicCubeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SimDevices.CUBE.mac, started.getStringExtra("MAC"));
    }

    @Test
    public void anAlarmShowsThePopUpAndLandsInTheMessageCenter() throws Exception {
        openHome();
        // raiseAlarm sets alarm 502001 on the AC and returns the Intent home started; the dialog
        // is built from that Intent by hand.
        Intent popUp = raiseAlarm();
        String desc = home.getString(R.string.ac_alarm_desc_502002);
        HandleMessagePushDialog dialog = Robolectric.buildActivity(HandleMessagePushDialog.class, popUp).setup().get();
        // The pop-up reads the device name, a space, then the alarm description string.
        assertEquals(SimDevices.AC.name + " " + desc, ((TextView) dialog.findViewById(R.id.content)).getText().toString());

        // The device clears its alarm: the pop-up closes, the row's warning goes and nothing pops up again;
        // the device's next alarm pops up again, and OK closes it.
        await(() -> row(SimDevices.AC.name).findViewById(R.id.device_warn).isShown());
        SimCore.clearAlarms(SimDevices.AC.mac);
        await(() -> !row(SimDevices.AC.name).findViewById(R.id.device_warn).isShown());
        assertTrue(dialog.isFinishing());
        // No further Intent after the clear is how the test checks that nothing popped up again.
        assertNull(nextStarted(home));
        HandleMessagePushDialog next = Robolectric.buildActivity(HandleMessagePushDialog.class, raiseAlarm()).setup().get();
        next.findViewById(R.id.ok).performClick();
        assertTrue(next.isFinishing());

        // The message center is opened through its drawer row, and both its lists are read from
        // their adapters rather than from drawn views.
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class, drawerRow(R.string.message_center))
                .setup().get();
        ListView alarms = center.findViewById(R.id.alarm_msg_list);
        await(() -> alarms.getAdapter().getCount() > 0);
        assertTrue(alarms.getAdapter().getItem(0).toString().contains(desc));
        ListView messages = center.findViewById(R.id.sys_msg_list);
        assertTrue(messages.getAdapter().getItem(0).toString().contains(SimDevices.AC.name + " " + desc));
    }

    @Test
    public void groupControlChangesEveryAirConditionerOfTheRoom() throws Exception {
        // NEW_AC is bound into defaultRoom0, the AC's room, and the group icon is awaited only
        // after both are on line.
        CloudServer.state().bind(account = newAccount(), SimDevices.NEW_AC.mac, null, null).roomId = "defaultRoom0";
        openHome(account);
        await(() -> online(SimDevices.NEW_AC));
        View group = roomCard(row(SimDevices.AC.name)).findViewById(R.id.group_icon);
        await(group::isShown);
        group.performClick();
        Intent started = nextStarted(home);
        assertEquals(GroupControlActivity.class.getName(), started.getComponent().getClassName());

        GroupControlActivity control = Robolectric.buildActivity(GroupControlActivity.class, started).setup().get();
        await(() -> control.findViewById(R.id.mode).isShown());
        control.findViewById(R.id.mode_part).performClick();
        RecyclerView modes = control.findViewById(R.id.mode_list);
        // measure and layout give the freshly shown mode list real child rows; without them
        // shownIn has nothing to find there.
        modes.measure(0, 0);   // shown just now: lay its rows out before tapping one
        modes.layout(0, 0, 1000, 1000);
        rowOf(shownIn(modes, control.getString(R.string.mode_heat))).performClick();
        idle(10);
        control.findViewById(R.id.temperature_part).performClick();   // the picker starts at the room's temperature
        NumberPicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.temp_picker);
        // The picker opens at 27, the room's temperature, and the dialog is dismissed without
        // changing it.
        assertEquals(27, picker.getValue());
        ShadowDialog.getLatestDialog().dismiss();
        // OK sits in the action bar's custom view, so the search starts there.
        shownIn(control.getSupportActionBar().getCustomView(), control.getString(R.string.ok)).performClick();

        // Both air conditioners of the room must hold 302004 under 202005 after the heat choice,
        // proving the command reached each of them.
        await(() -> "302004".equals(SimCore.attr(SimDevices.AC.mac, "202005"))
                && "302004".equals(SimCore.attr(SimDevices.NEW_AC.mac, "202005")));
        await(control::isFinishing);
        // The cloud keeps the room's group setting as four #-separated values under the room id.
        assertEquals("1#1#27#3", account.groupCtrl.get("defaultRoom0"));

        // with one of them off line the room is not group controlled: a note says why
        SimCore.setOnline(SimDevices.NEW_AC.mac, false);
        await(() -> !online(SimDevices.NEW_AC));
        // The same icon, tapped with one AC off line, starts HandleMessagePushDialog with the
        // reason in _push_message instead of the group screen.
        group.performClick();
        started = nextStarted(home);
        assertEquals(HandleMessagePushDialog.class.getName(), started.getComponent().getClassName());
        assertEquals(home.getString(R.string.group_control_device_offline), started.getStringExtra("_push_message"));
    }

    @Test
    public void demoModeOpensTheVirtualAirConditioner() throws Exception {
        // No login here: home is built directly and the demo row is reached from its drawer.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent started = drawerRow(R.string.demo_mode);
        DeviceControlActivity demo = Robolectric.buildActivity(DeviceControlActivity.class, started).setup().get();
        // idle(1000) lets the control screen fill in the virtual device's name and room before
        // they are searched for.
        idle(1000);
        View screen = demo.getWindow().getDecorView();
        assertNotNull(shownIn(screen, demo.getString(R.string.virtual_device_name)));
        assertNotNull(shownIn(screen, demo.getString(R.string.control_virtual_room)));

        TextView power = demo.findViewById(R.id.frame_control1_text);
        String before = power.getText().toString();
        demo.findViewById(R.id.frame_control1).performClick();
        // Only a change of the power text is checked, not which state it went to, so the test
        // holds whatever state the demo starts in.
        await(() -> !before.equals(power.getText().toString()));
    }

    // ---------------------------------------------------------------- the app as a person uses it

    private CloudState.Account newAccount() {
        // System.nanoTime in the email keeps each account's address distinct, so tests in one run
        // never share an account.
        return CloudServer.state().addAccount("home" + System.nanoTime() + "@mail.example", "Secret123");
    }

    private void openHome() throws Exception {
        openHome(newAccount());
    }

    private void openHome(CloudState.Account account) throws Exception {
        this.account = account;
        // SimCore is reset before each login so device attributes changed by an earlier test do
        // not carry over.
        SimCore.reset();
        DataManager.instance().getBusinessRepository().login(account.email, "Secret123").subscribe();
        await(() -> !PreferenceConstant.getUserToken().isEmpty());
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waiting for the AC's switch means the list has loaded and the AC is on line before any
        // test step runs.
        await(() -> online(SimDevices.AC));
    }

    private Intent raiseAlarm() throws Exception {
        SimCore.raiseAlarm(SimDevices.AC.mac, "502001");
        // The same one-slot array pattern: the lambda stores the Intent it polled so it can be
        // checked and returned.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = nextStarted(home)) != null);
        assertEquals(HandleMessagePushDialog.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** The Intent a drawer row starts. */
    private Intent drawerRow(int name) {
        // The row is found by its label inside center_option and tapped through its list row; the
        // result is null if the tap started nothing.
        rowOf(shownIn(home.findViewById(R.id.center_option), home.getString(name))).performClick();
        return nextStarted(home);
    }

    /** The device's row shows it on line (its power switch). */
    private boolean online(SimDevices.Entry device) {
        View row = row(device.name);
        // A missing row and a row whose device_status is not shown both count as off line.
        return row != null && row.findViewById(R.id.device_status).isShown();
    }

    /** The device row showing this name on the home list. */
    private View row(String name) {
        View view = shown(name);
        // Returns null when no view shows the name, so the awaits can poll before the row exists.
        return view == null ? null : rowOf(view);
    }

    /** The list row holding this view. */
    private static View rowOf(View view) {
        // Climbs parents until the next one is a RecyclerView; the view must lie inside one, or
        // the climb reaches a non-View parent and the cast fails.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View roomCard(View deviceRow) {
        // A device row sits in its room card's inner list, so climbing from that list stops at the
        // card, the child of the outer rooms list.
        return rowOf((View) deviceRow.getParent());
    }

    private View shown(String text) {
        // Searches the whole window, drawer included, so text outside the list counts too.
        return shownIn(home.getWindow().getDecorView(), text);
    }

    private static View shownIn(View root, String text) {
        // Matches only the full text, depth first, and returns the first hit; visibility is not
        // checked, so a hidden view with the text still counts.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shownIn(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger pulling the list down by 600 px. */
    private static void pull(View frame) {
        long t = SystemClock.uptimeMillis();
        // A down at y 100, twelve moves from 150 to 700 in 50 px steps each timed y ms after the
        // down, and an up at 800 ms: the finger travels 600 px in under a second.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 700; y += 50) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
    }
}
