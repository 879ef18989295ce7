/*
 * Translates between a protocol 2.18 air conditioner's coded attributes and the shared
 * AirConditionDevice model, in both directions. Incoming changes go through
 * analysisDeviceAttributesChangeData: it reads the full attribute map, rewrites the inherited
 * power, mode, wind, temperature, humidity, PM2.5 and extra-function state, then rebuilds the
 * supported wind and temperature lists. Alarms go through analysisAlarmsData, which turns alarm
 * codes into AirDeviceAlarmInfo entries using the static code-to-resource table. Outgoing commands
 * go through parseCommand, which fills a code-to-value map for one ACCommandEnum, and
 * getGroupAttribute snapshots current attributes for group writes. PMV is SMART mode (302000) plus
 * 20200j set to 302001, and it shifts both the shown setpoint and the allowed temperature range.
 */
package com.galdarix.uhome.goodair.devices;

import android.content.Context;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.bean.ExtrasFunctionInfo;
import com.galdarix.uhome.goodair.devices.enumerate.ACCommandEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACWindEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AirQualityEnum;
import com.galdarix.uhome.goodair.devices.enumerate.DeviceSwitchEnum;
import com.galdarix.uhome.goodair.utils.DateUtil;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.protocol.UpSdkProtocol;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAlarm;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAttribute;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-instance state of its own beyond the inherited fields. Every read and write below
 * uses the inherited mMode, mWind, mTemperature, mSupportedFunction and related fields.
 */
public class AcDeviceV218 extends AirConditionDevice {

    private static final String TAG = "AcDeviceV218";

    /**
     * Maps an alarm code, as it arrives in UpSdkDeviceAlarm.getMessage(), to a string resource id.
     * Lookup is by key only, so a key's suffix need not match the resource name's suffix. Two
     * keys, 50200g and 50200s, share one resource. Codes missing from the table get an empty
     * description.
     */
    private static Map<String, Integer> sAlarmResV218 = new HashMap<>();

    static {
        sAlarmResV218.put("502000", R.string.ac_alarm_desc_502000);
        sAlarmResV218.put("502001", R.string.ac_alarm_desc_502002);
        sAlarmResV218.put("502002", R.string.ac_alarm_desc_502003);
        sAlarmResV218.put("502003", R.string.ac_alarm_desc_502004);
        sAlarmResV218.put("502004", R.string.ac_alarm_desc_502006);
        sAlarmResV218.put("502005", R.string.ac_alarm_desc_502007);
        sAlarmResV218.put("502006", R.string.ac_alarm_desc_50200a);
        sAlarmResV218.put("502007", R.string.ac_alarm_desc_50200b);
        sAlarmResV218.put("502008", R.string.ac_alarm_desc_50200c);
        sAlarmResV218.put("502009", R.string.ac_alarm_desc_50200e);
        sAlarmResV218.put("50200a", R.string.ac_alarm_desc_50200g);
        sAlarmResV218.put("50200b", R.string.ac_alarm_desc_50200i);
        sAlarmResV218.put("50200c", R.string.ac_alarm_desc_50200n);
        sAlarmResV218.put("50200d", R.string.ac_alarm_desc_50200o);
        sAlarmResV218.put("50200e", R.string.ac_alarm_desc_50200t);
        sAlarmResV218.put("50200f", R.string.ac_alarm_desc_50200u);
        sAlarmResV218.put("50200g", R.string.ac_alarm_desc_502009);
        sAlarmResV218.put("50200h", R.string.ac_alarm_desc_50200x);
        sAlarmResV218.put("50200i", R.string.ac_alarm_desc_50200y);
        sAlarmResV218.put("50200j", R.string.ac_alarm_desc_50200z);
        sAlarmResV218.put("50200k", R.string.ac_alarm_desc_50200A);
        sAlarmResV218.put("50200l", R.string.ac_alarm_desc_50200B);
        sAlarmResV218.put("50200m", R.string.ac_alarm_desc_50200I);
        sAlarmResV218.put("50200n", R.string.ac_alarm_218s_new_50200n);
        sAlarmResV218.put("50200o", R.string.ac_alarm_218s_new_50200o);
        sAlarmResV218.put("50200p", R.string.ac_alarm_desc_502001);
        sAlarmResV218.put("50200q", R.string.ac_218_alarm_desc_50200q);
        sAlarmResV218.put("50200r", R.string.ac_alarm_desc_502008);
        sAlarmResV218.put("50200s", R.string.ac_alarm_desc_502009);
        sAlarmResV218.put("50200t", R.string.ac_alarm_desc_50200d);
        sAlarmResV218.put("50200u", R.string.ac_alarm_desc_50200f);
        sAlarmResV218.put("50200v", R.string.ac_alarm_desc_50200j);
        sAlarmResV218.put("50200w", R.string.ac_alarm_desc_50200k);
        sAlarmResV218.put("50200x", R.string.ac_alarm_desc_50200q);
        sAlarmResV218.put("50200y", R.string.ac_alarm_desc_50200l);
        sAlarmResV218.put("50200z", R.string.ac_alarm_desc_50200m);
        sAlarmResV218.put("50200A", R.string.ac_alarm_desc_50200r);
        sAlarmResV218.put("50200B", R.string.ac_alarm_desc_50200s);
        sAlarmResV218.put("50200C", R.string.ac_alarm_desc_50200w);
        sAlarmResV218.put("50200D", R.string.ac_alarm_desc_50200C);
        sAlarmResV218.put("50200E", R.string.ac_alarm_desc_50200D);
        sAlarmResV218.put("50200F", R.string.ac_alarm_desc_50200E);
        sAlarmResV218.put("50200G", R.string.ac_alarm_desc_50200F);
        sAlarmResV218.put("50200H", R.string.ac_alarm_desc_50200N);
        sAlarmResV218.put("50200I", R.string.ac_alarm_desc_50200O);
        sAlarmResV218.put("50200J", R.string.ac_alarm_desc_50200P);
        sAlarmResV218.put("50200K", R.string.ac_alarm_desc_50200Q);
        sAlarmResV218.put("50200L", R.string.ac_alarm_desc_50200R);
    }

