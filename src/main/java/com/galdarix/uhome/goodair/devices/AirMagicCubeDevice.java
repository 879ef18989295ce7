/*
 * Models an air-treatment device on top of UpDevice by converting in both directions between
 * app-level enums and the device's attribute codes. Commands go through execCommand and
 * parseCommand, which snapshot all current attribute values, overwrite the entries the command
 * changes, and send the whole group with execDeviceOperation. Device reports come in through
 * analysisDeviceAttributesChangeData, which rebuilds the mode, wind, humidity, power, sensor and
 * module fields and then regenerates the supported-option lists. analysisAlarmsData fills the
 * alarm list and isAlarmOn. analysisDeviceStatus combines that flag with the power state to report
 * a status. The remembered wind per mode and the sleep status are written by the report handler
 * and read later when building commands.
 */
package com.galdarix.uhome.goodair.devices;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.bean.ExtrasFunctionInfo;
import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.devices.enumerate.AMCCommandEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AMCHumidityEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AMCModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AMCWindEnum;
import com.galdarix.uhome.goodair.devices.enumerate.DeviceSwitchEnum;
import com.galdarix.uhome.goodair.utils.HaierDebug;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceStatusEnu;
import com.galdarix.uhome.updevice.device.UpExecOperationResultCallBack;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.protocol.UpSdkProtocol;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAlarm;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAttribute;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceNetTypeConst;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 魔方设备
 */
public class AirMagicCubeDevice extends UpDevice {
    /**
     * Log tag passed to every debug and logger call in this class.
     */
    private static final String TAG = "AirMagicCubeDevice";

    /**
     * Current mode, SMART until a 221003 report decodes to a known value; it selects the supported
     * wind and humidity lists and is the key under which reported winds are remembered.
     */
    private AMCModeEnum mMode;
    /**
     * Current wind, updated only when attribute 221004 carries one of the six recognised codes.
     */
    private AMCWindEnum mWind;
    /**
     * Current humidity setting, updated only when attribute 221005 carries one of the eleven
     * recognised codes.
     */
    private AMCHumidityEnum mHumi;
    /**
     * Null until a report sets it through attribute 221001 or 221002; analysisDeviceStatus
     * compares it only against ON and OFF.
     */
    private DeviceSwitchEnum mPowerSwitch;

    /**
     * The three module flags start true and are rewritten from attributes 621004, 621005 and
     * 621006 (321001 sets true, 321000 sets false); setSupportedMode reads them.
     */
    private boolean havePurificationModule = true;//是否有净化模块
    private boolean haveHumidificationModule = true; //是否有加湿模块
    private boolean haveDehumidificationModule = true;//是否有除湿模块

    /**
     * Filled from attribute 621007 by parsing a float and casting, so a reported 23.8 is stored as
     * 23.
     */
    private int mIndoorTemperature;     // float取整
    /**
     * Filled from attribute 621008 in the same way as the temperature.
     */
    private int mIndoorHumidity;        // float取整
    /**
     * Filled from attribute 62100b in the same way as the temperature.
     */
    private int mPM25Value;             // float取整
    /**
     * Stays 0 until attribute 621009 reports one of 321000 to 321004, which map to 1 to 5; for
     * example 321003 becomes 4.
     */
    private int mPM25Level;             // 321000起，1表示321000

    /**
     * The three supported lists are cleared and refilled in place by the set* methods, and the
     * getters return these same objects, so a caller holding a list sees each rebuild.
     */
    private List<AMCModeEnum> mSupportedMode;
    private List<AMCWindEnum> mSupportedWind;
    private List<AMCHumidityEnum> mSupportedHumi;
    /**
     * Keyed by AMCCommandEnum name with insertion order sleep, child lock, light; each entry's
     * status holds the ON or OFF enum name and is read by parseCommand and setSupportWind.
     */
    private LinkedHashMap<String, ExtrasFunctionInfo> mSupportedFunction;

    /**
     * Null until one of the setClassInfo overloads runs.
     */
    private ClassInfo mClassInfo;

    /**
     * Set by analysisAlarmsData and read by analysisDeviceStatus, where it takes priority over the
     * power state.
     */
    private boolean isAlarmOn = false;

    /**
     * Raw wind code last reported for each non-SMART mode name; a MODE command reuses it when
     * switching back to that mode.
     */
    private Map<String, String> mLastWind; // <mode, wind>
    /**
     * Rebuilt by analysisAlarmsData on each non-empty alarm report and returned as-is by
     * getAirDeviceAlarmList.
     */
    private List<AirDeviceAlarmInfo> mAlarmList;

    /**
     * Maps an alarm message code to a string resource id; codes without an entry get a null
     * description.
     */
    private static final Map<String, Integer> ALARM_RES = new HashMap<>();

    static {
        // Keys must equal the alarm message text exactly, including the case of trailing letters
        // as in 52100a, because lookup is a plain HashMap get.
        ALARM_RES.put("521000", R.string.amc_alarm_desc_521000);
        ALARM_RES.put("521001", R.string.amc_alarm_desc_521001);
        ALARM_RES.put("521002", R.string.amc_alarm_desc_521002);
        ALARM_RES.put("521003", R.string.amc_alarm_desc_521003);
        ALARM_RES.put("521004", R.string.amc_alarm_desc_521004);
        ALARM_RES.put("521005", R.string.amc_alarm_desc_521005);
        ALARM_RES.put("521006", R.string.amc_alarm_desc_521006);
        ALARM_RES.put("521007", R.string.amc_alarm_desc_521007);
        ALARM_RES.put("521008", R.string.amc_alarm_desc_521008);
        ALARM_RES.put("521009", R.string.amc_alarm_desc_521009);
        ALARM_RES.put("52100a", R.string.amc_alarm_desc_52100a);
        ALARM_RES.put("52100b", R.string.amc_alarm_desc_52100b);
        ALARM_RES.put("52100c", R.string.amc_alarm_desc_52100c);
        ALARM_RES.put("52100d", R.string.amc_alarm_desc_52100d);
        ALARM_RES.put("52100e", R.string.amc_alarm_desc_52100e);
    }

