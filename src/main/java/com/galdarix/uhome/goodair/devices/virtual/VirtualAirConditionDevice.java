/*
 * Simulates an air conditioner with no hardware behind it, keeping its state in an in-memory
 * attribute map seeded with defaults. execCommand turns a command into attribute key/values with
 * the inherited parseCommand and merges them into that map. It then reruns the same attribute
 * parsing and status derivation the base class applies to a real device, and 500 ms later, on the
 * main thread, fires the change callback and reports success. Identity values such as MAC, id,
 * type id, location, name and network status are fixed, and attribute reads go to the local map
 * instead of the protocol.
 */
package com.galdarix.uhome.goodair.devices.virtual;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.Command;
import com.galdarix.uhome.goodair.devices.enumerate.ACCommandEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.DeviceSwitchEnum;
import com.galdarix.uhome.goodair.utils.HaierDebug;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDeviceStatusEnu;
import com.galdarix.uhome.updevice.device.UpExecOperationResultCallBack;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.protocol.UpSdkProtocol;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAlarm;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAttribute;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceStatusConst;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VirtualAirConditionDevice extends AirConditionDevice {

    private static final String TAG = "VirtualAirConditionDevice";

    /**
     * Same literal that getMac and getId return.
     */
    public static final String MAC = "VFFFFFFFFFFF";

    /**
     * Current attribute state, keyed by attribute code. It is created in initVirtualAttributeData,
     * changed in place by every command, and handed out as-is by getAttributeMap.
     */
    private Map<String, UpSdkDeviceAttribute> mVirtualAttributeData;

    private Context context;

    /**
     * Order matters: the class info and the default attributes are set up, and the defaults
     * parsed, before the status is forced to RUNNING.
     */
    public VirtualAirConditionDevice(UpSdkProtocol upProtocol, UpCloudDevice upCloudDevice, Context context, int index) {
        super(upProtocol, upCloudDevice, context, index);
        // The id "V101010100" matches the one used in getLocation. getClassInfo refreshes the name
        // on every call.
        mClassInfo = new ClassInfo("virtual_class_info", context.getString(R.string.control_virtual_room), "V101010100");
        //属性赋值
        this.initVirtualAttributeData();
        //状态的赋值
        this.setDeviceStatus(UpDeviceStatusEnu.RUNNING);
        // Assigned only after initVirtualAttributeData has run, so nothing reached from that
        // initial parse can use this field.
        this.context = context;
    }

    /**
     * Alarm lists are discarded; nothing is parsed.
     */
    @Override
    protected void analysisAlarmsData(List<UpSdkDeviceAlarm> list) {

    }

    /**
     * Receives the whole attribute map from both callers, not just the keys a command changed.
     */
    @Override
    protected void analysisDeviceAttributesChangeData(Map<String, UpSdkDeviceAttribute> deviceAttributesChanged) {
        HaierDebug.log(TAG, "mac=" + getMac() + ", DeviceAttributesChanged:" + deviceAttributesChanged.toString());
        processAttr(deviceAttributesChanged);
    }

    /**
     * A null or OFF power switch both give STANDBY; only ON gives RUNNING.
     */
    @Override
    protected void analysisDeviceStatus() {
        UpDeviceStatusEnu deviceStatusEnu;
        if (this.getPowerSwitch() == DeviceSwitchEnum.ON) {
            deviceStatusEnu = UpDeviceStatusEnu.RUNNING;
        } else {
            deviceStatusEnu = UpDeviceStatusEnu.STANDBY;
        }
        this.setDeviceStatus(deviceStatusEnu);
    }

    /**
     * Does nothing, since no alarms are ever recorded.
     */
    @Override
    public void disarmTheAlarm() {

    }

    /**
     * Ignores the context and passes a fixed MAC string; the other overload does not use the MAC
     * either.
     */
    @Override
    public void execCommand(Context context, Command command, final UpExecOperationResultCallBack cb) {
        this.execCommand("004D5F", command, cb);
    }

    @Override
    public void execCommand(String mac, Command command, final UpExecOperationResultCallBack cb) {
        // The state changes happen synchronously, before this method returns; only the
        // notifications are delayed. Status is derived last so that getPowerSwitch sees the merged
        // command values.
        buildVirtualAttributeData(command);
        analysisDeviceAttributesChangeData(mVirtualAttributeData);
        analysisDeviceStatus();
        // 执行成功
        Observable.just(new UpDeviceResult(UpDeviceError.OK, "命令执行成功"))
                .delay(500L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UpDeviceResult>() {
                    @Override
                    public void call(UpDeviceResult upDeviceResult) {
                        // Runs on the main thread 500 ms after the command. Listeners hear of the
                        // change before the caller's callback, and the callback is skipped when cb
                        // is null.
                        invokeDeviceChangeCallback();
                        if (cb != null) cb.onResult(upDeviceResult);
                    }
                });
    }

    /**
     * 构建虚拟设备的属性
     *
     * @param command 控制的命令
     */
    private void buildVirtualAttributeData(Command command) {
        //添加震动
        if (PreferenceConstant.isControlDeviceVibrator()) {
            // Only when the vibration preference is on; uses the context field set at the end of
            // the constructor.
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }

        // 虚拟设备实时变更其属性和指令
        LinkedHashMap<String, String> jsonObject = (LinkedHashMap<String, String>) this.parseCommand(command, this.getGroupAttribute());

        // Blanks whichever of 202001 and 202002 the command did not set. For example, a parse
        // result of {"202002":"202002"} gains "202001":"" so the merge clears 202001; if 202002 is
        // absent, 202002 is blanked instead.
        if (command != null) {
            String modeKey = jsonObject.get("202002") != null ? "202001" : "202002";
            jsonObject.put(modeKey, "");
        }

        // For a TEMPERATURE command, or a MODE command with any value other than HEATING: if the
        // parsed result sets 20200a non-empty, that is swapped so 202009 is set and 20200a is
        // blank. For example, MODE REFRIGERATE with 20200a="20200a" ends as 202009="202009",
        // 20200a="". The check looks only at the parsed result, not at the stored state.
        if (ACCommandEnum.TEMPERATURE.name().equals(command.getName())
                || (ACCommandEnum.MODE.name().equals(command.getName())
                && !ACModeEnum.HEATING.name().equals(command.getValue()))) {
            if (!TextUtils.isEmpty(jsonObject.get("20200a"))) {
                jsonObject.put("202009", "202009");
                jsonObject.put("20200a", "");
            }

        }

        // Replaces each parsed key with a new attribute object; keys absent from the parse result
        // keep their earlier values.
        for (Map.Entry<String, String> entry : jsonObject.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            UpSdkDeviceAttribute attribute = new UpSdkDeviceAttribute(key, value);
            mVirtualAttributeData.put(key, attribute);
        }
    }

    /**
     * Returns the live map, so callers see later command changes.
     */
    @Override
    public Map<String, UpSdkDeviceAttribute> getAttributeMap() {
        return mVirtualAttributeData;
    }

    @Override
    public ClassInfo getClassInfo() {
        // Re-reads the room name from the resources on each call.
        if (mClassInfo != null) {
            mClassInfo.setName(context.getString(R.string.control_virtual_room));
        }
        return mClassInfo;
    }

    @Override
    protected UpSdkDeviceAttribute getDeviceAttribute(String attribute) {
        // Never consults the protocol; a key absent from the map gives null.
        if (mVirtualAttributeData != null) {
            UpSdkDeviceAttribute upSdkDeviceAttribute = mVirtualAttributeData.get(attribute);
            if (upSdkDeviceAttribute != null) {
                return upSdkDeviceAttribute;
            }
        }
        return null;
    }

    @Override
    public String getId() {
        // Same value as getMac and the MAC constant.
        return "VFFFFFFFFFFF";
    }

    @Override
    public float getIndoorTemperatureCelsius() {
        return super.getIndoorTemperatureCelsius();
    }

    @Override
    public UpCloudDeviceLocation getLocation() {
        // A new object on each call, carrying the class info id.
        return new UpCloudDeviceLocation("", "", "V101010100");
    }

    @Override
    public String getMac() {
        return "VFFFFFFFFFFF";
    }

    @Override
    public String getName() {
        return context.getString(R.string.virtual_device_name);
    }

    @Override
    public UpSdkDeviceStatusConst getNetStatus() {
        // Always READY, whatever the power state.
        return UpSdkDeviceStatusConst.READY;
    }

    @Override
    public String getTypeId() {
        // Equals DeviceTypeId.SPLIT_AIRCONDITION.
        return "00000000000000008080000000041410";
    }

    /**
     * 初始化虚拟设备属性值
     */
    private void initVirtualAttributeData() {
        // Default state. Many flag keys hold either "" or their own key as the value, while the
        // 6020xx keys hold numeric strings.
        mVirtualAttributeData = new HashMap<String, UpSdkDeviceAttribute>();
        mVirtualAttributeData.put("20200a", new UpSdkDeviceAttribute("20200a", ""));
        mVirtualAttributeData.put("20200k", new UpSdkDeviceAttribute("20200k", ""));
        mVirtualAttributeData.put("20200j", new UpSdkDeviceAttribute("20200j", "20200j"));
        mVirtualAttributeData.put("602004", new UpSdkDeviceAttribute("602004", "302000"));
        mVirtualAttributeData.put("602007", new UpSdkDeviceAttribute("602007", "0"));
        mVirtualAttributeData.put("602001", new UpSdkDeviceAttribute("602001", "17"));
        mVirtualAttributeData.put("20200m", new UpSdkDeviceAttribute("20200m", ""));
        mVirtualAttributeData.put("20200l", new UpSdkDeviceAttribute("20200l", "20200l"));
        mVirtualAttributeData.put("602003", new UpSdkDeviceAttribute("602003", "1"));
        mVirtualAttributeData.put("20200o", new UpSdkDeviceAttribute("20200o", "302000"));
        mVirtualAttributeData.put("602002", new UpSdkDeviceAttribute("602002", "20"));
        mVirtualAttributeData.put("20200n", new UpSdkDeviceAttribute("20200n", "302000"));
        mVirtualAttributeData.put("2000ZX", new UpSdkDeviceAttribute("2000ZX", ""));
        mVirtualAttributeData.put("2000ZY", new UpSdkDeviceAttribute("2000ZY", ""));
        mVirtualAttributeData.put("202008", new UpSdkDeviceAttribute("202008", ""));
        mVirtualAttributeData.put("2000ZZ", new UpSdkDeviceAttribute("2000ZZ", ""));
        mVirtualAttributeData.put("202009", new UpSdkDeviceAttribute("202009", "202009"));
        mVirtualAttributeData.put("202006", new UpSdkDeviceAttribute("202006", ""));
        mVirtualAttributeData.put("202007", new UpSdkDeviceAttribute("202007", "202007"));
        mVirtualAttributeData.put("202004", new UpSdkDeviceAttribute("202004", ""));
        mVirtualAttributeData.put("202005", new UpSdkDeviceAttribute("202005", "202005"));
        mVirtualAttributeData.put("202002", new UpSdkDeviceAttribute("202002", "202002"));
        mVirtualAttributeData.put("202003", new UpSdkDeviceAttribute("202003", "202003"));
        mVirtualAttributeData.put("602008", new UpSdkDeviceAttribute("602008", "25"));
        mVirtualAttributeData.put("202001", new UpSdkDeviceAttribute("202001", ""));
        mVirtualAttributeData.put("20200J", new UpSdkDeviceAttribute("20200J", "302000"));
        mVirtualAttributeData.put("20200I", new UpSdkDeviceAttribute("20200I", "302000"));
        mVirtualAttributeData.put("20200H", new UpSdkDeviceAttribute("20200H", "302000"));
        mVirtualAttributeData.put("20200G", new UpSdkDeviceAttribute("20200G", "0"));
        mVirtualAttributeData.put("20200F", new UpSdkDeviceAttribute("20200F", "302005"));
        mVirtualAttributeData.put("20200E", new UpSdkDeviceAttribute("20200E", "26"));
        mVirtualAttributeData.put("20200D", new UpSdkDeviceAttribute("20200D", "302001"));
        mVirtualAttributeData.put("20200N", new UpSdkDeviceAttribute("20200N", "302000"));
        mVirtualAttributeData.put("20200T", new UpSdkDeviceAttribute("20200T", "302000"));
        // Parses the defaults at once, so the inherited fields match the map before the first
        // command.
        this.analysisDeviceAttributesChangeData(mVirtualAttributeData);
    }

    @Override
    public boolean isVirtualAirDevice() {
        // Always true.
        return true;
    }

    @Override
    public void queryDeviceAttributes() {
        // Performs no query; it only notifies listeners with the current in-memory state,
        // synchronously.
        invokeDeviceChangeCallback();
    }

}