    /**
     * Forwards to the base constructor, which is expected to have filled mSupportedMode before PMV
     * is inserted here.
     */
    public AcDeviceV218(UpSdkProtocol upSdkProtocol, UpCloudDevice upCloudDevice,
                        Context context, int typeId) {
        // Inserting at index 0 puts PMV ahead of every mode the superclass already added, so it is
        // listed first.
        super(upSdkProtocol, upCloudDevice, context, typeId);
        //add pmv mode 20200j=302001
        mSupportedMode.add(0, ACModeEnum.PMV);
    }

    /**
     * Returns a fixed group identifier for this device class, used when devices are grouped.
     */
    @Override
    public String getGroupName() {
        return "24577";
    }

    /**
     * Returns a fixed protocol version string, matching the V218 in the class name.
     */
    @Override
    public String getProtocolVersion() {
        return "2.18";
    }

    /**
     * Returns an empty string in three cases: the code is not in sAlarmResV218, context is null,
     * or the resource id is not positive. For example, code 502003 gives the text of
     * ac_alarm_desc_502004, and an unknown code such as 50200Z gives "".
     */
    private String getAlarmDesc(Context context, String attrId) {
        Integer integer = sAlarmResV218.get(attrId);
        if (integer != null) {
            // The second lookup reads the same entry that was just null-checked, so unboxing
            // cannot hit a null here.
            int res = sAlarmResV218.get(attrId);
            if (context != null && res > 0) {
                return context.getResources().getString(res);
            }
        }
        return "";
    }

