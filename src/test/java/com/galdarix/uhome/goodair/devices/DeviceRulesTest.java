/*
 * Tests the device-level rules directly on device objects, without any screen. parseCommand turns
 * a command into an attribute map, for example POWER, GROUP_POWER, MODE or TEMPERATURE. The
 * analysis methods turn reported attributes into temperatures, mode and humidity, and alarm
 * reports into the alarm list and the alarm flag. AirDeviceFactory picks a device class from the
 * type id. Every test shares one attrs map: report writes into it, and the AC built in setup reads
 * it back through its overridden getAttributeMap. As a result, commands and analyses see exactly
 * the state a test has reported.
 */
package com.galdarix.uhome.goodair.devices;

import android.content.Context;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.data.bean.CloudDevice;
import com.galdarix.uhome.goodair.devices.enumerate.ACModeEnum;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDeviceStatusEnu;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.updevice.protocol.UpUSdkProtocol;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAlarm;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAttribute;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.SimDevices;
import standin.core.SimCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the device jobs rest on: commands into attribute maps, reports into state, alarms. */
public class DeviceRulesTest extends AppTestBase {

    /**
     * Stands in for the SDK's attribute map; it is filled by report and read by the device under
     * test.
     */
    private final Map<String, UpSdkDeviceAttribute> attrs = new HashMap<>();
    private Context app;
    private AcDeviceV218 ac;

    @Before
    public void airConditionerWithTheSimulatedState() {
        // Resets the simulator so that SimCore.attrs gives the AC's initial attributes; copying
        // them into attrs puts the device in that state before each test.
        SimCore.reset();
        for (Map.Entry<String, String> e : SimCore.attrs(SimDevices.AC.mac).entrySet()) {
            report(e.getKey(), e.getValue());
        }
        app = RuntimeEnvironment.getApplication();
        // The anonymous subclass overrides getAttributeMap, so every lookup of current state made
        // by the device reads the test's attrs map.
        ac = new AcDeviceV218(UpUSdkProtocol.getInstance(app), cloud(SimDevices.AC_TYPE), app, 1) {
            @Override
            public Map<String, UpSdkDeviceAttribute> getAttributeMap() {
                return attrs;
            }
        };
    }

    @Test
    public void powerIsASingleWriteWhileGroupPowerKeepsTheGroupAndSetsBothFlags() {
        // A plain POWER OFF produces exactly one entry, 202001 = 202001, and nothing else.
        assertEquals(Collections.singletonMap("202001", "202001"), parse("POWER", "OFF"));
        report("202001", "202001");
        report("202002", "");
        // After the reported 202001 and blank 202002, GROUP_POWER ON sets 202002, blanks 202001
        // and also writes a 202005 value, so the group write carries both flags and a mode.
        Map<String, String> on = parse("GROUP_POWER", "ON");
        assertEquals("202002", on.get("202002"));
        assertEquals("", on.get("202001"));
        assertEquals("302001", on.get("202005"));
    }

    @Test
    public void modesBringTheirWindAndPmvFlag() {
        Map<String, String> blowing = parse("MODE", "BLOWING");   // wind is automatic: blowing has none
        assertEquals("302006", blowing.get("202005"));
        assertEquals("302003", blowing.get("202007"));
        assertEquals("302000", blowing.get("20200j"));
        // PMV mode writes 202005 = 302000 together with flag 20200j = 302001 and a fixed set point
        // of 26.
        Map<String, String> pmv = parse("MODE", "PMV");
        assertEquals("302000", pmv.get("202005"));
        assertEquals("302001", pmv.get("20200j"));
        assertEquals("26", pmv.get("202003"));
    }

    @Test
    public void temperaturesAreClampedTo16To30WithoutHalfDegree() {
        // 35 is clamped to 30, and 20200h = 302000 is written with it; the group command clamps 12
        // up to 16.
        Map<String, String> hot = parse("TEMPERATURE", "35");
        assertEquals("30", hot.get("202003"));
        assertEquals("302000", hot.get("20200h"));
        assertEquals("16", parse("GROUP_TEMPERATURE", "12").get("202003"));
    }

    @Test
    public void anUnknownCommandOrValueIsInvalidAndNothingIsSent() {
        List<UpDeviceResult> results = new ArrayList<>();
        ac.execCommand(ac.getGroupName(), new BasicCommand("FLY", "ON"), results::add);
        ac.execCommand(ac.getGroupName(), new BasicCommand("MODE", "TURBO"), results::add);
        // Both results are counted right after the calls, so the test relies on the INVALID
        // callback being delivered during execCommand itself.
        assertEquals(2, results.size());
        assertEquals(UpDeviceError.INVALID, results.get(0).getError());
        assertEquals(UpDeviceError.INVALID, results.get(1).getError());
    }

