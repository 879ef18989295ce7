/*
 * Keeps the home screen's per-room model in step with live device data.
 * updateRoomListFromDeviceRoomList rebuilds the shared room list through the parser, then sends
 * every device through updateDeviceData. Later change notifications arrive through the callback
 * that the constructor hands to the parser, and they take the same path. Each update sets the
 * matching item's status and upgrade flag, recomputes averaged temperature, humidity and PM2.5 for
 * one room, records that room's index for the caller, and sets the item's warning code. Alarm
 * notifications also store the alarm for the current user and open, refresh or close one
 * HandleMessagePushDialog per device through the application's WarnActivityManager.
 */
package com.galdarix.uhome.goodair.ui.home.homedevice;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.DeviceWarn;
import com.galdarix.uhome.goodair.Information;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.activity.HandleMessagePushDialog;
import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.data.DeviceItemInfo;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.devices.AcDeviceV218SNew;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.AirDeviceAlarmInfo;
import com.galdarix.uhome.goodair.devices.AirMagicCubeDevice;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.devices.MagicPurifierDevice;
import com.galdarix.uhome.goodair.devices.bean.DeviceRoom;
import com.galdarix.uhome.goodair.firmwareupdate.FirmwareUpdateManager;
import com.galdarix.uhome.goodair.firmwareupdate.FirmwareUpdateNotificationManager;
import com.galdarix.uhome.goodair.manager.DataBaseManager;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.ui.control.DeviceControlActivity;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.ACDeviceItem;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.DeviceItem;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.RoomItem;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.TemperatureType;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.TemperatureUtil;
import com.galdarix.uhome.goodair.utils.WarnActivityManager;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceChangeNotificationCallBack;
import com.galdarix.uhome.updevice.device.UpDeviceStatusEnu;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAlarm;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class DeviceListManager {

    private static final String TAG = "DLM lyl";

    /**
     * Callers get this same Vector back from updateRoomListFromDeviceRoomList. It is cleared and
     * refilled in place on each rebuild, so a held reference sees later changes. Every lookup in
     * this class walks it, so updates that arrive before the first rebuild find no room.
     */
    private List<RoomItem> mRoomItemList;
    /**
     * Created here and passed to the parser together with mDeviceChangeCallBack; this class does
     * not read it itself.
     */
    private Map<UpDevice, UpDeviceChangeNotificationCallBack> mDeviceCallbackMap;
    /**
     * Turns the DeviceRoom list into RoomItems; its result becomes the content of mRoomItemList.
     */
    private DeviceParser<List<RoomItem>, List<DeviceRoom>> mDeviceListParser;
    private Activity mActivity;
    /**
     * Holds the positions in mRoomItemList of rooms whose aggregates updateRoomInfo recomputed.
     * Entries are only added here. It is a synchronized set, and getChangedRoomIndexes hands out
     * this same object.
     */
    private Set<Integer> mChangedRoomIndex;
    /**
     * Null until getWarnActivityManager first runs, so code that uses the field directly must come
     * after such a call.
     */
    private WarnActivityManager mWarnActivityManager;

    public DeviceListManager(Activity activity) {
        mDeviceCallbackMap = new HashMap<>();
        mRoomItemList = new Vector<>();
        this.mActivity = activity;

        // mDeviceChangeCallBack is declared below, but field initializers run before the
        // constructor body, so the parser receives a non-null callback.
        mDeviceListParser = new DeviceListParser(activity, mDeviceCallbackMap, mDeviceChangeCallBack);
        mChangedRoomIndex = Collections.synchronizedSet(new HashSet<Integer>());
    }

    /**
     * Single listener for device changes and alarms. Changes take the same updateDeviceData path
     * as a full rebuild, and alarms also drive the push dialog.
     */
    private UpDeviceChangeNotificationCallBack mDeviceChangeCallBack = new UpDeviceChangeNotificationCallBack() {
        @Override
        public void onDeviceChange(UpDevice upDevice) {
            if (upDevice == null) {
                return;
            }
            updateDeviceData(upDevice);
        }

        @Override
        public void onDeviceAlarm(List<UpSdkDeviceAlarm> list, UpDevice upDevice) {
            // The SDK's list argument is not read. The alarm list comes from the device itself,
            // and any device type other than the three below leaves it null, which ends the
            // handling.
            List<AirDeviceAlarmInfo> airDeviceAlarmList = null;
            if (upDevice == null) {
                return;
            }
            if (upDevice instanceof AirConditionDevice) {
                airDeviceAlarmList = ((AirConditionDevice) upDevice).getAirDeviceAlarmList();
            } else if (upDevice instanceof AirMagicCubeDevice) {
                airDeviceAlarmList = ((AirMagicCubeDevice) upDevice).getAirDeviceAlarmList();
            } else if (upDevice instanceof MagicPurifierDevice) {
                airDeviceAlarmList = ((MagicPurifierDevice) upDevice).getAirDeviceAlarmList();
            }

            int size = airDeviceAlarmList == null ? 0 : airDeviceAlarmList.size();
            if (size <= 0) {
                return;
            }

            // The last entry counts as the current alarm, the same choice getTopAlarmInfo makes.
            // Its code decides what happens next, while the text built below lists every cached
            // alarm.
            AirDeviceAlarmInfo airDeviceAlarmInfo = airDeviceAlarmList.get(size - 1);
            StringBuilder sb = new StringBuilder();
            for (AirDeviceAlarmInfo item : airDeviceAlarmList) {
                sb.append(item.getAlarmDesc() + ",");
            }
            String alarmString = sb.toString();
            // Drops the trailing comma, so descriptions A and B give "A,B". The list is non-empty
            // here, so at least one comma exists to remove.
            alarmString = alarmString.substring(0, alarmString.length() - 1);
            HaierLogger.d(TAG, "onDeviceAlarm alarmString = " + alarmString);

            String alarmCode = airDeviceAlarmInfo.getAlarmCode();
            if (TextUtils.isEmpty(alarmCode)) {
                return;
            }
            // The item's warning code is set before any dialog work, so the list shows the newest
            // code even when no dialog is opened.
            updateDeviceWarn(upDevice, alarmCode);
            // Besides the check, this call fills mWarnActivityManager, which the branches below
            // use directly.
            if (getWarnActivityManager().contains(upDevice)) {
                //close the existing HandleMessagePushDialog, or update its content
                if ("521000".equals(alarmCode)
                        || "502000".equals(alarmCode) || "alarmCancel".equals(alarmCode)) {
                    // Codes 521000, 502000 and alarmCancel end the alarm: the open dialog is
                    // finished and its registration dropped. While the registered activity is
                    // still null, the registration is kept.
                    Activity activity = mWarnActivityManager.getActivity(upDevice);
                    if (activity != null) {
                        activity.finish();
                        mWarnActivityManager.remove(upDevice);
                    }
                } else {
                    // Any other code refreshes the open dialog's text and stores the alarm. The
                    // cast throws ClassCastException if an activity of another type is registered
                    // for this device.
                    HandleMessagePushDialog handleMessagePushDialog = (HandleMessagePushDialog) mWarnActivityManager.getActivity(upDevice);
                    if (handleMessagePushDialog != null) {
                        handleMessagePushDialog.updateMessage(alarmString);
                    }
                    // saveDeviceAlarm inserts nothing when the same text, time, MAC and user are
                    // already stored, so repeated notices of one alarm add a single row.
                    saveDeviceAlarm(upDevice, alarmString, airDeviceAlarmInfo.getAlarmTime());
                }
            } else {
                if ("521000".equals(alarmCode)
                        || "502000".equals(alarmCode) || "alarmCancel".equals(alarmCode)) {
                    // With no dialog open, an ending code needs no action and nothing is stored.
                    return;
                } else {
                    saveDeviceAlarm(upDevice, alarmString, airDeviceAlarmInfo.getAlarmTime());
                //start the new HandleMessagePushDialog
                    Intent intent = new Intent(mActivity, HandleMessagePushDialog.class);
                    // The message string is read back from the intent as the key given to mHolder,
                    // so the key and the extra are the same string.
                    intent.putExtra("_push_message", upDevice.getCloudDevice().getName() + " " + alarmString);
                    intent.putExtra("_push_title", mActivity.getString(R.string.string_alarm));
                    intent.putExtra("_push_time", airDeviceAlarmInfo.getAlarmTime());
                    // The device is registered with a null activity before the start below.
                    // If that start is skipped, the registration is removed again.
                    WarnActivityManager.mHolder.setKey(upDevice, intent.getStringExtra("_push_message"));
                    mWarnActivityManager.add(upDevice, null);
                    intent.putExtra(HandleMessagePushDialog.KEY_TYPE, HandleMessagePushDialog.TYPE_ALARM);

                    // This cloud id is compared below with the MAC of an open control screen.
                    String alarmDevId = upDevice.getCloudDevice().getId();
                    Log.d(TAG, "onDeviceAlarm: alarmDevId = " + alarmDevId);
                    Activity curCurrentActivity = AirDeviceApplication.getCurActivityRef();
                    // While a control screen is in front, the dialog opens only for the device
                    // that screen shows, matched ignoring case. An empty id or a different device
                    // drops the registration added above, and the alarm stays stored with no
                    // dialog. Any other foreground activity always gets the dialog.
                    if (curCurrentActivity instanceof DeviceControlActivity) {
                        String curMac = ((DeviceControlActivity) curCurrentActivity).getCurMac();
                        Log.d(TAG, "onDeviceAlarm: curActivityMac = " + curMac);
                        if (TextUtils.isEmpty(alarmDevId) || !alarmDevId.equalsIgnoreCase(curMac)) {
                            mWarnActivityManager.remove(upDevice);
                            return;
                        }
                            mActivity.startActivity(intent);
                    }else {
                        mActivity.startActivity(intent);
                    }
                }

            }
        }
    };

    /**
     * Stores an arriving alarm once for the current user: as a device warning and as a message for
     * the message center.
     */
    private void saveDeviceAlarm(UpDevice upDevice, String alarmString, String alarmTime) {
        // The duplicate check and both inserts use the user id from preferences, so the same alarm
        // can be stored once for each user.
        DataBaseManager dataBaseManager = DataBaseManager.getInstance(mActivity);
        String userId = PreferenceConstant.getUserId();
        if (!dataBaseManager.isHaveDeviceWarn(alarmString, alarmTime, upDevice.getMac(), userId)) {
            dataBaseManager.insertDeviceWarn(new DeviceWarn(null, alarmString, alarmTime, upDevice.getMac(), userId));
            dataBaseManager.insertInformation(new Information(null, mActivity.getString(R.string.string_alarm),
                    upDevice.getCloudDevice().getName() + " " + alarmString, alarmTime, userId, 1));
        }
    }

    private DeviceManager getDeviceManager() {
        // Resolves the user singleton on every call; nothing here caches the result.
        return UserManager.getInstance(mActivity.getApplicationContext()).getAirUser().deviceManager;
    }

    /**
     * Sets the device status on the item whose MAC matches and, for AC items, its upgrade flag.
     * Each room is tried first through its MAC list and then through its class info. A MAC-listed
     * room with an empty item list ends the whole search at once.
     */
    public void updateDeviceStatus(UpDevice device, int dateChange) {

        if (device == null) {
            return;
        }

        boolean roomFound = false;
        ClassInfo classInfo;
        List<DeviceItem> deviceItemList;
        for (RoomItem roomItem : mRoomItemList) {
            // Direct match: the room lists this MAC. Finding the item ends the method, and not
            // finding it falls through to the class-info check for this same room.
            if (roomItem.getDeviceMacs().contains(device.getMac())) {
                deviceItemList = roomItem.getDeviceItemList();

                if (deviceItemList == null || deviceItemList.size() < 1) {
                    return;
                }

                boolean deviceFound = false;
                for (DeviceItem item : deviceItemList) {
                    if (item != null && item.getMac().equals(device.getMac())) {
                        item.setDeviceStatus(HomeDeviceStatusHelper.getDeviceStatus(device));
                        deviceFound = true;
                        if(item instanceof ACDeviceItem){
                            checkNeedUpgrade(mActivity, device, (ACDeviceItem) item);
                        }
                        break;
                    }
                }
                if (deviceFound) {
                    return;
                }
            }

            // roomFound is only set by the class-info branch below. It is read on the next pass,
            // after that room's MAC check has run, so the loop stops one room after a class match.
            if (roomFound) {
                return;
            }

            // Fallback match by class info. A device of any other type keeps a null class info,
            // and the equals contract makes that comparison false.
            classInfo = roomItem.getClassInfo();
            ClassInfo deviceClassInfo = null;
            if (device instanceof AirConditionDevice) {
                deviceClassInfo = ((AirConditionDevice) device).getClassInfo();
            } else if (device instanceof AirMagicCubeDevice) {
                deviceClassInfo = ((AirMagicCubeDevice) device).getClassInfo();
            } else if (device instanceof MagicPurifierDevice) {
                deviceClassInfo = ((MagicPurifierDevice) device).getClassInfo();
            }

            if (classInfo != null && classInfo.equals(deviceClassInfo)) {
                deviceItemList = roomItem.getDeviceItemList();
                if (deviceItemList == null || deviceItemList.size() < 1) {
                    return;
                }
                for (DeviceItem item : deviceItemList) {
                    if (item != null && item.getMac().equals(device.getMac())) {
                        item.setDeviceStatus(HomeDeviceStatusHelper.getDeviceStatus(device));
                        roomFound = true;
                        if(item instanceof ACDeviceItem){
                            checkNeedUpgrade(mActivity, device, (ACDeviceItem) item);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * The flag is true only when the notification manager reports an update for this MAC and
     * FirmwareUpdateManager also agrees; the second check runs only if the first is true. A false
     * result clears any earlier flag on the item.
     */
    private void checkNeedUpgrade(Activity activity, UpDevice upDevice, ACDeviceItem item){
        if (item == null) {
            return;
        }
        if (activity == null) {
            return;
        }

        if (upDevice == null) {
            return;
        }

        boolean needUpBy = FirmwareUpdateNotificationManager.getSingleInstance(activity).isNeedUpdate(upDevice.getMac());
        if (needUpBy) {
            boolean needUpBy2 = FirmwareUpdateManager.checkIfNeedUpdate(activity,upDevice);
            needUpBy = needUpBy && needUpBy2;
        }
        item.setNeedUpgrade(needUpBy);
    }

    /**
     * Returns the last cached alarm, or null for an empty list or for a device of another type.
     * updateDeviceData uses it to pick the warning code.
     */
    private AirDeviceAlarmInfo getTopAlarmInfo(UpDevice upDevice) {
        List<AirDeviceAlarmInfo> airDeviceAlarmList = null;
        if (upDevice instanceof AirConditionDevice) {
            airDeviceAlarmList = ((AirConditionDevice) upDevice).getAirDeviceAlarmList();
        } else if (upDevice instanceof AirMagicCubeDevice) {
            airDeviceAlarmList = ((AirMagicCubeDevice) upDevice).getAirDeviceAlarmList();
        } else if (upDevice instanceof MagicPurifierDevice) {
            airDeviceAlarmList = ((MagicPurifierDevice) upDevice).getAirDeviceAlarmList();
        }

        int size = airDeviceAlarmList == null ? 0 : airDeviceAlarmList.size();
        if (size <= 0) {
            return null;
        }
        return airDeviceAlarmList.get(size - 1);
    }

    /**
     * Recomputes the averages of the first room that either lists this device's MAC or shares its
     * city and class info, then records that room's position. Synchronized on this manager, so
     * concurrent calls of this method run one at a time.
     */
    public synchronized void updateRoomInfo(UpDevice device) {
        if (mRoomItemList == null || mRoomItemList.size() < 1) {
            return;
        }

        ClassInfo classInfo = DeviceItemInfo.getClassInfo(device);
        String cardCityId = DeviceItemInfo.getCityCode(device);

        // Both values must exist to go on, but cardCityId only gates entry. The room comparison
        // below uses the city code read from the cloud device's location.
        if (classInfo == null || TextUtils.isEmpty(cardCityId)) {
            HaierLogger.d(TAG, "updateRoomInfo classInfo or cityCode is null");
            return;
        }

        HaierLogger.d(TAG, "updateRoomInfo cityCode = " + cardCityId);
        Set<RoomItem> updatedRoomItems = new HashSet<>();

        int index = 0;
        for (RoomItem item : this.mRoomItemList) {

            String cityCode = item.getCityId();
            String deviceCityCode = "";
            ClassInfo roomClassInfo = item.getClassInfo();
            // A missing location throws here. The exception is logged and the city code stays
            // empty, except for the single MAC below, which gets a fixed city code.
            try {
                HaierLogger.d(TAG, "ucd = " + device.getCloudDevice());
                if (null != device.getCloudDevice()) {
                    deviceCityCode = device.getCloudDevice().getLocation().getCityCode();
                }
            } catch (NullPointerException e) {
                if ("VFFFFFFFFFFF".equals(device.getMac())) {
                    deviceCityCode = "V101010100";
                }
                HaierLogger.e(e.getMessage());
            }

            // A room is skipped only when it fails a city, class or empty-code test and also does
            // not list the device's MAC, so a listed MAC always selects the room. index counts
            // skipped rooms, which makes it the chosen room's position because the method returns
            // after the first match.
            if (TextUtils.isEmpty(deviceCityCode) || !cityCode.equals(deviceCityCode)
                    || updatedRoomItems.contains(item) || !classInfo.equals(roomClassInfo)) {

                if (!item.getDeviceMacs().contains(device.getMac())) {
                    index++;
                    continue;
                }
            }

            // Readings go into Lists, so equal readings from several devices each count. For
            // example, 24, 24 and 27 give an average of 75 / 3 = 25 after integer division.
            int tempOnlineDevicesCount = 0;
            List<Integer> tempCelsius = new ArrayList<>();
            List<Integer> tempFahrenheit = new ArrayList<>();
            List<Integer> tempFahrenheitHalf = new ArrayList<>();
            List<Integer> indoorHumiditySet = new ArrayList<>();
            List<Integer> pm25Set = new ArrayList<>();

            // Every item in the room is averaged, not only the device that triggered the call.
            List<DeviceItem> deviceItemList = item.getDeviceItemList();

            for (DeviceItem deviceItem : deviceItemList) {
                // Items shown as off add no reading and are not counted.
                if (deviceItem.getDeviceStatus().getDeviceStatusStringId() == R.string.device_status_off) {
                    continue;
                }

                if (deviceItem.getAirDevice() instanceof AirConditionDevice) {
                    tempOnlineDevicesCount++;

                    // The Celsius reading is truncated to int. Fahrenheit-type units are kept
                    // apart by their half-degree flag so they can be converted below.
                    int indoorTemp = (int) ((AirConditionDevice) deviceItem.getAirDevice()).getIndoorTemperatureCelsius();

                    if (((AirConditionDevice) deviceItem.getAirDevice()).isFahrenheitType()) {
                        if (((AirConditionDevice) deviceItem.getAirDevice()).isHalfIndoorTemperature()) {
                            tempFahrenheitHalf.add(indoorTemp);
                        } else {
                            tempFahrenheit.add(indoorTemp);
                        }
                    } else {
                        tempCelsius.add(indoorTemp);
                    }

                    int indoorHumidity = ((AirConditionDevice) deviceItem.getAirDevice()).getIndoorHumidity();
                    // Integer.MAX_VALUE marks a missing reading. It is left out of the average.
                    if (Integer.MAX_VALUE != indoorHumidity) {
                        indoorHumiditySet.add(indoorHumidity);
                    }

                    int pm25 = ((AirConditionDevice) deviceItem.getAirDevice()).getPm25Value();
                    if (Integer.MAX_VALUE != pm25) {
                        pm25Set.add(pm25);
                    }
                } else if (deviceItem.getAirDevice() instanceof AirMagicCubeDevice) {
                    tempOnlineDevicesCount++;
                    int indoorTemp = ((AirMagicCubeDevice) deviceItem.getAirDevice()).getIndoorTemperatureCelsius();
                    tempCelsius.add(indoorTemp);
                } else if (deviceItem.getAirDevice() instanceof MagicPurifierDevice) {
                    // A purifier is counted only when its reading is not Integer.MAX_VALUE, and it
                    // adds no humidity or PM2.5 value.
                    int indoorTemp = ((MagicPurifierDevice) deviceItem.getAirDevice()).getIndoorTemperature();
                    if (indoorTemp == Integer.MAX_VALUE) {
                        continue;
                    }
                    tempOnlineDevicesCount++;
                    tempCelsius.add(indoorTemp);
                }

            }

            // Each counted device adds exactly one temperature to one of the three lists, so the
            // list sizes sum to tempOnlineDevicesCount.
            if (tempOnlineDevicesCount != 0) {
                int onlineDeviceFahrenheitCount = tempFahrenheit.size() + tempFahrenheitHalf.size();
                // Fahrenheit is shown only when every counted device is a Fahrenheit-type AC; a
                // single Celsius device switches the whole room to Celsius.
                if (onlineDeviceFahrenheitCount == tempOnlineDevicesCount) {
                    TemperatureType type = TemperatureType.Fahrenheit;
                    int sumTemp = 0;
                    for (Integer encodeTemp : tempFahrenheit) {
                        // Each stored Celsius value is converted using its own half-degree flag
                        // before summing, and the sum is divided with truncation.
                        int fahrenheitTemp = TemperatureUtil.celsiusToFahrenheit(false, encodeTemp);
                        sumTemp += fahrenheitTemp;
                    }

                    for (Integer encodeTemp : tempFahrenheitHalf) {
                        int fahrenheitTemp = TemperatureUtil.celsiusToFahrenheit(true, encodeTemp);
                        sumTemp += fahrenheitTemp;
                    }

                    item.setTemperature(sumTemp / onlineDeviceFahrenheitCount + "");
                    item.setTemperatureType(type);

                } else {
                    // Mixed rooms average the raw Celsius values from all lists, Fahrenheit-type
                    // ones included without conversion. For example, a Fahrenheit-type AC reading
                    // 20 and a Celsius AC reading 26 give (20 + 26) / 2 = 23, shown as Celsius.
                    int size = tempFahrenheit.size() + tempFahrenheitHalf.size() + tempCelsius.size();
                    int sumTemperature = 0;
                    if (size == 0) {
                        item.setTemperature("NONE");
                    } else {
                        for (Integer encodeTemp : tempFahrenheit) {
                            sumTemperature += encodeTemp;
                        }

                        for (Integer encodeTemp : tempFahrenheitHalf) {
                            sumTemperature += encodeTemp;
                        }
                        for (Integer encodeTemp : tempCelsius) {
                            sumTemperature += encodeTemp;
                        }
                        item.setTemperature(sumTemperature / size + "");
                    }
                    item.setTemperatureType(TemperatureType.Celsius);
                }

                // Humidity and PM2.5 come only from AC devices, and the text NONE marks a room
                // with no value. For example, humidity readings of 40 and 45 give 85 / 2 = 42.
                if (0 == indoorHumiditySet.size()) {
                    item.setmHumidity("NONE");
                } else {
                    int sum = 0;
                    for (Integer coming : indoorHumiditySet) {
                        sum += coming.intValue();
                    }
                    item.setmHumidity((sum / indoorHumiditySet.size()) + "");
                }

                if (0 == pm25Set.size()) {
                    item.setmPM25("NONE");
                } else {
                    int sumPm25 = 0;
                    for (Integer pm25Value : pm25Set) {
                        sumPm25 += pm25Value.intValue();
                    }
                    item.setmPM25((sumPm25 / pm25Set.size()) + "");
                }
            } else {
                // No counted device, so all three values become NONE.
                item.setTemperature("NONE");
                item.setmHumidity("NONE");
                item.setmPM25("NONE");
            }

            // The method stops after the first matching room, so each call adds at most one index.
            // The caller reads the set through getChangedRoomIndexes.
            updatedRoomItems.add(item);
            mChangedRoomIndex.add(index);
            return;
        }

    }

    /**
     * Replaces the rooms in place with the parser's result, then runs each device through
     * updateDeviceData. The list must be filled first because every lookup there searches
     * mRoomItemList. Returns the same Vector object.
     */
    public List<RoomItem> updateRoomListFromDeviceRoomList(List<DeviceRoom> deviceRooms) {
        if (mRoomItemList.size() > 0) {
            mRoomItemList.clear();
        }
        mRoomItemList.addAll(mDeviceListParser.parse(deviceRooms));

        for (DeviceRoom deviceRoom : deviceRooms) {
            List<UpDevice> list = deviceRoom.getDeviceList();
            for (UpDevice item : list) {
                updateDeviceData(item);
            }
        }

        return mRoomItemList;
    }

    /**
     * Shared by the rebuild and by change notifications. It runs status, then room aggregates,
     * then warning code, in that order.
     */
    private void updateDeviceData(UpDevice upDevice) {
        updateDeviceStatus(upDevice, 0);
        updateRoomInfo(upDevice);
        String alarmCode;
        // An online device with no cached alarm leaves the item's warning code as it was. An
        // offline device gets a code that onDeviceAlarm also treats as ending an alarm:
        // alarmCancel for AcDeviceV218SNew and 521000 for the rest.
        if (upDevice.getDeviceStatus() != UpDeviceStatusEnu.OFFLINE) {
            AirDeviceAlarmInfo airDeviceAlarmInfo = getTopAlarmInfo(upDevice);
            if (airDeviceAlarmInfo == null) {
                return;
            }
            alarmCode = airDeviceAlarmInfo.getAlarmCode();
        } else {
            if (upDevice instanceof AcDeviceV218SNew) {
                alarmCode = "alarmCancel";
            } else {
                alarmCode = "521000";
            }
        }
        updateDeviceWarn(upDevice, alarmCode);
    }

    /**
     * Sets the warning code on the item whose MAC matches. Like updateDeviceStatus, it tries a
     * room's MAC list first and then its class info. An empty code returns at once.
     */
    private void updateDeviceWarn(UpDevice upDevice, String alarmCode) {
        if (upDevice == null || TextUtils.isEmpty(alarmCode)) {
            return;
        }

        boolean roomFound = false;
        ClassInfo classInfo;
        List<DeviceItem> deviceItemList;
        for (RoomItem roomItem : mRoomItemList) {
            if (roomItem.getDeviceMacs().contains(upDevice.getMac())) {
                deviceItemList = roomItem.getDeviceItemList();

                if (deviceItemList == null || deviceItemList.size() < 1) {
                    return;
                }

                // A plain match does not break, so every item in the room with this MAC gets the
                // code. roomFound then ends the method below, before this room's class check.
                for (DeviceItem item : deviceItemList) {
                    if (item != null && item.getMac().equals(upDevice.getMac())) {
                        if (TextUtils.isEmpty(alarmCode)) {
                            //如果没有报警信息过来，将缓存的报警信息查找出来
                            List<AirDeviceAlarmInfo> airDeviceAlarmList = new ArrayList<>();
                            if (upDevice instanceof AirConditionDevice) {
                                airDeviceAlarmList = ((AirConditionDevice) upDevice).getAirDeviceAlarmList();
                            } else if (upDevice instanceof AirMagicCubeDevice) {
                                airDeviceAlarmList = ((AirMagicCubeDevice) upDevice).getAirDeviceAlarmList();
                            } else if (upDevice instanceof MagicPurifierDevice) {
                                airDeviceAlarmList = ((MagicPurifierDevice) upDevice).getAirDeviceAlarmList();
                            }
                            // In this branch a null list makes get() throw. The exception is
                            // printed and swallowed, and the item's code stays unchanged.
                            WeakReference<List<AirDeviceAlarmInfo>> airDeviceAlarmInfoWeakReference = new WeakReference<List<AirDeviceAlarmInfo>>(airDeviceAlarmList);
                            try {
                                int size = airDeviceAlarmInfoWeakReference.get().size();
                                if (size > 0) {
                                    item.setWarnCode(airDeviceAlarmInfoWeakReference.get().get(size - 1).getAlarmCode());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            roomFound = true;
                            break;
                        }
                        item.setWarnCode(alarmCode);
                        roomFound = true;
                    }
                }
            }

            // After a MAC match this returns in the same pass. After a class match it returns on
            // the next pass, once that room's MAC check has run.
            if (roomFound) {
                return;
            }

            classInfo = roomItem.getClassInfo();
            ClassInfo deviceClassInfo = null;
            if (upDevice instanceof AirConditionDevice) {
                deviceClassInfo = ((AirConditionDevice) upDevice).getClassInfo();
            } else if (upDevice instanceof AirMagicCubeDevice) {
                deviceClassInfo = ((AirMagicCubeDevice) upDevice).getClassInfo();
            } else if (upDevice instanceof MagicPurifierDevice) {
                deviceClassInfo = ((MagicPurifierDevice) upDevice).getClassInfo();
            }

            // Fallback by class info, matched as in updateDeviceStatus; a matching room with an
            // empty item list ends the search.
            if (classInfo != null && classInfo.equals(deviceClassInfo)) {
                deviceItemList = roomItem.getDeviceItemList();
                if (deviceItemList == null || deviceItemList.size() < 1) {
                    return;
                }
                for (DeviceItem item : deviceItemList) {
                    if (item != null && item.getMac().equals(upDevice.getMac())) {
                        if (TextUtils.isEmpty(alarmCode)) {
                            //如果没有报警信息过来，将缓存的报警信息查找出来
                            List<AirDeviceAlarmInfo> airDeviceAlarmList = new ArrayList<>();
                            if (upDevice instanceof AirConditionDevice) {
                                airDeviceAlarmList = ((AirConditionDevice) upDevice).getAirDeviceAlarmList();
                            } else if (upDevice instanceof AirMagicCubeDevice) {
                                airDeviceAlarmList = ((AirMagicCubeDevice) upDevice).getAirDeviceAlarmList();
                            } else if (upDevice instanceof MagicPurifierDevice) {
                                airDeviceAlarmList = ((MagicPurifierDevice) upDevice).getAirDeviceAlarmList();
                            }
                            WeakReference<List<AirDeviceAlarmInfo>> airDeviceAlarmInfoWeakReference = new WeakReference<List<AirDeviceAlarmInfo>>(airDeviceAlarmList);
                            try {
                                int size = airDeviceAlarmInfoWeakReference.get().size();
                                if (size > 0) {
                                    item.setWarnCode(airDeviceAlarmInfoWeakReference.get().get(size - 1).getAlarmCode());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            roomFound = true;
                            break;
                        }
                        item.setWarnCode(alarmCode);
                        roomFound = true;
                    }
                }
            }

        }

    }
    
    /**
     * Returns the synchronized set itself, not a copy, so entries the caller removes are gone here
     * too. As with any Collections.synchronizedSet, iterating it needs a lock on the set.
     */
    public Set<Integer> getChangedRoomIndexes() {
        return mChangedRoomIndex;
    }

    /**
     * Fetched lazily from the application object, whose context must be an AirDeviceApplication or
     * the cast fails. It stays null while mActivity is null.
     */
    WarnActivityManager getWarnActivityManager() {
        if (mWarnActivityManager == null && mActivity != null) {
            mWarnActivityManager = ((AirDeviceApplication) mActivity.getApplicationContext()).getWarnActivityManager();
        }
        return mWarnActivityManager;
    }
}
