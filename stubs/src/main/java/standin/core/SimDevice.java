package standin.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.SimDevices;

/**
 * Stand-in for a device behind the native core {@code all-in-one}: one simulated appliance of
 * {@link SimDevices} with its attribute state and alarms, under the attribute names and values the
 * app's device classes use (AcDeviceV218 for the air conditioners, AcDeviceV218SNew for
 * AC_218S_NEW, AirMagicCubeDevice, MagicPurifierDevice).
 */
public final class SimDevice {

    /** The setting codes scenes send: mode, set temperature, wind (see write). */
    private static final List<String> SETTINGS = Arrays.asList("20200D", "20200E", "20200F");

    public final SimDevices.Entry entry;
    final LinkedHashMap<String, String> attrs = new LinkedHashMap<>();
    final List<String> alarms = new ArrayList<>();
    boolean online = true;
    /** Joined the home Wi-Fi: the bound ones always, NEW_AC once configured. */
    boolean onLan;
    /** Keeps named attributes (protocol 2.18SNew) rather than codes. */
    final boolean named;
    /** The alarm the device reports once its alarms are gone. */
    final String alarmCancel;
    /** Self-cleans started; a run ends only if no later one started. */
    private int selfCleans;

    SimDevice(SimDevices.Entry entry) {
        this.entry = entry;
        onLan = SimDevices.BOUND.contains(entry);
        named = entry.typeId.equals(SimDevices.AC_218S_NEW_TYPE);
        alarmCancel = named ? "alarmCancel" : entry.kind == SimDevices.Kind.AIR_CONDITIONER ? "502000" : "521000";
        switch (entry.kind) {
            case AIR_CONDITIONER:
                if (named) {
                    // AcDeviceV218SNew: named attributes, "true"/"false" switches, operationMode 1 cool 2 dry 4 heat
                    // 6 fan 0 auto, windSpeed 1 high 2 medium 3 low 5 auto, targetTemperature in whole °C, tempUnit
                    // 1 °C 2 °F; readings in °C.
                    for (String n : new String[]{"pmvStatus", "intelligenceStatus", "halfDegreeSettingStatus",
                            "10degreeHeatingStatus", "echoStatus", "lockStatus", "silentSleepStatus", "muteStatus",
                            "rapidMode", "electricHeatingStatus", "healthMode", "cloudFilterChangeFlag", "cleaningTimeStatus",
                            "energySavingStatus", "lightStatus", "selfCleaningStatus", "ch2oCleaningStatus",
                            "pm2p5CleaningStatus", "humidificationStatus", "freshAirStatus"}) {
                        put(n, "false");
                    }
                    for (String n : new String[]{"specialMode", "energySavePeriod", "windDirectionVertical",
                            "windDirectionHorizontal", "humanSensingStatus", "airQuality"}) {
                        put(n, "0");
                    }
                    put("onOffStatus", "true");
                    put("screenDisplayStatus", "true");
                    put("operationMode", "1");
                    put("targetTemperature", "26");
                    put("windSpeed", "5");
                    put("tempUnit", "1");
                    put("targetHumidity", "30");
                    put("indoorTemperature", "25");
                    put("outdoorTemperature", "30");
                    put("indoorHumidity", "50");
                    put("indoorPM2p5Value", "35");
                    break;
                }
                // AcDeviceV218 (protocol 2.18): 202002/202001 power on/off flags carry their own code,
                // 202003 set temperature in whole °C, 302xxx switch/mode values, 602xxx reports (602001 indoor
                // in half degrees, 602003 outdoor as °C + 64).
                put("202002", "202002");
                put("202001", "");
                put("202003", "26");
                put("202005", "302001");
                put("202007", "302005");
                for (String n : new String[]{"202004", "202006", "202008", "202009", "20200a", "20200b", "20200c",
                        "20200d", "20200e", "20200f", "20200g", "20200h", "20200i", "20200j", "20200k", "20200l",
                        "20200m", "20200n", "20200o", "20200p", "20200q", "20200r", "20200s", "20200t", "20200u",
                        "20200x", "20200y", "20200z", "20200A", "20200B", "20200v", "20200w"}) {
                    put(n, "302000");
                }
                put("602001", "50");
                put("602002", "50");
                put("602003", "95");
                put("602006", "302000");
                put("602008", "35");
                break;
            case AIR_MAGIC_CUBE:
                // AirMagicCubeDevice: 221001/221002 power flags, 2210xx settings with 3210xx values, 6210xx reports.
                put("221001", "221001");
                put("221002", "");
                for (String n : new String[]{"221003", "221004", "221005", "221006", "221008", "221009", "22100a", "22100b",
                        "621001", "621002", "621003", "621004", "621005", "621006", "621009", "62100a"}) {
                    put(n, "321000");
                }
                put("221007", "0");
                put("621007", "24");
                put("621008", "45");
                put("62100b", "30");
                break;
            case MAGIC_PURIFIER:
                // MagicPurifierDevice: same power flags, 2210xx up to 22100g, 6210xx reports.
                put("221001", "221001");
                put("221002", "");
                for (String n : new String[]{"221003", "221004", "221005", "221006", "221008", "221009", "22100a", "22100b",
                        "22100c", "22100g", "621002", "621003", "621004", "621005", "621009", "62100a"}) {
                    put(n, "321000");
                }
                put("221007", "0");
                put("621008", "40");
                put("62100b", "28");
                put("62100d", "5");
                break;
            default:
                break;
        }
    }