    @Test
    public void reportsBecomeDegreesModeAndReadings() {
        report("202003", "24");
        report("602001", "52");   // half degrees
        report("602003", "90");   // +64
        report("602002", "238");  // no sensor
        // Worked values: 52 / 2 = 26 for indoor and 90 − 64 = 26 for outdoor; 238 gives
        // Integer.MAX_VALUE for humidity.
        ac.analysisDeviceAttributesChangeData(attrs);
        assertEquals(24f, ac.getTemperature(), 0f);
        assertEquals(26f, ac.getIndoorTemperature(), 0f);
        assertEquals(26, ac.getOutdoorTemperature());
        assertEquals(Integer.MAX_VALUE, ac.getIndoorHumidity());
        // PMV is smart mode with the PMV flag; the set point is shown relative to 26
        report("202005", "302000");
        report("20200j", "302001");
        report("202003", "28");
        ac.analysisDeviceAttributesChangeData(attrs);
        assertEquals(ACModeEnum.PMV, ac.getMode());
        // A reported set point of 28 in PMV mode is shown as 28 − 26 = 2.
        assertEquals(2f, ac.getTemperature(), 0f);
    }

    @Test
    public void alarmsAreDecodedAndTheNoAlarmCodeClearsTheFlag() {
        // The report time is only passed along; the checks cover the flag, the description
        // resource and the type id copied from the device.
        ac.analysisAlarmsData(Arrays.asList(new UpSdkDeviceAlarm("502001", "2026-12-17 04:00:00")));
        assertTrue(ac.isAlarmOn);
        AirDeviceAlarmInfo alarm = ac.getAirDeviceAlarmList().get(0);
        assertEquals(app.getString(R.string.ac_alarm_desc_502002), alarm.getAlarmDesc());
        assertEquals(SimDevices.AC_TYPE, alarm.getTypeId());
        // A report whose alarms include 502000 clears isAlarmOn, while the alarm list still ends
        // up with 2 entries.
        ac.analysisAlarmsData(Arrays.asList(new UpSdkDeviceAlarm("502003", "t"), new UpSdkDeviceAlarm("502000", "t")));
        assertFalse(ac.isAlarmOn);
        assertEquals(2, ac.getAirDeviceAlarmList().size());
        // an empty report leaves the alarms as they were
        ac.analysisAlarmsData(new ArrayList<>());
        assertEquals(2, ac.getAirDeviceAlarmList().size());
    }

    @Test
    public void theFactoryPicksTheClassByTypeId() {
        AirDeviceFactory factory = new AirDeviceFactory();
        String[][] cases = {{SimDevices.AC_TYPE, "AcDeviceV218"},
                {"2008610800820324021200118009090000000000000000000000000000000040", "AcDeviceV218SNew"},
                {"0000000000000000C040000000041410", "AirConditionDevice"},
                {SimDevices.CUBE_TYPE, "AirMagicCubeDevice"},
                {"01c1200240008100c100000000000000", "MagicPurifierDevice"}};
        for (String[] c : cases) {
            // The class is checked by simple name; a null protocol and the fake cloud device are
            // enough for the factory to choose.
            assertEquals(c[1], factory.generate(app, null, cloud(c[0]), c[0]).getClass().getSimpleName());
        }
        // An unknown type id gives null instead of a default device class.
        assertNull(factory.generate(app, null, cloud("ffff"), "ffff"));
    }

    @Test
    public void aBlankIndoorTemperatureLeavesTheOtherReadingsToBeRead() {
        AirConditionDevice device = (AirConditionDevice) new AirDeviceFactory().generate(app, null,
                cloud("0000000000000000C040000000041410"), "0000000000000000C040000000041410");
        // A blank 602001 must not stop processAttr before 602002 is read, so humidity still comes
        // out as 45.
        report("602001", "");
        report("602002", "45");
        device.processAttr(attrs);
        assertEquals(45, device.getIndoorHumidity());
    }

    @Test
    public void anAirConditionerTheSdkHasNotFoundIsOffline() {
        AirConditionDevice device = (AirConditionDevice) new AirDeviceFactory().generate(app, null,
                cloud("0000000000000000C040000000041410"), "0000000000000000C040000000041410");
        // The protocol passed to generate is null, so the SDK has never reported this device and
        // analysisDeviceStatus gives OFFLINE.
        device.analysisDeviceStatus();
        assertEquals(UpDeviceStatusEnu.OFFLINE, device.getDeviceStatus());
    }

    private Map<String, String> parse(String name, String value) {
        // Parses against the AC's group attribute, so the result depends on what attrs currently
        // holds.
        return ac.parseCommand(new BasicCommand(name, value), ac.getGroupAttribute());
    }

    private void report(String name, String value) {
        attrs.put(name, new UpSdkDeviceAttribute(name, value));
    }

    private static UpCloudDevice cloud(String typeId) {
        // A fixed cloud device in which only the type id varies; the same MAC and blank location
        // and attribute values are used for every type.
        return new CloudDevice("0007A8B2C3FF", "0007A8B2C3FF", "AC", new UpCloudDeviceStatus(true),
                new UpCloudDeviceLocation("", "", ""), new UpCloudDeviceAttribute("", ""),
                new UpCloudDeviceType("", "", "", typeId), null, null);
    }
}
