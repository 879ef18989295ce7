/*
 * Shows the control screen for one device named by the intent's ID extra, looked up in either the
 * real or the virtual device list of the current air user. For an AirConditionDevice it attaches
 * or reuses a ControlAcFragment in the content frame. It gives that fragment a presenter built
 * from the same ID and source, and lets the fragment push title changes into the custom action
 * bar. It then starts a firmware update when both update checks agree, and the handler field
 * receives the result.
 */
package com.galdarix.uhome.goodair.ui.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.activity.ControlDevicesInformationActivity;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.firmwareupdate.FirmWareUpdateMessageHandler;
import com.galdarix.uhome.goodair.firmwareupdate.FirmwareUpdateManager;
import com.galdarix.uhome.goodair.firmwareupdate.FirmwareUpdateNotificationManager;
import com.galdarix.uhome.goodair.firmwareupdate.UpdateFirmwareRetryInterface;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.updevice.device.UpDevice;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DeviceControlActivity extends BaseActivity implements UpdateFirmwareRetryInterface {

    /**
     * Intent key for the device ID that is looked up, passed to the presenter and fragment, and
     * returned by getCurMac.
     */
    public static final String EXTRA_DEVICE_ID = "MAC";
    /**
     * Intent key that picks which device list the ID is looked up in.
     */
    public static final String EXTRA_DATA_FROM = "DATA_FROM";
    public static final int DATA_FROM_DEVICE_MAP = 1;
    public static final int DATA_FROM_VIRTUAL_DEVICE_MAP = 2;

    /**
     * Source retention only, so the annotation leaves nothing in the compiled class and limits no
     * values at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataFrom {
    }

    /**
     * Null when the ID is not in the chosen list; the title, the settings button and the fragment
     * setup each check for this.
     */
    private UpDevice mDevice;

    private android.support.v7.app.ActionBar mActionBar;

    private TextView mTvTitle;

    private String deviceId;

    /**
     * Stays DATA_FROM_DEVICE_MAP until onCreate reads the intent.
     */
    private int deviceDataSouce = DATA_FROM_DEVICE_MAP;

    /**
     * Must run after mDevice is resolved so the title can start from the device name, and it sets
     * mTvTitle, which the fragment's title listener writes to later. Without an action bar it
     * returns early and mTvTitle stays null.
     */
    private void initActionBar() {
        mActionBar = getSupportActionBar();
        if (mActionBar == null) {
            return;
        }
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View customActionBarView = inflater.inflate(R.layout.actionbar_layout, null);
        mTvTitle = (TextView) customActionBarView.findViewById(R.id.action_title);
        if(mDevice!=null) {
            mTvTitle.setText(mDevice.getName());
        }
        ImageButton leftBtn = (ImageButton) customActionBarView.findViewById(R.id.left_icon);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageButton settingBtn = (ImageButton) customActionBarView.findViewById(R.id.right_icon);
        settingBtn.setImageResource(R.drawable.icon_topbar_setting);
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDevice == null) {
                    return;
                }
                if (((AirConditionDevice) mDevice).isVirtualAirDevice()) {
                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_virtual_not_suport), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent mIntent = new Intent(DeviceControlActivity.this, ControlDevicesInformationActivity.class);
                // The information screen gets the ID under its own key, not EXTRA_DEVICE_ID.
                mIntent.putExtra("deviceMac", deviceId);
                startActivity(mIntent);
            }
        });
        mActionBar.setCustomView(customActionBarView);
    }

    /**
     * Built with this activity; when the update handler reports completion, updateFinished runs
     * first, then a local broadcast tells in-process receivers of that action that device data
     * changed.
     */
    private FirmWareUpdateMessageHandler mHandler = new FirmWareUpdateMessageHandler(this,
            new FirmWareUpdateMessageHandler.OnPostExecute<Void>() {
        @Override
        public void onPostExecute(Void aVoid) {
            FirmwareUpdateManager.getSingleInstance().updateFinished();
            android.support.v4.content.LocalBroadcastManager.getInstance(DeviceControlActivity.this)
                    .sendBroadcast(new Intent().setAction("com.haieruhom.internationanl.ACTION.device_changed"));
        }
    });

    private void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        fragmentManager.beginTransaction().add(frameId, fragment).commit();
    }

    /**
     * Both checks must pass, and because of && checkIfNeedUpdate is called only after the
     * notification manager reports an update for this MAC.
     */
    private void showFirmwareUpdateIfNecessary(UpDevice device) {
        if (device == null) {
            return;
        }
        if ((device instanceof AirConditionDevice)) {
            FirmwareUpdateNotificationManager updateNotification = FirmwareUpdateNotificationManager.getSingleInstance(DeviceControlActivity.this);
            if (updateNotification.isNeedUpdate(device.getMac()) &&
                  FirmwareUpdateManager.checkIfNeedUpdate(this, device)) {
                FirmwareUpdateManager.getSingleInstance().prepareToUpdate(this, device, mHandler);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);
        deviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
        deviceDataSouce = getIntent().getIntExtra(EXTRA_DATA_FROM, DATA_FROM_DEVICE_MAP);

        DeviceManager mDeviceManager = UserManager.getInstance(getApplicationContext()).getAirUser().deviceManager;
        // For example, a DATA_FROM of 1 or a missing extra uses getDevice, while 2, or any other
        // number, uses getVirtualDevice.
        mDevice = deviceDataSouce == DATA_FROM_DEVICE_MAP
                ? mDeviceManager.getDevice(deviceId)
                : mDeviceManager.getVirtualDevice(deviceId);
        initActionBar();
        // A null device or one of another type gets no fragment, presenter or firmware check.
        if (mDevice instanceof AirConditionDevice) {
            ControlAcFragment controlFragment =
                    (ControlAcFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.contentFrame);
            // After recreation the fragment manager restores the earlier fragment, so it is reused
            // rather than added twice. The presenter, MAC and title listener are still set on
            // every onCreate, since the listener captures this activity instance.
            if (controlFragment == null) {
                // Create the fragment
                controlFragment = ControlAcFragment.newInstance();
                addFragmentToActivity(
                        getSupportFragmentManager(), controlFragment, R.id.contentFrame);
            }
            controlFragment.setPresenter(new ControlAcPresenter(deviceId, deviceDataSouce, controlFragment));
            controlFragment.setMac(deviceId);
            controlFragment.setonUpdateTitleListener(new ControlAcFragment.onUpdateTitleListener() {
                @Override
                public void onUpdateTitle(String titleStr) {
                    mTvTitle.setText(titleStr);
                }
            });
            showFirmwareUpdateIfNecessary(mDevice);

        }
    }


    /**
     * Returns the ID from the intent even when no device was found for it.
     */
    public String getCurMac() {
        return deviceId;
    }

    @Override
    public UpDevice getDevice() {
        return mDevice;
    }
}
