/*
 * Robolectric tests of the air cube and purifier control screens, each opened from home on a
 * freshly logged-in account. They check that readings set on the simulated device appear on screen
 * and that a chosen mode, and the cube's power tap, reach the device's attributes. pick opens a
 * bar's row in horizontal_lay8 and taps the view two levels above the option's label.
 */
package com.galdarix.uhome.goodair.ui.control;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.activity.ControlDevicesAirMagicCubeActivity;
import com.galdarix.uhome.goodair.activity.ControlDevicesMagicPurifierActivity;

import org.junit.Test;

import standin.SimDevices;
import standin.core.SimCore;

import static com.galdarix.uhome.goodair.ui.control.FromHome.open;
import static com.galdarix.uhome.goodair.ui.control.FromHome.text;
import static org.junit.Assert.assertEquals;

public class CubeAndPurifierTest extends AppTestBase {

    private static boolean shows(Activity a, int id, String text) {
        // contentEquals compares with any CharSequence, so a styled text from the TextView still
        // matches the plain string.
        return text.contentEquals(((TextView) a.findViewById(id)).getText());
    }

    /** Opens the control row of bar and taps the option labelled label. */
    private static void pick(Activity a, int bar, String label) throws Exception {
        a.findViewById(bar).performClick();
        // The options slide in after the bar tap, so the label is awaited before its grandparent
        // is clicked.
        await(() -> text(a.findViewById(R.id.horizontal_lay8), label) != null);
        ((View) text(a.findViewById(R.id.horizontal_lay8), label).getParent().getParent()).performClick();
    }

    @Test
    public void cubeShowsItsReadingsAndSendsModeAndPower() throws Exception {
        String mac = SimDevices.CUBE.mac;
        Activity a = open(SimDevices.CUBE);
        assertEquals(ControlDevicesAirMagicCubeActivity.class, a.getClass());
        // The cube's start state reads 24°C and 45%.
        await(() -> shows(a, R.id.frame_state_heat_text, "24°C") && shows(a, R.id.frame_state_humidity_text, "45%"));
        // Setting reading 621007 to 27 must update the shown temperature to 27°C.
        SimCore.setReading(mac, "621007", "27");
        await(() -> shows(a, R.id.frame_state_heat_text, "27°C"));

        pick(a, R.id.frame_control1, "Airflow");
        // Airflow must reach attribute 221003 as 321006 and also be shown as the current mode
        // name.
        await(() -> "321006".equals(SimCore.attr(mac, "221003")) && shows(a, R.id.item_control_btn_mName, "Airflow"));

        // The power tap waits until the button is shown and frame_control_invisible is hidden
        // again.
        await(() -> a.findViewById(R.id.control_btn_power).isShown() && !a.findViewById(R.id.frame_control_invisible).isShown());
        a.findViewById(R.id.control_btn_power).performClick();
        // The power tap must leave attribute 221002 at 221002.
        await(() -> "221002".equals(SimCore.attr(mac, "221002")));
    }

    @Test
    public void purifierShowsASensorReadingAndSendsMode() throws Exception {
        String mac = SimDevices.PURIFIER.mac;
        Activity a = open(SimDevices.PURIFIER);
        assertEquals(ControlDevicesMagicPurifierActivity.class, a.getClass());
        // With no PM reading yet, the screen shows "-/-".
        await(() -> shows(a, R.id.frame_state_pm_text, "-/-"));
        SimCore.setReading(mac, "62100b", "57");
        // Both readings are set before the PM text is expected to read 57.
        SimCore.setReading(mac, "621004", "321001");
        await(() -> shows(a, R.id.frame_state_pm_text, "57"));

        pick(a, R.id.frame_control1, "Sleep");
        // Sleep must reach attribute 221003 as 321002 and be shown as the mode name.
        await(() -> "321002".equals(SimCore.attr(mac, "221003")) && shows(a, R.id.item_control_btn_mName, "Sleep"));
    }
}
