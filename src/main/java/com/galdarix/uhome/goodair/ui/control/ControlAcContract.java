/*
 * Defines the two sides of the air conditioner control screen. The Presenter loads wind, mode and
 * advanced-function data, reacts to the sleep, filter, self-clean, timer and detect clicks, and
 * forwards device commands with a result callback. The View builds and updates control buttons,
 * shows the advanced-function list, room and temperature details, and alarm or shelter overlays,
 * and opens sub-screens keyed by device mac. Both interfaces are package-private.
 */
package com.galdarix.uhome.goodair.ui.control;

import android.content.Context;
import android.widget.LinearLayout;

import com.galdarix.uhome.goodair.base.BasePresenter;
import com.galdarix.uhome.goodair.base.BaseView;
import com.galdarix.uhome.goodair.bean.AdvancedFunctionItem;
import com.galdarix.uhome.goodair.devices.BasicCommand;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.devices.enumerate.DeviceSwitchEnum;
import com.galdarix.uhome.updevice.device.UpExecOperationResultCallBack;

import java.util.List;

public class ControlAcContract {
    interface View extends BaseView<Presenter> {

        void showCtrlBtns(List<LinearLayout> list);

        void showAdvancedFunction(List<AdvancedFunctionItem> functionItems);

        /**
         * Returns the built button so the caller can collect buttons and pass them to
         * showCtrlBtns.
         */
        LinearLayout createControlBtn(int ndx, int text, int imageId, boolean rotate, BasicCommand command, boolean imgVisibleFlag);
        void updateControlBtns(int ndx, int text, int imageId, int visibility, boolean enable);
        void showTostStr(int strId);
        void initControlShelter(boolean isShelterVisibility, int shelterTitle);
        void initAlarm(boolean alarm);
        void updateTitle(String model);
        /**
         * The self-clean screen in this package reads a mac and a boolean started flag from its
         * intent, which matches these two parameters.
         */
        void openSelfClean(String mMac, boolean selfCleanStart);
        void openTimmer(String mMac, int inttimmer);
        void openFilter(String mMac);
        /**
         * Takes the filter state as a String, the same type AdvancedAdapter uses for its filter
         * badge state.
         */
        void updateFilterState(String isFilterOpen);
        void openSleep(String mMac, boolean b);
        void openDetecter(String mMac);
        DeviceManager getDeviceManager();

        void setRoomNameAndTempure(String cityCode, String roomName, String roomTemper, int roomTemperUnitResId, boolean isDeviceOffline);
        void startControlBarAnimate(int percent);
        void setTempure(int tempure);
        void setIsTempCanControl(boolean isCanControl);
    }

    interface Presenter extends BasePresenter{
        void loadWindData();

        void loadModeData();

        void loadAdvanceFunData();

        void initFunctionList(boolean isFunctionOpen);

        DeviceSwitchEnum getDeviceSwitch();

        void getDeviceFilterState();

        boolean isHeatAndHumidification();

        void updateDeviceData();

        void onSleepClick();

        void onFilterClicek();

        void onSelfCleanClick();

        void onTimmerClick();

        boolean isSupportSelfClean();

        void setSupportSelfClean(boolean supportSelfClean);

        boolean isVirtualAirDevice();

        boolean is218SAirDevice();

        /**
         * Follows the device's own execCommand shape, so results come back through
         * UpExecOperationResultCallBack instead of a return value.
         */
        void execCommand(Context context, BasicCommand command, UpExecOperationResultCallBack callBack);

        void onDetectClicek();
    }
}
