/*
 * Abstract base for air devices that works out a device status from the local SDK device registry
 * plus a power switch and alarm flag kept by subclasses, and turns commands into attribute maps
 * for execution. analysisDeviceStatus looks the device up by MAC, maps readiness, alarm and power
 * into ALARM, RUNNING, STANDBY or OFFLINE, then copies the network type and IP. execCommand leaves
 * map building to the subclass's parseCommand and hands the result to the inherited
 * execDeviceOperation, reporting rejected commands through the callback. MAC, name, id and
 * location come from the cloud device, falling back to "" or null when it is absent.
 */
package com.galdarix.uhome.goodair.devices;

import android.content.Context;

import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.devices.enumerate.DeviceSwitchEnum;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceStatusEnu;
import com.galdarix.uhome.updevice.device.UpExecOperationResultCallBack;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.protocol.UpSdkProtocol;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAttribute;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceNetTypeConst;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AirDevice extends UpDevice {

    /**
     * Starts OFF; analysisDeviceStatus reads it to choose between RUNNING and STANDBY for a ready
     * device.
     */
    protected DeviceSwitchEnum mPowerSwitch = DeviceSwitchEnum.OFF;

    protected boolean isAlarmOn = false;// 是否开启报警

    protected int mPriority = -1;// 优先级，值越小，优先级越高

    protected List<AirDeviceAlarmInfo> mAlarmList = new ArrayList<AirDeviceAlarmInfo>();

    protected ClassInfo mClassInfo;

    public AirDevice(UpSdkProtocol protocol, UpCloudDevice cloudDevice, Context context) {
        super(protocol, cloudDevice, context);
    }

    @Override
    protected void analysisDeviceStatus() {
        uSDKDevice uSDKDevice = uSDKDeviceManager.getSingleInstance().getDevice(getMac());
        if (uSDKDevice != null) {
            // Defaults to OFFLINE, so any SDK status other than STATUS_READY is reported as
            // offline, as is a ready device whose switch is neither ON nor OFF.
            UpDeviceStatusEnu status = UpDeviceStatusEnu.OFFLINE;
            switch (uSDKDevice.getStatus()) {
                case STATUS_READY:
                    // The alarm check comes first, so a ready device with isAlarmOn true reports
                    // ALARM even while switched on.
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

            HaierLogger.d("haier", "mac=" + getMac() + ", now status is :" + status);

            setDeviceStatus(status);

            // Net types other than local or remote leave the previously set net type unchanged.
            if (uSDKDevice.getNetType() == uSDKDeviceNetTypeConst.NET_LOCAL) {
                setNetType(UpSdkDeviceNetTypeConst.LOCAL);
            } else if (uSDKDevice.getNetType() == uSDKDeviceNetTypeConst.NET_REMOTE) {
                setNetType(UpSdkDeviceNetTypeConst.REMOTE);
            }
            setIp(uSDKDevice.getIp());
        } else {
            // When the MAC is not found, the status, net type and IP all keep their previous
            // values.
            HaierLogger.e("haier", "device mac=" + getMac() + " is not find!");
        }
    }

    public void execCommand(Command command, UpExecOperationResultCallBack mResultCallBack) {
        execCommand("", command, mResultCallBack);
    }

    /**
     * A map with more than one entry is sent with the given operation name; with one entry or
     * none, null is passed instead, e.g. {a=1,b=2} uses operation while {a=1} uses null.
     */
    protected void execCommand(String operation, Command command, UpExecOperationResultCallBack mResultCallBack) {
        try {
            // The cast requires subclasses to return a LinkedHashMap; any other Map type throws
            // ClassCastException, which this catch does not handle.
            LinkedHashMap<String, String> map = (LinkedHashMap<String, String>) parseCommand(command);
            if (map.size() > 1) {
                execDeviceOperation(map, operation, mResultCallBack);
            } else {
                execDeviceOperation(map, null, mResultCallBack);
            }
        } catch (IllegalArgumentException e) {
            HaierLogger.d("", e.getMessage());
            // Only IllegalArgumentException from parseCommand becomes an INVALID result, and the
            // callback must be non-null for this path.
            mResultCallBack.onResult(new UpDeviceResult(UpDeviceError.INVALID, "无效命令"));
        }
    }

    /**
     * Implementations throw IllegalArgumentException for commands they cannot translate, and
     * execCommand turns that into an INVALID result.
     */
    protected abstract Map<String, String> parseCommand(Command command) throws IllegalArgumentException;

    /**
     * 在调用集控命令时，获取适合集控命令的属性值表
     *
     * @return 返回某子类属性值映射表
     */
    public abstract LinkedHashMap<String, String> getGroupAttribute();

    public List<AirDeviceAlarmInfo> getAirDeviceAlarmList() {
        // Returns the live list, not a copy, so changes made by callers change this device's alarm
        // list.
        return mAlarmList;
    }

    public String getCityCode() {
        return getLocation() == null ? "" : getLocation().getCityCode();
    }

    public ClassInfo getClassInfo() {
        return mClassInfo;
    }

    /**
     * Builds a fresh wrapper around the SDK attribute on each call; returns null when either the
     * device or the named attribute is missing.
     */
    protected UpSdkDeviceAttribute getDeviceAttribute(String name) {
        uSDKDeviceManager mDeviceManager = uSDKDeviceManager.getSingleInstance();
        uSDKDevice uDevice = mDeviceManager.getDevice(getMac());
        if (uDevice != null) {
            uSDKDeviceAttribute sdkDeviceAttribute = uDevice.getAttributeMap().get(name);
            if (sdkDeviceAttribute != null) {
                return new UpSdkDeviceAttribute(sdkDeviceAttribute);
            }
        }
        return null;
    }

    /**
     * A null result means the device or the attribute is missing, not that the value is empty.
     */
    protected String getDeviceAttributeValue(String name) {
        UpSdkDeviceAttribute attribute = getDeviceAttribute(name);
        if (attribute != null) {
            return attribute.getValue();
        }
        return null;
    }

    public String getDeviceId() {
        return getCloudDevice() == null ? "" : getCloudDevice().getId();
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

    public DeviceSwitchEnum getPowerSwitch() {
        return mPowerSwitch;
    }

    public int getmPriority() {
        return mPriority;
    }

    public boolean isAlarmOn() {
        return isAlarmOn;
    }

    public void setClassInfo(ClassInfo classInfo) {
        mClassInfo = classInfo;
    }

    /**
     * Reuses any existing ClassInfo and overwrites its id and name, so an object passed earlier to
     * setClassInfo(ClassInfo) is modified in place.
     */
    public void setClassInfo(String classId, String className) {
        if (mClassInfo == null) {
            mClassInfo = new ClassInfo();
        }
        mClassInfo.setId(classId);
        mClassInfo.setName(className);
    }
}
