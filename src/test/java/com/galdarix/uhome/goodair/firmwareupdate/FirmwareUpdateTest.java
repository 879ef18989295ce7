package com.galdarix.uhome.goodair.firmwareupdate;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.ui.control.DeviceControlActivity;

import org.junit.Test;

import standin.SimDevices;

import static com.galdarix.uhome.goodair.ui.control.FromHome.login;
import static com.galdarix.uhome.goodair.ui.control.FromHome.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The firmware update of an AC's Wi-Fi module (older than 1.2.3, on the same Wi-Fi). The transfer
 * itself cannot succeed: FirmwareUpdateJob's header constants (magic, packet id, packet count)
 * are empty arrays, so every run stops before connecting, and no firmware file is packaged.
 */
public class FirmwareUpdateTest extends AppTestBase {

    private static Dialog dialog(DeviceControlActivity a, String tag) {
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f.getDialog();
    }

    @Test
    public void anOfferedUpdateThatFailsEndsInARetryDialog() throws Exception {
        login();
        DeviceControlActivity a = tap(SimDevices.AC, true);
        await(() -> dialog(a, "dialog") != null);
        dialog(a, "dialog").findViewById(R.id.ok).performClick();
        await(() -> dialog(a, "progress") != null);

        idle(60000);
        await(() -> dialog(a, "retry") != null);
        assertNull(dialog(a, "progress"));
        assertEquals(a.getString(R.string.update_failed),
                ((TextView) dialog(a, "retry").findViewById(R.id.content)).getText().toString());
        dialog(a, "retry").findViewById(R.id.ok).performClick();
        await(() -> dialog(a, "progress") != null && dialog(a, "retry") == null);
    }
}
