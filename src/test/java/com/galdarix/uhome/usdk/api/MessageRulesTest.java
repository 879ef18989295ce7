/*
 * Checks how the SDK pairs SimCore's answers with their requests and turns core failures into
 * uSDKErrorConst values. Both tests run against an air conditioner that is connected before each
 * test.
 */
package com.galdarix.uhome.usdk.api;

import org.junit.Before;
import org.junit.Test;

import standin.SimDevices;
import standin.core.SimCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules requests and answers rest on: matching by sn, timeouts, error numbers. */
public class MessageRulesTest extends SdkTestBase {

    private uSDKDevice ac;

    @Before
    public void connectTheAirConditioner() {
        joinWifi();
        ac = await(() -> uSDKDeviceManager.getSingleInstance().getDevice(SimDevices.AC.mac));
        Result connect = new Result();
        ac.connect(connect);
        assertEquals(uSDKErrorConst.RET_USDK_OK, connect.await());
        // Either status is accepted because these tests only need a connected device, not its
        // properties loaded.
        await(() -> ac.getStatus() == uSDKDeviceStatusConst.STATUS_CONNECTED
                || ac.getStatus() == uSDKDeviceStatusConst.STATUS_READY);
    }

    @Test
    public void answersMatchTheirRequestBySnAndAnUnansweredOneTimesOut() {
        String[] first = new String[1];
        String[] second = new String[1];
        // Only the first read request is dropped, so the first read gets no answer, while the
        // second read, sent later, is answered.
        SimCore.dropNext("device_attr_read_req");
        ac.readAttribute("602001", (error, value) -> first[0] = error.name() + " " + value);
        ac.readAttribute("602003", (error, value) -> second[0] = error.name() + " " + value);
        assertEquals("RET_USDK_OK 95", await(() -> second[0]));
        assertNull(first[0]);
        // The dropped read stays pending until idling for 16000 lets its timeout fire.
        idle(16000);
        // The trailing space means the timeout arrives with an empty value, since a null value
        // would print as null.
        assertEquals("ERR_USDK_TIMEOUT ", await(() -> first[0]));
    }

    @Test
    public void errorNumbersOfTheCoreReachTheCallerAsTheirConstants() {
        Result unknown = new Result();
        // An attribute name the core does not know is refused with ERR_USDK_INVALID_COMMAND.
        ac.writeAttribute("9999zz", "1", unknown);
        assertEquals(uSDKErrorConst.ERR_USDK_INVALID_COMMAND, unknown.await());

        // The core's error number -10041 for the next write must reach the caller as
        // ERR_USDK_DEVICE_IS_BUSY.
        SimCore.failNext("device_attr_write_req", -10041);
        Result busy = new Result();
        ac.writeAttribute("202003", "27", busy);
        assertEquals(uSDKErrorConst.ERR_USDK_DEVICE_IS_BUSY, busy.await());
        // The failed write leaves the attribute at its earlier value, 26.
        assertEquals("26", SimCore.attr(SimDevices.AC.mac, "202003"));
    }
}
