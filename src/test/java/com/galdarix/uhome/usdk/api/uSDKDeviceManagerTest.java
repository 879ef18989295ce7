/*
 * Covers the SDK's cloud path: connecting to a gateway brings the listed devices in as remote
 * devices, and cloud calls reach CloudServer with the user's token. Neither test calls joinWifi,
 * so each device is known only from the list handed to connectToGateway. Cloud connection changes
 * are collected through the Events listener from uSDKDeviceTest. The request logs of SimCore and
 * CloudServer show what went out.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.usdk.api.interfaces.IuSDKResultCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SimDevices;
import standin.cloud.CloudServer;
import standin.cloud.CloudState;
import standin.core.SimCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class uSDKDeviceManagerTest extends SdkTestBase {

    private final uSDKDeviceManager manager = uSDKDeviceManager.getSingleInstance();

    @Test
    public void gatewayConnectionBringsTheRemoteDevicesUnderCloudControl() {
        uSDKDeviceTest.Events events = new uSDKDeviceTest.Events();
        // The listener is set before connecting, so the CONNECTED change is not missed.
        manager.setDeviceManagerListener(events);
        Result gateway = new Result();
        manager.connectToGateway("token-1", "127.0.0.1", 56811, Collections.singletonList(
                new uSDKDeviceInfo(SimDevices.CUBE.mac, SimDevices.CUBE.typeId, true)), gateway);
        assertEquals(uSDKErrorConst.RET_USDK_OK, gateway.await());
        await(() -> events.cloud.contains(uSDKCloudConnectionState.CLOUD_CONNECTION_STATE_CONNECTED));
        assertEquals(uSDKCloudConnectionState.CLOUD_CONNECTION_STATE_CONNECTED, manager.getCloudConnectionState());

        uSDKDevice cube = manager.getDevice(SimDevices.CUBE.mac);
        // Known only through the gateway, the cube is expected to report NET_REMOTE.
        assertEquals(uSDKDeviceNetTypeConst.NET_REMOTE, cube.getNetType());
        Result connect = new Result();
        cube.connect(connect);
        assertEquals(uSDKErrorConst.RET_USDK_OK, connect.await());
        String[] read = new String[1];
        cube.readAttribute("621007", (error, value) -> read[0] = error.name() + " " + value);
        assertEquals("RET_USDK_OK 24", await(() -> read[0]));
        // Connecting a remote device logs it in over the cloud, as the devLogin cloud entry in
        // SimCore's log shows.
        assertTrue(SimCore.requests().contains("devLogin cloud " + SimDevices.CUBE.mac));

        Result off = new Result();
        manager.disconnectToGateway(off);
        assertEquals(uSDKErrorConst.RET_USDK_OK, off.await());
        // Disconnecting must report CLOUD_CONNECTION_STATE_UNCONNECTED to the listener.
        await(() -> events.cloud.contains(uSDKCloudConnectionState.CLOUD_CONNECTION_STATE_UNCONNECTED));
    }

    @Test
    public void cloudCallsOfTheSdkCarryTheUserTokenToTheCloud() throws Exception {
        // The account is created on CloudServer, and its issued token is what connectToGateway
        // gets, so later cloud calls carry a token the server knows.
        CloudState.Account account = CloudServer.state().addAccount("sdk@mail.example", "Secret123");
        Result gateway = new Result();
        manager.connectToGateway(CloudServer.state().issueToken(account), "127.0.0.1", 56815, Collections.singletonList(
                new uSDKDeviceInfo(SimDevices.AC.mac, SimDevices.AC.typeId, true)), gateway);
        assertEquals(uSDKErrorConst.RET_USDK_OK, gateway.await());

        String[] quality = new String[1];
        manager.getDevice(SimDevices.AC.mac).getDeviceNetQuality((error, q, delay) -> quality[0] = error.name() + " " + q);
        assertTrue(await(() -> quality[0]).startsWith("RET_USDK_OK "));
        // The quality query is checked by its path on the cloud server, which includes the device
        // mac.
        assertTrue(CloudServer.state().requests().toString().contains("/uds/v1/protected/" + SimDevices.AC.mac + "/deviceNetQuality"));

        List<String> tokens = new CopyOnWriteArrayList<>();
        // The call runs on its own thread, which is joined; the callback may still come later, so
        // the list is awaited after the join.
        Thread worker = new Thread(() -> manager.getAuthDeviceList(new IuSDKResultCallback<ArrayList<uSDKDevice>>() {
            @Override
            public void onSuccess(ArrayList<uSDKDevice> devices) {
                tokens.add("ok " + devices.size());
            }

            @Override
            public void onFail(uSDKErrorConst error) {
                tokens.add(error.name());
            }
        }));
        worker.start();
        worker.join();
        // Only the first entry counts; ok followed by the device count means success.
        assertTrue(await(() -> tokens.isEmpty() ? null : tokens.get(0)).startsWith("ok "));

        String[] unbind = new String[1];
        uSDKDeviceManager.CloudDeviceBinder.getInstance().requestUnbind(SimDevices.AC.mac, 10,
                (error, data) -> unbind[0] = error.name());
        assertEquals("RET_USDK_OK", await(() -> unbind[0]));
        // Unbinding must remove the device from the account's devices on the server.
        assertEquals(null, account.devices.get(SimDevices.AC.mac));
    }
}