    private void put(String name, String value) {
        attrs.put(name, value);
    }

    /**
     * Writes one attribute as the appliance does and returns every attribute that changed. The two
     * power flags exclude each other: writing the on code sets it and clears the off flag. The setting
     * codes of scenes (ACCommandUtils: 20200D mode, 20200E temperature, 20200F wind, values as the 2.18
     * codes) set what the device keeps: 202005, 202003, 202007 on 2.18; on 2.18SNew operationMode,
     * targetTemperature, windSpeed, where value code 30200n is n, and the power codes set onOffStatus.
     * A self-clean started on 2.18SNew ends by itself after {@link SimCore#SELF_CLEAN_MS}.
     */
    Map<String, String> write(String name, String value) {
        Map<String, String> changed = new LinkedHashMap<>();
        String on = entry.kind == SimDevices.Kind.AIR_CONDITIONER ? "202002" : "221001";
        String off = entry.kind == SimDevices.Kind.AIR_CONDITIONER ? "202001" : "221002";
        int setting = SETTINGS.indexOf(name);
        value = value == null ? "" : value;
        if (named) {
            if (setting >= 0) {
                set(new String[]{"operationMode", "targetTemperature", "windSpeed"}[setting], value.replaceFirst("^30200", ""), changed);
            } else if (name.equals(value) && (name.equals(on) || name.equals(off))) {
                set("onOffStatus", String.valueOf(name.equals(on)), changed);
            } else {
                set(name, value, changed);
            }
            if ("true".equals(changed.get("selfCleaningStatus"))) {
                int run = ++selfCleans;
                SimCore.later(this, SimCore.SELF_CLEAN_MS,
                        () -> run == selfCleans ? write("selfCleaningStatus", "false") : Collections.<String, String>emptyMap());
            }
            return changed;
        }
        set(setting >= 0 ? new String[]{"202005", "202003", "202007"}[setting] : name, value, changed);
        if (name.equals(on) && on.equals(value)) {
            set(off, "", changed);
        } else if (name.equals(off) && off.equals(value)) {
            set(on, "", changed);
        }
        return changed;
    }

    private void set(String name, String value, Map<String, String> changed) {
        if (!value.equals(attrs.get(name))) {
            attrs.put(name, value);
            changed.put(name, value);
        }
    }

    public String mac() {
        return entry.mac;
    }
}
