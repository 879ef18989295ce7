/*
 * Wraps one air purifier for the device layer. It turns app commands into maps of attribute keys
 * and values, which it sends through execDeviceOperation. It also turns attribute and alarm
 * reports read from the uSDK device manager back into cached power, mode, wind, sensor and alarm
 * state that the getters expose. Attribute-change callbacks refresh that cache and rebuild the
 * wind list, and analysisDeviceStatus derives the overall status from the cache, so power and
 * alarm state show up only after those callbacks have run. Commands start from a snapshot of
 * current attribute values, so a grouped write resends unchanged settings together with the
 * changed ones.
 */
package com.galdarix.uhome.goodair.devices;

import android.content.Context;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.bean.ExtrasFunctionInfo;
import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.devices.enumerate.AMPCommandEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AMPModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AMPWindEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AirQualityEnum;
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
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MagicPurifierDevice extends UpDevice {

	private static final String TAG = "MagicPurifierDevice";

	// 网关和端口是否已配置成功
	private boolean isConfigWithHostAndPort = false;

	// 传感器不存在时的取值
	public static final int NONE_SENSOR = 0x7FFFFFFF;

	// 位置和班级信息缓存
	private ClassInfo mClassInfo;

	/**
	 * Maps each reported alarm code to a string resource; getAlarmDesc returns null for any code
	 * outside these fifteen keys.
	 */
	private static final Map<String, Integer> ALARM_RES = new HashMap<>();

	static {
		ALARM_RES.put("521000", R.string.amp_alarm_desc_521000);
		ALARM_RES.put("521001", R.string.amp_alarm_desc_521001);
		ALARM_RES.put("521002", R.string.amp_alarm_desc_521002);
		ALARM_RES.put("521003", R.string.amp_alarm_desc_521003);
		ALARM_RES.put("521004", R.string.amp_alarm_desc_521004);
		ALARM_RES.put("521005", R.string.amp_alarm_desc_521005);
		ALARM_RES.put("521006", R.string.amp_alarm_desc_521006);
		ALARM_RES.put("521007", R.string.amp_alarm_desc_521007);
		ALARM_RES.put("521008", R.string.amp_alarm_desc_521008);
		ALARM_RES.put("521009", R.string.amp_alarm_desc_521009);
		ALARM_RES.put("52100a", R.string.amp_alarm_desc_52100a);
		ALARM_RES.put("52100b", R.string.amp_alarm_desc_52100b);
		ALARM_RES.put("52100c", R.string.amp_alarm_desc_52100c);
		ALARM_RES.put("52100d", R.string.amp_alarm_desc_52100d);
		ALARM_RES.put("52100e", R.string.amp_alarm_desc_52100e);
	}

	/**
	 * Set by analysisAlarmsData and read by analysisDeviceStatus, where it takes priority over the
	 * power state.
	 */
	private boolean isAlarmOn = false;

	// 缓存的设备状态的枚举
	private DeviceSwitchEnum mPowerSwitch;
	private AMPModeEnum mMode = AMPModeEnum.NONE;
	private AMPWindEnum mWind = AMPWindEnum.LOW;
	protected AirQualityEnum mAirQuality = AirQualityEnum.LEVEL1;
	private int mIndoorTemperature;
	private int mIndoorHumidity;
	private int mPM25Value;
	private float mVOCValue;
	// 非模式下的风速
	private String mNoneModeWind = "321001";

	// 支持的附加功能
	private LinkedHashMap<String, ExtrasFunctionInfo> mSupportedFunction = new LinkedHashMap<>();
	private List<AMPModeEnum> mSupportedMode = new ArrayList<>();
	/**
	 * Rebuilt in place by initWindList, so a list obtained from getSupportedWind sees later
	 * changes.
	 */
	private List<AMPWindEnum> mSupportedWind;

	private List<AirDeviceAlarmInfo> mAlarmList;

	public MagicPurifierDevice(UpSdkProtocol sdkProtocol, UpCloudDevice cloudDevice, Context context) {
		super(sdkProtocol, cloudDevice, context);
		// Both extra functions start OFF, and stay OFF until an attribute report says otherwise.
		mSupportedFunction.put(AMPCommandEnum.EXTRA_OPT_CHILD_LOCK.name(),
				new ExtrasFunctionInfo(AMPCommandEnum.EXTRA_OPT_CHILD_LOCK.name(), "22100c", "", DeviceSwitchEnum.OFF.name()));
		mSupportedFunction.put(AMPCommandEnum.EXTRA_OPT_HEALTH.name(),
				new ExtrasFunctionInfo(AMPCommandEnum.EXTRA_OPT_HEALTH.name(), "22100g", "", DeviceSwitchEnum.OFF.name()));
		mSupportedMode.add(AMPModeEnum.NONE);
		mSupportedMode.add(AMPModeEnum.SMART);
		mSupportedMode.add(AMPModeEnum.SLEEP);
		mSupportedMode.add(AMPModeEnum.FAST_PURIFY);
		// Must exist before initWindList runs, because that method clears and fills this list;
		// with mMode at NONE it starts as HIGH, MEDIUM, LOW.
		mSupportedWind = new ArrayList<>();
		initWindList(mMode);
		mAlarmList = new ArrayList<>();
	}

	/**
	 * 根据属性的key获取对象
	 * 
	 * @param key
	 * @return
	 */
	private UpSdkDeviceAttribute getDeviceAttribute(String key) {
		UpSdkDeviceAttribute deviceAttribute = null;
		// Reads live attributes from the device manager by MAC, and returns null if the manager
		// does not know the device or the device lacks the key.
		uSDKDeviceManager udkm = uSDKDeviceManager.getSingleInstance();
		uSDKDevice device = udkm.getDevice(getMac());
		if (null != device) {
			uSDKDeviceAttribute attribute = device.getAttributeMap().get(key);
			if (null != attribute)
				deviceAttribute = new UpSdkDeviceAttribute(attribute);
		}
		return deviceAttribute;
	}

	/**
	 * 根据属性的key获取值
	 * 
	 * @param key
	 * @return
	 */
	private String getDeviceAttributeValue(String key) {
		String value = null;
		UpSdkDeviceAttribute deviceAttribute = getDeviceAttribute(key);
		if (null != deviceAttribute)
			value = deviceAttribute.getValue();
		return value;
	}

	/**
	 * 获取所有属性值
	 * 
	 * @return
	 */
	private LinkedHashMap<String, String> getGroupAttribute() {
		// Collects sixteen keys in a fixed insertion order, and keys the device has not reported
		// map to null values; parseCommand overwrites some of them to form a group write.
		LinkedHashMap<String, String> sdkpars = new LinkedHashMap<String, String>();
		sdkpars.put("221003", getDeviceAttributeValue("221003"));
		sdkpars.put("221004", getDeviceAttributeValue("221004"));
		sdkpars.put("221005", getDeviceAttributeValue("221005"));
		sdkpars.put("221006", getDeviceAttributeValue("221006"));
		sdkpars.put("221007", getDeviceAttributeValue("221007"));
		sdkpars.put("221008", getDeviceAttributeValue("221008"));

		sdkpars.put("221001", getDeviceAttributeValue("221001"));
		sdkpars.put("221002", getDeviceAttributeValue("221002"));

		sdkpars.put("221009", getDeviceAttributeValue("221009"));
		sdkpars.put("22100a", getDeviceAttributeValue("22100a"));
		sdkpars.put("22100b", getDeviceAttributeValue("22100b"));
		sdkpars.put("22100c", getDeviceAttributeValue("22100c"));
		sdkpars.put("22100d", getDeviceAttributeValue("22100d"));
		sdkpars.put("22100e", getDeviceAttributeValue("22100e"));
		sdkpars.put("22100f", getDeviceAttributeValue("22100f"));
		sdkpars.put("22100g", getDeviceAttributeValue("22100g"));
		return sdkpars;
	}

	/**
	 * Called from the constructor and after every attribute change, so AUTOMATIC is offered only
	 * while the cached mode is not NONE.
	 */
	private void initWindList(AMPModeEnum currentMode) {
		mSupportedWind.clear();
		// NONE 模式：高、中、低，
		// 其他模式：高、中、低、自动
		mSupportedWind.add(AMPWindEnum.HIGH);
		mSupportedWind.add(AMPWindEnum.MEDIUM);
		mSupportedWind.add(AMPWindEnum.LOW);
		if (currentMode != AMPModeEnum.NONE)
			mSupportedWind.add(AMPWindEnum.AUTOMATIC);
	}

	/**
	 * Each sensor check needs the flag attribute to exist, carry its own key as name, and have the
	 * value "321001"; otherwise the reading is treated as absent.
	 */
	private boolean isFormaldehySensor(Map<String, UpSdkDeviceAttribute> attributes) {
		boolean result = false;
		UpSdkDeviceAttribute isSensorAttribute = attributes.get("621005");
		if (isSensorAttribute != null && isSensorAttribute.getName().equals("621005")
				&& isSensorAttribute.getValue().equals("321001"))
			result = true;
		return result;
	}

	private boolean isHumiditySensor(Map<String, UpSdkDeviceAttribute> attributes) {
		boolean result = false;
		UpSdkDeviceAttribute isSensorAttribute = attributes.get("621003");
		if (isSensorAttribute != null && isSensorAttribute.getName().equals("621003")
				&& isSensorAttribute.getValue().equals("321001"))
			result = true;
		return result;
	}

	private boolean isPM25Sensor(Map<String, UpSdkDeviceAttribute> attributes) {
		boolean result = false;
		UpSdkDeviceAttribute isSensorAttribute = attributes.get("621004");
		if (isSensorAttribute != null && isSensorAttribute.getName().equals("621004")
				&& isSensorAttribute.getValue().equals("321001"))
			result = true;
		return result;
	}

	private boolean isTempertureSensor(Map<String, UpSdkDeviceAttribute> attributes) {
		boolean result = false;
		UpSdkDeviceAttribute isSensorAttribute = attributes.get("621002");
		if (isSensorAttribute != null && isSensorAttribute.getName().equals("621002")
				&& isSensorAttribute.getValue().equals("321001"))
			result = true;
		return result;
	}

	/**
	 * An unknown command or value name makes valueOf throw IllegalArgumentException, which
	 * execCommand turns into an INVALID result.
	 */
	private Map<String, String> parseCommand(Command cmd) throws IllegalArgumentException {
		LinkedHashMap<String, String> sdkpars;

		AMPCommandEnum commandType = AMPCommandEnum.valueOf(cmd.getName());
		AMPModeEnum mode;
		AMPWindEnum wind;
		DeviceSwitchEnum powerSwitch;

		// Starts from the full current attribute set, so MODE, WIND and the extra options send
		// every grouped value with only their own keys replaced.
		sdkpars = getGroupAttribute();
		switch (commandType) {
		case POWER: {
			// POWER discards the snapshot and sends one attribute whose key and value are the
			// same, for example ON gives {"221001":"221001"}.
			sdkpars.clear();
			powerSwitch = DeviceSwitchEnum.valueOf(cmd.getValue());
			String power = null;
			switch (powerSwitch) {
			case ON:
				power = "221001";
				break;
			case OFF:
				power = "221002";
				break;
			default:
				break;
			}
			if (null != power)
				sdkpars.put(power, power);
			break;
		}
		case MODE: {
			mode = AMPModeEnum.valueOf(cmd.getValue());

			// 具体的mode+wind 关系：
			// 智能模式：模式221003：321001；风速221004：321004；
			// 睡眠模式：模式221003：321002；风速221004：321002；
			// NONE模式：模式221003：321000；风速221004：高-中-低 321000-321001-321002；
			//
			// 纳米吸附模式：模式221003：321009；风社221004：321000。

			switch (mode) {
			case NONE: { // 非模式
				sdkpars.put("221003", "321000");
				sdkpars.put("221004", mNoneModeWind);
				break;
			}
			case SMART: {
				sdkpars.put("221003", "321001");
				sdkpars.put("221004", "321004");
				break;
			}
			case SLEEP: {
				sdkpars.put("221003", "321002");
				sdkpars.put("221004", "321002");
				break;
			}
			case FAST_PURIFY: {
				sdkpars.put("221003", "321009");
				sdkpars.put("221004", "321000");
				break;
			}
			default: {
				break;
			}
			}
			break;
		}
		case WIND: {
			wind = AMPWindEnum.valueOf(cmd.getValue());
			// Choosing a fixed wind speed leaves any named mode by forcing the mode key to the
			// NONE value; in NONE mode the key keeps its reported value.
			if (mMode != AMPModeEnum.NONE)
				sdkpars.put("221003", "321000");

			// 具体的mode+wind 关系：
			// 智能模式：模式221003：321001；风速221004：321004；
			// 睡眠模式：模式221003：321002；风速221004：321002；
			// NONE模式：模式221003：321000；风速221004：高-中-低 321000-321001-321002；
			//
			// 纳米吸附模式：模式221003：321009；风社221004：321000。

			switch (wind) {
			case HIGH: {
				sdkpars.put("221004", "321000");
				break;
			}
			case MEDIUM: {
				sdkpars.put("221004", "321001");
				break;
			}
			case LOW: {
				sdkpars.put("221004", "321002");
				break;
			}
			// Reached only by AUTOMATIC here, which switches to SMART mode instead of setting a
			// plain speed.
			default: { // 默认为智能模式（自动）
				sdkpars.put("221003", "321001");
				sdkpars.put("221004", "321004");
				break;
			}
			}
			break;
		}
		case EXTRA_OPT_CHILD_LOCK: {
			powerSwitch = DeviceSwitchEnum.valueOf(cmd.getValue());
			if (powerSwitch == DeviceSwitchEnum.ON) {
				sdkpars.put("22100c", "321001");
			} else if (powerSwitch == DeviceSwitchEnum.OFF) {
				sdkpars.put("22100c", "321000");
			}
			break;
		}
		case EXTRA_OPT_HEALTH: {
			powerSwitch = DeviceSwitchEnum.valueOf(cmd.getValue());
			if (powerSwitch == DeviceSwitchEnum.ON) {
				sdkpars.put("22100g", "321001");
			} else if (powerSwitch == DeviceSwitchEnum.OFF) {
				sdkpars.put("22100g", "321000");
			}
			break;
		}
		default: {
			break;
		}
		}

		return sdkpars;
	}

	/**
	 * 发送命令
	 * 
	 * @param command
	 * @param back
	 */
	public void execCommand(Command command, final UpExecOperationResultCallBack back) {
		// Uses "000001" as the group identifier whenever the parsed command has more than one
		// attribute.
		execCommand("000001", command, back);
	}

	/**
	 * 发送命令，多个属性时使用组命令标识
	 * 
	 * @param idt
	 * @param command
	 * @param back
	 */
	@SuppressWarnings("unchecked")
	public void execCommand(String idt, Command command, final UpExecOperationResultCallBack back) {
		LinkedHashMap<String, String> sdkpars;
		try {
			sdkpars = (LinkedHashMap<String, String>) parseCommand(command);
			// A single-attribute command such as POWER, or an empty map, is sent without a group
			// identifier.
			if (sdkpars.size() > 1) {
				execDeviceOperation(sdkpars, idt, back);
			} else {
				execDeviceOperation(sdkpars, null, back);
			}
		} catch (IllegalArgumentException e) {
			HaierDebug.log("", e.getMessage());
			// The callback still gets a result, so callers do not wait forever on a rejected
			// command.
			back.onResult(new UpDeviceResult(UpDeviceError.INVALID, "无效命令"));
		}
	}

	/**
	 * 将设备上报的报警码转为资源文件中的描述
	 */
	public String getAlarmDesc(Context context, String key) {
		Integer resourceId = ALARM_RES.get(key);
		// Returns null when context is null, the code is unknown, or the resource id is not
		// positive.
		return (context != null && resourceId != null && resourceId > 0) ? context.getResources().getString(resourceId) : null;
	}

	@Override
	protected void analysisAlarmsData(List<UpSdkDeviceAlarm> alarmList) {
		String alarm = (alarmList == null) ? "null" : alarmList.toString();
		HaierDebug.log(TAG, "mac=" + getMac() + ", alarm is : " + alarm);

		// A null or empty report leaves both isAlarmOn and the cached alarm list as they were.
		if (null != alarmList && alarmList.size() > 0) {
			isAlarmOn = true;
			mAlarmList.clear();
			for (UpSdkDeviceAlarm cloudAlarm : alarmList) {
				String alramCode = cloudAlarm.getMessage();
				// A "521000" entry clears the flag and keeps it cleared for the rest of the loop,
				// so ["521003","521000"] and ["521000","521003"] both end with isAlarmOn false.
				if ("521000".equals(alramCode)) {
					isAlarmOn = false;
				}
				AirDeviceAlarmInfo alarmInfo = new AirDeviceAlarmInfo();
				alarmInfo.setAlarmCode(cloudAlarm.getMessage());
				// Name and description come from the same lookup, so both are null for codes
				// missing from ALARM_RES.
				alarmInfo.setAlarmDesc(getAlarmDesc(context, alramCode));
				alarmInfo.setAlarmName(getAlarmDesc(context, alramCode));
				alarmInfo.setMac(getMac());
				alarmInfo.setTypeId(getTypeId());
				alarmInfo.setAlarmTime(cloudAlarm.getTimestamp());
				try {
					alarmInfo.setAlarmTimeInMillis(cloudAlarm.getTimeInMillis());
				} catch (Exception e) {
					e.printStackTrace();
				}
				mAlarmList.add(alarmInfo);
			}
		}
	}

	@Override
	protected void analysisDeviceAttributesChangeData(Map<String, UpSdkDeviceAttribute> map) {
		HaierDebug.log(TAG, "mac=" + getMac() + ", DeviceAttributesChanged:" + map.toString());

		uSDKDeviceManager usdkDeviceManager = uSDKDeviceManager.getSingleInstance();
		uSDKDevice usdkDevice = usdkDeviceManager.getDevice(getMac());

		// The map parameter is only logged, and state is re-read from the device's full attribute
		// map instead.
		HashMap<String, uSDKDeviceAttribute> attributes = usdkDevice.getAttributeMap();
		Map<String, UpSdkDeviceAttribute> attMap = sdkProtocol.convertDeviceAttributeData(attributes);
		UpSdkDeviceAttribute tempAttribute = null;

		// 开关
		tempAttribute = attMap.get("221001");
		if (tempAttribute != null && "221001".equals(tempAttribute.getValue()))
			mPowerSwitch = DeviceSwitchEnum.ON;
		tempAttribute = attMap.get("221002");
		// If both power keys carry their own values, this later check wins and the cached state is
		// OFF; if neither does, the previous state is kept.
		if (tempAttribute != null && "221002".equals(tempAttribute.getValue()))
			mPowerSwitch = DeviceSwitchEnum.OFF;

		// 模式 *****
		tempAttribute = attMap.get("221003");
		// An unrecognised mode value keeps the previous mode, and the mode is parsed before the
		// wind so the SMART check below sees the new mode.
		if (tempAttribute != null) {
			if ("321001".equals(tempAttribute.getValue())) {
				mMode = AMPModeEnum.SMART;
			} else if ("321000".equals(tempAttribute.getValue())) {
				mMode = AMPModeEnum.NONE;
			} else if ("321002".equals(tempAttribute.getValue())) {
				mMode = AMPModeEnum.SLEEP;
			} else if ("321009".equals(tempAttribute.getValue())) {
				mMode = AMPModeEnum.FAST_PURIFY;
			}
		}

		// 风速 *****
		tempAttribute = attMap.get("221004");
		if (tempAttribute != null) {
			// The raw value is stored before it is mapped, so even values not matched below are
			// resent later by a NONE mode command.
			if (mMode != AMPModeEnum.SMART)
				mNoneModeWind = tempAttribute.getValue();
			if ("321000".equals(tempAttribute.getValue())) {
				mWind = AMPWindEnum.HIGH;
			} else if ("321001".equals(tempAttribute.getValue())) {
				mWind = AMPWindEnum.MEDIUM;
			} else if ("321002".equals(tempAttribute.getValue())) {
				mWind = AMPWindEnum.LOW;
			} else if ("321004".equals(tempAttribute.getValue())) {
				mWind = AMPWindEnum.AUTOMATIC;
			}
		}

		// 童锁
		tempAttribute = attMap.get("22100c");
		if (tempAttribute != null) {
			ExtrasFunctionInfo function = mSupportedFunction.get(AMPCommandEnum.EXTRA_OPT_CHILD_LOCK.name());
			if (function != null) {
				if ("321001".equals(tempAttribute.getValue())) {
					function.setStatus(DeviceSwitchEnum.ON.name());
				} else if ("321000".equals(tempAttribute.getValue())) {
					function.setStatus(DeviceSwitchEnum.OFF.name());
				}
			}
		}

		// 空气健康
		tempAttribute = attMap.get("22100g");
		if (tempAttribute != null) {
			ExtrasFunctionInfo function = mSupportedFunction.get(AMPCommandEnum.EXTRA_OPT_HEALTH.name());
			if (function != null) {
				if ("321001".equals(tempAttribute.getValue())) {
					function.setStatus(DeviceSwitchEnum.ON.name());
				} else if ("321000".equals(tempAttribute.getValue())) {
					function.setStatus(DeviceSwitchEnum.OFF.name());
				}
			}
		}

		// 空气质量
		tempAttribute = attMap.get("62100a");
		if (tempAttribute != null) {
			// Any value other than the six listed falls back to LEVEL1, so an unknown report never
			// keeps an older level.
			AirQualityEnum newAirQuality = AirQualityEnum.LEVEL1;
			if ("321000".equals(tempAttribute.getValue()))
				newAirQuality = AirQualityEnum.LEVEL1;
			else if ("321001".equals(tempAttribute.getValue()))
				newAirQuality = AirQualityEnum.LEVEL2;
			else if ("321002".equals(tempAttribute.getValue()))
				newAirQuality = AirQualityEnum.LEVEL3;
			else if ("321003".equals(tempAttribute.getValue()))
				newAirQuality = AirQualityEnum.LEVEL4;
			else if ("321004".equals(tempAttribute.getValue()))
				newAirQuality = AirQualityEnum.LEVEL5;
			else if ("321005".equals(tempAttribute.getValue()))
				newAirQuality = AirQualityEnum.LEVEL6;
			mAirQuality = newAirQuality;
		}

		// 实时温度
		if (isTempertureSensor(attMap)) {
			tempAttribute = attMap.get("621008");
			if (tempAttribute != null) {
				// Readings are parsed as floats and truncated, for example "23.7" becomes 23; a
				// flag that is present without a reading keeps the previous value, and a
				// non-numeric reading throws NumberFormatException.
				mIndoorTemperature = (int) Float.parseFloat(tempAttribute.getValue());
			}
		} else {
			mIndoorTemperature = NONE_SENSOR;
		}
		// 实时湿度
		if (isHumiditySensor(attMap)) {
			tempAttribute = attMap.get("621009");
			if (tempAttribute != null) {
				mIndoorHumidity = (int) Float.parseFloat(tempAttribute.getValue());
			}
		} else {
			mIndoorHumidity = NONE_SENSOR;
		}
		// PM25 值
		if (isPM25Sensor(attMap)) {
			tempAttribute = attMap.get("62100b");
			if (tempAttribute != null) {
				mPM25Value = (int) Float.parseFloat(tempAttribute.getValue());
			}
		} else {
			mPM25Value = NONE_SENSOR;
		}

		// PVOC值
		if (isFormaldehySensor(attMap)) {
			tempAttribute = attMap.get("62100d");
			if (tempAttribute != null) {
				// Kept as the raw float; getVOCValue scales it.
				mVOCValue = Float.parseFloat(tempAttribute.getValue());
			}
		} else {
			mVOCValue = NONE_SENSOR;
		}

		// Must run after the mode update so the wind list matches the newly reported mode.
		initWindList(mMode);
	}

	/**
	 * 解除报警
	 */
	@Override
	public void disarmTheAlarm() {
		LinkedHashMap<String, String> sdkpars = new LinkedHashMap<String, String>();
		// Sends one key with a null value and no group identifier; the outcome is only logged.
		sdkpars.put("2000ZX", null);
		execDeviceOperation(sdkpars, null, new UpExecOperationResultCallBack() {

			@Override
			public void onResult(UpDeviceResult result) {
				HaierDebug.log(TAG, "mac=" + getMac() + ", disarmTheAlarm result = " + result.getError() + ":"
						+ result.getDescription());
			}
		});
	}

	@Override
	protected void analysisDeviceStatus() {
		uSDKDeviceManager usdkDeviceManager = uSDKDeviceManager.getSingleInstance();
		uSDKDevice usdkDevice = usdkDeviceManager.getDevice(getMac());

		UpDeviceStatusEnu status = UpDeviceStatusEnu.OFFLINE;
		// Without a device entry the status becomes OFFLINE, and net type and IP are left
		// untouched.
		if (usdkDevice == null) {
			setDeviceStatus(status);
			return;
		}
		switch (usdkDevice.getStatus()) {

		case STATUS_READY:
		case STATUS_CONNECTED:
			// Retried on each status check while connected, until a callback reports success.
			if (!isConfigWithHostAndPort) {
				setUPlugGetWay(usdkDevice);
			}
			// Priority is alarm, then running, then standby; other device states, or a power state
			// still null, leave OFFLINE.
			if (isAlarmOn) {
				status = UpDeviceStatusEnu.ALARM;
			} else if (mPowerSwitch == DeviceSwitchEnum.ON) {
				status = UpDeviceStatusEnu.RUNNING;
			} else if (mPowerSwitch == DeviceSwitchEnum.OFF) {
				status = UpDeviceStatusEnu.STANDBY;
			}
			break;
		default:
			break;
		}
		HaierDebug.log(TAG, "mac=" + getMac() + ", now status is :" + status);

		this.setDeviceStatus(status);

		// Only local and remote net types update the cached type, and any other value keeps the
		// previous one.
		if (usdkDevice.getNetType() == uSDKDeviceNetTypeConst.NET_LOCAL) {
			this.setNetType(UpSdkDeviceNetTypeConst.LOCAL);
		} else if (usdkDevice.getNetType() == uSDKDeviceNetTypeConst.NET_REMOTE) {
			this.setNetType(UpSdkDeviceNetTypeConst.REMOTE);
		}
		this.setIp(usdkDevice.getIp());
	}

	private void setUPlugGetWay(uSDKDevice usdkDevice) {
		// Runs asynchronously, and the flag is set only on RET_USDK_OK, so a failed attempt is
		// repeated on the next status check.
		usdkDevice.setDeviceGatewayAndPort("gateway.example", 56808, new IuSDKCallback() {

			@Override
			public void onCallback(uSDKErrorConst result) {
				HaierLogger.d(TAG, "enter setUPlugGetWay() result = " + result);
				if (uSDKErrorConst.RET_USDK_OK.equals(result)) {
					isConfigWithHostAndPort = true;
				}
			}
		});
	}

	public AirQualityEnum getAirQuality() {
		return mAirQuality;
	}

	/**
	 * Null until one of the setClassInfo overloads is called.
	 */
	public ClassInfo getClassInfo() {
		return mClassInfo;
	}

	public String getDeviceId() {
		String deivceId = "";
		UpCloudDevice cloudDevice = getCloudDevice();
		// Returns "" rather than null when no cloud device is attached; getName and getMac follow
		// the same rule.
		if (null != cloudDevice)
			deivceId = cloudDevice.getId();
		return deivceId;
	}

	public int getIndoorHumidity() {
		return mIndoorHumidity;
	}

	public int getIndoorTemperature() {
		return mIndoorTemperature;
	}

	public AMPModeEnum getMode() {
		return mMode;
	}

	@Override
	public String getName() {
		String name = "";
		UpCloudDevice cloudDevice = getCloudDevice();
		if (null != cloudDevice)
			name = cloudDevice.getName();
		return name;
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

	public List<AMPModeEnum> getSupportedMode() {
		return mSupportedMode;
	}

	public List<AMPWindEnum> getSupportedWind() {
		return mSupportedWind;
	}

	public float getVOCValue() {
		// The int sentinel widens to float for this comparison, so an absent sensor returns the
		// sentinel unscaled; otherwise, for example, a stored 250 returns 0.25.
		if (mVOCValue != NONE_SENSOR)
			return mVOCValue / 1000;
		else
			return mVOCValue;
	}

	public AMPWindEnum getWind() {
		return mWind;
	}

	/**
	 * 设置位置和班级信息缓存
	 * 
	 * @param classInfo
	 */
	public void setClassInfo(ClassInfo classInfo) {
		this.mClassInfo = classInfo;
	}

	/**
	 * 设置位置和班级信息缓存
	 * 
	 * @param classId
	 * @param className
	 */
	public void setClassInfo(String classId, String className) {
		// Builds a fresh ClassInfo rather than changing the cached one, so callers holding the old
		// instance are unaffected.
		ClassInfo classInfo = new ClassInfo();
		classInfo.setId(classId);
		classInfo.setName(className);
		this.mClassInfo = classInfo;
	}

	@Override
	public void queryDeviceAttributes() {
		LinkedHashMap<String, String> sdkpars = new LinkedHashMap<String, String>();
		// Requests a full attribute report with a single null-valued key; the data itself arrives
		// later through the attribute-change callback.
		sdkpars.put("2000ZZ", null);
		execDeviceOperation(sdkpars, null, new UpExecOperationResultCallBack() {

			@Override
			public void onResult(UpDeviceResult result) {
				HaierDebug.log(TAG, "mac=" + getMac() + ", queryDeviceAttributes result = " + result.getError() + ":"
						+ result.getDescription());
			}
		});
	}

	public UpCloudDeviceLocation getLocation() {
		UpCloudDeviceLocation location = null;
		UpCloudDevice cloudDevice = getCloudDevice();
		if (null != cloudDevice)
			location = cloudDevice.getLocation();

		return location;
	}

	public String getCityCode() {
		UpCloudDeviceLocation location = getLocation();
		// Returns "" when there is no cloud device or it has no location.
		return (location == null) ? "" : location.getCityCode();
	}

	@Override
	public String getMac() {
		String mac = "";
		UpCloudDevice cloudDevice = getCloudDevice();
		if (null != cloudDevice)
			mac = cloudDevice.getMac();
		return mac;
	}

	/**
	 * Returns the live cached list, which analysisAlarmsData clears and refills in place.
	 */
	public List<AirDeviceAlarmInfo> getAirDeviceAlarmList() {
		return mAlarmList;
	}
}