    /**
     * Rebuilds mAlarmList and isAlarmOn from one alarm report.
     */
    @Override
    protected void analysisAlarmsData(List<UpSdkDeviceAlarm> upSdkDeviceAlarms) {
        // Logs the literal "null" rather than calling toString on a null list.
        String message = upSdkDeviceAlarms == null ? "null" : upSdkDeviceAlarms.toString();
        HaierLogger.d(TAG, "mac=" + getMac() + ", alarm is : " + message);
        // A null or empty report returns early and leaves both isAlarmOn and mAlarmList as they
        // were, so earlier alarms stay listed.
        if (upSdkDeviceAlarms != null && upSdkDeviceAlarms.size() > 0) {
            // Starts from true for a non-empty report. Any entry carrying 502000 turns it false,
            // and nothing in the loop turns it back on. For example, a report of [502003, 502000]
            // ends with isAlarmOn false, while [502003] ends true.
            isAlarmOn = true;
            // Clears before the loop, so the list reflects only this report and never accumulates
            // duplicates across reports.
            mAlarmList.clear();
            for (UpSdkDeviceAlarm upSdkDeviceAlarm : upSdkDeviceAlarms) {
                String msgCode = upSdkDeviceAlarm.getMessage();

                if ("502000".equals(msgCode)) {
                    isAlarmOn = false;
                }

                // Every entry becomes an AirDeviceAlarmInfo, including the 502000 entry that
                // switched isAlarmOn off.
                AirDeviceAlarmInfo alarmInfo = new AirDeviceAlarmInfo();
                alarmInfo.setAlarmCode(upSdkDeviceAlarm.getMessage());
                alarmInfo.setAlarmDesc(getAlarmDesc(context, msgCode));
                // Name and description receive the same localized text.
                alarmInfo.setAlarmName(getAlarmDesc(context, msgCode));
                alarmInfo.setMac(getMac());
                alarmInfo.setTypeId(getTypeId());
                alarmInfo.setAlarmTime(upSdkDeviceAlarm.getTimestamp());
                // A failure in getTimeInMillis is only printed. The alarm is still added with its
                // timestamp string but without the millisecond time.
                try {
                    alarmInfo.setAlarmTimeInMillis(upSdkDeviceAlarm.getTimeInMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mAlarmList.add(alarmInfo);
            }
        }
    }

    /**
     * Ignores the contents of attrMap apart from logging it. All state is read from
     * getAttributeMap(), so keys missing from the change set still refresh from the full map.
     */
    @Override
    protected void analysisDeviceAttributesChangeData(Map<String, UpSdkDeviceAttribute> attrMap) {
        // Calling toString on attrMap requires the argument to be non-null.
        HaierLogger.d(TAG, "mac=" + getMac() + ", DeviceAttributesChanged:" + attrMap.toString());
        Map<String, UpSdkDeviceAttribute> attrMapAll = getAttributeMap();

        // Power is ON only when attribute 202002 carries its own code as its value, which is the
        // form parseCommand writes for POWER.
        UpSdkDeviceAttribute powerOn = attrMapAll.get("202002");
        if (powerOn != null && "202002".equals(powerOn.getValue())) {
            mPowerSwitch = DeviceSwitchEnum.ON;
        }

        // Checked after the ON flag, so if both flags are set, mPowerSwitch ends OFF. If neither
        // flag matches, mPowerSwitch keeps its previous value.
        UpSdkDeviceAttribute powerOff = attrMapAll.get("202001");
        if (powerOff != null && "202001".equals(powerOff.getValue())) {
            mPowerSwitch = DeviceSwitchEnum.OFF;
        }

        // A mode value outside the five listed codes leaves mMode unchanged.
        UpSdkDeviceAttribute mode = attrMapAll.get("202005");
        if (mode != null) {
            if ("302001".equals(mode.getValue())) {
                mMode = ACModeEnum.REFRIGERATE;
            } else if ("302002".equals(mode.getValue())) {
                mMode = ACModeEnum.DEHUMIDIFY;
            } else if ("302004".equals(mode.getValue())) {
                mMode = ACModeEnum.HEATING;
            } else if ("302006".equals(mode.getValue())) {
                mMode = ACModeEnum.BLOWING;
            } else if ("302000".equals(mode.getValue())) {
                mMode = ACModeEnum.SMART;
            }
        }

        // Wind values outside 302001, 302002, 302003 and 302005 leave mWind unchanged. These are
        // the same codes parseCommand's WIND case writes.
        UpSdkDeviceAttribute wind = attrMapAll.get("202007");
        if (wind != null) {
            if ("302001".equals(wind.getValue())) {
                mWind = ACWindEnum.HIGH;
            } else if ("302002".equals(wind.getValue())) {
                mWind = ACWindEnum.MEDIUM;
            } else if ("302003".equals(wind.getValue())) {
                mWind = ACWindEnum.LOW;
            } else if ("302005".equals(wind.getValue())) {
                mWind = ACWindEnum.AUTOMATIC;
            }
        }

        //update 20200j - pmv mode
        UpSdkDeviceAttribute pmv = attrMapAll.get("20200j");
        // This must run after the mode step, because PMV is recognized only when the mode code has
        // already produced SMART. For example, 202005=302000 and 20200j=302001 give PMV, while
        // 202005=302001 with 20200j=302001 stays REFRIGERATE.
        if (pmv != null && "302001".equals(pmv.getValue()) && mMode == ACModeEnum.SMART) {
            mMode = ACModeEnum.PMV;
        }

        // Runs after the PMV step, because the offset below depends on the final mMode.
        UpSdkDeviceAttribute temper = attrMapAll.get("202003");
        if (temper != null) {
            try {
                float parseFloat = Float.parseFloat(temper.getValue());
                // The cast truncates toward zero, so fractional input is dropped before clamping.
                int intValue = (int) parseFloat;
                // The value is whole degrees Celsius, as parseCommand writes it, truncated and
                // clamped to 16..30. 26.7 gives 26, and 35 is clamped to 30.
                if (intValue < 16) {
                    intValue = 16;
                } else if (intValue > 30) {
                    intValue = 30;
                }
                mTemperature = intValue;
                if (mMode == ACModeEnum.PMV) {
                    // In PMV mode the setpoint is shown relative to 26. 26 gives 0, and 29 gives
                    // 3. The clamp above limits the result to -10..4.
                    mTemperature = mTemperature - 26;
                }
            } catch (NumberFormatException e) {
                // An unparseable setpoint falls back to 26.0 without applying the PMV offset, so
                // in PMV mode the shown value is 26 rather than 0.
                HaierLogger.e(TAG, e.getMessage());
                mTemperature = 26.0f;
            }
        }

        //update exhaust and function
        analysisExtrasFunc(attrMapAll);

        // Maps the coded air-quality value to a level. 302003 jumps to LEVEL5, and any unlisted
        // code falls back to LEVEL1, the same as 302000.
        UpSdkDeviceAttribute pm25 = attrMapAll.get("602006");
        if (pm25 != null) {
            AirQualityEnum airQuality;
            if ("302000".equals(pm25.getValue())) {
                airQuality = AirQualityEnum.LEVEL1;
            } else if ("302001".equals(pm25.getValue())) {
                airQuality = AirQualityEnum.LEVEL2;
            } else if ("302002".equals(pm25.getValue())) {
                airQuality = AirQualityEnum.LEVEL3;
            } else if ("302003".equals(pm25.getValue())) {
                airQuality = AirQualityEnum.LEVEL5;
            } else {
                airQuality = AirQualityEnum.LEVEL1;
            }
            mAirQuality = airQuality;
        }

        // Indoor temperature arrives doubled. It is clamped to 0..110 and then halved with
        // truncation. For example, 52 gives 26, 53 gives 26, -4 gives 0 and 130 gives 55.
        UpSdkDeviceAttribute inTemper = attrMapAll.get("602001");
        if (inTemper != null) {
            try {
                float parseFloat = Float.parseFloat(inTemper.getValue());
                if (parseFloat < 0) {
                    parseFloat = 0;
                } else if (parseFloat > 110) {
                    parseFloat = 110;
                }
                mIndoorTemperature = (int) (parseFloat / 2);
            } catch (NumberFormatException e) {
                HaierLogger.e(TAG, e.getMessage());
                // Parse failure stores 0, which cannot be told apart from a clamped 0 reading.
                mIndoorTemperature = 0;
            }

        }

        // Outdoor temperature arrives offset by 64. It is truncated, clamped to 1..254, and then
        // 64 is subtracted, giving a range of -63..190. For example, 90 gives 26 and 0 gives -63.
        UpSdkDeviceAttribute outTemper = attrMapAll.get("602003");
        if (outTemper != null) {
            try {
                float parseFloat = Float.parseFloat(outTemper.getValue());
                int intTemper = (int) parseFloat;
                if (intTemper < 1) {
                    intTemper = 1;
                } else if (intTemper > 254) {
                    intTemper = 254;
                }
                mOutdoorTemperature = intTemper - 64;
            } catch (NumberFormatException e) {
                HaierLogger.e(TAG, e.getMessage());
                mOutdoorTemperature = 0;
            }
        }

        // Humidity is truncated to an int. A value of 0 or below, and the specific value 238, are
        // stored as Integer.MAX_VALUE, the same value used on parse failure. Values above 100 are
        // capped. For example, 45 gives 45, 150 gives 100 and 238 gives MAX_VALUE.
        UpSdkDeviceAttribute inHumidity = attrMapAll.get("602002");
        if (inHumidity != null) {
            try {
                float value = Float.parseFloat(inHumidity.getValue());
                int intValue = (int) value;
                mIndoorHumidity = intValue;
                // The 238 test runs before the over-100 cap. Without that order, 238 would be
                // stored as 100.
                if (intValue <= 0 || intValue == 238) {
                    mIndoorHumidity = Integer.MAX_VALUE;
                } else if (intValue > 100) {
                    mIndoorHumidity = 100;
                }
            } catch (NumberFormatException e) {
                HaierLogger.e(TAG, e.getMessage());
                mIndoorHumidity = Integer.MAX_VALUE;
            }
        }

        // PM2.5 is truncated to an int. A value of 0 or below, and the specific value 61166,
        // become Integer.MAX_VALUE, matching the parse-failure value. Values above 4095 are
        // capped. For example, 35 gives 35, 5000 gives 4095 and 61166 gives MAX_VALUE.
        UpSdkDeviceAttribute pm25Value = attrMapAll.get("602008");
        if (pm25Value != null) {
            try {
                int intValue = (int) Float.parseFloat(pm25Value.getValue());
                mPm25Value = intValue;
                if (intValue <= 0 || intValue == 61166) {
                    mPm25Value = Integer.MAX_VALUE;
                } else if (intValue > 4095) {
                    mPm25Value = 4095;
                }
            } catch (NumberFormatException e) {
                HaierLogger.e(TAG, e.getMessage());
                mPm25Value = Integer.MAX_VALUE;
            }
        }

        // These run last, because updateSupportedTemper chooses its range from the mMode resolved
        // above, including PMV.
        initSupportedWind();
        updateSupportedTemper();
    }

    /**
     * Adds attribute code/value pairs for one command to the caller's map and returns that same
     * map. Every case except POWER adds to whatever the map already holds. An unknown command name
     * or enum value makes valueOf throw IllegalArgumentException, and a non-numeric temperature
     * throws NumberFormatException, which is a subclass of IllegalArgumentException.
     */
    @Override
    protected Map<String, String> parseCommand(Command command, Map<String, String> command_key_value) throws IllegalArgumentException {
        ACCommandEnum commandName = ACCommandEnum.valueOf(command.getName());

        switch (commandName) {
            case POWER:
                // POWER clears the map first, so only the single power key is sent. The key and
                // value are both the flag code, for example {202002=202002} for ON, matching what
                // analysisDeviceAttributesChangeData reads back.
                command_key_value.clear();
                DeviceSwitchEnum powerPara = DeviceSwitchEnum.valueOf(command.getValue());
                String powerValue = null;
                switch (powerPara) {
                    case ON:
                        powerValue = "202002";
                        break;
                    case OFF:
                        powerValue = "202001";
                        break;
                }

                // powerValue stays null only for a DeviceSwitchEnum other than ON or OFF, in which
                // case the map is left empty.
                if (powerValue != null) {
                    command_key_value.put(powerValue, powerValue);
                }

                break;

            case GROUP_POWER:
                // Group power (the group screen) keeps the group attributes and sets both power
                // flags, so the group write does not resend the old one.
                boolean groupPowerOn = DeviceSwitchEnum.valueOf(command.getValue()) == DeviceSwitchEnum.ON;
                command_key_value.put("202002", groupPowerOn ? "202002" : "");
                command_key_value.put("202001", groupPowerOn ? "" : "202001");
                break;

            // Every mode write also resets 20200j to 302000 first, so leaving PMV for any other
            // mode clears the PMV flag. The PMV case overwrites that key with 302001, since put
            // replaces the earlier value.
            case MODE:
                ACModeEnum modePara = ACModeEnum.valueOf(command.getValue());
                command_key_value.put("20200j", "302000");
                switch (modePara) {
                    // Refrigerate, dehumidify and blowing also write 202009=302000, the same value
                    // EXTRA_OPT_HEATING sends for OFF.
                    case REFRIGERATE:
                        command_key_value.put("202009", "302000");
                        command_key_value.put("202005", "302001");
                        break;
                    case HEATING:
                        // Only on subtypes 5 and 6, and only when wind is currently AUTOMATIC,
                        // heating forces wind to 302003, which the read path maps to LOW. Other
                        // wind settings are not sent.
                        if (mWind == ACWindEnum.AUTOMATIC && (getSubType() == 5 || getSubType() == 6)) {
                            command_key_value.put("202007", "302003");
                        }
                        command_key_value.put("202005", "302004");
                        break;
                    case DEHUMIDIFY:
                        command_key_value.put("202009", "302000");
                        command_key_value.put("202005", "302002");
                        break;
                    // Blowing replaces AUTOMATIC wind with 302003 (LOW in the read mapping) on
                    // every subtype.
                    case BLOWING:
                        command_key_value.put("202009", "302000");
                        if (mWind == ACWindEnum.AUTOMATIC) {
                            command_key_value.put("202007", "302003");
                        }
                        command_key_value.put("202005", "302006");
                        break;
                    // ENERGY_SAVE is sent exactly like SMART. The read path maps 302000 back to
                    // SMART, so ENERGY_SAVE does not survive a round trip.
                    case ENERGY_SAVE:
                    case SMART:
                        command_key_value.put("202007", "302005");
                        command_key_value.put("202005", "302000");
                        break;
                    // PMV is sent as SMART mode with automatic wind, setpoint 26 and
                    // 20200j=302001. These are the conditions under which the read path reports
                    // PMV, with a shown offset of 0.
                    case PMV:
                        command_key_value.put("202007", "302005");
                        command_key_value.put("202003", "26");
                        command_key_value.put("20200j", "302001");
                        command_key_value.put("202005", "302000");
                        break;
                }


                break;

            // Any value other than HIGH, MEDIUM or LOW, including AUTOMATIC, is sent as 302005.
            case WIND:
                ACWindEnum windPara = ACWindEnum.valueOf(command.getValue());
                switch (windPara) {
                    case HIGH:
                        command_key_value.put("202007", "302001");
                        break;
                    case MEDIUM:
                        command_key_value.put("202007", "302002");
                        break;
                    case LOW:
                        command_key_value.put("202007", "302003");
                        break;
                    default:
                        command_key_value.put("202007", "302005");
                        break;
                }

                break;

            // Group and single temperature commands share one encoding. The setpoint goes to
            // 202003 as whole degrees Celsius, and 20200h carries a half-degree flag.
            case GROUP_TEMPERATURE:
            case TEMPERATURE:
                int temper = Integer.parseInt(command.getValue());
                // In Fahrenheit mode, input is clamped to 60..86 before conversion with the
                // inherited calculateCelsius. The Celsius result is then split at the decimal
                // point.
                if (this.isFahrenheitType) {
                    String temperStr = "";
                    if (temper < 60) {
                        temperStr = calculateCelsius(60) + "";
                    } else if (temper > 86) {
                        temperStr = calculateCelsius(86) + "";
                    } else {
                        temperStr = calculateCelsius(temper) + "";
                    }

                    // If the converted value prints as, say, "25.5", the parts are "25" and "5",
                    // giving 202003=25 and 20200h=302001. "25.0" gives 20200h=302000. A string
                    // with no decimal point yields one part, and the flag stays 302000.
                    String[] temperInts = temperStr.split("\\.");
                    if (temperInts.length == 2 && "5".equals(temperInts[1])) {
                        command_key_value.put("20200h", "302001");//0.5°C
                    } else {
                        command_key_value.put("20200h", "302000");//0.0°C
                    }

                    command_key_value.put("202003", temperInts[0]);//摄氏度
                } else {
                    // Celsius input is clamped to 16..30 with no half-degree flag. For example, 12
                    // is sent as 16 and 32 as 30.
                    if (temper < 16) {
                        temper = 16;
                    } else if (temper > 30) {
                        temper = 30;
                    }

                    command_key_value.put("202003", temper + "");//摄氏度
                    command_key_value.put("20200h", "302000");//0.0°C
                }

                break;

            // Switch-style extras write nothing when the value is neither ON nor OFF. The ON/OFF
            // codes differ per attribute and must match what analysisExtrasFunc reads back.
            case EXTRA_OPT_TBEXHAUST:
                //排气
                DeviceSwitchEnum exParam = DeviceSwitchEnum.valueOf(command.getValue());
                if (exParam == DeviceSwitchEnum.ON) {
                    command_key_value.put("202004", "302008");
                } else if (exParam == DeviceSwitchEnum.OFF) {
                    command_key_value.put("202004", "302000");
                }
                break;

            // LR exhaust uses 302001 for OFF, unlike TB exhaust, which uses 302000.
            // analysisExtrasFunc reads the same 302001 as OFF.
            case EXTRA_OPT_LREXHAUST:
                //排气
                DeviceSwitchEnum exLRParam = DeviceSwitchEnum.valueOf(command.getValue());
                if (exLRParam == DeviceSwitchEnum.ON) {
                    command_key_value.put("20200n", "302008");
                } else if (exLRParam == DeviceSwitchEnum.OFF) {
                    command_key_value.put("20200n", "302001");
                }
                break;

            case EXTRA_OPT_HEATING:
                DeviceSwitchEnum heatingParam = DeviceSwitchEnum.valueOf(command.getValue());
                if (heatingParam == DeviceSwitchEnum.ON) {
                    command_key_value.put("202009", "302001");
                } else if (heatingParam == DeviceSwitchEnum.OFF) {
                    command_key_value.put("202009", "302000");
                }
                break;

            case EXTRA_OPT_HEALTH:
                DeviceSwitchEnum healthParam = DeviceSwitchEnum.valueOf(command.getValue());
                if (healthParam == DeviceSwitchEnum.ON) {
                    command_key_value.put("202008", "302001");
                } else if (healthParam == DeviceSwitchEnum.OFF) {
                    command_key_value.put("202008", "302000");
                }
                break;

            case EXTRA_OPT_ELOCK:
                DeviceSwitchEnum elockParam = DeviceSwitchEnum.valueOf(command.getValue());
                if (elockParam == DeviceSwitchEnum.ON) {
                    command_key_value.put("20200d", "302001");
                } else if (elockParam == DeviceSwitchEnum.OFF) {
                    command_key_value.put("20200d", "302000");
                }
                break;

            // Moving uses 302003 for ON, matching the ON code analysisExtrasFunc recognizes for
            // 20200m.
            case EXTRA_OPT_MOVING:
                DeviceSwitchEnum movingParam = DeviceSwitchEnum.valueOf(command.getValue());
                if (movingParam == DeviceSwitchEnum.ON) {
                    command_key_value.put("20200m", "302003");
                } else if (movingParam == DeviceSwitchEnum.OFF) {
                    command_key_value.put("20200m", "302000");
                }
                break;

            case EXTRA_OPT_CLEAN:
                DeviceSwitchEnum cleanParam = DeviceSwitchEnum.valueOf(command.getValue());
                if (cleanParam == DeviceSwitchEnum.ON) {
                    command_key_value.put("20200s", "302001");
                } else if (cleanParam == DeviceSwitchEnum.OFF) {
                    command_key_value.put("20200s", "302000");
                }
                break;

            case EXTRA_OPT_HUMIDIFY:
                DeviceSwitchEnum hfyParam = DeviceSwitchEnum.valueOf(command.getValue());
                if (hfyParam == DeviceSwitchEnum.ON) {
                    command_key_value.put("20200p", "302001");
                } else if (hfyParam == DeviceSwitchEnum.OFF) {
                    command_key_value.put("20200p", "302000");
                }
                break;

            case EXTRA_OPT_NEW_WIND:
                DeviceSwitchEnum newWindParam = DeviceSwitchEnum.valueOf(command.getValue());
                if (newWindParam == DeviceSwitchEnum.ON) {
                    command_key_value.put("20200o", "302001");
                } else if (newWindParam == DeviceSwitchEnum.OFF) {
                    command_key_value.put("20200o", "302000");
                }
                break;
        }

        // Returns the same map instance the caller passed in, now modified.
        return command_key_value;
    }

    /**
     * Builds a full snapshot of the current attributes, in a fixed insertion order kept by
     * LinkedHashMap. Each key read here must be present in getAttributeMap(), because getValue()
     * is called on every lookup without a null check.
     */
    @Override
    public LinkedHashMap<String, String> getGroupAttribute() {
        LinkedHashMap<String, String> groupAllAttribute = new LinkedHashMap<>();
        // group attribute assignment
        Map<String, UpSdkDeviceAttribute> attrMap = getAttributeMap();
        groupAllAttribute.put("202002", attrMap.get("202002").getValue());
        groupAllAttribute.put("202001", attrMap.get("202001").getValue());
        groupAllAttribute.put("202003", attrMap.get("202003").getValue());
        groupAllAttribute.put("202004", attrMap.get("202004").getValue());
        groupAllAttribute.put("202005", attrMap.get("202005").getValue());
        groupAllAttribute.put("202006", attrMap.get("202006").getValue());
        groupAllAttribute.put("202007", attrMap.get("202007").getValue());
        groupAllAttribute.put("202008", attrMap.get("202008").getValue());
        groupAllAttribute.put("202009", attrMap.get("202009").getValue());
        groupAllAttribute.put("20200a", attrMap.get("20200a").getValue());
        groupAllAttribute.put("20200b", attrMap.get("20200b").getValue());
        groupAllAttribute.put("20200c", attrMap.get("20200c").getValue());
        groupAllAttribute.put("20200d", attrMap.get("20200d").getValue());
        groupAllAttribute.put("20200e", attrMap.get("20200e").getValue());
        groupAllAttribute.put("20200f", attrMap.get("20200f").getValue());
        groupAllAttribute.put("20200g", attrMap.get("20200g").getValue());
        groupAllAttribute.put("20200h", attrMap.get("20200h").getValue());
        groupAllAttribute.put("20200i", attrMap.get("20200i").getValue());
        // The PMV flag is copied as-is, so the group write preserves whether PMV is on.
        groupAllAttribute.put("20200j", attrMap.get("20200j").getValue());//pmv
        groupAllAttribute.put("20200k", attrMap.get("20200k").getValue());
        // 20200l is always sent as "0" regardless of the device's current value.
        groupAllAttribute.put("20200l", "0");
        groupAllAttribute.put("20200m", attrMap.get("20200m").getValue());
        groupAllAttribute.put("20200n", attrMap.get("20200n").getValue());
        groupAllAttribute.put("20200o", attrMap.get("20200o").getValue());//新风
        groupAllAttribute.put("20200p", attrMap.get("20200p").getValue());
        groupAllAttribute.put("20200q", attrMap.get("20200q").getValue());
        groupAllAttribute.put("20200r", attrMap.get("20200r").getValue());
        groupAllAttribute.put("20200s", attrMap.get("20200s").getValue());
        groupAllAttribute.put("20200t", attrMap.get("20200t").getValue());
        groupAllAttribute.put("20200u", attrMap.get("20200u").getValue());
        // 20200v and 20200w carry the phone's current hour and minute. Only "00" is shortened to
        // "0", so 7 o'clock is sent as "07" while midnight is sent as "0".
        String hour = DateUtil.getFormatCurrentTime("HH");
        groupAllAttribute.put("20200v", "00".equals(hour) ? "0" : hour);
        String minute = DateUtil.getFormatCurrentTime("mm");
        groupAllAttribute.put("20200w", "00".equals(minute) ? "0" : minute);
        groupAllAttribute.put("20200x", attrMap.get("20200x").getValue());
        groupAllAttribute.put("20200y", attrMap.get("20200y").getValue());
        groupAllAttribute.put("20200z", attrMap.get("20200z").getValue());
        groupAllAttribute.put("20200A", attrMap.get("20200A").getValue());
        groupAllAttribute.put("20200B", attrMap.get("20200B").getValue());
        return groupAllAttribute;
    }

    /**
     * Updates the status of each extra function only when mSupportedFunction has an entry keyed by
     * that command's enum name. Attributes for unsupported functions are ignored.
     */
    protected void analysisExtrasFunc(Map<String, UpSdkDeviceAttribute> attrMapAll) {
        //TB exhaust
        UpSdkDeviceAttribute tbExhaust = attrMapAll.get("202004");
        if (tbExhaust != null) {
            // The TB exhaust, LR exhaust and moving blocks recognize one OFF code and one ON code
            // each. Any other value leaves the previous status untouched.
            ExtrasFunctionInfo tbExhaustFuncInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_TBEXHAUST.name());
            if (tbExhaustFuncInfo != null) {
                DeviceSwitchEnum exhaustSw = null;
                if ("302000".equals(tbExhaust.getValue())) {
                    exhaustSw = DeviceSwitchEnum.OFF;
                    tbExhaustFuncInfo.setStatus(exhaustSw.name());
                } else if ("302008".equals(tbExhaust.getValue())) {
                    exhaustSw = DeviceSwitchEnum.ON;
                    tbExhaustFuncInfo.setStatus(exhaustSw.name());
                }
            }
        }

        //LR exhaust
        UpSdkDeviceAttribute lrExhaust = attrMapAll.get("20200n");
        if (lrExhaust != null) {
            ExtrasFunctionInfo lrExhaustFuncInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_LREXHAUST.name());
            if (lrExhaustFuncInfo != null) {
                DeviceSwitchEnum exhaustLRSw = null;
                if ("302001".equals(lrExhaust.getValue())) {
                    exhaustLRSw = DeviceSwitchEnum.OFF;
                    lrExhaustFuncInfo.setStatus(exhaustLRSw.name());
                } else if ("302008".equals(lrExhaust.getValue())) {
                    exhaustLRSw = DeviceSwitchEnum.ON;
                    lrExhaustFuncInfo.setStatus(exhaustLRSw.name());
                }
            }
        }

        //202009 : 电热
        UpSdkDeviceAttribute urgeRepairAttr = attrMapAll.get("202009");
        // For heating and the other two-state extras below, any value other than 302001, including
        // an empty string, is reported as OFF.
        if (urgeRepairAttr != null) {
            boolean flagUrgeRepair = "302001".equals(urgeRepairAttr.getValue());
            ExtrasFunctionInfo heatingFunc = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_HEATING.name());
            if (heatingFunc != null)
                heatingFunc.setStatus((flagUrgeRepair ? DeviceSwitchEnum.ON : DeviceSwitchEnum.OFF).name());
        }

