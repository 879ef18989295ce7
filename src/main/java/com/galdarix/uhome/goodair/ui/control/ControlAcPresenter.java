/*
 * Keeps an air conditioner control screen in step with one device, and turns taps into device
 * commands or into other screens. The constructor binds a real or virtual device. subscribe
 * registers a change listener and asks the device for its attributes. Each change notification
 * runs updateDeviceData, which refreshes the self-clean flag, the advanced function list, the
 * widgets that depend on status, the three top buttons and whichever sub-button row
 * mCurrentControl names. While self-clean is running, mSelfCleanStatus greys out or blocks most
 * controls. unsubscribe cancels the pending timer, the filter request and the listener.
 */
package com.galdarix.uhome.goodair.ui.control;

import android.content.Context;
import android.widget.LinearLayout;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.bean.AdvancedFunctionItem;
import com.galdarix.uhome.goodair.bean.ExtrasFunctionInfo;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.CloudDevice;
import com.galdarix.uhome.goodair.data.bean.DeviceFilterStateResult;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.BasicCommand;
import com.galdarix.uhome.goodair.devices.enumerate.ACCommandEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACWindEnum;
import com.galdarix.uhome.goodair.devices.enumerate.DeviceSwitchEnum;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceChangeNotificationCallBack;
import com.galdarix.uhome.updevice.device.UpExecOperationResultCallBack;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAlarm;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceStatusConst;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ControlAcPresenter implements ControlAcContract.Presenter {
    private static final String TAG = "ControlAc p";
    private final ControlAcContract.View mView;
    private final String mDeviceId;
    private AirConditionDevice mDevice;
    /**
     * Holds the buttons of the sub row on screen; each load*Data method clears it first, so it
     * only ever holds the row being built.
     */
    private List<LinearLayout> controlBtns = new ArrayList<>();
    /**
     * Row identifiers; mCurrentControl stores one of the last three so a refresh rebuilds the same
     * row.
     */
    private static final int CONTROL_SWITH = 1;
    private static final int CONTROL_WIND = 2;
    private static final int CONTROL_MODE = 3;
    private static final int CONTROL_ADVANCE_FUN = 4;
    /**
     * Pending two-second timer from startLoadDefaultControlTask; it is replaced each time that
     * task starts.
     */
    private Subscription subscription;
    /**
     * Pending filter state request started by getDeviceFilterState.
     */
    private Subscription filterSubscription;
    /**
     * Set from outside through setSupportSelfClean; while false, the self-clean flag is not reread
     * and the self-clean item is hidden on real devices.
     */
    private boolean supportSelfClean;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ControlType {
    }

    /**
     * Starts on the advanced functions row, so the first refresh shows that row until the user
     * picks mode or wind.
     */
    private int mCurrentControl = CONTROL_ADVANCE_FUN;

    /**
     * A type of 1 looks up a real device and any other value a virtual one; either result is cast
     * to AirConditionDevice.
     */
    public ControlAcPresenter(String deviceId, int type, ControlAcContract.View view) {
        mView = view;
        mDeviceId = deviceId;
        if (type == 1) {// 真实设备
            mDevice = (AirConditionDevice) mView.getDeviceManager().getDevice(deviceId);
        } else {// 虚拟设备
            mDevice = (AirConditionDevice) mView.getDeviceManager().getVirtualDevice(deviceId);
        }
    }

    /**
     * Registered in subscribe and removed in unsubscribe; every non-null change triggers a full
     * screen refresh.
     */
    private UpDeviceChangeNotificationCallBack notification = new UpDeviceChangeNotificationCallBack() {

        @Override
        public void onDeviceChange(UpDevice device) {
            if (device == null) {
                return;
            }
            // A device is adopted from the notification only when none is bound yet, for example
            // if the constructor lookup returned null; otherwise the bound reference is kept and
            // reread.
            if (mDevice == null) {
                mDevice = (AirConditionDevice) device;
            }
            updateDeviceData();
        }

        @Override
        public void onDeviceAlarm(List<UpSdkDeviceAlarm> list, UpDevice upDevice) {

        }
    };

    private boolean mSelfCleanStatus = false;//自清洁的状态 true 开启

    /**
     * Sets mSelfCleanStatus from the supported function map, but only a clean entry on the 2.18S
     * protocol changes it; with no such entry the flag keeps its earlier value.
     * ACCommandEnum.valueOf throws IllegalArgumentException for a function name that is not a
     * constant of that enum.
     */
    private void getSelfCleanStatus() {
        // A missing map counts as self-clean off.
        if (mDevice.getSupportedFunction() == null || mDevice.getSupportedFunction().entrySet() == null) {
            mSelfCleanStatus = false;
            return;
        }

        mDevice.getPowerSwitch();
        for (Map.Entry<String, ExtrasFunctionInfo> entry : mDevice.getSupportedFunction().entrySet()) {
            String protocolVersion = mDevice.getProtocolVersion();
            ACCommandEnum acCommandEnum = ACCommandEnum.valueOf(entry.getValue().getName());
            // Example: protocol "2.18SNew" with a clean entry whose status is "ON" gives true; a
            // status of "OFF" or any other text gives false.
            if (sIs218SVersion.equals(protocolVersion) && acCommandEnum == ACCommandEnum.EXTRA_OPT_CLEAN) {
                mSelfCleanStatus = "ON".equals(entry.getValue().getStatus());
                HaierLogger.d(TAG, "loadAdvanceFunData: mSelfCleanStatus = " + mSelfCleanStatus);
            }
        }
    }

    @Override
    public void subscribe() {
        // The listener is registered before the query, so changes reported in answer to the query
        // can reach it.
        mDevice.subscribeDeviceChangeNotification(notification);
        mDevice.queryDeviceAttributes();
    }

    @Override
    public void unsubscribe() {
        // Both Rx subscriptions are cancelled only if they exist and are still active, so calling
        // this twice is harmless.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (filterSubscription != null && !filterSubscription.isUnsubscribed()) {
            filterSubscription.unsubscribe();
        }
        if (notification != null) {
            mDevice.unsubscribeDeviceChangeNotification(notification);
        }
    }

    @Override
    public void updateDeviceData() {
        // The self-clean flag must be refreshed before the function list and the controls are
        // built, because all of them read it.
        mView.updateTitle(mDevice.getName());

        if (isSupportSelfClean()) {
            getSelfCleanStatus();
        }

        // When LocalUtil.isSpecial() is true, the sleep curve item is left out of the list.
        initFunctionList(LocalUtil.isSpecial());

        // Any status other than the four handled here returns early, so the top buttons and the
        // sub row are not redrawn.
        switch (mDevice.getDeviceStatus()) {
            case OFFLINE:
                updateAlarmState(false);
                // Offline covers the controls with a warning text; the other states hide the cover
                // and pass -1 as "no text".
                updateControlShelter(true, R.string.control_devices_warning_text_2);
                updateRoomTemp(true);
                updateMoonSeekBarData(true);
                break;
            case STANDBY:
            case RUNNING:
                updateAlarmState(false);
                updateControlShelter(false, -1);
                updateRoomTemp(false);
                updateMoonSeekBarData(false);
                break;
            case ALARM:
                updateAlarmState(true);
                updateControlShelter(false, -1);
                updateRoomTemp(false);
                updateMoonSeekBarData(false);
                break;
            default:
                return;
        }
        updateControlBtns();
        updateControlSubBtns();
    }

    @Override
    public boolean is218SAirDevice() {
        return sIs218SVersion.equals(mDevice.getProtocolVersion());
    }

    @Override
    public boolean isSupportSelfClean() {
        return supportSelfClean;
    }

    @Override
    public void setSupportSelfClean(boolean isSupport) {
        supportSelfClean = isSupport;
    }

    private void updateAlarmState(boolean enable) {
        mView.initAlarm(enable);
    }

    /**
     * Slot 0 is power, 1 is wind, 2 is mode. Wind and mode stay clickable with the normal color
     * unless the power is OFF, or it is ON while self-clean runs; in those cases both are
     * disabled, with a different color for each case.
     */
    private void updateControlBtns() {
        DeviceSwitchEnum switchEnum = mDevice.getPowerSwitch();
        int switchNameId = DeviceUtils.getSwitchName(switchEnum);
        ACWindEnum acWindEnum = mDevice.getWind();
        int windNameId = DeviceUtils.getWindSpeed(acWindEnum, mDevice.getSubType());
        int windSelect = DeviceUtils.getWindSelecter(acWindEnum);
        ACModeEnum modeEnum = mDevice.getMode();
        int modeNameId = DeviceUtils.getModeName(modeEnum, mDevice.getSubType());
        int modeSelect = DeviceUtils.getModeSelector(modeEnum);
        int color = R.color.control_text_color3;
        boolean isClickable = true;
        switch (switchEnum) {
            case OFF:
                mView.updateControlBtns(0, R.drawable.control_btn_swich_selector,
                        switchNameId, R.color.control_text_color6, true);
                color = R.color.control_text_color5;
                isClickable = false;
                break;
            case ON:
                // The break sits inside the if, so ON without self-clean falls through to default
                // and draws the same power button as any other state.
                if (mSelfCleanStatus) {
                    mView.updateControlBtns(0, R.drawable.control_btn_swich_selector,
                            switchNameId, R.color.control_text_color3, true);
                    color = R.color.control_text_color6;
                    isClickable = false;
                    break;
                }
            default:
                mView.updateControlBtns(0, R.drawable.control_btn_swich_selector,
                        switchNameId, R.color.control_text_color3, true);
                break;
        }
        mView.updateControlBtns(1, windSelect, windNameId, color, isClickable);
        mView.updateControlBtns(2, modeSelect, modeNameId, color, isClickable);
    }

    private void updateMoonSeekBarData(boolean isDeviceOffline) {
        // Temperature is adjustable only when the device is online, switched ON, not self-cleaning
        // and not in BLOWING mode; for example RUNNING, ON and BLOWING gives false.
        mView.setIsTempCanControl(!isDeviceOffline &&
                mDevice.getPowerSwitch() == DeviceSwitchEnum.ON &&
                !mSelfCleanStatus
                && !ACModeEnum.BLOWING.equals(mDevice.getMode()));
        // The cast drops any fraction, so 26.5 is sent as 26.
        mView.setTempure((int) mDevice.getTemperature());
    }

    private void updateRoomTemp(boolean isDeviceOffline) {
        String wea = mDevice.getCityCode();
        String city = mDevice.getClassInfo().getName();

        String temp = mDevice.getIndoorTemperature() + "";
        // Keeps a half degree and drops every other fraction: 25.5 stays "25.5", 25.0 becomes
        // "25", 25.3 becomes "25".
        String[] temps = temp.split("\\.");
        if (temps.length != 2 || !"5".equals(temps[1])) {//如果不等于xx.5
            temp = temps[0];
        }
        // The unit mark follows the device's Fahrenheit setting.
        int mark = DeviceUtils.getTemperatureMark(mDevice.isFahrenheitType());
        mView.setRoomNameAndTempure(wea, city, temp, mark, isDeviceOffline);
    }

    private void updateControlShelter(boolean visibility, int tipId) {
        mView.initControlShelter(visibility, tipId);
    }

    private void updateControlSubBtns() {
        // An unknown value falls back to the advanced functions row, just like
        // CONTROL_ADVANCE_FUN.
        switch (mCurrentControl) {
            case CONTROL_MODE:
                loadModeData();
                break;
            case CONTROL_WIND:
                loadWindData();
                break;
            case CONTROL_ADVANCE_FUN:
            default:
                loadAdvanceFunData();
                break;
        }
    }


    @Override
    public void loadModeData() {
        // Builds one button per supported mode, each carrying a MODE command with that mode's
        // name. With the power OFF every button is disabled and none is selected; otherwise only
        // the current mode is highlighted.
        mCurrentControl = CONTROL_MODE;
        controlBtns.clear();
        DeviceSwitchEnum switchEnum = mDevice.getPowerSwitch();
        for (ACModeEnum modeEnum : mDevice.getSupportedMode()) {
            int modeNameId = DeviceUtils.getModeName(modeEnum, mDevice.getSubType());
            int modeSelect = DeviceUtils.getModeSelector(modeEnum);
            int color = R.color.control_text_color4;
            boolean selected = false;
            boolean isClickable = true;
            if (switchEnum == DeviceSwitchEnum.OFF) {
                isClickable = false;
                color = R.color.control_text_color5;
            } else {
                if (modeEnum == mDevice.getMode()) {
                    color = R.color.control_text_color3;
                    selected = true;
                }
            }
            BasicCommand basicCommand = new BasicCommand(ACCommandEnum.MODE.name(), modeEnum.name());
            LinearLayout linearLayout = mView.createControlBtn(modeSelect, modeNameId, color, selected, basicCommand, isClickable);
            controlBtns.add(linearLayout);
        }
        mView.showCtrlBtns(controlBtns);//显示子模式控制按钮
        // Restarts the two-second timer that triggers the control bar animation after the row is
        // shown.
        startLoadDefaultControlTask();
    }


    @Override
    public void loadWindData() {
        // Same scheme as loadModeData, with WIND commands and the current wind speed highlighted.
        mCurrentControl = CONTROL_WIND;
        controlBtns.clear();
        DeviceSwitchEnum switchEnum = mDevice.getPowerSwitch();
        for (ACWindEnum windEnum : mDevice.getSupportedWind()) {
            int windNameId = DeviceUtils.getWindSpeed(windEnum, mDevice.getSubType());
            int windSelect = DeviceUtils.getWindSelecter(windEnum);
            int color = R.color.control_text_color4;
            boolean selected = false;
            boolean isClickable = true;
            if (switchEnum == DeviceSwitchEnum.OFF) {
                isClickable = false;
                color = R.color.control_text_color5;
            } else {
                if (windEnum == mDevice.getWind()) {
                    selected = true;
                    color = R.color.control_text_color3;
                }
            }
            BasicCommand basicCommand = new BasicCommand(ACCommandEnum.WIND.name(), windEnum.name());
            LinearLayout linearLayout = mView.createControlBtn(windSelect, windNameId, color, selected, basicCommand, isClickable);
            controlBtns.add(linearLayout);
        }
        mView.showCtrlBtns(controlBtns);//显示子模式控制按钮
        startLoadDefaultControlTask();
    }

    @Override
    public void loadAdvanceFunData() {
        // Unlike the mode and wind rows, this row does not start the control bar timer.
        mCurrentControl = CONTROL_ADVANCE_FUN;
        controlBtns.clear();
        // commandValue is what a tap sends, which is the opposite of the current status: "ON"
        // shows selected and sends "OFF". color, selected, isClickable and commandValue are
        // declared per entry.
        DeviceSwitchEnum switchEnum = mDevice.getPowerSwitch();
        // Buttons are added in the map's iteration order; entries that are skipped add nothing.
        for (Map.Entry<String, ExtrasFunctionInfo> entry : mDevice.getSupportedFunction().entrySet()) {
            String commandValue = "OFF";
            int color = R.color.control_text_color4;
            boolean selected = false;
            boolean isClickable = true;
            String protocolVersion = mDevice.getProtocolVersion();
            ACCommandEnum acCommandEnum = ACCommandEnum.valueOf(entry.getValue().getName());
            // On protocol 1.0 the humidify function appears only in HEATING mode and uses the same
            // label pair as the 2.18S heating function. It is disabled only by power OFF, not by
            // self-clean.
            if (sIs10Version.equals(protocolVersion) && acCommandEnum == ACCommandEnum.EXTRA_OPT_HUMIDIFY) {//1.0 加湿
                if (mDevice.getMode() != ACModeEnum.HEATING) {//只有制热模式下支持加湿
                    continue;
                }
                int fileNameId = mDevice.isFahrenheitType() ? R.string.device_other_function_50_f : R.string.device_other_function_10_h;
                int drawableId = DeviceUtils.getOtherSelector(acCommandEnum, mDevice);
                if (switchEnum == DeviceSwitchEnum.OFF) {
                    isClickable = false;
                    color = R.color.control_text_color5;
                } else {
                    // A status that is neither "ON" nor "OFF" keeps the defaults: unselected,
                    // normal color, command "OFF".
                    if ("ON".equals(entry.getValue().getStatus())) {
                        commandValue = "OFF";
                        selected = true;
                        color = R.color.control_text_color3;
                    } else if ("OFF".equals(entry.getValue().getStatus())) {
                        commandValue = "ON";
                        selected = false;
                        color = R.color.control_text_color4;
                    }
                    isClickable = true;
                }
                BasicCommand basicCommand = new BasicCommand(entry.getValue().getName(), commandValue);
                if (mView != null) {
                    LinearLayout linearLayout = mView.createControlBtn(drawableId, fileNameId, color, selected, basicCommand, isClickable);
                    controlBtns.add(linearLayout);
                }
            } else if (sIs218SVersion.equals(protocolVersion) && acCommandEnum == ACCommandEnum.EXTRA_OPT_10_HEATING) {//2.18S 10度加热
                if (mDevice.getMode() != ACModeEnum.HEATING) {
                    continue;
                }
                int fileNameId = mDevice.isFahrenheitType() ? R.string.device_other_function_50_f : R.string.device_other_function_10_h;
                int drawableId = DeviceUtils.getOtherSelector(acCommandEnum, mDevice);
                if (switchEnum == DeviceSwitchEnum.OFF || mSelfCleanStatus) {
                    isClickable = false;
                    color = R.color.control_text_color5;
                } else {
                    if ("ON".equals(entry.getValue().getStatus())) {
                        commandValue = "OFF";
                        selected = true;
                        color = R.color.control_text_color3;
                    } else if ("OFF".equals(entry.getValue().getStatus())) {
                        commandValue = "ON";
                        selected = false;
                        color = R.color.control_text_color4;
                    }
                    isClickable = true;
                }
                BasicCommand basicCommand = new BasicCommand(entry.getValue().getName(), commandValue);
                LinearLayout linearLayout = mView.createControlBtn(drawableId, fileNameId, color, selected, basicCommand, isClickable);
                controlBtns.add(linearLayout);
            } else if (sIs218SVersion.equals(protocolVersion) && acCommandEnum == ACCommandEnum.EXTRA_OPT_CLEAN) {
                continue;
            } else {//空调额外控制按钮
                int fileNameId = DeviceUtils.getOtherName(acCommandEnum);
                int drawableId = DeviceUtils.getOtherSelector(acCommandEnum, mDevice);
                if (switchEnum == DeviceSwitchEnum.OFF || mSelfCleanStatus) {
                    isClickable = false;
                    color = R.color.control_text_color5;
                } else {
                    if ("ON".equals(entry.getValue().getStatus())) {
                        commandValue = "OFF";
                        selected = true;
                        color = R.color.control_text_color3;
                    } else if ("OFF".equals(entry.getValue().getStatus())) {
                        commandValue = "ON";
                        selected = false;
                        color = R.color.control_text_color4;
                    }
                    isClickable = true;
                }
                BasicCommand basicCommand = new BasicCommand(entry.getValue().getName(), commandValue);
                LinearLayout linearLayout = mView.createControlBtn(drawableId, fileNameId, color, selected, basicCommand, isClickable);
                controlBtns.add(linearLayout);
            }
        }
        mView.showCtrlBtns(controlBtns);
    }

    /**
     * Protocol versions are matched as exact strings against getProtocolVersion().
     */
    private static final String sIs10Version = "1.0";
    private static final String sIs218SVersion = "2.18SNew";


    private boolean isHumidification() {
        return mDevice.isHumidification();
    }

    /**
     * Cancels any pending timer, so picking rows quickly restarts the two-second wait. When the
     * timer fires, it calls startControlBarAnimate(0) on the main thread; errors are ignored.
     */
    private void startLoadDefaultControlTask() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = Observable.timer(2L, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        mView.startControlBarAnimate(0);
                    }
                });
    }

    @Override
    public DeviceSwitchEnum getDeviceSwitch() {
        // Returns the state a power tap should request, the opposite of the current one: ON gives
        // OFF, and any other value, null included, gives ON.
        DeviceSwitchEnum switchEnum = mDevice.getPowerSwitch();
        return switchEnum == DeviceSwitchEnum.ON ? DeviceSwitchEnum.OFF : DeviceSwitchEnum.ON;
    }

    @Override
    public boolean isHeatAndHumidification() {
        // True only when humidification is on and the mode is HEATING.
        return mDevice.isHumidification() && mDevice.getMode() == ACModeEnum.HEATING;
    }

    @Override
    public void onDetectClicek() {
        if (mSelfCleanStatus) {
            return;
        }
        if (isVirtualAirDevice()) {
            mView.showTostStr(R.string.control_virtual_not_suport);
            return;
        }
        if (canEnter()) {
            mView.openDetecter(mDeviceId);
        } else {
            mView.showTostStr(R.string.string_function_unavailable_when_offline);
        }
    }

    @Override
    public void onFilterClicek() {
        if (mSelfCleanStatus) {
            return;
        }
        if (isVirtualAirDevice()) {
            mView.showTostStr(R.string.control_virtual_not_suport);
            return;
        }
        if (canEnter()) {
            mView.openFilter(mDeviceId);
        } else {
            mView.showTostStr(R.string.string_function_unavailable_when_offline);
        }
    }

    @Override
    public void onTimmerClick() {
        if (mSelfCleanStatus) {
            return;
        }
        if (isVirtualAirDevice()) {
            mView.showTostStr(R.string.control_virtual_not_suport);
            return;
        }

        if (canEnter()) {
            int dev_type = 1;
            try {
                // Any failure while reading the device type (a failed cast, a null, or text such
                // as "abc") leaves dev_type at 1.
                dev_type = Integer.parseInt(((CloudDevice) mDevice.getCloudDevice()).getDevType());
            } catch (Exception e) {
                dev_type = 1;
            }
            mView.openTimmer(mDeviceId, dev_type);
        } else {
            mView.showTostStr(R.string.string_function_unavailable_when_offline);
        }
    }

    @Override
    public void onSleepClick() {
        if (mSelfCleanStatus) {
            return;
        }

        if (isVirtualAirDevice()) {
            mView.showTostStr(R.string.control_virtual_not_suport);
            return;
        }
        if (canEnter()) {
            // The sleep screen receives the device's temperature unit.
            boolean isFsTemp = mDevice.isFahrenheitType();
            mView.openSleep(mDeviceId, isFsTemp);
        } else {
            mView.showTostStr(R.string.string_function_unavailable_when_offline);
        }
    }

    @Override
    public void onSelfCleanClick() {
        // Self-clean is not blocked by mSelfCleanStatus, so the screen can still be opened to stop
        // a running clean; the current status is passed along.
        if (isVirtualAirDevice()) {
            mView.showTostStr(R.string.control_virtual_not_suport);
            return;
        }
        if (!canEnter()) {
            mView.showTostStr(R.string.string_function_unavailable_when_offline);
            return;
        }

        ACModeEnum acModeEnum = mDevice.getMode();
        // PMV and SMART modes refuse self-clean with the control_result4 message.
        if ((ACModeEnum.PMV == acModeEnum || ACModeEnum.SMART == acModeEnum)) {
            mView.showTostStr(R.string.control_result4);
            return;
        }
        mView.openSelfClean(mDeviceId, mSelfCleanStatus);
    }

    @Override
    public boolean isVirtualAirDevice() {
        return mDevice.isVirtualAirDevice();
    }

    @Override
    public void getDeviceFilterState() {
        // The returned state reaches the view only when the return code is "00000"; other codes
        // and errors are dropped.
        filterSubscription = DataManager.instance().getBusinessRepository()
                .getDeviceFilterState(mDevice.getMac())
                .subscribe(new Subscriber<DeviceFilterStateResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DeviceFilterStateResult deviceFilterStateResult) {
                        if ("00000".equals(deviceFilterStateResult.getRetCode())) {
                            mView.updateFilterState(deviceFilterStateResult.getState());
                        }
                    }
                });
    }

    @Override
    public void initFunctionList(boolean isSpecial) {
        // Item order is timer, sleep (unless special), detect, filter, then self-clean. During
        // self-clean the first four use the alternate "_1" icons, which match the handlers
        // ignoring those taps.
        List<AdvancedFunctionItem> advanceFunItems = new ArrayList<>();
        advanceFunItems.add(new AdvancedFunctionItem(R.string.default_timing_task_name, mSelfCleanStatus ? R.drawable.high_control_timing_switch_1 : R.drawable.high_control_timing_switch));
        if (!isSpecial) {
            advanceFunItems.add(new AdvancedFunctionItem(R.string.sleep_line_title, mSelfCleanStatus ? R.drawable.high_control_sleep_curve_1 : R.drawable.high_control_sleep_curve));
        }
        advanceFunItems.add(new AdvancedFunctionItem(R.string.string_air_condition_detect, mSelfCleanStatus ? R.drawable.high_control_check_1 : R.drawable.high_control_check));
        advanceFunItems.add(new AdvancedFunctionItem(R.string.haier_ac_filter, mSelfCleanStatus ? R.drawable.high_control_aircondition_filter_1 : R.drawable.high_control_aircondition_filter));
        // Self-clean is always listed for virtual devices; for real ones it needs both the support
        // flag and the 2.18S protocol.
        if (mDevice.isVirtualAirDevice() || (isSupportSelfClean() && is218SAirDevice())) {
            advanceFunItems.add(new AdvancedFunctionItem(R.string.haier_ac_self_clean, R.drawable.high_control_self_clean));
        }
        mView.showAdvancedFunction(advanceFunItems);
    }

    @Override
    public void execCommand(Context mContext, BasicCommand basicCommand, UpExecOperationResultCallBack upExecOperationResultCallBack) {
        // Each call starts a new thread, so the device command does not run on the caller's
        // thread; the result arrives through the given callback.
        new Thread(() -> mDevice.execCommand(mContext, basicCommand, upExecOperationResultCallBack)).start();
    }

    private boolean canEnter() {
        // Only CONNECTED and READY count as reachable; every other network status makes the entry
        // handlers show the offline toast.
        return mDevice.getNetStatus() == UpSdkDeviceStatusConst.CONNECTED
                || mDevice.getNetStatus() == UpSdkDeviceStatusConst.READY;
    }
}
