/*
 * Sets one power, mode, temperature and wind setting for the air conditioners of a room, stores it
 * in the business backend and sends it to the devices. On creation it reads a city id and a
 * ClassInfo from the intent. It then builds parallel label and enum lists for modes and winds,
 * applies defaults, loads the room's stored setting as a '#'-separated string and shows it. The
 * four mCurrent fields are the shared state: list clicks, the temperature picker and the loaded
 * string write them, and updateViews reads them. The OK text in the custom action bar encodes them
 * for saveGroupCommand and turns them into device commands in executeCommand. A successful save
 * closes the screen, and a failed one opens a retry dialog.
 */
package com.galdarix.uhome.goodair.ui.groupcontrol;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.source.BusinessDataSource;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.BasicCommand;
import com.galdarix.uhome.goodair.devices.Command;
import com.galdarix.uhome.goodair.devices.enumerate.ACCommandEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACWindEnum;
import com.galdarix.uhome.goodair.devices.enumerate.DeviceSwitchEnum;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.ui.home.homedevice.DeviceItemDecoration;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpExecOperationResultCallBack;

import rx.Subscriber;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

public class GroupControlActivity extends BaseActivity {
    @BindView(R.id.device_power)
    ToggleButton mPowerTG;
    @BindView(R.id.mode)
    TextView mModeTV;
    @BindView(R.id.mode_part)
    LinearLayout mModeLL;
    @BindView(R.id.mode_list)
    RecyclerView mModeRV;
    @BindView(R.id.temperature)
    TextView mTemperatureTV;
    @BindView(R.id.temperature_part)
    LinearLayout mTemperatureLL;
    @BindView(R.id.wind)
    TextView mWindTV;
    @BindView(R.id.wind_part)
    LinearLayout mWindLL;
    @BindView(R.id.wind_list)
    RecyclerView mWindRV;

    //控制变量
    private boolean mCurrentPower;
    /**
     * Whole degrees shown with the celsius mark; the picker limits user choices to 16 through 30.
     */
    private int mCurrentTemp;
    /**
     * Index into mModeData and mModeCommand, not an enum ordinal: 0 cool, 1 heat, 2 dehumidify, 3
     * blow, 4 smart.
     */
    private int mCurrentMode;
    /**
     * Index into mWindData and mWindCommand: 0 high, 1 medium, 2 low, 3 automatic.
     */
    private int mCurrentWind;

    /**
     * Filled once in initListData with only the room's devices that are AirConditionDevice
     * instances.
     */
    private List<AirConditionDevice> mAirConditionDevices = new ArrayList<>();
    private Unbinder mUnbinder;
    private Dialog mTempPickerDialog;
    private String mCelsiusMark;
    /**
     * mModeData holds labels and mModeCommand holds enums at the same positions, so one adapter
     * position indexes both; the wind pair below follows the same rule.
     */
    private List<String> mModeData = new ArrayList<>();
    private List<ACModeEnum> mModeCommand = new ArrayList<>();
    private GroupControlAdapter mModeAdapter;
    private List<String> mWindData = new ArrayList<>();
    private List<ACWindEnum> mWindCommand = new ArrayList<>();
    private GroupControlAdapter mWindAdapter;
    private BusinessDataSource mBusinessRepository;
    private String mCityId;
    private ClassInfo mClassInfo;
    /**
     * Kept so onDestroy can cancel the initial load.
     */
    private Subscription mLoadSubscription;

