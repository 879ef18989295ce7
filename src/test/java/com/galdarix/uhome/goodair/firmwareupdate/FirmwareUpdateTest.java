package com.galdarix.uhome.goodair.firmwareupdate;

import android.support.v4.app.DialogFragment;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.ui.control.DeviceControlActivity;

import org.junit.Test;

import standin.SimDevices;

import static com.galdarix.uhome.goodair.ui.control.FromHome.open;
import static com.galdarix.uhome.goodair.ui.control.FromHome.until;

public class FirmwareUpdateTest extends AppTestBase {

    private static DialogFragment dialog(DeviceControlActivity a, String tag) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void scratch() throws Exception {
        DeviceControlActivity a = open(SimDevices.AC);
        com.galdarix.uhome.goodair.devices.AirConditionDevice d = (com.galdarix.uhome.goodair.devices.AirConditionDevice) a.getDevice();
        System.out.println("DBG sw=" + d.getSoftwareVersion() + " sl=" + d.getCloudDevice().getVersion().getSmartlink() + " ip=" + d.getLocalIp() + " st=" + d.getDeviceStatus() + " net=" + d.getNetType() + " need=" + FirmwareUpdateNotificationManager.getSingleInstance(a).isNeedUpdate(d.getMac()) + " check=" + FirmwareUpdateManager.checkIfNeedUpdate(a, d));
        until(() -> dialog(a, "dialog") != null && dialog(a, "dialog").getDialog() != null);
        System.out.println("DBG dialog shown");
        dialog(a, "dialog").getDialog().findViewById(R.id.ok).performClick();
        until(() -> dialog(a, "retry") != null);
        System.out.println("DBG retry shown " + a.getSupportFragmentManager().getFragments());
    }
}
