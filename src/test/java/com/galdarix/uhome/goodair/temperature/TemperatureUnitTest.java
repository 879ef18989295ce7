/*
 * Robolectric tests that walk from the air conditioner's control screen to its details screen and
 * then to the temperature-unit screen, change the unit, and check what the simulated device stores
 * and what the control screen shows. unitScreen sets the country before opening anything, then
 * keeps the control and details screens in fields. roomShows reads the room temperature from the
 * control screen, and the first test reopens the unit screen from the details screen. A refused
 * change is set up with SimCore.failNext before the save tap, so it hits the save request.
 */
package com.galdarix.uhome.goodair.temperature;

import android.app.Activity;
import android.widget.TextView;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.SimDevices;
import standin.core.SimCore;

import static com.galdarix.uhome.goodair.ui.control.FromHome.next;
import static com.galdarix.uhome.goodair.ui.control.FromHome.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TemperatureUnitTest extends AppTestBase {

    /** The air conditioner that reads its unit back (AcDeviceV218SNew). */
    private static final SimDevices.Entry AC = SimDevices.AC_218S_NEW;
    /**
     * Set by unitScreen, so roomShows only works after unitScreen has run.
     */
    private Activity control;
    private Activity details;

    /** AC screen -> device settings -> temperature unit (a row shown in the US only). */
    private TemperatureSettingActivity unitScreen() throws Exception {
        // The country must be set before the control screen opens, or the details screen has no
        // temperature row to tap.
        PreferenceConstant.setCountry("United States");
        control = open(AC);
        control.findViewById(R.id.right_icon).performClick();
        details = next(control);
        details.findViewById(R.id.temperature_layout).performClick();
        return next(details);
    }

    /** The room temperature the control screen shows, with its unit mark. */
    private boolean roomShows(String temperature, int mark) {
        // Compares number and mark as one string, so "25" with the Celsius mark fails as soon as
        // either the number or the unit label changes.
        return (temperature + control.getString(mark)).equals(((TextView) control.findViewById(R.id.room_temp)).getText()
                + ((TextView) control.findViewById(R.id.room_temp_unit)).getText().toString());
    }

    private static boolean fahrenheitChecked(Activity a) {
        // The unit's selection is read from whether the Fahrenheit mark view is shown, not from a
        // checked state.
        return a.findViewById(R.id.fahrenheit).isShown();
    }

    @Test
    public void fahrenheitIsSentToTheDeviceAndShownOnTheControlScreenUntilCelsiusIsBack() throws Exception {
        TemperatureSettingActivity setting = unitScreen();
        await(() -> roomShows("25", R.string.temperature_celsius_mark));
        assertFalse(fahrenheitChecked(setting));
        setting.findViewById(R.id.fahrenheit_part).performClick();
        setting.findViewById(R.id.right_icon).performClick();
        await(setting::isFinishing);
        // Saving Fahrenheit must leave the device's tempUnit attribute at "2".
        assertEquals("2", SimCore.attr(AC.mac, "tempUnit"));
        // The same room reading converted: 25 × 9 / 5 + 32 = 77, now with the Fahrenheit mark.
        await(() -> roomShows("77", R.string.temperature_fahrenheit_mark));

        // The details screen from unitScreen is still alive, so reopening from it checks that the
        // unit screen reads Fahrenheit back from the device.
        details.findViewById(R.id.temperature_layout).performClick();
        TemperatureSettingActivity back = next(details);
        assertTrue(fahrenheitChecked(back));
        back.findViewById(R.id.celsius_part).performClick();
        back.findViewById(R.id.right_icon).performClick();
        await(() -> roomShows("25", R.string.temperature_celsius_mark));
    }

    @Test
    public void aRefusedChangeKeepsTheScreenOpenOnTheConfirmedUnit() throws Exception {
        TemperatureSettingActivity setting = unitScreen();
        // Only the next device_oper_req call fails, with code -10009, so the save below is the
        // request refused.
        SimCore.failNext("device_oper_req", -10009);
        setting.findViewById(R.id.fahrenheit_part).performClick();
        // The tap marks Fahrenheit at once, before anything is sent.
        assertTrue(fahrenheitChecked(setting));
        setting.findViewById(R.id.right_icon).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(setting.getString(R.string.control_result2), ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isFinishing());
        // After the refusal the screen stays open and drops back to the unit the device confirmed,
        // Celsius.
        assertFalse(fahrenheitChecked(setting));
    }
}