    /**
     * 是否已配置网关地址、端口
     */
    private boolean isConfigWithHostAndPort = false;

    /**
     * Builds the default state before any report arrives: mode, wind and humidity defaults, the
     * three extra functions all OFF, then the supported lists.
     */
    public AirMagicCubeDevice(UpSdkProtocol sdkProtocol, UpCloudDevice cloudDevice, Context context) {
        super(sdkProtocol, cloudDevice, context);

        // Placeholders that are replaced by the first attribute report carrying recognised codes.
        mMode = AMCModeEnum.SMART;
        mWind = AMCWindEnum.MEDIUM;
        mHumi = AMCHumidityEnum.HUMIDITY_CO;

        // Must be filled before setSupportWind below, because that method reads the sleep entry's
        // status from this map.
        mSupportedFunction = new LinkedHashMap<>();
        // Each entry pairs a command name with the attribute code that parseCommand writes for it,
        // with an initial status of OFF.
        mSupportedFunction.put(AMCCommandEnum.EXTRA_OPT_SLEEP.name(),
                new ExtrasFunctionInfo(AMCCommandEnum.EXTRA_OPT_SLEEP.name(), "221008", "", DeviceSwitchEnum.OFF.name()));
        mSupportedFunction.put(AMCCommandEnum.EXTRA_OPT_CHILD_LOCK.name(),
                new ExtrasFunctionInfo(AMCCommandEnum.EXTRA_OPT_CHILD_LOCK.name(), "221009", "", DeviceSwitchEnum.OFF.name()));
        mSupportedFunction.put(AMCCommandEnum.EXTRA_OPT_LIGHT.name(),
                new ExtrasFunctionInfo(AMCCommandEnum.EXTRA_OPT_LIGHT.name(), "22100a", "", DeviceSwitchEnum.OFF.name()));

        mSupportedMode = new ArrayList<>();
        // With all module flags still true this gives SMART, PURIFY, HUMIDIFY, PURIFY_HUMIDIFY,
        // DEHUMIDIFY, PURIFY_DEHUMIDIFY, BLOWING.
        setSupportedMode();

        mSupportedWind = new ArrayList<>();
        // Mode is SMART and sleep is OFF here, so the list gets all six winds including AUTOMATIC.
        setSupportWind(mMode);

        mSupportedHumi = new ArrayList<>();
        // Uses HUMIDIFY instead of mMode, so the humidity list starts with all eleven entries,
        // whereas SMART would leave it empty; the first attribute report rebuilds it from the real
        // mode.
        setSupportedHumi(AMCModeEnum.HUMIDIFY);

        mLastWind = new HashMap<>();

        mAlarmList = new ArrayList<>();
    }

    /**
     * Returns null when no context is available or the code has no resource, so the alarm name and
     * description can be null.
     */
    private String getAlarmDesc(Context context, String msgId) {
        Integer resId = ALARM_RES.get(msgId);
        if (context != null && resId != null && resId > 0) {
            return context.getResources().getString(resId);
        }
        return null;
    }

    /**
     * Uses "000001" as the sequence, which execCommand forwards only for multi-entry operations.
     */
    public void execCommand(Command command, UpExecOperationResultCallBack callBack) {
        execCommand("000001", command, callBack);
    }


    /**
     * Builds the attribute map for the command and sends it; an unknown command or value name
     * makes Enum.valueOf throw IllegalArgumentException, which is reported to the callback as
     * INVALID.
     */
    public void execCommand(String seq, Command command, UpExecOperationResultCallBack callBack) {
        LinkedHashMap<String, String> operation;
        try {
            operation = (LinkedHashMap<String, String>) parseCommand(command);
            // POWER yields a single entry and is sent with a null sequence; every other command
            // keeps the eleven-entry snapshot and is sent with seq.
            if (operation.size() > 1) {
                execDeviceOperation(operation, seq, callBack);
            } else {
                // 单条指令不需序列号
                execDeviceOperation(operation, null, callBack);
            }
        } catch (IllegalArgumentException e) {
            HaierDebug.log("", e.getMessage());
            // The callback receives the failure directly, so it must not be null here.
            callBack.onResult(new UpDeviceResult(UpDeviceError.INVALID, "无效命令"));
        }
    }

    /**
     * Looks up the live SDK device by MAC on every call; returns null when that device is unknown
     * or lacks the attribute.
     */
    private UpSdkDeviceAttribute getDeviceAttribute(String attributeName) {
        uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(getMac());
        if (device != null) {
            uSDKDeviceAttribute uSDKDeviceAttribute = device.getAttributeMap().get(attributeName);
            if (uSDKDeviceAttribute != null) {
                return new UpSdkDeviceAttribute(uSDKDeviceAttribute);
            }
        }
        return null;
    }

    /**
     * Null when the attribute cannot be read, so snapshot entries may hold null values.
     */
    private String getDeviceAttributeValue(String attributeName) {
        UpSdkDeviceAttribute deviceAttribute = getDeviceAttribute(attributeName);
        return deviceAttribute != null ? deviceAttribute.getValue() : null;
    }

