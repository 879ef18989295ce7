package com.galdarix.uhome.goodair.temperature;

import android.app.Activity;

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

    /** AC screen -> device settings -> temperature unit (a row shown in the US only). */
    private static TemperatureSettingActivity unitScreen() throws Exception {
        PreferenceConstant.setCountry("United States");
        Activity control = open(SimDevices.AC);
        control.findViewById(R.id.right_icon).performClick();
        Activity details = next(control);
        details.findViewById(R.id.temperature_layout).performClick();
        return next(details);
    }

    private static boolean fahrenheitChecked(Activity a) {
        return a.findViewById(R.id.fahrenheit).isShown();
    }

    @Test
    public void fahrenheitIsSentToTheDeviceAndTheScreenClosesWhenItConfirms() throws Exception {
        TemperatureSettingActivity setting = unitScreen();
        assertFalse(fahrenheitChecked(setting));
        setting.findViewById(R.id.fahrenheit_part).performClick();
        setting.findViewById(R.id.right_icon).performClick();
        await(setting::isFinishing);
        assertEquals("302001", SimCore.attr(SimDevices.AC.mac, "20200N"));
    }

    @Test
    public void aRefusedChangeKeepsTheScreenOpenOnTheConfirmedUnit() throws Exception {
        TemperatureSettingActivity setting = unitScreen();
        SimCore.failNext("device_oper_req", -10009);
        setting.findViewById(R.id.fahrenheit_part).performClick();
        assertTrue(fahrenheitChecked(setting));
        setting.findViewById(R.id.right_icon).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(setting.getString(R.string.control_result2), ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isFinishing());
        assertFalse(fahrenheitChecked(setting));
    }
}
