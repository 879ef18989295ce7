/*
 * Exercises LAN discovery and control of devices through uSDKDeviceManager and uSDKDevice against
 * SimCore. The first test follows the device list as devices join and leave. The second connects
 * the air conditioner and walks through read, write, operation, reports, alarms, bind info and
 * disconnect in order, checking each against SimCore's attributes and request log. Events records
 * listener callbacks as strings or states in lists the test polls, and uSDKDeviceManagerTest
 * reuses it.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceManagerListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SimDevices;
import standin.core.SimCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class uSDKDeviceTest extends SdkTestBase {

    private final uSDKDeviceManager manager = uSDKDeviceManager.getSingleInstance();

    @Test
    public void lanSearchListsTheDevicesAndReportsTheOneThatLeaves() {
        Events events = new Events();
        // The listener is set before joinWifi, so no add or remove event of the search is missed.
        manager.setDeviceManagerListener(events);
        joinWifi();
        for (SimDevices.Entry e : SimDevices.BOUND) {
            assertEquals("127.0.0.1", await(() -> manager.getDevice(e.mac)).getIp());
        }
        uSDKDevice ac = manager.getDevice(SimDevices.AC.mac);
        assertEquals(uSDKDeviceTypeConst.SPLIT_AIRCONDITION, ac.getType());
        // Filtering by type keeps the air conditioner and leaves the cube out.
        assertTrue(manager.getDeviceList(uSDKDeviceTypeConst.SPLIT_AIRCONDITION).contains(ac));
        assertFalse(manager.getDeviceList(uSDKDeviceTypeConst.SPLIT_AIRCONDITION).contains(manager.getDevice(SimDevices.CUBE.mac)));

        // Taking the cube offline in SimCore must produce a remove event and make getDevice return
        // null.
        SimCore.setOnline(SimDevices.CUBE.mac, false);
        await(() -> events.removed.contains(SimDevices.CUBE.mac));
        assertEquals(null, manager.getDevice(SimDevices.CUBE.mac));
        // Bringing the cube back online must report it as added again.
        SimCore.setOnline(SimDevices.CUBE.mac, true);
        await(() -> events.added.contains(SimDevices.CUBE.mac));
    }

    @Test
    public void connectedDeviceReadsWritesOperatesAndReportsChanges() {
        joinWifi();
        uSDKDevice ac = await(() -> manager.getDevice(SimDevices.AC.mac));
        Events events = new Events();
        ac.setDeviceListener(events);
        Result connect = new Result();
        // connectNeedProperties is followed by STATUS_READY with the attribute map filled, here
        // with 202003 at 26.
        ac.connectNeedProperties(connect);
        assertEquals(uSDKErrorConst.RET_USDK_OK, connect.await());
        await(() -> ac.getStatus() == uSDKDeviceStatusConst.STATUS_READY);
        assertEquals("26", ac.getAttributeMap().get("202003").getValue());

        String[] read = new String[1];
        ac.readAttribute("602001", (error, value) -> read[0] = error.name() + " " + value);
        assertEquals("RET_USDK_OK 50", await(() -> read[0]));

        Result write = new Result();
        // The write counts only if SimCore's copy changes and a report then updates the SDK's
        // attribute map from 26 to 27.
        ac.writeAttribute("202003", "27", write);
        assertEquals(uSDKErrorConst.RET_USDK_OK, write.await());
        assertEquals("27", SimCore.attr(SimDevices.AC.mac, "202003"));
        await(() -> "27".equals(ac.getAttributeMap().get("202003").getValue()));

        Result op = new Result();
        // Operation 24577 carries two arguments; afterwards SimCore must hold 202005 at 302004,
        // and a report must show 202007 at 302001.
        ac.execOperation("24577", Arrays.asList(new uSDKArgument("202005", "302004"),
                new uSDKArgument("202007", "302001")), op);
        assertEquals(uSDKErrorConst.RET_USDK_OK, op.await());
        // the operation names the sub devices it is for, as reads and writes do
        assertTrue(SimCore.requests().stream().anyMatch(r -> r.contains("\"op\":\"24577\"") && r.contains("\"subdeviceList\":[")));
        await(() -> events.attrs.contains("202007=302001"));
        assertEquals("302004", SimCore.attr(SimDevices.AC.mac, "202005"));

        // A reading changed inside SimCore must surface as an attribute change event without any
        // request from the app.
        SimCore.setReading(SimDevices.AC.mac, "602001", "28");
        await(() -> events.attrs.contains("602001=28"));
        // A raised alarm must likewise reach onDeviceAlarm under its name.
        SimCore.raiseAlarm(SimDevices.AC.mac, "502001");
        await(() -> events.alarms.contains("502001"));

        String[] bind = new String[1];
        ac.getDeviceBindInfo("token-1", (error, info) -> bind[0] = error.name() + " " + info);
        // The expected bind info is the hash code of the mac, a colon and the token, printed as
        // eight upper-case hex digits; a negative hash prints as its 32-bit two's complement.
        assertEquals("RET_USDK_OK " + String.format("%08X", (SimDevices.AC.mac + ":token-1").hashCode()), await(() -> bind[0]));

        Result disconnect = new Result();
        ac.disconnect(disconnect);
        assertEquals(uSDKErrorConst.RET_USDK_OK, disconnect.await());
        // Disconnect must log the device out over the local path.
        assertTrue(SimCore.requests().contains("devLogout local " + SimDevices.AC.mac));
    }

    @Test
    public void aRemoteInstanceWithoutControlDeviceAnswersReadsWithNotSupported() {
        // A remote instance built directly, with null as the second argument and status offline,
        // has no control device behind it, so reads end with ERR_USDK_NOT_SUPPORT.
        uSDKDevice remote = uSDKDevice.newRemoteDeviceInstance(SimDevices.AC.mac, null,
                uSDKDeviceStatusConst.STATUS_OFFLINE, SimCore.DEVICE_IP, String.valueOf(SimCore.DEVICE_PORT));
        String[] read = new String[1];
        remote.readAttribute("602001", (error, value) -> read[0] = error.name());
        assertEquals("ERR_USDK_NOT_SUPPORT", await(() -> read[0]));
    }

    /**
     * Records listener events for tests to poll. CopyOnWriteArrayList lets SDK callback threads
     * add entries while the test thread calls contains. Callbacks that no test checks are left
     * empty.
     */
    static class Events implements IuSDKDeviceManagerListener, IuSDKDeviceListener {
        final List<String> added = new CopyOnWriteArrayList<>();
        final List<String> removed = new CopyOnWriteArrayList<>();
        final List<String> attrs = new CopyOnWriteArrayList<>();
        final List<String> alarms = new CopyOnWriteArrayList<>();
        final List<uSDKCloudConnectionState> cloud = new CopyOnWriteArrayList<>();

        @Override
        public void onCloudConnectionStateChange(uSDKCloudConnectionState state) {
            cloud.add(state);
        }

        @Override
        public void onDevicesAdd(List<uSDKDevice> devices) {
            for (uSDKDevice d : devices) {
                // Only ids are kept, and tests match them against device macs.
                added.add(d.getDeviceId());
            }
        }

        @Override
        public void onDevicesRemove(List<uSDKDevice> devices) {
            for (uSDKDevice d : devices) {
                removed.add(d.getDeviceId());
            }
        }

        @Override
        public void onDeviceBind(String deviceId) {
        }

        @Override
        public void onDeviceUnBind(String deviceId) {
        }

        @Override
        public void onDeviceOnlineStatusChange(uSDKDevice device, uSDKDeviceStatusConst status, int errorNo) {
        }

        @Override
        public void onDeviceAttributeChange(uSDKDevice device, List<uSDKDeviceAttribute> attributes) {
            // Each attribute is stored as name=value, the form tests search for, such as
            // 602001=28.
            for (uSDKDeviceAttribute a : attributes) {
                attrs.add(a.getName() + "=" + a.getValue());
            }
        }

        @Override
        public void onDeviceAlarm(uSDKDevice device, List<uSDKDeviceAlarm> list) {
            for (uSDKDeviceAlarm a : list) {
                alarms.add(a.getName());
            }
        }

        @Override
        public void onSubDeviceListChange(uSDKDevice device, ArrayList<uSDKDevice> subDevices) {
        }

        @Override
        public void onDeviceBaseInfoChange(uSDKDevice device) {
        }
    }
}
