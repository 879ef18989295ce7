/*
 * Drives one air-conditioner screen: it looks up the device for the "MAC" intent extra, subscribes
 * to its change notifications and builds a control bar (mode, set temperature, wind), a picker
 * bar, a grid of extra on/off functions and a list of advanced entries. Every user choice becomes
 * a BasicCommand sent through execCommand, with a progress HUD that the result callback dismisses.
 * The UI does not change on success; it changes when the device-change callback rebuilds the
 * function lists and reruns the update*Part methods and updateCurrentStatus. mControlType and
 * visFlag record which picker the user last opened, and the data and datas lists back the two
 * function grids. onResume refreshes the action bar, room view, sleep-line title and filter state,
 * and onDestroy unsubscribes the notification callback.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.bean.AdvancedFunctionItem;
import com.galdarix.uhome.goodair.bean.ExtrasFunctionInfo;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.CloudDevice;
import com.galdarix.uhome.goodair.data.bean.DeviceFilterStateResult;
import com.galdarix.uhome.goodair.data.bean.SleepLineActiveInfo;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.data.source.remote.services.H5HybirdUrl;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.AirDeviceAlarmInfo;
import com.galdarix.uhome.goodair.devices.BasicCommand;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.devices.enumerate.ACCommandEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACWindEnum;
import com.galdarix.uhome.goodair.devices.enumerate.DeviceSwitchEnum;
import com.galdarix.uhome.goodair.firmwareupdate.FirmWareUpdateMessageHandler;
import com.galdarix.uhome.goodair.firmwareupdate.FirmwareUpdateManager;
import com.galdarix.uhome.goodair.firmwareupdate.FirmwareUpdateNotificationManager;
import com.galdarix.uhome.goodair.firmwareupdate.UpdateFirmwareRetryInterface;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.timer.TimingSwitchListActivity;
import com.galdarix.uhome.goodair.ui.control.AdvancedAdapter;
import com.galdarix.uhome.goodair.utils.HaierDebug;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.goodair.widget.MyGridView;
import com.galdarix.uhome.goodair.widget.ProgressTimerHUD;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceChangeNotificationCallBack;
import com.galdarix.uhome.updevice.device.UpExecOperationResultCallBack;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAlarm;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceStatusConst;

import android.support.v7.app.ActionBar;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the control-bar cells, power, alarm and grid-arrow views, and
 * as the item listener for the extra-function button grid. getDevice, marked as an override, hands
 * the bound device to callers of the retry interface or base class.
 */
