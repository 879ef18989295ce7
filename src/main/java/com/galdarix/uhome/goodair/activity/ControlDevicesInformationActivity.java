/*
 * Shows the details of one device, found by the "deviceMac" intent extra, and lets the user rename
 * it, move it to another room or class, open the temperature-unit screen, or unbind it. onCreate
 * looks up the device and fills the views and the custom action bar, and the click handler starts
 * the child screens. onActivityResult then applies their results, either by re-rendering the whole
 * screen or by calling the room-update service. For air conditioners, a device-change subscription
 * keeps the temperature-unit label current, and it is released in onDestroy. Unbinding goes
 * through a confirmation dialog and then the cloud, and on success or one specific error code it
 * broadcasts a device-changed event and returns to the home screen.
 */
package com.galdarix.uhome.goodair.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.TCity;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.bean.result.BaseBResult;
import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.CloudDevice;
import com.galdarix.uhome.goodair.data.source.BusinessDataSource;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.AirMagicCubeDevice;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.devices.MagicPurifierDevice;
import com.galdarix.uhome.goodair.http.BaseException;
import com.galdarix.uhome.goodair.http.IUiCallback;
import com.galdarix.uhome.goodair.manager.DataBaseGeoFenceManager;
import com.galdarix.uhome.goodair.manager.DataBaseManager;
import com.galdarix.uhome.goodair.manager.ManagerError;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.temperature.TemperatureSettingActivity;
import com.galdarix.uhome.goodair.timer.TimingSwitchListActivity;
import com.galdarix.uhome.goodair.ui.devicebind.SelectDeviceRoomActivity;
import com.galdarix.uhome.goodair.ui.home.HomeActivity;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.goodair.widget.DialogHelper;
import com.galdarix.uhome.goodair.widget.ProgressHUD;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceChangeNotificationCallBack;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceSmartLinkVersion;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAlarm;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceStatusConst;

import rx.Subscriber;

import java.util.List;

/**
 * 设备详情界面
 */
