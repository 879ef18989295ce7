/*
 * Translates between app-level air conditioner commands and the attribute key/value strings of one
 * device protocol, in both directions. Outgoing, parseCommand writes one ACCommandEnum and its
 * value into attribute entries, while getTimingCommandList and setFahrenheitType start from
 * getGroupAttribute, a snapshot of the current attributes, change a few keys and send the whole
 * group under getGroupName. Incoming, processAttr and analysisDeviceAttributesChangeData decode
 * attribute strings into inherited state fields and feature-switch maps, and analysisAlarmsData
 * turns alarm messages into localized entries through the static sAlarmRes table. The
 * isFahrenheitType flag, set during decoding, decides how later temperature commands are encoded.
 */
package com.galdarix.uhome.goodair.devices;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.bean.ExtrasFunctionInfo;
import com.galdarix.uhome.goodair.data.bean.ValueBean;
import com.galdarix.uhome.goodair.devices.constants.AcExtraFunc;
import com.galdarix.uhome.goodair.devices.constants.AcUpDownWind;
import com.galdarix.uhome.goodair.devices.enumerate.ACCommandEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACWindEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AirQualityEnum;
import com.galdarix.uhome.goodair.devices.enumerate.DeviceSwitchEnum;
import com.galdarix.uhome.goodair.utils.HaierDebug;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpExecOperationResultCallBack;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.protocol.UpSdkProtocol;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAlarm;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Device model for the "2.18SNew" protocol. Most state it reads and writes (mMode, mWind,
 * mTemperature, mSupportedFunction, mSupportedExtrasFunc, mAlarmList, isFahrenheitType) is
 * inherited from AirConditionDevice. This class supplies the protocol-specific string encodings
 * for that state.
 */
public class AcDeviceV218SNew extends AirConditionDevice {
    private final static String TAG = "AcDeviceV218SNew";
    /**
     * Maps each alarm message string the device reports to a string resource id for its
     * description. It is static and shared by every instance, filled once in the static block
     * below and only read afterwards. A message with no key here gets an empty description from
     * getAlarmDesc.
     */
    private static Map<String, Integer> sAlarmRes = new HashMap<String, Integer>();

    static {
        // "alarmCancel" is also a control message: analysisAlarmsData clears isAlarmOn when it
        // sees it, yet the message still gets a description and an entry in the alarm list.
        sAlarmRes.put("alarmCancel", R.string.ac_alarm_desc_502000);
        sAlarmRes.put("indoorHeatingOverloadAlarm", R.string.ac_alarm_desc_502001);
        sAlarmRes.put("outdoorModuleErr", R.string.ac_alarm_desc_502002);
        sAlarmRes.put("outdoorDefrostSensorErr", R.string.ac_alarm_desc_502003);
        sAlarmRes.put("outdoorExhaustSensorErr", R.string.ac_alarm_desc_502004);
        sAlarmRes.put("outdoorACProtection", R.string.ac_alarm_desc_502005);
        sAlarmRes.put("outdoorEEPROMErr", R.string.ac_alarm_desc_502006);
        sAlarmRes.put("indoorCoilerSensorErr", R.string.ac_alarm_desc_502007);
        sAlarmRes.put("outdoorCompressorRunningErr", R.string.ac_alarm_desc_502008);
        sAlarmRes.put("outdoorDCProtection", R.string.ac_alarm_desc_502009);
        sAlarmRes.put("indoorOutdoorCommErr", R.string.ac_alarm_desc_50200a);
        sAlarmRes.put("powerProtection", R.string.ac_alarm_desc_50200b);
        sAlarmRes.put("panelCommErr", R.string.ac_alarm_desc_50200c);
        sAlarmRes.put("outdoorUnloadedErr", R.string.ac_alarm_desc_50200d);
        sAlarmRes.put("outdoorCompressorOverheatProtection", R.string.ac_alarm_desc_50200e);
        sAlarmRes.put("ctCurrentErr", R.string.ac_alarm_desc_50200f);
        sAlarmRes.put("outdoorEnviSensorErr", R.string.ac_alarm_desc_50200g);
        sAlarmRes.put("fullWaterProtection", R.string.ac_alarm_desc_50200i);
        sAlarmRes.put("indoorFreezingProtection", R.string.ac_alarm_desc_50200j);
        sAlarmRes.put("pressureProtection", R.string.ac_alarm_desc_50200k);
        sAlarmRes.put("outdoorEvaporationSensorErr", R.string.ac_alarm_desc_50200l);
        sAlarmRes.put("outdoorCoolingOverloadAlarm", R.string.ac_alarm_desc_50200m);
        // The PM2.5 sensor keys, the wired-controller key and the last four keys point to the
        // ac_alarm_218s_new resources, while their neighbours reuse the shared ac_alarm_desc
        // resources. Keys and resource suffixes are therefore not one-to-one in pattern, so check
        // the resource name when adding a key.
        sAlarmRes.put("indoorPM2p5SensorErr", R.string.ac_alarm_218s_new_50200n);
        sAlarmRes.put("indoorEEPROMErr", R.string.ac_alarm_desc_50200n);
        sAlarmRes.put("outdoorPM2p5SensorErr", R.string.ac_alarm_218s_new_50200o);
        sAlarmRes.put("outdoorReturnAirSensorErr", R.string.ac_alarm_desc_50200o);
        sAlarmRes.put("returnAirOverheatAlarm", R.string.ac_alarm_desc_50200q);
        sAlarmRes.put("waterPumpErr", R.string.ac_alarm_desc_50200r);
        sAlarmRes.put("threePhaseSupplyErr", R.string.ac_alarm_desc_50200s);
        sAlarmRes.put("cbdCommErr", R.string.ac_alarm_desc_50200t);
        sAlarmRes.put("indoorFanErr", R.string.ac_alarm_desc_50200u);
        sAlarmRes.put("outdoorFanErr", R.string.ac_alarm_desc_50200v);
        sAlarmRes.put("fourWayValveErr", R.string.ac_alarm_desc_50200w);
        sAlarmRes.put("doorErr", R.string.ac_alarm_desc_50200x);
        sAlarmRes.put("filterCleaningAlarm", R.string.ac_alarm_desc_50200y);
        sAlarmRes.put("waterLackProtection", R.string.ac_alarm_desc_50200z);
        sAlarmRes.put("humiditySensorErr", R.string.ac_alarm_desc_50200A);
        sAlarmRes.put("indoorTempSensorErr", R.string.ac_alarm_desc_50200B);
        sAlarmRes.put("externalAlarmSwitchErr", R.string.ac_alarm_desc_50200C);
        sAlarmRes.put("tempCuttingOffProtection", R.string.ac_alarm_desc_50200D);
        sAlarmRes.put("differentModeRunningErr", R.string.ac_alarm_desc_50200E);
        sAlarmRes.put("expansionValveErr", R.string.ac_alarm_desc_50200F);
        sAlarmRes.put("twErr", R.string.ac_alarm_desc_50200N);
        sAlarmRes.put("mechanicalArmLimitErr", R.string.ac_alarm_desc_50200I);
        sAlarmRes.put("wireCtrCommErr", R.string.ac_alarm_218s_new_50200I);
        sAlarmRes.put("indoorUnitIdConflictErr", R.string.ac_alarm_desc_50200P);
        sAlarmRes.put("zeroPassageErr", R.string.ac_alarm_desc_50200Q);
        sAlarmRes.put("outdoorUnitErr", R.string.ac_alarm_desc_50200R);
        sAlarmRes.put("ch2oSensorErr", R.string.ac_alarm_218s_new_50200M);
        sAlarmRes.put("vocSensorErr", R.string.ac_alarm_218s_new_50200N);
        sAlarmRes.put("co2SensorErr", R.string.ac_alarm_218s_new_50200O);
		sAlarmRes.put("firewallErr", R.string.ac_alarm_218s_new_50200P);
    }

