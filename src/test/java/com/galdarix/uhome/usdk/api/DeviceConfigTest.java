/*
 * Drives each way of putting a waiting device on the network through uSDKDeviceManager and
 * uSDKBleConfigManager against SimCore: smart link, soft AP, BLE, and router configuration without
 * a password. Every test first joins Wi-Fi and waits until LAN search has found the bound air
 * conditioner, so configuration begins with the SDK running and searching. Results come back
 * through callbacks that write, mostly into one-element arrays, so a lambda can store them; the
 * test then awaits them. Success is checked both from the callback and from SimCore or the cloud
 * state.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.usdk.api.interfaces.IuSDKResultCallback;

import org.junit.Test;

import standin.SimDevices;
import standin.core.SimCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DeviceConfigTest extends SdkTestBase {

    private final uSDKDeviceManager manager = uSDKDeviceManager.getSingleInstance();

    @Test
    public void smartLinkEndsWithTheNewDeviceFoundAndAWrongPasswordFails() {
        joinWifi();
        await(() -> manager.getDevice(SimDevices.AC.mac));
        uSDKErrorConst[] result = new uSDKErrorConst[1];
        String[] found = new String[1];
        // With SimCore.WRONG_PASSWORD the device never joins, so the call ends only when its
        // timeout of 30 runs out, reporting ERR_USDK_TIMEOUT while SimCore still shows the new
        // device unconfigured.
        manager.configDeviceBySmartLink("SimHome", SimCore.WRONG_PASSWORD, 30, (device, error) -> result[0] = error);
        assertEquals(uSDKErrorConst.ERR_USDK_TIMEOUT, await(() -> result[0]));
        assertFalse(SimCore.isConfigured(SimDevices.NEW_AC.mac));

        // Cleared so the await below waits for the second call's callback instead of returning the
        // timeout left by the first.
        result[0] = null;
        manager.configDeviceBySmartLink("SimHome", "secret", 30, (device, error) -> {
            // A null device is kept as null, so a failed run shows up in the id assertion rather
            // than as an exception inside the callback.
            found[0] = device == null ? null : device.getDeviceId();
            result[0] = error;
        });
        assertEquals(uSDKErrorConst.RET_USDK_OK, await(() -> result[0]));
        assertEquals(SimDevices.NEW_AC.mac, found[0]);
        assertTrue(SimCore.isConfigured(SimDevices.NEW_AC.mac));
    }

    @Test
    public void softApReadsTheDeviceAndItsApListThenConfiguresIt() {
        joinWifi();
        await(() -> manager.getDevice(SimDevices.AC.mac));
        uSDKDeviceConfigInfo[] info = new uSDKDeviceConfigInfo[1];
        // Only the config info is kept, so a failing call leaves info[0] null and the await below
        // decides the outcome.
        manager.getSoftApDeviceConfigInfo((error, configInfo) -> info[0] = configInfo);
        assertEquals(SimDevices.NEW_AC.mac, await(() -> info[0]).getDeviceMac());
        assertEquals("SimHome", info[0].getAplist().get(0).getSsid());

        // The AP name and password go into the same info object the SDK returned, which then
        // carries them into configDeviceBySoftAp.
        info[0].setApSid("SimHome");
        info[0].setApPassword("secret");
        uSDKErrorConst[] result = new uSDKErrorConst[1];
        // Only onSoftApConfigCallback ends the wait; sendConfigInfoSuccess is left empty.
        manager.configDeviceBySoftAp(info[0], false, 30, new com.galdarix.uhome.usdk.api.interfaces.IuSDKSoftApCallback() {
            @Override
            public void sendConfigInfoSuccess() {
            }

            @Override
            public void onSoftApConfigCallback(uSDKDevice device, uSDKErrorConst error) {
                result[0] = error;
            }
        });
        assertEquals(uSDKErrorConst.RET_USDK_OK, await(() -> result[0]));
        // Success is also shown by the new device appearing in the manager.
        await(() -> manager.getDevice(SimDevices.NEW_AC.mac));
    }

    @Test
    public void bleSearchFindsTheWaitingDeviceAndBleConfigurationPutsItOnTheNetwork() {
        joinWifi();
        await(() -> manager.getDevice(SimDevices.AC.mac));
        uSDKBleConfigManager ble = uSDKBleConfigManager.getInstance();
        String[] seen = new String[1];
        // The listener keeps only the device id found by the BLE search; mac and name are not
        // used.
        ble.setBleConfigListener((devId, mac, name) -> seen[0] = devId);
        Result search = new Result();
        ble.startSearch(search);
        assertEquals(uSDKErrorConst.RET_USDK_OK, search.await());
        assertEquals(SimDevices.NEW_AC.mac, await(() -> seen[0]));

        String[] configured = new String[1];
        // startConfig takes the id the search reported, so the search has to finish first.
        ble.startConfig(seen[0], "SimHome", "secret", 30, new IuSDKResultCallback<uSDKDevice>() {
            @Override
            public void onSuccess(uSDKDevice device) {
                configured[0] = device.getDeviceId();
            }

            @Override
            public void onFail(uSDKErrorConst error) {
                // A failure stores the error name, so the await ends and the mac assertion fails
                // showing which error came back.
                configured[0] = error.name();
            }
        });
        assertEquals(SimDevices.NEW_AC.mac, await(() -> configured[0]));
    }

    @Test
    public void noPasswordConfigurationThroughTheRouterPutsTheWaitingDeviceOnTheNetwork() {
        joinWifi();
        await(() -> manager.getDevice(SimDevices.AC.mac));
        uSDKErrorConst[] result = new uSDKErrorConst[1];
        String[] found = new String[1];
        // Only the waiting device's mac is given, with no Wi-Fi name or password.
        manager.configDeviceByNoPassword(SimDevices.NEW_AC.mac, 30, (device, error) -> {
            found[0] = device == null ? null : device.getDeviceId();
            result[0] = error;
        });
        assertEquals(uSDKErrorConst.RET_USDK_OK, await(() -> result[0]));
        assertEquals(SimDevices.NEW_AC.mac, found[0]);
        assertTrue(SimCore.isConfigured(SimDevices.NEW_AC.mac));
        // This path also leaves the mac in the cloud server's routerAdded collection.
        assertTrue(standin.cloud.CloudServer.state().routerAdded.contains(SimDevices.NEW_AC.mac));
    }
}
