/*
 * Models one networked air conditioner: it keeps a cached view of its state, turns user commands
 * into attribute maps sent to the device, and turns device reports back into that state. Outgoing
 * commands start from a full snapshot of live attributes (getGroupAttribute). parseCommand then
 * edits that snapshot, and execDeviceOperation sends it. Incoming reports go through
 * analysisDeviceAttributesChangeData into processAttr, which updates the mode, wind, temperature,
 * sensor and extra-function fields. processAttr then rebuilds the supported wind and temperature
 * lists. Alarms and connection status are handled by analysisAlarmsData and analysisDeviceStatus,
 * which share isAlarmOn and mPowerSwitch to pick the displayed status.
 */
package com.galdarix.uhome.goodair.devices;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.bean.ExtrasFunctionInfo;
import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.data.bean.ValueBean;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.devices.constants.AcExtraFunc;
import com.galdarix.uhome.goodair.devices.constants.AcUpDownWind;
import com.galdarix.uhome.goodair.devices.enumerate.ACCommandEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACWindEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AirQualityEnum;
import com.galdarix.uhome.goodair.devices.enumerate.DeviceSwitchEnum;
import com.galdarix.uhome.goodair.utils.HaierDebug;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.TemperatureUtil;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceStatusEnu;
import com.galdarix.uhome.updevice.device.UpExecOperationResultCallBack;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceSmartLinkVersion;
import com.galdarix.uhome.updevice.protocol.UpSdkProtocol;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAlarm;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAttribute;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceNetTypeConst;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class AirConditionDevice extends UpDevice {
    protected static final String TAG = "ACD dev";

    /**
     * Celsius setpoint range used for clamping in parseCommand and for building the temperature
     * lists; the Fahrenheit range of 60 to 86 is hard-coded where it is needed.
     */
    protected static final int MAX_SUPPORT_TEMP = 30;
    protected static final int MIN_SUPPORT_TEMP = 16;
    public static final int MAX_SUPPORT_PMV_TEMP = 3;
    public static final int MIN_SUPPORT_PMV_TEMP = -3;

    /**
     * Maps alarm code strings from the device to string resources; getAlarmDesc looks codes up
     * here, and a code not listed gets a null description.
     */
    private final static Map<String, Integer> ALARM_RES;

    static {
        ALARM_RES = new HashMap<>();
        ALARM_RES.put("502000", R.string.ac_alarm_desc_502000);
        ALARM_RES.put("502001", R.string.ac_alarm_desc_502001);
        ALARM_RES.put("502002", R.string.ac_alarm_desc_502002);
        ALARM_RES.put("502003", R.string.ac_alarm_desc_502003);
        ALARM_RES.put("502004", R.string.ac_alarm_desc_502004);
        ALARM_RES.put("502005", R.string.ac_alarm_desc_502005);
        ALARM_RES.put("502006", R.string.ac_alarm_desc_502006);
        ALARM_RES.put("502007", R.string.ac_alarm_desc_502007);
        ALARM_RES.put("502008", R.string.ac_alarm_desc_502008);
        ALARM_RES.put("502009", R.string.ac_alarm_desc_502009);
        ALARM_RES.put("50200a", R.string.ac_alarm_desc_50200a);
        ALARM_RES.put("50200b", R.string.ac_alarm_desc_50200b);
        ALARM_RES.put("50200c", R.string.ac_alarm_desc_50200c);
        ALARM_RES.put("50200d", R.string.ac_alarm_desc_50200d);
        ALARM_RES.put("50200e", R.string.ac_alarm_desc_50200e);
        ALARM_RES.put("50200f", R.string.ac_alarm_desc_50200f);
        ALARM_RES.put("50200g", R.string.ac_alarm_desc_50200g);
        ALARM_RES.put("50200h", R.string.ac_alarm_desc_50200h);
        ALARM_RES.put("50200i", R.string.ac_alarm_desc_50200i);
        ALARM_RES.put("50200j", R.string.ac_alarm_desc_50200j);
        ALARM_RES.put("50200k", R.string.ac_alarm_desc_50200k);
        ALARM_RES.put("50200l", R.string.ac_alarm_desc_50200l);
        ALARM_RES.put("50200m", R.string.ac_alarm_desc_50200m);
        ALARM_RES.put("50200n", R.string.ac_alarm_desc_50200n);
        ALARM_RES.put("50200o", R.string.ac_alarm_desc_50200o);
        ALARM_RES.put("50200p", R.string.ac_alarm_desc_50200p);
        ALARM_RES.put("50200q", R.string.ac_alarm_desc_50200q);
        ALARM_RES.put("50200r", R.string.ac_alarm_desc_50200r);
        ALARM_RES.put("50200s", R.string.ac_alarm_desc_50200s);
        ALARM_RES.put("50200t", R.string.ac_alarm_desc_50200t);
        ALARM_RES.put("50200u", R.string.ac_alarm_desc_50200u);
        ALARM_RES.put("50200v", R.string.ac_alarm_desc_50200v);
        ALARM_RES.put("50200w", R.string.ac_alarm_desc_50200w);
        ALARM_RES.put("50200x", R.string.ac_alarm_desc_50200x);
        ALARM_RES.put("50200y", R.string.ac_alarm_desc_50200y);
        ALARM_RES.put("50200z", R.string.ac_alarm_desc_50200z);
        ALARM_RES.put("50200A", R.string.ac_alarm_desc_50200A);
        ALARM_RES.put("50200B", R.string.ac_alarm_desc_50200B);
        ALARM_RES.put("50200C", R.string.ac_alarm_desc_50200C);
        ALARM_RES.put("50200D", R.string.ac_alarm_desc_50200D);
        ALARM_RES.put("50200E", R.string.ac_alarm_desc_50200E);
        ALARM_RES.put("50200F", R.string.ac_alarm_desc_50200F);
        ALARM_RES.put("50200G", R.string.ac_alarm_desc_50200G);
        ALARM_RES.put("50200I", R.string.ac_alarm_desc_50200I);
        ALARM_RES.put("50200N", R.string.ac_alarm_desc_50200N);
        ALARM_RES.put("50200O", R.string.ac_alarm_desc_50200O);
        ALARM_RES.put("50200P", R.string.ac_alarm_desc_50200P);
        ALARM_RES.put("50200Q", R.string.ac_alarm_desc_50200Q);
        ALARM_RES.put("50200R", R.string.ac_alarm_desc_50200R);
    }

    /**
     * Sentinel stored in mIndoorHumidity or mPm25Value when the reading is non-positive, a known
     * marker value, or unparsable; callers must check for it before showing the number.
     */
    public static final int NONE_SENSOR = Integer.MAX_VALUE;

    /**
     * Values accepted for mSubType; WINDOW_AC and WINDOW_SERENITY_AC get a different mode list, no
     * extra functions, and different wind rules, while any other value follows the AC path.
     */
    public static final int AC = 1;
    public static final int WINDOW_AC = 5;
    public static final int WINDOW_SERENITY_AC = 6;
    protected final int mSubType;

    protected String mLocalIp;
    protected ClassInfo mClassInfo;

    protected ACModeEnum mMode = ACModeEnum.SMART;
    protected ACWindEnum mWind = ACWindEnum.AUTOMATIC;
    /**
     * Setpoint in whole Celsius degrees as reported by the device; a half-degree is tracked
     * separately in isHalfTemperature and only added when converting to Fahrenheit.
     */
    protected float mTemperature = 20;
    protected int mPm25Value;
    protected DeviceSwitchEnum mPowerSwitch = DeviceSwitchEnum.OFF;
    protected int mIndoorHumidity;
    protected float mIndoorTemperature;
    protected int mOutdoorTemperature;
    protected List<ACModeEnum> mSupportedMode;
    protected List<ACWindEnum> mSupportedWind;
    protected List<ACModeEnum> mAllMode;
    protected List<ACWindEnum> mAllWind;
    protected List<Integer> mAllTemper;
    protected List<Integer> mSupportedTemper;
    /**
     * Extra functions keyed by ACCommandEnum name, in insertion order; processAttr updates the
     * status of an entry only when its key is already present, so a function absent here is never
     * tracked.
     */
    protected LinkedHashMap<String, ExtrasFunctionInfo> mSupportedFunction;

    protected LinkedHashMap<AcExtraFunc, Boolean> mSupportedExtrasFunc = new LinkedHashMap<>();
    protected LinkedHashMap<AcExtraFunc, Boolean> mExtrasFuncStatus = new LinkedHashMap<>();
    private AirConditionExtra mAirConditionExtra;
    protected AcUpDownWind upDownWind = AcUpDownWind.WINDRIGIDITY;
    /**
     * Half-degree flags and the Fahrenheit flag are rewritten on every processAttr call from the
     * flag attributes 60200a, 20200T and 20200N.
     */
    protected boolean isHalfIndoorTemperature = false;
    protected boolean isFahrenheitType;
    protected boolean isHalfTemperature;
    /**
     * Set by analysisAlarmsData and read by analysisDeviceStatus, where it takes priority over the
     * power state.
     */
    protected boolean isAlarmOn = false;
    /**
     * Becomes true only after the gateway call in setUPlugGetWay reports success; until then every
     * connected or ready status check tries the call again.
     */
    protected boolean isConfigWithHostAndPort = false;
    protected List<AirDeviceAlarmInfo> mAlarmList;
    protected AirQualityEnum mAirQuality = AirQualityEnum.LEVEL1;

    /**
     * The subType decides the mode list, the extra functions and the wind rules for the life of
     * the object, because mSubType is final.
     */
    public AirConditionDevice(UpSdkProtocol uSdkProtocol, UpCloudDevice upCloudDevice, Context context, int subType) {
        super(uSdkProtocol, upCloudDevice, context);
        mSubType = subType;

        // Must be created before initSupportedFunction runs, because that method clones
        // getSupportedFunction(); at this point the clone is empty, so every function starts with
        // status OFF.
        mSupportedFunction = new LinkedHashMap<>();
        initSupportedFunction(false);//根据子类型解析

        // Window units get REFRIGERATE, DEHUMIDIFY, BLOWING and ENERGY_SAVE; other units get
        // HEATING and SMART instead of ENERGY_SAVE. processAttr maps the device code 302000 to
        // whichever of SMART or ENERGY_SAVE matches this list.
        mSupportedMode = new ArrayList<>();
        if (subType == WINDOW_AC || subType == WINDOW_SERENITY_AC) {
            mSupportedMode.add(ACModeEnum.REFRIGERATE);
            mSupportedMode.add(ACModeEnum.DEHUMIDIFY);
            mSupportedMode.add(ACModeEnum.BLOWING);
            mSupportedMode.add(ACModeEnum.ENERGY_SAVE);
        } else {
            mSupportedMode.add(ACModeEnum.REFRIGERATE);
            mSupportedMode.add(ACModeEnum.HEATING);
            mSupportedMode.add(ACModeEnum.DEHUMIDIFY);
            mSupportedMode.add(ACModeEnum.BLOWING);
            mSupportedMode.add(ACModeEnum.SMART);
        }
        mSupportedWind = new ArrayList<>();
        // Runs with the default mode SMART and Celsius, so the first lists hold all four wind
        // speeds and 16 to 30; processAttr recomputes both once real data arrives.
        initSupportedWind();

        mAllTemper = new ArrayList<>();
        mSupportedTemper = new ArrayList<>();
        initSupportedTemper();

        // Copies the mode list once here, so later changes to mSupportedMode do not affect
        // mAllMode, and the reverse also holds.
        mAllMode = new ArrayList<>(mSupportedMode);
        mAllWind = new ArrayList<>();
        mAllWind.add(ACWindEnum.HIGH);
        mAllWind.add(ACWindEnum.MEDIUM);
        mAllWind.add(ACWindEnum.LOW);
        mAllWind.add(ACWindEnum.AUTOMATIC);
        mAlarmList = new ArrayList<>();
    }

    private float calculateFahrenheit(float temp) {
        return TemperatureUtil.calculateFahrenheit(temp);
    }

    protected float calculateCelsius(int temp) {
        return TemperatureUtil.calculateCelsius(temp);
    }

    /**
     * Reads the attribute straight from the SDK device registry by MAC, not from the base class
     * map used by getAttribute. It returns null when the device is not registered or has no such
     * key.
     */
    protected UpSdkDeviceAttribute getDeviceAttribute(String attributeKey) {
        uSDKDevice uSdkDevice = uSDKDeviceManager.getSingleInstance().getDevice(getMac());
        if (uSdkDevice != null) {
            Map<String, uSDKDeviceAttribute> attributeMap = uSdkDevice.getAttributeMap();
            uSDKDeviceAttribute attribute = attributeMap.get(attributeKey);
            if (attribute != null) {
                return new UpSdkDeviceAttribute(attribute);
            }
        }
        return null;
    }

    private String getDeviceAttributeValue(String attributeKey) {
        UpSdkDeviceAttribute attribute = getDeviceAttribute(attributeKey);
        if (attribute != null) {
            return attribute.getValue();
        }
        return null;
    }

    /**
     * Vibrates for 200 ms when the preference is on, then delegates with the default group name.
     * ACCommandEnum.valueOf runs here outside the delegate's try block, so an unknown command name
     * throws to the caller instead of producing an INVALID result.
     */
    public void execCommand(Context context, final Command command, final UpExecOperationResultCallBack callBack) {
        if (PreferenceConstant.isControlDeviceVibrator()) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        }
        String ac_group = getGroupName();
        ACCommandEnum acCommandEnum = ACCommandEnum.valueOf(command.getName());
        ACModeEnum acModeEnum = acCommandEnum == ACCommandEnum.MODE ? ACModeEnum.valueOf(command.getValue()) : null;
        execCommand(ac_group, command, callBack);
    }

    /**
     * Sends one command as a full attribute snapshot. Enum parse errors, and NumberFormatException
     * from the temperature parse (a subclass of IllegalArgumentException), reach the catch and are
     * reported to callBack as INVALID. If the snapshot comes back null or empty, the method
     * returns without invoking callBack.
     */
    public void execCommand(String groupName, final Command command, final UpExecOperationResultCallBack callBack) {
        // Wraps the caller's callback so failures are logged; every result, success or not, is
        // still passed on unchanged.
        final UpExecOperationResultCallBack successDo = new UpExecOperationResultCallBack() {
            @Override
            public void onResult(UpDeviceResult result) {
                if (result.getError() != UpDeviceError.OK) {
                    HaierLogger.d(TAG, "execCommand error : " + result.toString());
                }
                callBack.onResult(result);
            }
        };
        try {
            Map<String, String> lastCmdMap = getGroupAttribute();
            if (lastCmdMap == null || lastCmdMap.size() == 0) {
                return;
            }
            LinkedHashMap<String, String> cmdMapDevcie = (LinkedHashMap<String, String>) parseCommand(command, lastCmdMap);
            // && binds tighter than ||, so this is true for every TEMPERATURE command, and for
            // MODE commands only when the new mode is not HEATING.
            boolean useCmd = ACCommandEnum.TEMPERATURE.name().equals(command.getName())
                    || ACCommandEnum.MODE.name().equals(command.getName()) && !ACModeEnum.HEATING.name().equals(command.getValue());
            if (useCmd) {
                // When humidify is on (20200a non-empty), the pair is flipped to off by setting
                // 202009 and emptying 20200a, so a temperature change or a switch to a non-heating
                // mode also turns humidify off.
                if (!TextUtils.isEmpty(cmdMapDevcie.get("20200a"))) {
                    cmdMapDevcie.put("202009", "202009");
                    cmdMapDevcie.put("20200a", "");
                } else if (!TextUtils.isEmpty(cmdMapDevcie.get("10degreeHeatingStatus"))) {
                    cmdMapDevcie.put("10degreeHeatingStatus", "false");
                }
            }
            HaierLogger.d(TAG, "command : " + command.getName());
            HaierLogger.d(TAG, "cmdMap : " + cmdMapDevcie.toString());
            // A POWER command clears the map and leaves a single key, so it is sent with a null
            // group name; anything with more than one key is sent as a group operation under
            // groupName.
            if (cmdMapDevcie.size() > 1) {
                execDeviceOperation(cmdMapDevcie, groupName, successDo);
            } else {
                execDeviceOperation(cmdMapDevcie, null, successDo);
            }
        } catch (IllegalArgumentException e) {
            HaierDebug.log("", e.getMessage());
            callBack.onResult(new UpDeviceResult(UpDeviceError.INVALID, "无效命令"));
        }
    }

    /**
     * Applies each command in list order to one shared snapshot, so later commands override
     * earlier ones on the same key. A POWER command clears the map, which drops every change made
     * before it. Parse errors end the whole batch with an INVALID result, and nothing is sent.
     */
    public void execCommand(String groupName, final List<Command> commands, final UpExecOperationResultCallBack callBack) {
        final UpExecOperationResultCallBack successDo = new UpExecOperationResultCallBack() {
            @Override
            public void onResult(UpDeviceResult result) {
                if (result.getError() != UpDeviceError.OK) {
                    HaierLogger.d(TAG, "execCommand error : " + result.toString());
                }
                callBack.onResult(result);
            }
        };
        try {
            LinkedHashMap<String, String> cmdMapDevcie = getGroupAttribute();
            if (cmdMapDevcie == null || cmdMapDevcie.size() == 0) {
                return;
            }
            for (Command command : commands) {
                HaierLogger.d(TAG, "command : " + command.getName());
                cmdMapDevcie = (LinkedHashMap<String, String>) parseCommand(command, cmdMapDevcie);
                HaierLogger.d(TAG, "cmdMapDevcie : " + cmdMapDevcie.toString());
            }

            if (cmdMapDevcie.size() > 1) {
                execDeviceOperation(cmdMapDevcie, groupName, successDo);
            } else {
                execDeviceOperation(cmdMapDevcie, null, successDo);
            }
        } catch (IllegalArgumentException e) {
            HaierDebug.log("", e.getMessage());
            callBack.onResult(new UpDeviceResult(UpDeviceError.INVALID, "无效命令"));
        }
    }

    public String getGroupName() {
        return "004D5F";
    }

    public String getCityCode() {
        if (getLocation() == null) {
            return "";
        } else {
            return getLocation().getCityCode();
        }
    }

    public String getDeviceId() {
        if (getCloudDevice() == null) {
            return "";
        } else {
            return getCloudDevice().getId();
        }
    }

    /**
     * Prefers the version reported live by the SDK device and falls back to the cloud record's
     * smartlink software version when the live value is empty.
     */
    public String getSoftwareVersion() {
        uSDKDevice uSdkDevice = uSDKDeviceManager.getSingleInstance().getDevice(getMac());
        String version = uSdkDevice != null ? uSdkDevice.getSmartLinkSoftwareVersion() : null;
        if (TextUtils.isEmpty(version) && getCloudDevice() != null) {
            UpCloudDeviceSmartLinkVersion smartlink = getCloudDevice().getVersion().getSmartlink();
            if (smartlink != null) {
                version = smartlink.getSoftware();
            }
        }
        return version;
    }

    public String getHardwareVersion() {
        uSDKDevice uSdkDevice = uSDKDeviceManager.getSingleInstance().getDevice(getMac());
        String version = uSdkDevice != null ? uSdkDevice.getSmartLinkHardwareVersion() : null;
        if (TextUtils.isEmpty(version) && getCloudDevice() != null) {
            UpCloudDeviceSmartLinkVersion smartlink = getCloudDevice().getVersion().getSmartlink();
            if (smartlink != null) {
                version = smartlink.getHardware();
            }
        }
        return version;
    }


    public UpCloudDeviceLocation getLocation() {
        return getCloudDevice() == null ? null : getCloudDevice().getLocation();
    }

    @Override
    public String getMac() {
        return getCloudDevice() == null ? "" : getCloudDevice().getMac();
    }

    @Override
    public String getName() {
        return getCloudDevice() == null ? "" : getCloudDevice().getName();
    }

    public ACModeEnum getMode() {
        return mMode;
    }

    public ACWindEnum getWind() {
        return mWind;
    }

    /**
     * In Fahrenheit mode the half-degree is added before conversion and the result is truncated
     * toward zero. For example, with mTemperature 24 and the half flag set, 24.5 is converted and
     * the fractional part dropped. In Celsius mode the half flag is ignored.
     */
    public float getTemperature() {
        if (isFahrenheitType) {
            return (int) calculateFahrenheit(isHalfTemperature ? mTemperature + 0.5F : mTemperature);
        } else {
            return mTemperature;
        }
    }

    public int getPm25Value() {
        return mPm25Value;
    }

    /**
     * Bounds match the unit currently reported by the device, 60 to 86 for Fahrenheit and 16 to 30
     * for Celsius, the same ranges initSupportedTemper fills.
     */
    public int getMinSupportTemperature() {
        return isFahrenheitType ? 60 : MIN_SUPPORT_TEMP;
    }

    public int getMaxSupportTemperature() {
        return isFahrenheitType ? 86 : MAX_SUPPORT_TEMP;
    }

    public DeviceSwitchEnum getPowerSwitch() {
        return mPowerSwitch;
    }

    public int getIndoorHumidity() {
        return mIndoorHumidity;
    }

    /**
     * Unlike getTemperature, the Fahrenheit result is returned as a float without truncation;
     * mIndoorTemperature itself already holds a whole number because processAttr casts it.
     */
    public float getIndoorTemperature() {
        return isFahrenheitType ? calculateFahrenheit(isHalfIndoorTemperature ? mIndoorTemperature + 0.5F : mIndoorTemperature) : mIndoorTemperature;
    }

    public float getIndoorTemperatureCelsius() {
        return mIndoorTemperature;
    }

    /**
     * Converts the whole-degree outdoor value to Fahrenheit when that unit is active, adding the
     * half-degree first when isHalfTemperature is set, and truncates the result to an int.
     */
    public int getOutdoorTemperature() {
        return isFahrenheitType ? (int) calculateFahrenheit(isHalfTemperature ? mOutdoorTemperature + 0.5F : mOutdoorTemperature) : mOutdoorTemperature;
    }

    public List<ACModeEnum> getSupportedMode() {
        return mSupportedMode;
    }

    public List<ACWindEnum> getSupportedWind() {
        return mSupportedWind;
    }

    public List<ACModeEnum> getAllMode() {
        return mAllMode;
    }

    public List<ACWindEnum> getAllWind() {
        return mAllWind;
    }

    /*
     * 支持的温度列表
     */
    public List<Integer> getAllTemper() {
        return mAllTemper;
    }

    /*
     * 真实支持的温度列表
     */
    public List<Integer> getSupportedTemper() {
        return mSupportedTemper;
    }

    public ClassInfo getClassInfo() {
        return mClassInfo;
    }

    public void setClassInfo(ClassInfo mClassInfo) {
        this.mClassInfo = mClassInfo;
    }

    /**
     * Replaces any existing ClassInfo with a new instance instead of changing the shared one.
     */
    public void setClassInfo(String classid, String classname) {
        mClassInfo = new ClassInfo();
        mClassInfo.setId(classid);
        mClassInfo.setName(classname);
    }


    @Override
    public void queryDeviceAttributes() {
        // Sends the single key 2000ZZ with an empty value as a group operation; the result is only
        // logged, and any new state arrives later through the attribute-change path.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("2000ZZ", "");
        execDeviceOperationOneParams(params, getGroupName(), false, new UpExecOperationResultCallBack() {
            @Override
            public void onResult(UpDeviceResult result) {
                HaierDebug.log(TAG, "mac=" + getMac() + ", queryDeviceAttributes result = " + result.getError() + ":" + result.getDescription());
            }
        });
    }

    @Override
    public void disarmTheAlarm() {
        // Same pattern as queryDeviceAttributes with key 2000ZX; the caller is not told the
        // outcome, which is only logged.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("2000ZX", "");
        execDeviceOperationOneParams(params, getGroupName(), false, new UpExecOperationResultCallBack() {
            @Override
            public void onResult(UpDeviceResult result) {
                HaierDebug.log(TAG, "mac=" + getMac() + ", disarmTheAlarm result = " + result.getError() + ":" + result.getDescription());
            }
        });
    }

    /**
     * Updates cached state from a full attribute map. A key that is missing, or a value that
     * matches none of the listed codes, leaves the previous field value unchanged. The only
     * exceptions are the flag fields, which reset to false, and parse failures, which set a
     * fallback.
     */
    protected void processAttr(Map<String, UpSdkDeviceAttribute> attrMap) {

        //开关状态
        UpSdkDeviceAttribute attrSwitchOpen = attrMap.get("202002");
        // Power is encoded as two keys that carry their own name as the value when active; the
        // close key is checked second, so if both report active the state ends OFF.
        if ((attrSwitchOpen != null) && "202002".equals(attrSwitchOpen.getValue())) {
            mPowerSwitch = DeviceSwitchEnum.ON;
        }
        UpSdkDeviceAttribute attrSwitchClose = attrMap.get("202001");
        if ((attrSwitchClose != null) && "202001".equals(attrSwitchClose.getValue())) {
            mPowerSwitch = DeviceSwitchEnum.OFF;
        }

        //模式
        UpSdkDeviceAttribute attrRunmode = attrMap.get("20200D");
        if (attrRunmode != null) {
            if ("302001".equals(attrRunmode.getValue())) {
                mMode = ACModeEnum.REFRIGERATE;
            } else if ("302002".equals(attrRunmode.getValue())) {
                mMode = ACModeEnum.DEHUMIDIFY;
            } else if ("302004".equals(attrRunmode.getValue())) {
                mMode = ACModeEnum.HEATING;
            } else if ("302006".equals(attrRunmode.getValue())) {
                mMode = ACModeEnum.BLOWING;
            } else if ("302000".equals(attrRunmode.getValue())) {
                mMode = ACModeEnum.SMART;
                if (mSubType == WINDOW_AC || mSubType == WINDOW_SERENITY_AC) {
                    mMode = ACModeEnum.ENERGY_SAVE;
                }
            }
        }

        //风速
        UpSdkDeviceAttribute attrWindspeed = attrMap.get("20200F");
        if (attrWindspeed != null) {
            if ("302001".equals(attrWindspeed.getValue())) {
                mWind = ACWindEnum.HIGH;
            } else if ("302002".equals(attrWindspeed.getValue())) {
                mWind = ACWindEnum.MEDIUM;
            } else if ("302003".equals(attrWindspeed.getValue())) {
                mWind = ACWindEnum.LOW;
            } else if ("302005".equals(attrWindspeed.getValue())) {
                mWind = ACWindEnum.AUTOMATIC;
            }
        }

        //温度
        UpSdkDeviceAttribute attrTem = attrMap.get("20200E");
        // An unparsable setpoint sets mTemperature to 0, which lies outside the 16 to 30 range
        // used elsewhere.
        if (attrTem != null) {
            try {
                int temper = Integer.parseInt(attrTem.getValue());
                mTemperature = temper;
            } catch (Exception e) {
                e.printStackTrace();
                mTemperature = 0;
            }
        }


        //底部排风
        UpSdkDeviceAttribute attrExhaust = attrMap.get("20200I");
        if ((attrExhaust != null)) {
            // Extra-function statuses are written into the ExtrasFunctionInfo objects held in
            // mSupportedFunction; if the function was never registered for this device, the report
            // is ignored.
            ExtrasFunctionInfo extrasFunctionInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_TBEXHAUST.name());
            if (extrasFunctionInfo != null) {
                if ("302000".equals(attrExhaust.getValue())) {
                    extrasFunctionInfo.setStatus(DeviceSwitchEnum.OFF.name());
                } else if ("302008".equals(attrExhaust.getValue())) {
                    extrasFunctionInfo.setStatus(DeviceSwitchEnum.ON.name());
                }
            }
        }

        UpSdkDeviceAttribute attrLeftRightExhaust = attrMap.get("20200J");
        if ((attrLeftRightExhaust != null)) {
            ExtrasFunctionInfo extrasFunctionInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_LREXHAUST.name());
            if (extrasFunctionInfo != null) {
                if ("302000".equals(attrLeftRightExhaust.getValue())) {
                    extrasFunctionInfo.setStatus(DeviceSwitchEnum.OFF.name());
                } else if ("302007".equals(attrLeftRightExhaust.getValue())) {
                    extrasFunctionInfo.setStatus(DeviceSwitchEnum.ON.name());
                }
            }
        }

        //辅热
        UpSdkDeviceAttribute attrWarmOn = attrMap.get("202008");
        // Paired on and off keys: each sets the status only when its value equals its own key
        // name, so an empty value on one key does not turn the function off by itself.
        if ((attrWarmOn != null) && "202008".equals(attrWarmOn.getValue())) {
            ExtrasFunctionInfo extrasFunctionInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_HEATING.name());
            if (extrasFunctionInfo != null) {
                extrasFunctionInfo.setStatus(DeviceSwitchEnum.ON.name());
            }
        }
        UpSdkDeviceAttribute attrWarmOff = attrMap.get("202007");
        if ((attrWarmOff != null) && "202007".equals(attrWarmOff.getValue())) {
            ExtrasFunctionInfo extrasFunctionInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_HEATING.name());
            if (extrasFunctionInfo != null) {
                extrasFunctionInfo.setStatus(DeviceSwitchEnum.OFF.name());
            }
        }

        UpSdkDeviceAttribute attrHealthOn = attrMap.get("202006");
        if ((attrHealthOn != null) && "202006".equals(attrHealthOn.getValue())) {
            ExtrasFunctionInfo extrasFunctionInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_HEALTH.name());
            if (extrasFunctionInfo != null) {
                extrasFunctionInfo.setStatus(DeviceSwitchEnum.ON.name());
            }
        }
        UpSdkDeviceAttribute attrHealthOff = attrMap.get("202005");
        if ((attrHealthOff != null) && "202005".equals(attrHealthOff.getValue())) {
            ExtrasFunctionInfo extrasFunctionInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_HEALTH.name());
            if (extrasFunctionInfo != null) {
                extrasFunctionInfo.setStatus(DeviceSwitchEnum.OFF.name());
            }
        }

        UpSdkDeviceAttribute attrElectricLockOn = attrMap.get("20200k");
        if ((attrElectricLockOn != null) && "20200k".equals(attrElectricLockOn.getValue())) {
            ExtrasFunctionInfo extrasFunctionInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_ELOCK.name());
            if (extrasFunctionInfo != null) {
                extrasFunctionInfo.setStatus(DeviceSwitchEnum.ON.name());
            }
        }
        UpSdkDeviceAttribute attrElectricLockOff = attrMap.get("20200j");
        if ((attrElectricLockOff != null) && "20200j".equals(attrElectricLockOff.getValue())) {
            ExtrasFunctionInfo extrasFunctionInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_ELOCK.name());
            if (extrasFunctionInfo != null) {
                extrasFunctionInfo.setStatus(DeviceSwitchEnum.OFF.name());
            }
        }

        //本机移动
        UpSdkDeviceAttribute attrAreaMoveMode = attrMap.get("20200H");
        if ((attrAreaMoveMode != null)) {
            ExtrasFunctionInfo extrasFunctionInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_MOVING.name());
            if (extrasFunctionInfo != null) {
                if ("302000".equals(attrAreaMoveMode.getValue())) {
                    extrasFunctionInfo.setStatus(DeviceSwitchEnum.OFF.name());
                } else if ("302003".equals(attrAreaMoveMode.getValue())) {
                    extrasFunctionInfo.setStatus(DeviceSwitchEnum.ON.name());
                }
            }
        }

        UpSdkDeviceAttribute attrSelfCleanOn = attrMap.get("20200m");
        if ((attrSelfCleanOn != null) && "20200m".equals(attrSelfCleanOn.getValue())) {
            ExtrasFunctionInfo extrasFunctionInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_CLEAN.name());
            if (extrasFunctionInfo != null) {
                extrasFunctionInfo.setStatus(DeviceSwitchEnum.ON.name());
            }
        }
        UpSdkDeviceAttribute attrSelfCleanOff = attrMap.get("20200l");
        if ((attrSelfCleanOff != null) && "20200l".equals(attrSelfCleanOff.getValue())) {
            ExtrasFunctionInfo extrasFunctionInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_CLEAN.name());
            if (extrasFunctionInfo != null) {
                extrasFunctionInfo.setStatus(DeviceSwitchEnum.OFF.name());
            }
        }

        UpSdkDeviceAttribute attrHumiOn = attrMap.get("20200a");
        if ((attrHumiOn != null) && "20200a".equals(attrHumiOn.getValue())) {
            ExtrasFunctionInfo extrasFunctionInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_HUMIDIFY.name());
            if (extrasFunctionInfo != null) {
                extrasFunctionInfo.setStatus(DeviceSwitchEnum.ON.name());
            }
        }
        UpSdkDeviceAttribute attrHumiOff = attrMap.get("202009");
        if ((attrHumiOff != null) && "202009".equals(attrHumiOff.getValue())) {
            ExtrasFunctionInfo extrasFunctionInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_HUMIDIFY.name());
            if (extrasFunctionInfo != null) {
                extrasFunctionInfo.setStatus(DeviceSwitchEnum.OFF.name());
            }
        }

        UpSdkDeviceAttribute attrOutOn = attrMap.get("202004");
        if ((attrOutOn != null) && "202004".equals(attrOutOn.getValue())) {
            ExtrasFunctionInfo extrasFunctionInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_NEW_WIND.name());
            if (extrasFunctionInfo != null) {
                extrasFunctionInfo.setStatus(DeviceSwitchEnum.ON.name());
            }
        }
        UpSdkDeviceAttribute attrOutOff = attrMap.get("202003");
        if ((attrOutOff != null) && "202003".equals(attrOutOff.getValue())) {
            ExtrasFunctionInfo extrasFunctionInfo = mSupportedFunction.get(ACCommandEnum.EXTRA_OPT_NEW_WIND.name());
            if (extrasFunctionInfo != null) {
                extrasFunctionInfo.setStatus(DeviceSwitchEnum.OFF.name());
            }
        }

        UpSdkDeviceAttribute attrFahrenheitType = attrMap.get("20200N");
        // Any value other than 302001, or a missing key, sets these flags to false, so a report
        // without 20200N switches the device back to Celsius.
        isFahrenheitType = attrFahrenheitType != null && "302001".equals(attrFahrenheitType.getValue());

        final UpSdkDeviceAttribute halfTemperature = attrMap.get("20200T");
        isHalfTemperature = halfTemperature != null && "302001".equals(halfTemperature.getValue());

        final UpSdkDeviceAttribute halfIndoorTemperature = attrMap.get("60200a");
        isHalfIndoorTemperature = halfIndoorTemperature != null && "302001".equals(halfIndoorTemperature.getValue());

        //空气质量
        final UpSdkDeviceAttribute airQuality = attrMap.get("602004");
        // Levels map as 302001 to LEVEL2, 302002 to LEVEL3 and 302003 to LEVEL5; 302000 or any
        // other value falls back to LEVEL1, but only when the key is present.
        if ((airQuality != null)) {
            AirQualityEnum airQualityEnum = AirQualityEnum.LEVEL1;
            if (!"302000".equals(airQuality.getValue())) {
                if ("302001".equals(airQuality.getValue())) {
                    airQualityEnum = AirQualityEnum.LEVEL2;
                } else if ("302002".equals(airQuality.getValue())) {
                    airQualityEnum = AirQualityEnum.LEVEL3;
                } else if ("302003".equals(airQuality.getValue())) {
                    airQualityEnum = AirQualityEnum.LEVEL5;
                }
            }
            mAirQuality = airQualityEnum;
        }

        //室内温度
        UpSdkDeviceAttribute attrIndoorTemperature = attrMap.get("602001");
        if (attrIndoorTemperature != null) {
            try {
                // Parsed as float and truncated, so "25.8" is stored as 25; a parse failure is
                // logged and leaves the previous value.
                mIndoorTemperature = (int) Float.parseFloat(attrIndoorTemperature.getValue());
            } catch (NumberFormatException e) {
                HaierLogger.e(TAG, e.getMessage());
            }
        }

        //室外温度
        UpSdkDeviceAttribute attrOutdoorTemperature = attrMap.get("602003");
        if (attrOutdoorTemperature != null) {
            try {
                mOutdoorTemperature = (int) Float.parseFloat(attrOutdoorTemperature.getValue());
            } catch (NumberFormatException e) {
                HaierLogger.e(TAG, e.getMessage());
            }
        }
        UpSdkDeviceAttribute attrIndoorHumidity = attrMap.get("602002");
        if (attrIndoorHumidity != null) {
            try {
                int indoorHumidity = (int) Float.parseFloat(attrIndoorHumidity.getValue());
                mIndoorHumidity = indoorHumidity;
                // Worked cases: "45.7" gives 45, "0" or "238" gives NONE_SENSOR, "150" is clamped
                // to 100, and unparsable text also gives NONE_SENSOR.
                if (mIndoorHumidity <= 0 || mIndoorHumidity == 238) {
                    mIndoorHumidity = NONE_SENSOR;
                } else if (mIndoorHumidity > 100) {
                    mIndoorHumidity = 100;
                }
            } catch (NumberFormatException e) {
                HaierLogger.e(TAG, e.getMessage());
                mIndoorHumidity = NONE_SENSOR;
            }
        }
        UpSdkDeviceAttribute attrPM2p5 = attrMap.get("602008");
        if (attrPM2p5 != null) {
            try {
                int pm25Value = (int) Float.parseFloat(attrPM2p5.getValue());
                mPm25Value = pm25Value;
                // Worked cases: "35" stays 35, "0" or "61166" gives NONE_SENSOR, and "5000" is
                // clamped to 4095.
                if (mPm25Value <= 0 || mPm25Value == 61166) {
                    mPm25Value = NONE_SENSOR;
                } else if (mPm25Value > 4095) {
                    mPm25Value = 4095;
                }
            } catch (NumberFormatException e) {
                HaierLogger.e(TAG, e.getMessage());
                mPm25Value = NONE_SENSOR;
            }
        }
        //根据上报数据更新支持的风速、温度
        initSupportedWind();
        initSupportedTemper();
        if (mMode == ACModeEnum.BLOWING) {
            mSupportedTemper.clear();
        }
    }

    /**
     * Snapshot of the 31 attribute keys that commands are built from, in a fixed insertion order.
     * Values are read live from the SDK device and may be null when the device or key is missing.
     * 20200n is always forced to 302000 instead of being read.
     */
    public LinkedHashMap<String, String> getGroupAttribute() {
        LinkedHashMap<String, String> attrMap = new LinkedHashMap<>();
        attrMap.put("202001", getDeviceAttributeValue("202001"));
        attrMap.put("202002", getDeviceAttributeValue("202002"));
        attrMap.put("20200E", getDeviceAttributeValue("20200E"));
        attrMap.put("20200F", getDeviceAttributeValue("20200F"));
        attrMap.put("20200D", getDeviceAttributeValue("20200D"));
        attrMap.put("20200l", getDeviceAttributeValue("20200l"));
        attrMap.put("202007", getDeviceAttributeValue("202007"));
        attrMap.put("20200j", getDeviceAttributeValue("20200j"));
        attrMap.put("202005", getDeviceAttributeValue("202005"));
        attrMap.put("202009", getDeviceAttributeValue("202009"));
        attrMap.put("202003", getDeviceAttributeValue("202003"));
        attrMap.put("20200m", getDeviceAttributeValue("20200m"));
        attrMap.put("202008", getDeviceAttributeValue("202008"));
        attrMap.put("20200k", getDeviceAttributeValue("20200k"));
        attrMap.put("202006", getDeviceAttributeValue("202006"));
        attrMap.put("20200a", getDeviceAttributeValue("20200a"));
        attrMap.put("202004", getDeviceAttributeValue("202004"));
        attrMap.put("20200n", "302000");
        attrMap.put("20200G", getDeviceAttributeValue("20200G"));
        attrMap.put("20200J", getDeviceAttributeValue("20200J"));
        attrMap.put("20200o", getDeviceAttributeValue("20200o"));
        attrMap.put("20200H", getDeviceAttributeValue("20200H"));
        attrMap.put("20200I", getDeviceAttributeValue("20200I"));
        attrMap.put("20200M", getDeviceAttributeValue("20200M"));
        attrMap.put("20200N", getDeviceAttributeValue("20200N"));
        attrMap.put("20200O", getDeviceAttributeValue("20200O"));
        attrMap.put("20200P", getDeviceAttributeValue("20200P"));
        attrMap.put("20200Q", getDeviceAttributeValue("20200Q"));
        attrMap.put("20200R", getDeviceAttributeValue("20200R"));
        attrMap.put("20200S", getDeviceAttributeValue("20200S"));
        attrMap.put("20200T", getDeviceAttributeValue("20200T"));

        return attrMap;
    }

    /**
     * Builds the full attribute list for a timed command. Power is set as the on/off pair, and the
     * mode, wind and temperature arguments apply only when powerOn is true. Every extra function
     * is forced to its off code, and unreported keys get fixed defaults. Null values become empty
     * strings, and the order follows the snapshot's insertion order.
     */
    public List<ValueBean> getTimingCommandList(boolean powerOn, String mode, String windSpeed, String temperature) {
        LinkedHashMap<String, String> attrMap = getGroupAttribute();
        if (powerOn) {
            attrMap.put("202002", "202002");
            attrMap.put("202001", "");
        } else {
            attrMap.put("202002", "");
            attrMap.put("202001", "202001");
        }
        if (powerOn) {
            if (isFahrenheitType) {
                // Fahrenheit input is clamped to 60 to 86 and converted. For example, if
                // calculateCelsius yields 24.5, its string "24.5" splits into "24" and "5", so
                // 20200E becomes "24" and the half flag 20200T becomes 302001. A non-numeric value
                // falls back to 16 with no half flag.
                try {
                    int temper = Integer.parseInt(temperature);
                    String temperatureCelsius;
                    if (temper < 60) {
                        temperatureCelsius = calculateCelsius(60) + "";
                    } else if (temper <= 86) {
                        temperatureCelsius = "" + calculateCelsius(temper);
                    } else {
                        temperatureCelsius = calculateCelsius(86) + "";
                    }
                    String[] split = temperatureCelsius.split("\\.");
                    if (split.length == 2 && "5".equals(split[1])) {
                        attrMap.put("20200T", "302001");
                    } else {
                        attrMap.put("20200T", "302000");
                    }
                    attrMap.put("20200E", split[0]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    attrMap.put("20200E", "16");
                    attrMap.put("20200T", "302000");
                }
            } else {
                // Celsius input is passed through as given, without clamping or parsing, unlike
                // parseCommand's TEMPERATURE case.
                attrMap.put("20200E", temperature);
                attrMap.put("20200T", "302000");
            }
            attrMap.put("20200F", windSpeed);
            attrMap.put("20200D", mode);
        }
        // Extra functions are written in their off form, emptying the matching on key where there
        // is one, so a timed command never carries an extra function turned on.
        attrMap.put("202007", "202007");
        attrMap.put("202008", "");
        attrMap.put("20200H", "302000");
        attrMap.put("20200l", "20200l");
        attrMap.put("20200m", "");
        attrMap.put("202009", "202009");
        attrMap.put("20200a", "");
        attrMap.put("202003", "202003");
        attrMap.put("202004", "");
        attrMap.put("20200M", "302000");
        attrMap.put("20200O", "302000");
        attrMap.put("20200P", "302000");
        attrMap.put("20200Q", "302000");
        attrMap.put("20200R", "302000");
        // 未上报的属性使用默认值
        if (TextUtils.isEmpty(attrMap.get("20200n"))) {
            attrMap.put("20200n", "302001");
        }
        if (TextUtils.isEmpty(attrMap.get("20200o"))) {
            attrMap.put("20200o", "302000");
        }
        if (TextUtils.isEmpty(attrMap.get("20200G"))) {
            attrMap.put("20200G", "30");
        }
        if (TextUtils.isEmpty(attrMap.get("20200I"))) {
            attrMap.put("20200I", "302000");
        }
        if (TextUtils.isEmpty(attrMap.get("20200J"))) {
            attrMap.put("20200J", "302000");
        }
        if (TextUtils.isEmpty(attrMap.get("20200T"))) {
            attrMap.put("20200T", "302000");
        }
        if (TextUtils.isEmpty(attrMap.get("20200S"))) {
            attrMap.put("20200S", "302000");
        }
        if (TextUtils.isEmpty(attrMap.get("20200N"))) {
            attrMap.put("20200N", "302000");
        }
        List<ValueBean> valueList = new ArrayList<>();
        for (Map.Entry<String, String> entry : attrMap.entrySet()) {
            valueList.add(new ValueBean(entry.getKey(), entry.getValue() == null ? "" : entry.getValue()));
        }
        return valueList;
    }

    /**
     * Rebuilds the wind list from mSubType and mMode. Window units drop AUTOMATIC in BLOWING and
     * DEHUMIDIFY, and other units drop it only in BLOWING. These are the same cases in which
     * parseCommand's MODE handling changes an automatic wind to LOW.
     */
    protected void initSupportedWind() {
        mSupportedWind.clear();
        if (mSubType == WINDOW_AC || mSubType == WINDOW_SERENITY_AC) {
            if (mMode == ACModeEnum.BLOWING || mMode == ACModeEnum.DEHUMIDIFY) {
                mSupportedWind.add(ACWindEnum.HIGH);
                mSupportedWind.add(ACWindEnum.MEDIUM);
                mSupportedWind.add(ACWindEnum.LOW);
                return;
            }
            mSupportedWind.add(ACWindEnum.HIGH);
            mSupportedWind.add(ACWindEnum.MEDIUM);
            mSupportedWind.add(ACWindEnum.LOW);
            mSupportedWind.add(ACWindEnum.AUTOMATIC);
        } else {
            if (mMode == ACModeEnum.BLOWING) {
                mSupportedWind.add(ACWindEnum.HIGH);
                mSupportedWind.add(ACWindEnum.MEDIUM);
                mSupportedWind.add(ACWindEnum.LOW);
                return;
            }
            mSupportedWind.add(ACWindEnum.HIGH);
            mSupportedWind.add(ACWindEnum.MEDIUM);
            mSupportedWind.add(ACWindEnum.LOW);
            mSupportedWind.add(ACWindEnum.AUTOMATIC);
        }
    }

    /**
     * Fills both lists with the same inclusive range: 60 to 86 (27 values) in Fahrenheit, 16 to 30
     * (15 values) in Celsius; processAttr may empty mSupportedTemper afterwards for BLOWING.
     */
    protected void initSupportedTemper() {
        mSupportedTemper.clear();
        mAllTemper.clear();
        if (isFahrenheitType) {
            for (int i = 60; i <= 86; i++) {
                mSupportedTemper.add(i);
                mAllTemper.add(i);
            }
        } else {
            for (int i = MIN_SUPPORT_TEMP; i <= MAX_SUPPORT_TEMP; i++) {
                mSupportedTemper.add(i);
                mAllTemper.add(i);
            }
        }
    }

    /**
     * Rebuilds mSupportedFunction and keeps the status of any function already present, by cloning
     * the map before clearing it and handing the clone to resetSupportedFunction. Window units end
     * with an empty map. With isUplusCodeFunction true, only bottom exhaust is kept, plus clean on
     * 218SNEW models. Otherwise both exhausts are kept, plus humidify and health on other models,
     * or ten-degree heating, purify and clean on 218SNEW models.
     */
    public void initSupportedFunction(boolean isUplusCodeFunction) {
        LinkedHashMap<String, ExtrasFunctionInfo> supportedFuncInfoMap = (LinkedHashMap<String, ExtrasFunctionInfo>) this.getSupportedFunction().clone();
        this.mSupportedFunction.clear();
        if (mSubType == WINDOW_AC || mSubType == WINDOW_SERENITY_AC) {
            HaierLogger.d(TAG, "WINDOW_AC or WINDOW_SERENITY_AC has no SupportedFunction");
        } else {
            if (isUplusCodeFunction) {
                resetSupportedFunction(supportedFuncInfoMap, ACCommandEnum.EXTRA_OPT_TBEXHAUST.name(), "20e005", "", DeviceSwitchEnum.OFF.name());
                if (!is218SNEW()) {
                    return;
                }
                resetSupportedFunction(supportedFuncInfoMap, ACCommandEnum.EXTRA_OPT_CLEAN.name(), "", "", DeviceSwitchEnum.OFF.name());
            } else {
                resetSupportedFunction(supportedFuncInfoMap, ACCommandEnum.EXTRA_OPT_TBEXHAUST.name(), "20e005", "", DeviceSwitchEnum.OFF.name());
                resetSupportedFunction(supportedFuncInfoMap, ACCommandEnum.EXTRA_OPT_LREXHAUST.name(), "20e006", "", DeviceSwitchEnum.OFF.name());

                if (!is218SNEW()) {
                    resetSupportedFunction(supportedFuncInfoMap, ACCommandEnum.EXTRA_OPT_HUMIDIFY.name(), "20200p", "", DeviceSwitchEnum.OFF.name());
                    resetSupportedFunction(supportedFuncInfoMap, ACCommandEnum.EXTRA_OPT_HEALTH.name(), "20e00c", "", DeviceSwitchEnum.OFF.name());
                } else {
                    resetSupportedFunction(supportedFuncInfoMap, ACCommandEnum.EXTRA_OPT_10_HEATING.name(), "", "", DeviceSwitchEnum.OFF.name());
                    resetSupportedFunction(supportedFuncInfoMap, ACCommandEnum.EXTRA_OPT_PURIFY.name(), "", "", DeviceSwitchEnum.OFF.name());
                    resetSupportedFunction(supportedFuncInfoMap, ACCommandEnum.EXTRA_OPT_CLEAN.name(), "", "", DeviceSwitchEnum.OFF.name());
                }
            }
        }
    }

    /**
     * Puts a fresh ExtrasFunctionInfo under key. If the previous map had an entry for that key,
     * its status replaces the status argument, so a rebuild does not reset a function that was
     * reported ON.
     */
    private void resetSupportedFunction(LinkedHashMap<String, ExtrasFunctionInfo> supportedInfoMap, String key, String code, String name, String status) {
        //若不存在该功能值初始化
        if (supportedInfoMap != null && !TextUtils.isEmpty(key)) {
            ExtrasFunctionInfo extrasFunctionInfo = supportedInfoMap.get(key);
            HaierLogger.d(TAG, "resetSupportedFunction: info = " + extrasFunctionInfo);
            if (extrasFunctionInfo != null) {
                status = extrasFunctionInfo.getStatus();
            }
        }
        HaierLogger.d(TAG, "resetSupportedFunction: name = " + key + ", status = " + status);
        this.mSupportedFunction.put(key, new ExtrasFunctionInfo(key, code, name, status));
    }

    public String getProtocolVersion() {
        return "1.0";
    }

    public int getSubType() {
        return this.mSubType;
    }

    /**
     * 218SNEW models read the 10degreeHeatingStatus attribute and count only the exact string
     * "true". Other models count any non-empty 20200a value. A missing attribute gives false in
     * both cases.
     */
    public boolean isHumidification() {
        if (is218SNEW()) {
            return "true".equals(getAttributeValue("10degreeHeatingStatus", "false"));
        } else {
            return !TextUtils.isEmpty(getAttributeValue("20200a", ""));
        }
    }

    public boolean isHumiAndHeat() {
        return isHumidification() && getMode() == ACModeEnum.HEATING;
    }

    /**
     * Reads from the base class attribute map, unlike getDeviceAttribute, which asks the SDK
     * registry directly; returns null when that map or the key is missing.
     */
    public UpSdkDeviceAttribute getAttribute(String attributeKey) {
        Map<String, UpSdkDeviceAttribute> attributeMap = getAttributeMap();
        if (attributeMap != null) {
            return attributeMap.get(attributeKey);
        }
        return null;
    }

    public AirConditionExtra getAirConditionExtra() {
        return mAirConditionExtra;
    }

    public void setAirConditionExtra(AirConditionExtra airConditionExtra) {
        mAirConditionExtra = airConditionExtra;
    }

    public String getAttributeValue(String attributeKey, String defaultValue) {
        UpSdkDeviceAttribute attribute = getAttribute(attributeKey);
        if (attribute != null) {
            return attribute.getValue();
        }
        return defaultValue;
    }

    /**
     * A null type id counts as not 218SNEW, so such devices take the non-218SNEW branches in
     * initSupportedFunction and isHumidification.
     */
    private boolean is218SNEW() {
        return getTypeId() != null && DeviceTypeIdManager.getInstance().isACDevice218SNEW(getTypeId());
    }

    public boolean isVirtualAirDevice() {
        return false;
    }

    public String getLocalIp() {
        return mLocalIp;
    }

    private void setLocalIp(String mAirDeviceIpAddress) {
        this.mLocalIp = mAirDeviceIpAddress;
    }

    public List<AirDeviceAlarmInfo> getAirDeviceAlarmList() {
        return mAlarmList;
    }

    public boolean isFahrenheitType() {
        return isFahrenheitType;
    }

    public boolean isHalfIndoorTemperature() {
        return isHalfIndoorTemperature;
    }

    public LinkedHashMap<String, ExtrasFunctionInfo> getSupportedFunction() {
        return mSupportedFunction;
    }

    public AirQualityEnum getAirQuality() {
        return mAirQuality;
    }

    /**
     * Replaces the function map only when the list is non-empty; a null or empty list keeps the
     * current map. Each entry is renamed to its ACCommandEnum name and keyed by it, and entries
     * with codes outside the five listed are dropped. The caller's objects are changed and stored,
     * not copied.
     */
    void setSupportedFunction(List<ExtrasFunctionInfo> funcList) {
        if (null != funcList && funcList.size() > 0) {
            this.mSupportedFunction.clear();
            for (ExtrasFunctionInfo funcInfo : funcList) {
                ACCommandEnum acCommandEnum;
                if ("20e005".equals(funcInfo.getCode())) {
                    acCommandEnum = ACCommandEnum.EXTRA_OPT_TBEXHAUST;
                } else if ("20e006".equals(funcInfo.getCode())) {
                    acCommandEnum = ACCommandEnum.EXTRA_OPT_LREXHAUST;
                } else if ("20e00b".equals(funcInfo.getCode())) {
                    acCommandEnum = ACCommandEnum.EXTRA_OPT_HEATING;
                } else if ("20e00c".equals(funcInfo.getCode())) {
                    acCommandEnum = ACCommandEnum.EXTRA_OPT_HEALTH;
                } else if ("20e00o".equals(funcInfo.getCode())) {
                    acCommandEnum = ACCommandEnum.EXTRA_OPT_ELOCK;
                } else {
                    continue;
                }
                funcInfo.setName(acCommandEnum.name());
                this.mSupportedFunction.put(funcInfo.getName(), funcInfo);
            }
        }
    }

    /**
     * 设置摄氏华氏
     */
    public void setFahrenheitType(boolean fahrenheit, UpExecOperationResultCallBack callBack) {
        // Sends the full snapshot with the unit flag changed; switching to Celsius also clears the
        // half-degree flag. Cached fields such as isFahrenheitType change only when the device
        // reports back through processAttr.
        String groupName = getGroupName();
        LinkedHashMap<String, String> attrMap = getGroupAttribute();
        if (fahrenheit) {
            attrMap.put("20200N", "302001");
        } else {
            attrMap.put("20200N", "302000");
            attrMap.put("20200T", "302000");
        }
        execDeviceOperation(attrMap, groupName, callBack);
    }

    /**
     * Edits cmdMapDevice in place and returns the same map. Unknown command names or values throw
     * IllegalArgumentException from valueOf, and non-numeric temperatures throw
     * NumberFormatException, which the execCommand callers catch.
     */
    protected Map<String, String> parseCommand(Command command, Map<String, String> cmdMapDevice) throws IllegalArgumentException {
        ACCommandEnum commandEnum = ACCommandEnum.valueOf(command.getName());
        switch (commandEnum) {
            case POWER:
                // Clears the snapshot so a power command is sent as the single key 202002 or
                // 202001, which execCommand then sends without a group name.
                cmdMapDevice.clear();
                DeviceSwitchEnum deviceSwitchEnum = DeviceSwitchEnum.valueOf(command.getValue());
                switch (deviceSwitchEnum) {
                    case ON:
                        cmdMapDevice.put("202002", "202002");
                        break;
                    case OFF:
                        cmdMapDevice.put("202001", "202001");
                        break;
                }
                break;
            case GROUP_POWER:
                // Unlike POWER, the snapshot is kept, so the power key is sent together with every
                // other current attribute as a group operation.
                DeviceSwitchEnum deviceSwitchEnum1 = DeviceSwitchEnum.valueOf(command.getValue());
                switch (deviceSwitchEnum1) {
                    case ON:
                        cmdMapDevice.put("202002", "202002");
                        break;
                    case OFF:
                        cmdMapDevice.put("202001", "202001");
                        break;
                }
                break;
            case MODE:
                ACModeEnum modeEnum = ACModeEnum.valueOf(command.getValue());
                // Keeps wind valid for the new mode. If the wind is currently automatic and the
                // mode is one where initSupportedWind drops AUTOMATIC, the wind is set to 302003
                // (LOW). SMART and ENERGY_SAVE always force 302005 (AUTOMATIC).
                if (getSubType() == WINDOW_AC || getSubType() == WINDOW_SERENITY_AC) {
                    if (mWind == ACWindEnum.AUTOMATIC && (modeEnum == ACModeEnum.BLOWING || modeEnum == ACModeEnum.DEHUMIDIFY)) {
                        cmdMapDevice.put("20200F", "302003");
                    } else if (modeEnum == ACModeEnum.SMART || modeEnum == ACModeEnum.ENERGY_SAVE) {
                        cmdMapDevice.put("20200F", "302005");
                    }
                } else {
                    if (mWind == ACWindEnum.AUTOMATIC && modeEnum == ACModeEnum.BLOWING) {
                        cmdMapDevice.put("20200F", "302003");
                    } else if (modeEnum == ACModeEnum.SMART || modeEnum == ACModeEnum.ENERGY_SAVE) {
                        cmdMapDevice.put("20200F", "302005");
                    }
                }
                switch (modeEnum) {
                    case REFRIGERATE:
                        cmdMapDevice.put("20200D", "302001");
                        break;
                    case DEHUMIDIFY:
                        cmdMapDevice.put("20200D", "302002");
                        break;
                    case HEATING:
                        cmdMapDevice.put("20200D", "302004");
                        break;
                    case BLOWING:
                        cmdMapDevice.put("20200D", "302006");
                        break;
                    case ENERGY_SAVE:
                    case SMART:
                        cmdMapDevice.put("20200D", "302000");
                        break;
                }
                break;
            case WIND:
                ACWindEnum windEnum = ACWindEnum.valueOf(command.getValue());
                switch (windEnum) {
                    case HIGH:
                        cmdMapDevice.put("20200F", "302001");
                        break;
                    case MEDIUM:
                        cmdMapDevice.put("20200F", "302002");
                        break;
                    case LOW:
                        cmdMapDevice.put("20200F", "302003");
                        break;
                    // Any value other than HIGH, MEDIUM or LOW, including AUTOMATIC, is sent as
                    // 302005.
                    default:
                        cmdMapDevice.put("20200F", "302005");
                        break;
                }
                break;
            case TEMPERATURE:
                int temper = Integer.parseInt(command.getValue());
                // Fahrenheit values are clamped to 60 to 86, converted, and split at the decimal
                // point. If the converted string were "21.5", 20200E gets "21" and 20200T 302001.
                // A fraction other than exactly "5", such as "21.0", sends the integer part with
                // the half flag off.
                if (isFahrenheitType) {
                    String temperatureCelsius = "";
                    if (temper < 60) {
                        temperatureCelsius += calculateCelsius(60) + "";
                    } else if (temper <= 86) {
                        temperatureCelsius += calculateCelsius(temper);
                    } else {
                        temperatureCelsius += calculateCelsius(86) + "";
                    }
                    String[] split = temperatureCelsius.split("\\.");
                    if (split.length == 2 && "5".equals(split[1])) {
                        cmdMapDevice.put("20200T", "302001");
                    } else {
                        cmdMapDevice.put("20200T", "302000");
                    }
                    cmdMapDevice.put("20200E", split[0]);
                } else {
                    // Celsius values are clamped to 16 to 30, so 35 is sent as "30" and 10 as
                    // "16", always with the half flag off.
                    if (temper < MIN_SUPPORT_TEMP) {
                        temper = MIN_SUPPORT_TEMP;
                    } else if (temper > MAX_SUPPORT_TEMP) {
                        temper = MAX_SUPPORT_TEMP;
                    }

                    cmdMapDevice.put("20200E", temper + "");
                    cmdMapDevice.put("20200T", "302000");
                }
                break;
            case GROUP_TEMPERATURE:
                temper = Integer.parseInt(command.getValue());
                // Both branches clamp to the Celsius range 16 to 30 and send the number as is;
                // only the Celsius branch also resets the half flag.
                if (isFahrenheitType) {
                    if (temper < MIN_SUPPORT_TEMP) {
                        temper = MIN_SUPPORT_TEMP;
                    } else if (temper > MAX_SUPPORT_TEMP) {
                        temper = MAX_SUPPORT_TEMP;
                    }
                    String temper_cel = temper + "";
                    cmdMapDevice.put("20200E", temper_cel);
                } else {

                    if (temper < MIN_SUPPORT_TEMP) {
                        temper = MIN_SUPPORT_TEMP;
                    } else if (temper > MAX_SUPPORT_TEMP) {
                        temper = MAX_SUPPORT_TEMP;
                    }

                    cmdMapDevice.put("20200E", temper + "");//一发数字使用摄氏
                    cmdMapDevice.put("20200T", "302000");

                }
                break;
            case EXTRA_OPT_TBEXHAUST:
                // Switch-style extras map ON and OFF to device codes. Values that parse as a
                // DeviceSwitchEnum other than ON or OFF leave the map unchanged.
                DeviceSwitchEnum tbexhaustSwitchEnum = DeviceSwitchEnum.valueOf(command.getValue());
                if (tbexhaustSwitchEnum == DeviceSwitchEnum.ON) {
                    cmdMapDevice.put("20200I", "302008");
                } else if (tbexhaustSwitchEnum == DeviceSwitchEnum.OFF) {
                    cmdMapDevice.put("20200I", "302000");
                }
                break;
            case EXTRA_OPT_LREXHAUST:
                DeviceSwitchEnum lrexhaustSwitchEnum = DeviceSwitchEnum.valueOf(command.getValue());
                if (lrexhaustSwitchEnum == DeviceSwitchEnum.ON) {
                    cmdMapDevice.put("20200J", "302007");
                } else if (lrexhaustSwitchEnum == DeviceSwitchEnum.OFF) {
                    cmdMapDevice.put("20200J", "302000");
                }
                break;
            // OFF writes the off key and empties the on key; ON writes only the on key for
            // heating, clean and new-wind, while health, lock and humidify also empty the off key.
            case EXTRA_OPT_HEATING:
                DeviceSwitchEnum heatingSwitchEnum = DeviceSwitchEnum.valueOf(command.getValue());
                if (heatingSwitchEnum == DeviceSwitchEnum.ON) {
                    cmdMapDevice.put("202008", "202008");
                } else if (heatingSwitchEnum == DeviceSwitchEnum.OFF) {
                    cmdMapDevice.put("202007", "202007");
                    cmdMapDevice.put("202008", "");
                }
                break;
            case EXTRA_OPT_HEALTH:
                DeviceSwitchEnum healthSwitchEnum = DeviceSwitchEnum.valueOf(command.getValue());
                if (healthSwitchEnum == DeviceSwitchEnum.ON) {
                    cmdMapDevice.put("202006", "202006");
                    cmdMapDevice.put("202005", "");
                } else if (healthSwitchEnum == DeviceSwitchEnum.OFF) {
                    cmdMapDevice.put("202005", "202005");
                    cmdMapDevice.put("202006", "");
                }
                break;
            case EXTRA_OPT_ELOCK:
                DeviceSwitchEnum lockSwitchEnum = DeviceSwitchEnum.valueOf(command.getValue());
                if (lockSwitchEnum == DeviceSwitchEnum.ON) {
                    cmdMapDevice.put("20200k", "20200k");
                    cmdMapDevice.put("20200j", "");
                } else if (lockSwitchEnum == DeviceSwitchEnum.OFF) {
                    cmdMapDevice.put("20200j", "20200j");
                    cmdMapDevice.put("20200k", "");
                }
                break;
            case EXTRA_OPT_MOVING:
                DeviceSwitchEnum movingSwitchEnum = DeviceSwitchEnum.valueOf(command.getValue());
                if (movingSwitchEnum == DeviceSwitchEnum.ON) {
                    cmdMapDevice.put("20200H", "302003");
                } else if (movingSwitchEnum == DeviceSwitchEnum.OFF) {
                    cmdMapDevice.put("20200H", "302000");
                }
                break;
            case EXTRA_OPT_CLEAN:
                DeviceSwitchEnum cleanSwitchEnum = DeviceSwitchEnum.valueOf(command.getValue());
                if (cleanSwitchEnum == DeviceSwitchEnum.ON) {
                    cmdMapDevice.put("20200m", "20200m");
                } else if (cleanSwitchEnum == DeviceSwitchEnum.OFF) {
                    cmdMapDevice.put("20200l", "20200l");
                    cmdMapDevice.put("20200m", "");
                }
                break;
            case EXTRA_OPT_HUMIDIFY:
                DeviceSwitchEnum humiSwitchEnum = DeviceSwitchEnum.valueOf(command.getValue());
                if (humiSwitchEnum == DeviceSwitchEnum.ON) {
                    cmdMapDevice.put("20200a", "20200a");
                    cmdMapDevice.put("202009", "");
                } else if (humiSwitchEnum == DeviceSwitchEnum.OFF) {
                    cmdMapDevice.put("202009", "202009");
                    cmdMapDevice.put("20200a", "");
                }
                break;
            case EXTRA_OPT_NEW_WIND:
                DeviceSwitchEnum windSwitchEnum = DeviceSwitchEnum.valueOf(command.getValue());
                if (windSwitchEnum == DeviceSwitchEnum.ON) {
                    cmdMapDevice.put("202004", "202004");
                } else if (windSwitchEnum == DeviceSwitchEnum.OFF) {
                    cmdMapDevice.put("202003", "202003");
                    cmdMapDevice.put("202004", "");
                }
                break;
        }
        return cmdMapDevice;
    }

    @Override
    protected void analysisAlarmsData(List<UpSdkDeviceAlarm> alarmList) {
        // A null or empty list changes nothing: isAlarmOn and mAlarmList keep their previous
        // values. A non-empty list replaces mAlarmList completely.
        String alarmLogStr = (alarmList == null) ? "null" : alarmList.toString();
        HaierDebug.log(TAG, "mac=" + getMac() + ", alarm is : " + alarmLogStr);
        if (alarmList != null && alarmList.size() > 0) {
            isAlarmOn = true;
            mAlarmList.clear();
            for (UpSdkDeviceAlarm uSdkDeviceAlarm : alarmList) {
                String alarmMsg = uSdkDeviceAlarm.getMessage();
                // Any entry with code 502000 sets isAlarmOn to false, and no later entry sets it
                // back, so a list containing that code never puts the device into ALARM status.
                if ("502000".equals(alarmMsg)) {
                    isAlarmOn = false;
                }
                AirDeviceAlarmInfo alarmInfo = new AirDeviceAlarmInfo();
                alarmInfo.setAlarmCode(uSdkDeviceAlarm.getMessage());
                // Name and description both come from ALARM_RES, so both are null for an unknown
                // code or a null context.
                alarmInfo.setAlarmDesc(getAlarmDesc(context, alarmMsg));
                alarmInfo.setAlarmName(getAlarmDesc(context, alarmMsg));
                alarmInfo.setMac(getMac());
                alarmInfo.setTypeId(getTypeId());
                alarmInfo.setAlarmTime(uSdkDeviceAlarm.getTimestamp());
                try {
                    // A failure reading the millisecond time is only printed; the alarm is still
                    // added with its timestamp string.
                    alarmInfo.setAlarmTimeInMillis(uSdkDeviceAlarm.getTimeInMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mAlarmList.add(alarmInfo);
            }
        }
    }

    /**
     * Returns null unless the context is present and the code maps to a positive resource id.
     */
    private String getAlarmDesc(Context context, String alarmCode) {
        String result = null;
        Integer res = ALARM_RES.get(alarmCode);
        if (context != null && res != null && res > 0) {
            result = context.getResources().getString(res);
        }
        return result;
    }

    @Override
    protected void analysisDeviceAttributesChangeData(Map<String, UpSdkDeviceAttribute> attributeMap) {
        // The passed map is only logged; processAttr receives the device's full current attribute
        // map from the SDK registry, converted through sdkProtocol, so each report recomputes all
        // cached fields. Nothing happens if the device is not registered.
        HaierDebug.log(TAG, "mac=" + getMac() + ", DeviceAttributesChanged:" + attributeMap.toString());
        uSDKDevice uSdkDevice = uSDKDeviceManager.getSingleInstance().getDevice(getMac());
        if (uSdkDevice != null) {
            HashMap<String, uSDKDeviceAttribute> uSDKAttributeMap = uSdkDevice.getAttributeMap();
            Map<String, UpSdkDeviceAttribute> attrMap = sdkProtocol.convertDeviceAttributeData(uSDKAttributeMap);
            processAttr(attrMap);
        }
    }

    @Override
    protected void analysisDeviceStatus() {
        uSDKDevice uSdkDevice = uSDKDeviceManager.getSingleInstance().getDevice(getMac());
        UpDeviceStatusEnu upDeviceStatusEnu = UpDeviceStatusEnu.OFFLINE;
        // An unregistered device is marked OFFLINE, and the method returns before touching net
        // status, net type or IP.
        if (uSdkDevice == null) {
            setDeviceStatus(upDeviceStatusEnu);
            return;
        }
        HaierLogger.d(TAG, "enter analysisDeviceStatus() uSdkDevice = " + uSdkDevice + ", uSdkDevice.getStatus() = " + uSdkDevice.getStatus());
        // Only connected or ready devices can be ALARM, RUNNING or STANDBY, in that order of
        // priority; every other SDK status stays OFFLINE, yet net status, type and IP below are
        // still updated.
        switch (uSdkDevice.getStatus()) {
            case STATUS_CONNECTED:
            case STATUS_READY:
                if (!isConfigWithHostAndPort) {
                    setUPlugGetWay(uSdkDevice);
                }
                if (isAlarmOn) {
                    upDeviceStatusEnu = UpDeviceStatusEnu.ALARM;
                } else if (mPowerSwitch == DeviceSwitchEnum.ON) {
                    upDeviceStatusEnu = UpDeviceStatusEnu.RUNNING;
                } else if (mPowerSwitch == DeviceSwitchEnum.OFF) {
                    upDeviceStatusEnu = UpDeviceStatusEnu.STANDBY;
                }
                break;
            default:
                break;
        }
        HaierDebug.log(TAG, "mac=" + getMac() + ", now status is :" + upDeviceStatusEnu);
        setDeviceStatus(upDeviceStatusEnu);

        setNetStatus(sdkProtocol.convertDeviceStatusData(uSdkDevice.getStatus()));

        // A local connection records the device IP as mLocalIp, and a remote one clears it; any
        // other net type leaves both the net type and mLocalIp unchanged.
        if (uSdkDevice.getNetType() == uSDKDeviceNetTypeConst.NET_LOCAL) {
            HaierLogger.d(TAG, "analysisDeviceStatus: will set LOCAL");
            setNetType(UpSdkDeviceNetTypeConst.LOCAL);
            setLocalIp(uSdkDevice.getIp());
        } else if (uSdkDevice.getNetType() == uSDKDeviceNetTypeConst.NET_REMOTE) {
            HaierLogger.d(TAG, "analysisDeviceStatus: will set REMOTE");
            setNetType(UpSdkDeviceNetTypeConst.REMOTE);
            setLocalIp("");
        }
        setIp(uSdkDevice.getIp());
        HaierDebug.log(TAG, "IP=" + getIp() + ", netType is :" + getNetType());
    }


    /**
     * Configures the device's cloud gateway host and port asynchronously. The flag is set in the
     * callback only on RET_USDK_OK, so a failed or pending call lets the next status check call
     * this again.
     */
    private void setUPlugGetWay(uSDKDevice device) {
        HaierLogger.d(TAG, "enter setUPlugGetWay()");
        device.setDeviceGatewayAndPort("gw.devicecloud.example", 56808, new IuSDKCallback() {
            @Override
            public void onCallback(uSDKErrorConst errorConst) {
                HaierLogger.d(TAG, "enter setUPlugGetWay() result = " + errorConst);
                if (uSDKErrorConst.RET_USDK_OK.equals(errorConst)) {
                    isConfigWithHostAndPort = true;
                }
            }
        });
    }

    /**
     * Marker annotation with source retention only, so it is not present in the compiled classes
     * or visible through reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}
}
