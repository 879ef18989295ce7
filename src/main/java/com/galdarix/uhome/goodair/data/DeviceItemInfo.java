/*
 * Builds flat display snapshots of air devices and maps their state to string resource ids for
 * labels. getDeviceInfo checks the runtime type and calls the matching parseDeviceInfo overload,
 * which copies name, MAC, room, city code and readings into a new instance, takes the newest alarm
 * code, and sets mDeviceStatus from the matching get...Status method. Those status methods look at
 * connection status first, then the power switch, then the mode. One static map, shared by all
 * instances, links an instance to a listener: setDeviceInfoChangeListener fills it,
 * notifyDeviceInfoChanged reads it, and clearDeviceItemInfoChangeNotification empties it.
 */
package com.galdarix.uhome.goodair.data;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.AirDeviceAlarmInfo;
import com.galdarix.uhome.goodair.devices.AirMagicCubeDevice;
import com.galdarix.uhome.goodair.devices.MagicPurifierDevice;
import com.galdarix.uhome.goodair.devices.enumerate.ACModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AMCHumidityEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AMCModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AMPModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.DeviceSwitchEnum;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceStatusEnu;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceStatusConst;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceItemInfo
{

	private static final String TAG = "DeviceItemInfo";
	public String mLocationId, mRoomName, mMac, mDeviceName, mDeviceType;
	/**
	 * Defaults stay in place for any field the parser for that device type does not set. For
	 * example, the air conditioner parser never sets mPM25 or mIndoorHumidity, so they stay -1.
	 * Only the magic cube parser replaces the green mAirQuality drawable.
	 */
	public int mDeviceStatus = R.string.device_status_off, mAirQuality = R.drawable.con_pm_bg_green,mIndoorTemperature = -1,
			mOutdoorTemperature = -1,mIndoorHumidity = -1,mPM25 = -1;
	/**
	 * Only the purifier parser sets this; for the other device types it stays -1.
	 */
	public float mVOA =-1;			// 甲醛值,可为小数
	/**
	 * Alarm code of the last entry in the device's alarm list; it stays null when the list is
	 * empty, null or unreadable.
	 */
	public String mWarn;
	public ClassInfo mClassInfo;
	
	public UpDevice mDevice;

	/**
	 * Keys match by object identity, because equals and hashCode are not overridden. The map is
	 * static, so every instance shares it.
	 */
	private static Map<DeviceItemInfo, DeviceItemInfoChangeNotification> mListeners = new HashMap<>();

	public interface DeviceItemInfoChangeNotification
	{
		void onChange(UpDevice device);
	}

	public static void clearDeviceItemInfoChangeNotification()
	{
		mListeners.clear();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * 获取设备当前状态,通过device的状态判断
	 * 
	 * @param device
	 * @return
	 */

	public static int getDeviceStatus(UpDevice device)
	{
		// Null or unsupported device types give 0, which is not a resource id, so callers cannot
		// pass the result straight to a string lookup.
		if (null == device) return 0;

		if (device instanceof AirConditionDevice)
		{
			return getAirConditionStatus((AirConditionDevice) device);
		}
		else if (device instanceof AirMagicCubeDevice)
		{
			return getAirMagicCubeStatus((AirMagicCubeDevice) device);
		}
		else if (device instanceof MagicPurifierDevice)
		{
			return getMagicPurifierStatus((MagicPurifierDevice) device);
		}
		return 0;
	}

	/**
	 * 获取磁场净化器当前状态
	 * 
	 * @param mPurifier
	 * @return
	 */
	public static int getMagicPurifierStatus(MagicPurifierDevice mPurifier)
	{
		// Offline gives the "status off" label and standby gives "power off". Any status other
		// than running or alarm also falls back to "status off" before the power switch is read.
		if (mPurifier.getDeviceStatus() == UpDeviceStatusEnu.OFFLINE)
		{
			return R.string.device_status_off;
		}
		else if (mPurifier.getDeviceStatus() == UpDeviceStatusEnu.STANDBY)
		{
			return R.string.device_power_off;
		}
		else if (mPurifier.getDeviceStatus() != UpDeviceStatusEnu.RUNNING && mPurifier.getDeviceStatus() != UpDeviceStatusEnu.ALARM)
		{
			return R.string.device_status_off;
		}
		if (mPurifier.getPowerSwitch() != DeviceSwitchEnum.ON)
		{
			return R.string.device_power_off;
		}
		// Modes not listed here fall through to the generic "power on" label.
		if (mPurifier.getMode() == AMPModeEnum.NONE) { return R.string.device_none;}
		if (mPurifier.getMode() == AMPModeEnum.FAST_PURIFY) { return R.string.device_fast_purify;}
		if (mPurifier.getMode() == AMPModeEnum.SLEEP) { return R.string.device_sleep;}
		if (mPurifier.getMode() == AMPModeEnum.SMART) { return R.string.device_auto;}
		return R.string.device_power_on;
	}

	/**
	 * 磁场洁净空调的设备状态
	 * 
	 * @param mMagicCube
	 */
	public static int getAirMagicCubeStatus(AirMagicCubeDevice mMagicCube)
	{
		// Same status gate as the purifier: only running or alarm devices reach the power switch
		// and mode checks.
		if (mMagicCube.getDeviceStatus() == UpDeviceStatusEnu.OFFLINE)
		{
			return R.string.device_status_off;
		}
		else if (mMagicCube.getDeviceStatus() == UpDeviceStatusEnu.STANDBY)
		{
			return R.string.device_power_off;
		}
		else if (mMagicCube.getDeviceStatus() != UpDeviceStatusEnu.RUNNING && mMagicCube.getDeviceStatus() != UpDeviceStatusEnu.ALARM)
		{
			return R.string.device_status_off;
		}
		if (mMagicCube.getPowerSwitch() != DeviceSwitchEnum.ON)
		{
			return R.string.device_power_off;
		}
		else if (mMagicCube.getMode() == AMCModeEnum.BLOWING)
		{
			return R.string.mode_blow;
		}
		else if (mMagicCube.getMode() == AMCModeEnum.DEHUMIDIFY)
		{
			return R.string.mode_dehumidify_ac;
		}
		else if (mMagicCube.getMode() == AMCModeEnum.HUMIDIFY)
		{
			return R.string.mode_humidify;
		}
		else if (mMagicCube.getMode() == AMCModeEnum.PURIFY)
		{
			return R.string.device_purify;
		}
		else if (mMagicCube.getMode() == AMCModeEnum.PURIFY_DEHUMIDIFY)
		{
			return R.string.device_purify_dehumidify;
		}
		else if (mMagicCube.getMode() == AMCModeEnum.PURIFY_HUMIDIFY)
		{
			return R.string.device_purify_humidify;
		}
		else if (mMagicCube.getMode() == AMCModeEnum.SMART)
		{
			return R.string.mode_smart;
		}
		return R.string.device_power_on;
	}

	/**
	 * 获取空调的状态
	 * 
	 * @param mAC
	 * @return
	 */

	public static int getAirConditionStatus(AirConditionDevice mAC)
	{
		if (mAC.getDeviceStatus() == UpDeviceStatusEnu.OFFLINE)
		{
			return R.string.device_status_off;
		}
		else if (mAC.getDeviceStatus() == UpDeviceStatusEnu.STANDBY)
		{
			return R.string.device_power_off;
		}
		else 
		if (mAC.getDeviceStatus() == UpDeviceStatusEnu.RUNNING||mAC.getDeviceStatus() == UpDeviceStatusEnu.ALARM)
		{
			if (mAC.getPowerSwitch() != DeviceSwitchEnum.ON)
			{
				return R.string.device_power_off;
			}
			else if (mAC.getMode() == ACModeEnum.BLOWING)
			{
				return R.string.mode_blow;
			}
			else if (mAC.getMode() == ACModeEnum.DEHUMIDIFY)
			{
				// Sub types 5 and 6 get a separate dehumidify label; every other sub type uses the
				// standard one.
				if ((5 == mAC.getSubType()) || (6 == mAC.getSubType()))
				{ return R.string.mode_dehumidify_ac_window; }

				return R.string.mode_dehumidify_ac;
			}
			else if (mAC.getMode() == ACModeEnum.HEATING)
			{
				return R.string.mode_heat;
			}
			else if (mAC.getMode() == ACModeEnum.REFRIGERATE)
			{
				return R.string.mode_cool;
			}
			else if (mAC.getMode() == ACModeEnum.SMART)
			{
				return R.string.mode_smart;
			}
			else if (mAC.getMode() == ACModeEnum.ENERGY_SAVE)
			{
				return R.string.mode_energy_save;
			}
			if (mAC.getDeviceStatus() == UpDeviceStatusEnu.ALARM)
			{
				return R.string.device_status_on;
			}
			return R.string.device_power_on;
		}
		
		// Reached for any status other than offline, standby, running or alarm.
		return R.string.device_status_off;
	}

	@Deprecated
	public static String getDeviceType(UpSdkDeviceStatusConst status)
	{
		String stringStatus;
		// READY maps to the running text; every other value maps to the offline text.
		switch (status)
		{
		case READY:
			stringStatus = "运行中";
			break;
		default:
			stringStatus = "离线中";
		}
		return stringStatus;
	}

	public static DeviceItemInfo getDeviceInfo(UpDevice device)
	{
		// Null or unsupported types give null, so callers must check the result before reading
		// fields.
		if (null == device) return null;
		if (device instanceof AirConditionDevice)
		{
			return parseDeviceInfo((AirConditionDevice) device);
		}
		else if (device instanceof AirMagicCubeDevice)
		{
			return parseDeviceInfo((AirMagicCubeDevice) device);
		}
		else if (device instanceof MagicPurifierDevice)
		{
			return parseDeviceInfo((MagicPurifierDevice) device);
		}
		return null;
	}

	/**
	 * 从空调对象中，获取页面需要使用的设备信息，用实例类保存
	 * 
	 * @param mAC
	 * @return
	 */
	public static DeviceItemInfo parseDeviceInfo(AirConditionDevice mAC)
	{
		DeviceItemInfo mInfo = new DeviceItemInfo();
		// The source device is kept so notifyDeviceInfoChanged can pass it to the listener later.
		mInfo.mDevice = mAC;
		// Class.toString() prefixes "class ", so this holds for example "class
		// com.galdarix.uhome.goodair.devices.AirConditionDevice".
		mInfo.mDeviceType = mAC.getClass().toString();
		mInfo.mClassInfo = mAC.getClassInfo();
		mInfo.mDeviceName = mAC.getName();
		mInfo.mMac = mAC.getMac();
		// The int cast drops any fractional part of the reading.
		mInfo.mIndoorTemperature = (int) mAC.getTemperature();
		mInfo.mOutdoorTemperature = mAC.getOutdoorTemperature();
		mInfo.mLocationId = mAC.getCityCode();
		// The room name is read through getClassInfo(), so a device without class info throws
		// here, before the alarm try block is reached.
		mInfo.mRoomName = mAC.getClassInfo().getName();

		// 报警信息
		WeakReference<List<AirDeviceAlarmInfo>> mAlarm = new WeakReference<List<AirDeviceAlarmInfo>>(
				mAC.getAirDeviceAlarmList());
		try
		{
			int mSize = mAlarm.get().size();
			if (mSize > 0)
			{
				mInfo.mWarn = mAlarm.get().get(mSize - 1).getAlarmCode();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Status is set last, from the same device object, so it matches the fields copied above.
		mInfo.mDeviceStatus = getAirConditionStatus(mAC);
		return mInfo;
	}

	/**
	 * 磁场洁净空调
	 * 
	 * @param mMagicCube
	 * @return
	 */
	public static DeviceItemInfo parseDeviceInfo(AirMagicCubeDevice mMagicCube)
	{
		DeviceItemInfo mInfo = new DeviceItemInfo();
		mInfo.mDevice = mMagicCube;
		mInfo.mDeviceType = mMagicCube.getClass().toString();
		mInfo.mClassInfo = mMagicCube.getClassInfo();
		mInfo.mRoomName = mMagicCube.getClassInfo().getName();

		mInfo.mLocationId = mMagicCube.getCityCode();
		// The PM2.5 level becomes a drawable; an unknown level gives pm25_none.
		mInfo.mAirQuality = getPM25LevelIcon(mMagicCube.getPM25Level());
		mInfo.mDeviceName = mMagicCube.getName();
		mInfo.mMac = mMagicCube.getMac();

		// 报警信息
		WeakReference<List<AirDeviceAlarmInfo>> mAlarm = new WeakReference<List<AirDeviceAlarmInfo>>(
				mMagicCube.getAirDeviceAlarmList());
		try
		{
			int mSize = mAlarm.get().size();
			if (mSize > 0)
			{
				mInfo.mWarn = mAlarm.get().get(mSize - 1).getAlarmCode();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		mInfo.mDeviceStatus = getAirMagicCubeStatus(mMagicCube);
		// Humidity is a setting mapped to a number. Automatic and comfort become -1 and -2, so an
		// automatic setting looks the same as the unset default of -1.
		mInfo.mIndoorHumidity = getAMCHumidityLevel(mMagicCube.getHumidity());
		mInfo.mIndoorTemperature = mMagicCube.getIndoorTemperature();
		mInfo.mPM25 = mMagicCube.getPM25Value();
		return mInfo;
	}

	/**
	 * 磁场净化器
	 * 
	 * @param mPurifier
	 * @return
	 */
	public static DeviceItemInfo parseDeviceInfo(MagicPurifierDevice mPurifier)
	{
		DeviceItemInfo mInfo = new DeviceItemInfo();
		mInfo.mDevice = mPurifier;
		mInfo.mDeviceType = mPurifier.getClass().toString();
		mInfo.mDeviceName = mPurifier.getName();
		
		mInfo.mClassInfo = mPurifier.getClassInfo();
		mInfo.mPM25 = mPurifier.getPM25Value();
		mInfo.mIndoorHumidity = mPurifier.getIndoorHumidity();
		mInfo.mIndoorTemperature = mPurifier.getIndoorTemperature();
		mInfo.mLocationId = mPurifier.getCityCode();
		mInfo.mRoomName = mPurifier.getClassInfo().getName();
		mInfo.mMac = mPurifier.getMac();
		// VOC reading is stored in mVOA.
		mInfo.mVOA = mPurifier.getVOCValue();

		// 报警信息
		WeakReference<List<AirDeviceAlarmInfo>> mAlarm = new WeakReference<List<AirDeviceAlarmInfo>>(
				mPurifier.getAirDeviceAlarmList());
		try
		{
			int mSize = mAlarm.get().size();
			if (mSize > 0)
			{
				mInfo.mWarn = mAlarm.get().get(mSize - 1).getAlarmCode();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		mInfo.mDeviceStatus = getMagicPurifierStatus(mPurifier);
		return mInfo;
	}

	/**
	 * 通过pm25级别得到对应的图标
	 * 
	 * @return
	 */
	private static int getPM25LevelIcon(int mPM25Level)
	{
		// 显示相对应的图片值
		if (mPM25Level == 4)
		{
			return R.drawable.indoor_pm25_servere;
		}
		else if (mPM25Level == 1)
		{
			return R.drawable.con_pm_bg_green;
		}
		else if (mPM25Level == 3)
		{
			return R.drawable.indoor_pm25_medium;
		}
		else if (mPM25Level == 2)
		{
			return R.drawable.con_pm_bg_yellow;
		}
		return R.drawable.pm25_none;
	}

	/**
	 * 获取磁场洁净空调湿度档位对应的数值
	 * 
	 * @param mHumidity
	 * @return
	 */
	private static int getAMCHumidityLevel(AMCHumidityEnum mHumidity)
	{
		// Each stepped setting returns its own percentage, for example HUMIDITY_55 gives 55.
		// Unmatched values, including null, give -3.
		if (mHumidity == AMCHumidityEnum.HUMIDITY_40)
		{
			return 40;
		}
		else if (mHumidity == AMCHumidityEnum.HUMIDITY_45)
		{
			return 45;
		}
		else if (mHumidity == AMCHumidityEnum.HUMIDITY_50)
		{
			return 50;
		}
		else if (mHumidity == AMCHumidityEnum.HUMIDITY_55)
		{
			return 55;
		}
		else if (mHumidity == AMCHumidityEnum.HUMIDITY_60)
		{
			return 60;
		}
		else if (mHumidity == AMCHumidityEnum.HUMIDITY_65)
		{
			return 65;
		}
		else if (mHumidity == AMCHumidityEnum.HUMIDITY_70)
		{
			return 70;
		}
		else if (mHumidity == AMCHumidityEnum.HUMIDITY_75)
		{
			return 75;
		}
		else if (mHumidity == AMCHumidityEnum.HUMIDITY_80)
		{
			return 80;
		}
		else if (mHumidity == AMCHumidityEnum.HUMIDITY_AU)
		{
			return -1;// 自动
		}
		else if (mHumidity == AMCHumidityEnum.HUMIDITY_CO)
		{
			return -2;// 舒适
		}
		return -3;
	}

	public static ClassInfo getClassInfo(UpDevice device)
	{
		// Null or an unsupported type gives null.
		if (null == device)
		return null;
		if (device instanceof AirConditionDevice)
		{
			return ((AirConditionDevice) device).getClassInfo();
		}
		else if (device instanceof AirMagicCubeDevice)
		{
			return ((AirMagicCubeDevice) device).getClassInfo();
		}
		else if (device instanceof MagicPurifierDevice)
		{
			return ((MagicPurifierDevice) device).getClassInfo();
		}
		return null;
	}
	
	public static String getCityCode(UpDevice device)
	{
		// Same type dispatch as getClassInfo; null for a null device or an unsupported type.
		if (null == device) return null;
		if (device instanceof AirConditionDevice)
		{
			return ((AirConditionDevice) device).getCityCode();
		}
		else if (device instanceof AirMagicCubeDevice)
		{
			return ((AirMagicCubeDevice) device).getCityCode();
		}
		else if (device instanceof MagicPurifierDevice)
		{
			return ((MagicPurifierDevice) device).getCityCode();
		}
		return null;
	}
	public static String getDeviceAlarm(UpDevice device)
	{
		// Repeats the parsers' newest-alarm logic without building a snapshot. It returns null for
		// a null device, an unsupported type, an empty list, or any exception while reading.
		if (null == device)
		return null;
		WeakReference<List<AirDeviceAlarmInfo>> mAlarm;
		if (device instanceof AirConditionDevice)
		{
			mAlarm=new WeakReference<List<AirDeviceAlarmInfo>>(
					((AirConditionDevice) device).getAirDeviceAlarmList());
		}
		else if (device instanceof AirMagicCubeDevice)
		{
			mAlarm=new WeakReference<List<AirDeviceAlarmInfo>>(
					((AirMagicCubeDevice) device).getAirDeviceAlarmList());
		}
		else if (device instanceof MagicPurifierDevice)
		{
			mAlarm=new WeakReference<List<AirDeviceAlarmInfo>>(
					((MagicPurifierDevice) device).getAirDeviceAlarmList());
		}else{
			return null;
		}
		try
		{
			int mSize = mAlarm.get().size();
			if (mSize > 0)
			{
				return mAlarm.get().get(mSize - 1).getAlarmCode();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 声明被关注的设备对象
	 * 
	 * @param info
	 *              需要关注对象
	 * @param listener
	 *              需要通知的页面去刷新状态
	 */
	public void setDeviceInfoChangeListener(DeviceItemInfo info, DeviceItemInfoChangeNotification listener)
	{
		// Uses the static map and ignores this. A second call with the same instance replaces the
		// earlier listener.
		mListeners.put(info, listener);
	}

	public void notifyDeviceInfoChanged(DeviceItemInfo info)
	{
		// The null check is kept because put accepts a null listener, so a key can map to null.
		if (mListeners.containsKey(info))
		{
			DeviceItemInfoChangeNotification notification = mListeners.get(info);
			if (null != notification)
			{
				notification.onChange(info.mDevice);
			}
		}
	}

	@Override
	public String toString()
	{
		// Only identity fields are included; readings and status are left out.
		return "LocationId = " + mLocationId + ",RoomName = " + mRoomName
				+ ",MAC = " + mMac + ",DeviceName = " + mDeviceName;
	}
}
