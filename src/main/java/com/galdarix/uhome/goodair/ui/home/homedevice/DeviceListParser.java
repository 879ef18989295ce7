/*
 * Converts a list of device rooms into room items for the home device list, with one room item per
 * room and one device item per device in it. parse is the entry point. It clears the shared
 * callback map, then subscribes the shared change callback on each device and records the pair in
 * that map, so after a call the map holds the devices of the latest list. getCityNameById supplies
 * the city prefix of each room's title, reading a name cache first and the city database second.
 */
package com.galdarix.uhome.goodair.ui.home.homedevice;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.goodair.TCity;
import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.AirMagicCubeDevice;
import com.galdarix.uhome.goodair.devices.MagicPurifierDevice;
import com.galdarix.uhome.goodair.devices.bean.DeviceRoom;
import com.galdarix.uhome.goodair.devices.virtual.VirtualAirConditionDevice;
import com.galdarix.uhome.goodair.manager.DataBaseManager;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.ACDeviceItem;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.AMCDeviceItem;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.DeviceItem;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.MPDeviceItem;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.RoomItem;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceChangeNotificationCallBack;
import com.galdarix.uhome.updevice.device.UpDeviceStatusEnu;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DeviceListParser implements DeviceParser<List<RoomItem>, List<DeviceRoom>> {

    /**
     * Shared with the caller. parse empties it and refills it with every device it subscribes,
     * each mapped to mCallBack.
     */
    private Map<UpDevice, UpDeviceChangeNotificationCallBack> mCallBackMap;
    /**
     * The one callback that parse subscribes on every device.
     */
    private UpDeviceChangeNotificationCallBack mCallBack;
    private Context mContext;

    public DeviceListParser(Context context, Map<UpDevice, UpDeviceChangeNotificationCallBack> callBackMap, UpDeviceChangeNotificationCallBack callBack) {
        mCallBackMap = callBackMap;
        mCallBack = callBack;
        mContext = context;
    }

    /**
     * Resolves a display name for a city id. The cache is asked first, and only when it has no
     * name is the database queried; any non-empty name found there is put into the cache, so later
     * rooms of the same city skip the query. Returns null for an empty id, and null or empty when
     * neither source knows the id.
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

    /**
     * Synchronized so that two parses don't interleave their clearing and filling of the shared
     * callback map.
     */
    @Override
    public synchronized List<RoomItem> parse(List<DeviceRoom> roomList) {
        List<RoomItem> parsedList = new Vector<>();
        // Cleared first, so devices from an earlier parse that are absent from this list don't
        // stay registered in the map.
        mCallBackMap.clear();
        boolean first = true;
        for (DeviceRoom room : roomList) {
            String city = room.getCityId();
            ClassInfo classInfo = room.getClassInfo();
            String cityClass = room.getName();

            RoomItem roomItem = new RoomItem();
            roomItem.setCityId(city);
            roomItem.setShowChildrenList(true);
            // Only the first room is marked to show its device list, and this also makes that
            // room's devices start in the loading state below.
            if (first) {
                roomItem.setShowDeviceList(true);
                first = false;
            }
            String cityExtra = getCityNameById(city);
            String name = classInfo.getName();
            // The title is the class name alone when no city name resolves, otherwise city name, a
            // dot and class name; e.g. city name "A" and class "Bedroom" give "A.Bedroom".
            if (TextUtils.isEmpty(cityExtra)) {
                roomItem.setName(name);
            } else {
                roomItem.setName(cityExtra + "." + name);
            }
            roomItem.setClassInfo(classInfo);

            int airConditionCount = 0;
            for (UpDevice ud : room.getDeviceList()) {
                ud.subscribeDeviceChangeNotification(mCallBack);
                mCallBackMap.put(ud, mCallBack);

                DeviceItem deviceItem;
                // VirtualAirConditionDevice maps to AirCondition. A device matching none of the
                // three tests is handled as an air conditioner device: it is typed
                // VirtualAirCondition, given its air conditioner extra, and is the only kind
                // counted toward grouping.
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
                    airConditionCount++;
                }

                if (roomItem.isShowDeviceList()) {
                    deviceItem.setLoading(true);
                }
                deviceItem.setHasTimer(false);
                deviceItem.setContext(mContext);
                deviceItem.setName(ud.getName());
                deviceItem.setCityCode(city);
                deviceItem.setMac(ud.getMac());
                deviceItem.setUpDevice(ud);
                deviceItem.setRefreshTimes(0);
                // Any status other than OFFLINE, standby included, counts as powered on here.
                deviceItem.setIsPowerOn(ud.getDeviceStatus() != UpDeviceStatusEnu.OFFLINE);

                // The room keeps a MAC list alongside its device items, filled in the same order.
                roomItem.getDeviceMacs().add(ud.getMac());

                roomItem.addDeviceItem(deviceItem);
            } // 房间里面有两台空调以上才可分组
            // Counts only devices from the final branch. E.g. two of them plus one
            // VirtualAirConditionDevice give a count of 2 and enable grouping, while one of them
            // plus three VirtualAirConditionDevices give 1 and do not.
            if (airConditionCount > 1) {
                roomItem.setCanGroup(true);
            }
            parsedList.add(roomItem);
        }
        return parsedList;
    }

}
