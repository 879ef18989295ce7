/*
 * Checks that the settings screen keeps its toggles across a fresh activity instance, with
 * vibration starting off and 24-hour starting on. It also checks that the About screen, built from
 * the intent the settings screen started, shows the version label followed by the version name and
 * code.
 */
package com.galdarix.uhome.goodair.activity;

import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The system settings the drawer opens: its toggles are kept, and About names the app's version. */
public class SettingsTest extends AppTestBase {

    @Test
    public void theVibrationAnd24HourTogglesAreKept() {
        SystemSettingsActivity settings = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
        ToggleButton vibration = settings.findViewById(R.id.tb_device_vibration);
        ToggleButton hour24 = settings.findViewById(R.id.tb_hour_24);
        assertFalse(vibration.isChecked());
        assertTrue(hour24.isChecked());
        vibration.performClick();
        hour24.performClick();

        // A second activity instance reads the state back, so the flipped values must have been
        // saved and not only held in the views.
        settings = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
        assertTrue(((ToggleButton) settings.findViewById(R.id.tb_device_vibration)).isChecked());
        assertFalse(((ToggleButton) settings.findViewById(R.id.tb_hour_24)).isChecked());
    }

    @Test
    public void aboutShowsTheVersionNameAndCode() {
        SystemSettingsActivity settings = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
        settings.findViewById(R.id.about_us).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, nextStarted(settings)).setup().get();
        // The expected text is the localized label followed by "ver1.0.0 (1)", the version name
        // with the code in parentheses.
        assertEquals(about.getString(R.string.string_version_info) + "ver1.0.0 (1)",
                ((TextView) about.findViewById(R.id.version)).getText().toString());
    }
}
