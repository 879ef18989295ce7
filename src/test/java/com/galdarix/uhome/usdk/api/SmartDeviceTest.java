/*
 * Turns the app into a device through DeviceManager2, then controls that device through the
 * ordinary uSDKDevice API, so requests go out through SimCore and come back into the app's own
 * DeviceCommandRunner. The runner is backed by a map, so writes and reads can be checked at both
 * ends. Steps run in order: DeviceManager2 is started, the device is built and its runner bound,
 * the device is added, and only then is it found, connected, written and read.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.smart.model.AttributeReadResult;
import com.galdarix.uhome.smart.model.AttributeWriteResult;
import com.galdarix.uhome.smart.model.DeviceAttribute;
import com.galdarix.uhome.smart.model.OperationResult;
import com.galdarix.uhome.smart.model.listener.DeviceCommandRunner;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKResultCallback;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.SimDevices;
import standin.core.SimCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app as a device: DeviceManager2 adds it, and the SDK controls it through the noumenon loop. */
public class SmartDeviceTest extends SdkTestBase {

    @Test
    public void addedSmartDeviceIsControlledThroughTheNoumenonLoop() {
        Result start = new Result();
        // The start must report RET_USDK_OK before any device is added.
        DeviceManager2.getInstance().start(app, SimDevices.AC_TYPE, 0, start);
        assertEquals(uSDKErrorConst.RET_USDK_OK, start.await());

        // ConcurrentHashMap because the runner is called from SDK threads while the test thread
        // reads the map.
        Map<String, String> state = new ConcurrentHashMap<>();
        // Starting at 10 means a later value of 12 proves the write came through.
        state.put("202003", "10");
        SmartDevice virtual = new SmartDevice.Builder().setDeviceId("0007A8B2C3FF").setDeviceName("virtual")
                .setToken("token-v").setAppId(SimDevices.AC_TYPE).build();
        // The runner is bound before addDevice, so requests for the device already have a handler.
        virtual.bindListener(new DeviceCommandRunner() {
            @Override
            public AttributeWriteResult writeAttribute(String devId, int sn, String name, String value) {
                state.put(name, value);
                // Each result carries the request's sn, which is how the SDK matches the answer to
                // its request.
                return new AttributeWriteResult(sn);
            }

            @Override
            public OperationResult operate(String devId, int sn, String operation, List<DeviceAttribute> args) {
                return new OperationResult(sn);
            }

            @Override
            public AttributeReadResult readAttribute(String devId, int sn, String name) {
                AttributeReadResult r = new AttributeReadResult(sn);
                // A name not in the map yields a null value.
                r.setValue(state.get(name));
                return r;
            }

            @Override
            public void businessDown(String devId, String name, byte[] data) {
            }

            @Override
            public void handleMessage(String devId, int msgId, int subMsgId) {
            }
        });
        String[] added = new String[1];
        DeviceManager2.getInstance().addDevice(virtual, new IuSDKResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                added[0] = "ok " + result;
            }

            @Override
            public void onFail(uSDKErrorConst error) {
                added[0] = error.name();
            }
        });
        assertTrue(await(() -> added[0]).startsWith("ok "));
        // The add must reach the core as a smartAddDevice request.
        assertTrue(SimCore.requests().toString().contains("smartAddDevice"));

        // The added device then appears in uSDKDeviceManager under its own id, like any found
        // device.
        uSDKDevice device = await(() -> uSDKDeviceManager.getSingleInstance().getDevice("0007A8B2C3FF"));
        Result connect = new Result();
        device.connect(connect);
        assertEquals(uSDKErrorConst.RET_USDK_OK, connect.await());
        Result write = new Result();
        device.writeAttribute("202003", "12", write);
        assertEquals(uSDKErrorConst.RET_USDK_OK, write.await());
        // The write of 12 travels out through the SDK and lands in the runner's map, so 10 becomes
        // 12.
        assertEquals("12", state.get("202003"));
        String[] read = new String[1];
        device.readAttribute("202003", (error, value) -> read[0] = error.name() + " " + value);
        // The runner answers the read from the same map, giving RET_USDK_OK 12.
        assertEquals("RET_USDK_OK 12", await(() -> read[0]));
    }
}