    /**
     * The adapter is built over mModeData, so its position is a valid mode index; a pick only
     * updates the field and label, and nothing is sent until OK.
     */
    private OnItemClickListener mOnModeItemClicked = new OnItemClickListener() {
        @Override
        public void onClicked(int position) {
            mCurrentMode = position;
            mModeTV.setText(mModeData.get(mCurrentMode));
            mModeRV.setVisibility(View.GONE);
        }
    };
    private OnItemClickListener mOnWindItemClicked = new OnItemClickListener() {
        @Override
        public void onClicked(int position) {
            mCurrentWind = position;
            mWindTV.setText(mWindData.get(mCurrentWind));
            mWindRV.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        mCelsiusMark = getString(R.string.temperature_celsius_mark);
        setContentView(R.layout.activity_group_control_layout);
        mUnbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        mCityId = intent.getStringExtra("cityId");
        mClassInfo = (ClassInfo) intent.getSerializableExtra("classInfo");
        // Without both extras the room's devices cannot be looked up, so the screen closes before
        // any view or list is set up.
        if (TextUtils.isEmpty(mCityId) || mClassInfo == null) {
            showToast("invalid room");
            finish();
            return;
        }
        // Runs before the load starts so the lists and defaults exist when onNext calls
        // updateViews and indexes them.
        initViews();
        mBusinessRepository = DataManager.instance().getBusinessRepository();
        showProgressDialog();
        mLoadSubscription = mBusinessRepository.getGroupControlCommand(mClassInfo.getId()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                stopProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                // Fields fall back to defaults, but the views are not refreshed here.
                setDefaultValue();
                HaierLogger.e(e.getMessage());
                stopProgressDialog();
            }

            @Override
            public void onNext(String s) {
                HaierLogger.d(s);
                if (!TextUtils.isEmpty(s)) {
                    // Example: "1#4#27#3" gives power on, mode index 4 (smart), 27 degrees, wind
                    // index 3 (automatic); "0" has one part and sets only power, so the other
                    // fields keep the defaults from initListData; any other part count resets
                    // everything.
                    String[] values = s.split("#");
                    if (values.length == 1) {
                        int value = Integer.valueOf(values[0]);
                        mCurrentPower = (value == 1);
                    } else if (values.length == 4) {
                        int power = Integer.valueOf(values[0]);
                        mCurrentPower = (power == 1);
                        mCurrentMode = Integer.valueOf(values[1]);
                        mCurrentTemp = Integer.valueOf(values[2]);
                        mCurrentWind = Integer.valueOf(values[3]);
                    } else {
                        setDefaultValue();
                    }
                } else {
                    setDefaultValue();
                }
                updateViews();
            }
        });
    }

    /**
     * Encoded, these defaults match the stored string "1#4#27#3".
     */
    private void setDefaultValue() {
        mCurrentTemp = 27;
        mCurrentMode = 4;
        mCurrentWind = 3;
        mCurrentPower = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the load callbacks from writing to views after ButterKnife unbinds them
        // below.
        if (mLoadSubscription != null) {
            mLoadSubscription.unsubscribe();
            mLoadSubscription = null;
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    private void initViews() {
        initListData();
        mModeAdapter = new GroupControlAdapter(this, mModeData, mOnModeItemClicked);
        mModeRV.setAdapter(mModeAdapter);
        mModeRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mModeRV.setItemAnimator(null);
        mModeRV.addItemDecoration(new DeviceItemDecoration(this, 1, 60));
        mModeAdapter.notifyDataSetChanged();

        mWindAdapter = new GroupControlAdapter(this, mWindData, mOnWindItemClicked);
        mWindRV.setAdapter(mWindAdapter);
        mWindRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mWindRV.setItemAnimator(null);
        mWindRV.addItemDecoration(new DeviceItemDecoration(this, 1, 60));
        mWindAdapter.notifyDataSetChanged();

        // If the toggle starts checked, the defaults are shown. Otherwise the three setting panels
        // start hidden.
        if (mPowerTG.isChecked()) {
            updateViews();
        } else {
            mModeLL.setVisibility(View.GONE);
            mTemperatureLL.setVisibility(View.GONE);
            mWindLL.setVisibility(View.GONE);
        }

        // Registered after the initial state, so later setChecked calls from updateViews also show
        // or hide the panels.
        mPowerTG.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isPowerOn) {
                // Only visibility changes; the chosen values stay, so switching power back on
                // restores them.
                int visibility = isPowerOn ? View.VISIBLE : View.GONE;
                mModeLL.setVisibility(visibility);
                mTemperatureLL.setVisibility(visibility);
                mWindLL.setVisibility(visibility);
            }
        });
    }

    private void initListData() {
        //room空调设备
        List<UpDevice> devices = UserManager.getInstance(this).getAirUser().deviceManager.getRoomDevice(mCityId, mClassInfo);
        // A null result leaves the device list empty, which later makes executeCommand send
        // nothing.
        if (devices != null) {
            for (UpDevice device : devices) {
                if (device instanceof AirConditionDevice) {
                    mAirConditionDevices.add((AirConditionDevice) device);
                }
            }
        }

        //模式列表
        mModeData.add(getModeName(ACModeEnum.REFRIGERATE));
        mModeCommand.add(ACModeEnum.REFRIGERATE);
        mModeData.add(getModeName(ACModeEnum.HEATING));
        mModeCommand.add(ACModeEnum.HEATING);
        mModeData.add(getModeName(ACModeEnum.DEHUMIDIFY));
        mModeCommand.add(ACModeEnum.DEHUMIDIFY);
        mModeData.add(getModeName(ACModeEnum.BLOWING));
        mModeCommand.add(ACModeEnum.BLOWING);
        mModeData.add(getModeName(ACModeEnum.SMART));
        mModeCommand.add(ACModeEnum.SMART);

        //风速列表
        mWindData.add(getWindName(ACWindEnum.HIGH));
        mWindCommand.add(ACWindEnum.HIGH);
        mWindData.add(getWindName(ACWindEnum.MEDIUM));
        mWindCommand.add(ACWindEnum.MEDIUM);
        mWindData.add(getWindName(ACWindEnum.LOW));
        mWindCommand.add(ACWindEnum.LOW);
        mWindData.add(getWindName(ACWindEnum.AUTOMATIC));
        mWindCommand.add(ACWindEnum.AUTOMATIC);

        // Set after both lists are built, so every default index is in range before the load
        // returns.
        setDefaultValue();
    }

    /**
     * Needs mCurrentMode in 0..4 and mCurrentWind in 0..3, the list sizes. setChecked can fire the
     * power listener and change panel visibility.
     */
    private void updateViews() {
        mPowerTG.setChecked(mCurrentPower);
        mTemperatureTV.setText(mCurrentTemp + mCelsiusMark);
        mModeTV.setText(mModeData.get(mCurrentMode));
        mWindTV.setText(mWindData.get(mCurrentWind));
    }

    private void initActionBar() {
        android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setDisplayUseLogoEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(false);
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayShowCustomEnabled(true);
            // The left icon acts as back, and the right icon loses its drawables and shows the OK
            // text.
            View actionBar = LayoutInflater.from(this).inflate(R.layout.actionbar_title_layout, null);
            TextView leftIcon = (TextView) actionBar.findViewById(R.id.left_icon);
            leftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            TextView titleTV = (TextView) actionBar.findViewById(R.id.action_title);
            titleTV.setText(R.string.group_control);
            TextView rightIcon = (TextView) actionBar.findViewById(R.id.right_icon);
            rightIcon.setText(R.string.ok);
            rightIcon.setCompoundDrawables(null, null, null, null);
            rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // index 3: blowing mode in the mode list, automatic wind in the wind list
                    if ((3 == mCurrentMode) && (3 == mCurrentWind)) {
                        Toast.makeText(GroupControlActivity.this, getString(R.string.control_result4), Toast.LENGTH_SHORT).show();
                    } else {
                        // The save and the device commands start together; power comes from the
                        // toggle's checked state, not from mCurrentPower.
                        saveGroupCommand(mClassInfo.getId(), mPowerTG.isChecked(), mCurrentMode, mCurrentTemp, mCurrentWind);
                        executeCommand(mPowerTG.isChecked(), mCurrentMode, mCurrentTemp, mCurrentWind);
                    }
                }
            });
            supportActionBar.setCustomView(actionBar);
        }
    }

    /**
     * Power on is encoded as "1#mode#temp#wind", for example "1#0#24#1"; power off is just "0", so
     * mode, temperature and wind are not stored. onCreate parses the same format.
     */
    private void saveGroupCommand(String classId, boolean powerOn, int mode, int temp, int wind) {
        showProgressDialog();
        BusinessDataSource businessRepository = DataManager.instance().getBusinessRepository();
        StringBuilder groupControlInfo = new StringBuilder();
        if (powerOn) {
            groupControlInfo.append(1);
            groupControlInfo.append("#");
            groupControlInfo.append(mode);
            groupControlInfo.append("#");
            groupControlInfo.append(temp);
            groupControlInfo.append("#");
            groupControlInfo.append(wind);
        } else {
            groupControlInfo.append(0);
        }
        // onCompleted is empty because onNext and onError each close the progress dialog.
        businessRepository.updateGroupControlCommand(classId, groupControlInfo.toString()).subscribe(new Subscriber<BaseResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                stopProgressDialog();
                showSaveFailedDialog();
            }

            @Override
            public void onNext(BaseResult result) {
                stopProgressDialog();
                // A result that is not OK closes the progress dialog, leaves the screen open
                // and shows the failure dialog.
                if (result.isResultOk()) {
                    finish();
                } else {
                    showSaveFailedDialog();
                }
            }
        });
    }

    /**
     * Sends only when the room has two or more air-conditioning devices; with zero or one, nothing
     * goes to any device. Mode and wind indices are mapped through the parallel enum lists to enum
     * names.
     */
    private void executeCommand(boolean powerOn, int mode, int temp, int wind) {
        if (mAirConditionDevices != null && mAirConditionDevices.size() > 1) {
            List<Command> groupCommand = new ArrayList<>();
            if (powerOn) {
                // Power on sends GROUP_POWER, MODE, GROUP_TEMPERATURE and WIND. Power off sends a
                // single POWER command with OFF.
                groupCommand.add(new BasicCommand(ACCommandEnum.GROUP_POWER.name(), DeviceSwitchEnum.ON.name()));
                groupCommand.add(new BasicCommand(ACCommandEnum.MODE.name(), mModeCommand.get(mode).name()));
                groupCommand.add(new BasicCommand(ACCommandEnum.GROUP_TEMPERATURE.name(), String.valueOf(temp)));
                groupCommand.add(new BasicCommand(ACCommandEnum.WIND.name(), mWindCommand.get(wind).name()));
            } else {
                groupCommand.add(new BasicCommand(ACCommandEnum.POWER.name(), DeviceSwitchEnum.OFF.name()));
            }
            // The same command list goes to every device under that device's group name; results
            // are only logged and never reach the screen.
            for (AirConditionDevice airConditionDevice : mAirConditionDevices) {
                airConditionDevice.execCommand(airConditionDevice.getGroupName(), groupCommand, new UpExecOperationResultCallBack() {
                    @Override
                    public void onResult(UpDeviceResult upDeviceResult) {
                        HaierLogger.e(upDeviceResult.getDescription());
                    }
                });
            }
        }
    }

    /**
     * Each setting has a switch view and a whole panel as click targets, and both toggle the same
     * list.
     */
    @OnClick(R.id.mode_switch)
    void onModeSwitchClicked() {
        showModeList();
    }

    @OnClick(R.id.mode_part)
    void onModeClicked() {
        showModeList();
    }

    @OnClick(R.id.temperature_switch)
    void onTemperatureSwitchClicked() {
        showTemperatureList();
    }

    @OnClick(R.id.temperature_part)
    void onTemperatureClicked() {
        showTemperatureList();
    }

    @OnClick(R.id.wind_switch)
    void onWindSwitchClicked() {
        showWindList();
    }

    @OnClick(R.id.wind_part)
    void onWindClicked() {
        showWindList();
    }

    /**
     * A second tap hides the list. Opening marks the current label through setCurrent and redraws
     * the rows.
     */
    private void showWindList() {
        if (mWindRV.getVisibility() == View.VISIBLE) {
            mWindRV.setVisibility(View.GONE);
        } else {
            mWindRV.setVisibility(View.VISIBLE);
            mWindAdapter.setCurrent(mWindData.get(mCurrentWind));
            mWindAdapter.notifyDataSetChanged();
        }
    }

    private void showModeList() {
        if (mModeRV.getVisibility() == View.VISIBLE) {
            mModeRV.setVisibility(View.GONE);
        } else {
            mModeRV.setVisibility(View.VISIBLE);
            mModeAdapter.setCurrent(mModeData.get(mCurrentMode));
            mModeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call builds a new dialog and picker and shows it at the bottom at full width.
     */
    private void initTemperaturePicker() {
        mTempPickerDialog = new Dialog(this, R.style.time_picker_dialog);
        View temperatureV = LayoutInflater.from(this).inflate(R.layout.dialog_temp_picker_layout, null);
        NumberPicker picker = (NumberPicker) temperatureV.findViewById(R.id.temp_picker);
        mTempPickerDialog.setContentView(temperatureV);
        // The value listener already updates mCurrentTemp while scrolling, so dismissing,
        // including a tap outside, only redraws the label with the scrolled value.
        mTempPickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                String currentTemp = mCurrentTemp + mCelsiusMark;
                mTemperatureTV.setText(currentTemp);
            }
        });
        Window window = mTempPickerDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(wl);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mTempPickerDialog.setCanceledOnTouchOutside(true);

        picker.setFormatter(mFormatter);
        picker.setOnValueChangedListener(mOnValueChangeListener);

        // The displayed-values array gets 30 - 16 + 1 = 15 entries. Entry i shows 16 + i with the
        // mark, so entry 11 shows 27.
        int minTemperature = 16;
        int maxTemperature = 30;
        picker.setMaxValue(maxTemperature);
        picker.setMinValue(minTemperature);
        picker.setValue(mCurrentTemp);
        String[] temperatureData = new String[maxTemperature - minTemperature + 1];
        for (int i = 0; i < temperatureData.length; i++) {
            // Postfix increment writes the current value and then advances it; minTemperature is
            // not read again afterwards.
            temperatureData[i] = minTemperature++ + mCelsiusMark;
        }
        picker.setDisplayedValues(temperatureData);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mTempPickerDialog.show();
    }

    private void showTemperatureList() {
        initTemperaturePicker();
    }

    /**
     * Builds the same number-plus-mark text as the displayed-values array.
     */
    NumberPicker.Formatter mFormatter = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            return value + mCelsiusMark;
        }
    };

    NumberPicker.OnValueChangeListener mOnValueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
            mCurrentTemp = newVal;
        }
    };

    /**
     * A new dialog is built for each failure. Its close button only dismisses it, and the screen
     * stays open.
     */
    private void showSaveFailedDialog() {
        final Dialog failedDialog = new Dialog(GroupControlActivity.this, R.style.dialog_group_control);
        View failedView = LayoutInflater.from(GroupControlActivity.this).inflate(R.layout.dialog_group_control_save_failed_layout, null);
        Button retryButton = (Button) failedView.findViewById(R.id.retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reads the fields at click time and only re-saves; it does not resend
                // device commands.
                saveGroupCommand(mClassInfo.getId(), mPowerTG.isChecked(), mCurrentMode, mCurrentTemp, mCurrentWind);
                failedDialog.dismiss();
            }
        });
        ImageView closeImage = (ImageView) failedView.findViewById(R.id.close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                failedDialog.dismiss();
            }
        });
        failedDialog.setContentView(failedView);
        failedDialog.show();
    }

    /**
     * SMART and any enum constant without its own case get the smart label.
     */
    public String getModeName(ACModeEnum mode) {
        int nameResId;
        switch (mode) {
            case REFRIGERATE:
                nameResId = R.string.mode_cool;
                break;
            case HEATING:
                nameResId = R.string.mode_heat;
                break;
            case DEHUMIDIFY:
                nameResId = R.string.mode_dehumidify_ac;
                break;
            case BLOWING:
                nameResId = R.string.mode_blow;
                break;
            case SMART:
            default:
                nameResId = R.string.mode_smart;
                break;
        }
        return getString(nameResId);
    }

    /**
     * AUTOMATIC and any enum constant without its own case get the wind_4 label.
     */
    public String getWindName(ACWindEnum wind) {
        int nameResId;
        switch (wind) {
            case HIGH:
                nameResId = R.string.wind_1;
                break;
            case MEDIUM:
                nameResId = R.string.wind_2;
                break;
            case LOW:
                nameResId = R.string.wind_3;
                break;
            case AUTOMATIC:
            default:
                nameResId = R.string.wind_4;
                break;
        }
        return getString(nameResId);
    }

}
