/*
 * Maps air-conditioner mode, extra-function, power and fan-speed enums to Android string or
 * drawable resource IDs for the control screen. Name lookups return -1 for values they do not
 * list, and the extra-function drawable lookup returns 0. The mode and wind drawable lookups fall
 * back to a fixed selector instead. Some results also depend on an integer model code or on the
 * device's Fahrenheit setting, and a null enum argument makes a switch throw NullPointerException.
 */
package com.galdarix.uhome.goodair.ui.control;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.enumerate.ACCommandEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACWindEnum;
import com.galdarix.uhome.goodair.devices.enumerate.DeviceSwitchEnum;

public class DeviceUtils {

    /**
     * 获取「三态」模式列表名称
     */
    public static int getModeName(ACModeEnum type, int modelCode) {
        // PMV and SMART share one label. For DEHUMIDIFY, a model code of 5 or 6 picks the
        // window-unit label, so modelCode 6 gives mode_dehumidify_ac_window while 3 gives
        // mode_dehumidify_ac. Any mode without a case leaves -1, which is not a resource ID.
        int res = -1;
        switch (type) {
            case PMV:
            case SMART:
                res = R.string.mode_smart;
                break;
            case ENERGY_SAVE:
                res = R.string.mode_energy_save;
                break;
            case DEHUMIDIFY:
                res = (modelCode == 5 || modelCode == 6) ?
                        R.string.mode_dehumidify_ac_window :
                        R.string.mode_dehumidify_ac;
                break;
            case REFRIGERATE:
                res = R.string.mode_cool;
                break;
            case HEATING:
                res = R.string.mode_heat;
                break;
            case BLOWING:
                res = R.string.mode_blow;
                break;
        }
        return res;
    }

    /**
     * 获取「三态」模式背景
     */
    public static int getModeSelector(ACModeEnum type) {
        // The smart selector is the starting value, so PMV, SMART, ENERGY_SAVE and any other
        // unlisted mode all draw it.
        int res = R.drawable.control_btn_mode_smart_selector;
        switch (type) {
            case DEHUMIDIFY:
                res = R.drawable.control_btn_mode_dehumid_selector;
                break;
            case REFRIGERATE:
                res = R.drawable.control_btn_mode_cool_selector;
                break;
            case HEATING:
                res = R.drawable.control_btn_mode_hot_selector;
                break;
            case BLOWING:
                res = R.drawable.control_btn_mode_fan_selector;
                break;
        }
        return res;
    }

    /**
     * 获取「扩展模式列表名称
     */
    public static int getOtherName(ACCommandEnum type) {
        // Any command value without a case returns -1.
        int res = -1;
        switch (type) {
            case EXTRA_OPT_TBEXHAUST:
                res = R.string.device_other_function_1;
                break;

            case EXTRA_OPT_LREXHAUST:
                res = R.string.device_other_function_2;
                break;
            case EXTRA_OPT_HEATING:
                res = R.string.device_other_function_3;
                break;
            case EXTRA_OPT_HEALTH:
                res = R.string.device_other_function_4;
                break;
            case EXTRA_OPT_ELOCK:
                res = R.string.device_other_function_5;
                break;
            case EXTRA_OPT_MOVING:
                res = R.string.device_other_function_6;
                break;
            case EXTRA_OPT_CLEAN:
                res = R.string.haier_ac_self_clean;
                break;
            case EXTRA_OPT_HUMIDIFY:
                res = R.string.device_other_function_8;
                break;
            case EXTRA_OPT_10_HEATING:
                res = R.string.device_other_function_10_h;
                break;
            case EXTRA_OPT_NEW_WIND:
                res = R.string.device_other_function_9;
                break;
            case EXTRA_OPT_PURIFY:
                res = R.string.device_purify;
                break;
            default:break;
        }
        return res;
    }

    /**
     * 获取「扩展模式列表背景
     */
    public static int getOtherSelector(ACCommandEnum type, AirConditionDevice device) {
        // Commands without a case, such as EXTRA_OPT_MOVING, EXTRA_OPT_CLEAN and
        // EXTRA_OPT_NEW_WIND, return 0 even though getOtherName gives them labels; Android treats
        // 0 as no resource.
        int res = 0;
        switch (type) {
            case EXTRA_OPT_TBEXHAUST:
                res = R.drawable.control_btn_advance_up_down_selector;
                break;

            case EXTRA_OPT_LREXHAUST:
                res = R.drawable.control_btn_advance_left_right_selector;
                break;
            case EXTRA_OPT_HEATING:
                res = R.drawable.control_btn_advance_hot_selector;
                break;
            case EXTRA_OPT_HEALTH:
                res = R.drawable.control_btn_advance_health_selector;
                break;
            case EXTRA_OPT_ELOCK:
                res = R.drawable.control_btn_advance_lock_selector;
                break;
            case EXTRA_OPT_HUMIDIFY:
                // A null device is treated as Celsius.
                boolean fah = device != null ? device.isFahrenheitType() : false;
                res = fah ? R.drawable.control_btn_advance_humid_f_selector
                    : R.drawable.control_btn_advance_humid_selector;
                break;
            case EXTRA_OPT_10_HEATING:
                // fah was declared in the case above, and all cases of a switch share one scope,
                // so this assigns it afresh rather than redeclaring it.
                fah = device != null ? device.isFahrenheitType() : false;
                res = fah ? R.drawable.control_btn_advance_f_10_heating_selector
                    : R.drawable.control_btn_advance_10_heating_selector;
                break;
            case EXTRA_OPT_PURIFY:
                res = R.drawable.control_btn_advance_purify_selector;
                break;
            default:break;
        }
        return res;
    }

    /**
     * 获取开关状态列表名称
     */
    public static int getSwitchName(DeviceSwitchEnum state) {
        // Only ON and OFF have labels, and any other state returns -1.
        int res = -1;
        switch (state) {
            case ON:
                res = R.string.device_power_on;
                break;
            case OFF:
                res = R.string.device_power_off;
                break;
        }
        return res;
    }


    /**
     * 获取温度单位
     *
     * @param isFaht
     *            是否华氏度
     * @return 温度单位
     */
    public static int getTemperatureMark(boolean isFaht) {
        return isFaht ? R.string.temperature_fahrenheit_mark
                : R.string.temperature_celsius_mark;
    }

    public static int getWindSelecter(ACWindEnum windType) {
        // HIGH's selector is the starting value, so unlisted wind types fall back to it too.
        int res = R.drawable.control_btn_speed_high_selector;
        switch (windType) {
            case AUTOMATIC:
                res = R.drawable.control_btn_speed_auto_selector;
                break;
            case HIGH:
                res = R.drawable.control_btn_speed_high_selector;
                break;
            case MEDIUM:
                res = R.drawable.control_btn_speed_medium_selector;
                break;
            case LOW:
                res = R.drawable.control_btn_speed_low_selector;
                break;
        }
        return res;
    }

    public static int getWindSpeed(ACWindEnum windType, int modelCode) {
        // Only model code 6 swaps LOW for the quiet label. So model 5 gets the window dehumidify
        // label in getModeName but still wind_3 here, while model 6 gets both the window label and
        // quiet. Wind types without a case return -1.
        int res = -1;
        switch (windType) {
            case AUTOMATIC:
                res = R.string.wind_4;
                break;
            case HIGH:
                res = R.string.wind_1;
                break;
            case MEDIUM:
                res = R.string.wind_2;
                break;
            case LOW:
                res = modelCode == 6 ? R.string.wind_quiet : R.string.wind_3;
                break;
        }
        return res;
    }



}
