/*
 * Robolectric tests of the air conditioner control screens, each opened from home by FromHome.open
 * on a freshly logged-in account. The tests drive power, mode, wind and the temperature dial, then
 * check the simulated device's attributes and what the screen shows back. Other tests cover
 * self-clean on the AC_218S_NEW model and an alarm that leads to the check-up and repair screens.
 * pick opens a control bar and waits for its sliding row before tapping a labelled sub-button.
 * dialed reads the dial's temperature through reflection.
 */
package com.galdarix.uhome.goodair.ui.control;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.activity.MessageCenterActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import standin.SimDevices;
import standin.core.SimCore;

import static com.galdarix.uhome.goodair.ui.control.FromHome.next;
import static com.galdarix.uhome.goodair.ui.control.FromHome.open;
import static com.galdarix.uhome.goodair.ui.control.FromHome.text;
import static org.junit.Assert.assertEquals;

public class AcControlTest extends AppTestBase {

    private static final String MAC = SimDevices.AC.mac;

    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int dialed(MoonSeekBar dial) {
        // Reads the private tempNum of the dial's private tempture object by reflection, so
        // renaming either field breaks this helper.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(dial, "tempture"), "tempNum");
    }

    /** Taps the sub-button labelled label after the bar opened by bar slid in. */
    private static void pick(Activity a, int bar, String label) throws Exception {
        a.findViewById(bar).performClick();
        // The sub-buttons slide into horizontal_control_lay after the bar tap, so the label is
        // awaited before its parent is clicked.
        await(() -> text(a.findViewById(R.id.horizontal_control_lay), label) != null);
        ((View) text(a.findViewById(R.id.horizontal_control_lay), label).getParent()).performClick();
    }

    @Test
    public void powerModeTemperatureAndWindReachTheDeviceAndShowBack() throws Exception {
        Activity a = open(SimDevices.AC);
        assertEquals(DeviceControlActivity.class, a.getClass());
        // At its start state the AC reports power on.
        await(() -> "On".equals(shown(a, R.id.frame_control1_text)));

        a.findViewById(R.id.frame_control1).performClick();
        await(() -> "Off".equals(shown(a, R.id.frame_control1_text)));
        // After powering off, the device's attribute 202001 holds 202001.
        assertEquals("202001", SimCore.attr(MAC, "202001"));
        a.findViewById(R.id.frame_control1).performClick();
        await(() -> "On".equals(shown(a, R.id.frame_control1_text)));

        pick(a, R.id.frame_control3, "Heat");
        await(() -> "Heat".equals(shown(a, R.id.frame_control3_text)));
        // Picking Heat must set attribute 202005 to 302004.
        assertEquals("302004", SimCore.attr(MAC, "202005"));
        // the mode row slides back to the extra functions 2 s after it opened
        await(() -> text(a.findViewById(R.id.horizontal_control_lay), "Heat") == null);

        pick(a, R.id.frame_control_wind, "High");
        await(() -> "High".equals(shown(a, R.id.frame_control2_text)));
        // Picking High wind must set attribute 202007 to 302001.
        assertEquals("302001", SimCore.attr(MAC, "202007"));

        MoonSeekBar dial = a.findViewById(R.id.moon_seek_bar);
        int before = dialed(dial);
        // btnAddRect is the dial's plus button area, and an ACTION_UP at its centre counts as a
        // tap on it.
        android.graphics.Rect add = ReflectionHelpers.getField(dial, "btnAddRect");
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, add.centerX(), add.centerY(), 0));
        // One step up is sent to attribute 202003: with the dial at 25 the device must receive
        // "26".
        await(() -> String.valueOf(before + 1).equals(SimCore.attr(MAC, "202003")));
        // The opposite direction: a new device reading of 20 must move the dial to 20.
        SimCore.setReading(MAC, "202003", "20");
        await(() -> dialed(dial) == 20);
    }

    @Test
    public void selfCleanStartsShowsItsProgressAndEnds() throws Exception {
        Activity a = open(SimDevices.AC_218S_NEW);
        GridView grid = a.findViewById(R.id.advanced_gridview);
        // The self-clean item appears in the grid only once the device's data has loaded, so it is
        // awaited before being tapped.
        await(() -> text(grid, a.getString(R.string.haier_ac_self_clean)) != null);
        View item = (View) text(grid, a.getString(R.string.haier_ac_self_clean)).getParent();
        // The grid reports the click at the item's position among its children.
        grid.performItemClick(item, grid.indexOfChild(item), 0);
        Activity clean = next(a);
        clean.findViewById(R.id.btn_start_self_clean).performClick();
        // Once started, the screen shows indoor frosting as the status and 0% progress, and the
        // device holds selfCleaningStatus "true".
        await(() -> clean.getString(R.string.self_clean_indoor_frosting).equals(shown(clean, R.id.self_clean_status_txt)));
        assertEquals("0%", shown(clean, R.id.self_clean_progress_txt));
        assertEquals("true", SimCore.attr(SimDevices.AC_218S_NEW.mac, "selfCleaningStatus"));
        // the device ends its run by itself and says so
        await(() -> clean.getString(R.string.self_clean_finished).equals(shown(clean, R.id.self_clean_progress_txt)));
        // The device finishes on its own, so the finished text and selfCleaningStatus "false"
        // arrive without any further tap.
        assertEquals("false", SimCore.attr(SimDevices.AC_218S_NEW.mac, "selfCleaningStatus"));
    }

    @Test
    public void anAlarmShowsAndIsListedByTheCheckUp() throws Exception {
        Activity a = open(SimDevices.AC);
        // Raises alarm 502001 on the device while the control screen is open.
        SimCore.raiseAlarm(MAC, "502001");
        await(() -> a.findViewById(R.id.alarm_text).isShown());
        a.findViewById(R.id.alarm_text).performClick();
        // Only the started intent is checked; the message centre screen itself is not built.
        assertEquals(MessageCenterActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        GridView grid = a.findViewById(R.id.advanced_gridview);
        View item = (View) text(grid, a.getString(R.string.string_air_condition_detect)).getParent();
        grid.performItemClick(item, grid.indexOfChild(item), 0);
        Activity check = next(a);
        check.findViewById(R.id.air_condition_detect_button).performClick();
        ListView faults = check.findViewById(R.id.air_condition_fault_listview);
        await(faults::isShown);
        // The check-up lists exactly one fault for the raised alarm.
        assertEquals(1, faults.getCount());
        faults.performItemClick(faults.getChildAt(0), 0, 0);
        Activity repair = next(check);
        // The repair screen opened from the fault shows the ac_alarm_desc_502002 text.
        assertEquals(a.getString(R.string.ac_alarm_desc_502002), shown(repair, R.id.fault_repair_hint_textView));
    }
}
