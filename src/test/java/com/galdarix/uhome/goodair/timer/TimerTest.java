/*
 * Robolectric tests of an air conditioner's week timers, read against the cloud account's timers
 * map after each step. The first test creates a timer, switches it on and off, and deletes it,
 * moving between the list and details screens. Each return to the list goes through returnResult,
 * which is what makes the list count its rows again. listWithTimerAt puts one stopped timer into
 * the account before the list screen is built, so the list loads it on start. The other tests use
 * that timer for a switch the cloud refuses and for a noon time on the 12-hour clock.
 */
package com.galdarix.uhome.goodair.timer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.activity.ControlDevicesInformationActivity;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.widget.numberpicker.NumberPickerServier;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SimDevices;

import static com.galdarix.uhome.goodair.activity.Details.*;
import static org.junit.Assert.*;

/** Week timers, reached from the air conditioner's details screen. */
public class TimerTest extends AppTestBase {

    /** The on/off switch of the first row as the list shows it now. */
    private static ToggleButton enable(ListView rows) {
        // Builds the first row fresh from the adapter on each call, so the toggle reflects the
        // list's current data rather than an earlier child view.
        return rows.getAdapter().getView(0, null, rows).findViewById(R.id.enable);
    }

    @Test
    public void timerIsCreatedSwitchedOffAndDeleted() throws Exception {
        loginAndOpenHome();
        // The details screen is built directly with the device's MAC in the deviceMac extra
        // instead of being reached from home.
        ControlDevicesInformationActivity info = Robolectric.buildActivity(ControlDevicesInformationActivity.class,
                new Intent().putExtra("deviceMac", SimDevices.AC.mac)).setup().get();
        info.findViewById(R.id.timing_switch).performClick();
        TimingSwitchListActivity list = openNext(info, TimingSwitchListActivity.class);
        ListView rows = list.findViewById(R.id.listview);

        list.findViewById(R.id.create_new).performClick();
        TimingDetailsActivity create = openNext(list, TimingDetailsActivity.class);
        create.findViewById(R.id.time_setting).performClick();
        // The latest dialog is the time picker that the time_setting tap opened.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPickerServier) picker.findViewById(R.id.hour)).setValue(7);
        ((NumberPickerServier) picker.findViewById(R.id.minute)).setValue(30);
        picker.findViewById(R.id.ok).performClick();
        ((CheckBox) create.findViewById(R.id.week1)).setChecked(true);
        ((CheckBox) create.findViewById(R.id.week3)).setChecked(true);
        // The save button sits in the custom view of the action bar, not in the screen's own
        // layout.
        create.getSupportActionBar().getCustomView().findViewById(R.id.right_icon).performClick();
        await(create::isFinishing);
        // Exactly one timer reached the cloud.
        assertEquals(1, account().timers.size());
        JsonObject task = account().timers.values().iterator().next();
        assertEquals("07:30", task.get("time").getAsString());
        // Week boxes 1 and 3 are stored as the comma-joined period "1,3", and 7 and 30 on the
        // picker become "07:30".
        assertEquals("1,3", task.get("period").getAsString());
        assertEquals(SimDevices.AC.mac, task.get("mac").getAsString());

        // Hands the finished details screen's result to the list, which then reloads and shows the
        // new timer.
        returnResult(list, create);
        await(() -> rows.getAdapter().getCount() == 1);
        enable(rows).performClick();
        await(() -> enable(rows).isChecked());
        // task is the same object held in the account's map, so its status shows what the cloud
        // stored after the switch.
        assertEquals("START", task.get("status").getAsString());
        enable(rows).performClick();
        await(() -> !enable(rows).isChecked());
        assertEquals("STOP", task.get("status").getAsString());

        // Tapping the row opens the same timer for editing, where delete is offered.
        rows.performItemClick(null, 0, 0);
        TimingDetailsActivity edit = openNext(list, TimingDetailsActivity.class);
        edit.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(edit::isFinishing);
        assertTrue(account().timers.isEmpty());
        // The list only drops the deleted row once it gets the edit screen's result.
        returnResult(list, edit);
        await(() -> rows.getAdapter().getCount() == 0);
    }

    /** A stopped timer at the given time, stored in the cloud, and the AC's timer list showing it. */
    private TimingSwitchListActivity listWithTimerAt(String time, boolean repeat) {
        // The timer is stored with the device's MAC and type, stopped, for period "1", so the list
        // shows it switched off.
        JsonObject task = new JsonObject();
        task.addProperty("id", "task1");
        task.addProperty("mac", SimDevices.AC.mac);
        task.addProperty("type", SimDevices.AC_TYPE);
        task.addProperty("time", time);
        task.addProperty("status", "STOP");
        task.addProperty("period", "1");
        // The repeat flag is added only when asked for, and is left out otherwise.
        if (repeat) {
            task.addProperty("repeat", "Y");
        }
        task.addProperty("command", "{'value':[{'name':'202002','value':'202002'}]}");
        account().timers.put("task1", task);
        TimingSwitchListActivity list = Robolectric.buildActivity(TimingSwitchListActivity.class, new Intent()
                .putExtra("device_mac", SimDevices.AC.mac).putExtra("device_type", 1)).setup().get();
        ListView rows = list.findViewById(R.id.listview);
        // Returns only after the list has loaded the one stored timer.
        await(() -> rows.getAdapter().getCount() == 1);
        return list;
    }

    @Test
    public void aSwitchTheCloudRefusesFallsBack() throws Exception {
        loginAndOpenHome();
        TimingSwitchListActivity list = listWithTimerAt("07:30", false);
        ListView rows = list.findViewById(R.id.listview);

        // With the map emptied, the cloud no longer knows the timer the list shows.
        account().timers.clear();    // deleted meanwhile on another phone
        // The count taken before the tap lets the wait below notice a new toast rather than an
        // earlier one.
        int toasts = ShadowToast.shownToastCount();
        // Uses the child view on screen, not a freshly built one, because the test checks that
        // this shown toggle falls back.
        ToggleButton shown = rows.getChildAt(0).findViewById(R.id.enable);
        shown.performClick();
        // The toggle turns on at once, before the cloud answers.
        assertTrue(shown.isChecked());
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(list.getString(R.string.string_open_timing_failed), ShadowToast.getTextOfLatestToast());
        // Gives the list time to redraw after the failure before its row is read again.
        idle(100);
        assertFalse(((ToggleButton) rows.getChildAt(0).findViewById(R.id.enable)).isChecked());
    }

    @Test
    public void aNoonTimerSavedOnTheTwelveHourClockKeepsItsTime() throws Exception {
        loginAndOpenHome();
        // The 12-hour clock is chosen before the list and details screens are built, so they
        // format with it.
        PreferenceConstant.setIsHour24(false);
        TimingSwitchListActivity list = listWithTimerAt("12:30", true);
        ListView rows = list.findViewById(R.id.listview);

        rows.performItemClick(null, 0, 0);
        TimingDetailsActivity edit = openNext(list, TimingDetailsActivity.class);
        // Noon on the 12-hour clock: 12:30 is shown as "PM 12:30".
        assertEquals("PM 12:30", ((TextView) edit.findViewById(R.id.time)).getText().toString());
        edit.getSupportActionBar().getCustomView().findViewById(R.id.right_icon).performClick();
        await(edit::isFinishing);
        // Saving without changes must store the time as "12:30" again, not shifted by twelve
        // hours.
        assertEquals("12:30", account().timers.get("task1").get("time").getAsString());
    }
}
