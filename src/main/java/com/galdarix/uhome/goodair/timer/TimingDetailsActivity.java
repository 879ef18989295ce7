/*
 * Drives a screen that creates or edits one scheduled on/off task for an air-conditioning device,
 * covering power state, mode, temperature, wind speed, time of day and repeat weekdays. onCreate
 * reads the 12/24-hour preference and the intent extras. initData then resolves the device and
 * whether it uses the 218SNew code dialect, and initViews either applies defaults or unpacks the
 * stored task's command entries into the UI. The user's picks live in three BasicCommand fields
 * plus mIsOpen, the time label and the weekday boxes. onSaveClicked turns them into code strings
 * and a TimingTask sent through the business repository, and delete goes through the same
 * repository; both close the screen with RESULT_OK on success.
 */
package com.galdarix.uhome.goodair.timer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.TimingSwitchItem;
import com.galdarix.uhome.goodair.data.bean.TimingTask;
import com.galdarix.uhome.goodair.data.bean.ValueBean;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.data.source.remote.exception.HttpException;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.BasicCommand;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.devices.DeviceTypeIdManager;
import com.galdarix.uhome.goodair.devices.enumerate.ACCommandEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACWindEnum;
import com.galdarix.uhome.goodair.manager.ManagerError;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.utils.DateUtil;
import com.galdarix.uhome.goodair.utils.DimensionPixelUtil;
import com.galdarix.uhome.goodair.utils.HaierDebug;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.goodair.utils.RtlUtil;
import com.galdarix.uhome.goodair.utils.SleepTimerUtil;
import com.galdarix.uhome.goodair.utils.TemperatureUtil;
import com.galdarix.uhome.goodair.widget.numberpicker.NumberPickerServier;
import com.galdarix.uhome.updevice.device.UpDevice;

import rx.Subscriber;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the click listener for the layout's controls and the action bar buttons, so
 * onClick routes purely by view id; the cancel callback only stops the progress dialog.
 */
public class TimingDetailsActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener{

    private static final String TAG = "TimingDetailsActivity";

    /**
     * Prefix used by both number formatters to pad single-digit values to two characters.
     */
    private static final String STR_ZER = "0";

    @BindView(R.id.name)
    TextView mTimerName;
    /**
     * Device MAC from the intent; it keys the device lookup in initData and is written into the
     * saved task.
     */
    private String mDeviceMac;
    /**
     * Intent mode string; only the exact value create makes isCreateNew true, and any other value,
     * including null, means editing.
     */
    private String mType;
    /**
     * Stays null when the MAC is empty or the looked-up device is not an AirConditionDevice; many
     * methods dereference it afterwards, so initData must have found it.
     */
    private AirConditionDevice mDevice;
    private DeviceManager mDeviceManager;
    private RelativeLayout mTimeSettingLayout;
    private View mMode;
    private ImageView mTemperature;
    private View mWind;
    private ImageView mModeHint;
    private ImageView mTemperatureHint;
    private ImageView mWindHint;
    private LinearLayout mFunctionsListBar;
    private TextView mTemperatureValue;
    private RelativeLayout mFunctionsListHint;
    private LinearLayout mModeListBar;
    private TextView mTime;
    private Button mDelete;
    private Button mOpen;
    private Button mClose;
    private LinearLayout mDeviceControlLayout;
    private Dialog mTimePickerDialog;
    /**
     * Chooses the dialect for reading and writing task entries: named keys and single-digit codes
     * when true, keys such as 20200D and six-digit codes otherwise.
     */
    private boolean m218SNewDevice = false;
    private NumberPickerServier mHourPicker;
    private NumberPickerServier mMinutepicker;
    /**
     * Last hour and minute taken from the pickers or parsed from the time label; the OK button
     * formats them back into the label.
     */
    private int mHourValue;
    private int mMinuteValue;
    /**
     * AM/PM picker and its value, 0 for AM and 1 for PM; the picker is only shown in 12-hour mode.
     */
    private NumberPickerServier amPmpicker;
    private int mAmPmValue;
    /**
     * Seven weekday boxes; box N contributes digit N to the period string in getPeriod and is
     * checked when a stored period contains N.
     */
    private CheckBox mWeek1;
    private CheckBox mWeek2;
    private CheckBox mWeek3;
    private CheckBox mWeek4;
    private CheckBox mWeek5;
    private CheckBox mWeek6;
    private CheckBox mWeek7;


    /**
     * Which list the shared functions bar shows: 1 for modes, 2 for temperatures, 3 for wind
     * speeds; 0 until a control is first opened.
     */
    private int mControlType = 0;
    /**
     * Power state the task will set; onOpenClicked and onCloseClicked are its only writers, and it
     * also gates whether stored mode, temperature and wind are read back.
     */
    private boolean mIsOpen;
    /**
     * Checked for emptiness before a mode icon lookup in both status loaders.
     */
    private String mModeCode;

    /**
     * Current selections, each a BasicCommand whose value is an enum name for mode and wind or a
     * temperature string; they are replaced, never mutated, on every pick, and the
     * get...CommandCode methods translate them at save time.
     */
    private BasicCommand mModeCommand;
    private BasicCommand mTemperatureCommand;
    private BasicCommand mWindCommand;
    /**
     * Task being edited, taken from the item extra; null while creating, so edit-only paths either
     * check it or run only when isCreateNew is false.
     */
    private TimingSwitchItem mTimingSwitchItem;

    /**
     * Title view inside the custom action bar; assigned by initActionBar, which onCreate must call
     * before setting its text.
     */
    private TextView mTitle;

    /**
     * Refills mFunctionsListBar with the list for the given control type. For an empty device list
     * or an unknown type it does nothing, so the bar keeps its previous buttons. Requires mDevice
     * to be non-null.
     */
    private void changeModeView(int controlType) {
        switch (controlType) {
            case 1:
                if (mDevice.getAllMode().size() > 0) {
                    initModeBtnList(mFunctionsListBar, mDevice.getAllMode());
                }
                break;
            case 2:
                if (mDevice.getAllTemper().size() > 0) {
                    initTempBtnList(mFunctionsListBar, mDevice.getAllTemper());
                }
                break;
            case 3:
                if (mDevice.getAllWind().size() > 0) {
                    initWindBtnList(mFunctionsListBar, mDevice.getAllWind());
                }
                break;
        }
    }

    /**
     * Expects an AM/PM prefix, a space and then hh:mm; any prefix other than AM is treated as PM.
     * For AM the time part is returned unchanged, so AM 09:15 gives 09:15; otherwise the hour gets
     * 12 added and is re-padded, so PM 01:05 gives 13:05. Any other shape returns an empty string,
     * and a non-numeric hour throws NumberFormatException.
     */
    private String convert12HourTo24Str(String time12Str) {
        String result = "";

        String[] timeWithAMPM = time12Str.split(" ");

        if (timeWithAMPM != null && timeWithAMPM.length == 2) {
            String timeWithoutPM = timeWithAMPM[0];
            if ("AM".equals(timeWithoutPM)) {
                result = timeWithAMPM[1];
            } else {
                String[] hourAndMins = timeWithAMPM[1].split(":");
                if (hourAndMins != null && hourAndMins.length == 2) {
                    int hour = Integer.parseInt(hourAndMins[0]);
                    hour = hour + 12;
                    result = mHourFormatter.format(hour) + ":" + hourAndMins[1];
                }
            }
        }

        return result;
    }

    /**
     * Turns HH:mm into the prefixed label format used across the screen. Hour 0 becomes AM 12,
     * hours 1 to 11 stay AM, 12 stays PM 12, and 13 to 23 drop 12: 00:30 gives AM 12:30, 12:00
     * gives PM 12:00, 13:05 gives PM 01:05. Minutes are copied verbatim, and input without exactly
     * one colon gives an empty string.
     */
    private String convert24HourTo12Str(String time24Str) {
        String result = "";

        String[] hourAndMins = time24Str.split(":");

        if (hourAndMins != null && hourAndMins.length == 2) {
            String hourStr = hourAndMins[0];
            int hour = Integer.parseInt(hourStr);

            if (hour < 12) {
                result = "AM " + mHourFormatter.format(hour == 0 ? 12 : hour) + ":" + hourAndMins[1];
            } else {
                result = "PM " + mHourFormatter.format(hour == 12 ? 12 : hour - 12) + ":" + hourAndMins[1];
            }
        }

        return result;
    }

