/*
 * Shows and controls one air purifier device, chosen by the "MAC" intent extra from the signed-in
 * user's device manager. initBaseData copies the room name and the temperature, humidity, PM2.5
 * and VOC readings into fields, and initViews draws the climate bar, the mode and wind buttons,
 * the extra-function grids and the power and alarm buttons from those fields and from mDevice.
 * Every tap that changes the device builds a BasicCommand, shows a ProgressTimerHUD, and calls
 * execCommand; the result callback closes the HUD and shows a toast for FAIL, TIMEOUT or INVALID.
 * Device change and alarm notifications re-run initBaseData, initViews and initActionBar, so the
 * screen redraws from device state rather than from command results. Order matters: initDeviceData
 * must set mDevice before anything reads it, and initOtherControlView must run before
 * initOpenAlarm, which uses the grids and mOtherControlBtn.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.galdarix.uhome.goodair.bean.ExtrasFunctionInfo;
import com.galdarix.uhome.goodair.devices.AirDeviceAlarmInfo;
import com.galdarix.uhome.goodair.devices.BasicCommand;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.devices.MagicPurifierDevice;
import com.galdarix.uhome.goodair.devices.enumerate.AMPCommandEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AMPModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AMPWindEnum;
import com.galdarix.uhome.goodair.devices.enumerate.DeviceSwitchEnum;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.utils.HaierDebug;
import com.galdarix.uhome.goodair.utils.RtlUtil;
import com.galdarix.uhome.goodair.widget.ProgressTimerHUD;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceChangeNotificationCallBack;
import com.galdarix.uhome.updevice.device.UpExecOperationResultCallBack;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAlarm;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles clicks for several views through the single onClick, which tells them apart by comparing
 * the clicked view with the stored fields. It also handles item clicks on the extra-function
 * button grid.
 */
public class ControlDevicesMagicPurifierActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

    /**
     * Tappable frames for the current mode and wind. initControlBarView looks them up again on
     * each redraw, and onClick compares against whatever it last stored.
     */
    private LinearLayout mModeLinearView;
    private LinearLayout mWindLinearView;

    /**
     * Both adapters are recreated on every initOtherControlView call, along with the lists they
     * read.
     */
    public IconAdapter iconAdapter;
    public OtherAdapter otherAdapter;

    /**
     * Row that holds the mode or wind choice buttons. initModeBtnList and initWindBtnList empty it
     * and refill it, so it holds one list at a time.
     */
    private LinearLayout mControlLayout;
    private ImageView mButtonMode;
    private ImageView mButtonWind;
    private TextView mModeName;
    private TextView mWindName;

    /**
     * Arrow button that switches between the icon strip and the tappable extra-function grid.
     */
    ImageView mOtherControlBtn;
    /**
     * Tappable grid of extra functions. In the code paths here, it is shown only while
     * mOtherControlIconGirdView is hidden, and the reverse.
     */
    private GridView mOtherControlGirdView;
    /**
     * Read-only strip of extra-function icons, shown while the tappable grid is collapsed.
     */
    private GridView mOtherControlIconGirdView;
    /**
     * Gray cover placed over the controls when the device is offline, on standby, or switched off
     * in the alarm state.
     */
    private RelativeLayout mInvisibleLayout;
    private TextView mInvisibleText;
    private Button mPowerBtn;
    private ImageView mOnlineView;
    private Button mAlarmBtn;

    private ImageView mImageViewMode;
    private ImageView mImageViewTemper;
    private ImageView mImageViewWind;
    /**
     * Outline image around the control bar; initControlBarView always gives it the fourth entry of
     * mControlframe.
     */
    private ImageView mControlFrameImageView;
    /**
     * Selection bar that holds mControlLayout. When it is hidden, mSpaceLayout shows in its place
     * and the pointer row mImageViewBar is hidden with it.
     */
    private LinearLayout modeView;
    private View mSpaceLayout;

    // 锁定模式对应的窗口
    private static final int lockModeView = 1;

    // 锁定区域对应的窗口
    private static final int lockWindView = 3;

    /**
     * Row of pointer icons above the selection bar, marking which control (mode or wind) opened
     * it.
     */
    private RelativeLayout mImageViewBar;
    /**
     * Which choice list was last opened: 0 before any tap, then lockModeView or lockWindView.
     * onDeviceChange replays it through initModeView so the open list shows the new current value.
     */
    private int mControlType = 0;

    /**
     * Kept so that onDestroy can unsubscribe the same callback object that initDeviceData
     * subscribed.
     */
    private UpDeviceChangeNotificationCallBack notification;
	/*----------------房间状态控件-----------------*/

    // 气候状态栏
    private RelativeLayout mRoomLayout;
    // 房间状态背景图
    private int[] mRoomBg = {
            R.drawable.con_bg_livingroom,
            R.drawable.con_bg_bedroom,
            R.drawable.con_bg_secondbedroom,
            R.drawable.con_bg_bookroom,
            R.drawable.con_bg_eatroom,
            R.drawable.con_bg_usersetting,
    };
    // 设备控制栏
    private RelativeLayout mDevicesLayout;
    // 设备控制背景图
    private int[] mControlBg = {
            R.drawable.con_menu_bg_livingroom,
            R.drawable.con_menu_bg_bedroom,
            R.drawable.con_menu_bg_secondbedroom,
            R.drawable.con_menu_bg_bookroom,
            R.drawable.con_menu_bg_eatroom,
            R.drawable.con_menu_bg_usersetting,
    };

    /**
     * Five solid outline masks; initControlBarView reads only index 3.
     */
    private int[] mControlframe = {
            // 纯色边框背景，蓝色
            R.drawable.con_menu_bg_mask_blue,
            // 纯色边框背景，灰色
            R.drawable.con_menu_bg_mask_gray,
            // 纯色边框背景，绿色
            R.drawable.con_menu_bg_mask_green,
            // 纯色边框背景，橙色
            R.drawable.con_menu_bg_mask_orange,
            // 纯色边框背景，紫色
            R.drawable.con_menu_bg_mask_purple,

    };
    // 室内温度
    private int mTemperature;
    // 室内湿度
    private int mHumidity;
    // 室内PM25
    private int mPM;
    // 室内甲醛
    private float mJQ;
    // 气候参数
    private TextView temprTextView;
    /**
     * Climate bar views, looked up again and refilled on each initRoomView call.
     */
    private TextView humidityTextView;
    private TextView pmTextView;
    private ImageView pmImageView;
    private TextView jqTextView;

    //  房间名称
    private String mRoomName;

    /**
     * Last flag passed to chanceModeView. It starts at 0, so the first tap on either control
     * always opens the bar instead of toggling it.
     */
    private int visFlag = 0;
    /**
     * Support action bar, fetched again on each initActionBar call.
     */
    private ActionBar mActionBar;
    // 用于管理设备
    private DeviceManager mDeviceManager;

    // 当前窗口需要使用的设备集合
    private List<UpDevice> mDeviceList = new ArrayList<UpDevice>();

    // 从上个界面传过来的设备mac地址
    private String mMAC;

    // 设备实例
    private MagicPurifierDevice mDevice = null;
    // 等待提示框
    private ProgressTimerHUD mProgressDialog;

    /**
     * Rows for IconAdapter. Each map holds "text" and, when the function status is "ON" or "OFF",
     * an "img" drawable id.
     */
    private List<Map<String, Object>> data = null;
    /**
     * Position of the last tapped extra-function button, used as an index into datas.
     */
    private int onSelectItem = 0;

    /**
     * Rows for OtherAdapter. Each map holds "name" (the AMPCommandEnum), "status" (the raw status
     * string), "text" and, for "ON" or "OFF", a "pic" drawable id.
     */
    private List<Map<String, Object>> datas = null;

    /**
     * initDeviceData appends the MAC it was given each time it runs.
     */
    private List<String> macList = new ArrayList<String>();

    /**
     * Code of the newest alarm, compared in getAlarmList to decide whether the alarm button stays
     * visible.
     */
    private String alarmCode;
    /**
     * Name, description and time of the newest alarm, passed to the message center when the alarm
     * button is tapped.
     */
    private String alarmName;
    private String alarmDesc;
    private String alarmTime;
    /**
     * Replaced by the device's own alarm list on each getAlarmList call.
     */
    List<AirDeviceAlarmInfo> alarmList = new ArrayList<AirDeviceAlarmInfo>();

    /**
     * 设置模式控制区<br>
     * 1）布局：mModeLinearView
     * <p>
     * 2）功能：总开关
     * <p>
     * 3）显示：模式组
     *
     * @param flag 锁定区域的flag
     */
    private void chanceModeView(int flag) {
        // 当其他按钮面板出现，显示三控制按钮
        if (mOtherControlGirdView.getVisibility() == View.VISIBLE) {
            // Collapses an open extra-function grid back to the icon strip, so it and the
            // selection bar never show together.
            mOtherControlGirdView.setVisibility(View.GONE);
            mOtherControlIconGirdView.setVisibility(View.VISIBLE);
        }
        // 上次显示与此次显示不同时，总显示
        if (flag != visFlag) {
            // Remembers which control opened the bar, so the next tap on the same control toggles
            // it instead of rebuilding it.
            visFlag = flag;
            // Opening the bar swaps the spacer line for the bar and shows the pointer row.
            modeView.setVisibility(View.VISIBLE);
            mSpaceLayout.setVisibility(View.GONE);
            mImageViewBar.setVisibility(View.VISIBLE);
            switch (flag) {
                case lockModeView:
                    // The list builders divide the screen width by the list size, so an empty list
                    // must not reach them; an int division by 0 would throw ArithmeticException.
                    if (mDevice.getSupportedMode().size() > 0) {
                        // Rebuilds the mode buttons in mControlLayout, highlighting the device's
                        // current mode.
                        initModeBtnList(mControlLayout, mDevice.getSupportedMode(), mDevice.getMode());
                    }
                    break;
                case lockWindView:
                    // Same guard for the wind list.
                    if (mDevice.getSupportedWind().size() > 0) {
                        initWindBtnList(mControlLayout, mDevice.getSupportedWind(), mDevice.getWind());
                    }
                    break;
                default:
                    break;
            }
        } else {
            // 点击相同的按钮时，切换控制栏的显示与隐藏
            if (flag == visFlag) {
                // Second tap on the control that opened the bar: hide the bar and bring back the
                // spacer.
                if (modeView.getVisibility() == View.VISIBLE) {
                    modeView.setVisibility(View.GONE);
                    mSpaceLayout.setVisibility(View.VISIBLE);
                    mImageViewBar.setVisibility(View.GONE);
                } else {
                    // The bar was closed, so the same tap reopens it without rebuilding its
                    // buttons.
                    if (modeView.getVisibility() == View.GONE) {
                        modeView.setVisibility(View.VISIBLE);
                        mSpaceLayout.setVisibility(View.GONE);
                        mImageViewBar.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    /**
     * Overlays that cover the mode or wind frame when the device reports no supported values for
     * it.
     */
    private ImageView untouchMode;
    private ImageView untouchWind;

    /**
     * 根据参数设置设备控制图片信息值
     *
     * @param mode
     * @param temperData
     * @param wind
     */
    private void initControlBarView(AMPModeEnum mode, String temperData, AMPWindEnum wind) {
        // 模式控制图片

        mModeLinearView = (LinearLayout) findViewById(R.id.frame_control1);
        // The image and label sit inside the mode frame, so they are looked up through it rather
        // than the whole window.
        mButtonMode =
                (ImageView) mModeLinearView.findViewById(R.id.item_control_btn__mImage);
        mModeName = (TextView)
                mModeLinearView.findViewById(R.id.item_control_btn_mName);
        untouchMode = (ImageView) findViewById(R.id.frame_uncontrol1);

        // Icon and label show the mode passed in, which initViews takes from mDevice.getMode().
        mButtonMode.setImageResource(getModePic(mode));
        mModeName.setText(getModeName(mode));

        // A device with no supported modes gets no click listener on the mode frame and a visible
        // overlay on top of it. Otherwise, setting the listener also makes the frame clickable
        // again after an earlier lock.
        if (mDevice.getSupportedMode().size() > 0) {
            mModeLinearView.setOnClickListener(this);
            untouchMode.setVisibility(View.INVISIBLE);
        } else {
            mModeLinearView.setOnClickListener(null);
            untouchMode.setVisibility(View.VISIBLE);
        }


        // Wind frame, set up the same way as the mode frame.
        mWindLinearView = (LinearLayout) findViewById(R.id.frame_control3);
        mButtonWind =
                (ImageView) mWindLinearView.findViewById(R.id.item_control_btn__wImage);
        mWindName = (TextView)
                mWindLinearView.findViewById(R.id.item_control_btn_wName);
        untouchWind = (ImageView) findViewById(R.id.frame_uncontrol3);

        mButtonWind.setImageResource(getWindPic(wind));
        mWindName.setText(getWindSpeed(wind));

        // Same rule as for modes: no supported winds means no listener and a visible overlay.
        if (mDevice.getSupportedWind().size() > 0) {
            mWindLinearView.setOnClickListener(this);
            untouchWind.setVisibility(View.INVISIBLE);
        } else {
            mWindLinearView.setOnClickListener(null);
            untouchWind.setVisibility(View.VISIBLE);
        }


        // 模式图标
        mImageViewMode = (ImageView) findViewById(R.id.frame_control_mode_bar_head1);
        mImageViewTemper = (ImageView) findViewById(R.id.frame_control_mode_bar_head2);
        mImageViewWind = (ImageView) findViewById(R.id.frame_control_mode_bar_head3);
        // 模式控制栏
        modeView = (LinearLayout) findViewById(R.id.frame_control_mode_bar);

        //轮廓间隔线
        mSpaceLayout = findViewById(R.id.frame_space_line1);
        mImageViewBar = (RelativeLayout) findViewById(R.id.frame_control_mode_head_bar);

        //设置轮廓框
        mControlFrameImageView = (ImageView) findViewById(R.id.device_control_frame);

        // Index 3 of mControlframe, fixed for this screen.
        mControlFrameImageView.setBackgroundResource(mControlframe[3]);

        // Mode label size comes from its length. For a "zh" locale: 3 characters gives 12, 4 or
        // more gives 10, and anything shorter than 3 (including "" for an unknown mode) gives 13.
        // For other languages: 10 or more gives 9, 6 or fewer gives 13, and 7 to 9 gives 10. For
        // example, an 8-character English label gets size 10.
        String language = getResources().getConfiguration().locale.getLanguage();
        if ("zh".equals(language)) {
            if (getModeName(mode).length() < 4) {
                if (getModeName(mode).length() == 3) {
                    mModeName.setTextSize(12);
                } else {
                    mModeName.setTextSize(13);
                }
            } else {
                mModeName.setTextSize(10);
            }
        } else {
            if (getModeName(mode).length() >= 10) {
                mModeName.setTextSize(9);
            } else if (getModeName(mode).length() <= 6) {
                mModeName.setTextSize(13);
            } else {
                mModeName.setTextSize(10);
            }
        }

        // Wind label uses the same bands in a different order. For "zh", 4 or more gives 10,
        // exactly 3 gives 12, else 13. For other languages, 10 or more gives 9, 7 to 9 gives 10,
        // else 13.
        if ("zh".equals(language)) {
            if (getWindSpeed(wind).length() >= 4) {
                mWindName.setTextSize(10);
            } else if (getWindSpeed(wind).length() == 3) {
                mWindName.setTextSize(12);
            } else {
                mWindName.setTextSize(13);
            }
        } else {
            if (getWindSpeed(wind).length() >= 10) {
                mWindName.setTextSize(9);
            } else if (getWindSpeed(wind).length() > 6) {
                mWindName.setTextSize(10);
            } else {
                mWindName.setTextSize(13);
            }
        }
    }

    /**
     * 获取模式、风速选择列表的容器
     */
    private void initControlListBar() {
        // Must run before chanceModeView or initModeView, which pass this row to the list
        // builders.
        mControlLayout = (LinearLayout) findViewById(R.id.horizontal_lay8);
    }

    /**
     * 初始化plug数据信息<br>
     * <p>
     * 1） 房间名称<br>
     * 2） 室内温度<br>
     * 3） 室内湿度<br>
     * 4）pm<br>
     * 5）甲醛
     */
    private void initBaseData() {
        mDevice.getPowerSwitch();
        // Room name of the device's class info; initRoomView uses it to choose both backgrounds.
        mRoomName = mDevice.getClassInfo().getName();
        // initRoomView treats Integer.MAX_VALUE in any of these readings as "no value" and shows
        // "-/-".
        mTemperature = mDevice.getIndoorTemperature();
        mHumidity = mDevice.getIndoorHumidity();
        mPM = mDevice.getPM25Value();
        mJQ = mDevice.getVOCValue();
    }

    /**
     * 依据设备MAC，添加回调注册
     *
     * @param device
     * @param mac
     */
    private void initDeviceData(UpDevice device, String mac) {
        // Only this device type can be driven by the commands built here.
        if (device instanceof MagicPurifierDevice) {
            mDevice = (MagicPurifierDevice) device;
            System.out.println("是净化魔方（新空气净化器）设备！");
        } else {
            finish();
            System.out.println("不是净化魔方（新空气净化器）设备！");
        }

        // Both callbacks close any open HUD and redraw the whole screen from fresh plug data. Only
        // onDeviceChange also rebuilds the open choice list, because initViews does not refill
        // mControlLayout and its highlight would otherwise still show the old value.
        notification = new UpDeviceChangeNotificationCallBack() {
            @Override
            public void onDeviceAlarm(
                    List<UpSdkDeviceAlarm> upSdkDeviceAlarms, UpDevice upDevice
            ) {
                // 设备更新完毕，隐藏动画
                dismissDialog();
                //设备Plug数据初始化
                initBaseData();
                //根据plug数据设置窗口显示内容
                initViews();
                initActionBar();
            }

            @Override
            public void onDeviceChange(UpDevice upDevice) {
                dismissDialog();
                //设备Plug数据初始化
                initBaseData();
                //根据plug数据设置窗口显示内容
                initViews();
                initActionBar();
                // Replays whichever list was last opened. With mControlType 0, nothing is rebuilt.
                initModeView(mControlType);
            }
        };

        // The same notification object must be passed to unsubscribeDeviceChangeNotification in
        // onDestroy.
        mDevice.subscribeDeviceChangeNotification(notification);
        macList.add(mac);
    }

    /**
     * 设置报警按钮和开关按钮显示效果，并添加点击事件
     */
    private void initOpenAlarm() {
        // Sets up the cover, power, online and alarm views for the device status. It must run
        // after initControlBarView and initOtherControlView, because it changes views those
        // methods create.
        mInvisibleLayout = (RelativeLayout) findViewById(R.id.frame_control_invisible);
        mInvisibleText = (TextView) findViewById(R.id.frame_control_invisible_reason_text);
        mPowerBtn = (Button) findViewById(R.id.control_btn_power);
        mOnlineView = (ImageView) findViewById(R.id.control_btn_online);
        mAlarmBtn = (Button) findViewById(R.id.control_btn_alarm);
        // Each status sets cover, online icon, power and alarm visibility. Only ALARM, RUNNING and
        // STANDBY reach the power listener at the end; OFFLINE and any other status return first.
        switch (mDevice.getDeviceStatus()) {
            // Alarm state: power and alarm buttons are shown, then getAlarmList may hide the alarm
            // button again, depending on the newest alarm code.
            case ALARM: {
                mInvisibleLayout.setVisibility(View.INVISIBLE);
                mOnlineView.setVisibility(View.INVISIBLE);
                mPowerBtn.setVisibility(View.VISIBLE);
                mAlarmBtn.setVisibility(View.VISIBLE);
                getAlarmList();
                if (mDevice.getPowerSwitch().equals(DeviceSwitchEnum.ON)) {
                    mPowerBtn.setBackgroundResource(R.drawable.con_btn_poweron);
                } else if (mDevice.getPowerSwitch().equals(DeviceSwitchEnum.OFF)) {
                    // Power off during an alarm locks the screen the same way as STANDBY.
                    mPowerBtn.setBackgroundResource(R.drawable.con_btn_poweroff);
                    // 灰色显示画面，提示电源关闭
                    mInvisibleLayout.setVisibility(View.VISIBLE);
                    mInvisibleText.setText(R.string.control_devices_warning_text_3);
                    // setClickable(false) comes after initControlBarView's setOnClickListener,
                    // which turned clickability on. Each redraw therefore unlocks the frames first
                    // and locks them again here.
                    mModeLinearView.setClickable(false);
                    mWindLinearView.setClickable(false);
                    mOtherControlBtn.setClickable(false);

                    // Collapse every open panel, so nothing stays expanded under the gray cover.
                    mOtherControlGirdView.setVisibility(View.GONE);
                    mOtherControlIconGirdView.setVisibility(View.VISIBLE);
                    mOtherControlBtn.setBackgroundResource(R.drawable.con_arrow_down);

                    modeView.setVisibility(View.GONE);
                    mSpaceLayout.setVisibility(View.VISIBLE);
                    mImageViewBar.setVisibility(View.GONE);
                }
                break;
            }

            // Offline: gray cover with its own message, the online icon shown, and the power and
            // alarm buttons hidden.
            case OFFLINE: {
                mInvisibleLayout.setVisibility(View.VISIBLE);
                mInvisibleText.setText(R.string.control_devices_warning_text_2);
                mOnlineView.setVisibility(View.VISIBLE);
                mPowerBtn.setVisibility(View.INVISIBLE);
                mAlarmBtn.setVisibility(View.INVISIBLE);

                mModeLinearView.setClickable(false);
                mWindLinearView.setClickable(false);
                mOtherControlBtn.setClickable(false);

                mOtherControlGirdView.setVisibility(View.GONE);
                mOtherControlIconGirdView.setVisibility(View.VISIBLE);
                mOtherControlBtn.setBackgroundResource(R.drawable.con_arrow_down);

                modeView.setVisibility(View.GONE);
                mSpaceLayout.setVisibility(View.VISIBLE);
                mImageViewBar.setVisibility(View.GONE);
                // Returns before the power listener is set, so a hidden power button gets no new
                // listener here.
                return;
            }
            // Running: no cover and no alarm button; the power button image follows the switch
            // state.
            case RUNNING: {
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
            }
            // Standby locks the same controls as OFFLINE, but keeps the power button visible and
            // reaches the listener below, so the device can still be switched on.
            case STANDBY: {
                mInvisibleLayout.setVisibility(View.VISIBLE);
                mInvisibleText.setText(R.string.control_devices_warning_text_3);
                mOnlineView.setVisibility(View.INVISIBLE);
                mPowerBtn.setVisibility(View.VISIBLE);
                mAlarmBtn.setVisibility(View.INVISIBLE);

                mModeLinearView.setClickable(false);
                mWindLinearView.setClickable(false);
                mOtherControlBtn.setClickable(false);

                mOtherControlGirdView.setVisibility(View.GONE);
                mOtherControlIconGirdView.setVisibility(View.VISIBLE);
                mOtherControlBtn.setBackgroundResource(R.drawable.con_arrow_down);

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
            // A status not listed above leaves the views as they were and attaches no power
            // listener.
            default:
                return;
        }
        // Reached only from the ALARM, RUNNING and STANDBY branches.
        mPowerBtn.setOnClickListener(this);
    }

    /**
     * 设备详情开关视图，添加点击事件
     */
    private void initOtherControlView() {
        // The arrow button's background is set to an up or down arrow by onClick and
        // initOpenAlarm, following which grid is shown.
        mOtherControlBtn = (ImageView) findViewById(R.id.frame_other_control_vbtn);
        mOtherControlBtn.setOnClickListener(this);
        mOtherControlIconGirdView = (GridView) findViewById(R.id.frame_other_control_icons);
        // data must be filled before the adapter is attached, because getCount reads it directly.
        data = getData();
        iconAdapter = new IconAdapter(this);
        mOtherControlIconGirdView.setAdapter(iconAdapter);

        // Only the tappable grid gets item clicks; the icon strip is display only.
        mOtherControlGirdView = (GridView) findViewById(R.id.frame_other_control_btn_grid);
        mOtherControlGirdView.setOnItemClickListener(this);
        // datas is likewise filled before OtherAdapter can ask for its size.
        datas = getDatas();
        otherAdapter = new OtherAdapter(this);
        mOtherControlGirdView.setAdapter(otherAdapter);
    }

    // 气候背景
    private void initRoomView(String room) {

        // Background pair chosen by room name, with the same index into mRoomBg and mControlBg.
        mRoomLayout = (RelativeLayout) findViewById(R.id.room_state_bar);
        mDevicesLayout = (RelativeLayout) findViewById(R.id.device_control_bar);

        // Five fixed room names map to indexes 0 to 4. Any other name, including null, falls
        // through to index 5.
        if ("客厅".equals(room)) {
            mRoomLayout.setBackgroundResource(mRoomBg[0]);
            mDevicesLayout.setBackgroundResource(mControlBg[0]);
        } else if ("主卧".equals(room)) {
            mRoomLayout.setBackgroundResource(mRoomBg[1]);
            mDevicesLayout.setBackgroundResource(mControlBg[1]);
        } else if ("次卧".equals(room)) {
            mRoomLayout.setBackgroundResource(mRoomBg[2]);
            mDevicesLayout.setBackgroundResource(mControlBg[2]);
        } else if ("书房".equals(room)) {
            mRoomLayout.setBackgroundResource(mRoomBg[3]);
            mDevicesLayout.setBackgroundResource(mControlBg[3]);
        } else if ("餐厅".equals(room)) {
            mRoomLayout.setBackgroundResource(mRoomBg[4]);
            mDevicesLayout.setBackgroundResource(mControlBg[4]);
        } else {
            mRoomLayout.setBackgroundResource(mRoomBg[5]);
            mDevicesLayout.setBackgroundResource(mControlBg[5]);
        }
        /*
         * 气候状态栏数据显示
         */
        // 温度
        temprTextView = (TextView) findViewById(R.id.frame_state_heat_text);
        // 湿度
        humidityTextView = (TextView) findViewById(R.id.frame_state_humidity_text);
        // pm2.5
        pmTextView = (TextView) findViewById(R.id.frame_state_pm_text);
        // 甲醛
        jqTextView = (TextView) findViewById(R.id.frame_state_jq_text);

        pmImageView = (ImageView) findViewById(R.id.frame_state_pm_pic);

        // Each reading shows with its unit, or "-/-" when it holds the Integer.MAX_VALUE marker.
        if (mTemperature != Integer.MAX_VALUE) {
            temprTextView.setText(mTemperature + "°C");
        } else {
            temprTextView.setText("-/-");
        }
        if (mHumidity != Integer.MAX_VALUE) {
            humidityTextView.setText(mHumidity + "%");
        } else {
            humidityTextView.setText("-/-");
        }
        if (mPM != Integer.MAX_VALUE) {
            pmTextView.setText("" + mPM);
        } else {
            pmTextView.setText("-/-");
        }
        // The float is compared against Integer.MAX_VALUE widened to float. Values format to three
        // decimals, so 0.0126 shows "0.013" and 0.0004 rounds to "0.000", which is shown as "0".
        if (mJQ != Integer.MAX_VALUE) {
            String strJQ = new DecimalFormat("0.000").format(mJQ);
            if ("0.000".equals(strJQ)) {
                strJQ = "0";
            }
            jqTextView.setText(strJQ);
        } else {
            jqTextView.setText("-/-");
        }
        // PM2.5 color bands: 0–35, 36–90, 91–199, 200–299, and 300 or more. A negative value
        // leaves the previous background, and the Integer.MAX_VALUE marker meets the last test.
        if (mPM >= 0 && mPM <= 35) {
            pmImageView.setBackgroundResource(R.drawable.con_pm_bg_green);
        } else if (mPM >= 36 && mPM <= 90) {
            pmImageView.setBackgroundResource(R.drawable.con_pm_bg_yellow);
        } else if (mPM >= 91 && mPM <= 199) {
            pmImageView.setBackgroundResource(R.drawable.con_pm_bg_yellow2);
        } else if (mPM >= 200 && mPM <= 299) {
            pmImageView.setBackgroundResource(R.drawable.con_pm_bgorange);
        } else if (mPM >= 300) {
            pmImageView.setBackgroundResource(R.drawable.con_pm_bgorange2);
        }
    }

    /**
     * 更新画面数据显示，包括气候参数显示、报警信息显示、开关机状态显示、模式和风速状态显示<br>
     * 1）气候状态栏视图（初始化、设置数据显示）<br>
     * 2）控制状态栏视图（设置背景图、数据显示ICON图）<br>
     * 3）设备模式、风速视图初始化<br>
     * 4）其他控制视图初始化<br>
     * 5）设备报警按键、总开关布局视图初始化
     */
    private void initViews() {
        // 气候状态栏视图（设置背景图、数据显示文字信息）
        initRoomView(mRoomName);
        // 控制状态栏视图（设置背景图、数据显示ICON图）
        initControlBarView(mDevice.getMode(), mTemperature + "", mDevice.getWind());
        // 设备模式、风速视图初始化
        initControlListBar();
        // 其他控制视图初始化
        initOtherControlView();
        // 设备报警按键、总开关布局视图初始化
        initOpenAlarm();

    }

    /**
     * Called again on each redraw and on resume, so the custom view is inflated afresh each time
     * with the current cloud device name.
     */
    private void initActionBar() {
        mActionBar = getSupportActionBar();

        // No support action bar means no title or buttons are set.
        if (mActionBar == null) {
            return;
        }

        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        View cv =
                ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.actionbar_layout, null);

        ((TextView) cv.findViewById(R.id.action_title)).setText(
                mDevice.getCloudDevice().getName());
        ImageButton left = (ImageButton) cv.findViewById(R.id.left_icon);
        left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        // The settings button opens the information screen for the same MAC that opened this one.
        ImageButton right = (ImageButton) cv.findViewById(R.id.right_icon);
        right.setImageResource(R.drawable.icon_topbar_setting);
        right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i =
                        new Intent(ControlDevicesMagicPurifierActivity.this, ControlDevicesInformationActivity.class);
                i.putExtra("deviceMac", mMAC);

                startActivity(i);
            }
        });

        mActionBar.setCustomView(cv);

    }


    /**
     * 获取模式图片
     *
     * @param mode
     * @return
     */
    private int getModePic(AMPModeEnum mode) {
        // The mode must not be null, because a switch on a null enum throws NullPointerException.
        // Modes not listed fall back to the smart-mode icon.
        int imgeId = R.drawable.con_icon_purifier_smartmode_black_pre;
        switch (mode) {
            case SMART:
                imgeId = R.drawable.con_icon_purifier_smartmode_black_pre;
                break;
            case NONE:
                imgeId = R.drawable.con_icon_purifier_no_black_pre;
                break;
            case SLEEP:
                imgeId = R.drawable.con_icon_purifier_sleep_black_pre;
                break;
            case FAST_PURIFY:
                imgeId = R.drawable.con_icon_cube_powerful_black_pre;
                break;
            default:
                imgeId = R.drawable.con_icon_purifier_smartmode_black_pre;
                break;
        }

        return imgeId;
    }

    /**
     * 获取风速图片<br>
     * 1）风速枚举类型<br>
     * 2）风速图片
     *
     * @return
     */
    private int getWindPic(AMPWindEnum wind) {
        // Unlisted wind values keep the high-speed icon set before the switch.
        int imgeId = R.drawable.con_icon_air_highspeed_black_pre;
        switch (wind) {
            case HIGH:
                imgeId = R.drawable.con_icon_air_highspeed_black_pre;
                break;
            case MEDIUM:
                imgeId = R.drawable.con_icon_air_middlespeed_black_pre;
                break;
            case LOW:
                imgeId = R.drawable.con_icon_air_lowspeed_black_pre;
                break;
            case AUTOMATIC:
                imgeId = R.drawable.con_icon_air_autospeed_black_pre;
                break;
            default:
                break;
        }

        return imgeId;
    }

    /**
     * 获取模式对应的中文信息
     *
     * @return
     */
    private String getModeName(AMPModeEnum mode) {
        // Returns "" for an unlisted mode, which initControlBarView's size rules then treat as a
        // short label.
        int id = 0;
        switch (mode) {
            case SMART:
                id = R.string.device_auto;
                break;
            case NONE:
                id = R.string.mode_none;
                break;
            case SLEEP:
                id = R.string.mode_sleep;
                break;
            case FAST_PURIFY:
                id = R.string.mode_fast;
                break;
            default:
                return "";
        }

        return getString(id);
    }

    /**
     * 获取模式ICON图标<br>
     * 1）暗色模式<br>
     * 2）亮色模式<br>
     *
     * @return
     */
    private int getModeListPic(AMPModeEnum model) {
        // Dim icon, used for modes that are not current; an unlisted mode keeps the smart-mode
        // icon.
        int imageId = R.drawable.con_icon_purifier_smartmode_nor;
        switch (model) {
            case SMART:
                imageId = R.drawable.con_icon_purifier_smartmode_nor;
                break;
            case NONE:
                imageId = R.drawable.con_icon_purifier_no_nor;
                break;
            case SLEEP:
                imageId = R.drawable.con_icon_purifier_sleep_nor;
                break;
            case FAST_PURIFY:
                imageId = R.drawable.con_icon_cube_powerful_nor;
                break;
            default:
                break;
        }

        return imageId;
    }

    /**
     * Bright counterpart of getModeListPic, used only for the current mode.
     */
    private int getModeListBrightPic(AMPModeEnum model) {
        int imageId = R.drawable.con_icon_purifier_smartmode_pre;
        switch (model) {
            case SMART:
                imageId = R.drawable.con_icon_purifier_smartmode_pre;
                break;
            case NONE:
                imageId = R.drawable.con_icon_purifier_no_pre;
                break;
            case SLEEP:
                imageId = R.drawable.con_icon_purifier_sleep_pre;
                break;
            case FAST_PURIFY:
                imageId = R.drawable.con_icon_cube_powerful_pre;
                break;
            default:
                break;
        }

        return imageId;
    }

    /**
     * 获取风速对应的字符串<br>
     * 1）风速枚举类型<br>
     * 2）风速图片
     *
     * @return
     */
    private String getWindSpeed(AMPWindEnum wind) {
        // Returns "" for an unlisted wind, as getModeName does for modes.
        int id = 0;
        switch (wind) {
            case HIGH:
                id = R.string.wind_1;
                break;
            case MEDIUM:
                id = R.string.wind_2;
                break;
            case LOW:
                id = R.string.wind_3;
                break;
            case AUTOMATIC:
                id = R.string.wind_4;
                break;
            default:
                return "";
        }

        return getString(id);
    }


    /**
     * 获取风速ICON图标<br>
     * 1）暗色模式<br>
     * 2）亮色模式<br>
     *
     * @return
     */
    private int getWindListPic(AMPWindEnum wind) {
        // Dim wind icon, used for the non-current entries.
        int imageId = R.drawable.con_icon_air_highspeed_nor;
        switch (wind) {
            case HIGH:
                imageId = R.drawable.con_icon_air_highspeed_nor;
                break;
            case MEDIUM:
                imageId = R.drawable.con_icon_air_middlespeed_nor;
                break;
            case LOW:
                imageId = R.drawable.con_icon_air_lowspeed_nor;
                break;
            case AUTOMATIC:
                imageId = R.drawable.con_icon_air_autospeed_nor;
                break;
            default:
                break;
        }

        return imageId;
    }

    /**
     * Bright wind icon, used only for the current wind.
     */
    private int getWindListBrightPic(AMPWindEnum wind) {
        int imageId = R.drawable.con_icon_air_highspeed_pre;
        switch (wind) {
            case HIGH:
                imageId = R.drawable.con_icon_air_highspeed_pre;
                break;
            case MEDIUM:
                imageId = R.drawable.con_icon_air_middlespeed_pre;
                break;
            case LOW:
                imageId = R.drawable.con_icon_air_lowspeed_pre;
                break;
            case AUTOMATIC:
                imageId = R.drawable.con_icon_air_autospeed_pre;
                break;
            default:
                break;
        }

        return imageId;
    }


    /**
     * 设置模式选择列表<br>
     * 1）当前模式<br>
     * 2）模式数据刷新<br>
     * 3）运行模式下发
     *
     * @param mode 模式参数
     */
    private void initModeBtnList(final LinearLayout layout, final List<AMPModeEnum> list,
                                 AMPModeEnum mode) {
        // Clearing first keeps repeated calls from stacking new buttons after old ones.
        layout.removeAllViews();
        DisplayMetrics dm = new DisplayMetrics();

        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Each button is screenWidth / min(list size, 5) wide. For example, 1080 px with 3 modes
        // gives 360 px each, while 7 modes give 216 px each, 1512 px in total.
        int screenWidth = dm.widthPixels;

        int size = list.size();

        if (list.size() >= 5) {
            size = 5;
        }
        // In a right-to-left layout, the buttons are added from the last mode to the first.
        if (RtlUtil.isRtl(this)) {
            for (int i = list.size() - 1; i >= 0; i--) {

                final LinearLayout l = new LinearLayout(this);
                l.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams layoutParaml =
                        new LinearLayout.LayoutParams(screenWidth / size, LinearLayout.LayoutParams.WRAP_CONTENT);
                l.setOrientation(LinearLayout.VERTICAL);
                // 设置控件大小以及图位置
                layout.addView(l, layoutParaml);


                View iconbox =
                        ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_control_btn,
                                null);

                ImageView imageView = (ImageView) iconbox.findViewById(R.id.item_control_btn__tvImage);

                LinearLayout.LayoutParams layoutPara =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                TextView view = (TextView) iconbox.findViewById(R.id.item_control_btn_tvName);

                view.setText(getModeName(list.get(i)));

                // The current mode gets the bright icon and opaque white text; the others get the
                // dim icon and white text with alpha 0x7F.
                if (list.get(i) == mode) {
                    imageView.setBackgroundResource(getModeListBrightPic(list.get(i)));
                    view.setTextColor(Color.parseColor("#FFFFFFFF"));
                } else {
                    imageView.setBackgroundResource(getModeListPic(list.get(i)));
                    view.setTextColor(Color.parseColor("#7FFFFFFF"));
                }

                l.addView(iconbox, layoutPara);

                // Final copy of the index, so the click listener built inside the loop can read
                // it.
                final int position = i;
                l.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 设置模式风速
                        BasicCommand cmd =
                                new BasicCommand(AMPCommandEnum.MODE.name(), list.get(position).name());
                        // This HUD is closed by the result callback, or earlier by a device
                        // notification, since both call dismissDialog.
                        mProgressDialog = ProgressTimerHUD.show(ControlDevicesMagicPurifierActivity.this,
                                getString(R.string.show_wait), true, false, null);
                        // On OK the result is only logged; the new highlight appears once a device
                        // change notification redraws the list. Errors other than the three listed
                        // produce no toast.
                        mDevice.execCommand(cmd, new UpExecOperationResultCallBack() {

                            @Override
                            public void onResult(UpDeviceResult result) {
                                dismissDialog();
                                if (result.getError() == UpDeviceError.OK) {
                                    HaierDebug.log("execCommand", UpDeviceError.OK.toString());
                                } else if (result.getError() == UpDeviceError.FAIL) {
                                    Toast.makeText(AirDeviceApplication.getContext(),
                                            getString(R.string.control_result2), Toast.LENGTH_SHORT).show();
                                } else if (result.getError() == UpDeviceError.TIMEOUT) {
                                    Toast.makeText(AirDeviceApplication.getContext(),
                                            getString(R.string.control_result3), Toast.LENGTH_SHORT).show();
                                } else if (result.getError() == UpDeviceError.INVALID) {
                                    Toast.makeText(AirDeviceApplication.getContext(),
                                            getString(R.string.control_result4), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                });
            }
        } else {
            // Left-to-right order: the buttons follow the list from first to last, otherwise the
            // same as the loop above.
            for (int i = 0; i < list.size(); i++) {

                final LinearLayout l = new LinearLayout(this);
                l.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams layoutParaml =
                        new LinearLayout.LayoutParams(screenWidth / size, LinearLayout.LayoutParams.WRAP_CONTENT);
                l.setOrientation(LinearLayout.VERTICAL);
                // 设置控件大小以及图位置
                layout.addView(l, layoutParaml);


                View iconbox =
                        ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_control_btn,
                                null);

                ImageView imageView = (ImageView) iconbox.findViewById(R.id.item_control_btn__tvImage);

                LinearLayout.LayoutParams layoutPara =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                TextView view = (TextView) iconbox.findViewById(R.id.item_control_btn_tvName);

                view.setText(getModeName(list.get(i)));

                if (list.get(i) == mode) {
                    imageView.setBackgroundResource(getModeListBrightPic(list.get(i)));
                    view.setTextColor(Color.parseColor("#FFFFFFFF"));

                } else {
                    imageView.setBackgroundResource(getModeListPic(list.get(i)));
                    view.setTextColor(Color.parseColor("#7FFFFFFF"));

                }

                l.addView(iconbox, layoutPara);

                final int position = i;
                l.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 设置模式风速
                        BasicCommand cmd =
                                new BasicCommand(AMPCommandEnum.MODE.name(), list.get(position).name());
                        mProgressDialog = ProgressTimerHUD.show(ControlDevicesMagicPurifierActivity.this,
                                getString(R.string.show_wait), true, false, null);
                        mDevice.execCommand(cmd, new UpExecOperationResultCallBack() {

                            @Override
                            public void onResult(UpDeviceResult result) {
                                dismissDialog();
                                if (result.getError() == UpDeviceError.OK) {
                                    HaierDebug.log("execCommand", UpDeviceError.OK.toString());
                                } else if (result.getError() == UpDeviceError.FAIL) {
                                    Toast.makeText(AirDeviceApplication.getContext(),
                                            getString(R.string.control_result2), Toast.LENGTH_SHORT).show();
                                } else if (result.getError() == UpDeviceError.TIMEOUT) {
                                    Toast.makeText(AirDeviceApplication.getContext(),
                                            getString(R.string.control_result3), Toast.LENGTH_SHORT).show();
                                } else if (result.getError() == UpDeviceError.INVALID) {
                                    Toast.makeText(AirDeviceApplication.getContext(),
                                            getString(R.string.control_result4), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                });
            }
        }
    }

    /**
     * 设置风速选择列表<br>
     * 1）当前模式<br>
     * 2）风速数据刷新<br>
     * 3）风速下发
     *
     * @param wind 风速参数
     */
    private void initWindBtnList(final LinearLayout layout, final List<AMPWindEnum> list,
                                 AMPWindEnum wind) {
        // Same layout rules as initModeBtnList, applied to wind values.
        layout.removeAllViews();
        DisplayMetrics dm = new DisplayMetrics();

        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;

        int size = list.size();

        // Width per button is again screenWidth / min(size, 5); callers pass a non-empty list.
        if (list.size() >= 5) {
            size = 5;
        }
        if (RtlUtil.isRtl(this)) {
            // Right-to-left order adds the wind buttons from last to first.
            for (int i = list.size() - 1; i >= 0; i--) {

                final LinearLayout l = new LinearLayout(this);
                l.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams layoutParaml =
                        new LinearLayout.LayoutParams(screenWidth / size, LinearLayout.LayoutParams.WRAP_CONTENT);
                l.setOrientation(LinearLayout.VERTICAL);
                // 设置控件大小以及图位置
                layout.addView(l, layoutParaml);


                View iconbox =
                        ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_control_btn,
                                null);

                ImageView imageView = (ImageView) iconbox.findViewById(R.id.item_control_btn__tvImage);

                LinearLayout.LayoutParams layoutPara =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                TextView view = (TextView) iconbox.findViewById(R.id.item_control_btn_tvName);

                view.setText(getWindSpeed(list.get(i)));

                // Current wind is bright with opaque white text; the rest are dim with alpha 0x7F
                // text.
                if (wind == list.get(i)) {
                    imageView.setBackgroundResource(getWindListBrightPic(list.get(i)));
                    view.setTextColor(Color.parseColor("#FFFFFFFF"));

                } else {
                    imageView.setBackgroundResource(getWindListPic(list.get(i)));
                    view.setTextColor(Color.parseColor("#7FFFFFFF"));

                }

                l.addView(iconbox, layoutPara);

                final int position = i;
                l.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 设置模式风速
                        BasicCommand cmd =
                                new BasicCommand(AMPCommandEnum.WIND.name(), list.get(position).name());
                        mProgressDialog = ProgressTimerHUD.show(ControlDevicesMagicPurifierActivity.this,
                                getString(R.string.show_wait), true, false, null);
                        // Success only logs; the visible change arrives through the device
                        // notification.
                        mDevice.execCommand(cmd, new UpExecOperationResultCallBack() {

                            @Override
                            public void onResult(UpDeviceResult result) {
                                dismissDialog();
                                if (result.getError() == UpDeviceError.OK) {
                                    HaierDebug.log("execCommand", UpDeviceError.OK.toString());
                                } else if (result.getError() == UpDeviceError.FAIL) {
                                    Toast.makeText(AirDeviceApplication.getContext(),
                                            getString(R.string.control_result2), Toast.LENGTH_SHORT).show();
                                } else if (result.getError() == UpDeviceError.TIMEOUT) {
                                    Toast.makeText(AirDeviceApplication.getContext(),
                                            getString(R.string.control_result3), Toast.LENGTH_SHORT).show();
                                } else if (result.getError() == UpDeviceError.INVALID) {
                                    Toast.makeText(AirDeviceApplication.getContext(),
                                            getString(R.string.control_result4), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                });
            }
        } else {

            // Left-to-right wind buttons, in list order.
            for (int i = 0; i < list.size(); i++) {

                final LinearLayout l = new LinearLayout(this);
                l.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams layoutParaml =
                        new LinearLayout.LayoutParams(screenWidth / size, LinearLayout.LayoutParams.WRAP_CONTENT);
                l.setOrientation(LinearLayout.VERTICAL);
                // 设置控件大小以及图位置
                layout.addView(l, layoutParaml);


                View iconbox =
                        ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_control_btn,
                                null);

                ImageView imageView = (ImageView) iconbox.findViewById(R.id.item_control_btn__tvImage);

                LinearLayout.LayoutParams layoutPara =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                TextView view = (TextView) iconbox.findViewById(R.id.item_control_btn_tvName);

                view.setText(getWindSpeed(list.get(i)));

                if (wind == list.get(i)) {
                    imageView.setBackgroundResource(getWindListBrightPic(list.get(i)));
                    view.setTextColor(Color.parseColor("#FFFFFFFF"));

                } else {
                    imageView.setBackgroundResource(getWindListPic(list.get(i)));
                    view.setTextColor(Color.parseColor("#7FFFFFFF"));

                }

                l.addView(iconbox, layoutPara);

                final int position = i;
                l.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 设置模式风速
                        BasicCommand cmd =
                                new BasicCommand(AMPCommandEnum.WIND.name(), list.get(position).name());
                        mProgressDialog = ProgressTimerHUD.show(ControlDevicesMagicPurifierActivity.this,
                                getString(R.string.show_wait), true, false, null);
                        mDevice.execCommand(cmd, new UpExecOperationResultCallBack() {

                            @Override
                            public void onResult(UpDeviceResult result) {
                                dismissDialog();
                                if (result.getError() == UpDeviceError.OK) {
                                    HaierDebug.log("execCommand", UpDeviceError.OK.toString());
                                } else if (result.getError() == UpDeviceError.FAIL) {
                                    Toast.makeText(AirDeviceApplication.getContext(),
                                            getString(R.string.control_result2), Toast.LENGTH_SHORT).show();
                                } else if (result.getError() == UpDeviceError.TIMEOUT) {
                                    Toast.makeText(AirDeviceApplication.getContext(),
                                            getString(R.string.control_result3), Toast.LENGTH_SHORT).show();
                                } else if (result.getError() == UpDeviceError.INVALID) {
                                    Toast.makeText(AirDeviceApplication.getContext(),
                                            getString(R.string.control_result4), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                });
            }
        }
    }

    /**
     * 初始化当前选中的选择视图<br>
     * 模式选择或风速选择
     *
     * @param flag 模式类别
     */
    private void initModeView(int flag) {

        // Rebuilds the list for flag, using the device's current values. A flag of 0 or any
        // unlisted value does nothing.
        switch (flag) {
            // 初始化模式选择视图；
            case lockModeView:
                if (mDevice.getSupportedMode().size() > 0) {
                    initModeBtnList(mControlLayout, mDevice.getSupportedMode(), mDevice.getMode());
                }
                break;
            case lockWindView:
                if (mDevice.getSupportedWind().size() > 0) {
                    initWindBtnList(mControlLayout, mDevice.getSupportedWind(), mDevice.getWind());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据具体类型，设置电源开关命令
     *
     * @param _switch 要下发的电源开关状态
     */
    private void changerPowerStatus(final DeviceSwitchEnum _switch) {
        // The POWER command carries the target switch name, so the caller decides the new state.
        BasicCommand cmd = new BasicCommand(AMPCommandEnum.POWER.name(), _switch.name());
        // The HUD stays until the result callback or a device notification calls dismissDialog.
        mProgressDialog = ProgressTimerHUD.show(this, getString(R.string.show_wait), true, false, null);
        mDevice.execCommand(cmd, new UpExecOperationResultCallBack() {
            @Override
            public void onResult(UpDeviceResult result) {
                dismissDialog();
                if (result.getError() == UpDeviceError.OK) {
                    HaierDebug.log("execCommand", UpDeviceError.OK.toString());
                } else if (result.getError() == UpDeviceError.FAIL) {
                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result2),
                            Toast.LENGTH_SHORT).show();
                } else if (result.getError() == UpDeviceError.TIMEOUT) {
                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result3),
                            Toast.LENGTH_SHORT).show();
                } else if (result.getError() == UpDeviceError.INVALID) {
                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result4),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 根据枚举类型，获取对应的文字信息
     *
     * @return
     */
    private String getOtherName(AMPCommandEnum item) {
        // Only the child lock and health functions have labels; any other function gets "".
        int id = 0;
        switch (item) {
            case EXTRA_OPT_CHILD_LOCK: // 童锁
                id = R.string.device_other_function_5;
                break;
            case EXTRA_OPT_HEALTH:
                id = R.string.device_other_function_10;
                break;
            default:
                return "";
        }

        return getString(id);
    }

    /**
     * 根据枚举类型，获取对应的明亮模式ICON图
     *
     * @return
     */
    private int getOtherONIcon(AMPCommandEnum item) {
        // Returns 0 for unlisted functions. Passing 0 to setBackgroundResource removes the
        // background rather than setting an image.
        int imageId = 0;

        switch (item) {
            case EXTRA_OPT_CHILD_LOCK: // 童锁
                imageId = R.drawable.con_addto_icon_10_pre;
                break;
            case EXTRA_OPT_HEALTH:
                imageId = R.drawable.con_addto_icon_13_pre;
                break;

            default:
                break;
        }

        return imageId;
    }

    /**
     * 根据枚举类型，获取对应的黑暗模式ICON图
     *
     * @return
     */
    private int getOtherOFFIcon(AMPCommandEnum item) {
        // Dim counterpart of getOtherONIcon, with the same 0 fallback.
        int imageId = 0;

        switch (item) {
            case EXTRA_OPT_CHILD_LOCK: // 童锁
                imageId = R.drawable.con_addto_icon_10_nor;
                break;

            case EXTRA_OPT_HEALTH:
                imageId = R.drawable.con_addto_icon_13_nor;
                break;
            default:
                break;
        }

        return imageId;
    }

    /**
     * Large button image for an "ON" function in the tappable grid; 0 for anything unlisted.
     */
    private int getOtherONBtn(AMPCommandEnum item) {
        int imageId = 0;

        switch (item) {
            case EXTRA_OPT_CHILD_LOCK: // 童锁
                imageId = R.drawable.con_addto_bigicon_10_pre;
                break;

            case EXTRA_OPT_HEALTH:
                imageId = R.drawable.con_anion_icon_pre;
                break;
            default:
                break;
        }

        return imageId;

    }

    /**
     * Large button image for an "OFF" function; 0 for anything unlisted.
     */
    private int getOtherOFFBtn(AMPCommandEnum item) {
        int imageId = 0;
        switch (item) {
            case EXTRA_OPT_CHILD_LOCK: // 童锁
                imageId = R.drawable.con_addto_bigicon_10_nor;
                break;

            case EXTRA_OPT_HEALTH:
                imageId = R.drawable.con_anion_icon_nor;
                break;
            default:
                break;
        }

        return imageId;
    }

    // 当ProgressTimerHUD dialog显示时，关闭它
    private void dismissDialog() {
        // Guards both cases: no HUD has been shown yet, and the HUD was already closed by another
        // callback.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The checks are separate ifs, not else-ifs, but the clicked view can equal only one stored
     * field.
     */
    @Override
    public void onClick(View v) {
        // 模式选择按钮
        if (v == mModeLinearView) {
            // Set before chanceModeView, so a later device change rebuilds the mode list.
            mControlType = lockModeView;
            chanceModeView(lockModeView);
            // 1、设置模式选择布局可见；
            // 2、温度、风速选择布局不可见；
            // 3、设置模式显示图片
            if (mImageViewBar.getVisibility() == View.VISIBLE && modeView.getVisibility() == View.VISIBLE) {
                mImageViewMode.setVisibility(View.VISIBLE);
                mImageViewTemper.setVisibility(View.INVISIBLE);
                mImageViewWind.setVisibility(View.INVISIBLE);
            }
        }

        // 风速选择按钮：当风速选择按钮被点击时
        if (v == mWindLinearView) {
            mControlType = lockWindView;
            chanceModeView(lockWindView);
            // 1、设置风速选择布局可见；
            // 2、模式、温度选择布局不可见；
            // 3、设置风速显示图片
            if (mImageViewBar.getVisibility() == View.VISIBLE && modeView.getVisibility() == View.VISIBLE) {
                mImageViewMode.setVisibility(View.INVISIBLE);
                mImageViewTemper.setVisibility(View.INVISIBLE);
                mImageViewWind.setVisibility(View.VISIBLE);
            }
        }

        // 设备更多开关
        if (v == mOtherControlBtn) {
            // Opening the tappable grid also closes the selection bar, the same exclusion
            // chanceModeView applies the other way round.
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

        // 根据电源克开关选择，设置电源开关
        if (v == mPowerBtn) {
            // Sends the opposite of the current switch state. A state that is neither ON nor OFF
            // sends nothing.
            if (mDevice.getPowerSwitch() == DeviceSwitchEnum.ON) {
                changerPowerStatus(DeviceSwitchEnum.OFF);
            } else if (mDevice.getPowerSwitch() == DeviceSwitchEnum.OFF) {
                changerPowerStatus(DeviceSwitchEnum.ON);
            }
        }

        // 当报警按钮被点击时，跳转到报警界面
        if (v == mAlarmBtn) {

            // Opens the message center as type 1 with the newest alarm's name, description and
            // time, as stored by getAlarmList.
            Intent i = new Intent(ControlDevicesMagicPurifierActivity.this, MessageCenterActivity.class);
            i.putExtra("type", 1);
            i.putExtra("title", alarmName);
            i.putExtra("content", alarmDesc);
            i.putExtra("time", alarmTime);
            startActivity(i);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_devices_magic_purifier);
        // When not logged in, nothing is set up and mDevice stays null, so onResume returns early.
        if (AirDeviceApplication.isLogin()) {
            mDeviceManager = getDeviceManager();
            mDeviceList = mDeviceManager.getDeviceList();
            System.out.println("&&&&&&&&&&& mDeviceList.size  " + mDeviceList.size());

            // 由上个界面传过来的设备的mac地址
            Intent intent = getIntent();
            mMAC = intent.getStringExtra("MAC");
            // Looks up the device by the MAC passed from the previous screen; any other device
            // type closes this screen.
            UpDevice mDevice1 = mDeviceManager.getDevice(mMAC);
            if (mDevice1 instanceof MagicPurifierDevice) {
                initDeviceData(mDevice1, mMAC);
                // initBaseData then reads the values mDevice holds at this point; later changes
                // reach the screen through the notification registered in initDeviceData.
                mDevice.queryDeviceAttributes();
                initBaseData();
                initViews();


            } else {
                finish();
            }
        }

    }

    /**
     * 获取管理设备
     *
     * @return
     */
    private DeviceManager getDeviceManager() {

        // Stores the manager in the field and returns it as well.
        return mDeviceManager = UserManager.getInstance(getApplicationContext()).getAirUser().deviceManager;

    }

    @Override
    protected void onDestroy() {
        // notification is set only in initDeviceData, which onCreate reaches after its type check,
        // so mDevice is set whenever this branch runs.
        if (notification != null) {
            mDevice.unsubscribeDeviceChangeNotification(notification);
        }
        // Closes a HUD still showing for a command whose result has not arrived.
        dismissDialog();

        super.onDestroy();
    }

    /**
     * GridView显示图片内容适配器
     */
    public class IconAdapter extends BaseAdapter {
        /**
         * Inflater built from the activity context passed in by initOtherControlView.
         */
        private LayoutInflater mInflater = null;

        private IconAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the outer data list, which initOtherControlView replaces along with this
            // adapter.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; rows are read from data by index in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views keep their ImageView in the tag, so findViewById runs only when a new
            // row is inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_other_control_icon, null);
                holder.img = (ImageView) convertView.findViewById(R.id.item_other_control_list_item_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // "img" holds a boxed drawable id, which is turned back into an int through its string
            // form.
            holder.img.setBackgroundResource(Integer.parseInt(data.get(position).get("img").toString()));
            return convertView;
        }

    }

    /**
     * Holds the one icon view of an IconAdapter row.
     */
    static class ViewHolder {
        public ImageView img;
    }

    /**
     * One row per supported function, in the key order of the device's function map.
     */
    public List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, ExtrasFunctionInfo> map = mDevice.getSupportedFunction();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            Map<String, Object> map1 = new HashMap<String, Object>();
            // valueOf throws IllegalArgumentException when the stored name is not an
            // AMPCommandEnum constant.
            AMPCommandEnum item = AMPCommandEnum.valueOf(map.get(key).getName());

            map1.put("text", getOtherName(item));

            // Status is compared as the strings "ON" and "OFF"; any other status adds no "img".
            if ("ON".equals(map.get(key).getStatus())) {
                map1.put("img", getOtherONIcon(item));
            } else if ("OFF".equals(map.get(key).getStatus())) {
                map1.put("img", getOtherOFFIcon(item));
            }

            list.add(map1);
        }

        return list;
    }

    /**
     * Builds the rows for the tappable grid from the same function map as getData, keeping the raw
     * status for onItemClick.
     */
    public List<Map<String, Object>> getDatas() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, ExtrasFunctionInfo> map = mDevice.getSupportedFunction();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            Map<String, Object> map1 = new HashMap<String, Object>();
            AMPCommandEnum item = AMPCommandEnum.valueOf(map.get(key).getName());

            // The enum itself is stored, and onItemClick turns it back into a command name with
            // toString.
            map1.put("name", item);

            map1.put("status", map.get(key).getStatus());

            map1.put("text", getOtherName(item));

            if ("ON".equals(map.get(key).getStatus())) {
                map1.put("pic", getOtherONBtn(item));
            } else if ("OFF".equals(map.get(key).getStatus())) {
                map1.put("pic", getOtherOFFBtn(item));
            }
            list.add(map1);
        }

        return list;
    }

    /**
     * GridView显示图片内容适配器
     */
    public class OtherAdapter extends BaseAdapter {
        /**
         * Inflater built from the activity context passed in by initOtherControlView.
         */
        private LayoutInflater mInflater = null;

        private OtherAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the outer datas list, which initOtherControlView replaces together with this
            // adapter.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Same holder recycling as IconAdapter, with an image and a label per row.
            ViewHolders holder = null;
            if (convertView == null) {
                holder = new ViewHolders();
                convertView = mInflater.inflate(R.layout.item_other_control_btn_gird, null);
                holder.pic = (ImageView) convertView.findViewById(R.id.item_other_control_btn_gird_tvImage);
                holder.text = (TextView) convertView.findViewById(R.id.item_other_control_btn_gird_tvName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolders) convertView.getTag();
            }
            // "pic" is a boxed drawable id, set only for "ON" or "OFF" status.
            holder.pic.setBackgroundResource(Integer.parseInt(datas.get(position).get("pic").toString()));
            holder.text.setText(datas.get(position).get("text").toString());

            // Label is opaque white when on, and white with alpha 0x7E when off.
            if ("ON".equals(datas.get(position).get("status"))) {
                holder.text.setTextColor(Color.parseColor("#ffffffff"));
            } else if ("OFF".equals(datas.get(position).get("status"))) {
                holder.text.setTextColor(Color.parseColor("#7effffff"));
            }

            return convertView;
        }

        /**
         * Writes the activity's onSelectItem field; the adapter keeps no selection of its own.
         */
        public void setOnSelectItem(int onSelectItem) {
            ControlDevicesMagicPurifierActivity.this.onSelectItem = onSelectItem;
        }

    }

    /**
     * Holds the image and label views of an OtherAdapter row.
     */
    static class ViewHolders {
        public ImageView pic;
        public TextView text;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes datas, which is built in the same order as the grid rows.
        onSelectItem = position;

        System.out.println("onSelectItem   " + onSelectItem + "  position" + position);
        otherAdapter.setOnSelectItem(onSelectItem);
        // Redraws the grid from the same, unchanged datas; the new status arrives only when a
        // device notification rebuilds the adapters.
        otherAdapter.notifyDataSetInvalidated();

        // Sends the opposite of the row's status, so "ON" sends "OFF" and "OFF" sends "ON". Any
        // other status leaves the value as "".
        String value = "";
        if ("ON".equals(datas.get(onSelectItem).get("status"))) {
            value = "OFF";
        } else if ("OFF".equals(datas.get(onSelectItem).get("status"))) {
            value = "ON";
        }
        // 切换所选功能的开关状态
        BasicCommand cmd = new BasicCommand(datas.get(onSelectItem).get("name").toString(), value);
        mProgressDialog = ProgressTimerHUD.show(this, getString(R.string.show_wait), true, false, null);
        // As with the other commands, OK only logs, while FAIL, TIMEOUT and INVALID each show
        // their own toast.
        mDevice.execCommand(cmd, new UpExecOperationResultCallBack() {

            @Override
            public void onResult(UpDeviceResult result) {
                dismissDialog();
                if (result.getError() == UpDeviceError.OK) {
                    HaierDebug.log("execCommand", UpDeviceError.OK.toString());
                } else if (result.getError() == UpDeviceError.FAIL) {
                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result2),
                            Toast.LENGTH_SHORT).show();
                } else if (result.getError() == UpDeviceError.TIMEOUT) {
                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result3),
                            Toast.LENGTH_SHORT).show();
                } else if (result.getError() == UpDeviceError.INVALID) {
                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result4),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mDevice is null when onCreate skipped setup because the user was not logged in.
        if (mDevice == null) {
            return;
        }
        initActionBar();
        // Reads the room name from the device again instead of using mRoomName, then redraws the
        // climate bar with the readings stored in the fields.
        initRoomView(mDevice.getClassInfo().getName());
    }

    private void getAlarmList() {

        // The last element of the device's list is taken as the newest alarm.
        alarmList = mDevice.getAirDeviceAlarmList();
        // A null or empty list leaves the alarm fields and the alarm button as they were.
        if (alarmList != null && alarmList.size() > 0) {
            alarmCode = alarmList.get(alarmList.size() - 1).getAlarmCode();
            alarmName = alarmList.get(alarmList.size() - 1).getAlarmName();
            alarmDesc = alarmList.get(alarmList.size() - 1).getAlarmDesc();
            alarmTime = alarmList.get(alarmList.size() - 1).getAlarmTime();

            // For this one alarm code, the button is hidden and its listener removed. Any other
            // code shows the warning background and makes the button open the message center.
            if ("502000".equals(alarmCode)) {
                mAlarmBtn.setVisibility(View.INVISIBLE);
                mAlarmBtn.setOnClickListener(null);
            } else {
                mAlarmBtn.setBackgroundResource(R.drawable.con_bg_warning_01);
                mAlarmBtn.setVisibility(View.VISIBLE);
                mAlarmBtn.setOnClickListener(this);
            }

        }
    }

}
