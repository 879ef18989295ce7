/*
 * Converts a city-to-class-to-devices map into room items for the home device list, with one room
 * item per city and class pair and one device item per device. Both map levels are LinkedHashMaps,
 * so rooms come out in the map's insertion order: cities first, then classes within each city.
 * parse clears the shared callback map, subscribes the shared change callback on each device and
 * records it there. getCityNameById supplies each room's city prefix from a cache backed by the
 * city database. Unlike the list parser, parse is not synchronized, sets no loading flag and
 * shortens long device names.
 */
package com.galdarix.uhome.goodair.ui.home.homedevice;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.goodair.TCity;
import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.AirMagicCubeDevice;
import com.galdarix.uhome.goodair.devices.MagicPurifierDevice;
import com.galdarix.uhome.goodair.devices.virtual.VirtualAirConditionDevice;
import com.galdarix.uhome.goodair.manager.DataBaseManager;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.ACDeviceItem;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.AMCDeviceItem;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.DeviceItem;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.MPDeviceItem;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.RoomItem;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceChangeNotificationCallBack;
import com.galdarix.uhome.updevice.device.UpDeviceStatusEnu;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DeviceMapParser implements DeviceParser<List<RoomItem>, LinkedHashMap<String, LinkedHashMap<ClassInfo, List<UpDevice>>>> {

    /**
     * Shared with the caller. parse empties it, then maps every device it subscribes to mCallBack.
     */
    private Map<UpDevice, UpDeviceChangeNotificationCallBack> mCallBackMap;
    private UpDeviceChangeNotificationCallBack mCallBack;
    private Context mContext;

    public DeviceMapParser(Context context, Map<UpDevice, UpDeviceChangeNotificationCallBack> callBackMap, UpDeviceChangeNotificationCallBack callBack) {
        mCallBackMap = callBackMap;
        mCallBack = callBack;
        mContext = context;
    }

    /**
     * Asks the cache first and the database second, and caches a non-empty database name for later
     * lookups. Returns null for an empty id, and null or empty when no source has a name.
     */
    private String getCityNameById(String cityId) {
        String name = null;
        if (!TextUtils.isEmpty(cityId)) {
            name = CityNameCache.getCityNameCacheInstance(mContext).getCityName(cityId);
            if (TextUtils.isEmpty(name)) {
                TCity city = DataBaseManager.getInstance(mContext).getCityByAreaId(cityId);
                if (city != null) {
                    name = city.getNamecn();
                    if (!TextUtils.isEmpty(name)) {
                        CityNameCache.getCityNameCacheInstance(mContext).addCity(cityId, name);
                    }
                }
            }
        }
        return name;
    }

    @Override
    public List<RoomItem> parse(LinkedHashMap<String, LinkedHashMap<ClassInfo, List<UpDevice>>> sortedDeviceMap) {
        List<RoomItem> dataList = new Vector<>();
        // Cleared before the loop, so only the devices in this map stay registered in it.
        mCallBackMap.clear();
        boolean first = true;
        for (String city : sortedDeviceMap.keySet()) {
            // Each class under a city becomes its own room item, so one city with two classes
            // yields two rooms.
            for (ClassInfo classInfo : sortedDeviceMap.get(city).keySet()) {
                RoomItem roomItem = new RoomItem();
                roomItem.setCityId(city);
                roomItem.setShowChildrenList(true);
                // Only the very first room across all cities is marked to show its device list.
                if (first) {
                    roomItem.setShowDeviceList(true);
                    first = false;
                }
                String cityClassExtra = getCityNameById(city);
                String name = classInfo.getName();
                // The title is "cityName.className", or just the class name when the city id
                // resolves to no name.
                if (TextUtils.isEmpty(cityClassExtra)) {
                    roomItem.setName(name);
                } else {
                    roomItem.setName(cityClassExtra + "." + name);
                }
                roomItem.setClassInfo(classInfo);
                int airCondition = 0;
                for (UpDevice ud : sortedDeviceMap.get(city).get(classInfo)) {
                    ud.subscribeDeviceChangeNotification(mCallBack);
                    mCallBackMap.put(ud, mCallBack);
                    DeviceItem deviceItem;
                    // The type mapping matches the list parser. Devices outside the three named
                    // types become ACDeviceItems typed VirtualAirCondition, and only those are
                    // counted in airCondition.
                    if (ud instanceof VirtualAirConditionDevice) {
                        deviceItem = new ACDeviceItem();
                        deviceItem.setDeviceType(HomeDeviceType.AirCondition);
                    } else if (ud instanceof AirMagicCubeDevice) {
                        deviceItem = new AMCDeviceItem();
                        deviceItem.setDeviceType(HomeDeviceType.AirMagicCube);
                    } else if (ud instanceof MagicPurifierDevice) {
                        deviceItem = new MPDeviceItem();
                        deviceItem.setDeviceType(HomeDeviceType.MagicPurifier);
                    } else {
                        deviceItem = new ACDeviceItem();
                        deviceItem.setDeviceType(HomeDeviceType.VirtualAirCondition);
                        ((ACDeviceItem) deviceItem).setAirConditionExtra(((AirConditionDevice) ud).getAirConditionExtra());
                        airCondition++;
                    }

                    deviceItem.setHasTimer(false);
                    deviceItem.setContext(mContext);
                    String deviceName = ud.getName();
                    // Names over 10 characters are cut to their first 10 plus "...", so a
                    // 12-character name shows as 13 characters, while names of 10 or fewer stay
                    // whole. A caught exception is logged and leaves the name untouched.
                    if(deviceName.length()>10){
                        try {
                            deviceName = deviceName.substring(0,10) + "...";
                        } catch (Exception e) {
                            HaierLogger.e(e.getMessage());
                        }
                    }
                    deviceItem.setName(deviceName);
                    deviceItem.setCityCode(city);
                    deviceItem.setMac(ud.getMac());
                    deviceItem.setUpDevice(ud);
                    deviceItem.setRefreshTimes(0);
                    // Powered on here means only that the device is not OFFLINE.
                    deviceItem.setIsPowerOn(ud.getDeviceStatus() != UpDeviceStatusEnu.OFFLINE);

                    roomItem.addDeviceItem(deviceItem);
                }
                // Grouping is enabled only when at least two devices were counted above.
                if (airCondition > 1) {
                    roomItem.setCanGroup(true);
                }
                dataList.add(roomItem);
            }
        }
        return dataList;
    }

}