    /**
     * Shows a blank progress dialog, then deletes the task remotely. On success the screen closes
     * with RESULT_OK. On failure the dialog is stopped before any branch, so every error path
     * leaves the screen usable.
     */
    private void deleteTimingTask(String taskId) {
        showProgressDialog("");
        DataManager.instance().getBusinessRepository().deleteTimingTask(taskId).subscribe(new Subscriber<String>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                stopProgressDialog();
                if (e instanceof HttpException) {
                    String code = ((HttpException) e).getCode();
                    String msg = e.getMessage();
                    // These two codes take their text from ManagerError instead of the generic
                    // delete-failed toast.
                    if ("B00007-21019".equals(code)
                        || "B00007-21018".equals(code)) {
                        showToast(ManagerError.getErrorInfo(TimingDetailsActivity.this, code, msg));
                    } else {
                        // Other server codes go to handleDeleteError, which may still treat them
                        // as success and close the screen.
                        boolean handled = handleDeleteError(code);
                        if (handled) {
                            return;
                        }
                    }
                } else {
                    // Failures that are not HTTP errors use ManagerError's throwable overload for
                    // their message.
                    showToast(ManagerError.getErrorInfo(TimingDetailsActivity.this, e));
                }
            }

            @Override
            public void onNext(String s) {
                stopProgressDialog();
                finishActivity();
            }
        });
    }

    /**
     * Single success exit shared by save and delete, so the launching screen always receives
     * RESULT_OK before this one finishes.
     */
    private void finishActivity() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Returns the prefix for the picked time including its trailing space, so the label reads like
     * AM 07:05, the shape convert24HourTo12Str produces and initTime parses. In 24-hour mode it is
     * empty and the label is bare HH:mm.
     */
    private String getAmPmStr() {
        String amPmStr = "";
        if (isHour24) {
            amPmStr = "";
        } else {
            if (mAmPmValue == 0) {
                amPmStr = "AM ";
            } else {
                amPmStr = "PM ";
            }
        }
        return amPmStr;
    }

    /**
     * Column count for the wind bar: 3 while the chosen mode is BLOWING, or DEHUMIDIFY on subtypes
     * 5 and 6, and otherwise the full list size. Only the cell width depends on this; every entry
     * of the list is still rendered.
     */
    private int getCurrentWindListSize(List<ACWindEnum> allWind) {
        int windListSize = allWind.size();
        if (mModeCommand != null && mModeCommand.getValue().equals(ACModeEnum.BLOWING.name())) {
            windListSize = 3;
        } else if (mModeCommand != null && mModeCommand.getValue().equals(ACModeEnum.DEHUMIDIFY.name()) &&
                (5 == mDevice.getSubType() || 6 == mDevice.getSubType())) {
            windListSize = 3;
        } else {
            windListSize = allWind.size();
        }
        return windListSize;
    }

    /**
     * Current wall-clock time as zero-padded HH:mm, so isSingleTimingTaskValid can compare it with
     * the task time as plain strings.
     */
    private String getDate() {
        SimpleDateFormat sdf = new  SimpleDateFormat("HH:mm");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Fallback set point as a string: 78 when the device reports Fahrenheit, and 26 otherwise,
     * including when mDevice is null.
     */
    private String getDefaultTemperature() {
        String temperature = "26";

        if (mDevice != null && mDevice.isFahrenheitType()) {
            temperature = "78";
        }

        return temperature;
    }

    /**
     * Fetches the device manager from the current air user on every call and caches it in
     * mDeviceManager; the user and its manager must already exist.
     */
    private DeviceManager getDeviceManager() {
        mDeviceManager = UserManager.getInstance(getApplicationContext()).getAirUser().deviceManager;
        return mDeviceManager;
    }

    /**
     * Maps an ACModeEnum name to the six-digit code used by non-218SNew tasks. SMART and
     * ENERGY_SAVE share 302000, so the reverse mapping has to choose between them by subtype.
     * Unlisted names give an empty string, and a null name would throw from the string switch.
     */
    private String getModeCode(String modeName) {
        String modeCode = "";

        switch (modeName) {
            case "SMART":
            case "ENERGY_SAVE":
                modeCode = "302000";
                break;
            case "DEHUMIDIFY":
                modeCode = "302002";
                break;
            case "REFRIGERATE":
                modeCode = "302001";
                break;
            case "HEATING":
                modeCode = "302004";
                break;
            case "BLOWING":
                modeCode = "302006";
                break;
        }

        return modeCode;
    }

    /**
     * Same mapping with single-digit codes for 218SNew devices, e.g. REFRIGERATE gives 1 and
     * BLOWING gives 6; SMART and ENERGY_SAVE again collapse to one code, 0.
     */
    private String getModeCode218SNew(String modeName) {
        String modeCode = "";

        switch (modeName) {
            case "SMART":
            case "ENERGY_SAVE":
                modeCode = "0";
                break;
            case "DEHUMIDIFY":
                modeCode = "2";
                break;
            case "REFRIGERATE":
                modeCode = "1";
                break;
            case "HEATING":
                modeCode = "4";
                break;
            case "BLOWING":
                modeCode = "6";
                break;
        }

        return modeCode;
    }

    /**
     * Picks the dialect from m218SNewDevice and translates the current mode selection. With no
     * mode command it returns an empty string, which is passed on to getTimingCommandList
     * unchanged.
     */
    private String getModeCommandCode() {
        String modeCommand = "";

        if (m218SNewDevice) {
            if (mModeCommand != null) {
                modeCommand = getModeCode218SNew(mModeCommand.getValue());
            }
        } else {
            if (mModeCommand != null) {
                modeCommand = getModeCode(mModeCommand.getValue());
            }
        }

        return modeCommand;
    }

    /**
     * Inverse of getModeCode in two steps: the string switch yields a tag and the int switch
     * yields the enum. Code 302000 resolves to ENERGY_SAVE on subtypes 5 and 6 and to SMART
     * elsewhere. Any unknown or empty code falls through to REFRIGERATE, so 302009 gives
     * REFRIGERATE.
     */
    private ACModeEnum getModeEnumByCode(String modeCode) {
        ACModeEnum modeEnum;

        int caseTag = -1;
        switch (modeCode) {
            case "302002":
                caseTag = 0;
                break;
            case "302004":
                caseTag = 1;
                break;
            case "302006":
                caseTag = 2;
                break;
            case "302000":
                caseTag = 3;
                break;
            case "302001":
                caseTag = 4;
                break;
        }

        switch (caseTag) {
            case 0:
                modeEnum = ACModeEnum.DEHUMIDIFY;
                break;
            case 1:
                modeEnum = ACModeEnum.HEATING;
                break;
            case 2:
                modeEnum = ACModeEnum.BLOWING;
                break;
            case 3:
                if (mDevice.getSubType() == 5 || mDevice.getSubType() == 6) {
                    modeEnum = ACModeEnum.ENERGY_SAVE;
                } else {
                    modeEnum = ACModeEnum.SMART;
                }
                break;
            case 4:
            default:
                modeEnum = ACModeEnum.REFRIGERATE;
                break;
        }

        return modeEnum;
    }

    /**
     * Digit-code twin of getModeEnumByCode, with the same subtype rule for code 0 and the same
     * REFRIGERATE fallback: 4 gives HEATING, and an empty code gives REFRIGERATE.
     */
    private ACModeEnum getModeEnumByCode218SNew(String modeCode) {
        ACModeEnum modeEnum;

        int caseTag = -1;
        switch (modeCode) {
            case "2":
                caseTag = 0;
                break;
            case "4":
                caseTag = 1;
                break;
            case "6":
                caseTag = 2;
                break;
            case "0":
                caseTag = 3;
                break;
            case "1":
                caseTag = 4;
                break;
        }

        switch (caseTag) {
            case 0:
                modeEnum = ACModeEnum.DEHUMIDIFY;
                break;
            case 1:
                modeEnum = ACModeEnum.HEATING;
                break;
            case 2:
                modeEnum = ACModeEnum.BLOWING;
                break;
            case 3:
                if (mDevice.getSubType() == 5 || mDevice.getSubType() == 6) {
                    modeEnum = ACModeEnum.ENERGY_SAVE;
                } else {
                    modeEnum = ACModeEnum.SMART;
                }
                break;
            case 4:
            default:
                modeEnum = ACModeEnum.REFRIGERATE;
                break;
        }

        return modeEnum;
    }

    /**
     * Icon for a mode button in the selection bar; SMART, ENERGY_SAVE and any other unlisted mode
     * share the smart-mode icon.
     */
    private int getModeListPic(ACModeEnum acModeEnum) {
        int pic = R.drawable.con_icon_purifier_smartmode_nor;
        switch (acModeEnum) {
            case DEHUMIDIFY:
                pic = R.drawable.con_icon_air_damp_nor;
                break;
            case REFRIGERATE:
                pic = R.drawable.con_icon_air_cool_nor;
                break;
            case HEATING:
                pic = R.drawable.con_icon_air_hot_nor;
                break;
            case BLOWING:
                pic = R.drawable.con_icon_air_wind_nor;
                break;
        }
        return pic;
    }

    /**
     * Label for a mode. DEHUMIDIFY uses a separate string on subtypes 5 and 6, which needs
     * mDevice, and any unlisted mode falls back to the smart label.
     */
    private String getModeName(ACModeEnum acModeEnum) {
        String modeName = getString(R.string.mode_smart);
        switch (acModeEnum) {
            case SMART:
                modeName = getString(R.string.mode_smart);
                break;
            case ENERGY_SAVE:
                modeName = getString(R.string.mode_energy_save);
                break;
            case DEHUMIDIFY:
                if (mDevice.getSubType() == 5 || mDevice.getSubType() == 6) {
                    modeName = getString(R.string.mode_dehumidify_ac_window);
                } else {
                    modeName = getString(R.string.mode_dehumidify_ac);
                }
                break;
            case REFRIGERATE:
                modeName = getString(R.string.mode_cool);
                break;
            case HEATING:
                modeName = getString(R.string.mode_heat);
                break;
            case BLOWING:
                modeName = getString(R.string.mode_blow);
                break;
        }
        return modeName;
    }

    /**
     * Icon for the selected-mode control, a different set from the list icons; unlisted modes use
     * the smart-mode icon.
     */
    private int getModePic(ACModeEnum acModeEnum) {
        int pic = R.drawable.con_icon_purifier_smartmode_black_pre;
        switch (acModeEnum) {
            case DEHUMIDIFY:
                pic = R.drawable.con_icon_air_damp_black_pre;
                break;
            case REFRIGERATE:
                pic = R.drawable.con_icon_air_cool_black_nor;
                break;
            case HEATING:
                pic = R.drawable.con_icon_air_hot_black_pre;
                break;
            case BLOWING:
                pic = R.drawable.con_icon_air_wind_black_pre;
                break;
        }
        return pic;
    }

    /**
     * Resolves a six-digit mode code to the selected-mode icon. Unknown codes default to SMART
     * here, whereas getModeEnumByCode defaults to REFRIGERATE. Code 302000 still becomes
     * ENERGY_SAVE on subtypes 5 and 6.
     */
    private int getModePicByCode(String modeCode) {
        ACModeEnum modeEnum = ACModeEnum.SMART;

        int caseTag = -1;
        switch (modeCode) {
            case "302000":
                caseTag = 0;
                break;
            case "302001":
                caseTag = 1;
                break;
            case "302006":
                caseTag = 4;
                break;
            case "302002":
                caseTag = 2;
                break;
            case "302004":
                caseTag = 3;
                break;
        }

        switch (caseTag) {
            case 0:
                modeEnum = ACModeEnum.SMART;
                if (mDevice.getSubType() == 5 || mDevice.getSubType() == 6) {
                    modeEnum = ACModeEnum.ENERGY_SAVE;
                }
                break;
            case 1:
                modeEnum = ACModeEnum.REFRIGERATE;
                break;
            case 2:
                modeEnum = ACModeEnum.DEHUMIDIFY;
                break;
            case 3:
                modeEnum = ACModeEnum.HEATING;
                break;
            case 4:
                modeEnum = ACModeEnum.BLOWING;
                break;
        }

        return getModePic(modeEnum);
    }

    /**
     * Digit-code twin of getModePicByCode: 2 gives the dehumidify icon, and an unknown code gives
     * the smart icon.
     */
    private int getModePicByCode218SNew(String modeCode) {
        ACModeEnum modeEnum = ACModeEnum.SMART;

        int caseTag = -1;
        switch (modeCode) {
            case "0":
                caseTag = 0;
                break;
            case "1":
                caseTag = 1;
                break;
            case "6":
                caseTag = 4;
                break;
            case "2":
                caseTag = 2;
                break;
            case "4":
                caseTag = 3;
                break;
        }

        switch (caseTag) {
            case 0:
                modeEnum = ACModeEnum.SMART;
                if (mDevice.getSubType() == 5 || mDevice.getSubType() == 6) {
                    modeEnum = ACModeEnum.ENERGY_SAVE;
                }
                break;
            case 1:
                modeEnum = ACModeEnum.REFRIGERATE;
                break;
            case 2:
                modeEnum = ACModeEnum.DEHUMIDIFY;
                break;
            case 3:
                modeEnum = ACModeEnum.HEATING;
                break;
            case 4:
                modeEnum = ACModeEnum.BLOWING;
                break;
        }

        return getModePic(modeEnum);
    }

    /**
     * Builds a comma-separated list of the checked weekday numbers in ascending order, adding a
     * comma only once the builder holds something. Boxes 1, 3 and 7 checked give 1,3,7. With none
     * checked the result is empty, which onSaveClicked treats as a one-off task.
     */
    private String getPeriod() {
        StringBuilder periodBuilder = new StringBuilder();

        if (mWeek1.isChecked()) {
            periodBuilder.append("1");
        }

        if (mWeek2.isChecked()) {
            if (periodBuilder.length() > 0) {
                periodBuilder.append(",2");
            } else {
                periodBuilder.append("2");
            }
        }

        if (mWeek3.isChecked()) {
            if (periodBuilder.length() > 0) {
                periodBuilder.append(",3");
            } else {
                periodBuilder.append("3");
            }
        }

        if (mWeek4.isChecked()) {
            if (periodBuilder.length() > 0) {
                periodBuilder.append(",4");
            } else {
                periodBuilder.append("4");
            }
        }

        if (mWeek5.isChecked()) {
            if (periodBuilder.length() > 0) {
                periodBuilder.append(",5");
            } else {
                periodBuilder.append("5");
            }
        }

        if (mWeek6.isChecked()) {
            if (periodBuilder.length() > 0) {
                periodBuilder.append(",6");
            } else {
                periodBuilder.append("6");
            }
        }

        if (mWeek7.isChecked()) {
            if (periodBuilder.length() > 0) {
                periodBuilder.append(",7");
            } else {
                periodBuilder.append("7");
            }
        }

        return periodBuilder.toString();
    }

    /**
     * Returns the stored temperature string as it is, with no unit conversion and no mark; empty
     * when no temperature command exists.
     */
    private String getTemperatureCommandCode() {
        String temperatureCommand = "";

        if (mTemperatureCommand != null) {
            temperatureCommand = mTemperatureCommand.getValue();
        }

        return temperatureCommand;
    }

    /**
     * Unit suffix appended to every temperature label, chosen by the device's Fahrenheit flag;
     * Celsius when mDevice is null.
     */
    private String getTemperatureMark() {
        String temperatureMark;
        if (mDevice != null && mDevice.isFahrenheitType()) {
            temperatureMark = getString(R.string.temperature_fahrenheit_mark);
        } else {
            temperatureMark = getString(R.string.temperature_celsius_mark);
        }
        return temperatureMark;
    }

    /**
     * Converts a stored Celsius value for display. On Fahrenheit devices half a degree is added
     * first when flagged, and the converted result is truncated toward zero by the int cast. On
     * Celsius devices the integer is returned as it is and the half-degree flag is ignored, so 24
     * with the flag still shows 24.
     */
    private String getTemperatureValue(int temperatureValue, boolean isHalfDegree) {
        String temperature = "";

        if (mDevice != null && mDevice.isFahrenheitType()) {
            float celsiusValue = temperatureValue;
            if (isHalfDegree) {
                celsiusValue += 0.5f;
            }
            temperature = (int)TemperatureUtil.calculateFahrenheit(celsiusValue) + "";
        } else {
            temperature = temperatureValue + "";
        }

        return temperature;
    }

    /**
     * String entry point: a non-integer value such as 24.5, or an empty string, lands in the catch
     * and yields getDefaultTemperature instead of failing.
     */
    private String getTemperatureValue(String temperatureValue, boolean isHalfDegree) {
        String temperature = "";

        try {
            int temperatureValueInt = Integer.parseInt(temperatureValue);
            temperature = getTemperatureValue(temperatureValueInt, isHalfDegree);

        } catch (NumberFormatException e) {
            e.printStackTrace();
            temperature = getDefaultTemperature();
        }

        return temperature;
    }

    /**
     * Maps a wind enum name to its six-digit code: HIGH is 302001, MEDIUM 302002, LOW 302003 and
     * AUTOMATIC 302005; other names give an empty string.
     */
    private String getWindCode(String windName) {
        String windCode = "";

        switch (windName) {
            case "HIGH":
                windCode = "302001";
                break;
            case "MEDIUM":
                windCode = "302002";
                break;
            case "LOW":
                windCode = "302003";
                break;
            case "AUTOMATIC":
                windCode = "302005";
                break;
        }

        return windCode;
    }

    /**
     * Single-digit version for 218SNew devices: HIGH is 1, MEDIUM 2, LOW 3 and AUTOMATIC 5; other
     * names give an empty string.
     */
    private String getWindCode218SNew(String windName) {
        String windCode = "";

        switch (windName) {
            case "HIGH":
                windCode = "1";
                break;
            case "MEDIUM":
                windCode = "2";
                break;
            case "LOW":
                windCode = "3";
                break;
            case "AUTOMATIC":
                windCode = "5";
                break;
        }

        return windCode;
    }

    /**
     * Translates the current wind selection in the device's dialect, or returns an empty string
     * when no wind command exists.
     */
    private String getWindCommandCode() {
        String windCommand = "";

        if (m218SNewDevice) {
            if (mWindCommand != null) {
                windCommand = getWindCode218SNew(mWindCommand.getValue());
            }
        } else {
            if (mWindCommand != null) {
                windCommand = getWindCode(mWindCommand.getValue());
            }
        }

        return windCommand;
    }

    /**
     * Inverse of getWindCode; an unknown or empty code resolves to LOW, so 302004 gives LOW.
     */
    private ACWindEnum getWindEnumByCode(String windCode) {
        ACWindEnum windEnum;

        int caseTag = -1;
        switch (windCode) {
            case "302001":
                caseTag = 0;
                break;
            case "302002":
                caseTag = 1;
                break;
            case "302005":
                caseTag = 2;
                break;
            case "302003":
                caseTag = 3;
                break;
        }

        switch (caseTag) {
            case 0:
                windEnum = ACWindEnum.HIGH;
                break;
            case 1:
                windEnum = ACWindEnum.MEDIUM;
                break;
            case 2:
                windEnum = ACWindEnum.AUTOMATIC;
                break;
            case 3:
            default:
                windEnum = ACWindEnum.LOW;
                break;
        }

        return windEnum;
    }

    /**
     * Digit-code twin with the same LOW fallback: 5 gives AUTOMATIC, and 4 gives LOW.
     */
    private ACWindEnum getWindEnumByCode218SNew(String windCode) {
        ACWindEnum windEnum;

        int caseTag = -1;
        switch (windCode) {
            case "1":
                caseTag = 0;
                break;
            case "2":
                caseTag = 1;
                break;
            case "5":
                caseTag = 2;
                break;
            case "3":
                caseTag = 3;
                break;
        }

        switch (caseTag) {
            case 0:
                windEnum = ACWindEnum.HIGH;
                break;
            case 1:
                windEnum = ACWindEnum.MEDIUM;
                break;
            case 2:
                windEnum = ACWindEnum.AUTOMATIC;
                break;
            case 3:
            default:
                windEnum = ACWindEnum.LOW;
                break;
        }

        return windEnum;
    }

    /**
     * Icon for a wind button in the selection bar; the initial value already covers HIGH, so that
     * case only breaks.
     */
    private int getWindListPic(ACWindEnum acWindEnum) {
        int pic = R.drawable.con_icon_air_highspeed_nor;
        switch (acWindEnum) {
            case HIGH:
                break;
            case MEDIUM:
                pic = R.drawable.con_icon_air_middlespeed_nor;
                break;
            case LOW:
                pic = R.drawable.con_icon_air_lowspeed_nor;
                break;
            case AUTOMATIC:
                pic = R.drawable.con_icon_air_autospeed_nor;
                break;
        }
        return pic;
    }

    /**
     * Icon for the selected-wind control; each of the four listed speeds sets its own icon.
     */
    private int getWindPic(ACWindEnum acWindEnum) {
        int pic = R.drawable.con_icon_air_autospeed_black_pre;
        switch (acWindEnum) {
            case HIGH:
                pic = R.drawable.con_icon_air_highspeed_black_pre;
                break;
            case MEDIUM:
                pic = R.drawable.con_icon_air_middlespeed_black_pre;
                break;
            case LOW:
                pic = R.drawable.con_icon_air_lowspeed_black_pre;
                break;
            case AUTOMATIC:
                pic = R.drawable.con_icon_air_autospeed_black_pre;
                break;
        }
        return pic;
    }

    /**
     * Label for a wind speed. LOW reads as the quiet label on subtype 6 only, and a null device
     * gets the normal low label.
     */
    private String getWindSpeed(ACWindEnum acWindEnum) {
        String windSpeed = getString(R.string.wind_4);
        switch (acWindEnum) {
            case HIGH:
                windSpeed = getString(R.string.wind_1);
                break;
            case MEDIUM:
                windSpeed = getString(R.string.wind_2);
                break;
            case LOW:
                if (mDevice != null && mDevice.getSubType() == 6) {
                    windSpeed = getString(R.string.wind_quiet);
                } else {
                    windSpeed = getString(R.string.wind_3);
                }
                break;
            case AUTOMATIC:
                windSpeed = getString(R.string.wind_4);
                break;
        }
        return windSpeed;
    }

    /**
     * This returns false only when it has already finished the activity, for the codes treated as
     * success. The two failure codes show a toast. Any other code returns true and shows the same
     * delete-failed toast.
     */
    private boolean handleDeleteError(String errorCode) {
        boolean continueHandle = true;
        switch (errorCode) {
            case "B00002-34007":
            case "B22110-34111":
                showToast(getString(R.string.string_delete_failed));
                break;
            case "00000":
            case "B22200-34013":
                continueHandle = false;
                finishActivity();
                break;
            default:
                showToast(getString(R.string.string_delete_failed));
                break;
        }
        return continueHandle;
    }

    /**
     * Turns a save error code into a toast and returns true, or returns false with no toast for
     * 00000. Case order has no effect in a Java switch, so the default label placed second still
     * only catches codes not listed below it, and those show string_save_failed. For example,
     * B00002-34019 shows the time-conflict message.
     */
    private boolean handleSetTimingInfo(String errorCode) {
        boolean result = true;
        int dialogContent = R.string.string_save_failed;

        switch (errorCode) {
            case "00000":
                result = false;
                break;
            default:
                break;
            case "B00002-34015":
                dialogContent = R.string.string_check_time;
                break;
            case "B00002-34016":
                dialogContent = R.string.string_time_expired;
                break;
            case "B00002-34017":
            case "B00002-34018":
                dialogContent = R.string.string_check_repeat;
                break;
            case "B00002-34019":
                dialogContent = R.string.string_time_conflict;
                break;
            case "B00002-34020":
                dialogContent = R.string.string_time_invalid;
                break;
            case "B03002-34021":
                dialogContent = R.string.string_device_offline;
                break;
            case "B22202-34011":
            case "B22202-34012":
                dialogContent = R.string.string_time_sleep_conflict;
                break;
        }

        if (result) {
            showToast(getString(dialogContent));
        }
        return result;
    }

    /**
     * Replaces the stock action bar content with a custom view holding a title, a back control on
     * the left and a save text on the right. Both side controls use this activity as listener, so
     * onClick tells them apart by the left_icon and right_icon ids. When the theme gives no action
     * bar it returns early and mTitle stays null.
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        actionBar.setDisplayHomeAsUpEnabled(false);

        actionBar.setDisplayUseLogoEnabled(true);

        actionBar.setDisplayShowHomeEnabled(false);

        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setDisplayShowCustomEnabled(true);


        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View actionBarView = inflater.inflate(R.layout.actionbar_title_layout, null);
        mTitle = (TextView) actionBarView.findViewById(R.id.action_title);

        TextView backBtn = (TextView) actionBarView.findViewById(R.id.left_icon);
        backBtn.setOnClickListener(this);

        TextView saveBtn = (TextView) actionBarView.findViewById(R.id.right_icon);
        // Clears the right control's drawables so only the save text shows, drawn in opaque RGB
        // 34, 131, 226.
        saveBtn.setCompoundDrawables(null, null, null, null);
        saveBtn.setText(R.string.string_save);
        saveBtn.setTextColor(Color.argb(255, 34, 131, 226));
        saveBtn.setOnClickListener(this);

        actionBar.setCustomView(actionBarView);
    }

    /**
     * Resets the selections to REFRIGERATE, the unit-dependent default temperature and LOW wind.
     * It updates both the commands and their views, so what is saved matches what is shown.
     */
    private void initControlStatus() {
        mModeCommand = new BasicCommand(ACCommandEnum.MODE.name(), ACModeEnum.REFRIGERATE.name());
        setModeView(ACModeEnum.REFRIGERATE);

        mTemperatureCommand = new BasicCommand(ACCommandEnum.TEMPERATURE.name(), getDefaultTemperature());
        mTemperatureValue.setText(getDefaultTemperature() + getTemperatureMark());

        mWindCommand = new BasicCommand(ACCommandEnum.WIND.name(), ACWindEnum.LOW.name());
        setWindView(ACWindEnum.LOW);
    }

    /**
     * Resolves mDevice from the MAC through the device manager and flags 218SNew devices by type
     * id. When the MAC is empty or the device is not an air conditioner it returns early, leaving
     * mDevice null and the flag false.
     */
    private void initData() {
        if (TextUtils.isEmpty(mDeviceMac)) {
            return;
        }

        UpDevice upDevice = getDeviceManager().getDevice(mDeviceMac);
        if (!(upDevice instanceof AirConditionDevice)) {
            return;
        }

        mDevice = (AirConditionDevice) upDevice;

        if (DeviceTypeIdManager.getInstance().isACDevice218SNEW(mDevice.getTypeId())) {
            m218SNewDevice = true;
        }
    }

    /**
     * Rebuilds the bar with one cell per mode, each inflated from item_control_btn with the mode's
     * label and list icon. Each cell is the screen width divided by the mode count, with at most 5
     * columns: on a 1080 px screen 3 modes give 360 px cells and 7 modes give 216 px cells. An
     * empty list adds nothing, and the division is never reached.
     */
    private void initModeBtnList(LinearLayout hlvModeList, final List<ACModeEnum> allModeList) {
        hlvModeList.removeAllViews();

        DisplayMetrics dm1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm1);
        int width = dm1.widthPixels;
        int columCount = allModeList.size();

        if (allModeList.size() > 5) {
            columCount = 5;
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < allModeList.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams linearlayoutParams =
                    new LinearLayout.LayoutParams(width / (columCount), LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            hlvModeList.addView(linearLayout, linearlayoutParams);

            final View modeBtn = inflater.inflate(R.layout.item_control_btn, null);
            ImageView modeBackGround = (ImageView) modeBtn.findViewById(R.id.item_control_btn__tvImage);
            LinearLayout.LayoutParams layoutparams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            TextView modeName = (TextView) modeBtn.findViewById(R.id.item_control_btn_tvName);
            modeName.setText(getModeName(allModeList.get(i)));
            modeName.setGravity(Gravity.CENTER);
            modeBackGround.setBackgroundResource(getModeListPic(allModeList.get(i)));

            // Copied into a final local so the anonymous click handler can capture this cell's
            // position.
            final int eachIndex = i;
            modeName.setTextColor(Color.parseColor("#7FFFFFFF"));
            // A tap replaces the mode command and view, then applies the mode rules: BLOWING
            // disables the temperature control and draws it at half opacity, and any other mode
            // re-enables it.
            modeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mModeCommand = new BasicCommand(ACCommandEnum.MODE.name(), allModeList.get(eachIndex).name());
                    setModeView(allModeList.get(eachIndex));

                    if (allModeList.get(eachIndex).name().equals(ACModeEnum.BLOWING.name())) {
                        mTemperature.setEnabled(false);
                        mTemperature.setAlpha(0.5f);
                    } else {
                        mTemperature.setEnabled(true);
                        mTemperature.setAlpha(1.0f);
                    }
                    // For DEHUMIDIFY on subtypes 5 and 6, and for BLOWING on every device, an
                    // AUTOMATIC wind selection is lowered to LOW in both command and view; other
                    // wind values are kept.
                    if ((mDevice.getSubType() == 5 || mDevice.getSubType() == 6)
                            && allModeList.get(eachIndex).name().equals(ACModeEnum.DEHUMIDIFY.name())) {
                        if (mWindCommand != null && mWindCommand.getValue().equals(ACWindEnum.AUTOMATIC.name())) {
                            mWindCommand = new BasicCommand(ACCommandEnum.WIND.name(), ACWindEnum.LOW.name());
                            setWindView(ACWindEnum.LOW);
                            HaierDebug.log(TAG, "initModeBtnList change wind into low");
                        }
                    }
                    if (allModeList.get(eachIndex).name().equals(ACModeEnum.BLOWING.name())) {
                        if (mWindCommand != null && mWindCommand.getValue().equals(ACWindEnum.AUTOMATIC.name())) {
                            mWindCommand = new BasicCommand(ACCommandEnum.WIND.name(), ACWindEnum.LOW.name());
                            setWindView(ACWindEnum.LOW);
                            HaierDebug.log(TAG, "initModeBtnList change wind into low");
                        }
                    }
                    HaierDebug.log(TAG, "initModeBtnList onClick mModeCommand = " + mModeCommand);
                }
            });
            linearLayout.addView(modeBtn, layoutparams);
        }
    }

    /**
     * Parses the first colon-separated part of time and seeds both the picker and mHourValue or
     * mMinuteValue. For hours a leading zero is removed with substring, so 08 gives 8; minutes go
     * straight to Integer.valueOf, which already reads 05 as 5. A non-numeric part throws
     * NumberFormatException.
     */
    private void initNumberPick(String time, NumberPickerServier numberPicker, boolean isHour) {
        String [] times = time.split(":");
        Integer initValue = Integer.valueOf(times[0].startsWith("0") && isHour
                ? times[0].substring(1, 2) : times[0]);
        if (isHour) {
            mHourValue = initValue;
        } else {
            mMinuteValue = initValue;
        }
        numberPicker.setValue(initValue);
    }

    /**
     * Default-reset hook, called for new tasks and for stored tasks whose power entry is off.
     */
    private void initStatus() {
        initControlStatus();
    }

    /**
     * Builds one text cell per temperature, showing the unit mark at 18 sp in half-transparent
     * white, with at most 5 columns as in the mode bar. A tap stores the raw integer string as the
     * temperature command and shows it with the mark.
     */
    private void initTempBtnList(LinearLayout hlvTempList, final List<Integer> allTempList) {
        hlvTempList.removeAllViews();
        DisplayMetrics dm1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm1);
        int width = dm1.widthPixels;
        int columCount = allTempList.size();
        if (allTempList.size() >= 5) {
            columCount = 5;
        }
        for (int i = 0; i < allTempList.size(); i++) {
            final LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams linearlayoutParams =
                    new LinearLayout.LayoutParams(width / (columCount), LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams layoutparams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setText(allTempList.get(i) + getTemperatureMark());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setTextColor(Color.parseColor("#7FFFFFFF"));
            final int eachIndex = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTemperatureCommand = new BasicCommand(ACCommandEnum.TEMPERATURE.name(), allTempList.get(eachIndex).toString());
                    mTemperatureValue.setText(allTempList.get(eachIndex) + getTemperatureMark());
                    HaierDebug.log(TAG, "initModeBtnList onClick mTemperatureCommand = " + mTemperatureCommand);
                }
            });
            linearLayout.addView(textView, layoutparams);
            hlvTempList.addView(linearLayout, linearlayoutParams);
        }
    }

    /**
     * Seeds the pickers from the time label, so it must run after showTimePickerDialog has
     * assigned all three pickers. An empty label leaves them at their configured defaults.
     */
    private void initTime() {
        String time = mTime.getText().toString();
        if (time == null || TextUtils.isEmpty(time)) {
            return;
        }

        // Label like PM 03:45: the prefix sets the AM/PM picker and mAmPmValue, the hour range is
        // forced to 1..12, and the rest, 03:45, goes on to the shared parsing below.
        if (time.startsWith("AM") || time.startsWith("PM")) {
            if (TextUtils.isEmpty(time)) {
                return;
            }

            String [] times = time.split(" ");
            time = times[1];

            String AM_PM = times[0];
            if ("AM".equals(AM_PM)) {
                amPmpicker.setValue(0);
            } else {
                amPmpicker.setValue(1);
            }

            mAmPmValue = amPmpicker.getValue();

            mHourPicker.setMaxValue(12);
            mHourPicker.setMinValue(1);

            String hourStr = time.substring(0, 2);
            initNumberPick(hourStr, mHourPicker, true);

        } else {
            // Bare HH:mm label, whose first two characters are the hour.
            String hourStr = time.substring(0, 2);

            initNumberPick(hourStr, mHourPicker, true);
        }

        // Minutes sit at positions 3 and 4, after the two hour digits and the colon, so 03:45
        // gives 45; a label shorter than five characters would throw
        // StringIndexOutOfBoundsException here.
        String minutesStr = time.substring(3, 5);
        initNumberPick(minutesStr, mMinutepicker, false);

    }

    /**
     * Looks up every control, wires clicks to this activity and fills the UI. It needs isHour24,
     * mTimingSwitchItem, mDevice and m218SNewDevice set beforehand, which is why onCreate calls
     * initData first.
     */
    private void initViews() {
        mTimeSettingLayout = (RelativeLayout) findViewById(R.id.time_setting);
        mTimeSettingLayout.setOnClickListener(this);

        mMode = findViewById(R.id.ll_mode);
        mMode.setOnClickListener(this);

        mTemperature = (ImageView) findViewById(R.id.temperature);
        mTemperature.setOnClickListener(this);

        mWind = findViewById(R.id.ll_wind);
        mWind.setOnClickListener(this);

        mModeHint = (ImageView) findViewById(R.id.mode_hint);
        mTemperatureHint = (ImageView) findViewById(R.id.temperature_hint);
        mWindHint = (ImageView) findViewById(R.id.wind_hint);

        mFunctionsListBar = (LinearLayout) findViewById(R.id.functions_list_bar);
        mTemperatureValue = (TextView) findViewById(R.id.temperature_text);

        mFunctionsListHint = (RelativeLayout) findViewById(R.id.mode_list_hint);
        mModeListBar = (LinearLayout) findViewById(R.id.mode_list_bar);

        mModeHint = (ImageView) findViewById(R.id.mode_hint);
        mTemperatureHint = (ImageView) findViewById(R.id.temperature_hint);
        mWindHint = (ImageView) findViewById(R.id.wind_hint);

        mTime = (TextView) findViewById(R.id.time);

        // For an existing task the stored HH:mm is shown directly in 24-hour mode and as the
        // prefixed 12-hour label otherwise; new tasks keep the layout's own text.
        if (!isCreateNew() && mTimingSwitchItem != null) {
            if (isHour24) {
                mTime.setText(mTimingSwitchItem.mTime);
            } else {
                mTime.setText(convert24HourTo12Str(mTimingSwitchItem.mTime));
            }
        }

        mWeek1 = (CheckBox) findViewById(R.id.week1);
        mWeek2 = (CheckBox) findViewById(R.id.week2);
        mWeek3 = (CheckBox) findViewById(R.id.week3);
        mWeek4 = (CheckBox) findViewById(R.id.week4);
        mWeek5 = (CheckBox) findViewById(R.id.week5);
        mWeek6 = (CheckBox) findViewById(R.id.week6);
        mWeek7 = (CheckBox) findViewById(R.id.week7);

        mOpen = (Button) findViewById(R.id.open);
        mOpen.setOnClickListener(this);
        mClose = (Button) findViewById(R.id.close);
        mClose.setOnClickListener(this);

        mDeviceControlLayout = (LinearLayout) findViewById(R.id.device_control);

        // New tasks start powered on with default selections. Existing tasks reveal the delete
        // button and restore their stored state in the device's dialect.
        if (isCreateNew()) {
            onOpenClicked();
            initStatus();
        } else {
            mDelete = (Button) findViewById(R.id.delete);
            mDelete.setVisibility(View.VISIBLE);
            mDelete.setOnClickListener(this);

            if (m218SNewDevice) {
                showTimingStatus218SNew();
            } else {
                showTimingStatus();
            }
        }

        // Finally toggles the mode panel, which shows and fills the mode list when its hint is not
        // visible yet.
        onModeClicked();
    }

    /**
     * Same cell layout as the mode bar, but the column count comes from getCurrentWindListSize and
     * is capped at 5 only for lists of 5 or more. On a 1080 px screen in BLOWING, 4 speeds give
     * four cells of 360 px each. A tap replaces the wind command and view without checking the
     * current mode.
     */
    private void initWindBtnList(LinearLayout hlvWindList, final List<ACWindEnum> allWindList) {
        hlvWindList.removeAllViews();
        DisplayMetrics dm1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm1);
        int width = dm1.widthPixels;
        int columCount = getCurrentWindListSize(allWindList);
        if (allWindList.size() >= 5) {
            columCount = 5;
        }

        for (int i = 0; i < allWindList.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams linearlayoutParams =
                    new LinearLayout.LayoutParams(width / (columCount), LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            hlvWindList.addView(linearLayout, linearlayoutParams);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View windBtn = inflater.inflate(R.layout.item_control_btn, null);
            ImageView windBackGround = (ImageView) windBtn.findViewById(R.id.item_control_btn__tvImage);
            LinearLayout.LayoutParams layoutparams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            TextView windName = (TextView) windBtn.findViewById(R.id.item_control_btn_tvName);
            windName.setText(getWindSpeed(allWindList.get(i)));
            windBackGround.setBackgroundResource(getWindListPic(allWindList.get(i)));
            windName.setTextColor(Color.parseColor("#7FFFFFFF"));

            final int eachIndex = i;
            windBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWindCommand = new BasicCommand(ACCommandEnum.WIND.name(), allWindList.get(eachIndex).name());
                    setWindView(allWindList.get(eachIndex));
                    HaierDebug.log(TAG, "initModeBtnList onClick mWindCommand = " + mWindCommand);
                }
            });
            linearLayout.addView(windBtn, layoutparams);
        }
    }

    /**
     * True only for the exact string create; equals already returns false for null, so a null or
     * any other type means edit.
     */
    private boolean isCreateNew() {
        return !TextUtils.isEmpty(mType) && "create".equals(mType);
    }

    /**
     * True when the task time is strictly later than now. Zero-padded HH:mm strings sort in the
     * same order as the times they hold: now 09:30 and task 10:00 gives true, and an equal time
     * gives false. Expects the time in 24-hour form.
     */
    private boolean isSingleTimingTaskValid(String time) {
        return getDate().compareTo(time) < 0;
    }

    /**
     * Marks the task as power-off, swaps the two segment backgrounds and text colours, and hides
     * the device control block. The mode, temperature and wind commands are kept and are still
     * passed to getTimingCommandList at save.
     */
    private void onCloseClicked() {
        mIsOpen = false;
        mClose.setBackgroundResource(R.drawable.btn_r_ok);
        mClose.setTextColor(getResources().getColor(R.color.white));
        mOpen.setBackgroundResource(R.drawable.btn_l_no);
        mOpen.setTextColor(getResources().getColor(R.color.dark_gray));
        mDeviceControlLayout.setVisibility(View.GONE);
    }

    /**
     * Asks for confirmation first. The positive button deletes only when both the stored user id
     * and the task id are non-empty; otherwise the tap has no visible effect.
     */
    private void onDeleteClicked() {
        if (mTimingSwitchItem == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

        builder.setTitle(R.string.string_whether_delete_timing);

        builder.setNegativeButton(R.string.string_cancel, null);

        builder.setPositiveButton(R.string.string_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String userId = PreferenceConstant.getUserId();
                String taskId = mTimingSwitchItem.mTaskId;

                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(taskId)) {
                    deleteTimingTask(mTimingSwitchItem.mTaskId);
                }
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * The mode, temperature and wind handlers share one panel. Tapping the control whose hint is
     * visible hides that hint and the panel. Tapping another control sets mControlType, shows the
     * panel if hidden, moves the visible hint to that control and refills the bar, so switching
     * between controls never closes the panel.
     */
    private void onModeClicked() {
        if (mModeHint.getVisibility() == View.VISIBLE) {
            mModeHint.setVisibility(View.INVISIBLE);

            mFunctionsListHint.setVisibility(View.GONE);
            mModeListBar.setVisibility(View.GONE);
        } else {
            mControlType = 1;
            if (mFunctionsListHint.getVisibility() != View.VISIBLE && mModeListBar.getVisibility() != View.VISIBLE) {
                mFunctionsListHint.setVisibility(View.VISIBLE);
                mModeListBar.setVisibility(View.VISIBLE);
            }

            mModeHint.setVisibility(View.VISIBLE);
            mTemperatureHint.setVisibility(View.INVISIBLE);
            mWindHint.setVisibility(View.INVISIBLE);

            changeModeView(mControlType);
        }
    }

    /**
     * Mirror of onCloseClicked: marks the task as power-on, highlights the open segment and shows
     * the device control block if hidden.
     */
    private void onOpenClicked() {
        mIsOpen = true;
        mOpen.setBackgroundResource(R.drawable.btn_l_ok);
        mOpen.setTextColor(getResources().getColor(R.color.white));
        mClose.setBackgroundResource(R.drawable.btn_r_no);
        mClose.setTextColor(getResources().getColor(R.color.dark_gray));
        if (mDeviceControlLayout.getVisibility() != View.VISIBLE) {
            mDeviceControlLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Assembles a TimingTask from the on-screen state and sends it with createTimingTask for both
     * new and edited tasks; only the task id, set when editing, tells them apart. Requires
     * mDevice, since the command list comes from the device.
     */
    private void onSaveClicked() {
        showProgressDialog(getResources().getString(R.string.string_saving));

        TimingTask timingTask = new TimingTask();
        if (!isCreateNew()) {
            timingTask.setId(mTimingSwitchItem.mTaskId);
        }

        // The device builds the command entries from the power flag and the three code strings,
        // any of which may be empty.
        List<ValueBean> cmdList = mDevice.getTimingCommandList(mIsOpen, getModeCommandCode(),
                getWindCommandCode(), getTemperatureCommandCode());
        TimingTask.Command command = new TimingTask.Command(cmdList);
        timingTask.setCommand(command);

        timingTask.setMac(mDeviceMac);
        timingTask.setTaskName(mTimerName.getText().toString().trim());

        // The stored time is always 24-hour: a prefixed label goes through SleepTimerUtil, and a
        // bare one is sent as shown.
        String time = mTime.getText().toString().trim();
        if (!time.startsWith("AM") && !time.startsWith("PM")) {
            timingTask.setTime(time);
        } else {
            time = SleepTimerUtil.convert12HourTo24Str(time);
            timingTask.setTime(time);
        }
        timingTask.setStart(false);

        // Checked weekdays make a repeating task. With none checked the task fires once, and its
        // period is a single day number derived from today's index.
        String period = getPeriod();
        if (period.length() > 0) {
            timingTask.setPeriod(period);
            timingTask.setRepeat(true);
        } else {
            timingTask.setRepeat(false);
            // With dayOfWeek 3, a later time gives day 3 and a passed time gives 4; with dayOfWeek
            // 0, a later time gives 7 and a passed time keeps the initial 1.
            int dayOfWeek = DateUtil.getDayOfWeek(DateUtil.getCurrentDateString("yyyy-MM-dd")) - 1;
            // A time already passed today runs on the next day
            int taskDay = 1;
            if (isSingleTimingTaskValid(time)) {
                taskDay = dayOfWeek == 0 ? 7 : dayOfWeek;
            } else if (dayOfWeek != 0) {
                taskDay = dayOfWeek + 1;
            }
            timingTask.setPeriod("" + taskDay);
        }

        DataManager.instance().getBusinessRepository().createTimingTask(timingTask).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The progress dialog is closed before any branch. HTTP codes go to
                // handleSetTimingInfo, which shows a toast for every code except 00000, and other
                // throwables show the ManagerError text. The screen stays open on every error
                // path.
                stopProgressDialog();
                if (e instanceof HttpException) {
                    HttpException httpException = (HttpException) e;
                    boolean terminalHandle = handleSetTimingInfo(httpException.getCode());
                    if (terminalHandle) {
                        return;
                    }
                } else {
                    showToast(ManagerError.getErrorInfo(TimingDetailsActivity.this, e));
                }
            }

            @Override
            public void onNext(String result) {
                stopProgressDialog();
                finishActivity();
            }
        });
    }

    /**
     * Same toggle as onModeClicked, with type 2. A disabled view does not fire click listeners, so
     * this does not run while BLOWING has disabled the temperature control.
     */
    private void onTemperatureClicked() {
        if (mTemperatureHint.getVisibility() == View.VISIBLE) {
            mTemperatureHint.setVisibility(View.INVISIBLE);

            mFunctionsListHint.setVisibility(View.GONE);
            mModeListBar.setVisibility(View.GONE);
        } else {
            mControlType = 2;
            if (mFunctionsListHint.getVisibility() != View.VISIBLE
                    && mModeListBar.getVisibility() != View.VISIBLE) {
                mFunctionsListHint.setVisibility(View.VISIBLE);
                mModeListBar.setVisibility(View.VISIBLE);
            }

            mModeHint.setVisibility(View.INVISIBLE);
            mTemperatureHint.setVisibility(View.VISIBLE);
            mWindHint.setVisibility(View.INVISIBLE);

            changeModeView(mControlType);
        }
    }

    /**
     * Same toggle as onModeClicked, with type 3, filling the bar with wind buttons.
     */
    private void onWindClicked() {
        if (mWindHint.getVisibility() == View.VISIBLE) {
            mWindHint.setVisibility(View.INVISIBLE);

            mFunctionsListHint.setVisibility(View.GONE);
            mModeListBar.setVisibility(View.GONE);
        } else {
            mControlType = 3;
            if (mFunctionsListHint.getVisibility() != View.VISIBLE
                    && mModeListBar.getVisibility() != View.VISIBLE) {
                mFunctionsListHint.setVisibility(View.VISIBLE);
                mModeListBar.setVisibility(View.VISIBLE);
            }

            mModeHint.setVisibility(View.INVISIBLE);
            mTemperatureHint.setVisibility(View.INVISIBLE);
            mWindHint.setVisibility(View.VISIBLE);

            changeModeView(mControlType);
        }
    }

    /**
     * Updates the mode control's icon and label, then resizes the label so longer names fit.
     */
    private void setModeView(ACModeEnum acModeEnum) {
        ImageView modeImg = (ImageView) mMode.findViewById(R.id.iv_mode);
        TextView modeTxt = (TextView) mMode.findViewById(R.id.tv_mode_name);
        modeImg.setImageResource(getModePic(acModeEnum));
        modeTxt.setText(getModeName(acModeEnum));
        updateTextViewSize(modeTxt);
    }

    /**
     * Updates the wind control's icon and label, then resizes the label so longer names fit.
     */
    private void setWindView(ACWindEnum acWindEnum) {
        ImageView windImg = (ImageView) mWind.findViewById(R.id.iv_wind);
        TextView windTxt = (TextView) mWind.findViewById(R.id.tv_wind_name);
        windImg.setImageResource(getWindPic(acWindEnum));
        windTxt.setText(getWindSpeed(acWindEnum));
        updateTextViewSize(windTxt);
    }

    /**
     * Builds a new bottom-anchored, full-width picker dialog on every call and keeps it in
     * mTimePickerDialog so onBackPressed can dismiss it. Touches outside do not close it; only OK,
     * cancel or back do.
     */
    private void showTimePickerDialog() {
        mTimePickerDialog = new Dialog(this, R.style.time_picker_dialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_time_picker_layout, null);
        mTimePickerDialog.setContentView(view);

        Window dlgwindow = mTimePickerDialog.getWindow();
        WindowManager.LayoutParams lp = dlgwindow.getAttributes();
        dlgwindow.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        dlgwindow.setAttributes(lp);
        dlgwindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        mTimePickerDialog.setCanceledOnTouchOutside(false);

        TextView ok = (TextView) mTimePickerDialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK reads both pickers, pads each to two digits and writes the label: PM, hour 7
                // and minute 5 give PM 07:05. The label is the only place the chosen time is kept
                // until save.
                if (mTimePickerDialog != null && mTimePickerDialog.isShowing()) {
                    mHourValue = mHourPicker.getValue();
                    mMinuteValue = mMinutepicker.getValue();
                    String AmPm = getAmPmStr();
                    String formatedDate = AmPm + mHourFormatter.format(mHourValue) + ":" + mMinuteFormatter.format(mMinuteValue);
                    mTime.setText(formatedDate);

                    mTimePickerDialog.cancel();
                }
            }
        });

        TextView cancel = (TextView) mTimePickerDialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTimePickerDialog != null && mTimePickerDialog.isShowing()) {
                    mTimePickerDialog.cancel();
                }
            }
        });

        int minHour;
        int maxHour;

        amPmpicker = (NumberPickerServier) view.findViewById(R.id.am_pm);

        // 24-hour mode uses hours 0 to 23 and hides the AM/PM picker; 12-hour mode uses hours 1 to
        // 12 and a two-entry picker whose index 0 is AM.
        if (isHour24) {
            minHour = 0;
            maxHour = 23;
            amPmpicker.setVisibility(View.GONE);
        } else {
            minHour = 1;
            maxHour = 12;
            amPmpicker.setVisibility(View.VISIBLE);
            amPmpicker.setMaxValue(1);
            amPmpicker.setMinValue(0);
            amPmpicker.setDisplayedValues(new String[]{"AM", "PM"});
            amPmpicker.setFocusable(true);
            amPmpicker.setFocusableInTouchMode(true);
            amPmpicker.setOnValueChangedListener(new NumberPickerServier.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPickerServier picker, int oldVal, int newVal) {
                    // Keeps mAmPmValue in step for getAmPmStr and sets the 1..12 hour range again.
                    mAmPmValue = picker.getValue();
                    mHourPicker.setMaxValue(12);
                    mHourPicker.setMinValue(1);
                }
            });
        }
        mHourPicker = (NumberPickerServier) view.findViewById(R.id.hour);
        mHourPicker.setFormatter(mHourFormatter);
        mHourPicker.setMaxValue(maxHour);
        mHourPicker.setMinValue(minHour);
        mHourPicker.setFocusable(true);
        mHourPicker.setFocusableInTouchMode(true);
        mHourPicker.setOnValueChangedListener(new NumberPickerServier.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerServier picker, int oldVal, int newVal) {
            }
        });

        mMinutepicker = (NumberPickerServier) view.findViewById(R.id.minute);
        mMinutepicker.setFormatter(mMinuteFormatter);
        mMinutepicker.setMaxValue(59);
        mMinutepicker.setMinValue(0);
        mMinutepicker.setFocusable(true);
        mMinutepicker.setFocusableInTouchMode(true);
        mMinutepicker.setOnValueChangedListener(new NumberPickerServier.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerServier picker, int oldVal, int newVal) {
            }
        });
        // Runs after all three pickers are configured, so the seeded values fall inside the ranges
        // set above.
        initTime();
        mTimePickerDialog.show();
    }

    /**
     * Restores a task stored in the six-digit dialect in three stages: power state, repeat days,
     * then mode, temperature and wind only if the task is on. Expects mCommandBean and its entry
     * list to be non-null.
     */
    private void showTimingStatus() {
        if (mTimingSwitchItem == null) {
            return;
        }

        List<ValueBean> statusList = mTimingSwitchItem.mCommandBean.getValueBeenList();

        for (ValueBean status : statusList) {
            switch (status.name) {
                case "202002":
                    // A power entry whose value equals its own key means on; anything else means
                    // off, and the off branch also resets the selections to defaults, since no
                    // settings are read back for an off task.
                    if ("202002".equals(status.value)) {
                        onOpenClicked();
                    } else {
                        onCloseClicked();
                        initStatus();
                    }
                    break;
                default:
                    break;
            }
        }


        // Weekday boxes are set only when mRepeat is present and differs from the fixed one-off
        // literal. Each box checks whether the period string contains its digit, so 1,3,5 checks
        // boxes 1, 3 and 5; otherwise the boxes keep their layout state.
        if (mTimingSwitchItem.mRepeat != null) {
            if (!mTimingSwitchItem.mRepeat.equals("仅一次")) {
                if (mTimingSwitchItem.mPeriod != null) {
                    if (mTimingSwitchItem.mPeriod.contains("1")) {
                        mWeek1.setChecked(true);
                    } else {
                        mWeek1.setChecked(false);
                    }
                    if (mTimingSwitchItem.mPeriod.contains("2")) {
                        mWeek2.setChecked(true);
                    } else {
                        mWeek2.setChecked(false);
                    }
                    if (mTimingSwitchItem.mPeriod.contains("3")) {
                        mWeek3.setChecked(true);
                    } else {
                        mWeek3.setChecked(false);
                    }
                    if (mTimingSwitchItem.mPeriod.contains("4")) {
                        mWeek4.setChecked(true);
                    } else {
                        mWeek4.setChecked(false);
                    }
                    if (mTimingSwitchItem.mPeriod.contains("5")) {
                        mWeek5.setChecked(true);
                    } else {
                        mWeek5.setChecked(false);
                    }
                    if (mTimingSwitchItem.mPeriod.contains("6")) {
                        mWeek6.setChecked(true);
                    } else {
                        mWeek6.setChecked(false);
                    }
                    if (mTimingSwitchItem.mPeriod.contains("7")) {
                        mWeek7.setChecked(true);
                    } else {
                        mWeek7.setChecked(false);
                    }
                }
            }
        }

        // Mode and wind are applied as their entries are met, but temperature waits until the loop
        // ends because the half-degree entry may come after it.
        if (mIsOpen) {
            TimingTask.Command command = mTimingSwitchItem.mCommandBean;
            if (command.getValueBeenList() != null && command.getValueBeenList().size() > 0) {
                statusList = command.getValueBeenList();

                String temperature = "";
                boolean isHalfDegree = false;

                for (ValueBean status : statusList) {
                    switch (status.name) {
                        // An empty mode code resolves to REFRIGERATE through getModeEnumByCode's
                        // fallback.
                        case "20200D":
                            String mode = status.value;

                            if (TextUtils.isEmpty(mode)) {
                                mode = "";
                            }

                            ACModeEnum modeEnum = getModeEnumByCode(mode);
                            setModeView(modeEnum);
                            mModeCommand = new BasicCommand(ACCommandEnum.MODE.name(), modeEnum.name());
                            break;
                        case "20200E":
                            temperature = status.value;
                            break;
                        case "20200F":
                            String windCode = status.value;

                            if (TextUtils.isEmpty(windCode)) {
                                windCode = "";
                            }

                            ACWindEnum windEnum = getWindEnumByCode(windCode);
                            setWindView(windEnum);

                            mWindCommand = new BasicCommand(ACCommandEnum.WIND.name(), windEnum.name());
                            break;
                        case "20200T":
                            // Half degree is on only when this entry's value is 302001.
                            isHalfDegree = status.value.equals("302001");
                            break;
                        default:
                            break;
                    }
                }

                // A missing temperature uses the default. A present one goes through the integer
                // parser and the Fahrenheit conversion, and the displayed result also becomes the
                // command value.
                if (TextUtils.isEmpty(temperature)) {
                    temperature = getDefaultTemperature();
                } else {
                    temperature = getTemperatureValue(temperature, isHalfDegree);
                }

                mTemperatureValue.setText(temperature + getTemperatureMark());
                mTemperatureCommand = new BasicCommand(ACCommandEnum.TEMPERATURE.name(), temperature);
            }
        }

        if (!TextUtils.isEmpty(mModeCode)) {
            getModePicByCode(mModeCode);
        }

        // Applies the same BLOWING rule as a mode tap, so a restored BLOWING task opens with the
        // temperature control disabled.
        if (mModeCommand != null) {
            if (mModeCommand.getValue().equals(ACModeEnum.BLOWING.name())) {
                mTemperature.setEnabled(false);
                mTemperature.setAlpha(0.5f);
            } else {
                mTemperature.setEnabled(true);
                mTemperature.setAlpha(1.0f);
            }
        }
    }

    /**
     * 218SNew twin of showTimingStatus, with the same stages and defaults; the keys are
     * onOffStatus, operationMode, targetTemperature, windSpeed and halfDegreeSettingStatus, and
     * the values use the single-digit codes.
     */
    private void showTimingStatus218SNew() {
        if (mTimingSwitchItem == null) {
            return;
        }

        List<ValueBean> statusList = mTimingSwitchItem.mCommandBean.getValueBeenList();

        for (ValueBean status : statusList) {
            switch (status.name) {
                case "onOffStatus":
                    // Only the literal true counts as on; anything else takes the off path and
                    // resets the selections.
                    if ("true".equals(status.value)) {
                        onOpenClicked();
                    } else {
                        onCloseClicked();
                        initStatus();
                    }
                    break;
                default:
                    break;
            }
        }


        if (mTimingSwitchItem.mRepeat != null) {
            if (!mTimingSwitchItem.mRepeat.equals("仅一次")) {
                if (mTimingSwitchItem.mPeriod != null) {
                    if (mTimingSwitchItem.mPeriod.contains("1")) {
                        mWeek1.setChecked(true);
                    } else {
                        mWeek1.setChecked(false);
                    }
                    if (mTimingSwitchItem.mPeriod.contains("2")) {
                        mWeek2.setChecked(true);
                    } else {
                        mWeek2.setChecked(false);
                    }
                    if (mTimingSwitchItem.mPeriod.contains("3")) {
                        mWeek3.setChecked(true);
                    } else {
                        mWeek3.setChecked(false);
                    }
                    if (mTimingSwitchItem.mPeriod.contains("4")) {
                        mWeek4.setChecked(true);
                    } else {
                        mWeek4.setChecked(false);
                    }
                    if (mTimingSwitchItem.mPeriod.contains("5")) {
                        mWeek5.setChecked(true);
                    } else {
                        mWeek5.setChecked(false);
                    }
                    if (mTimingSwitchItem.mPeriod.contains("6")) {
                        mWeek6.setChecked(true);
                    } else {
                        mWeek6.setChecked(false);
                    }
                    if (mTimingSwitchItem.mPeriod.contains("7")) {
                        mWeek7.setChecked(true);
                    } else {
                        mWeek7.setChecked(false);
                    }
                }
            }
        }

        if (mIsOpen) {
            TimingTask.Command command = mTimingSwitchItem.mCommandBean;
            if (command.getValueBeenList() != null && command.getValueBeenList().size() > 0) {
                statusList = command.getValueBeenList();

                String temperature = "";
                boolean isHalfDegree = false;

                for (ValueBean status : statusList) {
                    switch (status.name) {
                        case "operationMode":
                            String mode = status.value;

                            if (TextUtils.isEmpty(mode)) {
                                mode = "";
                            }

                            ACModeEnum modeEnum = getModeEnumByCode218SNew(mode);
                            setModeView(modeEnum);
                            mModeCommand = new BasicCommand(ACCommandEnum.MODE.name(), modeEnum.name());
                            break;
                        case "targetTemperature":
                            temperature = status.value;
                            break;
                        case "windSpeed":
                            String windCode = status.value;

                            if (TextUtils.isEmpty(windCode)) {
                                windCode = "";
                            }

                            ACWindEnum windEnum = getWindEnumByCode218SNew(windCode);
                            setWindView(windEnum);

                            mWindCommand = new BasicCommand(ACCommandEnum.WIND.name(), windEnum.name());
                            break;
                        case "halfDegreeSettingStatus":
                            // Half degree is on only when this entry's value is 2.
                            isHalfDegree = status.value.equals("2");
                            break;
                        default:
                            break;
                    }
                }

                if (TextUtils.isEmpty(temperature)) {
                    temperature = getDefaultTemperature();
                } else {
                    temperature = getTemperatureValue(temperature, isHalfDegree);
                }

                mTemperatureValue.setText(temperature + getTemperatureMark());
                mTemperatureCommand = new BasicCommand(ACCommandEnum.TEMPERATURE.name(), temperature);
            }
        }

        if (!TextUtils.isEmpty(mModeCode)) {
            getModePicByCode218SNew(mModeCode);
        }

        if (mModeCommand != null) {
            if (mModeCommand.getValue().equals(ACModeEnum.BLOWING.name())) {
                mTemperature.setEnabled(false);
                mTemperature.setAlpha(0.5f);
            } else {
                mTemperature.setEnabled(true);
                mTemperature.setAlpha(1.0f);
            }
        }
    }

    /**
     * Shrinks long labels by character count, using the current configuration locale. For Chinese,
     * 4 or more characters give 10 and exactly 3 give 12; for other languages, 10 or more give 9
     * and 7 to 9 give 10. Everything else gets 13, and empty text leaves the size unchanged. Sizes
     * are in sp, so Dehumidify, with 10 characters, becomes 9 and Cool becomes 13.
     */
    private void updateTextViewSize(TextView textView) {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String text = textView.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if ("zh".equals(language)) {
            if (text.length() >= 4) {
                textView.setTextSize(10);
                return;
            }
            if (text.length() == 3) {
                textView.setTextSize(12);
                return;
            }
        } else {
            if (text.length() >= 10) {
                textView.setTextSize(9);
                return;
            }
            if (text.length() > 6) {
                textView.setTextSize(10);
                return;
            }
        }
        textView.setTextSize(13);
    }

    /**
     * Request 1010 comes from onNameClicked. On RESULT_OK the returned task_name replaces the name
     * label; any other result keeps the old name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1010:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                String taskName = data.getStringExtra("task_name");
                mTimerName.setText(taskName);
                break;
            default:
                break;
        }
    }

    /**
     * Back first closes an open time picker without leaving; otherwise the screen closes with
     * RESULT_CANCELED. The action bar's back control routes here too.
     */
    @Override
    public void onBackPressed() {
        if (mTimePickerDialog != null && mTimePickerDialog.isShowing()) {
            mTimePickerDialog.dismiss();
        } else {
            setResult(Activity.RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    /**
     * Stops the progress dialog when a dialog reporting to this listener is cancelled.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        stopProgressDialog();
    }

    /**
     * Dispatcher for every control registered with this activity, including the action bar's
     * left_icon for back and right_icon for save; unlisted ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                onCloseClicked();
                break;
            case R.id.time_setting:
                showTimePickerDialog();
                break;
            case R.id.ll_mode:
                onModeClicked();
                break;
            case R.id.temperature:
                onTemperatureClicked();
                break;
            case R.id.ll_wind:
                onWindClicked();
                break;
            case R.id.delete:
                onDeleteClicked();
                break;
            case R.id.open:
                onOpenClicked();
                break;
            case R.id.right_icon:
                onSaveClicked();
                break;
            case R.id.left_icon:
                onBackPressed();
                break;
        }
    }

    /**
     * Order matters here: isHour24 must be read before initViews formats times, initActionBar must
     * run before mTitle.setText, ButterKnife.bind before any use of mTimerName, and initData
     * before initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHour24 = PreferenceConstant.isHour24();
        setContentView(R.layout.activity_timing_switch_details_layout);

        initActionBar();

        ButterKnife.bind(this);

        mDeviceMac = getIntent().getStringExtra("device_mac");
        mType = getIntent().getStringExtra("type");

        if (!isCreateNew()) {
            // Editing requires the item extra, whose title fills the name field.
            mTimingSwitchItem = (TimingSwitchItem) getIntent().getSerializableExtra("item");
            mTimerName.setText(mTimingSwitchItem.mTitle);
            mTitle.setText(R.string.default_timing_task_name);
        } else {
            mTimerName.setText(R.string.default_timing_task_name);
            mTitle.setText(R.string.timing_switch_add);
            // For these languages the title view gets a fixed width of 140 dp.
            if ("el".equals(LocalUtil.getLanguage(getApplicationContext())) || "es".equals(LocalUtil.getLanguage(getApplicationContext())) ||
                    "ru".equals(LocalUtil.getLanguage(getApplicationContext())) || "cs".equals(LocalUtil.getLanguage(getApplicationContext())) ||
                    "pt".equals(LocalUtil.getLanguage(getApplicationContext())) || "uk".equals(LocalUtil.getLanguage(getApplicationContext()))
                    || "fr".equals(LocalUtil.getLanguage(getApplicationContext()))) {
                mTitle.setWidth((int) DimensionPixelUtil.dip2px(getApplicationContext(), 140f));
            }
        }

        // Right-to-left layouts align the name to the text end.
        if (RtlUtil.isLayoutDirectionRtl(TimingDetailsActivity.this)) {
            mTimerName.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        }

        initData();

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the rename screen with the trimmed current name; its result comes back under request
     * code 1010.
     */
    @OnClick(R.id.name_setting)
    protected void onNameClicked() {
        Intent intent = new Intent(this, ChangeTimerNameActivity.class);
        intent.putExtra("task_name", mTimerName.getText().toString().trim());
        startActivityForResult(intent, 1010);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Pads to two digits, so 7 becomes 07; the converters and the OK handler use it to rebuild
     * times. As an instance field initializer it is ready before onCreate, even though it is
     * declared last.
     */
    NumberPickerServier.Formatter mHourFormatter = new NumberPickerServier.Formatter() {
        @Override
        public String format(int value) {
            if (value < 10) {
                return STR_ZER + value;
            } else {
                return String.valueOf(value);
            }
        }
    };

    /**
     * Same two-digit padding for minutes, so 5 becomes 05.
     */
    NumberPickerServier.Formatter mMinuteFormatter = new NumberPickerServier.Formatter() {
        @Override
        public String format(int value) {
            if (value < 10) {
                return STR_ZER + value;
            } else {
                return String.valueOf(value);
            }
        }
    };

    /**
     * 12/24-hour flag, true until onCreate loads the user preference.
     */
    boolean isHour24 = true;
}