public class ControlDevicesMainActivity extends BaseActivity implements
    AdapterView.OnItemClickListener, View.OnClickListener , UpdateFirmwareRetryInterface {

    private static final String TAG = "ControlDevicesMainActivity";

    //记录当前的ListBar上的控制按钮
    private static final int CONTROL_TYPE_NONE = 0;
    /**
     * These values are stored in mControlType and visFlag. NONE is 0, the same value visFlag
     * starts with, so the first tap on any of the three cells counts as a change of picker and
     * builds its buttons.
     */
    private static final int CONTROL_TYPE_MODE = 1;
    private static final int CONTROL_TYPE_TEMP = 2;
    private static final int CONTROL_TYPE_WIND = 3;

    private ActionBar mActionBar;

    private DeviceManager mDeviceManager;
    /**
     * Read from the "MAC" intent extra in onCreate. It is the key for the DeviceManager lookup,
     * the filter-state query, the filter web URL and the device information screen.
     */
    private String mMAC;
    private String mUserId;
    private String mRoomName;
    private ImageView mButtonMode;
    private ImageView mButtonWind;
    private ImageView mButtonTemperature;
    private TextView mButtonTemperatureTextTextView;
    private TextView mModeName;
    private TextView mWindName;

    /**
     * These overlays are shown, and the matching cell's click listener removed, whenever the
     * device reports an empty supported list for mode, wind or temperature.
     */
    private ImageView untouchMode;
    private ImageView untouchWind;
    private ImageView untouchTemperature;
    private ImageView mControlFrameImageView;

    /**
     * Visible only in the OFFLINE branch of updateCurrentStatus; the other states hide it.
     */
    private ImageView mOnlineView;
    private View mSpaceLayout;
    private Button mPowerBtn;
    /**
     * Shown with a listener only when the latest alarm code is not one of the two codes tested in
     * getAlarmList. Its click opens the message center with the stored alarm fields.
     */
    private Button mAlarmBtn;
    private TextView titleControlLebel;
    ImageView mOtherControlBtn;
    private LinearLayout mModeLinearView;
    private LinearLayout mWindLinearView;

    /**
     * Shared container that initModeBtnList, initTempBtnList and initWindBtnList each clear and
     * refill, so only one picker's buttons exist at a time.
     */
    private LinearLayout mControlLayout;
    /**
     * Overlay drawn over the controls in the ALARM, OFFLINE and STANDBY states. Giving it an empty
     * click listener makes it consume taps, so nothing underneath reacts while it is shown.
     */
    private RelativeLayout mInvisibleLayout;
    private TextView mInvisibleText;
    /**
     * Picker bar. Its visibility is always switched together with mSpaceLayout (the opposite
     * state) and mImageViewBar (the same state).
     */
    private LinearLayout modeView;
    private LinearLayout mImageViewBar;
    /**
     * The three head markers above the picker. onClick shows only the one that matches the open
     * picker.
     */
    private ImageView mImageViewMode;
    private ImageView mImageViewTemper;
    private ImageView mImageViewWind;

    //房间状态栏
    private RelativeLayout mRoomLayout;
    //控制栏
    private RelativeLayout mDevicesLayout;
    private View temprLayout;
    private TextView temprTextView;

    private MyGridView mAdvancedGridView;
    private AdvancedAdapter mMyAdapter;

    /**
     * Room backgrounds indexed by room kind. initRoomView only reads index 0, and mControlBg below
     * is used the same way.
     */
    private  int[] mRoomBg = new int[]{
        R.drawable.con_bg_livingroom,
        R.drawable.con_bg_bedroom,
        R.drawable.con_bg_secondbedroom,
        R.drawable.con_bg_bookroom,
        R.drawable.con_bg_eatroom,
        R.drawable.con_bg_usersetting
    };

    private  int[] mControlBg = new int[]{
        R.drawable.con_menu_bg_livingroom,
        R.drawable.con_menu_bg_bedroom,
        R.drawable.con_menu_bg_secondbedroom,
        R.drawable.con_menu_bg_bookroom,
        R.drawable.con_menu_bg_eatroom,
        R.drawable.con_menu_bg_usersetting
    };

    /**
     * Frame masks for the control bar. initControlBarView always applies index 3.
     */
    private  int[] mControlframe = new int[]{
        R.drawable.con_menu_bg_mask_blue,
        R.drawable.con_menu_bg_mask_gray,
        R.drawable.con_menu_bg_mask_green,
        R.drawable.con_menu_bg_mask_orange,
        R.drawable.con_menu_bg_mask_purple
    };

    /**
     * Type of the last picker whose buttons were built. chanceModeView compares it with the tapped
     * type to decide between rebuilding the buttons and only toggling the bar.
     */
    private int visFlag = 0;
    private String mTemperatureMark;
    private AirConditionDevice mDevice = null;

    /**
     * Kept so that onDestroy can unsubscribe exactly the instance that was registered.
     */
    private UpDeviceChangeNotificationCallBack notification;

    //当前处于的控制模式
    private int mControlType = CONTROL_TYPE_NONE;
    /**
     * The icon strip reads the data list through this adapter. getData clears and refills data in
     * place, so the adapter's reference stays valid.
     */
    public IconAdapter iconAdapter;
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private GridView mOtherControlIconGirdView;
    //其他控制按钮网格
    private GridView mOtherControlGirdView;
    /**
     * The button grid reads the datas field on every call. getDatas returns a new list that the
     * caller assigns to datas, and notifyDataSetChanged then makes the grid see it.
     */
    public OtherAdapter otherAdapter;
    /**
     * Written by OtherAdapter.setOnSelectItem and printed in onItemClick. No rendering path reads
     * it.
     */
    private int onSelectItem = 0;
    /**
     * Each command overwrites this with a new HUD, and dismissDialog only closes the one held
     * here.
     */
    private ProgressTimerHUD mProgressDialog;
    private List<Map<String, Object>> datas = null;
    /**
     * Holds just mMAC, added in onCreate, because the sleep-line query takes a list of MACs.
     */
    private List<String> macList = new ArrayList<>();
    List<AirDeviceAlarmInfo> alarmList = new ArrayList<>();


    /**
     * Example: with visFlag 0, tapping mode sets visFlag to 1, builds the mode buttons and opens
     * the bar. Tapping mode again finds the type unchanged and closes the bar, and a third tap
     * reopens it without rebuilding. Tapping temperature while mode is open replaces the buttons
     * with temperatures and leaves the bar open.
     */
    private void chanceModeView(int type) {
        // Opening any picker first collapses the extra-function button grid back to the icon
        // strip, so the two panels are never expanded together.
        if (mOtherControlGirdView.getVisibility() == View.VISIBLE) {
            mOtherControlGirdView.setVisibility(View.GONE);
            mOtherControlIconGirdView.setVisibility(View.VISIBLE);
        }
        // The buttons are rebuilt only when the picker type changes. Repeat taps just toggle
        // visibility, and device updates refresh the open picker through the update*Part methods.
        if (type != visFlag) {
            visFlag = type;
            modeView.setVisibility(View.VISIBLE);
            mSpaceLayout.setVisibility(View.GONE);
            mImageViewBar.setVisibility(View.VISIBLE);
            switch (type) {
                case CONTROL_TYPE_MODE:
                    // An empty supported list skips the rebuild, so mControlLayout keeps whatever
                    // buttons it held before while the bar still opens.
                    if (mDevice.getSupportedMode().size() > 0) {
                        initModeBtnList(mControlLayout, mDevice.getSupportedMode(), mDevice.getMode());
                    }
                    break;

                case CONTROL_TYPE_TEMP:
                    if (mDevice.getSupportedTemper().size() > 0) {
                        // The set temperature is truncated to int so it can be compared with the
                        // Integer entries of the supported list when highlighting the current
                        // value.
                        initTempBtnList(mControlLayout, mDevice.getSupportedTemper(), (int)mDevice.getTemperature());
                    }
                    break;

                case CONTROL_TYPE_WIND:
                    if (mDevice.getSupportedWind().size() > 0) {
                        initWindBtnList(mControlLayout, mDevice.getSupportedWind(), mDevice.getWind());
                    }
                    break;
            }
        } else if (type == visFlag) {
            if (modeView.getVisibility() == View.VISIBLE) {
                modeView.setVisibility(View.GONE);
                mSpaceLayout.setVisibility(View.VISIBLE);
                mImageViewBar.setVisibility(View.GONE);
            } else if (modeView.getVisibility() == View.GONE) {
                modeView.setVisibility(View.VISIBLE);
                mSpaceLayout.setVisibility(View.GONE);
                mImageViewBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends a POWER command whose value is the enum name, for example "OFF" when the device is on.
     * The callback only closes the HUD and reports errors. The power icon changes later, when the
     * device-change notification reaches updateCurrentStatus.
     */
    private void changerPowerStatus(final DeviceSwitchEnum switchEnum) {
        final BasicCommand cmd = new BasicCommand(ACCommandEnum.POWER.name(), switchEnum.name());
        mProgressDialog = ProgressTimerHUD.show(this, getString(R.string.show_wait),true, false, null);
        mDevice.execCommand(getApplicationContext(), cmd, new UpExecOperationResultCallBack() {
            @Override
            public void onResult(UpDeviceResult result) {
                dismissDialog();
                // OK only logs. FAIL, TIMEOUT and INVALID each show their own toast
                // (control_result2, 3 and 4), and any other error code returns silently.
                if (result.getError() == UpDeviceError.OK) {
                    Log.e("kongtiaoControl", "开关机指令发送成功");
                } else {
                    if (result.getError() == UpDeviceError.FAIL) {
                        Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result2), Toast.LENGTH_SHORT).show();
                    } else if (result.getError() == UpDeviceError.TIMEOUT) {
                        Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result3), Toast.LENGTH_SHORT).show();
                    } else if (result.getError() == UpDeviceError.INVALID) {
                        Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result4), Toast.LENGTH_SHORT).show();
                    } else {
                        return;
                    }
                }

            }
        });
    }

    /**
     * Does nothing when no HUD has been created yet or the current one is no longer showing, so
     * both callbacks and onDestroy may call it.
     */
    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Filled from the newest alarm by getAlarmList and passed as title, content and time extras
     * when the alarm button opens the message center.
     */
    private String alarmCode;
    private String alarmName;
    private String alarmDesc;
    private String alarmTime;

    /**
     * Treats the last list element as the newest alarm. For an empty list nothing changes, so the
     * button stays as updateAlarmStatus left it, which is visible.
     */
    private void getAlarmList() {
        alarmList = mDevice.getAirDeviceAlarmList();
        int size = alarmList.size();
        if (alarmList != null && size > 0) {
            alarmCode = alarmList.get(size - 1).getAlarmCode();
            alarmName = alarmList.get(size - 1).getAlarmName();
            alarmDesc = alarmList.get(size - 1).getAlarmDesc();
            alarmTime = alarmList.get(size - 1).getAlarmTime();
            // These two literal codes hide the alarm button and detach its listener, while any
            // other code shows it with the warning background and makes it clickable.
            if ("502000".equals(alarmCode) || "alarmCancel".equals(alarmCode)) {
                mAlarmBtn.setVisibility(View.INVISIBLE);
                mAlarmBtn.setOnClickListener(null);
            } else {
                mAlarmBtn.setBackgroundResource(R.drawable.con_bg_warning_01);
                mAlarmBtn.setVisibility(View.VISIBLE);
                mAlarmBtn.setOnClickListener(this);
            }
        }
    }

    /**
     * Asynchronous query made on every onResume. The adapter state is replaced only when the
     * return code equals the literal tested; errors and other codes are ignored, so the grid keeps
     * its previous state.
     */
    private void getDeviceFilterState() {
        DataManager.instance()
            .getBusinessRepository()
            .getDeviceFilterState(mMAC)
            .subscribe(new Subscriber<DeviceFilterStateResult>() {
                @Override public void onCompleted() {

                }

                @Override public void onError(Throwable e) {

                }

                @Override public void onNext(DeviceFilterStateResult result) {
                    if ("00000".equals(result.getRetCode())) {
                        mMyAdapter.setState(result.getState());
                        mMyAdapter.notifyDataSetChanged();
                    }
                }
            });
    }

    /**
     * Takes the manager from the current user held by UserManager and caches it in mDeviceManager
     * as a side effect.
     */
    private DeviceManager getDeviceManager() {
        mDeviceManager = UserManager.getInstance(getApplicationContext()).getAirUser().deviceManager;
        return mDeviceManager;
    }

    /**
     * Returns the highlighted picker icon for the selected mode. SMART, ENERGY_SAVE and any mode
     * without a case fall back to the default icon set before the switch.
     */
    private int getModeListBrightPic(ACModeEnum mode) {
        int ret = R.drawable.con_icon_purifier_smartmode_pre;
        switch (mode) {
            case DEHUMIDIFY:
                ret = R.drawable.con_icon_air_damp_pre;
                break;

            case REFRIGERATE:
                ret = R.drawable.con_icon_air_cool_pre;
                break;

            case HEATING:
                ret = R.drawable.con_icon_air_hot_pre;
                break;

            case BLOWING:
                ret = R.drawable.con_icon_air_wind_pre;
                break;

        }
        return ret;
    }

    /**
     * Unselected counterpart of getModeListBrightPic, with the same mapping and the same default
     * for modes that have no case.
     */
    private int getModeListPic(ACModeEnum mode) {

        int ret = R.drawable.con_icon_purifier_smartmode_nor;
        switch (mode) {
            case DEHUMIDIFY:
                ret = R.drawable.con_icon_air_damp_nor;
                break;

            case REFRIGERATE:
                ret = R.drawable.con_icon_air_cool_nor;
                break;

            case HEATING:
                ret = R.drawable.con_icon_air_hot_nor;
                break;

            case BLOWING:
                ret = R.drawable.con_icon_air_wind_nor;
                break;

        }
        return ret;

    }

    /**
     * For DEHUMIDIFY the label depends on the device sub-type: 5 or 6 use the window variant.
     * Modes with no case return an empty string, which updateModeTextSize then treats as a short
     * label and sizes at 13.
     */
    private String getModeName(ACModeEnum mode) {
        int nameResId;
        switch (mode) {
            case SMART:
                nameResId = R.string.mode_smart;
                break;

            case ENERGY_SAVE:
                nameResId = R.string.mode_energy_save;
                break;

            case DEHUMIDIFY:
                if (mDevice.getSubType() == 5 || mDevice.getSubType() == 6) {
                    nameResId = R.string.mode_dehumidify_ac_window;
                } else {
                    nameResId = R.string.mode_dehumidify_ac;
                }
                break;

            case REFRIGERATE:
                nameResId = R.string.mode_cool;
                break;

            case HEATING:
                nameResId = R.string.mode_heat;
                break;

            case BLOWING:
                nameResId = R.string.mode_blow;
                break;
            default:
                return "";
        }

        return getString(nameResId);
    }

    /**
     * 根据不同模式获取相应的模式图片id号
     */
    private int getModePic(ACModeEnum mode) {
        int ret = R.drawable.con_icon_purifier_smartmode_black_pre;
        switch (mode) {
            case DEHUMIDIFY:
                ret = R.drawable.con_icon_air_damp_black_pre;
                break;

            case REFRIGERATE:
                ret = R.drawable.con_icon_air_cool_black_nor;
                break;

            case HEATING:
                ret = R.drawable.con_icon_air_hot_black_pre;
                break;

            case BLOWING:
                ret = R.drawable.con_icon_air_wind_black_pre;
                break;

        }
        return ret;
    }

    /**
     * Label for an extra-function command. Commands outside the nine cases get an empty label.
     */
    private String getOtherName(ACCommandEnum mACControlCommandType) {
        int nameResId;
        switch (mACControlCommandType) {
            case EXTRA_OPT_TBEXHAUST:
                nameResId = R.string.device_other_function_1;
                break;
            case EXTRA_OPT_LREXHAUST:
                nameResId = R.string.device_other_function_2;
                break;

            case EXTRA_OPT_HEATING:
                nameResId = R.string.device_other_function_3;
                break;
            case EXTRA_OPT_HEALTH:
                nameResId = R.string.device_other_function_4;
                break;
            case EXTRA_OPT_ELOCK:
                nameResId = R.string.device_other_function_5;
                break;
            case EXTRA_OPT_MOVING:
                nameResId = R.string.device_other_function_6;
                break;
            case EXTRA_OPT_CLEAN:
                nameResId = R.string.haier_ac_self_clean;
                break;
            case EXTRA_OPT_HUMIDIFY:
                nameResId = R.string.device_other_function_8;
                break;
            case EXTRA_OPT_NEW_WIND:
                nameResId = R.string.device_other_function_9;
                break;
            default:
                return "";
        }

        return getString(nameResId);

    }

    /**
     * Large grid icon for a function that is off. Commands without a case return 0, and passing 0
     * to setBackgroundResource clears the background instead of failing.
     */
    private int getOtherOFFBtn(ACCommandEnum mACControlCommandType) {
        int ret = 0;
        switch (mACControlCommandType) {
            case EXTRA_OPT_TBEXHAUST:
                ret = R.drawable.con_addto_bigicon_01_nor;
                break;
            case EXTRA_OPT_LREXHAUST:
                ret = R.drawable.con_addto_bigicon_02_nor;
                break;
            case EXTRA_OPT_HEATING:
                ret = R.drawable.con_addto_bigicon_03_nor;
                break;
            case EXTRA_OPT_HEALTH:
                ret = R.drawable.con_addto_bigicon_04_nor;
                break;
            case EXTRA_OPT_ELOCK:
                ret = R.drawable.con_addto_bigicon_05_nor;
                break;
            case EXTRA_OPT_MOVING:
                ret = R.drawable.con_addto_bigicon_06_nor;
                break;
            case EXTRA_OPT_CLEAN:
                ret = R.drawable.con_addto_bigicon_07_nor;
                break;
            case EXTRA_OPT_HUMIDIFY:
                ret = R.drawable.con_addto_bigicon_08_nor;
                break;
            case EXTRA_OPT_NEW_WIND:
                ret = R.drawable.con_addto_bigicon_09_nor;
                break;
        }
        return ret;

    }

    /**
     * Small strip icon for a function that is off, with the same 0 result for commands without a
     * case.
     */
    private int getOtherOFFIcon(ACCommandEnum mACControlCommandType) {
        int ret = 0;
        switch (mACControlCommandType) {
            case EXTRA_OPT_TBEXHAUST:
                ret = R.drawable.con_addto_icon_01_nor;
                break;
            case EXTRA_OPT_LREXHAUST:
                ret = R.drawable.con_addto_icon_02_nor;
                break;
            case EXTRA_OPT_HEATING:
                ret = R.drawable.con_addto_icon_03_nor;
                break;
            case EXTRA_OPT_HEALTH:
                ret = R.drawable.con_addto_icon_04_nor;
                break;
            case EXTRA_OPT_ELOCK:
                ret = R.drawable.con_addto_icon_05_nor;
                break;
            case EXTRA_OPT_MOVING:
                ret = R.drawable.con_addto_icon_06_nor;
                break;
            case EXTRA_OPT_CLEAN:
                ret = R.drawable.con_addto_icon_07_nor;
                break;
            case EXTRA_OPT_HUMIDIFY:
                ret = R.drawable.con_addto_icon_08_nor;
                break;
            case EXTRA_OPT_NEW_WIND:
                ret = R.drawable.con_addto_icon_09_nor;
                break;
        }
        return ret;

    }

    /**
     * Large grid icon for a function that is on; it mirrors getOtherOFFBtn case by case.
     */
    private int getOtherONBtn(ACCommandEnum mACControlCommandType) {
        int ret = 0;
        switch (mACControlCommandType) {
            case EXTRA_OPT_TBEXHAUST:
                ret = R.drawable.con_addto_bigicon_01_pre;
                break;
            case EXTRA_OPT_LREXHAUST:
                ret = R.drawable.con_addto_bigicon_02_pre;
                break;
            case EXTRA_OPT_HEATING:
                ret = R.drawable.con_addto_bigicon_03_pre;
                break;
            case EXTRA_OPT_HEALTH:
                ret = R.drawable.con_addto_bigicon_04_pre;
                break;
            case EXTRA_OPT_ELOCK:
                ret = R.drawable.con_addto_bigicon_05_pre;
                break;
            case EXTRA_OPT_MOVING:
                ret = R.drawable.con_addto_bigicon_06_pre;
                break;
            case EXTRA_OPT_CLEAN:
                ret = R.drawable.con_addto_bigicon_07_pre;
                break;
            case EXTRA_OPT_HUMIDIFY:
                ret = R.drawable.con_addto_bigicon_08_pre;
                break;
            case EXTRA_OPT_NEW_WIND:
                ret = R.drawable.con_addto_bigicon_09_pre;
                break;
        }
        return ret;
    }

    /**
     * Small strip icon for a function that is on; it mirrors getOtherOFFIcon case by case.
     */
    private int getOtherONIcon(ACCommandEnum mACControlCommandType) {
        int ret = 0;
        switch (mACControlCommandType) {
            case EXTRA_OPT_TBEXHAUST:
                ret = R.drawable.con_addto_icon_01_pre;
                break;
            case EXTRA_OPT_LREXHAUST:
                ret = R.drawable.con_addto_icon_02_pre;
                break;
            case EXTRA_OPT_HEATING:
                ret = R.drawable.con_addto_icon_03_pre;
                break;
            case EXTRA_OPT_HEALTH:
                ret = R.drawable.con_addto_icon_04_pre;
                break;
            case EXTRA_OPT_ELOCK:
                ret = R.drawable.con_addto_icon_05_pre;
                break;
            case EXTRA_OPT_MOVING:
                ret = R.drawable.con_addto_icon_06_pre;
                break;
            case EXTRA_OPT_CLEAN:
                ret = R.drawable.con_addto_icon_07_pre;
                break;
            case EXTRA_OPT_HUMIDIFY:
                ret = R.drawable.con_addto_icon_08_pre;
                break;
            case EXTRA_OPT_NEW_WIND:
                ret = R.drawable.con_addto_icon_09_pre;
                break;
        }
        return ret;

    }

    /**
     * The mark is chosen from the device's Fahrenheit flag on every call and cached in
     * mTemperatureMark. Callers append it to numbers, for example "26" plus the Celsius mark.
     */
    private String getTemperatureMark() {
        // 根据设备类型获取温度显示符号是℃或者℉
        mTemperatureMark = getString(mDevice.isFahrenheitType() ? R.string.temperature_fahrenheit_mark : R.string.temperature_celsius_mark);
        return mTemperatureMark;
    }

    /**
     * Reads the stored user id from preferences and caches it in mUserId.
     */
    private String loadUserId() {
        mUserId = PreferenceConstant.getUserId();
        return mUserId;
    }

    /**
     * 根据不同风速获取相应的图片
     */
    private int getWindListBrightPic(ACWindEnum speed) {
        int ret = R.drawable.con_icon_air_highspeed_pre;

        switch (speed) {
            case MEDIUM:
                ret = R.drawable.con_icon_air_middlespeed_pre;
                break;

            case LOW:
                ret = R.drawable.con_icon_air_lowspeed_pre;
                break;

            case AUTOMATIC:
                ret = R.drawable.con_icon_air_autospeed_pre;
                break;

        }
        return ret;
    }

    /**
     * Unselected counterpart of getWindListBrightPic, with the same mapping and default.
     */
    private int getWindListPic(ACWindEnum speed) {
        int ret = R.drawable.con_icon_air_highspeed_nor;

        switch (speed) {
            case MEDIUM:
                ret = R.drawable.con_icon_air_middlespeed_nor;
                break;

            case LOW:
                ret = R.drawable.con_icon_air_lowspeed_nor;
                break;

            case AUTOMATIC:
                ret = R.drawable.con_icon_air_autospeed_nor;
                break;

        }
        return ret;
    }

    /**
     * Dark icon for the control-bar wind cell, with the same high-speed default.
     */
    private int getWindPic(ACWindEnum speed) {
        int ret = R.drawable.con_icon_air_highspeed_black_pre;

        switch (speed) {
            case MEDIUM:
                ret = R.drawable.con_icon_air_middlespeed_black_pre;
                break;

            case LOW:
                ret = R.drawable.con_icon_air_lowspeed_black_pre;
                break;

            case AUTOMATIC:
                ret = R.drawable.con_icon_air_autospeed_black_pre;
                break;

        }
        return ret;
    }

    /**
     * LOW uses the quiet label on sub-type 6 and the ordinary low label otherwise. Speeds with no
     * case return an empty string.
     */
    private String getWindSpeed(ACWindEnum speed) {
        int nameResId;
        switch (speed) {
            case HIGH:
                nameResId = R.string.wind_1;
                break;

            case MEDIUM:
                nameResId = R.string.wind_2;
                break;

            case LOW:
                if (mDevice.getSubType() == 6) {
                    nameResId = R.string.wind_quiet;
                } else {
                    nameResId = R.string.wind_3;
                }
                break;

            case AUTOMATIC:
                nameResId = R.string.wind_4;
                break;
            default:
                return "";
        }
        return getString(nameResId);
    }

    /**
     * Rebuilt on every onResume, so the title shows the device's current name. The method returns
     * early when the theme gives no support action bar.
     */
    private void initActionBar() {
        mActionBar = getSupportActionBar();
        if (mActionBar == null) return;
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        // The custom bar is inflated with no parent, and setCustomView later attaches it.
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.actionbar_layout, null);
        TextView tvv = (TextView) v.findViewById(R.id.action_title);
        tvv.setText(mDevice.getName());
        ImageButton mLeftIcon = (ImageButton) v.findViewById(R.id.left_icon);
        mLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageButton action_set_devname = (ImageButton) v.findViewById(R.id.right_icon);
        action_set_devname.setImageResource(R.drawable.icon_topbar_setting);
        action_set_devname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Virtual devices only get a toast; real ones open the information screen with the
                // MAC under "deviceMac".
                if(mDevice.isVirtualAirDevice()){
                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_virtual_not_suport), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(ControlDevicesMainActivity.this, ControlDevicesInformationActivity.class);
                intent.putExtra("deviceMac", mMAC);
                startActivity(intent);
            }
        });
        mActionBar.setCustomView(v);
    }

    /**
     * Items are dispatched by their label resource id, so each entry in initFunctionList needs a
     * distinct name id for its case below to be reached.
     */
    private void initAdvancedGridView() {
        PreferenceConstant.getCountry();
        List<AdvancedFunctionItem> functionItems = initFunctionList(LocalUtil.isSpecial());
        mAdvancedGridView = (MyGridView) findViewById(R.id.advanced_gridview);
        mMyAdapter = new AdvancedAdapter(getApplicationContext(), functionItems);
        mAdvancedGridView.setAdapter(mMyAdapter);
        mAdvancedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AdvancedAdapter adapter = (AdvancedAdapter) parent.getAdapter();
                AdvancedFunctionItem item = (AdvancedFunctionItem) adapter.getItem(position);
                switch (item.getNameId()) {
                    // Timer list: virtual devices and offline devices get a toast; otherwise the
                    // timer screen opens with the MAC and a numeric device type.
                    case R.string.default_timing_task_name:
                        if(mDevice.isVirtualAirDevice()){
                            Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_virtual_not_suport), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(mDevice.getNetStatus()!= UpSdkDeviceStatusConst.OFFLINE) {
                            Intent intent = new Intent(ControlDevicesMainActivity.this, TimingSwitchListActivity.class);
                            intent.putExtra("device_mac", mDevice.getCloudDevice().getMac());
                            // If reading or parsing devType fails for any reason (null,
                            // non-numeric or a failed cast), the exception is swallowed and the
                            // type stays 1.
                            int deviceType = 1;//DEFAULT is commom device
                            try {
                                deviceType = Integer.parseInt(((CloudDevice) mDevice.getCloudDevice()).getDevType());
                            }catch (Exception e){

                            }
                            intent.putExtra("device_type",deviceType);

                            startActivity(intent);
                        }else{
                            Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.string_function_unavailable_when_offline), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // The detection screen opens with no virtual or offline check, passing the
                    // device MAC.
                    case R.string.string_air_condition_detect:
                        Intent detector_intent = new Intent(ControlDevicesMainActivity.this, AirConditionDetecterActivity.class);
                        detector_intent.putExtra("device_mac", mDevice.getMac());
                        startActivity(detector_intent);
                        break;

                    // The filter entry refuses virtual devices, then opens a web page whose URL is
                    // built from mMAC and titled with the same label.
                    case R.string.haier_ac_filter:
                        if(mDevice.isVirtualAirDevice()){
                            Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_virtual_not_suport), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String url = H5HybirdUrl.getACFilterH5Url(mMAC);
                        setUpWebActivity(url, getString(R.string.haier_ac_filter));
                        break;

                    // Sleep-curve list: same virtual and offline gates as the timer; the screen
                    // gets the Fahrenheit flag and the MAC.
                    case R.string.sleep_line_title:
                        if(mDevice.isVirtualAirDevice()){
                            Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_virtual_not_suport), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(mDevice.getNetStatus()!= UpSdkDeviceStatusConst.OFFLINE) {
                            Intent intent = new Intent().setClass(ControlDevicesMainActivity.this, SleepTimerListActivity.class);
                            if(mDevice instanceof AirConditionDevice) {
                                intent.putExtra("device_fahrenheit_type", mDevice.isFahrenheitType());
                            }
                            intent.putExtra("device_mac", mDevice.getCloudDevice().getMac());
                            startActivity(intent);
                        }else{
                            Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.string_function_unavailable_when_offline), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 初始化工作数据
     */
    private void initBaseData() {
        mDevice.getPowerSwitch();
        mRoomName = mDevice.getClassInfo().getName();
    }

    /**
     * 初始化ListBar的控制按钮
     */
    private void initControlBarView(ACModeEnum modeEnum, String temperature, ACWindEnum windSpeednum) {
        mModeLinearView = (LinearLayout) findViewById(R.id.frame_control1);
        mButtonMode = (ImageView) mModeLinearView.findViewById(R.id.item_control_btn__mImage);
        mModeName = (TextView) mModeLinearView.findViewById(R.id.item_control_btn_mName);
        untouchMode = (ImageView) findViewById(R.id.frame_uncontrol1);
        mButtonMode.setImageResource(getModePic(modeEnum));
        mModeName.setText(getModeName(modeEnum));
        if (mDevice.getSupportedMode().size() > 0) {
            mModeLinearView.setOnClickListener(this);
            untouchMode.setVisibility(View.INVISIBLE);
        } else {
            mModeLinearView.setOnClickListener(null);
            untouchMode.setVisibility(View.VISIBLE);
        }

        mButtonTemperature = (ImageView) findViewById(R.id.frame_control2);
        untouchTemperature = (ImageView) findViewById(R.id.frame_uncontrol2);
        mButtonTemperatureTextTextView = (TextView) findViewById(R.id.temperature_value);
        // For example, a temperature argument of "26" is shown as 26 followed by the current
        // degree mark.
        mButtonTemperatureTextTextView.setText(temperature + getTemperatureMark());

        if (mDevice.getSupportedTemper().size() > 0) {
            mButtonTemperature.setOnClickListener(this);
            untouchTemperature.setVisibility(View.INVISIBLE);
        } else {
            mButtonTemperature.setOnClickListener(null);
            untouchTemperature.setVisibility(View.VISIBLE);
        }

        mWindLinearView = (LinearLayout) findViewById(R.id.frame_control3);
        mButtonWind = (ImageView) mWindLinearView.findViewById(R.id.item_control_btn__wImage);
        mWindName = (TextView) mWindLinearView.findViewById(R.id.item_control_btn_wName);
        untouchWind = (ImageView) findViewById(R.id.frame_uncontrol3);
        mButtonWind.setImageResource(getWindPic(windSpeednum));
        mWindName.setText(getWindSpeed(windSpeednum));

        if (mDevice.getSupportedWind().size() > 0) {
            mWindLinearView.setOnClickListener(this);
            untouchWind.setVisibility(View.INVISIBLE);
        } else {
            mWindLinearView.setOnClickListener(null);
            untouchWind.setVisibility(View.VISIBLE);
        }

        mImageViewMode = (ImageView) findViewById(R.id.frame_control_mode_bar_head1);
        mImageViewTemper = (ImageView) findViewById(R.id.frame_control_mode_bar_head2);
        mImageViewWind = (ImageView) findViewById(R.id.frame_control_mode_bar_head3);
        modeView = (LinearLayout) findViewById(R.id.frame_control_mode_bar);
        mSpaceLayout = findViewById(R.id.frame_space_line1);
        mImageViewBar = (LinearLayout) findViewById(R.id.frame_control_mode_head_bar);

        mControlFrameImageView = (ImageView) findViewById(R.id.device_control_frame);
        // Index 3 of mControlframe is used regardless of room or state.
        mControlFrameImageView.setBackgroundResource(mControlframe[3]);

        // Sizing runs after the labels are set, because both methods measure the same label text
        // again.
        updateModeTextSize(modeEnum);
        updateWindTextSize(windSpeednum);
    }

    /**
     * 初始化ListBar包含的控制按钮
     */
    private void initControlListBar() {
        mControlLayout = (LinearLayout) findViewById(R.id.horizontal_lay8);
    }

    /**
     * Anything other than an AirConditionDevice finishes the activity and returns with mDevice
     * still null, which onCreate checks before going on. The second parameter is not read.
     */
    private void initDeviceData(UpDevice device, String mMAC) {
        //获取设备信息并赋值
        if (device instanceof AirConditionDevice) {
            mDevice = (AirConditionDevice) device;
        } else {
            finish();
            HaierDebug.error(TAG, "不是空调设备！");
            return;
        }

        notification = new UpDeviceChangeNotificationCallBack() {
            @Override
            public void onDeviceChange(UpDevice upDevice) {
                // Falls back to the notified device only when no device was bound; the cast throws
                // if that device is of another type.
                if (mDevice == null) {
                    mDevice = (AirConditionDevice) upDevice;
                }
                if (mDevice == null) {
                    return;
                }
                //根据功能列表刷新数据
                datas = getDatas();
                data = getData();
                mOtherControlIconGirdView.setAdapter(iconAdapter);
                otherAdapter.notifyDataSetChanged();

                // The refresh order does not depend on the current state. updateCurrentStatus runs
                // last, so its overlay and panel-collapse choices win over anything the part
                // updates changed.
                updateModePart();
                updateTemperaturePart();
                updateWindPart();
                updateIndoorTemperature();
                updateCurrentStatus();
            }

            // Alarm lists delivered here are ignored; the alarm UI is driven by the device status
            // in updateCurrentStatus and the device's own alarm list.
            @Override public void onDeviceAlarm(List<UpSdkDeviceAlarm> list, UpDevice upDevice) {

            }};
        mDevice.subscribeDeviceChangeNotification(notification);
    }

    /**
     * Order: timer, sleep curve (only when not special), detection, filter. So a special locale
     * gets three entries and any other gets four.
     */
    private List<AdvancedFunctionItem> initFunctionList(boolean is_special) {
        List<AdvancedFunctionItem> items = new ArrayList<AdvancedFunctionItem>();
        items.add(new AdvancedFunctionItem(R.string.default_timing_task_name, R.drawable.high_control_timing_switch));
        if (!is_special) {
            items.add(new AdvancedFunctionItem(R.string.sleep_line_title, R.drawable.high_control_sleep_curve));
        }
        items.add(new AdvancedFunctionItem(R.string.string_air_condition_detect, R.drawable.high_control_check));
        items.add(new AdvancedFunctionItem(R.string.haier_ac_filter, R.drawable.high_control_aircondition_filter));
        return items;
    }

    /**
     * 创建动态的控制栏按钮
     */
    private void initModeBtnList(LinearLayout control, List<ACModeEnum> modeEnums, ACModeEnum mMode) {
        control.removeAllViews(); //移除所有的模式按钮和文本框
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int sWidth = dm.widthPixels;//手机屏幕的宽

        int totalLength = modeEnums.size();
        if (modeEnums.size() >= 5) {
            totalLength = 5;
        }
        for (int i = 0; i < modeEnums.size(); i++){
            //添加带图片的Layout
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
            LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(sWidth / totalLength,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            control.addView(linearLayout, linLayoutParam);

            // Each button is inflated from item_control_btn with no parent and then added to its
            // own wrapper.
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_control_btn, null);

            //添加按钮view
            ImageView imageView = (ImageView) view.findViewById(R.id.item_control_btn__tvImage);
            LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); //  WRAP_CONTENT
            //添加文本view
            TextView tv = (TextView) view.findViewById(R.id.item_control_btn_tvName);
            tv.setText(getModeName(modeEnums.get(i)));
            tv.setGravity(Gravity.CENTER);

            //根据是否当前选中模式加深相关颜色
            if (modeEnums.get(i) == mMode) {
                imageView.setBackgroundResource(getModeListBrightPic(modeEnums.get(i)));
                tv.setTextColor(Color.parseColor("#FFFFFFFF"));
            } else {
                imageView.setBackgroundResource(getModeListPic(modeEnums.get(i)));
                tv.setTextColor(Color.parseColor("#7FFFFFFF"));
            }

            // Copied to a final local so the click listener below sends the mode at this button's
            // index.
            final int position = i;
            linearLayout.addView(view, linearParam);

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The MODE value is the enum's name. The highlight is not moved on tap; it
                    // moves when a device notification rebuilds the picker while mControlType is
                    // MODE.
                    final BasicCommand cmd = new BasicCommand(ACCommandEnum.MODE.name(), modeEnums.get(position).name());
                    mProgressDialog = ProgressTimerHUD.show(ControlDevicesMainActivity.this, getString(R.string.show_wait),true, false, null);
                    mDevice.execCommand(getApplicationContext(), cmd, new UpExecOperationResultCallBack() {
                        @Override
                        public void onResult(UpDeviceResult result) {
                            dismissDialog();
                            if (result.getError() == UpDeviceError.OK) {
                                Log.e("kongtiaoControl", "模式切换指令发送成功");
                            } else {
                                if (result.getError() == UpDeviceError.FAIL) {
                                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result2), Toast.LENGTH_SHORT).show();
                                } else if (result.getError() == UpDeviceError.TIMEOUT) {
                                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result3), Toast.LENGTH_SHORT).show();
                                } else if (result.getError() == UpDeviceError.INVALID) {
                                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result4), Toast.LENGTH_SHORT).show();
                                } else {
                                    return;
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Binds the overlay, power, online and alarm views, then applies the device status. It must
     * run after initControlBarView and initOtherControlView, because updateCurrentStatus changes
     * the grids, the arrow and the picker bar those two bind.
     */
    private void initOpenAlarm() {
        //初始化开关机
        mInvisibleLayout = (RelativeLayout) findViewById(R.id.frame_control_invisible);
        mInvisibleText = (TextView) findViewById(R.id.frame_control_invisible_reason_text);
        mPowerBtn = (Button) findViewById(R.id.control_btn_power);
        mOnlineView = (ImageView) findViewById(R.id.control_btn_online); //连接
        mAlarmBtn = (Button) findViewById(R.id.control_btn_alarm); //报警提示
        mPowerBtn.setOnClickListener(this);
        //初始化判断界面状态 开关机 不可用的原因
        updateCurrentStatus();
    }

    /**
     * The arrow toggles between the icon strip (data through iconAdapter) and the button grid
     * (datas through otherAdapter, whose taps go to onItemClick). Both adapters must already
     * exist; onCreate creates them before initViews.
     */
    private void initOtherControlView() {
        //其他控制按钮View
        mOtherControlBtn = (ImageView) findViewById(R.id.frame_other_control_vbtn);//切换控制按钮功能图片区 和 网格区
        mOtherControlBtn.setOnClickListener(this);
        mOtherControlIconGirdView = (GridView) findViewById(R.id.frame_other_control_icons); //图标区
        // The list is filled before the adapter is attached, so the first getCount already sees
        // every supported function.
        data = getData();

        mOtherControlIconGirdView.setAdapter(iconAdapter);

        mOtherControlGirdView = (GridView) findViewById(R.id.frame_other_control_btn_grid); //网格区
        mOtherControlGirdView.setOnItemClickListener(this);
        datas = getDatas();

        mOtherControlGirdView.setAdapter(otherAdapter);
    }

    /**
     * 初始化房间视图 按钮
     */
    private void initRoomView(final String roomName) {
        //初始化房间视图 按钮
        mRoomLayout = (RelativeLayout) findViewById(R.id.room_state_bar);
        mDevicesLayout = (RelativeLayout) findViewById(R.id.device_control_bar);

        // 主要用于房间室内温度显示
        mRoomLayout.setBackgroundResource(mRoomBg[0]);
        mDevicesLayout.setBackgroundResource(mControlBg[0]);
        temprTextView = (TextView) findViewById(R.id.frame_state_heat_text);
        temprLayout = findViewById(R.id.frame_state_heat);
        updateIndoorTemperature();
    }

    /**
     * Asynchronous query for this device's sleep-line activity. A non-empty result switches the
     * title to the executing hint at 10sp with a cloud icon, an empty result leaves the title
     * unchanged, and an error restores the default title at 15sp with no icon.
     */
    private void initSleepLineStatus() {
        DataManager.instance()
            .getBusinessRepository()
            .getSleepActiveInfo(macList)
            .subscribe(new Subscriber<List<SleepLineActiveInfo>>() {

                @Override public void onCompleted() {

                }

                @Override public void onError(Throwable e) {
                    titleControlLebel.setTextSize(15);
                    titleControlLebel.setText(getString(R.string.control_devices_bar_title_1));
                    titleControlLebel.setCompoundDrawables(null, null, null, null);
                }

                @Override public void onNext(List<SleepLineActiveInfo> sleepLineActiveInfos) {
                    if (sleepLineActiveInfos != null && sleepLineActiveInfos.size() > 0) {
                        titleControlLebel.setText(getString(R.string.string_dialog_executing_hint));
                        titleControlLebel.setTextSize(10);
                        Drawable icon_cloud = getResources().getDrawable(
                            R.drawable.icon_cloud);
                        // setCompoundDrawables draws with whatever bounds the drawable already
                        // has, so the bounds are set to its intrinsic size first or the icon would
                        // not appear.
                        icon_cloud.setBounds(0, 0, icon_cloud.getIntrinsicWidth(),
                            icon_cloud.getIntrinsicHeight());
                        titleControlLebel.setCompoundDrawables(icon_cloud, null, null, null);
                    }
                }
            });
    }

    /***
     * 创建动态的温度Track btn区域
     */
    private void initTempBtnList(LinearLayout control, List<Integer> temperatures, int mTemp) {
        control.removeAllViews(); //移除所有的模式按钮和文本框

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int sWidth = dm.widthPixels;//手机屏幕的宽

        int totalLength = temperatures.size();
        if (temperatures.size() >= 5) {
            totalLength = 5;
        }
        for (int i = 0; i < temperatures.size(); i++) {
            //添加带图片的Layout
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
            LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(sWidth / totalLength,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            control.addView(linearLayout, linLayoutParam);

            //添加文本view
            TextView tv = new TextView(this);
            LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setText(String.valueOf(temperatures.get(i)) + getTemperatureMark());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            //根据是否当前选中模式加深相关颜色
            tv.setTextColor(Color.parseColor(mTemp == temperatures.get(i) ? "#FFFFFFFF" : "#7FFFFFFF"));
            final int position = i;
            linearLayout.addView(tv, linearParam);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final BasicCommand cmd = new BasicCommand(ACCommandEnum.TEMPERATURE.name(), temperatures.get(position).toString());
                    mProgressDialog = ProgressTimerHUD.show(ControlDevicesMainActivity.this, getString(R.string.show_wait),true, false, null);
                    mDevice.execCommand(getApplicationContext(), cmd, new UpExecOperationResultCallBack() {
                        @Override
                        public void onResult(UpDeviceResult result) {
                            dismissDialog();
                            if (result.getError() == UpDeviceError.OK) {
                                Log.e("kongtiaoControl", "温度指令发送成功");
                            } else {
                                if (result.getError() == UpDeviceError.FAIL) {
                                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result2), Toast.LENGTH_SHORT).show();
                                } else if (result.getError() == UpDeviceError.TIMEOUT) {
                                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result3), Toast.LENGTH_SHORT).show();
                                } else if (result.getError() == UpDeviceError.INVALID) {
                                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result4), Toast.LENGTH_SHORT).show();
                                } else {
                                    return;
                                }
                            }
                        }
                    });
                }
            });

        }
    }

    /**
     * The order matters: the room and control-bar views must be bound before initOpenAlarm, whose
     * updateCurrentStatus call changes views those steps bind.
     */
    private void initViews() {
        //初始化上部的房间状态视图按钮
        initRoomView(mRoomName);

        //初始化下部的控制视图按钮
        initControlBarView(mDevice.getMode(), "" + (int)mDevice.getTemperature(), mDevice.getWind());

        titleControlLebel = (TextView) findViewById(R.id.device_control_bar_title);
        //初始化ListBar的控制按钮
        initControlListBar();

        //其他控制按钮View
        initOtherControlView();

        //初始化开关机
        initOpenAlarm();

        if (mDevice instanceof AirConditionDevice) {
            showAdvancedFunctions();
        }
    }

    /**
     * 创建动态的WindSpeed btn区域
     */
    private void initWindBtnList(LinearLayout control, List<ACWindEnum> windSpeeds, ACWindEnum speedEnum) {
        control.removeAllViews(); //移除所有的模式按钮和文本框

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int sWidth = dm.widthPixels;//手机屏幕的宽

        int totalLength = windSpeeds.size();
        if (windSpeeds.size() >= 5) {
            totalLength = 5;
        }
        for (int i = 0; i < windSpeeds.size(); i++) {
            //添加带图片的Layout
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
            LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(sWidth / totalLength,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            control.addView(linearLayout, linLayoutParam);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_control_btn, null);

            //添加按钮view
            ImageView imageView = (ImageView) view.findViewById(R.id.item_control_btn__tvImage);
            LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); //  WRAP_CONTENT
            //添加文本view
            TextView tv = (TextView) view.findViewById(R.id.item_control_btn_tvName);
            tv.setText(getWindSpeed(windSpeeds.get(i)));

            //根据是否当前选中模式加深相关颜色
            if (speedEnum == windSpeeds.get(i)) {
                imageView.setBackgroundResource(getWindListBrightPic(windSpeeds.get(i)));
                tv.setTextColor(Color.parseColor("#FFFFFFFF"));
            } else {
                imageView.setBackgroundResource(getWindListPic(windSpeeds.get(i)));
                tv.setTextColor(Color.parseColor("#7FFFFFFF"));
            }
            final int position = i;
            linearLayout.addView(view, linearParam);

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final BasicCommand cmd = new BasicCommand(ACCommandEnum.WIND.name(), windSpeeds.get(position).name());
                    mProgressDialog = ProgressTimerHUD.show(ControlDevicesMainActivity.this, getString(R.string.show_wait),true, false, null);
                    mDevice.execCommand(getApplicationContext(), cmd, new UpExecOperationResultCallBack() {
                        @Override
                        public void onResult(UpDeviceResult result) {
                            dismissDialog();
                            if (result.getError() == UpDeviceError.OK) {
                                Log.e("kongtiaoControl", "风速切换指令发送成功");
                            } else {
                                if (result.getError() == UpDeviceError.FAIL) {
                                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result2), Toast.LENGTH_SHORT).show();
                                } else if (result.getError() == UpDeviceError.TIMEOUT) {
                                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result3), Toast.LENGTH_SHORT).show();
                                } else if (result.getError() == UpDeviceError.INVALID) {
                                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result4), Toast.LENGTH_SHORT).show();
                                } else {
                                    return;
                                }
                            }
                        }
                    });
                }
            });

        }
    }

    /**
     * Opens WebActivity with the URL, the title, an "isShow" flag of true and a "type" extra of
     * "1".
     */
    private void setUpWebActivity(String url, String title) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isShow",true);
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    /**
     * Only reveals the container; the grid inside it is filled by initAdvancedGridView.
     */
    private void showAdvancedFunctions() {
        LinearLayout advanced_layout = (LinearLayout) findViewById(R.id.advanced_functions);
        advanced_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Two gates must both pass: the notification manager must want an update for this MAC, and
     * FirmwareUpdateManager must report one. Only then does preparation start, with mHandler
     * receiving the messages.
     */
    private void showFirmwareUpdateIfNecessary(final UpDevice device) {
        if (device == null) {
            return;
        }

        if (device instanceof AirConditionDevice) {
            FirmwareUpdateNotificationManager
                notificationManager = FirmwareUpdateNotificationManager.getSingleInstance(this);
            if (!notificationManager.isNeedUpdate(device.getMac())) {
                return;
            }
            if (!FirmwareUpdateManager.checkIfNeedUpdate(this, device)) {
                return;
            }
            FirmwareUpdateManager.getSingleInstance()
                .prepareToUpdate(this, device, mHandler);
        }
    }

    /**
     * Shows the overlay with the warning text, keeps power and alarm visible and collapses both
     * the function grid and the picker. getAlarmList may then hide the alarm button again, and a
     * device that is OFF switches the overlay text to the standby text.
     */
    private void updateAlarmStatus() {
        mInvisibleLayout.setVisibility(View.VISIBLE);
        mInvisibleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mInvisibleText.setText(R.string.control_devices_warning_text_1);//warning
        mOnlineView.setVisibility(View.INVISIBLE);
        mPowerBtn.setVisibility(View.VISIBLE);
        mAlarmBtn.setVisibility(View.VISIBLE);
        mOtherControlGirdView.setVisibility(View.GONE); //网格
        mOtherControlIconGirdView.setVisibility(View.VISIBLE);
        mOtherControlBtn.setBackgroundResource(R.drawable.con_arrow_down); //图片
        modeView.setVisibility(View.GONE);
        mSpaceLayout.setVisibility(View.VISIBLE);
        mImageViewBar.setVisibility(View.GONE);
        getAlarmList();
        // Only the ON and OFF values change the power background; any other switch value leaves
        // the previous one.
        if (mDevice.getPowerSwitch().equals(DeviceSwitchEnum.ON)) {
            mPowerBtn.setBackgroundResource(R.drawable.con_btn_poweron);
        } else if (mDevice.getPowerSwitch().equals(DeviceSwitchEnum.OFF)) {
            mPowerBtn.setBackgroundResource(R.drawable.con_btn_poweroff);
            mInvisibleLayout.setVisibility(View.VISIBLE);
            mInvisibleText.setText(R.string.control_devices_warning_text_3); //standy
        }

    }

    /**
     * 初始化判断界面状态 开关机 不可用的原因
     */
    private void updateCurrentStatus() {
        if(mDevice == null) return;
        switch (mDevice.getDeviceStatus()) {
            case  ALARM:
                updateAlarmStatus();
                break;
            // Offline hides the power and alarm buttons, shows the online indicator and collapses
            // both panels.
            case OFFLINE:
                mInvisibleLayout.setVisibility(View.VISIBLE);
                mInvisibleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                mInvisibleText.setText(R.string.control_devices_warning_text_2);//offline
                mOnlineView.setVisibility(View.VISIBLE);
                mPowerBtn.setVisibility(View.INVISIBLE);
                mAlarmBtn.setVisibility(View.INVISIBLE);
                mOtherControlGirdView.setVisibility(View.GONE); //网格
                mOtherControlIconGirdView.setVisibility(View.VISIBLE);
                mOtherControlBtn.setBackgroundResource(R.drawable.con_arrow_down); //图片
                modeView.setVisibility(View.GONE);
                mSpaceLayout.setVisibility(View.VISIBLE);
                mImageViewBar.setVisibility(View.GONE);
                break;
            case  RUNNING:
                mInvisibleLayout.setVisibility(View.INVISIBLE);
                mOnlineView.setVisibility(View.INVISIBLE);
                mPowerBtn.setVisibility(View.VISIBLE);
                mAlarmBtn.setVisibility(View.INVISIBLE);
                if (mDevice.getPowerSwitch().equals(DeviceSwitchEnum.ON)) {
                    mPowerBtn.setBackgroundResource(R.drawable.con_btn_poweron);
                } else if (mDevice.getPowerSwitch().equals(DeviceSwitchEnum.OFF)) {
                    mPowerBtn.setBackgroundResource(R.drawable.con_btn_poweroff);
                }
                break;
            // Standby keeps the power button usable, since it is outside the blocked control area,
            // and shows the standby text over the controls.
            case STANDBY:
                mInvisibleLayout.setVisibility(View.VISIBLE);
                mInvisibleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                mInvisibleText.setText(R.string.control_devices_warning_text_3);
                mOnlineView.setVisibility(View.INVISIBLE);
                mPowerBtn.setVisibility(View.VISIBLE);
                mAlarmBtn.setVisibility(View.INVISIBLE);
                mOtherControlGirdView.setVisibility(View.GONE); //网格
                mOtherControlIconGirdView.setVisibility(View.VISIBLE);
                mOtherControlBtn.setBackgroundResource(R.drawable.con_arrow_down); //图片
                modeView.setVisibility(View.GONE);
                mSpaceLayout.setVisibility(View.VISIBLE);
                mImageViewBar.setVisibility(View.GONE);
                if (mDevice.getPowerSwitch().equals(DeviceSwitchEnum.ON)) {
                    mPowerBtn.setBackgroundResource(R.drawable.con_btn_poweron);
                } else if (mDevice.getPowerSwitch().equals(DeviceSwitchEnum.OFF)) {
                    mPowerBtn.setBackgroundResource(R.drawable.con_btn_poweroff);
                }
                break;
        }
    }

    /**
     * 室内温度更新
     */
    private void updateIndoorTemperature() {
        if(mDevice.getNetStatus()== UpSdkDeviceStatusConst.OFFLINE){
            temprLayout.setVisibility(View.INVISIBLE);
        }else{
            temprLayout.setVisibility(View.VISIBLE);
        }
        if (temprTextView != null) {
            String s = "" + mDevice.getIndoorTemperature();
            // The dot is escaped because split takes a regular expression, where a bare dot would
            // match every character.
            String stmp[] = s.split("\\.");
            if (stmp.length==2&&"5".equals(stmp[1])) {
                temprTextView.setText(s + getTemperatureMark());
            } else {
                temprTextView.setText(stmp[0] + getTemperatureMark());
            }
        }
    }

    /**
     * 空调模式更新
     */
    private void updateModePart() {
        if (mModeName != null) {
            mModeName.setText(getModeName(mDevice.getMode()));
            updateModeTextSize(mDevice.getMode());
        }
        if (mButtonMode != null) {
            mButtonMode.setImageResource(getModePic(mDevice.getMode()));
        }
        if (mButtonWind != null) {
            mButtonWind.setImageResource(getWindPic(mDevice.getWind()));
        }
        if (mDevice.getSupportedMode().size() > 0) {
            untouchMode.setVisibility(View.INVISIBLE);
            mModeLinearView.setOnClickListener(this);
            if (mControlType == CONTROL_TYPE_MODE) {
                initModeBtnList(mControlLayout, mDevice.getSupportedMode(), mDevice.getMode());
            }
        } else {
            untouchMode.setVisibility(View.VISIBLE);
            mModeLinearView.setOnClickListener(null);
        }
    }

    /**
     * For Chinese the size depends on character count: 4 or more gives 10, 3 gives 12 and fewer
     * gives 13. Other languages: 10 or more gives 9, 7 to 9 gives 10 (an 8-character label gets
     * 10) and fewer gives 13.
     */
    private void updateModeTextSize(ACModeEnum modeEnum) {
        if ("zh".equals(getResources().getConfiguration().locale.getLanguage())) {
            if (getModeName(modeEnum).length() >= 4) {
                mModeName.setTextSize(10);
            } else if (getModeName(modeEnum).length() == 3) {
                mModeName.setTextSize(12);
            } else {
                mModeName.setTextSize(13);
            }
        } else {
            if (getModeName(modeEnum).length() >= 10) {
                mModeName.setTextSize(9);
            } else if (getModeName(modeEnum).length() > 6){
                mModeName.setTextSize(10);
            }else {
                mModeName.setTextSize(13);
            }
        }
    }

    /**
     * 温度更新
     */
    private void updateTemperaturePart() {//温度
        if (mButtonTemperatureTextTextView != null) {
            mButtonTemperatureTextTextView.setText((int) mDevice.getTemperature() + getTemperatureMark());
        }
        if (mDevice.getSupportedTemper().size() > 0) {
            untouchTemperature.setVisibility(View.INVISIBLE);
            mButtonTemperature.setOnClickListener(this);
            if (mControlType == CONTROL_TYPE_TEMP) {
                initTempBtnList(mControlLayout, mDevice.getSupportedTemper(), (int) mDevice.getTemperature());
            }
        } else {
            untouchTemperature.setVisibility(View.VISIBLE);
            mButtonTemperature.setOnClickListener(null);
        }
    }

    /**
     * 风量更新
     */
    private void updateWindPart() {
        if (mWindName != null) {
            mWindName.setText(getWindSpeed(mDevice.getWind()));
            updateWindTextSize(mDevice.getWind());
        }
        if (mDevice.getSupportedWind().size() > 0) {
            untouchWind.setVisibility(View.INVISIBLE);
            mWindLinearView.setOnClickListener(this);
            if (mControlType == CONTROL_TYPE_WIND) {
                initWindBtnList(mControlLayout, mDevice.getSupportedWind(), mDevice.getWind());
            }
        } else {
            untouchWind.setVisibility(View.VISIBLE);
            mWindLinearView.setOnClickListener(null);
        }
    }

    /**
     * Uses the same thresholds as updateModeTextSize, applied to the wind label.
     */
    private void updateWindTextSize(ACWindEnum windSpeedEnum) {
        if ("zh".equals(getResources().getConfiguration().locale.getLanguage())) {
            if (getWindSpeed(windSpeedEnum).length() >= 4) {
                mWindName.setTextSize(10);
            } else if (getWindSpeed(windSpeedEnum).length() == 3) {
                mWindName.setTextSize(12);
            } else {
                mWindName.setTextSize(13);
            }
        } else {
            if (getWindSpeed(windSpeedEnum).length() >= 10) {
                mWindName.setTextSize(9);
            } else if (getWindSpeed(windSpeedEnum).length() > 6){
                mWindName.setTextSize(10);
            } else {
                mWindName.setTextSize(13);
            }
        }
    }

    /**
     * 获取属性列表
     */
    public List<Map<String, Object>> getData() {
        if (data != null) {
            data.clear();
        }
        Map<String, ExtrasFunctionInfo> functionItems = mDevice.getSupportedFunction();
        Iterator it = functionItems.entrySet().iterator();
        while (it.hasNext()){
            Map<String, Object> map = new HashMap<String, Object>();
            Map.Entry entry = (Map.Entry) it.next();
            ExtrasFunctionInfo functionInfo = (ExtrasFunctionInfo) entry.getValue();
            // getData and getDatas iterate the same map, so as long as it does not change between
            // the two calls, row n of the strip and row n of the grid describe the same function.
            ACCommandEnum eCommmandKey = ACCommandEnum.valueOf(functionInfo.getName());
            map.put("text", getOtherName(eCommmandKey));
            if ("ON".equals(functionInfo.getStatus())) {
                map.put("img", getOtherONIcon(eCommmandKey));
            } else if ("OFF".equals(functionInfo.getStatus())) {
                map.put("img", getOtherOFFIcon(eCommmandKey));
            }
            data.add(map);
        }
        return data;
    }

    /**
     * Builds a new list on each call, with rows holding "name" (the enum), "status", "text" and,
     * for ON or OFF, "pic". onItemClick reads "name" and "status" from these rows.
     */
    public List<Map<String, Object>> getDatas() {
        List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
        Map<String, ExtrasFunctionInfo> functionItems = mDevice.getSupportedFunction();
        Iterator it = functionItems.entrySet().iterator();
        while (it.hasNext()){
            Map<String, Object> map = new HashMap<String, Object>();
            Map.Entry entry = (Map.Entry)it.next();
            ExtrasFunctionInfo functionInfo = (ExtrasFunctionInfo)entry.getValue();
            ACCommandEnum eCommmandKey = ACCommandEnum.valueOf(functionInfo.getName());
            map.put("name", eCommmandKey);
            map.put("status", functionInfo.getStatus());
            map.put("text", getOtherName(eCommmandKey));
            if ("ON".equals(functionInfo.getStatus())) {
                map.put("pic", getOtherONBtn(eCommmandKey));
            } else if ("OFF".equals(functionInfo.getStatus())) {
                map.put("pic", getOtherOFFBtn(eCommmandKey));
            }
            datas.add(map);
        }
        return datas;
    }

    /**
     * Returns null before initDeviceData binds a device, or when the bound device was not an air
     * conditioner.
     */
    @Override
    public UpDevice getDevice() {
        return mDevice;
    }

    /**
     * Dispatches by view identity. A control cell records its picker type and calls
     * chanceModeView, the arrow toggles the function grid, power sends the opposite switch value
     * and alarm opens the message center.
     */
    @Override
    public void onClick(View v) {
        if (v == mModeLinearView) {
            mControlType = CONTROL_TYPE_MODE;
            chanceModeView(mControlType);
            // The head marker is updated only when the picker is open; a closing tap leaves the
            // markers as they were.
            if (mImageViewBar.getVisibility() == View.VISIBLE && modeView.getVisibility() == View.VISIBLE) {
                mImageViewMode.setVisibility(View.VISIBLE);
                mImageViewTemper.setVisibility(View.INVISIBLE);
                mImageViewWind.setVisibility(View.INVISIBLE);
            }
        }
        if (v == mButtonTemperature) {
            mControlType = CONTROL_TYPE_TEMP;
            chanceModeView(mControlType);
            if (mImageViewBar.getVisibility() == View.VISIBLE && modeView.getVisibility() == View.VISIBLE) {
                mImageViewMode.setVisibility(View.INVISIBLE);
                mImageViewTemper.setVisibility(View.VISIBLE);
                mImageViewWind.setVisibility(View.INVISIBLE);
            }
        }
        if (v == mWindLinearView) {
            mControlType = CONTROL_TYPE_WIND;
            chanceModeView(mControlType);
            if (mImageViewBar.getVisibility() == View.VISIBLE && modeView.getVisibility() == View.VISIBLE) {
                mImageViewMode.setVisibility(View.INVISIBLE);
                mImageViewTemper.setVisibility(View.INVISIBLE);
                mImageViewWind.setVisibility(View.VISIBLE);
            }
        }
        // Expanding the button grid also closes the picker bar, matching chanceModeView's rule
        // that only one panel is open at a time.
        if (v == mOtherControlBtn) {
            if (mOtherControlGirdView.getVisibility() == View.GONE) {
                mOtherControlGirdView.setVisibility(View.VISIBLE);
                mOtherControlIconGirdView.setVisibility(View.GONE);
                mOtherControlBtn.setBackgroundResource(R.drawable.con_arrow_up);
                modeView.setVisibility(View.GONE);
                mSpaceLayout.setVisibility(View.VISIBLE);
                mImageViewBar.setVisibility(View.GONE);
            } else if (mOtherControlGirdView.getVisibility() == View.VISIBLE) {
                mOtherControlGirdView.setVisibility(View.GONE);
                mOtherControlIconGirdView.setVisibility(View.VISIBLE);
                mOtherControlBtn.setBackgroundResource(R.drawable.con_arrow_down);
            }
        }
        // A switch value other than ON or OFF sends nothing.
        if (v == mPowerBtn) {
            if (mDevice.getPowerSwitch() == DeviceSwitchEnum.ON) {
                changerPowerStatus(DeviceSwitchEnum.OFF);
            } else if (mDevice.getPowerSwitch() == DeviceSwitchEnum.OFF) {
                changerPowerStatus(DeviceSwitchEnum.ON);
            }
        }
        // Passes type 1 with the alarm name, description and time that getAlarmList last stored.
        if (v == mAlarmBtn) {
            // 跳转至消息中心
            Intent intent = new Intent(this, MessageCenterActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("title", alarmName);
            intent.putExtra("content", alarmDesc);
            intent.putExtra("time", alarmTime);
            startActivity(intent);
        }
    }

    /**
     * Device setup runs only for a logged-in user: look up by MAC (finish if absent), bind the
     * device (return if it was not an air conditioner), request fresh attributes, then build the
     * views. initAdvancedGridView runs in every case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_devices_main);

        if (AirDeviceApplication.isLogin()) {
            mDeviceManager = getDeviceManager();

            mMAC = getIntent().getStringExtra("MAC"); //获取点击的Mac值
            macList.add(mMAC);
            // The adapters are created before initViews, because initOtherControlView attaches
            // them to the grids.
            otherAdapter = new OtherAdapter(this);
            iconAdapter = new IconAdapter(this);
            UpDevice device = mDeviceManager.getDevice(mMAC);
            if (device != null) {
                initDeviceData(device, mMAC);
                if (mDevice == null) {
                    return;
                }
                // The attribute request only asks the device for fresh values; they reach the
                // screen through the notification callback registered just above.
                mDevice.queryDeviceAttributes();
                initBaseData();
                initViews();

                showFirmwareUpdateIfNecessary(device);
            } else {
                this.finish();
            }
        }
        // Runs even when setup returned early or was skipped. mDevice is only read inside the
        // click handler, not while the grid is built.
        initAdvancedGridView();
    }

    /**
     * The same callback instance is unsubscribed, and the HUD is closed before the activity is
     * torn down.
     */
    @Override
    protected void onDestroy() {
        if (notification != null) {
            mDevice.unsubscribeDeviceChangeNotification(notification);
        }
        dismissDialog();
        super.onDestroy();
    }

    /**
     * gridview item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        System.out.println("onSelectItem   " + onSelectItem + "  position" + position);

        String status = "";
        // The status is compared with equals on the Object stored under "status", so only the
        // exact strings "ON" and "OFF" are toggled.
        if("ON".equals(datas.get(position).get("status"))){
            status = "OFF";
        }else if("OFF".equals(datas.get(position).get("status"))){
            status = "ON";
        }

        otherAdapter.setOnSelectItem(position);

        final BasicCommand cmd = new BasicCommand(datas.get(position).get("name").toString(), status);
        mProgressDialog = ProgressTimerHUD.show(ControlDevicesMainActivity.this, getString(R.string.show_wait),true, false, null);
        mDevice.execCommand(getApplicationContext(), cmd, new UpExecOperationResultCallBack() {
            @Override
            public void onResult(UpDeviceResult result) {
                dismissDialog();
                if (result.getError() == UpDeviceError.OK) {
                    Log.e("kongtiaoControl", "附加功能开关指令发送成功");
                    // Notifying here redraws with the unchanged datas rows; the new status only
                    // appears after the device-change callback replaces the list.
                    otherAdapter.notifyDataSetChanged();
                } else {
                    if (result.getError() == UpDeviceError.FAIL) {
                        Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result2), Toast.LENGTH_SHORT).show();
                    } else if (result.getError() == UpDeviceError.TIMEOUT) {
                        Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result3), Toast.LENGTH_SHORT).show();
                    } else if (result.getError() == UpDeviceError.INVALID) {
                        Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result4), Toast.LENGTH_SHORT).show();
                    } else {
                        return;
                    }
                }
            }
        });
    }

    /**
     * Created at field initialization, before onCreate, so it already exists when
     * showFirmwareUpdateIfNecessary passes it on. After the update flow ends, the callback marks
     * the update finished on the manager.
     */
    private FirmWareUpdateMessageHandler mHandler = new FirmWareUpdateMessageHandler(this, new FirmWareUpdateMessageHandler.OnPostExecute<Void>() {
        @Override
        public void onPostExecute(Void t) {
            FirmwareUpdateManager.getSingleInstance().updateFinished();
        }
    });

    /**
     * Does nothing when no air conditioner was bound. Otherwise, every resume rebuilds the action
     * bar and room view and re-queries the sleep-line and filter state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mDevice == null) {
            return;
        }
        initActionBar();
        initRoomView(mDevice.getClassInfo().getName());
        initSleepLineStatus();
        getDeviceFilterState();
    }

    /**
     * Reads the outer data list on every call. getItem returns the position itself, not the row
     * map.
     */
    public class IconAdapter extends BaseAdapter {

        private LayoutInflater mInflater = null;

        private IconAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles views through the tagged ViewHolder; the row's "img" id is unboxed and set as
         * the icon background.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_other_control_icon, null);
                holder.img = (ImageView) convertView.findViewById(R.id.item_other_control_list_item_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.img.setBackgroundResource((Integer) (data.get(position).get("img")));
            return convertView;
        }
    }

    /**
     * Caches the icon view of a recycled strip cell so getView skips findViewById.
     */
    static class ViewHolder {

        public ImageView img;
    }

    /**
     * Reads the outer datas field on every call, so a list swapped in by getDatas is picked up
     * after notifyDataSetChanged.
     */
    public class OtherAdapter extends BaseAdapter {

        private LayoutInflater mInflater = null;

        private OtherAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public int getOnSelectItem() {
            return onSelectItem;
        }

        /**
         * ON rows get full-white text and OFF rows translucent white. Any other status leaves
         * whatever color the recycled view had before.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolders holders = null;
            if (convertView == null) {
                holders = new ViewHolders();
                // 获得容器
                convertView = mInflater.inflate(R.layout.item_other_control_btn_gird, null);
                // 初始化组件
                holders.pic = (ImageView) convertView.findViewById(R.id.item_other_control_btn_gird_tvImage);
                holders.text = (TextView) convertView.findViewById(R.id.item_other_control_btn_gird_tvName);
                convertView.setTag(holders);
            } else {
                holders = (ViewHolders) convertView.getTag();
            }
            holders.pic.setBackgroundResource((Integer) (datas.get(position).get("pic")));
            holders.text.setText(datas.get(position).get("text").toString());
            if ("ON".equals(datas.get(position).get("status"))) {
                holders.text.setTextColor(Color.parseColor("#ffffffff"));

            } else if ("OFF".equals(datas.get(position).get("status"))) {
                holders.text.setTextColor(Color.parseColor("#7effffff"));
            }
            return convertView;
        }

        /**
         * Stores the position in the activity's onSelectItem field, shared with onItemClick's log
         * line.
         */
        public void setOnSelectItem(int position) {
            onSelectItem = position;
        }
    }

    /**
     * Caches the icon and label of a recycled grid cell.
     */
    static class ViewHolders {

        public ImageView pic;

        public TextView text;
    }
}