    /**
     * Snapshot of eleven current attribute values in a fixed order. parseCommand overwrites
     * entries in place, and a LinkedHashMap keeps a key's original position on overwrite, so the
     * order sent never changes.
     */
    private LinkedHashMap<String, String> getGroupAttribute() {
        LinkedHashMap<String, String> groupAttr = new LinkedHashMap<>();
        groupAttr.put("221003", getDeviceAttributeValue("221003")); //运行模式
        groupAttr.put("221004", getDeviceAttributeValue("221004")); //风速
        groupAttr.put("221005", getDeviceAttributeValue("221005")); //湿度
        groupAttr.put("221006", getDeviceAttributeValue("221006"));
        groupAttr.put("221007", getDeviceAttributeValue("221007"));
        groupAttr.put("221001", getDeviceAttributeValue("221001")); //电源开
        groupAttr.put("221002", getDeviceAttributeValue("221002")); //电源关
        groupAttr.put("221008", getDeviceAttributeValue("221008")); //睡眠
        groupAttr.put("221009", getDeviceAttributeValue("221009")); //童锁
        groupAttr.put("22100a", getDeviceAttributeValue("22100a")); //灯光
        groupAttr.put("22100b", getDeviceAttributeValue("22100b"));
        return groupAttr;
    }

    /**
     * Sleep counts as open only when the stored status string equals "ON".
     */
    private boolean isSleepModeOpened() {
        ExtrasFunctionInfo info = mSupportedFunction.get(AMCCommandEnum.EXTRA_OPT_SLEEP.name());
        return info != null && info.getStatus().equals(DeviceSwitchEnum.ON.name());
    }

    /**
     * Returns the full current snapshot with the command's target attributes replaced, except
     * POWER, which returns only its own entry.
     */
    private Map<String, String> parseCommand(Command command) throws IllegalArgumentException {
        // Throws IllegalArgumentException for a name that is not an AMCCommandEnum constant;
        // execCommand catches it.
        AMCCommandEnum commandEnum = AMCCommandEnum.valueOf(command.getName());
        Map<String, String> groupAttr = getGroupAttribute();

        switch (commandEnum) {
            // Discards the snapshot and sends one key whose value equals the key; every value
            // other than ON, including OFF, selects 221002.
            case POWER: {
                groupAttr.clear();
                DeviceSwitchEnum powerSwitch = DeviceSwitchEnum.valueOf(command.getValue());
                String power = "221002";  // 默认关机
                switch (powerSwitch) {
                    case ON:
                        power = "221001";
                        break;
                }
                groupAttr.put(power, power);
            }
            return groupAttr;

            // Three steps run in order and each can overwrite wind 221004: remembered wind for
            // non-SMART modes, muted when sleep is on, then SMART's forced 321000. Example:
            // switching to HUMIDIFY with 321002 remembered and sleep off sends wind 321002 and
            // mode 321002.
            case MODE: {
                AMCModeEnum modeEnum = AMCModeEnum.valueOf(command.getValue());
                String wind = mLastWind.get(modeEnum.name());
                // A missing memory, or a remembered 321000, falls back to 321003.
                if (modeEnum != AMCModeEnum.SMART) {
                    //记忆风速
                    if (!TextUtils.isEmpty(wind) && !wind.equals("321000")) {
                        groupAttr.put("221004", wind);
                    } else {
                        groupAttr.put("221004", "321003"); // 中风
                    }
                }
                // 睡眠模式下，风速必是静音
                if (isSleepModeOpened()) {
                    // Runs after the remembered wind, so sleep's 321005 wins for every non-SMART
                    // mode.
                    groupAttr.put("221004", "321005");
                }
                // Runs after the wind steps, so SMART's 321000 wind overrides even the sleep
                // setting.
                switch (modeEnum) {
                    case SMART:
                        groupAttr.put("221003", "321000");
                        groupAttr.put("221004", "321000"); // 智能模式时，风速必是自动
                        groupAttr.put("221005", "321000"); // 智能模式时，湿度设为自动
                        break;
                    // Each mode code here must match the reverse mapping in
                    // analysisDeviceAttributesChangeData; for example PURIFY_HUMIDIFY is 321003 in
                    // both directions.
                    case PURIFY:
                        groupAttr.put("221003", "321001");
                        groupAttr.put("221005", "321000"); // 净化时，湿度设为自动
                        break;
                    case HUMIDIFY:
                        groupAttr.put("221003", "321002");
                        break;
                    case BLOWING:
                        groupAttr.put("221003", "321006");
                        groupAttr.put("221005", "321000"); // 送风时，湿度设为自动
                        break;
                    case DEHUMIDIFY:
                        groupAttr.put("221003", "321004");
                        break;
                    case PURIFY_HUMIDIFY:
                        groupAttr.put("221003", "321003");
                        break;
                    case PURIFY_DEHUMIDIFY:
                        groupAttr.put("221003", "321005");
                        break;
                }
            }
            return groupAttr;

            // Only wind 221004 changes; every other snapshot value is resent as read. AUTOMATIC
            // and any other unlisted value fall to 321000.
            case WIND: {
                AMCWindEnum wind = AMCWindEnum.valueOf(command.getValue());
                switch (wind) {
                    case VERY_HIGH:
                        groupAttr.put("221004", "321001");
                        break;
                    case HIGH:
                        groupAttr.put("221004", "321002");
                        break;
                    case MEDIUM:
                        groupAttr.put("221004", "321003");
                        break;
                    case LOW:
                        groupAttr.put("221004", "321004");
                        break;
                    case MUTED:
                        groupAttr.put("221004", "321005");
                        break;
                    default:
                        groupAttr.put("221004", "321000");
                        break;
                }
            }
            return groupAttr;

            // AU is 321000 and CO is 321001; the fixed levels then run from 321002 for 40 up to
            // 32100a for 80 in steps of 5, so HUMIDITY_65 becomes 321007.
            case HUMIDITY: {
                AMCHumidityEnum humi = AMCHumidityEnum.valueOf(command.getValue());
                switch (humi) {
                    case HUMIDITY_CO:
                        groupAttr.put("221005", "321001");
                        break;
                    case HUMIDITY_AU:
                        groupAttr.put("221005", "321000");
                        break;
                    case HUMIDITY_40:
                        groupAttr.put("221005", "321002");
                        break;
                    case HUMIDITY_45:
                        groupAttr.put("221005", "321003");
                        break;
                    case HUMIDITY_50:
                        groupAttr.put("221005", "321004");
                        break;
                    case HUMIDITY_55:
                        groupAttr.put("221005", "321005");
                        break;
                    case HUMIDITY_60:
                        groupAttr.put("221005", "321006");
                        break;
                    case HUMIDITY_65:
                        groupAttr.put("221005", "321007");
                        break;
                    case HUMIDITY_70:
                        groupAttr.put("221005", "321008");
                        break;
                    case HUMIDITY_75:
                        groupAttr.put("221005", "321009");
                        break;
                    case HUMIDITY_80:
                        groupAttr.put("221005", "32100a");
                        break;
                }
            }
            return groupAttr;

            // A value other than ON or OFF leaves 221008 at its current reading, while the wind is
            // still set to 321005.
            case EXTRA_OPT_SLEEP: {
                DeviceSwitchEnum sleepSwitch = DeviceSwitchEnum.valueOf(command.getValue());
                if (sleepSwitch == DeviceSwitchEnum.ON) {
                    groupAttr.put("221008", "321001");
                } else if (sleepSwitch == DeviceSwitchEnum.OFF) {
                    groupAttr.put("221008", "321000");
                }
                // 切换睡眠时风速设为静音
                groupAttr.put("221004", "321005");
            }
            return groupAttr;

            // ON sends 321001 and OFF sends 321000; any other value resends the snapshot
            // unchanged.
            case EXTRA_OPT_CHILD_LOCK: {
                DeviceSwitchEnum childLockSwitch = DeviceSwitchEnum.valueOf(command.getValue());
                if (childLockSwitch == DeviceSwitchEnum.ON) {
                    groupAttr.put("221009", "321001");
                } else if (childLockSwitch == DeviceSwitchEnum.OFF) {
                    groupAttr.put("221009", "321000");
                }
            }
            return groupAttr;

            // Light uses the reverse code: ON sends 321000 and OFF sends 321001. The report
            // handler decodes with the same reversal, so the two places must change together.
            case EXTRA_OPT_LIGHT: {
                DeviceSwitchEnum light = DeviceSwitchEnum.valueOf(command.getValue());
                if (light == DeviceSwitchEnum.ON) {
                    groupAttr.put("22100a", "321000");
                } else if (light == DeviceSwitchEnum.OFF) {
                    groupAttr.put("22100a", "321001");
                }
            }
            return groupAttr;
        }
        // Reached only when the enum constant matches none of the cases above; the unchanged
        // snapshot is returned.
        return groupAttr;
    }