        //202008 : 健康
        UpSdkDeviceAttribute healthAttr = attrMapAll.get("202008");
        if (healthAttr != null) {
            boolean flagHealth = "302001".equals(healthAttr.getValue());
            ExtrasFunctionInfo healthFunc = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_HEALTH.name());
            if (healthFunc != null)
                healthFunc.setStatus((flagHealth ? DeviceSwitchEnum.ON : DeviceSwitchEnum.OFF).name());
        }

        //20200d : 儿锁
        UpSdkDeviceAttribute elockAttr = attrMapAll.get("20200d");
        if (elockAttr != null) {
            boolean flagElock = "302001".equals(elockAttr.getValue());
            ExtrasFunctionInfo elockFunc = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_ELOCK.name());
            if (elockFunc != null)
                elockFunc.setStatus((flagElock ? DeviceSwitchEnum.ON : DeviceSwitchEnum.OFF).name());
        }

        //20200m : moving
        UpSdkDeviceAttribute movingAttr = attrMapAll.get("20200m");
        // Reads back the codes parseCommand writes for EXTRA_OPT_MOVING: 302000 for OFF and 302003
        // for ON.
        if (movingAttr != null) {
            ExtrasFunctionInfo movingFuncInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_MOVING.name());
            if (movingFuncInfo != null) {
                DeviceSwitchEnum movingSw = null;
                if ("302000".equals(movingAttr.getValue())) {
                    movingSw = DeviceSwitchEnum.OFF;
                    movingFuncInfo.setStatus(movingSw.name());
                } else if ("302003".equals(movingAttr.getValue())) {
                    movingSw = DeviceSwitchEnum.ON;
                    movingFuncInfo.setStatus(movingSw.name());
                }
            }

        }

        //20200s : 自清洁
        UpSdkDeviceAttribute selfCleanAttr = attrMapAll.get("20200s");
        if (selfCleanAttr != null) {
            boolean flagSelfClean = "302001".equals(selfCleanAttr.getValue());
            ExtrasFunctionInfo selfCleanFunc = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_CLEAN.name());
            if (selfCleanFunc != null)
                selfCleanFunc.setStatus((flagSelfClean ? DeviceSwitchEnum.ON : DeviceSwitchEnum.OFF).name());
        }

        //20200p : 加湿
        UpSdkDeviceAttribute hfyAttr = attrMapAll.get("20200p");
        if (hfyAttr != null) {
            boolean flagHfy = "302001".equals(hfyAttr.getValue());
            ExtrasFunctionInfo hfyFunc = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_HUMIDIFY.name());
            if (hfyFunc != null)
                hfyFunc.setStatus((flagHfy ? DeviceSwitchEnum.ON : DeviceSwitchEnum.OFF).name());
        }

        //20200o : 新风
        UpSdkDeviceAttribute newWindAttr = attrMapAll.get("20200o");
        if (newWindAttr != null) {
            boolean flagNewWind = "302001".equals(newWindAttr.getValue());
            ExtrasFunctionInfo newWindFunc = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_NEW_WIND.name());
            if (newWindFunc != null)
                newWindFunc.setStatus((flagNewWind ? DeviceSwitchEnum.ON : DeviceSwitchEnum.OFF).name());
        }
    }

    /**
     * Clears first so repeated calls never duplicate entries. The result depends only on mMode, so
     * it must run after mMode is final.
     */
    protected void updateSupportedTemper() {
        mSupportedTemper.clear();
        // BLOWING leaves the list empty, so no setpoint is offered in that mode.
        if (mMode == ACModeEnum.BLOWING) {
            //no need to modify
            HaierLogger.d(TAG, "送风模式温度不可调节，不添加温度");
        } else if (mMode == ACModeEnum.PMV) {
            HaierLogger.d(TAG, "pmv模式下温度为-3至3");
            // PMV offers the seven offsets -3..3, which are in the same relative units that the
            // attribute parser derives by subtracting 26.
            for (int i = -3; i <= 3; i++) {
                mSupportedTemper.add(i);
            }
        } else {
            // Every other mode, including SMART and when mMode is unset, offers the fifteen whole
            // degrees 16..30, the same range parseCommand clamps to.
            for (int i = 16; i <= 30; i++) {
                mSupportedTemper.add(i);
            }
        }
    }

    /**
     * True only while mMode is PMV, which in this class is set from attribute 20200j during
     * attribute parsing.
     */
    public boolean isPmvOpen() {
        return mMode == ACModeEnum.PMV;
    }

}