public class ControlDevicesInformationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag, used only when navigating back to the home screen.
     */
    private static final String TAG = "dev info";

    /**
     * Taken from the logged-in user's air user; used both to find the device by MAC and to send
     * the unbind request.
     */
    private DeviceManager mDeviceManager;
    private DataBaseManager mDataBaseManager;
    private DataBaseGeoFenceManager dataBaseGeoFenceManager;
    /**
     * Null when the MAC is unknown to the device manager, in which case onCreate stops before any
     * view setup.
     */
    private UpDevice mDevice;
    /**
     * The unbind confirmation dialog currently shown, if any; reset to null whenever it is
     * dismissed, so showDialog never stacks two dialogs.
     */
    private Dialog dlg;
    /**
     * Set once the change-notification callback has been subscribed, so onDestroy only
     * unsubscribes devices that were actually subscribed.
     */
    private boolean mIsNeedUnsub;
    /**
     * Product label picked in initViews from the device type id; passed to the rename screen and
     * stays null for unrecognised type ids.
     */
    private String mDeviceType;
    private ImageView mIvTempArrow;
    /**
     * Only assigned for air conditioners, so code outside the air-conditioner path must check it
     * for null.
     */
    private TextView mTemperature;
    private TextView mTvRoom;

    private String mDeviceMac;
    /**
     * Filled by initViews with the device name and read by initActionBar, so initViews must run
     * first.
     */
    private String mTitle;
    /**
     * Request codes for the rename, class-change and room-selection screens, matched in
     * onActivityResult.
     */
    private static final int REQUSET_CODE_NAME = 110;
    private static final int REQUSET_CODE_BIND_SUCCESS = 111;
    private static final int REQUSET_CODE_ROOM = 112;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in this order: resolve the device, fill views, build the action bar, then
        // wire clicks.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_devices_information);
        mDeviceMac = getIntent().getStringExtra("deviceMac");
        mDeviceManager = UserManager.getInstance(this).getAirUser().deviceManager;
        mDataBaseManager = DataBaseManager.getInstance(this);
        mDevice = mDeviceManager.getDevice(mDeviceMac);
        // With no device the layout stays visible but no listeners are attached, so the screen
        // does nothing.
        if (mDevice == null) {
            return;
        }
        initViews();
        initActionBar();
        findViewById(R.id.unbind_device_btn).setOnClickListener(this);
        findViewById(R.id.device_name_layout).setOnClickListener(this);
        findViewById(R.id.device_class_layout).setOnClickListener(this);
        findViewById(R.id.device_room_layout).setOnClickListener(this);
        mIvTempArrow = (ImageView) findViewById(R.id.temperature_arrow_icon);
        // The arrow is only visible for the US locale, which matches the temperature click handler
        // ignoring taps elsewhere.
        mIvTempArrow.setVisibility(LocalUtil.isUS()?View.VISIBLE:View.INVISIBLE);
        initTemperatureViewAndCallbackIfNecessary();
    }

    /**
     * Unsubscribes the same callback instance that initTemperatureViewAndCallbackIfNecessary
     * registered.
     */
    @Override
    protected void onDestroy() {
        if(mIsNeedUnsub){
            mDevice.unsubscribeDeviceChangeNotification(mUpDeviceChangeNotificationCallBack);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the temperature setup again, so the unit label reflects changes made on the
        // temperature settings screen; it also subscribes the callback once more.
        initTemperatureViewAndCallbackIfNecessary();
    }

    /**
     * Device-change listener that updates the unit label only when the changed device is an air
     * conditioner; alarms are ignored.
     */
    private UpDeviceChangeNotificationCallBack mUpDeviceChangeNotificationCallBack = new UpDeviceChangeNotificationCallBack() {
        @Override
        public void onDeviceChange(UpDevice upDevice) {
            if(upDevice instanceof AirConditionDevice){
                AirConditionDevice acDevice = (AirConditionDevice)upDevice;
                // The online check reads mDevice rather than the notifying device, while the unit
                // comes from the notifying device.
                if(mDevice.getNetStatus() == UpSdkDeviceStatusConst.READY || mDevice.getNetStatus() == UpSdkDeviceStatusConst.CONNECTED){
                    if(acDevice.isFahrenheitType()){
                        mTemperature.setText(R.string.temperature_fahrenheit_mark);
                    }else{
                        mTemperature.setText(R.string.temperature_celsius_mark);
                    }
                }else{
                    mTemperature.setText(R.string.data_null);
                }
            }
        }

        @Override
        public void onDeviceAlarm(List<UpSdkDeviceAlarm> list, UpDevice fromDevice) {

        }

    };

    /**
     * For air-conditioner devices only: shows the temperature row and divider, sets the unit label
     * from the current online state, and subscribes to change notifications; other device types
     * leave this row untouched.
     */
    private void initTemperatureViewAndCallbackIfNecessary(){
        if(mDevice instanceof AirConditionDevice){
            findViewById(R.id.line_between_city_and_temperature).setVisibility(View.VISIBLE);
            RelativeLayout layout = (RelativeLayout)findViewById(R.id.temperature_layout);
            // The row itself only shows when LocalUtil.isSpecial, even though the divider above it
            // is always made visible.
            layout.setVisibility(LocalUtil.isSpecial()?View.VISIBLE:View.GONE);
            layout.setOnClickListener(this);
            mTemperature = (TextView)layout.findViewById(R.id.temperature_mark);
            // READY or CONNECTED count as online and show °F or °C from the device's Fahrenheit
            // flag; any other status shows the empty-data text.
            if(mDevice.getNetStatus() == UpSdkDeviceStatusConst.READY || mDevice.getNetStatus() == UpSdkDeviceStatusConst.CONNECTED){
                if(((AirConditionDevice)mDevice).isFahrenheitType()){
                    mTemperature.setText(R.string.temperature_fahrenheit_mark);
                }else{
                    mTemperature.setText(R.string.temperature_celsius_mark);
                }
            }else{
                mTemperature.setText(R.string.data_null);
            }
            mDevice.subscribeDeviceChangeNotification(mUpDeviceChangeNotificationCallBack);
            mIsNeedUnsub = true;
        }
    }

    /**
     * Returns the class info of the three device types that carry one, and null for any other
     * type, which leaves the room label unchanged.
     */
    private ClassInfo getDeviceClassInfo(UpDevice mDevice) {
        ClassInfo classInfo = null;
        if (mDevice instanceof AirConditionDevice) {
            classInfo = ((AirConditionDevice) mDevice).getClassInfo();
        } else if (mDevice instanceof AirMagicCubeDevice) {
            classInfo = ((AirMagicCubeDevice) mDevice).getClassInfo();
        } else if (mDevice instanceof MagicPurifierDevice) {
            classInfo = ((MagicPurifierDevice) mDevice).getClassInfo();
        }
        return classInfo;
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        mTvRoom = (TextView) findViewById(R.id.device_room_tv);
        String airName = mDevice.getName();
        @SuppressLint("CutPasteId") TextView tvAirName = (TextView) findViewById(R.id.device_name_tv);
        tvAirName.setText(airName);
        TextView deviceMac = (TextView) findViewById(R.id.device_mac_tv);
        StringBuilder sb = new StringBuilder();
        // Splits the MAC into two-character groups joined by colons; it expects an even-length
        // string, for example "A1B2C3" becomes "A1:B2:C3".
        for (int i = 0; i < mDeviceMac.length(); i += 2) {
            sb.append(mDeviceMac.substring(i, i + 2)).append(":");
        }
        // Removes the trailing colon left by the loop.
        sb.delete(sb.length() - 1, sb.length());
        deviceMac.setText(sb.toString());
        String hVersion = "";
        String sVersion = "";
        TextView deviceVersion = (TextView) findViewById(R.id.device_version_tv);
        // Air conditioners report versions directly; other devices fall back to the smartlink
        // versions in the cloud record, and if neither is available both stay empty.
        if (mDevice instanceof AirConditionDevice) {
            hVersion = ((AirConditionDevice) mDevice).getHardwareVersion();
            sVersion = ((AirConditionDevice) mDevice).getSoftwareVersion();
        } else if (mDevice.getCloudDevice() != null && mDevice.getCloudDevice().getVersion() != null) {
            UpCloudDeviceSmartLinkVersion smartlink = mDevice.getCloudDevice().getVersion().getSmartlink();
            if (smartlink != null) {
                hVersion = smartlink.getHardware();
                sVersion = smartlink.getSoftware();
            }
        }
        // Shown as hardware/software, for example "1.0/2.3", or just "/" when no version was
        // found.
        deviceVersion.setText(hVersion + "/" + sVersion);
        TextView deviceClass = (TextView) findViewById(R.id.device_class_tv);
        ImageView iconView = (ImageView) findViewById(R.id.control_devices_information_image);

        //判断是否为空调产品
        if (mDevice.getTypeId().equals("0000000000000000C040000000041410")
                || mDevice.getTypeId().equals("00000000000000008080000000041410")
                || mDevice.getTypeId().equals("111c120024000810020200118000010000000000000000000000000000000000")
                || mDevice.getTypeId().equals("111c120024000810030200118000010000000000000000000000000000000000")
                || mDevice.getTypeId().equals("2008610800820324021200118009090000000000000000000000000000000040")) {

            // Casts to AirConditionDevice on the basis of the type id alone; sub-type 5 or 6 gets
            // the window-unit image, and every other sub-type gets the standard one.
            iconView.setBackgroundResource((((AirConditionDevice) mDevice).getSubType() == 5 || ((AirConditionDevice) mDevice).getSubType() == 6) ? R.drawable.window_ac : R.drawable.con_product_kt);
            mDeviceType = "空调";

        } else if (mDevice.getTypeId().equals("111c120024000810330200118999990000000000000000000000000000000000")) {//判断是否为空气魔方产品
            iconView.setBackgroundResource(R.drawable.con_product_kqmf);
            mDeviceType = "空气魔方";

        } else if (mDevice.getTypeId().equals("01c1200240008100c100000000000000")) {//判断是否为桌面净化器
            iconView.setBackgroundResource(R.drawable.con_product_zmjhq);
            mDeviceType = "桌面净化器";

        } else if (mDevice.getTypeId().equals("01c12002400081084040000000000000")) {//判断是否为空气净化器
            iconView.setBackgroundResource(R.drawable.con_product_jhq);
            mDeviceType = "空气净化器";

        } else if (mDevice.getTypeId().equals("111c120024000810210100118999960000000000000000000000000000000000")) {//判断是否为净化魔方
            iconView.setBackgroundResource(R.drawable.con_product_jhmf);
            mDeviceType = "净化魔方";

        }
        // The class row shows the Chinese name of the city looked up from the device location's
        // city code, or empty text when the lookup finds no city.
        if (mDevice.getCloudDevice() != null) {
            TCity tCity = mDataBaseManager.getCityByAreaId(mDevice.getCloudDevice().getLocation().getCityCode());
            if (tCity != null) {
                deviceClass.setText(tCity.getNamecn());
            } else {
                deviceClass.setText("");
            }
        }
        mTitle = airName;

        // The room label keeps its layout default when the device type has no class info.
        ClassInfo classInfo = getDeviceClassInfo(mDevice);
        if (classInfo != null) {
            mTvRoom.setText(classInfo.getName());
        }
    }

    /**
     * Replaces the standard action bar with a custom view whose title is mTitle; the left icon
     * closes the screen through onClick and the right icon is hidden.
     */
    private void initActionBar() {
        android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view is inflated without a parent because the action bar attaches it itself
            // through setCustomView.
            View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);
            TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.action_title);
            mTitleTextView.setText(mTitle);
            mCustomView.findViewById(R.id.left_icon).setOnClickListener(this);
            mCustomView.findViewById(R.id.right_icon).setVisibility(View.INVISIBLE);
            actionBar.setCustomView(mCustomView);
        }
    }

    /**
     * Shows the unbind confirmation; the confirm button starts unbindDevice, and both buttons
     * dismiss the dialog and clear dlg.
     */
    void showDialog() {
        DialogHelper dialogHelper = new DialogHelper(this);
        // Dismisses any dialog still showing before a new one replaces the reference.
        if (dlg != null) {
            dlg.dismiss();
            dlg = null;
        }
        dlg = dialogHelper.bindHintDialog(R.string.no_message, R.string.unbind_hint_str, R.string.btn_str_yes, R.string.string_cancel,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        unbindDevice();
                        if (dlg != null) {
                            dlg.dismiss();
                            dlg = null;
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dlg != null) {
                            dlg.dismiss();
                            dlg = null;
                        }
                    }
                });
        // Outside taps are ignored, so the dialog only closes through one of its two buttons.
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    /**
     * Sends the unbind request for the current user and the device's cloud id. A progress overlay
     * covers the wait and is dismissed on every path, including when there is no cloud record and
     * nothing is sent.
     */
    private void unbindDevice() {
        final ProgressHUD progressHud = ProgressHUD.show(this, "", true, false, null);
        final String userId = PreferenceConstant.getUserId();
        if (mDevice.getCloudDevice() == null) {
            progressHud.dismiss();
            return;
        }
        final String deviceId = mDevice.getCloudDevice().getId();
        mDeviceManager.unbindDevice(userId, deviceId, new IUiCallback<BaseBResult>() {
            @Override
            public void onSuccess(BaseBResult result) {
                if (progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                // Only this return code counts as success: the device's geo-fence entries are
                // removed from the local database, a toast confirms, and the app returns home; any
                // other code shows a mapped error message and stays on this screen.
                if ("00000".equals(result.getRetCode())) {
                    deleteSceneDevice(userId, deviceId);
                    Toast.makeText(ControlDevicesInformationActivity.this, getString(R.string.unbind_success_str), Toast.LENGTH_SHORT).show();
                    goHomeActivityAndRefreshDeviceList();
                } else {
                    String errorTip = ManagerError.getErrorInfo(ControlDevicesInformationActivity.this, result.getRetCode(), result.getRetInfo());
                    showToast(errorTip);
                }
            }

            @Override
            public void onFailure(BaseException error) {
                if (progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                String errorTip = ManagerError.getErrorInfo(ControlDevicesInformationActivity.this, error.getCode(), error.getMessage());
                showToast(errorTip);
                // After showing the error for this code, the app still returns to the home list,
                // as it does on success.
                if ("G20202".equalsIgnoreCase(error.getCode())) {// 解绑失败 则返回列表
                    goHomeActivityAndRefreshDeviceList();
                }
            }
        });
    }

    /**
     * Writes the class info chosen on the class screen back into the device object, choosing the
     * cast by type id; a null class info or an unmatched type id changes nothing.
     */
    private void setClassInfo(UpDevice mDevice, ClassInfo classInfo) {
        if (classInfo != null) {
            if (mDevice.getTypeId().equals("0000000000000000C040000000041410")
                    || mDevice.getTypeId().equals("00000000000000008080000000041410")
                    || mDevice.getTypeId().equals("111c120024000810020200118000010000000000000000000000000000000000")
                    || mDevice.getTypeId().equals("111c120024000810030200118000010000000000000000000000000000000000")
                    || mDevice.getTypeId().equals("2008610800820324021200118009090000000000000000000000000000000040")) {
                ((AirConditionDevice) mDevice).setClassInfo(classInfo);
            } else if (mDevice.getTypeId().equals("111c120024000810330200118999990000000000000000000000000000000000")) {
                ((AirMagicCubeDevice) mDevice).setClassInfo(classInfo);
            } else if (mDevice.getTypeId().equals("111c120024000810210100118999960000000000000000000000000000000000")) {
                ((MagicPurifierDevice) mDevice).setClassInfo(classInfo);
            }
        }
    }

    /**
     * Tells listeners in this process that the device list changed, then returns to the home
     * screen and closes this one.
     */
    private void goHomeActivityAndRefreshDeviceList() {
        HaierLogger.d(TAG, "goHomeActivityAndRefreshDeviceList: ");
        Intent intent = new Intent("com.haieruhom.internationanl.ACTION.device_changed");
        android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        Intent goHomeIntent = new Intent(ControlDevicesInformationActivity.this, HomeActivity.class);
        // CLEAR_TOP reuses an existing home screen in the back stack and removes the screens above
        // it.
        goHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(goHomeIntent);
        finish();
    }

    /**
     * Dispatches taps on the action-bar back icon, the editable rows and the unbind button.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.left_icon:
                finish();
                break;
            case R.id.sleeping_mode:
                // Sleep and timer screens are only opened when the device is not OFFLINE;
                // otherwise a toast explains the function is unavailable.
                if (mDevice.getNetStatus() != UpSdkDeviceStatusConst.OFFLINE) {
                    intent = new Intent().setClass(this, SleepTimerListActivity.class);
                    intent.putExtra("device_mac", mDevice.getCloudDevice().getMac());
                    if (mDevice instanceof AirConditionDevice) {
                        intent.putExtra("device_fahrenheit_type", ((AirConditionDevice) mDevice).isFahrenheitType());
                    }
                    startActivity(intent);
                }else {
                    Toast.makeText(AirDeviceApplication.getContext(),getString(R.string.string_function_unavailable_when_offline),Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.timing_switch:
                if (mDevice.getNetStatus() != UpSdkDeviceStatusConst.OFFLINE) {
                    intent = new Intent().setClass(this, TimingSwitchListActivity.class);
                    intent.putExtra("device_mac", mDevice.getCloudDevice().getMac());
                    int devType;
                    try {
                        // The cloud device type is parsed as an integer, and any failure, such as
                        // non-numeric text, falls back to 1.
                        devType = Integer.parseInt(((CloudDevice) mDevice.getCloudDevice()).getDevType());
                    } catch (Exception e) {
                        devType = 1;
                    }
                    intent.putExtra("device_type", devType);
                    startActivity(intent);
                }else {
                    Toast.makeText(AirDeviceApplication.getContext(),getString(R.string.string_function_unavailable_when_offline),Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.device_name_layout:
                // Rename is started for a result so that the new name can be written back and
                // shown (request REQUSET_CODE_NAME).
                Intent intent9 = new Intent(this, ChangeDeviceNameActivity.class);
                intent9.putExtra("deviceId", mDevice.getCloudDevice().getId());
                intent9.putExtra("oldName", mDevice.getCloudDevice().getName());
                intent9.putExtra("deviceTypeName", mDeviceType);
                startActivityForResult(intent9, REQUSET_CODE_NAME);
                break;
            case R.id.device_class_layout:
                Intent intent10 = new Intent(this, ChangeDevicesRoomActivity.class);
                intent10.putExtra("device_mac", mDevice.getCloudDevice().getMac());
                startActivityForResult(intent10, REQUSET_CODE_BIND_SUCCESS);
                break;
            case R.id.device_room_layout:
                Intent intent11 = new Intent(this, SelectDeviceRoomActivity.class);
                // The current room label is passed in so the selection screen can show what is
                // selected now.
                intent11.putExtra("device_room", mTvRoom.getText().toString());
                startActivityForResult(intent11, REQUSET_CODE_ROOM);
                break;
            case R.id.unbind_device_btn:
                showDialog();
                break;
            case R.id.temperature_layout:
                // Outside the US locale a tap on the temperature row does nothing, which matches
                // the hidden arrow.
                if(!LocalUtil.isUS()){
                    return;
                }
                if(mDevice.getNetStatus() != UpSdkDeviceStatusConst.OFFLINE){
                    Intent intent12 = new Intent(this, TemperatureSettingActivity.class);
                    intent12.putExtra("mac", mDevice.getMac());
                    startActivity(intent12);
                }else {
                    Toast.makeText(AirDeviceApplication.getContext(),getString(R.string.string_function_unavailable_when_offline),Toast.LENGTH_SHORT).show();
                    return;
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUSET_CODE_NAME:
                    if (mDevice == null) {
                        return;
                    }
                    // The new name is stored on the cloud record, and initViews below shows it and
                    // the action bar title.
                    String name = data.getStringExtra("device_name");
                    mDevice.getCloudDevice().setName(name);
                    break;
                case REQUSET_CODE_BIND_SUCCESS:
                    if (mDevice == null) {
                        return;
                    }
                    if (data != null) {
                        ClassInfo classInfo = (ClassInfo) data.getSerializableExtra("new_class_info");
                        setClassInfo(mDevice, classInfo);
                    }
                    break;
                case REQUSET_CODE_ROOM:
                    if (data != null) {
                        final String newDeviceRoom = data.getStringExtra("device_room");
                        AirDeviceApplication airDeviceApplication = (AirDeviceApplication) getApplicationContext();
                        // The label is trimmed before mapping it to a room id; a room equal to the
                        // current label returns before any request or progress dialog.
                        final String roomId = AirDeviceApplication.getRealDeviceRoomId(newDeviceRoom.trim());
                        if(newDeviceRoom.equals(mTvRoom.getText().toString().trim()))return;
                        BusinessDataSource businessDataSource = DataManager.instance().getBusinessRepository();
                        showProgressDialog();
                        // The room change is sent to the server and the label only changes after
                        // the server confirms it; on error the old label stays and a mapped
                        // message is shown.
                        businessDataSource.updateDevRoomInfo(mDevice.getId(), mDevice.getCloudDevice().getLocation().getCityCode(), roomId).subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(final Throwable e) {
                                stopProgressDialog();
                                showToast(ManagerError.getErrorInfo(ControlDevicesInformationActivity.this, e));
                            }

                            @Override
                            public void onNext(String roomId) {
                                Intent intent = new Intent("com.haieruhom.internationanl.ACTION.device_changed");
                                android.support.v4.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                stopProgressDialog();
                                // An empty picked name leaves the old label in place even though
                                // the server was updated.
                                if (!TextUtils.isEmpty(newDeviceRoom)) {
                                    mTvRoom.setText(newDeviceRoom);
                                }
                            }
                        });
                    }
                    return;
                // A non-empty "type" extra replaces the temperature label directly; the label only
                // exists for air-conditioner devices.
                case 222:
                    if(data != null){
                        String temperature = data.getStringExtra("type");
                        if(mTemperature != null && !TextUtils.isEmpty(temperature)){
                            mTemperature.setText(temperature);
                        }
                    }
                    return;
                default:
                    return;
            }
            // Rebuilds the views and action bar so the changed name or class is shown; only the
            // rename and class cases reach this point.
            initViews();
            initActionBar();
        }
    }

    /**
     * Removes this device's geo-fence records for the user from the local database after a
     * successful unbind.
     */
    private void deleteSceneDevice(String airUserId, String deviceId) {
        dataBaseGeoFenceManager = DataBaseGeoFenceManager.getInstance(getApplicationContext());
        dataBaseGeoFenceManager.deleteGeoFenceDevice(airUserId, deviceId);
    }
}
