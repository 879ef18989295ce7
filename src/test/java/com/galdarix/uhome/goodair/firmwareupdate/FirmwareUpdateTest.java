/*
 * Runs the Wi-Fi module firmware update flow of an AC in two parts. The first part goes through
 * the screens: an offer dialog, then a progress dialog, then a retry dialog after the run fails.
 * Clicking retry brings the progress dialog back. The second part runs the gateway check against a
 * local socket that plays the device. The check sends a 260-byte request and reads a fixed-layout
 * reply. The gateway name in that reply is then stored in Realm under the device's MAC.
 */
package com.galdarix.uhome.goodair.firmwareupdate;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.data.bean.CloudDevice;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.manager.RealmManager;
import com.galdarix.uhome.goodair.ui.control.DeviceControlActivity;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceStatusConst;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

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
        // Returns a dialog only while it is showing, so await can wait for a dialog to appear and
        // the asserts can check that one has gone.
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f.getDialog();
    }

    @Test
    public void anOfferedUpdateThatFailsEndsInARetryDialog() throws Exception {
        login();
        DeviceControlActivity a = tap(SimDevices.AC, true);
        // The update offer appears under the tag "dialog" once the AC screen is open, because the
        // simulated module is older than 1.2.3.
        await(() -> dialog(a, "dialog") != null);
        dialog(a, "dialog").findViewById(R.id.ok).performClick();
        await(() -> dialog(a, "progress") != null);

        // Advances the clock by 60 seconds so that the failing run can finish and post its retry
        // dialog.
        idle(60000);
        await(() -> dialog(a, "retry") != null);
        assertNull(dialog(a, "progress"));
        assertEquals(a.getString(R.string.update_failed),
                ((TextView) dialog(a, "retry").findViewById(R.id.content)).getText().toString());
        dialog(a, "retry").findViewById(R.id.ok).performClick();
        // Retrying starts a new run: progress shows again and the retry dialog is dismissed.
        await(() -> dialog(a, "progress") != null && dialog(a, "retry") == null);
    }

    @Test
    public void theMainGatewayADeviceRepliesIsRecordedForItsMac() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AirConditionDevice device = new AirConditionDevice(null, new CloudDevice(SimDevices.AC.mac, SimDevices.AC.mac,
                "AC", new UpCloudDeviceStatus(true), new UpCloudDeviceLocation("", "", ""),
                new UpCloudDeviceAttribute("", ""), new UpCloudDeviceType("", "", "", SimDevices.AC_TYPE), null, null),
                app, 1) {
            @Override
            public UpSdkDeviceStatusConst getNetStatus() {
                return UpSdkDeviceStatusConst.READY;
            }

            @Override
            public String getLocalIp() {
                return "127.0.0.1";
            }
        };
        // GatewayCheckJob connects to port 56800; the socket is bound to loopback only, with a
        // backlog of one.
        try (ServerSocket server = new ServerSocket(56800, 1, InetAddress.getByName("127.0.0.1"))) {
            // call() returns "success" before the test accepts the connection, so the reply below
            // is handled by work that runs after call().
            assertEquals("success", new GatewayCheckJob(app, device).call());
            try (Socket s = server.accept()) {
                // The request must be exactly 260 bytes; readFully blocks until all of them
                // arrive.
                new DataInputStream(s.getInputStream()).readFully(new byte[260]);
                DataOutputStream reply = new DataOutputStream(s.getOutputStream());
                reply.writeInt(30002);
                // 4+4+4+32+3·4+32+5·4 = 108 zero bytes follow the 4-byte 30002, so the gateway
                // field starts at byte 112.
                reply.write(new byte[4 + 4 + 4 + 32 + 3 * 4 + 32 + 5 * 4]);
                // The gateway name is zero-padded to a 64-byte field; after it come a 4-byte 0 and
                // 68 zero bytes, 248 bytes in all.
                reply.write(Arrays.copyOf("gw.device-cloud.example".getBytes(), 64));
                reply.writeInt(0);
                reply.write(new byte[64 + 4]);
                reply.flush();
                Realm realm = RealmManager.getRealmManager(app).getRealmInstance();
                // Polls Realm until a record for the MAC exists, because the reply is parsed and
                // stored asynchronously.
                List<FirmwareGatewayRecord> records = await(() -> {
                    List<FirmwareGatewayRecord> r = realm.where(FirmwareGatewayRecord.class)
                            .equalTo("mac", SimDevices.AC.mac).findAll();
                    return r.isEmpty() ? null : r;
                });
                assertEquals("gw.device-cloud.example", records.get(0).getGateway());
            }
        }
    }
}