    /**
     * Rebuilds the wind list in place. While sleep is ON the list stays empty; otherwise every
     * non-SMART mode gets VERY_HIGH down to MUTED and SMART additionally gets AUTOMATIC.
     */
    private void setSupportWind(AMCModeEnum curMode) {
        mSupportedWind.clear();

        // 睡眠模式下不可调风速
        ExtrasFunctionInfo sleepInfo = mSupportedFunction.get(AMCCommandEnum.EXTRA_OPT_SLEEP.name());
        // The sleep entry is added in the constructor, so this lookup finds it for the lifetime of
        // the object.
        if (sleepInfo != null) {
            String status = sleepInfo.getStatus();
            if (status.equals(DeviceSwitchEnum.ON.name())) {
                return;
            }
        }
        // Example: PURIFY gives five winds, SMART gives six.
        switch (curMode) {
            case HUMIDIFY:
            case DEHUMIDIFY:
            case PURIFY_HUMIDIFY:
            case PURIFY_DEHUMIDIFY:
                mSupportedWind.add(AMCWindEnum.VERY_HIGH);
                mSupportedWind.add(AMCWindEnum.HIGH);
                mSupportedWind.add(AMCWindEnum.MEDIUM);
                mSupportedWind.add(AMCWindEnum.LOW);
                mSupportedWind.add(AMCWindEnum.MUTED);
                break;

            case BLOWING:
            case PURIFY:
            default:
                mSupportedWind.add(AMCWindEnum.VERY_HIGH);
                mSupportedWind.add(AMCWindEnum.HIGH);
                mSupportedWind.add(AMCWindEnum.MEDIUM);
                mSupportedWind.add(AMCWindEnum.LOW);
                mSupportedWind.add(AMCWindEnum.MUTED);
                break;
            case SMART:
                mSupportedWind.add(AMCWindEnum.VERY_HIGH);
                mSupportedWind.add(AMCWindEnum.HIGH);
                mSupportedWind.add(AMCWindEnum.MEDIUM);
                mSupportedWind.add(AMCWindEnum.LOW);
                mSupportedWind.add(AMCWindEnum.MUTED);
                mSupportedWind.add(AMCWindEnum.AUTOMATIC);
                break;
        }
    }