    /**
     * Held for the LocalBroadcastManager call in processAttr, which sends the self-clean
     * broadcast. It is separate from the inherited context field that analysisAlarmsData passes to
     * getAlarmDesc.
     */
    private Context mContext;

    /**
     * Passes everything to the superclass and keeps its own reference to the context for local
     * broadcasts.
     */
    public AcDeviceV218SNew(UpSdkProtocol protocol, UpCloudDevice ptDevice, Context context, int subType) {
        super(protocol, ptDevice, context, subType);
        mContext = context;
    }

    @Override
    public String getProtocolVersion() {
        return "2.18SNew";
    }

    @Override
    public String getGroupName() {
        return "grSetDAC";
    }

    /**
     * Builds the full attribute list for a scheduled command. It starts from the current snapshot,
     * so settings the caller does not mention are sent back unchanged. When onoff is false, only
     * onOffStatus changes and mode, wind and temperature keep their snapshot values. The list
     * follows the LinkedHashMap insertion order: snapshot keys first, then any keys the default
     * blocks add.
     */
    @Override
    public List<ValueBean> getTimingCommandList(boolean onoff, String mMode, String mWind, String mTemper) {
        LinkedHashMap<String, String> valueMap = getGroupAttribute();
        String powerStatus = (onoff) ? "true" : "false";
        valueMap.put("onOffStatus", powerStatus);
        String modeStatus = mMode;
        String windStatus = mWind;
        String temperatureStatus = mTemper;
        if (onoff) {

            // settemperature
            boolean halfDegreeSet = false;
            // In Fahrenheit the value is clamped to 60..86, converted, and the string form is
            // split on the dot. If that string were "23.5", the target would be "23" and the
            // half-degree flag "true". "24.0" gives "24" with "false", and a string with no dot
            // gives a one-element array and "false".
            if (isFahrenheitType) {
                try {
                    int temper = Integer.parseInt(temperatureStatus);
                    if (temper < 60) {
                        temper = 60;
                    } else if (temper > 86) {
                        temper = 86;
                    }
                    String temperStr = calculateCelsius(temper) + "";
                    String[] temperArray = temperStr.split("\\.");
                    if (temperArray.length == 2 && "5".equals(temperArray[1])) {// 半度处理
                        valueMap.put("halfDegreeSettingStatus", "true");
                    } else {
                        valueMap.put("halfDegreeSettingStatus", "false");
                    }
                    valueMap.put("targetTemperature", temperArray[0]);
                    halfDegreeSet = true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    valueMap.put("targetTemperature", "16");
                }
            } else {
                // The Celsius path copies the caller's string as it is, with no parsing or
                // clamping, unlike the TEMPERATURE branch of parseCommand.
                valueMap.put("targetTemperature", temperatureStatus);
            }

            // halfDegreeSet records that the Fahrenheit branch already wrote the half-degree flag.
            // Every other path, including the Celsius one and a parse failure, ends with "false"
            // here.
            if (!halfDegreeSet) {
                valueMap.put("halfDegreeSettingStatus", "false");
            }

            // windstatus
            valueMap.put("windSpeed", windStatus);

            // modestatus
            valueMap.put("operationMode", modeStatus);
        }

        // echoStatus，默认false
        if (TextUtils.isEmpty(valueMap.get("echoStatus"))) {
            valueMap.put("echoStatus", "false");
        }

        // targetHumidity，默认30
        if (TextUtils.isEmpty(valueMap.get("targetHumidity"))) {
            valueMap.put("targetHumidity", "30");
        }
        // windDirectionVertical，默认0
        if (TextUtils.isEmpty(valueMap.get("windDirectionVertical"))) {
            valueMap.put("windDirectionVertical", "0");
        }

        // windDirectionHorizontal，默认0
        if (TextUtils.isEmpty(valueMap.get("windDirectionHorizontal"))) {
            valueMap.put("windDirectionHorizontal", "0");
        }

        // halfDegreeSettingStatus
        if (TextUtils.isEmpty(valueMap.get("halfDegreeSettingStatus"))) {
            valueMap.put("halfDegreeSettingStatus", "false");
        }

        // 屏显状态
        if (TextUtils.isEmpty(valueMap.get("screenDisplayStatus"))) {
            valueMap.put("screenDisplayStatus", "true");
        }

        // 华氏度默认摄氏度
        if (TextUtils.isEmpty(valueMap.get("tempUnit"))) {
            valueMap.put("tempUnit", "1");
        }

        List<ValueBean> list = new ArrayList<ValueBean>();
        Set<Map.Entry<String, String>> entries = valueMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            // A null value is sent as "" so that no ValueBean is built with a null value.
            list.add(new ValueBean(entry.getKey(), (entry.getValue() == null) ? "" : entry.getValue()));
        }
        return list;
    }

    /**
     * Returns a new, independently mutable LinkedHashMap of the current attribute values, in a
     * fixed key order that callers then send as one group. Callers such as getTimingCommandList
     * and setFahrenheitType overwrite entries in it freely without touching the underlying
     * attribute map.
     */
    @Override
    public LinkedHashMap<String, String> getGroupAttribute() {
        Map<String, UpSdkDeviceAttribute> attributeMap = getAttributeMap();
        LinkedHashMap<String, String> groupAttr = new LinkedHashMap<String, String>();
        // With no attributes yet, an empty map is returned instead of null, so callers can still
        // put their own keys into it and send only those.
        if (attributeMap == null || attributeMap.size() == 0) {
            HaierLogger.d(TAG, "getGroupAttribute: size = 0");
            return groupAttr;
        }

        // Once the attribute map is non-empty, each key read below is expected to be present. A
        // missing key would make get return null and the getValue call throw.
        groupAttr.put("targetTemperature", attributeMap.get("targetTemperature").getValue());
        groupAttr.put("windDirectionVertical", attributeMap.get("windDirectionVertical").getValue());
        groupAttr.put("operationMode", attributeMap.get("operationMode").getValue());
        groupAttr.put("specialMode", attributeMap.get("specialMode").getValue());
        groupAttr.put("windSpeed", attributeMap.get("windSpeed").getValue());
        groupAttr.put("energySavePeriod", attributeMap.get("energySavePeriod").getValue());
        groupAttr.put("tempUnit", attributeMap.get("tempUnit").getValue());
        groupAttr.put("pmvStatus", attributeMap.get("pmvStatus").getValue());
        groupAttr.put("intelligenceStatus", attributeMap.get("intelligenceStatus").getValue());
        groupAttr.put("halfDegreeSettingStatus", attributeMap.get("halfDegreeSettingStatus").getValue());
        groupAttr.put("screenDisplayStatus", attributeMap.get("screenDisplayStatus").getValue());
        groupAttr.put("10degreeHeatingStatus", attributeMap.get("10degreeHeatingStatus").getValue());
        groupAttr.put("echoStatus", attributeMap.get("echoStatus").getValue());
        groupAttr.put("lockStatus", attributeMap.get("lockStatus").getValue());
        groupAttr.put("silentSleepStatus", attributeMap.get("silentSleepStatus").getValue());
        groupAttr.put("muteStatus", attributeMap.get("muteStatus").getValue());
        groupAttr.put("rapidMode", attributeMap.get("rapidMode").getValue());
        groupAttr.put("electricHeatingStatus", attributeMap.get("electricHeatingStatus").getValue());
        groupAttr.put("healthMode", attributeMap.get("healthMode").getValue());
        groupAttr.put("onOffStatus", attributeMap.get("onOffStatus").getValue());
        groupAttr.put("targetHumidity", attributeMap.get("targetHumidity").getValue());
        groupAttr.put("humanSensingStatus", attributeMap.get("humanSensingStatus").getValue());
        groupAttr.put("windDirectionHorizontal", attributeMap.get("windDirectionHorizontal").getValue());
        // These two keys are written as constants rather than read from the device, so every group
        // write sends them as "false" whatever the device reports.
        groupAttr.put("cloudFilterChangeFlag", "false");//固定上传false
        groupAttr.put("cleaningTimeStatus", "false");//上同
        groupAttr.put("energySavingStatus", attributeMap.get("energySavingStatus").getValue());//节能模式（即省电模式）
        groupAttr.put("lightStatus", attributeMap.get("lightStatus").getValue());//夜灯
        groupAttr.put("selfCleaningStatus", attributeMap.get("selfCleaningStatus").getValue());//自清洁
        groupAttr.put("ch2oCleaningStatus", attributeMap.get("ch2oCleaningStatus").getValue());//双重自清洁
        groupAttr.put("pm2p5CleaningStatus", attributeMap.get("pm2p5CleaningStatus").getValue());//离子净化
        groupAttr.put("humidificationStatus", attributeMap.get("humidificationStatus").getValue());//加湿模式
        groupAttr.put("freshAirStatus", attributeMap.get("freshAirStatus").getValue());//新风模式
        return groupAttr;
    }

    /**
     * Writes the attribute entries for one command into the caller-supplied result map and returns
     * that same map. Most branches add or overwrite keys on top of whatever result already holds.
     * An unknown command name or switch value makes valueOf throw IllegalArgumentException, which
     * propagates to the caller. A command absent from the switch returns result unchanged.
     */
    @Override
    protected Map<String, String> parseCommand(Command cmd, Map<String, String> result) throws IllegalArgumentException {
        ACCommandEnum cmdName = ACCommandEnum.valueOf(cmd.getName());

        switch (cmdName) {
            case POWER:
                // Clearing makes a plain power command carry only onOffStatus, or nothing at all
                // if the value is neither ON nor OFF. GROUP_POWER below skips the clear, so the
                // other entries in result travel with it.
                result.clear();

                DeviceSwitchEnum powerSwitchCmd = DeviceSwitchEnum.valueOf(cmd.getValue());
                switch (powerSwitchCmd) {
                    case ON:
                        result.put("onOffStatus", "true");
                        break;
                    case OFF:
                        result.put("onOffStatus", "false");
                        break;
                    default:
                        break;
                }
                break;
            case GROUP_POWER:
                DeviceSwitchEnum groupPowerSwitchCmd = DeviceSwitchEnum.valueOf(cmd.getValue());
                switch (groupPowerSwitchCmd) {
                    case ON:
                        result.put("onOffStatus", "true");
                        break;
                    case OFF:
                        result.put("onOffStatus", "false");
                        break;
                    default:
                        break;
                }
                break;
            case MODE: // 模式（制冷，制热，除湿，送风。智能）
                ACModeEnum modeCmd = ACModeEnum.valueOf(cmd.getValue());
                // pmvStatus is reset to "false" for every mode command, and only the PMV branch
                // turns it back on. Leaving a PMV state therefore needs no separate command.
                result.put("pmvStatus", "false");
                switch (modeCmd) {
                    case REFRIGERATE:
                        result.put("electricHeatingStatus", "false");
                        result.put("operationMode", "1");
                        break;
                    case DEHUMIDIFY:
                        result.put("electricHeatingStatus", "false");
                        result.put("operationMode", "2");
                        break;
                    case HEATING:
                        // mWind is the last decoded wind state, not part of this command.
                        // Automatic wind is replaced with "3" only for subtypes 5 and 6. Unlike
                        // cooling, dehumidifying and blowing, heating leaves electricHeatingStatus
                        // as result holds it.
                        if (mWind == ACWindEnum.AUTOMATIC && (getSubType() == 5 || getSubType() == 6)) {
                            result.put("windSpeed", "3");
                        }
                        result.put("operationMode", "4");
                        break;
                    case BLOWING:
                        result.put("electricHeatingStatus", "false");
                        // In blowing mode an automatic wind state is replaced with "3", which the
                        // WIND branch and the decoders treat as LOW.
                        if (mWind == ACWindEnum.AUTOMATIC) {
                            result.put("windSpeed", "3");
                        }
                        result.put("operationMode", "6");
                        break;
                    //省电和智能合一
                    case SMART:
                    // SMART and ENERGY_SAVE encode identically as mode "0" with automatic wind
                    // "5". On the way back, processAttr decodes "0" as ENERGY_SAVE for subtypes 5
                    // and 6 and as SMART otherwise.
                    case ENERGY_SAVE:
                        result.put("windSpeed", "5");
                        result.put("operationMode", "0");
                        break;
                    // PMV shares mode "0" but sets pmvStatus "true" and a fixed target of "26".
                    // analysisDeviceAttributesChangeData recognises it by promoting SMART to PMV
                    // when pmvStatus is "true".
                    case PMV:
                        result.put("windSpeed", "5");
                        result.put("targetTemperature", "26");
                        result.put("pmvStatus", "true");
                        result.put("operationMode", "0");
                        break;
                    default:
                        break;
                }
                break;
            case WIND: // 风速
                // The codes match the decoders: HIGH "1", MEDIUM "2", LOW "3". Any other wind
                // value, including AUTOMATIC, falls to the default "5".
                ACWindEnum windCmd = ACWindEnum.valueOf(cmd.getValue());
                switch (windCmd) {
                    case HIGH:
                        result.put("windSpeed", "1");
                        break;
                    case MEDIUM:
                        result.put("windSpeed", "2");
                        break;
                    case LOW:
                        result.put("windSpeed", "3");
                        break;
                    default:
                        result.put("windSpeed", "5");
                        break;
                }
                break;

            case TEMPERATURE: // 目标温度
                // A non-numeric value throws NumberFormatException, a subclass of
                // IllegalArgumentException, out of this method. Celsius is clamped to 16..30: "35"
                // becomes "30" and "10" becomes "16". Fahrenheit is clamped to 60..86 and split
                // the same way as in getTimingCommandList.
                int temperVal = Integer.parseInt(cmd.getValue());
                if (isFahrenheitType) {
                    if (temperVal < 60) {
                        temperVal = 60;
                    } else if (temperVal > 86) {
                        temperVal = 86;
                    }
                    String temperStr = calculateCelsius(temperVal) + "";
                    String[] temperArray = temperStr.split("\\.");
                    if (temperArray.length == 2 && "5".equals(temperArray[1])) {
                        result.put("halfDegreeSettingStatus", "true");
                    } else {
                        result.put("halfDegreeSettingStatus", "false");
                    }
                    result.put("targetTemperature", temperArray[0]);
                } else {
                    if (temperVal < 16) {
                        temperVal = 16;
                    } else if (temperVal > 30) {
                        temperVal = 30;
                    }
                    result.put("targetTemperature", temperVal + "");
                    result.put("halfDegreeSettingStatus", "false");
                }
                break;
            case GROUP_TEMPERATURE: // 组控目标温度
                // The group temperature is clamped to 16..30 in either unit. The half-degree flag
                // is forced to "false" only in Celsius; in Fahrenheit it keeps whatever result
                // already holds.
                int groupTemperVal = Integer.parseInt(cmd.getValue());
                if (groupTemperVal < 16) {
                    groupTemperVal = 16;
                } else if (groupTemperVal > 30) {
                    groupTemperVal = 30;
                }
                result.put("targetTemperature", groupTemperVal + "");
                if (!isFahrenheitType) {
                    result.put("halfDegreeSettingStatus", "false");
                }
                break;
            case EXTRA_OPT_LREXHAUST:
                // Horizontal swing on is "7" and off is "0". processAttr counts only "7" as on, so
                // the two sides agree. A switch value other than ON or OFF writes nothing.
                DeviceSwitchEnum swingLrexhaustStatus = DeviceSwitchEnum.valueOf(cmd.getValue());
                if (swingLrexhaustStatus == DeviceSwitchEnum.ON) {
                    result.put("windDirectionHorizontal", "7");
                } else if (swingLrexhaustStatus == DeviceSwitchEnum.OFF) {
                    result.put("windDirectionHorizontal", "0");
                }

                break;
            case EXTRA_OPT_TBEXHAUST:
                // Vertical swing uses "8" for on and "0" for off. The decoders likewise treat only
                // "8" as on.
                DeviceSwitchEnum swingTbexhaustStatus = DeviceSwitchEnum.valueOf(cmd.getValue());
                if (swingTbexhaustStatus == DeviceSwitchEnum.ON) {
                    result.put("windDirectionVertical", "8");
                } else if (swingTbexhaustStatus == DeviceSwitchEnum.OFF) {
                    result.put("windDirectionVertical", "0");
                }
                break;
            case EXTRA_OPT_HEATING:
                DeviceSwitchEnum heatingStatus = DeviceSwitchEnum.valueOf(cmd.getValue());
                if (heatingStatus == DeviceSwitchEnum.ON) {
                    result.put("electricHeatingStatus", "true");
                } else if (heatingStatus == DeviceSwitchEnum.OFF) {
                    result.put("electricHeatingStatus", "false");
                }
                break;
            case EXTRA_OPT_HEALTH:
                DeviceSwitchEnum healthStatus = DeviceSwitchEnum.valueOf(cmd.getValue());
                if (healthStatus == DeviceSwitchEnum.ON) {
                    result.put("healthMode", "true");
                } else if (healthStatus == DeviceSwitchEnum.OFF) {
                    result.put("healthMode", "false");
                }
                break;
            case EXTRA_OPT_10_HEATING:
                DeviceSwitchEnum tenheatingStatus = DeviceSwitchEnum.valueOf(cmd.getValue());
                if (tenheatingStatus == DeviceSwitchEnum.ON) {
                    result.put("10degreeHeatingStatus", "true");
                } else if (tenheatingStatus == DeviceSwitchEnum.OFF) {
                    result.put("10degreeHeatingStatus", "false");
                }
                break;
            case EXTRA_OPT_ELOCK:
                DeviceSwitchEnum elockStatus = DeviceSwitchEnum.valueOf(cmd.getValue());
                if (elockStatus == DeviceSwitchEnum.ON) {
                    result.put("lockStatus", "true");
                } else if (elockStatus == DeviceSwitchEnum.OFF) {
                    result.put("lockStatus", "false");
                }
                break;
            case EXTRA_OPT_MOVING:
                // Human sensing is "3" for on and "0" for off. Both decoders change the stored
                // status only for these two values and leave it untouched on any other.
                DeviceSwitchEnum movingStatus = DeviceSwitchEnum.valueOf(cmd.getValue());
                if (movingStatus == DeviceSwitchEnum.ON) {
                    result.put("humanSensingStatus", "3");
                } else if (movingStatus == DeviceSwitchEnum.OFF) {
                    result.put("humanSensingStatus", "0");
                }
                break;
            case EXTRA_OPT_CLEAN:
                DeviceSwitchEnum cleanStatus = DeviceSwitchEnum.valueOf(cmd.getValue());
                if (cleanStatus == DeviceSwitchEnum.ON) {
                    result.put("selfCleaningStatus", "true");
                } else if (cleanStatus == DeviceSwitchEnum.OFF) {
                    result.put("selfCleaningStatus", "false");
                }
                break;
            case EXTRA_OPT_PURIFY:
                DeviceSwitchEnum purifyStatus = DeviceSwitchEnum.valueOf(cmd.getValue());
                if (purifyStatus == DeviceSwitchEnum.ON) {
                    result.put("pm2p5CleaningStatus", "true");
                } else if (purifyStatus == DeviceSwitchEnum.OFF) {
                    result.put("pm2p5CleaningStatus", "false");
                }
                break;
            case EXTRA_OPT_HUMIDIFY:
                DeviceSwitchEnum humidifyStatus = DeviceSwitchEnum.valueOf(cmd.getValue());
                if (humidifyStatus == DeviceSwitchEnum.ON) {
                    result.put("humidificationStatus", "true");
                } else if (humidifyStatus == DeviceSwitchEnum.OFF) {
                    result.put("humidificationStatus", "false");
                }
                break;
            case EXTRA_OPT_NEW_WIND:
                DeviceSwitchEnum newWindStatus = DeviceSwitchEnum.valueOf(cmd.getValue());
                if (newWindStatus == DeviceSwitchEnum.ON) {
                    result.put("freshAirStatus", "true");
                } else if (newWindStatus == DeviceSwitchEnum.OFF) {
                    result.put("freshAirStatus", "false");
                }
                break;

        }

        return result;
    }

    /**
     * Decodes a full attribute map into the inherited state fields. Each block runs only when its
     * key is present, so absent keys keep their previous values, except tempUnit and
     * halfDegreeSettingStatus, which fall back to false. Feature statuses go into
     * mSupportedFunction, and only for functions already registered there. The method ends by
     * rebuilding the supported wind and temperature lists.
     */
    @Override
    protected void processAttr(Map<String, UpSdkDeviceAttribute> attrs) {
        UpSdkDeviceAttribute tmpAttr = null;

        // 电源
        tmpAttr = attrs.get("onOffStatus");
        if (tmpAttr != null) {
            // Any value other than "true", including a null value, reads as OFF. The change
            // handler instead ignores values other than "true" and "false".
            mPowerSwitch = "true".equals(tmpAttr.getValue()) ? DeviceSwitchEnum.ON : DeviceSwitchEnum.OFF;
        }

        // 模式
        tmpAttr = attrs.get("operationMode");
        if (tmpAttr != null) {
            // An operation mode outside "0", "1", "2", "4" and "6" leaves mMode unchanged.
            if ("1".equals(tmpAttr.getValue())) {
                mMode = ACModeEnum.REFRIGERATE;
            } else if ("2".equals(tmpAttr.getValue())) {
                mMode = ACModeEnum.DEHUMIDIFY;
            } else if ("4".equals(tmpAttr.getValue())) {
                mMode = ACModeEnum.HEATING;
            } else if ("6".equals(tmpAttr.getValue())) {
                mMode = ACModeEnum.BLOWING;
            } else if ("0".equals(tmpAttr.getValue())) {
                mMode = ACModeEnum.SMART;
                // For subtypes 5 and 6, mode "0" is reported as ENERGY_SAVE. The change handler
                // never does this and always decodes "0" as SMART.
                if (mSubType == 5 || mSubType == 6) {
                    mMode = ACModeEnum.ENERGY_SAVE;
                }
            }
        }
        // 风速
        tmpAttr = attrs.get("windSpeed");
        if (tmpAttr != null) {
            if ("1".equals(tmpAttr.getValue())) {
                mWind = ACWindEnum.HIGH;
            } else if ("2".equals(tmpAttr.getValue())) {
                mWind = ACWindEnum.MEDIUM;
            } else if ("3".equals(tmpAttr.getValue())) {
                mWind = ACWindEnum.LOW;
            } else if ("5".equals(tmpAttr.getValue())) {
                mWind = ACWindEnum.AUTOMATIC;
            }
        }
        // 温度
        tmpAttr = attrs.get("targetTemperature");
        if (tmpAttr != null) {
            try {
                // An integer parse is used here, so "26.5" fails and mTemperature becomes 0. The
                // change handler parses as a float and would store 26.
                mTemperature = Integer.parseInt(tmpAttr.getValue());
            } catch (Exception e) {
                e.printStackTrace();
                mTemperature = 0;
            }
        }
        // 上下风向
        tmpAttr = attrs.get("windDirectionVertical");
        if (tmpAttr != null) {
            // mSupportedFunction is keyed by the ACCommandEnum name, and its status is stored as
            // the DeviceSwitchEnum name string "ON" or "OFF".
            ExtrasFunctionInfo extraInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_TBEXHAUST.name());
            if (extraInfo != null) {
                DeviceSwitchEnum swingTbexhaustStatus = ("8".equals(tmpAttr.getValue())) ? DeviceSwitchEnum.ON : DeviceSwitchEnum.OFF;
                extraInfo.setStatus(swingTbexhaustStatus.name());
            }
        }

        // 左右风向
        tmpAttr = attrs.get("windDirectionHorizontal");
        if (tmpAttr != null) {
            ExtrasFunctionInfo extraInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_LREXHAUST.name());
            if (extraInfo != null) {
                DeviceSwitchEnum swingLrexhaustStatus = ("7".equals(tmpAttr.getValue())) ? DeviceSwitchEnum.ON : DeviceSwitchEnum.OFF;
                extraInfo.setStatus(swingLrexhaustStatus.name());
            }
        }

        // 电加热
        tmpAttr = attrs.get("electricHeatingStatus");
        if (tmpAttr != null) {
            ExtrasFunctionInfo extraInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_HEATING.name());
            if (extraInfo != null) {
                DeviceSwitchEnum heatingStatus = ("true".equals(tmpAttr.getValue())) ? DeviceSwitchEnum.ON : DeviceSwitchEnum.OFF;
                extraInfo.setStatus(heatingStatus.name());
            }
        }

        // 健康
        tmpAttr = attrs.get("healthMode");
        if (tmpAttr != null) {
            ExtrasFunctionInfo extraInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_HEALTH.name());
            if (extraInfo != null) {
                DeviceSwitchEnum healthStatus = ("true".equals(tmpAttr.getValue())) ? DeviceSwitchEnum.ON : DeviceSwitchEnum.OFF;
                extraInfo.setStatus(healthStatus.name());
            }
        }

        // 离子净化
        tmpAttr = attrs.get("pm2p5CleaningStatus");
        if (tmpAttr != null) {
            ExtrasFunctionInfo extraInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_PURIFY.name());
            if (extraInfo != null) {
                DeviceSwitchEnum purifyStatus = ("true".equals(tmpAttr.getValue())) ? DeviceSwitchEnum.ON : DeviceSwitchEnum.OFF;
                extraInfo.setStatus(purifyStatus.name());
            }
        }

        // 10度加热
        tmpAttr = attrs.get("10degreeHeatingStatus");
        if (tmpAttr != null) {
            ExtrasFunctionInfo extraInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_10_HEATING.name());
            if (extraInfo != null) {
                DeviceSwitchEnum tenheatingStatus = ("true".equals(tmpAttr.getValue())) ? DeviceSwitchEnum.ON : DeviceSwitchEnum.OFF;
                extraInfo.setStatus(tenheatingStatus.name());
            }
        }

        // 电子锁
        tmpAttr = attrs.get("lockStatus");
        if (tmpAttr != null) {
            ExtrasFunctionInfo extraInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_ELOCK.name());
            if (extraInfo != null) {
                DeviceSwitchEnum elockStatus = ("true".equals(tmpAttr.getValue())) ? DeviceSwitchEnum.ON : DeviceSwitchEnum.OFF;
                extraInfo.setStatus(elockStatus.name());
            }
        }

        // 智慧感应
        tmpAttr = attrs.get("humanSensingStatus");
        if (tmpAttr != null) {
            ExtrasFunctionInfo extraInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_MOVING.name());
            if (extraInfo != null) {
                // Values other than "0" and "3" leave the stored status as it was.
                if ("0".equals(tmpAttr.getValue())) {
                    extraInfo.setStatus(DeviceSwitchEnum.OFF.name());
                } else if ("3".equals(tmpAttr.getValue())) {
                    extraInfo.setStatus(DeviceSwitchEnum.ON.name());
                }
            }
        }

        // 自清洁
        tmpAttr = attrs.get("selfCleaningStatus");
        if (tmpAttr != null) {
            ExtrasFunctionInfo extraInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_CLEAN.name());
            if (extraInfo != null) {
                // A "self_clean" local broadcast is sent every time this attribute is present,
                // whether or not it changed. "On" carries the extra ON=true, and "off" carries no
                // extra, so receivers must read a missing extra as off.
                if ("true".equals(tmpAttr.getValue())) {
                    extraInfo.setStatus(DeviceSwitchEnum.ON.name());
                    HaierLogger.d(TAG, "processAttr: open self clean");
                    Intent intent = new Intent("self_clean");
                    intent.putExtra("ON", true);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } else {
                    extraInfo.setStatus(DeviceSwitchEnum.OFF.name());
                    HaierLogger.d(TAG, "processAttr: close self clean");
                    Intent intent = new Intent("self_clean");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }
        }

        // 加湿模式
        tmpAttr = attrs.get("humidificationStatus");
        if (tmpAttr != null) {
            ExtrasFunctionInfo extraInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_HUMIDIFY.name());
            if (extraInfo != null) {
                DeviceSwitchEnum humidifyStatus = ("true".equals(tmpAttr.getValue())) ? DeviceSwitchEnum.ON : DeviceSwitchEnum.OFF;
                extraInfo.setStatus(humidifyStatus.name());
            }
        }

        // 新风
        tmpAttr = attrs.get("freshAirStatus");
        if (tmpAttr != null) {
            ExtrasFunctionInfo extraInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_NEW_WIND.name());
            if (extraInfo != null) {
                DeviceSwitchEnum newWindStatus = ("true".equals(tmpAttr.getValue())) ? DeviceSwitchEnum.ON : DeviceSwitchEnum.OFF;
                extraInfo.setStatus(newWindStatus.name());
            }
        }

        // 华氏度
        tmpAttr = attrs.get("tempUnit");
        // A missing tempUnit means Celsius. This flag decides the temperature encoding in
        // parseCommand and getTimingCommandList, so commands built before the first decode use
        // Celsius.
        isFahrenheitType = (tmpAttr == null) ? false : "2".equals(tmpAttr.getValue());

        // 半度
        tmpAttr = attrs.get("halfDegreeSettingStatus");
        // A missing halfDegreeSettingStatus also resets isHalfTemperature to false rather than
        // keeping the old value.
        isHalfTemperature = (tmpAttr == null) ? false : "true".equals(tmpAttr.getValue());


        UpSdkDeviceAttribute attribute;

        // 空气质量
        attribute = attrs.get("airQuality");
        if (attribute != null) {
            // The mapping is "0" to LEVEL1, "1" to LEVEL2, "2" to LEVEL3 and "3" to LEVEL5. Any
            // other value also gives LEVEL1, and LEVEL4 is never produced here.
            mAirQuality = "0".equals(attribute.getValue()) ? AirQualityEnum.LEVEL1 :
                    ("1".equals(attribute.getValue())) ? AirQualityEnum.LEVEL2 :
                            ("2".equals(attribute.getValue())) ? AirQualityEnum.LEVEL3 :
                                    ("3".equals(attribute.getValue())) ? AirQualityEnum.LEVEL5 : AirQualityEnum.LEVEL1;
        }
        attribute = attrs.get("indoorTemperature");
        if (attribute != null) {
            try {
                // Parsing as a float and casting truncates toward zero: "23.7" gives 23 and "-2.5"
                // gives -2. A parse failure is only logged, and the previous value stays.
                mIndoorTemperature = (int) Float.parseFloat(attribute.getValue());
            } catch (NumberFormatException e) {
                HaierLogger.e(TAG, e.getMessage());
            }
        }
        attribute = attrs.get("outdoorTemperature");
        if (attribute != null) {
            try {
                mOutdoorTemperature = (int) Float.parseFloat(attribute.getValue());
            } catch (NumberFormatException e) {
                HaierLogger.e(TAG, e.getMessage());
            }
        }
        attribute = attrs.get("indoorHumidity");
        if (attribute != null) {
            try {
                mIndoorHumidity = (int) Float.parseFloat(attribute.getValue());
                // Integer.MAX_VALUE is the no-reading marker, set for non-positive values, for 238
                // and for parse failures. Readings above 100 are capped. For example "45.9" gives
                // 45, "120" gives 100 and "0" gives MAX_VALUE.
                if (mIndoorHumidity <= 0 || mIndoorHumidity == 238) {
                    mIndoorHumidity = Integer.MAX_VALUE;
                } else if (mIndoorHumidity > 100) {
                    mIndoorHumidity = 100;
                }
            } catch (NumberFormatException e) {
                HaierLogger.e(TAG, e.getMessage());
                mIndoorHumidity = Integer.MAX_VALUE;
            }
        }

        attribute = attrs.get("indoorPM2p5Value");
        if (attribute != null) {
            try {
                mPm25Value = (int) Float.parseFloat(attribute.getValue());
                // PM2.5 follows the humidity pattern. Non-positive values and 61166 become the
                // Integer.MAX_VALUE marker, and readings above 4095 are capped at 4095.
                if (mPm25Value <= 0 || mPm25Value == 61166) {
                    mPm25Value = Integer.MAX_VALUE;
                } else if (mPm25Value > 4095) {
                    mPm25Value = 4095;
                }
            } catch (NumberFormatException e) {
                HaierLogger.e(TAG, e.getMessage());
                mPm25Value = Integer.MAX_VALUE;
            }
        }
        // The clear must come after initSupportedTemper: in blowing mode no temperature is
        // selectable, so the freshly built list is emptied.
        initSupportedWind();
        initSupportedTemper();
        if (mMode == ACModeEnum.BLOWING) {// 送风模式温度不可调节
            mSupportedTemper.clear();
        }
    }

    /**
     * Handles attribute change notifications. After the superclass call it reads getAttributeMap()
     * rather than attrs, so it decodes whatever that map holds at that point. Compared with
     * processAttr, it clamps temperatures with fallbacks, can produce PMV, never produces
     * ENERGY_SAVE, and writes feature switches to mSupportedExtrasFunc through analysisExtrasFunc.
     * It finishes with updateSupportedTemper.
     */
    @Override
    protected void analysisDeviceAttributesChangeData(Map<String, UpSdkDeviceAttribute> attrs) {
        super.analysisDeviceAttributesChangeData(attrs);

        HaierLogger.d(TAG, "mac=" + getMac() + ", DeviceAttributesChanged:" + attrs.toString());

        Map<String, UpSdkDeviceAttribute> modeAttr = getAttributeMap();
        UpSdkDeviceAttribute tmpAttr = null;

        // 电源
        tmpAttr = modeAttr.get("onOffStatus");
        if (tmpAttr != null) {
            // Power changes only on the exact strings "true" or "false"; any other value keeps the
            // previous state.
            if ("true".equals(tmpAttr.getValue())) {
                mPowerSwitch = DeviceSwitchEnum.ON;
            } else if ("false".equals(tmpAttr.getValue())) {
                mPowerSwitch = DeviceSwitchEnum.OFF;
            }

        }

        // 模式
        tmpAttr = modeAttr.get("operationMode");
        if (tmpAttr != null) {
            if ("1".equals(tmpAttr.getValue())) {
                mMode = ACModeEnum.REFRIGERATE;
            } else if ("2".equals(tmpAttr.getValue())) {
                mMode = ACModeEnum.DEHUMIDIFY;
            } else if ("4".equals(tmpAttr.getValue())) {
                mMode = ACModeEnum.HEATING;
            } else if ("6".equals(tmpAttr.getValue())) {
                mMode = ACModeEnum.BLOWING;
            } else if ("0".equals(tmpAttr.getValue())) {
                mMode = ACModeEnum.SMART;

            }
        }

        // 风速
        tmpAttr = modeAttr.get("windSpeed");
        if (tmpAttr != null) {
            if ("1".equals(tmpAttr.getValue())) {
                mWind = ACWindEnum.HIGH;
            } else if ("2".equals(tmpAttr.getValue())) {
                mWind = ACWindEnum.MEDIUM;
            } else if ("3".equals(tmpAttr.getValue())) {
                mWind = ACWindEnum.LOW;
            } else if ("5".equals(tmpAttr.getValue())) {
                mWind = ACWindEnum.AUTOMATIC;
            }
        }
        // 智能和pmv
        tmpAttr = modeAttr.get("pmvStatus");
        // This must follow the mode block. Only a SMART mode decoded from "0" is promoted to PMV,
        // and pmvStatus "false" promotes nothing.
        if (tmpAttr != null) {
            if ("true".equals(tmpAttr.getValue())) {
                if (mMode == ACModeEnum.SMART) {
                    mMode = ACModeEnum.PMV;
                }

            }
        }
        // 温度
        tmpAttr = modeAttr.get("targetTemperature");
        if (tmpAttr != null) {
            try {
                // For example "26.5" gives 26, "35" gives 30 and "12" gives 16. A non-numeric
                // value gives 26 and is logged.
                int targetTemp = (int) Float.parseFloat(tmpAttr.getValue());
                if (targetTemp < 16) {
                    targetTemp = 16;
                } else if (targetTemp > 30) {
                    targetTemp = 30;
                }
                mTemperature = targetTemp;
            } catch (NumberFormatException e) {
                HaierLogger.e(TAG, e.getMessage());
                mTemperature = 26;
            }
        }

        // Feature switches are updated here in mSupportedExtrasFunc. The mSupportedFunction
        // statuses that processAttr sets are not touched on this path.
        analysisExtrasFunc(modeAttr);

        UpSdkDeviceAttribute attribute;

        // 空气质量
        attribute = modeAttr.get("airQuality");
        if (attribute != null) {
            mAirQuality = "0".equals(attribute.getValue()) ? AirQualityEnum.LEVEL1 : ("1".equals(attribute.getValue())) ?
                    AirQualityEnum.LEVEL2 : ("2".equals(attribute.getValue())) ?
                    AirQualityEnum.LEVEL3 : ("3".equals(attribute.getValue())) ?
                    AirQualityEnum.LEVEL5 : AirQualityEnum.LEVEL1;
        }
        attribute = modeAttr.get("indoorTemperature");
        if (attribute != null) {
            try {
                float indoorTemp = Float.parseFloat(attribute.getValue());
                // The clamp is applied to the float before truncation: "-3.2" gives 0, "60" gives
                // 55 and "23.9" gives 23. A parse failure sets 0.
                if (indoorTemp < 0) {
                    indoorTemp = 0;
                } else if (indoorTemp > 55) {
                    indoorTemp = 55;
                }
                mIndoorTemperature = (int) indoorTemp;
            } catch (NumberFormatException e) {
                HaierLogger.e(TAG, e.getMessage());
                mIndoorTemperature = 0;
            }
        }

        attribute = modeAttr.get("outdoorTemperature");
        if (attribute != null) {
            try {
                int outdoorTemp = (int) Float.parseFloat(attribute.getValue());
                // The outdoor value is truncated first, then clamped to -64..191. A parse failure
                // sets 0.
                if (outdoorTemp < -64) {
                    outdoorTemp = -64;
                } else if (outdoorTemp > 191) {
                    outdoorTemp = 191;
                }
                mOutdoorTemperature = outdoorTemp;
            } catch (NumberFormatException e) {
                HaierLogger.e(TAG, e.getMessage());
                mOutdoorTemperature = 0;
            }
        }

        attribute = modeAttr.get("indoorHumidity");
        if (attribute != null) {
            try {
                mIndoorHumidity = (int) Float.parseFloat(attribute.getValue());
                if (mIndoorHumidity <= 0 || mIndoorHumidity == 238) {
                    mIndoorHumidity = Integer.MAX_VALUE;
                } else if (mIndoorHumidity > 100) {
                    mIndoorHumidity = 100;
                }
            } catch (NumberFormatException e) {
                HaierLogger.e(TAG, e.getMessage());
                mIndoorHumidity = Integer.MAX_VALUE;
            }
        }

        attribute = modeAttr.get("indoorPM2p5Value");
        if (attribute != null) {
            try {
                mPm25Value = (int) Float.parseFloat(attribute.getValue());
                if (mPm25Value <= 0 || mPm25Value == 61166) {
                    mPm25Value = Integer.MAX_VALUE;
                } else if (mPm25Value > 4095) {
                    mPm25Value = 4095;
                }
            } catch (NumberFormatException e) {
                HaierLogger.e(TAG, e.getMessage());
                mPm25Value = Integer.MAX_VALUE;
            }
        }
        // updateSupportedTemper rebuilds its list from mMode, so it has to run after the mode and
        // pmv decoding above.
        initSupportedWind();
        updateSupportedTemper();
    }

    /**
     * Refreshes the on/off flags in mSupportedExtrasFunc from the attribute map. The local
     * variable is the same map, not a copy. A flag is written only when its key already exists
     * (oldValue non-null), so the set of supported features is never extended here. A put on an
     * existing key keeps the LinkedHashMap order.
     */
    protected void analysisExtrasFunc(Map<String, UpSdkDeviceAttribute> modeAttr) {
        LinkedHashMap<AcExtraFunc, Boolean> supportedExtrasFunc = mSupportedExtrasFunc;
        UpSdkDeviceAttribute attribute;
        // 上下扫风
        attribute = modeAttr.get("windDirectionVertical");
        Boolean oldValue = supportedExtrasFunc.get(AcExtraFunc.EXTRA_OPT_WIND_UP_DOWN);
        if (attribute != null && oldValue != null) {
            // Only "8" counts as on. The same value also sets the vertical position upDownWind for
            // codes "0" to "8". An unlisted value sets the flag to false but leaves upDownWind
            // unchanged.
            Boolean newValue = "8".equals(attribute.getValue()) ? Boolean.TRUE : Boolean.FALSE;
            supportedExtrasFunc.put(AcExtraFunc.EXTRA_OPT_WIND_UP_DOWN, newValue);
            if ("0".equals(attribute.getValue())) {
                upDownWind = AcUpDownWind.WINDRIGIDITY;
            } else if ("1".equals(attribute.getValue())) {
                upDownWind = AcUpDownWind.WINDUP;
            } else if ("2".equals(attribute.getValue())) {
                upDownWind = AcUpDownWind.WINDONE;
            } else if ("3".equals(attribute.getValue())) {
                upDownWind = AcUpDownWind.WINDDOWN;
            } else if ("4".equals(attribute.getValue())) {
                upDownWind = AcUpDownWind.WINDTWO;
            } else if ("5".equals(attribute.getValue())) {
                upDownWind = AcUpDownWind.WINDTHREE;
            } else if ("6".equals(attribute.getValue())) {
                upDownWind = AcUpDownWind.WINDFOUR;
            } else if ("7".equals(attribute.getValue())) {
                upDownWind = AcUpDownWind.WINDFIVE;
            } else if ("8".equals(attribute.getValue())) {
                upDownWind = AcUpDownWind.WINDAUTO;
            }

        }
        // 左右扫风
        attribute = modeAttr.get("windDirectionHorizontal");
        oldValue = supportedExtrasFunc.get(AcExtraFunc.EXTRA_OPT_WIND_LEFT_RIGHT);
        if (attribute != null && oldValue != null) {
            // Unlike the vertical flag, "0" means off, "7" means on, and any other value keeps the
            // previous flag.
            Boolean newValue = "0".equals(attribute.getValue()) ? Boolean.FALSE : ("7".equals(attribute.getValue()) ? Boolean.TRUE : oldValue);
            supportedExtrasFunc.put(AcExtraFunc.EXTRA_OPT_WIND_LEFT_RIGHT, newValue);
        }
        // 电加热
        attribute = modeAttr.get("electricHeatingStatus");
        oldValue = supportedExtrasFunc.get(AcExtraFunc.EXTRA_OPT_HEATING);
        if (attribute != null && oldValue != null) {
            Boolean newValue = "true".equals(attribute.getValue()) ? Boolean.TRUE : Boolean.FALSE;
            supportedExtrasFunc.put(AcExtraFunc.EXTRA_OPT_HEATING, newValue);
        }
        // 健康
        attribute = modeAttr.get("healthMode");
        oldValue = supportedExtrasFunc.get(AcExtraFunc.EXTRA_OPT_HEALTH);
        if (attribute != null && oldValue != null) {
            Boolean newValue = "true".equals(attribute.getValue()) ? Boolean.TRUE : Boolean.FALSE;
            supportedExtrasFunc.put(AcExtraFunc.EXTRA_OPT_HEALTH, newValue);
        }
        // 电子锁
        attribute = modeAttr.get("lockStatus");
        oldValue = supportedExtrasFunc.get(AcExtraFunc.EXTRA_OPT_ELOCK);
        if (attribute != null && oldValue != null) {
            Boolean newValue = "true".equals(attribute.getValue()) ? Boolean.TRUE : Boolean.FALSE;
            supportedExtrasFunc.put(AcExtraFunc.EXTRA_OPT_ELOCK, newValue);
        }
        // 智慧感应
        attribute = modeAttr.get("humanSensingStatus");
        oldValue = supportedExtrasFunc.get(AcExtraFunc.EXTRA_OPT_MOVING);
        if (attribute != null && oldValue != null) {
            // Human sensing also requires an entry in mSupportedFunction. As with the horizontal
            // flag, values other than "0" and "3" keep the old flag.
            ExtrasFunctionInfo extraInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_MOVING.name());
            if (extraInfo != null) {
                Boolean newValue = "0".equals(attribute.getValue()) ? Boolean.FALSE : ("3".equals(attribute.getValue()) ? Boolean.TRUE : oldValue);
                supportedExtrasFunc.put(AcExtraFunc.EXTRA_OPT_MOVING, newValue);
            }
        }
        // 自清洁
        attribute = modeAttr.get("selfCleaningStatus");
        oldValue = supportedExtrasFunc.get(AcExtraFunc.EXTRA_OPT_CLEAN);
        if (attribute != null && oldValue != null) {
            Boolean newValue = "true".equals(attribute.getValue()) ? Boolean.TRUE : Boolean.FALSE;
            supportedExtrasFunc.put(AcExtraFunc.EXTRA_OPT_CLEAN, newValue);
        }
        // 加湿模式
        attribute = modeAttr.get("humidificationStatus");
        oldValue = supportedExtrasFunc.get(AcExtraFunc.EXTRA_OPT_HUMIDIFY);
        if (attribute != null && oldValue != null) {
            Boolean newValue = "true".equals(attribute.getValue()) ? Boolean.TRUE : Boolean.FALSE;
            supportedExtrasFunc.put(AcExtraFunc.EXTRA_OPT_HUMIDIFY, newValue);
        }
        // 新风
        attribute = modeAttr.get("freshAirStatus");
        oldValue = supportedExtrasFunc.get(AcExtraFunc.EXTRA_OPT_NEW_WIND);
        if (attribute != null && oldValue != null) {
            Boolean newValue = "true".equals(attribute.getValue()) ? Boolean.TRUE : Boolean.FALSE;
            supportedExtrasFunc.put(AcExtraFunc.EXTRA_OPT_NEW_WIND, newValue);
        }
        // 离子净化
        attribute = modeAttr.get("pm2p5CleaningStatus");
        oldValue = supportedExtrasFunc.get(AcExtraFunc.EXTRA_OPT_PURIFY);
        if (attribute != null && oldValue != null) {
            Boolean newValue = "true".equals(attribute.getValue()) ? Boolean.TRUE : Boolean.FALSE;
            supportedExtrasFunc.put(AcExtraFunc.EXTRA_OPT_PURIFY, newValue);
        }
        // 10度加热
        attribute = modeAttr.get("10degreeHeatingStatus");
        oldValue = supportedExtrasFunc.get(AcExtraFunc.EXTRA_OPT_10_HEATING);
        if (attribute != null && oldValue != null) {
            Boolean newValue = "true".equals(attribute.getValue()) ? Boolean.TRUE : Boolean.FALSE;
            supportedExtrasFunc.put(AcExtraFunc.EXTRA_OPT_10_HEATING, newValue);
        }
        // 屏显
        attribute = modeAttr.get("screenDisplayStatus");
        oldValue = supportedExtrasFunc.get(AcExtraFunc.EXTRA_OPT_SCREEN_DISPLAY);
        if (attribute != null && oldValue != null) {
            Boolean newValue = "true".equals(attribute.getValue()) ? Boolean.TRUE : Boolean.FALSE;
            supportedExtrasFunc.put(AcExtraFunc.EXTRA_OPT_SCREEN_DISPLAY, newValue);
        }
    }

    // 查询设备全部属性
    @Override
    public void queryDeviceAttributes() {
        // Type ids that use the new command style send a single "getAllProperty" key with
        // sendExtra set. Other type ids send an empty parameter map with sendExtra false. The
        // callback only logs the result, and nothing in this method changes state.
        boolean sendExtra = false;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (DeviceTypeIdManager.getInstance().isUsedNewCommondType(getTypeId())) {
            params.put("getAllProperty", "");
            sendExtra = true;
        }
        execDeviceOperationOneParams(params, getGroupName(), sendExtra, new UpExecOperationResultCallBack() {

            @Override
            public void onResult(UpDeviceResult result) {
                HaierDebug.log(TAG,
                        "mac=" + getMac() + ", queryDeviceAttributes result = " + result.getError() + ":"
                                + result.getDescription());
            }
        });
    }

    // 解析报警信息
    @Override
    protected void analysisAlarmsData(List<UpSdkDeviceAlarm> alarms) {
        // A null or empty list leaves isAlarmOn and mAlarmList untouched, so earlier alarms
        // remain. A non-empty list replaces the whole alarm list. Any "alarmCancel" message clears
        // isAlarmOn wherever it appears, and it is still added as an entry: [outdoorFanErr,
        // alarmCancel] gives isAlarmOn false with two entries.
        HaierLogger.d(TAG, "mac=" + getMac() + ", alarm is : " + (alarms == null ? "null" : alarms.toString()));
        if (alarms != null && alarms.size() > 0) {
            isAlarmOn = true;
            mAlarmList.clear();
            for (UpSdkDeviceAlarm alarm : alarms) {
                String alarmMsg = alarm.getMessage();
                if ("alarmCancel".equals(alarmMsg)) {
                    isAlarmOn = false;
                }
                AirDeviceAlarmInfo acAlarm = new AirDeviceAlarmInfo();
                acAlarm.setAlarmCode(alarm.getMessage());
                // The description also serves as the alarm name. An unknown message gets "" for
                // both, while its raw message is kept as the alarm code.
                String alarmDesc = getAlarmDesc(context, alarmMsg);
                acAlarm.setAlarmDesc(alarmDesc);
                acAlarm.setAlarmName(alarmDesc);
                acAlarm.setMac(getMac());
                acAlarm.setTypeId(getTypeId());
                acAlarm.setAlarmTime(alarm.getTimestamp());
                // If reading the timestamp in milliseconds throws, the error is printed and the
                // alarm is still added without that value.
                try {
                    acAlarm.setAlarmTimeInMillis(alarm.getTimeInMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mAlarmList.add(acAlarm);
            }
        }
    }

    /**
     * Returns "" when the key is unknown, the context is null, or the resource id is not positive.
     * Otherwise it returns the resolved string resource.
     */
    private String getAlarmDesc(Context context, String key) {
        String result = "";
        Integer id = sAlarmRes.get(key);
        if (id == null) {
            return result;
        }
        int alarmDesc = sAlarmRes.get(key);
        if (context != null && alarmDesc > 0) {
            result = context.getResources().getString(alarmDesc);
        }
        return result;
    }

    @Override
    public void disarmTheAlarm() {
        boolean sendExtra = false;
        LinkedHashMap<String, String> disarmTheAlarmMap = new LinkedHashMap<>();
        if (DeviceTypeIdManager.getInstance().isACDevice218SNEW(getTypeId())) {
            disarmTheAlarmMap.put("stopCurrentAlarm", "");
            sendExtra = true;
        }
        execDeviceOperationOneParams(disarmTheAlarmMap, getGroupName(), sendExtra, new UpExecOperationResultCallBack() {
            @Override
            public void onResult(UpDeviceResult upDeviceResult) {
                HaierDebug.log(TAG,
                        "mac=" + getMac() + ", disarmTheAlarm result = " + upDeviceResult.getError() + ":" + upDeviceResult
                                .getDescription());
            }
        });
    }

    //设置华氏度，默认摄氏度
    @Override
    public void setFahrenheitType(boolean isFahrenheitType, UpExecOperationResultCallBack back) {
        // The isFahrenheitType parameter shadows the inherited field, so this method never changes
        // the field. The field is updated only when processAttr later decodes a tempUnit value of
        // "2".
        String groupName = getGroupName();
        String value = isFahrenheitType ? "2" : "1";
        // The whole current group is resent with only tempUnit replaced. If no attributes are
        // known yet, the snapshot is empty and only tempUnit is sent.
        LinkedHashMap<String, String> temacode = getGroupAttribute();
        temacode.put("tempUnit", value);
        execDeviceOperation(temacode, groupName, back);
    }

    /**
     * Rebuilds the selectable temperature list from mMode. Blowing mode leaves the list empty. PMV
     * mode gives the seven values -3 to 3, and every other mode gives the fifteen Celsius values
     * 16 to 30.
     */
    protected void updateSupportedTemper() {
        mSupportedTemper.clear();
        if (mMode == ACModeEnum.BLOWING) {
            HaierLogger.d(TAG, "送风模式温度不可调节，不添加温度");
        } else if (mMode == ACModeEnum.PMV) {
            HaierLogger.d(TAG, "pmv模式下温度为-3至3");
            int temperature;
            for (temperature = -3; temperature <= 3; temperature++) {
                mSupportedTemper.add(temperature);
            }
        } else {
            int temperature;
            for (temperature = 16; temperature <= 30; temperature++) {
                mSupportedTemper.add(temperature);
            }
        }
    }

    /**
     * 是否是pmv状态
     *
     * @return true  pmv状态。 false 非pmv状态
     */
    public boolean isPmvOpen() {
        // In this class only analysisDeviceAttributesChangeData sets PMV, by promoting SMART when
        // pmvStatus is "true"; processAttr never produces it.
        return mMode == ACModeEnum.PMV;
    }
}