    /**
     * SMART, PURIFY and BLOWING get an empty list, which matches parseCommand forcing humidity
     * 321000 for those modes. Every other mode gets all eleven settings, starting with AU then CO.
     */
    private void setSupportedHumi(AMCModeEnum mode) {
        mSupportedHumi.clear();
        switch (mode) {
            case HUMIDIFY:
            case DEHUMIDIFY:
            case PURIFY_HUMIDIFY:
            case PURIFY_DEHUMIDIFY:
            default:
                mSupportedHumi.add(AMCHumidityEnum.HUMIDITY_AU);
                mSupportedHumi.add(AMCHumidityEnum.HUMIDITY_CO);
                mSupportedHumi.add(AMCHumidityEnum.HUMIDITY_40);
                mSupportedHumi.add(AMCHumidityEnum.HUMIDITY_45);
                mSupportedHumi.add(AMCHumidityEnum.HUMIDITY_50);
                mSupportedHumi.add(AMCHumidityEnum.HUMIDITY_55);
                mSupportedHumi.add(AMCHumidityEnum.HUMIDITY_60);
                mSupportedHumi.add(AMCHumidityEnum.HUMIDITY_65);
                mSupportedHumi.add(AMCHumidityEnum.HUMIDITY_70);
                mSupportedHumi.add(AMCHumidityEnum.HUMIDITY_75);
                mSupportedHumi.add(AMCHumidityEnum.HUMIDITY_80);
                break;
            case SMART:
            case PURIFY:
            case BLOWING:
                break;
        }
    }

    /**
     * Always starts with SMART and ends with BLOWING. The combined purify modes appear only with
     * purification; for example purification off, humidification on and dehumidification off gives
     * SMART, HUMIDIFY, BLOWING.
     */
    private void setSupportedMode() {
        mSupportedMode.clear();
        mSupportedMode.add(AMCModeEnum.SMART);
        if (havePurificationModule) {
            mSupportedMode.add(AMCModeEnum.PURIFY);
            if (haveHumidificationModule) {
                mSupportedMode.add(AMCModeEnum.HUMIDIFY);
                mSupportedMode.add(AMCModeEnum.PURIFY_HUMIDIFY);
            }
            if (haveDehumidificationModule) {
                mSupportedMode.add(AMCModeEnum.DEHUMIDIFY);
                mSupportedMode.add(AMCModeEnum.PURIFY_DEHUMIDIFY);
            }
        } else {
            if (haveHumidificationModule) {
                mSupportedMode.add(AMCModeEnum.HUMIDIFY);
            }
            if (haveDehumidificationModule) {
                mSupportedMode.add(AMCModeEnum.DEHUMIDIFY);
            }
        }
        mSupportedMode.add(AMCModeEnum.BLOWING);
    }

    /**
     * Asks the SDK device to use a fixed gateway host and port. The flag is set only when the
     * callback reports RET_USDK_OK.
     */
    private void setUPlugGetWay(uSDKDevice currUSDKDevice) {
        currUSDKDevice.setDeviceGatewayAndPort("gateway.example", 56808, new IuSDKCallback() {
            @Override
            public void onCallback(uSDKErrorConst uSDKErrorConst) {
                HaierLogger.d(TAG, "enter setUPlugGetWay() result = " + uSDKErrorConst);
                // Any other result leaves the flag false, so analysisDeviceStatus tries again on
                // the next ready or connected status.
                if (uSDKErrorConst.RET_USDK_OK.equals(uSDKErrorConst)) {
                    isConfigWithHostAndPort = true;
                }
            }
        });
    }

    /**
     * A null or empty report changes neither isAlarmOn nor mAlarmList, so the previous alarm state
     * stays in effect.
     */
    @Override
    protected void analysisAlarmsData(List<UpSdkDeviceAlarm> upSdkDeviceAlarmList) {
        String alarmInfo = upSdkDeviceAlarmList == null ? "null" : upSdkDeviceAlarmList.toString();
        HaierDebug.log(TAG, "mac=" + getMac() + ", alarm is : " + alarmInfo);

        // A non-empty report replaces the list. isAlarmOn ends false if any entry is 521000,
        // whatever the others say; for example [521003, 521000] gives false with both entries
        // listed.
        if (upSdkDeviceAlarmList != null && upSdkDeviceAlarmList.size() > 0) {
            isAlarmOn = true;
            mAlarmList.clear();
            for (UpSdkDeviceAlarm upSdkDeviceAlarm : upSdkDeviceAlarmList) {
                String alarmCode = upSdkDeviceAlarm.getMessage();
                if ("521000".equals(alarmCode)) {
                    isAlarmOn = false;
                }

                // Name and description come from the same resource lookup, so both are null for
                // codes missing from ALARM_RES.
                AirDeviceAlarmInfo info = new AirDeviceAlarmInfo();
                info.setAlarmCode(upSdkDeviceAlarm.getMessage());
                info.setAlarmDesc(getAlarmDesc(context, alarmCode));
                info.setAlarmName(getAlarmDesc(context, alarmCode));
                info.setMac(getMac());
                info.setTypeId(getTypeId());
                info.setAlarmTime(upSdkDeviceAlarm.getTimestamp());
                // A failure while reading the millisecond time is only printed, and the entry is
                // still added without that value.
                try {
                    info.setAlarmTimeInMillis(upSdkDeviceAlarm.getTimeInMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mAlarmList.add(info);
            }
        }
    }

    /**
     * 设备属性改变时的数据解析
     */
    @Override
    protected void analysisDeviceAttributesChangeData(Map<String, UpSdkDeviceAttribute> newAttrMap) {
        HaierDebug.log(TAG, "mac=" + getMac() + ", DeviceAttributesChanged:" + newAttrMap.toString());
        // The changed-attribute map is only logged; the full current attribute map is re-read from
        // the SDK device, so each call rebuilds state from all values, not just the changed ones.
        uSDKDevice currUSDKDevice = uSDKDeviceManager.getSingleInstance().getDevice(getMac());
        HashMap<String, uSDKDeviceAttribute> attributesMap = currUSDKDevice.getAttributeMap();
        // Converted through the inherited protocol object into the UpSdkDeviceAttribute form used
        // by every lookup below.
        Map<String, UpSdkDeviceAttribute> attributesSDKMap = sdkProtocol.convertDeviceAttributeData(attributesMap);

        //电源开
        UpSdkDeviceAttribute powerOnAttr = attributesSDKMap.get("221001");
        // Power counts as on when 221001's value equals its own key. The off check runs second, so
        // if both keys match, OFF wins.
        if (powerOnAttr != null && "221001".equals(powerOnAttr.getValue())) {
            mPowerSwitch = DeviceSwitchEnum.ON;
        }

        //电源关
        UpSdkDeviceAttribute powerOffAttr = attributesSDKMap.get("221002");
        if (powerOffAttr != null && "221002".equals(powerOffAttr.getValue()))
            mPowerSwitch = DeviceSwitchEnum.OFF;

        //工作模式
        UpSdkDeviceAttribute modeAttr = attributesSDKMap.get("221003");
        // Mode codes not listed here leave mMode unchanged.
        if (modeAttr != null) {
            AMCModeEnum curMode = null;
            if ("321000".equals(modeAttr.getValue())) {
                //智能模式
                curMode = AMCModeEnum.SMART;
            } else if ("321004".equals(modeAttr.getValue())) {
                //除湿模式
                curMode = AMCModeEnum.DEHUMIDIFY;
            } else if ("321002".equals(modeAttr.getValue())) {
                //加湿模式
                curMode = AMCModeEnum.HUMIDIFY;
            } else if ("321006".equals(modeAttr.getValue())) {
                //送风模式
                curMode = AMCModeEnum.BLOWING;
            } else if ("321001".equals(modeAttr.getValue())) {
                //净化模式
                curMode = AMCModeEnum.PURIFY;
            } else if ("321005".equals(modeAttr.getValue())) {
                //净化除湿模式
                curMode = AMCModeEnum.PURIFY_DEHUMIDIFY;
            } else if ("321003".equals(modeAttr.getValue())) {
                //净化加湿模式
                curMode = AMCModeEnum.PURIFY_HUMIDIFY;
            }
            if (curMode != null) {
                mMode = curMode;
            }
        }

        //湿度
        UpSdkDeviceAttribute humiAttr = attributesSDKMap.get("221005");
        // Decodes with the same code table that parseCommand uses for HUMIDITY; unrecognised
        // values keep the previous mHumi.
        if (humiAttr != null) {
            AMCHumidityEnum humi = null;
            if ("321001".equals(humiAttr.getValue())) {
                humi = AMCHumidityEnum.HUMIDITY_CO;
            } else if ("321000".equals(humiAttr.getValue())) {
                humi = AMCHumidityEnum.HUMIDITY_AU;
            } else if ("321002".equals(humiAttr.getValue())) {
                humi = AMCHumidityEnum.HUMIDITY_40;
            } else if ("321003".equals(humiAttr.getValue())) {
                humi = AMCHumidityEnum.HUMIDITY_45;
            } else if ("321004".equals(humiAttr.getValue())) {
                humi = AMCHumidityEnum.HUMIDITY_50;
            } else if ("321005".equals(humiAttr.getValue())) {
                humi = AMCHumidityEnum.HUMIDITY_55;
            } else if ("321006".equals(humiAttr.getValue())) {
                humi = AMCHumidityEnum.HUMIDITY_60;
            } else if ("321007".equals(humiAttr.getValue())) {
                humi = AMCHumidityEnum.HUMIDITY_65;
            } else if ("321008".equals(humiAttr.getValue())) {
                humi = AMCHumidityEnum.HUMIDITY_70;
            } else if ("321009".equals(humiAttr.getValue())) {
                humi = AMCHumidityEnum.HUMIDITY_75;
            } else if ("32100a".equals(humiAttr.getValue())) {
                humi = AMCHumidityEnum.HUMIDITY_80;
            }
            if (humi != null) {
                mHumi = humi;
            }
        }

        //风速
        UpSdkDeviceAttribute windAttr = attributesSDKMap.get("221004");
        // An unrecognised code keeps the previous mWind but is still remembered below.
        if (windAttr != null) {
            AMCWindEnum wind;
            if ("321001".equals(windAttr.getValue())) {
                wind = AMCWindEnum.VERY_HIGH;
                mWind = wind;
            } else if ("321002".equals(windAttr.getValue())) {
                wind = AMCWindEnum.HIGH;
                mWind = wind;
            } else if ("321003".equals(windAttr.getValue())) {
                wind = AMCWindEnum.MEDIUM;
                mWind = wind;
            } else if ("321004".equals(windAttr.getValue())) {
                wind = AMCWindEnum.LOW;
                mWind = wind;
            } else if ("321005".equals(windAttr.getValue())) {
                wind = AMCWindEnum.MUTED;
                mWind = wind;
            } else if ("321000".equals(windAttr.getValue())) {
                wind = AMCWindEnum.AUTOMATIC;
                mWind = wind;
            }

            // Uses mMode as already updated in this call, so the raw wind is remembered under the
            // newly reported mode; SMART reports store nothing.
            if (mMode != AMCModeEnum.SMART)
                mLastWind.put(mMode.name(), windAttr.getValue());
        }

        //童锁 on off
        UpSdkDeviceAttribute childLockAttr = attributesSDKMap.get("221009");
        // 321001 means ON and 321000 means OFF; other values leave the stored status as it was.
        if (childLockAttr != null) {
            ExtrasFunctionInfo info = mSupportedFunction.get(AMCCommandEnum.EXTRA_OPT_CHILD_LOCK.name());
            if (info != null) {
                if ("321001".equals(childLockAttr.getValue())) {
                    info.setStatus(DeviceSwitchEnum.ON.name());
                } else if ("321000".equals(childLockAttr.getValue())) {
                    info.setStatus(DeviceSwitchEnum.OFF.name());
                }
            }
        }

        //睡眠 on off
        UpSdkDeviceAttribute sleepAttr = attributesSDKMap.get("221008");
        if (sleepAttr != null) {
            ExtrasFunctionInfo info = mSupportedFunction.get(AMCCommandEnum.EXTRA_OPT_SLEEP.name());
            if (info != null) {
                if ("321001".equals(sleepAttr.getValue())) {
                    info.setStatus(DeviceSwitchEnum.ON.name());
                } else if ("321000".equals(sleepAttr.getValue())) {
                    info.setStatus(DeviceSwitchEnum.OFF.name());
                }
            }
        }

        //灯光 on off
        UpSdkDeviceAttribute lightAttr = attributesSDKMap.get("22100a");
        // Reversed compared with sleep and child lock: 321000 is ON and 321001 is OFF, matching
        // the codes parseCommand sends for light.
        if (lightAttr != null) {
            ExtrasFunctionInfo info = mSupportedFunction.get(AMCCommandEnum.EXTRA_OPT_LIGHT.name());
            if (info != null) {
                if ("321000".equals(lightAttr.getValue())) {
                    info.setStatus(DeviceSwitchEnum.ON.name());
                } else if ("321001".equals(lightAttr.getValue())) {
                    info.setStatus(DeviceSwitchEnum.OFF.name());
                }
            }
        }

        //室温
        UpSdkDeviceAttribute tempAttr = attributesSDKMap.get("621007");
        // The cast truncates toward zero, so "-3.7" becomes -3.
        if (tempAttr != null) {
            mIndoorTemperature = (int) Float.parseFloat(tempAttr.getValue());
        }

        //室湿
        UpSdkDeviceAttribute humidityAttr = attributesSDKMap.get("621008");
        if (humidityAttr != null) {
            mIndoorHumidity = (int) Float.parseFloat(humidityAttr.getValue());
        }

        //PM2.5值
        UpSdkDeviceAttribute pm25Attr = attributesSDKMap.get("62100b");
        if (pm25Attr != null) {
            mPM25Value = (int) Float.parseFloat(pm25Attr.getValue());
        }

        //PM2.5等级 321000起，1表示321000
        UpSdkDeviceAttribute pm25LevelAttr = attributesSDKMap.get("621009");
        // Values outside 321000 to 321004 keep the previous level.
        if (pm25LevelAttr != null) {
            if ("321000".equals(pm25LevelAttr.getValue())) {
                mPM25Level = 1;
            } else if ("321001".equals(pm25LevelAttr.getValue())) {
                mPM25Level = 2;
            } else if ("321002".equals(pm25LevelAttr.getValue())) {
                mPM25Level = 3;
            } else if ("321003".equals(pm25LevelAttr.getValue())) {
                mPM25Level = 4;
            } else if ("321004".equals(pm25LevelAttr.getValue())) {
                mPM25Level = 5;
            }
        }

        // Values other than 321001 and 321000 keep the previous flag.
        UpSdkDeviceAttribute purifyModule = attributesSDKMap.get("621004");
        if (purifyModule != null) {
            if ("321001".equals(purifyModule.getValue())) {
                havePurificationModule = true;
            } else if ("321000".equals(purifyModule.getValue())) {
                havePurificationModule = false;
            }
        }

        UpSdkDeviceAttribute humidifyModule = attributesSDKMap.get("621005");
        if (humidifyModule != null) {
            if ("321001".equals(humidifyModule.getValue())) {
                haveHumidificationModule = true;
            } else if ("321000".equals(humidifyModule.getValue())) {
                haveHumidificationModule = false;
            }
        }

        UpSdkDeviceAttribute dehumidifyModule = attributesSDKMap.get("621006");
        if (dehumidifyModule != null) {
            if ("321001".equals(dehumidifyModule.getValue())) {
                haveDehumidificationModule = true;
            } else if ("321000".equals(dehumidifyModule.getValue())) {
                haveDehumidificationModule = false;
            }
        }

        // Runs last, so the lists reflect the module flags, mode and sleep status decoded in this
        // same call; for example, sleep turning ON in this report empties the wind list
        // immediately.
        setSupportedMode();
        setSupportWind(mMode);
        setSupportedHumi(mMode);
    }

    @Override
    protected void analysisDeviceStatus() {
        // With no SDK device the status is set to OFFLINE and the method returns before the net
        // type and IP are updated.
        uSDKDevice currUSDKDevice = uSDKDeviceManager.getSingleInstance().getDevice(getMac());
        UpDeviceStatusEnu deviceStatus = UpDeviceStatusEnu.OFFLINE;
        if (currUSDKDevice == null) {
            setDeviceStatus(deviceStatus);
            return;
        }

        uSDKDeviceStatusConst sdkStatus1 = currUSDKDevice.getStatus();
        HaierLogger.d(TAG, "analysisDeviceStatus: status1 = " + sdkStatus1);
        // Any status other than READY or CONNECTED is reported as OFFLINE. For those two the
        // priority is alarm, then power on (RUNNING), then power off (STANDBY).
        switch (sdkStatus1) {
            case STATUS_READY:
            case STATUS_CONNECTED:
                // The gateway is configured here once per object, retried until the callback
                // succeeds.
                if (!isConfigWithHostAndPort) {
                    setUPlugGetWay(currUSDKDevice);
                }
                if (isAlarmOn) {
                    deviceStatus = UpDeviceStatusEnu.ALARM;
                } else if (mPowerSwitch == DeviceSwitchEnum.ON) {
                    deviceStatus = UpDeviceStatusEnu.RUNNING;
                } else if (mPowerSwitch == DeviceSwitchEnum.OFF) {
                    deviceStatus = UpDeviceStatusEnu.STANDBY;
                }
                break;
        }
        HaierDebug.log(TAG, "mac=" + getMac() + ", now status is :" + deviceStatus);
        setDeviceStatus(deviceStatus);

        // Net types other than local and remote leave the previous net type in place.
        if (currUSDKDevice.getNetType() == uSDKDeviceNetTypeConst.NET_LOCAL) {
            setNetType(UpSdkDeviceNetTypeConst.LOCAL);
        } else if (currUSDKDevice.getNetType() == uSDKDeviceNetTypeConst.NET_REMOTE) {
            setNetType(UpSdkDeviceNetTypeConst.REMOTE);
        }
        setIp(currUSDKDevice.getIp());
    }

    /**
     * Sends the single key 2000ZX with a null value and a null sequence; the result is only
     * logged.
     */
    @Override
    public void disarmTheAlarm() {
        LinkedHashMap<String, String> operation = new LinkedHashMap<>();
        operation.put("2000ZX", null);

        execDeviceOperation(operation, null, new UpExecOperationResultCallBack() {
            @Override
            public void onResult(UpDeviceResult upDeviceResult) {
                HaierDebug.log(TAG, "mac=" + getMac() + ", disarmTheAlarm result = "
                        + upDeviceResult.getError() + ":" + upDeviceResult.getDescription());
            }
        });
    }

    /**
     * Returns the live list, whose contents are replaced on the next non-empty alarm report.
     */
    public List<AirDeviceAlarmInfo> getAirDeviceAlarmList() {
        return mAlarmList;
    }

    public ClassInfo getClassInfo() {
        return mClassInfo;
    }

    /**
     * Empty string when the cloud device or its location is missing.
     */
    public String getCityCode() {
        return getLocation() == null ? "" : getLocation().getCityCode();
    }

    /**
     * Empty string when no cloud device is attached.
     */
    public String getDeviceId() {
        return getCloudDevice() == null ? "" : getCloudDevice().getId();
    }

    public AMCHumidityEnum getHumidity() {
        return mHumi;
    }

    public int getIndoorHumidity() {
        return mIndoorHumidity;
    }

    public int getIndoorTemperature() {
        return mIndoorTemperature;
    }

    /**
     * Returns the same truncated value as getIndoorTemperature.
     */
    public int getIndoorTemperatureCelsius() {
        return mIndoorTemperature;
    }

    public UpCloudDeviceLocation getLocation() {
        return getCloudDevice() == null ? null : getCloudDevice().getLocation();
    }

    /**
     * Empty string without a cloud device; every SDK device lookup in this class uses this value.
     */
    @Override
    public String getMac() {
        return getCloudDevice() == null ? "" : getCloudDevice().getMac();
    }

    public AMCModeEnum getMode() {
        return mMode;
    }

    @Override
    public String getName() {
        // Empty string when no cloud device is attached.
        return getCloudDevice() == null ? "" : getCloudDevice().getName();
    }

    public int getPM25Level() {
        return mPM25Level;
    }

    public int getPM25Value() {
        return mPM25Value;
    }

    public DeviceSwitchEnum getPowerSwitch() {
        return mPowerSwitch;
    }

    public LinkedHashMap<String, ExtrasFunctionInfo> getSupportedFunction() {
        return mSupportedFunction;
    }

    public List<AMCHumidityEnum> getSupportedHumidity() {
        return mSupportedHumi;
    }

    public List<AMCModeEnum> getSupportedMode() {
        return mSupportedMode;
    }

    public List<AMCWindEnum> getSupportedWind() {
        return mSupportedWind;
    }

    public AMCWindEnum getWind() {
        return mWind;
    }

    /**
     * Sends the single key 2000ZZ with a null value and a null sequence; only the result is logged
     * here.
     */
    @Override
    public void queryDeviceAttributes() {
        LinkedHashMap<String, String> operation = new LinkedHashMap<>();
        operation.put("2000ZZ", null);
        execDeviceOperation(operation, null, new UpExecOperationResultCallBack() {
            @Override
            public void onResult(UpDeviceResult upDeviceResult) {
                HaierDebug.log(TAG, "mac=" + getMac() + ", queryDeviceAttributes result = "
                        + upDeviceResult.getError() + ":" + upDeviceResult.getDescription());
            }
        });
    }

    public void setClassInfo(ClassInfo classInfo) {
        mClassInfo = classInfo;
    }

    /**
     * Always creates a new ClassInfo, replacing any earlier one instead of editing it.
     */
    public void setClassInfo(String classId, String className) {
        mClassInfo = new ClassInfo();
        mClassInfo.setId(classId);
        mClassInfo.setName(className);
    }
}
