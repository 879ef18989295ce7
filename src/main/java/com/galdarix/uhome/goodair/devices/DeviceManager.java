/*
 * Keeps the app's list of the user's bound air devices and drives network setup of new devices
 * through the device SDK. Device lists fetched from the DataManager repositories are turned into
 * UpDevice objects by AirDeviceFactory and stored in mDeviceMap, keyed by city id and then by room
 * ClassInfo, with mDeviceRooms as a parallel per-room list; when nothing can be loaded, a single
 * virtual air conditioner fills both. Setup runs through smartLinkConfig or softApConfig, which
 * set the shared config flags and start a one-second countdown in timeTracker; SDK callbacks,
 * getDeviceListConfig and finalFindDevicesNew report a found device to configCallback, and the
 * attempt is torn down by stopConfigDevice or stopConfigDeviceNew. Results for the UI are posted
 * through mHandler on the main looper, while gateway login and the soft AP hand-off run on plain
 * background threads.
 */
package com.galdarix.uhome.goodair.devices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.bean.RoomAreaData;
import com.galdarix.uhome.goodair.bean.result.BaseBResult;
import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.callback.CheckSoftApCallback;
import com.galdarix.uhome.goodair.callback.ConfigCallback;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.bean.ClassDeviceInfo;
import com.galdarix.uhome.goodair.data.bean.CloudDevice;
import com.galdarix.uhome.goodair.data.source.BusinessDataSource;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.data.source.remote.exception.HttpException;
import com.galdarix.uhome.goodair.devices.bean.ClassDevInfoPo;
import com.galdarix.uhome.goodair.devices.bean.DeviceInfoPo;
import com.galdarix.uhome.goodair.devices.bean.DeviceRoom;
import com.galdarix.uhome.goodair.devices.bean.DevicesInfoBean;
import com.galdarix.uhome.goodair.devices.bean.DevicesInfoListResult;
import com.galdarix.uhome.goodair.devices.bean.RoomDeviceResultList;
import com.galdarix.uhome.goodair.devices.enumerate.AirQualityEnum;
import com.galdarix.uhome.goodair.devices.virtual.VirtualAirConditionDevice;
import com.galdarix.uhome.goodair.http.BaseException;
import com.galdarix.uhome.goodair.http.IUiCallback;
import com.galdarix.uhome.goodair.usdk.USdkCallBack;
import com.galdarix.uhome.goodair.usdk.USdkHelper;
import com.galdarix.uhome.goodair.utils.HaierDebug;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.goodair.utils.WifiUtils;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceStatusEnu;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceBaseboardVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceSmartLinkVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceVersion;
import com.galdarix.uhome.updevice.protocol.UpSdkProtocol;
import com.galdarix.uhome.updevice.protocol.UpUSdkProtocol;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceManagerListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKGetDeviceBindInfoCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSmartLinkCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSoftApCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSoftApDeviceConfigInfoCallback;
import com.galdarix.uhome.usdk.api.uSDKCloudConnectionState;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfo;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfoAP;
import com.galdarix.uhome.usdk.api.uSDKDeviceInfo;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKManager;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * One instance owns all the maps below, and only the config start and stop methods are
 * synchronized, so the maps are read and written from main-thread posts, RxJava observers and
 * whichever thread delivers each SDK callback.
 */
public class DeviceManager {

    private static final String TAG = "DM dev1234";
    /**
     * Marks a missing reading: getIndoorTemperatureCelsius returns Integer.MAX_VALUE for device
     * classes without a temperature, and initRoomAreaData starts each room at this value and keeps
     * it when no online device supplies a reading.
     */
    public static final int NONE_SENSOR = Integer.MAX_VALUE;
    /**
     * A second marker, one below NONE_SENSOR; initRoomAreaData skips a device whose temperature
     * equals it exactly as it skips NONE_SENSOR.
     */
    public static final int INVALID_VALUE = 2147483646;
    /**
     * True while a network setup attempt is running; getDeviceListConfig, the WifiReceiver and
     * several failure paths only act while it is set, so clearing it silences late SDK callbacks
     * for that attempt.
     */
    private boolean config = false;
    /**
     * Selects soft AP mode: smartLinkConfig skips SmartLink while it is true, getDeviceListConfig
     * and finalFindDevices then match only softApMac, and stopConfigDeviceNew reads it before
     * resetting it to decide whether SmartLink must be stopped.
     */
    private boolean softApConfig = false;
    private int mExtrasFunctionCount = 0;
    private Context mContext;
    /**
     * Per-room view rebuilt alongside mDeviceMap; a Vector so single list operations are
     * synchronized, and getDeviceRooms hands out this same instance rather than a copy.
     */
    private List<DeviceRoom> mDeviceRooms = new Vector<DeviceRoom>();
    private Handler mHandler;
    private WifiReceiver mWifiReceiver;
    /**
     * Room summaries computed by initRoomAreaData, keyed by city id and then by room ClassInfo;
     * getRoomAreaData reads from it.
     */
    private Map<String, Map<ClassInfo, RoomAreaData>> mRoomAreaData;
    /**
     * Main store of real devices: city id to room ClassInfo to device list. LinkedHashMap keeps
     * insertion order, so getDeviceList returns devices in the order they were added while
     * building.
     */
    private LinkedHashMap<String, LinkedHashMap<ClassInfo, List<UpDevice>>> mDeviceMap;
    /**
     * Same shape as mDeviceMap but holding the virtual device built in the constructor;
     * getVirtualDeviceList reads it and destroy clears it.
     */
    private LinkedHashMap<String, LinkedHashMap<ClassInfo, List<UpDevice>>> mVirtualDeviceMap;
    /**
     * Snapshot of the SDK device list taken by setCacheDevices when setup starts; findDevices
     * compares against it to spot devices that appeared or came back online.
     */
    private List<CacheDevice> mCacheDevices;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private AirDeviceFactory mFactory;
    /**
     * Countdown in seconds; timeTracker sets it and its timer task decrements it once per second,
     * reporting each value through configCallback.onProgress.
     */
    private int mConfigTimeout = 60;
    /**
     * Receives progress, success and failure for the current setup attempt; replaced by each
     * smartLinkConfig or softApConfig call.
     */
    private ConfigCallback configCallback;
    /**
     * Type identifiers that count as supported devices; checkDeviceTypeId matches SDK devices
     * against it, so while it is empty no SDK device passes that filter.
     */
    private List<String> mTypeIdList;
    private UpSdkProtocol sdk;
    private uSDKDeviceManager uSDKDeviceMgr;
    private WifiUtils mWifiUtils;
    /**
     * Device id reported by the soft AP setup callback; empty means no device has answered yet,
     * and stopConfigDeviceNew resets it to empty.
     */
    private String softApMac = "";
    /**
     * finalFindDevicesNew treats a non-null value as the success signal for the running attempt.
     */
    private uSDKDevice configSuccessDevice = null; // 一键配网或者softap成功后，有一台设备
    /**
     * Gateway address cached after the first successful getDeviceGateway lookup, so
     * remoteLoginDevice and remoteLoginDevicePo fetch it only once.
     */
    private URI remoteLoginUri;
    /**
     * Signal power of the home Wi-Fi as seen by the device during soft AP setup;
     * configCallbackFail turns any failure into LOWPOWER while it is below 20, and
     * stopConfigDeviceNew resets it to 0.
     */
    private int power = 0;
    /**
     * It chooses refreshDeviceListNew versus refreshDeviceList in getUserDeviceData and decides
     * whether bindDevice makes the second server call.
     */
    private boolean useUWSOnly = false; // UWS新使用方式只使用UWS，老方式不仅使用UWS还使用自己的服务器
    /**
     * Devices collected by buildDeviceMapPoNew for gateway login; entries are only added, one per
     * device id, and remoteLoginPoNew sends the whole list.
     */
    private List<uSDKDeviceInfo> remoteDeviceList = new ArrayList<>();


    /**
     * Wires the SDK protocol, device factory and main-looper handler, seeds mVirtualDeviceMap with
     * a virtual device, and registers an SDK device-manager listener. The listener routes add,
     * bind and unbind events to getDeviceListConfig, which only acts during setup, so outside
     * setup these events are just logged.
     */
    public DeviceManager(Context context) {
        this.mContext = context;
        sdk = UpUSdkProtocol.getInstance(context);
        uSDKDeviceMgr = uSDKDeviceManager.getSingleInstance();
        mFactory = new AirDeviceFactory();
        mHandler = new SDKNotificationHandler(Looper.getMainLooper());
        mCacheDevices = new ArrayList<CacheDevice>();
        mDeviceMap = new LinkedHashMap<String, LinkedHashMap<ClassInfo, List<UpDevice>>>();
        mVirtualDeviceMap = new LinkedHashMap<String, LinkedHashMap<ClassInfo, List<UpDevice>>>();
        // This builds its own virtual device object; the ones merged into mDeviceMap later by
        // getUserDeviceData come from separate buildVirtualDeviceMap calls.
        mVirtualDeviceMap.putAll(buildVirtualDeviceMap());
        mTypeIdList = new ArrayList<String>();
        mRoomAreaData = new HashMap<String, Map<ClassInfo, RoomAreaData>>();
        mWifiUtils = new WifiUtils(context);
        uSDKDeviceMgr.setDeviceManagerListener(new IuSDKDeviceManagerListener() {
            @Override
            public void onDevicesAdd(List<uSDKDevice> list) {
                //新的设备加入
                HaierLogger.d(TAG, "onDevicesAdd调用 : config = " + config);
                getDeviceListConfig();
            }

            @Override
            public void onDevicesRemove(List<uSDKDevice> list) {
                //设备删除
                HaierLogger.d(TAG, "onDevicesRemove : " + list);
                // Removals are only logged; mDeviceMap is left as it is, so a removed device stays
                // listed until the next refresh or unbind.
                if (list != null && list.size() > 0) {
                    for (uSDKDevice uSDKDevice : list) {
                        if (uSDKDevice != null) {
                            HaierLogger.d(TAG, "onDevicesRemove_uSDKDevice:" + uSDKDevice.toString());
                        }
                    }
                }
            }

            @Override
            public void onDeviceBind(String mac) {
                //设备加到账号下
                HaierLogger.d(TAG, "onDeviceBind调用 : config = " + config);
                getDeviceListConfig();
            }

            @Override
            public void onDeviceUnBind(String mac) {
                //设备从账号下解绑
                HaierLogger.d(TAG, "onDeviceUnBind");
                getDeviceListConfig();
            }

            @Override
            public void onCloudConnectionStateChange(uSDKCloudConnectionState uSDKCloudConnectionState) {
                HaierLogger.d(TAG, "远程服务器连接状态 ＝" + uSDKCloudConnectionState.toString());
                // On a cloud connection the show-dialog preference is cleared and a local
                // broadcast lets other components react; a failed connection changes nothing here.
                if (uSDKCloudConnectionState == uSDKCloudConnectionState.CLOUD_CONNECTION_STATE_CONNECTED) {
                    System.out.println("uSDK3XDemo connect to Remote Server");
                    HaierLogger.d(TAG, "onCloudConnectionStateChange: setShowDialog false");
                    PreferenceConstant.setShowDialog(false);//清除弹框标志位
                    HaierLogger.d(TAG, "will send local broadcast");
                    LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(new Intent("com.haieruhom.internationanl.ACTION.device_connected"));

                } else if (uSDKCloudConnectionState == uSDKCloudConnectionState.CLOUD_CONNECTION_STATE_CONNECT_FAILED) {

                }
            }
        });
    }

    /**
     * Converts one device JSON object into an UpCloudDevice, one block per section. Each block
     * reads optional keys and falls back to empty strings, or false for online, so a missing or
     * JSON-null key is not passed to getAsString; for example an object holding only mac A yields
     * an UpCloudDevice with mac A, empty id, name and type fields, and offline status.
     */
    public static UpCloudDevice generateFromJsonObject(JsonObject jsonObject) {
        UpCloudDeviceLocation localtion = null;
        {
            String longitude, latitude, cityCode;
            longitude = latitude = cityCode = "";
            JsonObject object = null;
            // Location is read only when it is a JSON object; any other shape leaves longitude,
            // latitude and city code empty.
            if (jsonObject.has("location") && jsonObject.get("location").isJsonObject()) {
                object = jsonObject.getAsJsonObject("location");
                if (object.has("longitude") && !object.get("longitude").isJsonNull()) {
                    longitude = object.get("longitude").getAsString();
                }
                if (object.has("latitude") && !object.get("latitude").isJsonNull()) {
                    latitude = object.get("latitude").getAsString();
                }
                if (object.has("cityCode") && !object.get("cityCode").isJsonNull()) {
                    cityCode = object.get("cityCode").getAsString();
                }
            }
            localtion = new UpCloudDeviceLocation(longitude, latitude, cityCode);
        }

        UpCloudDeviceAttribute attribute = null;
        {
            String brand, model;
            brand = model = "";
            JsonObject object = null;
            if (jsonObject.has("attrs") && !jsonObject.get("attrs").isJsonNull()) {
                object = jsonObject.getAsJsonObject("attrs");
                if (object.has("brand") && !object.get("brand").isJsonNull()) {
                    brand = object.get("brand").getAsString();
                }
                if (object.has("model") && !object.get("model").isJsonNull()) {
                    model = object.get("model").getAsString();
                }
            }
            attribute = new UpCloudDeviceAttribute(brand, model);
        }

        UpCloudDeviceType type = null;
        {
            String typeName, typeId, subTypeName, specialCode;
            typeName = typeId = subTypeName = specialCode = "";
            JsonObject object = null;
            if (jsonObject.has("type") && jsonObject.get("type").isJsonObject()) {
                object = jsonObject.getAsJsonObject("type");
                // Inside the type object, the key type becomes typeName and typeIdentifier becomes
                // typeId, and the constructor takes subtype and special code between those two.
                if (object.has("type") && !object.get("type").isJsonNull()) {
                    typeName = object.get("type").getAsString();
                }
                if (object.has("subType") && !object.get("subType").isJsonNull()) {
                    subTypeName = object.get("subType").getAsString();
                }
                if (object.has("specialCode") && !object.get("specialCode").isJsonNull()) {
                    specialCode = object.get("specialCode").getAsString();
                }

                if (object.has("typeIdentifier") && !object.get("typeIdentifier").isJsonNull()) {
                    typeId = object.get("typeIdentifier").getAsString();
                }
            }
            type = new UpCloudDeviceType(typeName, subTypeName, specialCode, typeId);
        }

        UpCloudDeviceVersion version = null;
        UpCloudDeviceSmartLinkVersion smartLinkVersion = null;
        {
            String defaultVersion, software, hardware, devfile, epv, smartLinkPlatform;
            defaultVersion = software = hardware = devfile = epv = smartLinkPlatform = "";
            JsonObject object = null;
            JsonObject tempObject = null;
            // Defaults are built first so a missing version object still yields an
            // UpCloudDeviceVersion holding an all-empty smart link version and an empty protocol
            // version.
            smartLinkVersion = new UpCloudDeviceSmartLinkVersion("", "", "", "");
            version = new UpCloudDeviceVersion(smartLinkVersion, "");
            if (jsonObject.has("version") && jsonObject.get("version").isJsonObject()) {
                object = jsonObject.getAsJsonObject("version");
                if (object.has("eProtocolVer") && !object.get("eProtocolVer").isJsonNull()) {
                    epv = object.get("eProtocolVer").getAsString();
                }
                if (object.has("smartlink") && object.get("smartlink").isJsonObject()) {
                    tempObject = object.getAsJsonObject("smartlink");
                    if (tempObject.has("smartLinkSoftwareVersion") && !tempObject.get("smartLinkSoftwareVersion").isJsonNull()) {
                        software = tempObject.get("smartLinkSoftwareVersion").getAsString();
                    }

                    if (tempObject.has("smartLinkHardwareVersion") && !tempObject.get("smartLinkHardwareVersion").isJsonNull()) {
                        hardware = tempObject.get("smartLinkHardwareVersion").getAsString();
                    }
                    if (tempObject.has("smartLinkDevfileVersion") && !tempObject.get("smartLinkDevfileVersion").isJsonNull()) {
                        devfile = tempObject.get("smartLinkDevfileVersion").getAsString();
                    }
                    if (tempObject.has("smartLinkPlatform") && !tempObject.get("smartLinkPlatform").isJsonNull()) {
                        smartLinkPlatform = tempObject.get("smartLinkPlatform").getAsString();
                    }
                    // The setters fill the default smartLinkVersion in place; when smartlink is
                    // absent it keeps its empty fields while the rebuilt version still carries
                    // epv.
                    smartLinkVersion.setDevfile(devfile);
                    smartLinkVersion.setHardware(hardware);
                    smartLinkVersion.setSoftware(software);
                    smartLinkVersion.setPlatform(smartLinkPlatform);
                }
                version = new UpCloudDeviceVersion(smartLinkVersion, epv);
            }

        }

        UpCloudDeviceBaseboardVersion baseboard = null;
        {
            String software, hardware;
            software = hardware = "";
            JsonObject object = null;
            if (jsonObject.has("baseboard") && jsonObject.get("baseboard").isJsonObject()) {
                object = jsonObject.getAsJsonObject("baseboard");
                if (object.has("software") && !object.get("software").isJsonNull()) {
                    software = object.get("software").getAsString();
                }
                if (object.has("hardware") && !object.get("hardware").isJsonNull()) {
                    hardware = object.get("hardware").getAsString();
                }
            }
            baseboard = new UpCloudDeviceBaseboardVersion(software, hardware);
        }

        UpCloudDeviceStatus status = null;
        {
            boolean online;
            online = false;
            JsonObject object = null;
            if (jsonObject.has("status") && jsonObject.get("status").isJsonObject()) {
                object = jsonObject.getAsJsonObject("status");
                if (object.has("online") && !object.get("online").isJsonNull()) {
                    online = object.get("online").getAsBoolean();
                }
            }
            status = new UpCloudDeviceStatus(online);
        }

        String id, mac, name;
        id = mac = name = "";

        if (jsonObject.has("id") && !jsonObject.get("id").isJsonNull()) {
            id = jsonObject.get("id").getAsString();
        }
        if (jsonObject.has("mac") && !jsonObject.get("mac").isJsonNull()) {
            mac = jsonObject.get("mac").getAsString();
        }

        if (jsonObject.has("name") && !jsonObject.get("name").isJsonNull()) {
            name = jsonObject.get("name").getAsString();
        }
        // The three nulls fill constructor slots for which this parser reads no data.
        return new UpCloudDevice(id, mac, null, null, null, name, status, localtion, attribute, type, version, baseboard);
    }

    /**
     * Builds a fresh one-city map holding one VirtualAirConditionDevice in a virtual room; the key
     * V101010100 is the same city id createVirtualDeviceRooms and initRoomAreaData use for the
     * virtual room. Each call creates a new device object.
     */
    private LinkedHashMap<String, LinkedHashMap<ClassInfo, List<UpDevice>>> buildVirtualDeviceMap() {
        LinkedHashMap<String, LinkedHashMap<ClassInfo, List<UpDevice>>> deviceMap = new LinkedHashMap<String, LinkedHashMap<ClassInfo, List<UpDevice>>>();
        ClassInfo classInfo = new ClassInfo("virtual_class_info", mContext.getString(R.string.control_virtual_room), "V101010100");
        List<UpDevice> devices = new ArrayList<UpDevice>();
        VirtualAirConditionDevice device = new VirtualAirConditionDevice(null, null, mContext, 1);
        device.setClassInfo(classInfo);
        devices.add(device);
        LinkedHashMap<ClassInfo, List<UpDevice>> classMap = new LinkedHashMap<ClassInfo, List<UpDevice>>();
        classMap.put(classInfo, devices);
        deviceMap.put("V101010100", classMap);
        return deviceMap;
    }

    /**
     * Posts the merge to mHandler so mDeviceMap changes on the main thread, then reports the full
     * flattened device list, not only the newly added devices. Devices are grouped by their
     * location city code and a ClassInfo built from the room id and name; finding an existing room
     * list for that freshly built ClassInfo depends on ClassInfo's equality.
     */
    private void buildDeviceMap(final List<ClassDeviceInfo> deviceList, final IUiCallback<List<UpDevice>> callback) {
        HaierLogger.i(TAG, "buildDeviceMap");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ClassDeviceInfo classDeviceInfo : deviceList) {
                    // Rooms without a device list are skipped entirely.
                    if (classDeviceInfo.getDevList() == null) {
                        continue;
                    }

                    ClassInfo classInfo = new ClassInfo();
                    classInfo.setId(classDeviceInfo.getId());
                    classInfo.setName(classDeviceInfo.getName());

                    for (UpCloudDevice cloudDevice : classDeviceInfo.getDevList()) {
                        HaierLogger.i(TAG, cloudDevice.toString());
                        String cityCode = cloudDevice.getLocation().getCityCode();
                        // Either branch ends with the device appended under cityCode and
                        // classInfo, creating the nested map or list on first use. Example: two
                        // devices in room R of city C give mDeviceMap {C: {R: [d1, d2]}}.
                        if (mDeviceMap.containsKey(cityCode)) {
                            LinkedHashMap<ClassInfo, List<UpDevice>> classMap = mDeviceMap.get(cityCode);
                            List<UpDevice> devices = null;
                            if (classMap.containsKey(classInfo)) {
                                devices = classMap.get(classInfo);
                            } else {
                                devices = new ArrayList<UpDevice>();
                                classMap.put(classInfo, devices);
                            }
                            devices.add(createUpDevice(cloudDevice, classInfo));
                        } else {
                            LinkedHashMap<ClassInfo, List<UpDevice>> classMap = new LinkedHashMap<ClassInfo, List<UpDevice>>();
                            List<UpDevice> devices = new ArrayList<UpDevice>();
                            devices.add(createUpDevice(cloudDevice, classInfo));
                            classMap.put(classInfo, devices);
                            mDeviceMap.put(cityCode, classMap);
                        }
                    }
                }
                List<UpDevice> currentDevices = getDeviceList();
                if (callback != null) {
                    callback.onSuccess(currentDevices);
                }
            }
        });
    }

    /**
     * 新版本： 根据新的接口响应返回值构建设备列表
     */
    private void buildDeviceMapPo(final List<ClassDevInfoPo> deviceList, final IUiCallback<List<UpDevice>> callback) {
        // Runs on the caller's thread, unlike buildDeviceMap, and fills mDeviceMap and
        // mDeviceRooms together: each room becomes one DeviceRoom whose list holds the same
        // UpDevice objects placed in mDeviceMap. It only appends, which is why getUserDeviceData
        // clears both stores before calling it.
        HaierLogger.d(TAG, "buildDeviceMapPo");
        for (ClassDevInfoPo classDevInfoPo : deviceList) {
            if (classDevInfoPo.getRoomDeviceResultList() == null) {
                continue;
            }

            for (RoomDeviceResultList roomDeviceResultList : classDevInfoPo.getRoomDeviceResultList()) {
                ClassInfo classInfo = new ClassInfo();
                classInfo.setId(roomDeviceResultList.getId());
                AirDeviceApplication app = (AirDeviceApplication) mContext.getApplicationContext();
                // The server room name is mapped through getRealDeviceRoomName before display, and
                // the city id comes from the enclosing city entry rather than from a device
                // location.
                classInfo.setName(AirDeviceApplication.getRealDeviceRoomName(roomDeviceResultList.getName()));
                classInfo.setCityId(classDevInfoPo.getCityId());

                DeviceRoom deviceRoom = new DeviceRoom();
                deviceRoom.setCityId(classDevInfoPo.getCityId());
                deviceRoom.setClassInfo(classInfo);

                List<UpDevice> upDeviceList = new ArrayList<>();

                for (DeviceInfoPo deviceInfoPo : roomDeviceResultList.getDeviceList()) {
                    if (deviceInfoPo != null) {
                        // A null server name becomes an empty string; the other fields pass
                        // through unchanged.
                        CloudDevice cloudDevice = new CloudDevice(deviceInfoPo.getId(),
                                deviceInfoPo.getMac(),
                                deviceInfoPo.getName() == null ? "" : deviceInfoPo.getName(),
                                deviceInfoPo.getStatus(),
                                deviceInfoPo.getLocation(),
                                deviceInfoPo.getAttrs(),
                                deviceInfoPo.getType(),
                                deviceInfoPo.getVersion(),
                                deviceInfoPo.getBaseboard());

                        cloudDevice.setDevType(deviceInfoPo.getDevType());

                        HaierLogger.i(TAG, deviceInfoPo.toString());
                        // The device's own location city code chooses the mDeviceMap bucket, while
                        // the DeviceRoom above uses the enclosing city id.
                        String cityCode = deviceInfoPo.getLocation().getCityCode();
                        // Filter state and timer flag travel with the device in an
                        // AirConditionExtra; the three-argument createUpDevice attaches it only to
                        // air conditioners.
                        AirConditionExtra airConditionExtra = new AirConditionExtra(deviceInfoPo.getFilterState(),
                                deviceInfoPo.isTaskTimingStart());
                        if (mDeviceMap.containsKey(cityCode)) {
                            LinkedHashMap<ClassInfo, List<UpDevice>> classMap = mDeviceMap.get(cityCode);
                            List<UpDevice> devices = null;
                            if (classMap.containsKey(classInfo)) {
                                devices = classMap.get(classInfo);
                            } else {
                                devices = new ArrayList<UpDevice>();
                                classMap.put(classInfo, devices);
                            }
                            UpDevice device = createUpDevice(cloudDevice, classInfo, airConditionExtra);
                            devices.add(device);
                            upDeviceList.add(device);
                        } else {
                            LinkedHashMap<ClassInfo, List<UpDevice>> classMap = new LinkedHashMap<ClassInfo, List<UpDevice>>();
                            List<UpDevice> devices = new ArrayList<UpDevice>();
                            UpDevice device = createUpDevice(cloudDevice, classInfo, airConditionExtra);
                            devices.add(device);
                            upDeviceList.add(device);
                            classMap.put(classInfo, devices);
                            mDeviceMap.put(cityCode, classMap);
                        }
                    }
                }
                deviceRoom.setDeviceList(upDeviceList);
                mDeviceRooms.add(deviceRoom);
            }
        }
        // The callback gets every device in mDeviceMap after the merge, including any added before
        // this call.
        List<UpDevice> currentDevices = getDeviceList();
        if (callback != null) {
            callback.onSuccess(currentDevices);
        }

    }

    /**
     * Builds devices from the listing used when useUWSOnly is set, which carries little more than
     * device id, type id and online flag. Each entry is filed under the fixed city key 200000016
     * and a ClassInfo carrying only that city id, with version and type details copied from the
     * SDK's local device when it knows the id and empty strings otherwise. It also records each
     * device for gateway login in remoteDeviceList.
     */
    private void buildDeviceMapPoNew(List<DevicesInfoBean> devicesInfos, final IUiCallback<List<UpDevice>> callback) {
        HaierLogger.d(TAG, "buildDeviceMapPoNew: devicesInfos = " + devicesInfos);
        HaierLogger.d(TAG, "deviceList = " + uSDKDeviceMgr.getDeviceList());
        List<UpDevice> upDeviceList = new ArrayList<>();
        for (DevicesInfoBean devicesInfo : devicesInfos) {
            if (devicesInfo != null) {
                String mac = devicesInfo.getDeviceId();
                HaierLogger.d(TAG, "deviceId = " + mac);
                // May be null when the SDK has not seen this device; every field read from it
                // below is guarded by a null check.
                uSDKDevice uSDKDevice_ = uSDKDeviceMgr.getDevice(mac);
                // Entries without a device id, or below without a type id, are skipped.
                if (!TextUtils.isEmpty(mac)) {
                    String typeId = devicesInfo.getWifiType();
                    HaierLogger.d(TAG, "mac = " + mac + ", typeId = " + typeId);
                    if (typeId != null) {
                        uSDKDeviceInfo uSDKDeviceInfo = new uSDKDeviceInfo(
                                mac,
                                typeId,
                                devicesInfo.isOnline());

                        boolean isExist = false;
                        //判断能否远程登录
                        if (!remoteDeviceList.isEmpty()) {
                            for (uSDKDeviceInfo uSDKDeviceInfo_1 : remoteDeviceList) {
                                if (uSDKDeviceInfo.getDeviceId().equals(uSDKDeviceInfo_1.getDeviceId())) {
                                    isExist = true;
                                }
                            }
                        }
                        if (!isExist) {
                            remoteDeviceList.add(uSDKDeviceInfo);
                        }

                        // Default display name from resources; one specific type id gets a fixed
                        // short name instead.
                        String devName = mContext.getString(R.string.haier_device);
                        if (typeId.equals("2008610800820324021200118009090000000000000000000000000000000040")) {
                            devName = "AC";
                        }
                        UpCloudDeviceStatus upCloudDeviceStatus = new UpCloudDeviceStatus(devicesInfo.isOnline());

                        UpCloudDeviceAttribute upCloudDeviceAttribute = new UpCloudDeviceAttribute("", "");

                        UpCloudDeviceType upCloudDeviceType = new UpCloudDeviceType(
                                uSDKDevice_ == null ? "" : "" + uSDKDevice_.getType().ordinal(),
                                uSDKDevice_ == null ? "" : "" + uSDKDevice_.getMiddleType(),
                                uSDKDevice_ == null ? "" : uSDKDevice_.getSpecialId(),
                                typeId);

                        HaierLogger.d(TAG, "deviceName = " + devName + ", type = " + upCloudDeviceType);

                        UpCloudDeviceSmartLinkVersion upCloudDeviceSmartLinkVersion = new UpCloudDeviceSmartLinkVersion(
                                uSDKDevice_ == null ? "" : uSDKDevice_.getSoftwareType(),
                                uSDKDevice_ == null ? "" : uSDKDevice_.getSmartLinkHardwareVersion(),
                                uSDKDevice_ == null ? "" : uSDKDevice_.getSmartLinkDevfileVersion(), "");

                        HaierLogger.d(TAG, "smartLinkVersion = " + upCloudDeviceSmartLinkVersion);

                        UpCloudDeviceVersion upCloudDeviceVersion = new UpCloudDeviceVersion(
                                upCloudDeviceSmartLinkVersion, uSDKDevice_ == null ? "" : uSDKDevice_.getEProtocolVer());

                        HaierLogger.d(TAG, "version = " + upCloudDeviceVersion);

                        UpCloudDeviceBaseboardVersion upCloudDeviceBaseboardVersion = new UpCloudDeviceBaseboardVersion("", "");

                        UpCloudDeviceLocation upCloudDeviceLocation = new UpCloudDeviceLocation("", "", "200000016");

                        CloudDevice cloudDevice = new CloudDevice(mac, mac, devName, upCloudDeviceStatus,
                                upCloudDeviceLocation, upCloudDeviceAttribute, upCloudDeviceType,
                                upCloudDeviceVersion, upCloudDeviceBaseboardVersion
                        );

                        HaierLogger.d(TAG, "cloudDevice = " + cloudDevice);

                        ClassInfo classInfo = new ClassInfo();
                        classInfo.setCityId("200000016");

                        // The bucket logic matches buildDeviceMapPo, with the fixed city key in
                        // place of the location city code.
                        if (mDeviceMap.containsKey("200000016")) {
                            LinkedHashMap<ClassInfo, List<UpDevice>> classMap = mDeviceMap.get("200000016");
                            List<UpDevice> devices = null;
                            if (classMap.containsKey(classInfo)) {
                                devices = classMap.get(classInfo);
                            } else {
                                devices = new ArrayList<UpDevice>();
                                classMap.put(classInfo, devices);
                            }
                            UpDevice device = createUpDevice(cloudDevice, classInfo);
                            devices.add(device);
                            upDeviceList.add(device);
                        } else {
                            LinkedHashMap<ClassInfo, List<UpDevice>> classMap = new LinkedHashMap<ClassInfo, List<UpDevice>>();
                            List<UpDevice> devices = new ArrayList<UpDevice>();
                            UpDevice device = createUpDevice(cloudDevice, classInfo);
                            devices.add(device);
                            upDeviceList.add(device);
                            classMap.put(classInfo, devices);
                            mDeviceMap.put("200000016", classMap);
                        }
                        HaierLogger.d(TAG, "mDeviceMap = " + mDeviceMap);

                        DeviceRoom deviceRoom = new DeviceRoom();
                        deviceRoom.setCityId("200000016");
                        deviceRoom.setClassInfo(classInfo);
                        deviceRoom.setDeviceList(upDeviceList);
                        mDeviceRooms.add(deviceRoom);
                    }
                }
            }
        }
        List<UpDevice> currentDevices = getDeviceList();
        HaierLogger.d(TAG, "buildDeviceMapPoNew: result = " + currentDevices);
        if (callback != null) {
            callback.onSuccess(currentDevices);
        }
    }

    private void remoteLogin(final String host,
                             final int port, final List<ClassDeviceInfo> classDeviceInfoList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<UpCloudDevice> upCloudDevices_ = new ArrayList<>();
                for (ClassDeviceInfo classDeviceInfo : classDeviceInfoList) {
                    if (classDeviceInfo.getDevList() == null) {
                        continue;
                    }
                    upCloudDevices_.addAll(classDeviceInfo.getDevList());
                }
            }
        }).start();
    }

    /**
     * Gets the gateway address, from remoteLoginUri when already fetched, otherwise from
     * getDeviceGateway with the SDK version, Android release and device model, caching the result
     * before passing it on. A lookup error is only logged, so no login happens and the next call
     * tries the lookup again.
     */
    private void remoteLoginDevice(final List<ClassDeviceInfo> classDeviceInfoList) {
        HaierDebug.log(TAG, "remoteLoginDevice : " + classDeviceInfoList.toString());
        if (remoteLoginUri != null) {
            remoteLogin(remoteLoginUri.getHost(), remoteLoginUri.getPort(), classDeviceInfoList);
        } else {
            String usdkVers = uSDKManager.getSingleInstance().getuSDKVersion();
            String platform = Build.VERSION.RELEASE;
            String model = Build.MODEL;
            HaierLogger.d(TAG, "remoteLoginDevice: usdkVers = " + usdkVers + ", platform = " + platform + ", model = " + model);
            DataManager.instance().getCommonRepository().getDeviceGateway(usdkVers, platform, model).subscribe(new Subscriber<URI>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    HaierLogger.e(TAG, "获取接入网关出错了：" + e.getMessage());
                }

                @Override
                public void onNext(URI uri) {
                    remoteLoginUri = uri;
                    HaierLogger.d(TAG, "onNext: uri = " + uri);
                    remoteLogin(remoteLoginUri.getHost(), remoteLoginUri.getPort(), classDeviceInfoList);
                }
            });
        }
    }

    /**
     * Same gateway lookup and caching as remoteLoginDevice, feeding remoteLoginPo with the
     * room-based device listing instead.
     */
    private void remoteLoginDevicePo(final List<ClassDevInfoPo> classDevInfoPos) {
        HaierDebug.log(TAG, "remoteLoginDevicePo : " + classDevInfoPos.toString());
        if (remoteLoginUri != null) {
            remoteLoginPo(remoteLoginUri.getHost(), remoteLoginUri.getPort(), classDevInfoPos);
        } else {
            String usdkVers = uSDKManager.getSingleInstance().getuSDKVersion();
            String platform = Build.VERSION.RELEASE;
            String model = Build.MODEL;
            HaierLogger.d(TAG, "remoteLoginDevice: usdkVers = " + usdkVers + ", platform = " + platform + ", model = " + model);
            DataManager.instance().getCommonRepository().getDeviceGateway(usdkVers, platform, model).subscribe(new Subscriber<URI>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    HaierLogger.e(TAG, "获取接入网关出错了：" + e.getMessage());
                }

                @Override
                public void onNext(URI uri) {
                    remoteLoginUri = uri;
                    HaierLogger.d(TAG, "onNext: uri = " + uri);
                    remoteLoginPo(remoteLoginUri.getHost(), remoteLoginUri.getPort(), classDevInfoPos);
                }
            });
        }
    }

    /**
     * Public entry that runs the gateway lookup with an empty device list.
     */
    public void remoteLoginDevice() {
        remoteLoginDevice(new ArrayList<ClassDeviceInfo>());
    }

    /**
     * Logs the SDK into the gateway on a new thread with the user token and every device gathered
     * in remoteDeviceList; an empty list skips the call. On RET_USDK_OK a local broadcast
     * announces the login, and other results are only logged.
     */
    private void remoteLoginPoNew(final String host, final int port, List<DevicesInfoBean> devicesInfos) {
        HaierLogger.d(TAG, "remoteLoginPoNew: host = " + host + ", port = " + port);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HaierLogger.d(TAG, "remoteDeviceList = " + remoteDeviceList.toString());
                if (remoteDeviceList.size() != 0) {
                    final String token = PreferenceConstant.getUserToken();
                    uSDKDeviceMgr.connectToGateway(token, host, port, remoteDeviceList, new IuSDKCallback() {
                        @Override
                        public void onCallback(uSDKErrorConst uSDKErrorConst) {
                            HaierLogger.e(TAG, host + " " + port + " " + remoteDeviceList.toString());
                            HaierLogger.e(TAG, "大循环登录结果：" + uSDKErrorConst);
                            if (uSDKErrorConst == uSDKErrorConst.RET_USDK_OK) {
                                Intent intent = new Intent();
                                intent.setAction("com.galdarix.goodair.internationanl.remotelogin.suceess");
                                LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);
                                HaierLogger.d(TAG, "大循环登录成功");
                            } else {
                                HaierLogger.d(TAG, "大循环登录失败：" + uSDKErrorConst);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Flattens every room's devices into uSDKDeviceInfo entries of MAC, type id and online flag,
     * then connects to the gateway on a background thread. Unlike remoteLoginPoNew it builds a
     * fresh list on each call instead of using remoteDeviceList; success sends the same local
     * broadcast.
     */
    private void remoteLoginPo(final String host, final int port, final List<ClassDevInfoPo> classDeviceInfoList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<UpCloudDevice> upCloudDevices_ = new ArrayList<>();
                for (ClassDevInfoPo classDeviceInfo : classDeviceInfoList) {
                    if (classDeviceInfo.getRoomDeviceResultList() == null) {
                        continue;
                    }
                    for (RoomDeviceResultList roomDeviceResultList : classDeviceInfo.getRoomDeviceResultList()) {
                        for (DeviceInfoPo deviceInfoPo : roomDeviceResultList.getDeviceList()) {
                            if (deviceInfoPo != null) {
                                CloudDevice cloudDevice = new CloudDevice(deviceInfoPo.getId(),
                                        deviceInfoPo.getMac(),
                                        deviceInfoPo.getName(),
                                        deviceInfoPo.getStatus(),
                                        deviceInfoPo.getLocation(),
                                        deviceInfoPo.getAttrs(),
                                        deviceInfoPo.getType(),
                                        deviceInfoPo.getVersion(),
                                        deviceInfoPo.getBaseboard());
                                upCloudDevices_.add(cloudDevice);
                            }
                        }
                        HaierLogger.d(TAG, "run: upCloudDevices = " + upCloudDevices_);
                    }
                }

                List<uSDKDeviceInfo> remoteDeviceList_ = new ArrayList<uSDKDeviceInfo>();
                for (UpCloudDevice upCloudDevice : upCloudDevices_) {
                    String mac = upCloudDevice.getMac();
                    String typeId = upCloudDevice.getType().getTypeId();
                    uSDKDeviceInfo uSDKDeviceInfo = new uSDKDeviceInfo(mac, typeId, upCloudDevice.getStatus().isOnline());
                    remoteDeviceList_.add(uSDKDeviceInfo);
                }
                HaierLogger.d(TAG, "remoteDeviceList = " + remoteDeviceList_.toString());
                if (remoteDeviceList_.size() != 0) {
                    final String token = PreferenceConstant.getUserToken();
                    // A final copy so the anonymous callback can log the list used for the login.
                    final List<uSDKDeviceInfo> finalRemoteDeviceList_ = remoteDeviceList_;
                    uSDKDeviceMgr.connectToGateway(token, host, port, remoteDeviceList_, new IuSDKCallback() {
                        @Override
                        public void onCallback(uSDKErrorConst uSDKErrorConst) {
                            HaierLogger.e(TAG, host + " " + port + " " + finalRemoteDeviceList_.toString());
                            HaierLogger.e(TAG, "大循环登录结果：" + uSDKErrorConst);
                            if (uSDKErrorConst == uSDKErrorConst.RET_USDK_OK) {
                                Intent intent = new Intent();
                                intent.setAction("com.galdarix.goodair.internationanl.remotelogin.suceess");
                                LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);
                                HaierLogger.d(TAG, "大循环登录成功");
                            } else {
                                HaierLogger.d(TAG, "大循环登录失败：" + uSDKErrorConst);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * True when the device's type id equals any entry of mTypeIdList; a linear scan that stops at
     * the first match.
     */
    private boolean checkDeviceTypeId(uSDKDevice uSDKDevice) {
        boolean isHaierDevice;
        isHaierDevice = false;
        for (String typeId : mTypeIdList) {
            if (uSDKDevice.getUplusId().equals(typeId)) {
                isHaierDevice = true;
                break;
            }
        }
        return isHaierDevice;
    }

    /**
     * 在扫描结果中查找设备热点
     */
    private ScanResult checkHaierSSID(List<ScanResult> scanResults) {
        // Returns the first scan result whose SSID starts with one of three fixed hotspot
        // prefixes, or null for a null or empty list or when none matches; with several matches,
        // the order of the scan list decides.
        if (scanResults != null && scanResults.size() > 0) {
            for (ScanResult scanResult : scanResults) {
                if (scanResult.SSID.startsWith("Haier-uAC") || scanResult.SSID.startsWith("U-AC")
                        || scanResult.SSID.startsWith("U-AIC")) {
                    return scanResult;
                }
            }
        }
        return null;
    }

    /**
     * Runs one SmartLink attempt with the home Wi-Fi credentials. If the SDK is not marked
     * started, it starts it first and calls itself with startSdk false. During the attempt a
     * not-started or stopped SDK is restarted only when startSdk is true, and the retry passes
     * false, so one call restarts the SDK at most once before reporting failure.
     */
    private void configDeviceBySmartLink(final String ssid, final String pass,
                                         final boolean startSdk, final ConfigCallback callback) {
        if (USdkHelper.sdkStarted) {
            uSDKDeviceMgr.configDeviceBySmartLink(ssid, pass, new IuSDKSmartLinkCallback() {
                @Override
                public void onSmartLinkCallback(uSDKDevice uSDKDevice, uSDKErrorConst uSDKErrorConst) {
                    UpDeviceResult result = new UpDeviceResult(uSDKErrorConst);
                    HaierLogger.d(TAG, "smartlink_bind,smartLink配网结果 " + uSDKErrorConst);
                    // Only the three SDK-state errors and RET_USDK_OK are handled; any other code
                    // falls through the switch, leaving timeTracker's countdown to end the
                    // attempt.
                    switch (uSDKErrorConst) {
                        case ERR_USDK_UNSTARTED:
                        case ERR_USDK_ALREADY_STOPPED:
                        case ERR_USDK_START_FAILED:
                            if (!startSdk) {
                                HaierLogger.d(TAG, "smartlink_bind 本次配网失败");
                                callback.onFailure(result);
                            } else {
                                USdkHelper.startSdk(mContext, new USdkCallBack() {
                                    @Override
                                    public void onResult(uSDKErrorConst startResult) {
                                        if (startResult == com.galdarix.uhome.usdk.api.uSDKErrorConst.RET_USDK_OK) {
                                            USdkHelper.sdkStarted = true;
                                            uSDKDeviceManager.getSingleInstance().setKeepLocalOnline(true);
                                            HaierLogger.d(TAG, "smartlink_bind 本次配网失败，继续尝试");
                                            configDeviceBySmartLink(ssid, pass, false, callback);
                                        } else {
                                            HaierLogger.d(TAG, "smartlink_bind 本次配网失败，等待倒计时" + startResult);
                                            callback.onFailure(result);
                                        }
                                    }
                                });
                            }
                            break;
                        case RET_USDK_OK:
                            HaierLogger.d(TAG, "smartlink_bind, 本次配成功，mac = " + uSDKDevice.getDeviceId() + ",uplusId = " + uSDKDevice.getUplusId());
                            // Setup state is reset and the countdown cancelled before success is
                            // posted, so no further ticks run for this attempt.
                            stopConfigDeviceNew();
                            if (callback != null) {
                                // Success is delivered on the main looper as a one-element list.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<uSDKDevice> devices = new ArrayList<uSDKDevice>();
                                        devices.add(uSDKDevice);
                                        callback.onSuccess(devices);
                                    }
                                });
                            }
                            break;
                    }
                }
            });
        } else {
            USdkHelper.startSdk(mContext, new USdkCallBack() {
                @Override
                public void onResult(uSDKErrorConst result) {
                    if (result == uSDKErrorConst.RET_USDK_OK) {
                        USdkHelper.sdkStarted = true;
                        uSDKDeviceMgr.setKeepLocalOnline(true);
                        configDeviceBySmartLink(ssid, pass, false, callback);
                    } else {
                        // A failed start is only logged here and no callback is called, so the
                        // countdown decides the outcome.
                        HaierLogger.d(TAG, "smartlink_bind fail, uSdk未启动" + result);
                    }
                }
            });
        }
    }

    /**
     * Starts soft AP setup. With a readyConfigInfo from the caller it goes straight on; otherwise
     * it asks the device for its AP list up to ten times, one second apart, until the home SSID
     * appears, and reports LOWPOWER when the query itself fails. When the SDK is not started it
     * starts it first and re-enters with isRepeat false.
     */
    private void configDeviceBySoftAp(final uSDKDeviceConfigInfo readyConfigInfo, final String ssid,
                                      final String password, final boolean isRepeat) {
        HaierLogger.d(TAG, "readyConfigInfo = " + readyConfigInfo + ", ssid = " + ssid + ", " +
                "isRepeat = " + isRepeat + ", USdkHelper.sdkStarted = " + USdkHelper.sdkStarted);
        if (USdkHelper.sdkStarted) {
            if (readyConfigInfo != null) {
                HaierLogger.d(TAG, "will enter setReadyuSDKDeviceConfigInfo");
                setReadyuSDKDeviceConfigInfo(readyConfigInfo, uSDKErrorConst.RET_USDK_OK, ssid, password, isRepeat);
            } else {
                getSoftApDeviceConfigInfo(ssid, new IuSDKSoftApDeviceConfigInfoCallback() {
                    @Override
                    public void onSoftApDeviceConfigInfoCallback(uSDKErrorConst result, uSDKDeviceConfigInfo
                            readyConfigInfo) {
                        HaierLogger.d(TAG, "bind_softap十次扫描ssid结果" + result);
                        if (result == uSDKErrorConst.RET_USDK_OK) {
                            setReadyuSDKDeviceConfigInfo(readyConfigInfo, result, ssid, password, isRepeat);
                        } else {
                            HaierLogger.d(TAG, "bind_softap, 十次扫描失败直接跳转到失败页");
                            configCallbackFail(new UpDeviceResult(UpDeviceError.LOWPOWER, "请检查手机WiFi是否切换到设备热点"));
                        }
                    }
                }, 10);
            }
        } else {
            USdkHelper.startSdk(mContext, new USdkCallBack() {
                @Override
                public void onResult(uSDKErrorConst result) {
                    if (result == uSDKErrorConst.RET_USDK_OK) {
                        HaierLogger.d(TAG, "have start sdk");
                        USdkHelper.sdkStarted = true;
                        uSDKDeviceMgr.setKeepLocalOnline(true);
                    } else {
                        HaierLogger.d(TAG, "not start sdk");
                        // Example: softApConfig calls with isRepeat true; if the start fails with
                        // ERR_USDK_UNSTARTED the method re-enters once with isRepeat false, tries
                        // to start again, and on a second failure reports FAIL, provided setup is
                        // still running.
                        if (isRepeat && (result == uSDKErrorConst.ERR_USDK_UNSTARTED
                                || result == uSDKErrorConst.ERR_USDK_START_FAILED)) {
                            USdkHelper.sdkStarted = false;
                        } else {
                            if (config) {
                                configCallbackFail(new UpDeviceResult(UpDeviceError.FAIL, "请检查手机WiFi是否切换到设备热点"));
                            }
                            return;
                        }
                    }
                    configDeviceBySoftAp(readyConfigInfo, ssid, password, false);
                }
            });
        }
    }

    /**
     * Copies the home SSID and password into the config info and continues to
     * configDeviceBySoftApConfig when the scan result was OK. A null info or a non-OK result is
     * reported as FAIL, but only while config is still true, so a stopped attempt gets no late
     * failure.
     */
    private void setReadyuSDKDeviceConfigInfo(uSDKDeviceConfigInfo readyConfigInfo, uSDKErrorConst result,
                                              String ssid, String password, boolean isRepeat) {
        HaierLogger.d(TAG, "bind_softap空调底板已发现家庭WiFi开始三方链接");
        if (readyConfigInfo != null) {
            readyConfigInfo.setApSid(ssid);
            readyConfigInfo.setApPassword(password);
            if (result == uSDKErrorConst.RET_USDK_OK) {
                HaierLogger.d(TAG, "will enter configDeviceBySoftApConfig()");
                configDeviceBySoftApConfig(readyConfigInfo, isRepeat);
            } else {
                if (config) {
                    configCallbackFail(new UpDeviceResult(UpDeviceError.FAIL, "请检查手机WiFi是否切换到设备热点"));
                }
            }
        } else {
            if (config) {
                configCallbackFail(new UpDeviceResult(UpDeviceError.FAIL, "请检查手机WiFi是否切换到设备热点"));
            }
        }
    }

    /**
     * Sends the Wi-Fi details to the device over its hotspot. A device MAC of exactly 16
     * characters switches on secure mode and sets the main gateway port and domain; empty MACs and
     * any other length use plain mode. The callback reports no success itself: it stores the
     * device in softApMac and configSuccessDevice, which getDeviceListConfig and
     * finalFindDevicesNew later pick up.
     */
    private void configDeviceBySoftApConfig(final uSDKDeviceConfigInfo readyConfigInfo, boolean isRepeat) {
        HaierLogger.d(TAG, "readyConfigInfo = " + readyConfigInfo + ", isRepeat = " + isRepeat);
        boolean isSecurity = false;
        if (readyConfigInfo != null) {
            String mac = readyConfigInfo.getMac();
            HaierLogger.d(TAG, "configDeviceBySoftApConfig: mac = " + mac);
            if (!TextUtils.isEmpty(mac) && mac.length() == 16) {
                readyConfigInfo.setMainGatewayPort(56808);
                readyConfigInfo.setMainGatewayDomain("gw.iot.example");
                isSecurity = true;
            }
        }
        HaierLogger.d(TAG, "configDeviceBySoftApConfig: isSecurity = " + isSecurity);
        uSDKDeviceMgr.configDeviceBySoftAp(readyConfigInfo, isSecurity, 90, new IuSDKSoftApCallback() {
            @Override
            public void onSoftApConfigCallback(uSDKDevice uSDKDevice, uSDKErrorConst uSDKErrorConst) {
                HaierLogger.d(TAG, "uSDKDevice = " + uSDKDevice + ", uSDKErrorConst = " + uSDKErrorConst);
                if (uSDKDevice != null) {
                    softApMac = uSDKDevice.getDeviceId();
                    configSuccessDevice = uSDKDevice;
                    HaierLogger.d(TAG, "set softApMac = " + softApMac);
                }
            }

            @Override
            public void sendConfigInfoSuccess() {
                HaierLogger.d(TAG, "enter sendConfigInfoSuccess()");
            }
        });
    }

    /**
     * Lets AirDeviceFactory choose the device class from the cloud type id, then attaches the room
     * for the three known classes; a device of any other class is returned without a room.
     */
    private UpDevice createUpDevice(UpCloudDevice cloudDevice, ClassInfo classInfo) {
        UpDevice device = mFactory.createDevice(mContext, sdk, cloudDevice, cloudDevice.getType()
                .getTypeId());
        if (device instanceof AirConditionDevice) {
            ((AirConditionDevice) device).setClassInfo(classInfo);
        } else if (device instanceof AirMagicCubeDevice) {
            ((AirMagicCubeDevice) device).setClassInfo(classInfo);
        } else if (device instanceof MagicPurifierDevice) {
            ((MagicPurifierDevice) device).setClassInfo(classInfo);
        }
        return device;
    }

    /**
     * Same as the two-argument version, but an air conditioner also gets the filter and timer
     * extra when one is given.
     */
    private UpDevice createUpDevice(UpCloudDevice cloudDevice, ClassInfo classInfo, AirConditionExtra airConditionExtra) {
        UpDevice device = mFactory.createDevice(mContext, sdk, cloudDevice, cloudDevice.getType()
                .getTypeId());
        if (device instanceof AirConditionDevice) {
            AirConditionDevice airCondition = ((AirConditionDevice) device);
            airCondition.setClassInfo(classInfo);
            if (airConditionExtra != null) {
                airCondition.setAirConditionExtra(airConditionExtra);
            }
        } else if (device instanceof AirMagicCubeDevice) {
            ((AirMagicCubeDevice) device).setClassInfo(classInfo);
        } else if (device instanceof MagicPurifierDevice) {
            ((MagicPurifierDevice) device).setClassInfo(classInfo);
        }
        return device;
    }

    /**
     * Releases every real device through the factory, then empties the real, room and virtual
     * stores. Devices without a cloud device get an empty one first, so each device handed to
     * destoryDevice carries one.
     */
    public void destroy() {
        List<UpDevice> deviceList = getDeviceList();
        for (UpDevice device : deviceList) {
            if (device.getCloudDevice() == null) {
                device.setCloudDevice(new CloudDevice());
            }
            mFactory.destoryDevice(device);
        }
        mDeviceMap.clear();
        mDeviceRooms.clear();
        mVirtualDeviceMap.clear();
    }

    /**
     * Removes devices with the given MAC from every room list, destroying each through the
     * factory; within one room only the first match is removed. Emptied room lists and city maps
     * stay in mDeviceMap.
     */
    private void destroyDevice(String mac) {
        Iterator iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            LinkedHashMap<ClassInfo, List<UpDevice>> classDeviceMap = (LinkedHashMap<ClassInfo, List<UpDevice>>) ((Map
                    .Entry) iterator.next()).getValue();
            Set<Map.Entry<ClassInfo, List<UpDevice>>> devs = classDeviceMap.entrySet();

            for (Map.Entry<ClassInfo, List<UpDevice>> classInfo : devs) {
                List<UpDevice> deviceList = classInfo.getValue();
                int index = -1;
                int i = 0;
                for (; i < deviceList.size(); i++) {
                    UpDevice device = deviceList.get(i);
                    if (device.getMac().equals(mac)) {
                        index = i;
                        mFactory.destoryDevice(device);
                        break;
                    }
                }
                // Removal happens after the scan so the list is not changed while it is being
                // iterated.
                if (index != -1) {
                    deviceList.remove(index);
                }
            }

        }
    }

    /**
     * Looks in the SDK's device list for supported devices the user does not already have, narrows
     * them to softApMac in soft AP mode, and reports the rest as a setup success on the main
     * looper. With no candidates it only logs.
     */
    private void finalFindDevices() {
        HaierLogger.d(TAG, "deviceList = " + uSDKDeviceMgr.getDeviceList());
        List<uSDKDevice> result = new ArrayList<uSDKDevice>();
        List<uSDKDevice> deviceList = uSDKDeviceMgr.getDeviceList();   //外星人服务器获取到的所有已绑定设备
        for (uSDKDevice uSDKDevice : deviceList) {
            HaierLogger.d(TAG, "mTypeIdList = " + mTypeIdList + ", typeId = " + uSDKDevice.getUplusId());
            if (checkDeviceTypeId(uSDKDevice)) {
                //如果设备存在当前列表中，则过滤掉
                if (getDevice(uSDKDevice.getDeviceId()) == null) {
                    List<UpDevice> userDeviceList = getDeviceList();
                    HaierLogger.d(TAG, "finalFindDevices: userDeviceList = " + userDeviceList);
                    boolean isExist = false;
                    for (UpDevice upDevice : userDeviceList) {
                        if (upDevice.getMac().equals(uSDKDevice.getDeviceId())) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        result.add(uSDKDevice);
                    }
                }
            }
        }
        HaierLogger.d(TAG, "finalFindDevices: result = " + result);
        if (result.size() > 0) {
            HaierLogger.d(TAG, "final find device succeed! softApMac = " + softApMac);
            List<uSDKDevice> temp = new ArrayList<uSDKDevice>();

            // In soft AP mode only the device that answered the hotspot setup counts; with
            // SmartLink every new supported device does.
            if (softApConfig && !TextUtils.isEmpty(softApMac)) {
                for (uSDKDevice allDevice : result) {
                    if (allDevice.getDeviceId().equals(softApMac)) {
                        temp.add(allDevice);
                    }
                }
            } else {
                temp.addAll(result);
            }

            if (temp.size() > 0) {
                // stopConfigDevice clears softApConfig first, so the posted
                // stopConfigDeviceNew(true) also asks the SDK to stop SmartLink unless another
                // soft AP attempt has started meanwhile.
                stopConfigDevice();
                final List<uSDKDevice> finalTemp = temp;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (configCallback != null) {
                            stopConfigDeviceNew(true);
                            configCallback.onSuccess(finalTemp);
                        }
                    }
                });
            }
        } else {
            HaierLogger.d(TAG, "final find device failed!");
        }
    }

    /**
     * Last check made by the countdown when five seconds remain: success only if the soft AP
     * callback has already stored configSuccessDevice. The device is copied into temp before the
     * posted stopConfigDeviceNew clears the field, so the success still carries it.
     */
    private void finalFindDevicesNew() {
        HaierLogger.d(TAG, "deviceList = " + uSDKDeviceMgr.getDeviceList());
        HaierLogger.d(TAG, "finalFindDevices: userDeviceList = " + getDeviceList());

        final List<uSDKDevice> temp = new ArrayList<uSDKDevice>();

        HaierLogger.d(TAG, "configSuccessDevice = " + configSuccessDevice);
        if (configSuccessDevice != null) {
            temp.add(configSuccessDevice);
            stopConfigDevice();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (configCallback != null) {
                        stopConfigDeviceNew(true);
                        configCallback.onSuccess(temp);
                    }
                }
            });
        } else {
            HaierLogger.d(TAG, "final find device failed!");
        }
    }

    /**
     * Returns supported, ready SDK devices that are new since the last cache snapshot: a device is
     * returned when it was cached offline or not cached at all, and in both cases is not in the
     * user's list. Example: cache {A offline, B ready}, SDK reports A, B and C ready, user owns B,
     * so A and C are returned. It then refreshes the cache from the SDK, so the next call compares
     * against this state.
     */
    private synchronized List<uSDKDevice> findDevices(List<uSDKDevice> uSDKDevices) {
        List<uSDKDevice> result = new ArrayList<uSDKDevice>();
        for (uSDKDevice uSDKDevice : uSDKDevices) {
            if (checkDeviceTypeId(uSDKDevice)
                    && uSDKDevice.getStatus() == uSDKDeviceStatusConst.STATUS_READY) {
                boolean hasIn = false;
                boolean lost = false;
                HaierDebug.log(TAG, "cache devices is :" + mCacheDevices);
                for (CacheDevice cacheDevice : mCacheDevices) {
                    if (cacheDevice.deviceMac.equals(uSDKDevice.getDeviceMac())) {
                        hasIn = true;
                        if (cacheDevice.status == uSDKDeviceStatusConst.STATUS_OFFLINE) {
                            boolean alive = false;
                            // An offline-cached device is returned only if no user device already
                            // has its MAC.
                            for (UpDevice upDevice : getDeviceList()) {
                                if (upDevice.getMac().equals(uSDKDevice.getDeviceMac())) {
                                    alive = true;
                                }
                            }
                            if (!alive) {
                                result.add(uSDKDevice);
                            }
                        }
                    }
                }
                // A device missing from the cache is new unless the user already owns it.
                if (!hasIn) {
                    for (UpDevice upDevice : getDeviceList()) {
                        if (upDevice.getMac().equals(uSDKDevice.getDeviceMac())) {
                            lost = true;
                            break;
                        }
                    }
                    if (!lost) {
                        result.add(uSDKDevice);
                    }
                }
            }
        }
        setCacheDevices();
        return result;
    }

    /**
     * Linear search over a freshly flattened list of real devices, returning the first MAC match
     * or null; a virtual device is found only after it has been merged into mDeviceMap.
     */
    public UpDevice getDevice(String mac) {
        List<UpDevice> deviceList = getDeviceList();
        for (UpDevice device : deviceList) {
            if (device.getMac().equals(mac)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Flattens mDeviceMap into a new list in city then room insertion order; changing the returned
     * list does not touch the map, but the elements are the stored device objects.
     */
    public List<UpDevice> getDeviceList() {
        List<UpDevice> deviceList = new ArrayList<>();
        Iterator iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            LinkedHashMap<ClassInfo, List<UpDevice>> classDeviceMap = (LinkedHashMap<ClassInfo, List<UpDevice>>) ((Map
                    .Entry) iterator.next()).getValue();
            Set<Map.Entry<ClassInfo, List<UpDevice>>> devs = classDeviceMap.entrySet();
            for (Map.Entry<ClassInfo, List<UpDevice>> classInfo : devs) {
                deviceList.addAll(classInfo.getValue());
            }
        }
        return deviceList;
    }

    /**
     * Returns the live Vector, so callers see later rebuilds and their own changes affect the
     * store.
     */
    public List<DeviceRoom> getDeviceRooms() {
        return mDeviceRooms;
    }

    /**
     * Never returns null: an empty city id, an unknown city, an unknown room or a null ClassInfo
     * all give a new default RoomAreaData.
     */
    public RoomAreaData getRoomAreaData(String cityId, ClassInfo classInfo) {
        Map<ClassInfo, RoomAreaData> datas = null;
        RoomAreaData data = null;
        if (!TextUtils.isEmpty(cityId)) {
            datas = mRoomAreaData.get(cityId);
            if (datas != null && classInfo != null) {
                data = datas.get(classInfo);
            }
        }
        if (data == null) {
            data = new RoomAreaData();
        }
        return data;
    }

    /**
     * Returns the stored list for a room, or null for an empty city id or null room; a non-empty
     * city id must already be a key of mDeviceMap.
     */
    public List<UpDevice> getRoomDevice(String cityId, ClassInfo classInfo) {
        if (!TextUtils.isEmpty(cityId) && classInfo != null) {
            return getDeviceMap().get(cityId).get(classInfo);
        }
        return null;
    }

    /**
     * Prefers a real device with the MAC, then falls back to the virtual store.
     */
    public UpDevice getVirtualDevice(String mac) {
        UpDevice device = getDevice(mac);
        if (device != null) {
            return device;
        }
        List<UpDevice> deviceList = getVirtualDeviceList();
        for (UpDevice upDevice : deviceList) {
            if (upDevice.getMac().equals(mac)) {
                return upDevice;
            }
        }
        return null;
    }

    public List<UpDevice> getVirtualDeviceList() {
        List<UpDevice> deviceList = new ArrayList<UpDevice>();
        Iterator iterator = mVirtualDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            LinkedHashMap<ClassInfo, List<UpDevice>> classDeviceMap = (LinkedHashMap<ClassInfo, List<UpDevice>>) ((Map
                    .Entry) iterator.next()).getValue();
            Set<Map.Entry<ClassInfo, List<UpDevice>>> devs = classDeviceMap.entrySet();
            for (Map.Entry<ClassInfo, List<UpDevice>> classInfo : devs) {
                deviceList.addAll(classInfo.getValue());
            }
        }
        return deviceList;
    }

    public LinkedHashMap<String, LinkedHashMap<ClassInfo, List<UpDevice>>> getDeviceMap() {
        return mDeviceMap;
    }

    /**
     * Room temperature for the two device classes that have one, cast to int; Integer.MAX_VALUE,
     * the NONE_SENSOR value, for every other class.
     */
    private int getIndoorTemperatureCelsius(UpDevice upDevice) {
        if (upDevice instanceof AirConditionDevice) {
            return (int) ((AirConditionDevice) upDevice).getIndoorTemperatureCelsius();
        }
        if (upDevice instanceof AirMagicCubeDevice) {
            return ((AirMagicCubeDevice) upDevice).getIndoorTemperatureCelsius();
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Same dispatch as getIndoorTemperatureCelsius but over getIndoorTemperature.
     */
    private int getIndoorTempr(UpDevice upDevice) {
        if (upDevice instanceof AirConditionDevice) {
            return (int) ((AirConditionDevice) upDevice).getIndoorTemperature();
        }
        if (upDevice instanceof AirMagicCubeDevice) {
            return ((AirMagicCubeDevice) upDevice).getIndoorTemperature();
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Builds one RoomAreaData per room from mDeviceMap. The virtual city gets fixed sample values;
     * a real room takes its temperature from the first online device, in descending MAC order,
     * that reports a usable Celsius value, and leaves the other readings at NONE_SENSOR.
     */
    public void initRoomAreaData() {
        for (Map.Entry<String, LinkedHashMap<ClassInfo, List<UpDevice>>> cityAndDeiveRoom : mDeviceMap.entrySet()) {
            String cityId = cityAndDeiveRoom.getKey();
            Set<Map.Entry<ClassInfo, List<UpDevice>>> classInfoAndDeiveList = cityAndDeiveRoom.getValue().entrySet();
            Map<ClassInfo, RoomAreaData> roomAreaDataMap = new HashMap<>();
            for (Map.Entry<ClassInfo, List<UpDevice>> classInfoDev : classInfoAndDeiveList
                    ) {
                List<UpDevice> deviceList;
                int indoorTmprterature = NONE_SENSOR;//室内温度
                AirQualityEnum airQuality = AirQualityEnum.NONE;//PM2.5

                if (cityId.equals("V101010100")) {
                    RoomAreaData roomAreaData = new RoomAreaData(18, 50, 23, 0.02f, 0.08f, airQuality);
                    roomAreaDataMap.put(classInfoDev.getKey(), roomAreaData);
                    mRoomAreaData.put(cityId, roomAreaDataMap);
                    return;
                }
                deviceList = new ArrayList<>(classInfoDev.getValue());
                // A copy is sorted in descending MAC order so the chosen device does not depend on
                // server order. Example: MACs 01, 03, 02 are tried as 03, 02, 01; if 03 is offline
                // and 02 reports INVALID_VALUE, 01's temperature is used, and if none qualifies
                // the room stays at NONE_SENSOR.
                Collections.sort(deviceList, new Comparator<UpDevice>() {
                    @Override
                    public int compare(UpDevice upDevice, UpDevice t1) {
                        if (upDevice.getMac().compareTo(t1.getMac()) > 0) {
                            return -1;
                        }
                        if (upDevice.getMac().compareTo(t1.getMac()) < 0) {
                            return 1;
                        }
                        return 0;
                    }
                });
                for (UpDevice upDevice : deviceList) {
                    if (upDevice.getDeviceStatus() == UpDeviceStatusEnu.OFFLINE) {
                        continue;
                    }
                    int temperature = getIndoorTemperatureCelsius(upDevice);
                    if (temperature != Integer.MAX_VALUE && temperature != INVALID_VALUE) {
                        indoorTmprterature = temperature;
                        break;
                    }
                }
                RoomAreaData roomAreaData = new RoomAreaData(indoorTmprterature, NONE_SENSOR, NONE_SENSOR, 2147483648.0f, 2147483648.0f, airQuality);
                roomAreaDataMap.put(classInfoDev.getKey(), roomAreaData);
            }
            mRoomAreaData.put(cityId, roomAreaDataMap);
        }

    }

    /**
     * Sends attribute and location changes for one device and converts the reply to BaseBResult.
     * An HttpException keeps the server's message and code, while any other error is wrapped with
     * code 90009; the local device objects are not updated here.
     */
    public void modifyDeviceInfo(String userId, String device_id, UpCloudDeviceAttribute attribute, UpCloudDeviceLocation localtion,
                                 final IUiCallback<BaseBResult> callback) {
        BusinessDataSource businessRepository = DataManager.instance().getBusinessRepository();
        businessRepository.updateDevice(device_id, attribute, localtion).subscribe(new Subscriber<BaseResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    BaseException exception = e instanceof HttpException ?
                            new BaseException(e.getMessage(), ((HttpException) e).getCode()) :
                            new BaseException(e, "90009");
                    callback.onFailure(exception);
                }
            }

            @Override
            public void onNext(BaseResult baseResult) {
                if (callback != null) {
                    BaseBResult bResult = new BaseBResult();
                    bResult.setRetCode(baseResult.getRetCode());
                    bResult.setRetInfo(baseResult.getRetInfo());
                    callback.onSuccess(bResult);
                }
            }
        });
    }

    /**
     * Maps each real device's MAC to its alarm list for the three classes that have one; other
     * classes are left out, and a repeated MAC keeps the last device's list.
     */
    public Map<String, List<AirDeviceAlarmInfo>> getAllDeviceAlarm() {
        Map<String, List<AirDeviceAlarmInfo>> alarmMap = new HashMap<>();
        List<UpDevice> deviceList = getDeviceList();
        for (UpDevice upDevice : deviceList) {
            if (upDevice instanceof AirConditionDevice) {
                alarmMap.put(upDevice.getMac(), ((AirConditionDevice) upDevice)
                        .getAirDeviceAlarmList());
            } else if (upDevice instanceof AirMagicCubeDevice) {
                alarmMap.put(upDevice.getMac(), ((AirMagicCubeDevice) upDevice)
                        .getAirDeviceAlarmList());
            } else if (upDevice instanceof MagicPurifierDevice) {
                alarmMap.put(upDevice.getMac(), ((MagicPurifierDevice) upDevice)
                        .getAirDeviceAlarmList());
            }
        }
        return alarmMap;
    }


    /**
     * Wraps the virtual device into a single DeviceRoom under the virtual city id and gives it a
     * new virtual ClassInfo. It finds the device with getDevice, which searches only mDeviceMap,
     * so callers merge buildVirtualDeviceMap() into mDeviceMap before calling this.
     */
    private List<DeviceRoom> createVirtualDeviceRooms() {
        ClassInfo classInfo = new ClassInfo("virtual_class_info", mContext.getString(R.string.control_virtual_room), "V101010100");
        List<UpDevice> devices = new ArrayList<>();
        AirConditionDevice device = (VirtualAirConditionDevice) getDevice("VFFFFFFFFFFF");
        device.setClassInfo(classInfo);
        devices.add(device);
        List<DeviceRoom> deviceRooms = new ArrayList<>();

        DeviceRoom virtualDeviceRoom = new DeviceRoom();

        virtualDeviceRoom.setDeviceList(devices);
        virtualDeviceRoom.setClassInfo(classInfo);
        virtualDeviceRoom.setCityId("V101010100");

        deviceRooms.add(virtualDeviceRoom);

        return deviceRooms;
    }

    /**
     * Loads the user's devices, starting the SDK first if it is not marked started; after a failed
     * start only a log line is written and the callback is not called.
     */
    public void refreshUserDevice(String userId, final IUiCallback<List<UpDevice>> callback) {
        HaierLogger.d(TAG, "sdkStarted = " + USdkHelper.sdkStarted);
        if (USdkHelper.sdkStarted) {
            getUserDeviceData(userId, callback);
        } else {
            USdkHelper.startSdk(mContext, new USdkCallBack() {
                @Override
                public void onResult(uSDKErrorConst result) {
                    if (result == uSDKErrorConst.RET_USDK_OK) {
                        uSDKDeviceMgr.setKeepLocalOnline(true);
                        getUserDeviceData(userId, callback);
                    } else {
                        HaierLogger.d(TAG, "refreshUserDevice uSdk未启动 : " + result);
                    }
                }
            });
        }
    }


    /**
     * Asks the device for its bind key with the user token, retrying at once on failure until
     * count attempts are used. Example: count 5 gives up to five requests; a success on the third
     * is passed on immediately, and a fifth failure is passed on as it is.
     */
    private void getDeviceBindInfo(uSDKDevice uSDKDevice, IuSDKGetDeviceBindInfoCallback callback, int count) {
        final uSDKDevice finalUSDKDevice = uSDKDevice;
        final int index = count;
        final IuSDKGetDeviceBindInfoCallback tempback = callback;
        uSDKDevice.getDeviceBindInfo(PreferenceConstant.getUserToken(), new IuSDKGetDeviceBindInfoCallback() {
            @Override
            public void onDeviceBindInfoGet(uSDKErrorConst uSDKErrorConst, String bindKey) {
                HaierLogger.e("bind", finalUSDKDevice.getDeviceId() + "第" + index + "次：" + uSDKErrorConst + " key：" + bindKey);
                if (uSDKErrorConst.RET_USDK_OK != uSDKErrorConst && index > 1) {
                    getDeviceBindInfo(finalUSDKDevice, tempback, index - 1);
                } else {
                    tempback.onDeviceBindInfoGet(uSDKErrorConst, bindKey);
                }
            }
        });
    }

    /**
     * Binds newly set-up devices to the account: for each SDK device it picks a display name,
     * fetches a bind key, builds a CloudDevice and, once every device has one, sends the whole
     * batch to the server. A null or empty list returns without calling back.
     */
    public void bindDevice(final String userId, final ClassInfo classInfo, final UpCloudDeviceLocation localtion, final List<uSDKDevice> devices,
                           final int deviceType, final IUiCallback<BaseBResult> callback) {

        HaierLogger.d(TAG, "enter bindDevice() , devices = " + devices);

        final List<UpCloudDevice> bindDevices = new ArrayList<UpCloudDevice>();
        final String[] devNames = mContext.getResources().getStringArray(R.array.devices);

        if (devices == null || devices.size() == 0) {
            HaierLogger.d(TAG, "bindDevice: devices is empty");
            return;
        }

        for (uSDKDevice uSDKDevice : devices) {
            // The server id is the device id without colons, while mac keeps it as given. Example:
            // AA:BB:CC gives id AABBCC.
            final String id = uSDKDevice.getDeviceId().replace(":", "");
            final String mac = uSDKDevice.getDeviceId();
            final String finalTypeId = uSDKDevice.getUplusId();
            HaierLogger.d(TAG, "mac = " + mac + ", typeId = " + finalTypeId);
            String devName = mContext.getString(R.string.haier_device);
            // The five listed type ids get a name from deviceType when LocalUtil.isSpecial() holds
            // (5 and 6 pick the window and serenity resources, any other value the split one) and
            // devNames[0] otherwise; four other type ids map to entries 1 to 4 of the devices
            // array, and unknown ids keep the generic name.
            if (finalTypeId.equals("00000000000000008080000000041410")
                    || finalTypeId.equals("0000000000000000C040000000041410")
                    || finalTypeId.equals("111c120024000810020200118000010000000000000000000000000000000000")
                    || finalTypeId.equals("111c120024000810030200118000010000000000000000000000000000000000")
                    || finalTypeId.equals("2008610800820324021200118009090000000000000000000000000000000040")) {
                if (LocalUtil.isSpecial()) {
                    if (deviceType == 5) {
                        devName = mContext.getString(R.string.device_type_window_ac);
                    } else if (deviceType == 6) {
                        devName = mContext.getString(R.string.device_type_serenity_ac);
                    } else {
                        devName = mContext.getString(R.string.device_type_split_ac);
                    }
                } else {
                    devName = devNames[0];
                }
            } else if (finalTypeId.equals("01c1200240008100c100000000000000")) {
                devName = devNames[4];
            } else if (finalTypeId.equals("111c120024000810330200118999990000000000000000000000000000000000")) {
                devName = devNames[1];
            } else if (finalTypeId.equals("111c120024000810210100118999960000000000000000000000000000000000")) {
                devName = devNames[2];
            } else if (finalTypeId.equals("01c12002400081084040000000000000")) {
                devName = devNames[3];
            }

            HaierLogger.d(TAG, "will getDeviceBindInfo() : device = " + uSDKDevice);


            final String deviceName = devName;
            getDeviceBindInfo(uSDKDevice, new IuSDKGetDeviceBindInfoCallback() {
                @Override
                public void onDeviceBindInfoGet(uSDKErrorConst uSDKErrorConst, final String bindKey) {
                    // A bind key failure ends this device with onFailure; it is not added to
                    // bindDevices, and the upload below only starts once bindDevices is as long as
                    // devices.
                    if (uSDKErrorConst != com.galdarix.uhome.usdk.api.uSDKErrorConst.RET_USDK_OK) {
                        if (callback != null) {
                            callback.onFailure(new BaseException("getDeviceBindInfo: " + uSDKErrorConst, "90009"));
                        }
                        return;
                    }

                    // Status is always sent as online, and attributes and baseboard as empty
                    // strings.
                    UpCloudDeviceStatus upCloudDeviceStatus = new UpCloudDeviceStatus(true);

                    UpCloudDeviceAttribute upCloudDeviceAttribute = new UpCloudDeviceAttribute("", "");

                    UpCloudDeviceType upCloudDeviceType = new UpCloudDeviceType("" + uSDKDevice.getType().ordinal(),
                            "" + uSDKDevice.getMiddleType(),
                            uSDKDevice.getSpecialId(),
                            uSDKDevice.getUplusId());

                    HaierLogger.d(TAG, "type = " + upCloudDeviceType);

                    UpCloudDeviceSmartLinkVersion upCloudDeviceSmartLinkVersion = new UpCloudDeviceSmartLinkVersion(
                            uSDKDevice.getSmartLinkSoftwareVersion(),
                            uSDKDevice.getSmartLinkHardwareVersion(),
                            uSDKDevice.getSmartLinkDevfileVersion(), ""
                    );

                    HaierLogger.d(TAG, "smartLinkVersion = " + upCloudDeviceSmartLinkVersion);

                    UpCloudDeviceVersion upCloudDeviceVersion = new UpCloudDeviceVersion(
                            upCloudDeviceSmartLinkVersion, uSDKDevice.getEProtocolVer());

                    UpCloudDeviceBaseboardVersion upCloudDeviceBaseboardVersion = new UpCloudDeviceBaseboardVersion("", "");

                    CloudDevice cloudDevice = new CloudDevice(id, mac, deviceName, upCloudDeviceStatus,
                            localtion, upCloudDeviceAttribute, upCloudDeviceType,
                            upCloudDeviceVersion, upCloudDeviceBaseboardVersion,
                            bindKey);

                    HaierLogger.d(TAG, "cloudDevice = " + cloudDevice);

                    // deviceType -1 is sent as an empty device type, any other value as its
                    // decimal string.
                    if (deviceType != -1) {
                        cloudDevice.setDevType(deviceType + "");
                    } else {
                        cloudDevice.setDevType("");
                    }
                    // Callbacks for several devices may interleave; the lock makes adding and
                    // counting one step, and only the callback that completes the list goes on to
                    // upload. Example: with three devices the first two return here and the third
                    // uploads all three.
                    synchronized (bindDevices) {
                        bindDevices.add(cloudDevice);
                        if (bindDevices.size() < devices.size()) {
                            return;
                        }
                    }
                    HaierLogger.d(TAG, "bindDevices = " + String.valueOf(bindDevices));

                    BusinessDataSource businessRepository = DataManager.instance().getBusinessRepository();
                    final BusinessDataSource finalBusinessRepository = businessRepository;
                    businessRepository.bindDeviceUseUWS(classInfo, bindDevices).subscribe(new Subscriber<BaseResult>() {
                        @Override
                        public void onCompleted() {
                            HaierLogger.d(TAG, "enter onCompleted()");
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (callback != null) {
                                BaseException exception;
                                if (e instanceof HttpException) {
                                    exception = new BaseException(e.getMessage(), ((HttpException) e).getCode());
                                } else {
                                    HaierLogger.d(TAG, "enter onError(), e = " + e.toString());
                                    exception = new BaseException(e, "90009");
                                }

                                callback.onFailure(exception);
                            }
                        }

                        @Override
                        public void onNext(BaseResult baseResult) {
                            // When useUWSOnly is set the first server result is final; otherwise
                            // the same batch is also sent through bindDevice and only that second
                            // result reaches the callback.
                            if (useUWSOnly) {
                                if (callback != null) {
                                    BaseBResult bResult = new BaseBResult();
                                    bResult.setRetInfo(baseResult.getRetInfo());
                                    bResult.setRetCode(baseResult.getRetCode());
                                    HaierLogger.d(TAG, "onNext: bResult = " + bResult);
                                    callback.onSuccess(bResult);
                                }
                            } else {
                                finalBusinessRepository.bindDevice(classInfo, bindDevices).subscribe(new Subscriber<BaseResult>() {
                                    @Override
                                    public void onCompleted() {
                                        HaierLogger.d(TAG, "onCompleted: my server save city info");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        HaierLogger.d(TAG, "onError: : my server save city info");
                                        if (callback != null) {
                                            BaseException exception = e instanceof HttpException ?
                                                    new BaseException(e.getMessage(), ((HttpException) e).getCode()) :
                                                    new BaseException(e, "90009");
                                            callback.onFailure(exception);
                                        }
                                    }

                                    @Override
                                    public void onNext(BaseResult baseResult) {
                                        HaierLogger.d(TAG, "onNext: : my server save city info");
                                        if (callback != null) {
                                            BaseBResult bResult = new BaseBResult();
                                            bResult.setRetInfo(baseResult.getRetInfo());
                                            bResult.setRetCode(baseResult.getRetCode());
                                            HaierLogger.d(TAG, "onNext: bResult = " + bResult);
                                            callback.onSuccess(bResult);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }, 5);
        }
    }

    /**
     * Sends the new name through the common repository; replies and errors are converted as in
     * modifyDeviceInfo, and the local device is not renamed here.
     */
    public void renameDevice(String userId,
                             String deviceId,
                             String RoomName,
                             final IUiCallback<BaseBResult> callback) {
        DataManager.instance().getCommonRepository().renameDevice(deviceId, RoomName).subscribe(new Subscriber<BaseResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    BaseException exception = e instanceof HttpException ?
                            new BaseException(e.getMessage(), ((HttpException) e).getCode()) :
                            new BaseException(e, "90009");
                    callback.onFailure(exception);
                }
            }

            @Override
            public void onNext(BaseResult baseResult) {
                if (callback != null) {
                    BaseBResult bResult = new BaseBResult();
                    bResult.setRetCode(baseResult.getRetCode());
                    bResult.setRetInfo(baseResult.getRetInfo());
                    callback.onSuccess(bResult);
                }
            }
        });
    }

    /**
     * On server success the device is removed from mDeviceMap and destroyed before the callback
     * runs; on error the local lists stay unchanged.
     */
    public void unbindDevice(String userId,
                             String deviceId,
                             final IUiCallback<BaseBResult> callback) {
        BusinessDataSource businessRepository = DataManager.instance().getBusinessRepository();
        businessRepository.unbindDevice(deviceId).subscribe(new Subscriber<BaseResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    BaseException exception = e instanceof HttpException ?
                            new BaseException(e.getMessage(), ((HttpException) e).getCode()) :
                            new BaseException(e, "90009");
                    callback.onFailure(exception);
                }
            }

            @Override
            public void onNext(BaseResult baseResult) {
                List<String> macList = new ArrayList<String>();
                macList.add(deviceId);
                destroyDevice(deviceId);
                if (callback != null) {
                    BaseBResult bResult = new BaseBResult();
                    bResult.setRetInfo(baseResult.getRetInfo());
                    bResult.setRetCode(baseResult.getRetCode());
                    callback.onSuccess(bResult);
                }
            }
        });
    }

    /**
     * Replaces the cache with the SDK's current devices and their statuses; called when setup
     * starts and at the end of each findDevices pass.
     */
    private void setCacheDevices() {
        mCacheDevices.clear();
        List<uSDKDevice> allDevices = uSDKDeviceMgr.getDeviceList();
        for (uSDKDevice uSDKDevice : allDevices) {
            mCacheDevices.add(new CacheDevice(uSDKDevice.getDeviceId(),
                    uSDKDevice.getStatus()));
        }
        HaierLogger.d(TAG, "update cache devices is :" + mCacheDevices);
    }

    /**
     * Queries the device's visible APs, retrying every second until the home SSID shows up or
     * count queries are used, and stores that AP's power in power. The callback gets the last
     * result either way, so an OK result may still lack the SSID after the final try. Example:
     * count 10 with the SSID found on the third query logs 3, from 10 - 8 + 1.
     */
    private void getSoftApDeviceConfigInfo(final String ssid,
                                           final IuSDKSoftApDeviceConfigInfoCallback configInfoCallback, int count) {
        uSDKDeviceMgr.getSoftApDeviceConfigInfo(new IuSDKSoftApDeviceConfigInfoCallback() {
            @Override
            public void onSoftApDeviceConfigInfoCallback(uSDKErrorConst result,
                                                         uSDKDeviceConfigInfo readyConfigInfo) {
                boolean hasWifi = false;
                if (result == uSDKErrorConst.RET_USDK_OK) {
                    // The AP list is read only when the query returned OK.
                    List<uSDKDeviceConfigInfoAP> aPinfo = readyConfigInfo.getAplist();
                    for (int i = 0; i < aPinfo.size(); i++) {
                        if (aPinfo.get(i).getSsid() != null
                                && aPinfo.get(i).getSsid().equals(ssid)) {
                            hasWifi = true;
                            power = aPinfo.get(i).getPower();
                            break;
                        }
                    }
                }

                if (hasWifi) {
                    HaierLogger.e("bind_softap", "底板扫描到家庭WiFi在" + (10 - count + 1));
                } else {
                    final int nowCount = count - 1;
                    if (nowCount > 0) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getSoftApDeviceConfigInfo(ssid, configInfoCallback, nowCount);
                            }
                        }, 1000);
                        return;
                    }
                }

                configInfoCallback.onSoftApDeviceConfigInfoCallback(result, readyConfigInfo);
            }
        });
    }

    /**
     * Called from SDK add, bind and unbind events. While setup runs in soft AP mode with a known
     * softApMac, it picks SDK devices whose id contains that MAC, ignoring case, and reports them
     * as success; in SmartLink mode, or before the soft AP callback has stored a MAC, nothing
     * matches and it only logs.
     */
    private void getDeviceListConfig() {
        HaierLogger.d(TAG, "enter getDeviceListConfig(), config = " + config);
        if (config) {
            List<uSDKDevice> allDevices = uSDKDeviceMgr.getDeviceList();   //外星人服务器获取到的所有已绑定设备
            HaierLogger.d(TAG, "allDevices = " + allDevices);
            if (allDevices.size() > 0) {
                List<uSDKDevice> result = new ArrayList<uSDKDevice>();
                HaierLogger.d(TAG, "softap配置成功，softApMac ：" + softApMac);
                if (softApConfig && !TextUtils.isEmpty(softApMac)) {
                    for (uSDKDevice allDevice : allDevices) {
                        HaierLogger.d(TAG, "包含mac=" + allDevice.getDeviceId());
                        // Example: softApMac aabbccddeeff matches device id AABBCCDDEEFF because
                        // both sides are upper-cased first.
                        if (allDevice.getDeviceId().toUpperCase().contains(softApMac.toUpperCase())) {
                            result.add(allDevice);
                        }
                    }
                }
                if (configCallback != null && result.size() > 0) {
                    stopConfigDeviceNew(true);
                    configCallback.onSuccess(result);
                } else {
                    HaierLogger.d(TAG, "config fail! result is " + result);
                }
            }
        }
    }

    /**
     * Fetches the device list on an IO thread and handles it on the main thread. A non-empty list
     * replaces mDeviceMap and mDeviceRooms and starts gateway login; an empty list, or one of the
     * listed no-device error codes, replaces them with the virtual device. Other errors fall back
     * to the virtual device only when mDeviceMap is empty, and otherwise reach onFailure.
     */
    private void getUserDeviceData(String userId, final IUiCallback<List<UpDevice>> callback) {
        HaierLogger.d(TAG, "getUserDeviceData: userId = " + userId + ", callback = " + callback);
        final BusinessDataSource businessRepository = DataManager.instance().getBusinessRepository();
        Observable observable = null;
        Subscriber subscriber = null;
        if (useUWSOnly) {
            // subscribeOn runs the request on the IO scheduler and observeOn brings results and
            // errors back to the main thread, where the stores are rebuilt.
            observable = businessRepository.refreshDeviceListNew().onErrorResumeNext(new Func1<Throwable, Observable<? extends DevicesInfoListResult>>() {
                @Override
                public Observable<? extends DevicesInfoListResult> call(Throwable throwable) {
                    //判断返回状态是否是：设备信息不存在
                    if (throwable instanceof HttpException) {
                        HttpException exception = (HttpException) throwable;
                        if ("B23110-34002".equals(exception.getCode())
                                || "B00002-21024".equals(exception.getCode())
                                || "D00003".equals(exception.getCode())) { //用户下没有设备返回的code
                            return Observable.just(new DevicesInfoListResult());
                        }
                    }
                    return Observable.error(throwable);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            subscriber = new Subscriber<DevicesInfoListResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        if (callback != null) {
                            // The store is kept when a refresh fails after an earlier success, so
                            // the previous devices remain listed.
                            if (mDeviceMap.size() == 0) {
                                mDeviceMap.putAll(buildVirtualDeviceMap());
                                mDeviceRooms.addAll(createVirtualDeviceRooms());
                                List<UpDevice> currentDevices = getDeviceList();
                                if (callback != null) {
                                    callback.onSuccess(currentDevices);
                                }
                            } else {
                                BaseException exception = e instanceof HttpException ?
                                        new BaseException(e.getMessage(), ((HttpException) e).getCode()) :
                                        new BaseException(e, "90009");
                                callback.onFailure(exception);
                            }
                        }
                    } catch (Exception e1) {
                        HaierLogger.e(e1.toString());
                    }
                }

                @Override
                public void onNext(DevicesInfoListResult devicesInfoListResult) {
                    HaierLogger.d(TAG, "onNext: devicesInfoListResult = " + devicesInfoListResult.toString());
                    HaierLogger.d(TAG, "deviceinfos = " + devicesInfoListResult.getDeviceinfos());
                    if (devicesInfoListResult.getDeviceinfos() != null &&
                            devicesInfoListResult.getDeviceinfos().size() != 0) {
                        // Both stores are cleared before building because buildDeviceMapPoNew only
                        // appends.
                        mDeviceMap.clear();
                        mDeviceRooms.clear();
                        buildDeviceMapPoNew(devicesInfoListResult.getDeviceinfos(), callback);
                        // Gateway login here uses a fixed host and port rather than the cached
                        // remoteLoginUri.
                        remoteLoginPoNew("gw-euro.iot.example",
                                56815,
                                devicesInfoListResult.getDeviceinfos());
                    } else {
                        mDeviceMap.clear();
                        mDeviceRooms.clear();
                        // The virtual map is merged before createVirtualDeviceRooms, which looks
                        // the virtual device up in mDeviceMap.
                        mDeviceMap.putAll(buildVirtualDeviceMap());
                        mDeviceRooms.addAll(createVirtualDeviceRooms());
                        List<UpDevice> currentDevices = getDeviceList();
                        if (callback != null) {
                            callback.onSuccess(currentDevices);
                        }
                    }
                }
            };
        } else {
            observable = businessRepository.refreshDeviceList().onErrorResumeNext(new Func1<Throwable, Observable<? extends List<ClassDevInfoPo>>>() {
                @Override
                public Observable<? extends List<ClassDevInfoPo>> call(Throwable throwable) {
                    //判断返回状态是否是：设备信息不存在
                    if (throwable instanceof HttpException) {
                        HttpException exception = (HttpException) throwable;
                        if ("B23110-34002".equals(exception.getCode())
                                || "B00002-21024".equals(exception.getCode())) { //用户下没有设备返回的code
                            return Observable.just(new ArrayList<ClassDevInfoPo>());
                        }
                    }
                    return Observable.error(throwable);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            subscriber = new Subscriber<List<ClassDevInfoPo>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    try {

                        if (callback != null) {
                            if (mDeviceMap.size() == 0) {
                                mDeviceMap.putAll(buildVirtualDeviceMap());
                                mDeviceRooms.addAll(createVirtualDeviceRooms());
                                List<UpDevice> currentDevices = getDeviceList();
                                if (callback != null) {
                                    callback.onSuccess(currentDevices);
                                }
                            } else {
                                BaseException exception = e instanceof HttpException ?
                                        new BaseException(e.getMessage(), ((HttpException) e).getCode()) :
                                        new BaseException(e, "90009");
                                callback.onFailure(exception);
                            }
                        }
                    } catch (Exception e1) {
                        HaierLogger.e(e1.toString());
                    }
                }

                @Override
                public void onNext(List<ClassDevInfoPo> classDeviceInfoList) {
                    if (classDeviceInfoList != null && classDeviceInfoList.size() != 0) {
                        mDeviceMap.clear();
                        mDeviceRooms.clear();
                        buildDeviceMapPo(classDeviceInfoList, callback);
                        remoteLoginPo("gw-euro.iot.example",
                                56815,
                                classDeviceInfoList);
                    } else {
                        mDeviceMap.clear();
                        mDeviceRooms.clear();
                        mDeviceMap.putAll(buildVirtualDeviceMap());
                        mDeviceRooms.addAll(createVirtualDeviceRooms());
                        List<UpDevice> currentDevices = getDeviceList();
                        if (callback != null) {
                            callback.onSuccess(currentDevices);
                        }
                    }
                }
            };
        }
        // Subscribing here starts the request; the raw types let either branch's observable and
        // subscriber share this one call.
        observable.subscribe(subscriber);
    }


    /**
     * Replaces the supported type ids used by checkDeviceTypeId; while the list is empty,
     * findDevices and finalFindDevices filter out every SDK device.
     */
    public void setTypeIdentifierList(List<String> list) {
        mTypeIdList.clear();
        mTypeIdList.addAll(list);
    }

    /**
     * Marks setup as running and hands off to smartLinkConfig.
     */
    public void configDevice(String ssid, String pass, int timeout,
                             ConfigCallback callback) {
        HaierLogger.d(TAG, "start config device！");
        config = true;
        smartLinkConfig(ssid, pass, timeout, callback);
    }

    /**
     * Starts a setup attempt: stores the callback, snapshots SDK devices, starts SmartLink unless
     * soft AP mode is already on, and starts the countdown, which runs even when SmartLink is
     * skipped.
     */
    public void smartLinkConfig(String ssid, String pass, int timeout,
                                ConfigCallback callback) {
        HaierDebug.log(TAG, "start smart link config！");
        HaierDebug.log(TAG, "type id list is : " + mTypeIdList);
        config = true;
        configCallback = callback;
        setCacheDevices();
        if (!softApConfig) {
            configDeviceBySmartLink(ssid, pass, true, configCallback);
        }
        timeTracker(timeout);
    }

    /**
     * Starts soft AP setup: both flags are set before configDeviceBySoftAp so its failure paths
     * see config as true, then devices are snapshotted and the countdown starts.
     */
    public void softApConfig(uSDKDeviceConfigInfo readyConfigInfo,
                             String ssid, String pass, int timeout, ConfigCallback callback) {
        HaierDebug.log(TAG, "start soft ap config！");
        HaierDebug.log(TAG, "type id list is : " + mTypeIdList);
        config = true;
        softApConfig = true;
        configCallback = callback;
        setCacheDevices();
        HaierLogger.d(TAG, "will enter configDeviceBySoftAp()");
        configDeviceBySoftAp(readyConfigInfo, ssid, pass, true);
        HaierLogger.d(TAG, "will enter timeTracker()");
        timeTracker(timeout);
    }

    /**
     * 配网失败回调
     */
    private void configCallbackFail(final UpDeviceResult result) {
        // Ends the attempt and reports failure on the main looper. Any power below 20 replaces the
        // result with LOWPOWER, and this check must come before stopConfigDeviceNew resets power
        // to 0. Example: power 15 gives LOWPOWER, power 35 keeps FAIL, and a failure before the
        // device has seen the home SSID reports LOWPOWER because power is still 0.
        UpDeviceResult nowResult = result;
        if (power < 20) {
            nowResult = new UpDeviceResult(UpDeviceError.LOWPOWER, "请检查手机WiFi是否切换到设备热点");
        }
        stopConfigDeviceNew();
        if (configCallback != null) {
            final UpDeviceResult finalNowResult = nowResult;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (configCallback != null) {
                        configCallback.onFailure(finalNowResult);
                    }
                }
            });
        }
    }

    /**
     * Starts a one-second countdown from time on a Timer thread, cancelling any earlier timer and
     * task first. Each tick decrements mConfigTimeout and posts its value to onProgress; at 5 it
     * runs finalFindDevicesNew and at 0 it stops setup, including SmartLink. Example: time 60
     * gives progress 59 after one second, the final check about 55 seconds in, and the stop at 60
     * seconds.
     */
    private synchronized void timeTracker(int time) {
        mConfigTimeout = time;
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mConfigTimeout--;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (configCallback != null) {
                            configCallback.onProgress(mConfigTimeout);
                        }
                    }
                });
                // Only the exact value 0 stops the countdown, so it relies on a start above zero;
                // with time 3 the final check at 5 is never reached.
                if (mConfigTimeout == 0) {
                    HaierLogger.d(TAG, "config timeout!");
                    stopConfigDeviceNew(true);
                }
                if (mConfigTimeout == 5) {
                    HaierLogger.d(TAG, "最后查询是否有该设备");
                    finalFindDevicesNew();
                }
            }
        };
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    /**
     * Clears both setup flags, cancels the timer and unregisters the Wi-Fi receiver if one is set.
     * It leaves softApMac, configSuccessDevice, power and mTimerTask as they are;
     * stopConfigDeviceNew resets those.
     */
    public synchronized void stopConfigDevice() {
        HaierLogger.d(TAG, "stop config!");
        config = false;
        softApConfig = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mWifiReceiver != null) {
            mContext.unregisterReceiver(mWifiReceiver);
            mWifiReceiver = null;
        }
    }

    /**
     * Stops setup without stopping SmartLink.
     */
    public synchronized void stopConfigDeviceNew() {
        stopConfigDeviceNew(false);
    }

    public synchronized void stopConfigDeviceNew(boolean isStopSmartLink) {
        stopConfigDeviceNew(isStopSmartLink, null);
    }

    /**
     * 强制停止配网
     *
     * @param isForceStopSmartLink 是否强制停止smartlink
     */
    public synchronized void stopConfigDeviceNew(boolean isForceStopSmartLink, final IuSDKCallback iuSDKCallback) {
        // Resets all per-attempt state and cancels the countdown. SmartLink is stopped only when
        // forced and not in soft AP mode, which is why softApConfig is read here and cleared only
        // at the end; the optional callback receives the SDK's stop result.
        HaierLogger.d(TAG, "stop config! softApMac will set null");
        power = 0;
        config = false;
        softApMac = "";
        configSuccessDevice = null;
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        HaierLogger.d(TAG, "force = " + isForceStopSmartLink + ", softApConfig = " + softApConfig);

        if (isForceStopSmartLink && !softApConfig) {
            HaierLogger.d(TAG, "smartlink_bind, 中断smartlink绑定");
            uSDKDeviceMgr.stopSmartLinkConfig(new IuSDKCallback() {
                @Override
                public void onCallback(uSDKErrorConst uSDKErrorConst) {
                    HaierLogger.d(TAG, "中断smartlink绑定结果" + uSDKErrorConst);
                    if (iuSDKCallback != null) {
                        iuSDKCallback.onCallback(uSDKErrorConst);
                    }
                }
            });
        }

        softApConfig = false;
    }

    /**
     * Passes the callback straight to the SDK's AP-list query, without the retry loop of
     * getSoftApDeviceConfigInfo.
     */
    public synchronized void getAPList(final IuSDKSoftApDeviceConfigInfoCallback callback) {
        uSDKDeviceMgr.getSoftApDeviceConfigInfo(callback);
    }

    /**
     * Handler bound to the main looper; mHandler posts through it so callbacks reach the UI
     * thread.
     */
    private static class SDKNotificationHandler extends Handler {
        public SDKNotificationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int command = msg.what;
        }
    }

    /**
     * Device id and status captured by setCacheDevices.
     */
    private static class CacheDevice {

        String deviceMac;
        uSDKDeviceStatusConst status;

        public CacheDevice(String deviceMac, uSDKDeviceStatusConst status) {
            this.deviceMac = deviceMac;
            this.status = status;
        }

        @Override
        public String toString() {
            return "CacheDevice{" +
                    "deviceMac='" + deviceMac + '\'' +
                    ", status=" + status +
                    '}';
        }
    }

    /**
     * Handles Wi-Fi scan results during setup to find a device hotspot and join it. When found, it
     * joins through an existing profile or a new one with an empty password, mutes the
     * network-change notice for ten seconds, clears config so later scans are ignored, and after
     * ten more seconds stops setup and posts whether joining started. When not found, it scans
     * again after five seconds.
     */
    private class WifiReceiver extends BroadcastReceiver {

        private CheckSoftApCallback mCallback;

        public WifiReceiver(CheckSoftApCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // config gates the receiver and is cleared below once a hotspot is found, so a single
            // broadcast drives the hand-off.
            if (config) {
                if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    final List<ScanResult> scanResults = mWifiUtils.getWifiList();
                    ScanResult result = checkHaierSSID(scanResults);
                    // 是否在SSID列表里搜索到Haier热点
                    boolean find = result != null;
                    boolean softApConnected = false;
                    if (find) {
                        //找到了Haier热点：已有连接配置就直接连接，否则创建新的连接配置再连接
                        WifiConfiguration info = mWifiUtils.isExsits(result.SSID);
                        //暂时关闭网络切换提示，10秒后恢复
                        PreferenceConstant.setIsNoticeNetChange(false);
                        if (info != null) {
                            softApConnected = mWifiUtils.enableNetwork(info);
                        } else {
                            WifiConfiguration wifiConfiguration = mWifiUtils.createWifiInfo(result.SSID, "", 1);
                            softApConnected = mWifiUtils.addNetwork(wifiConfiguration);
                        }
                        // Restores the network-change notice after ten seconds on its own thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(10000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                PreferenceConstant.setIsNoticeNetChange(true);
                            }
                        }).start();
                    }
                    if (find) {
                        config = false;
                        HaierLogger.d(TAG, "detected soft ap(SSID=" + result.SSID + "), so stop config for next step!");
                        final boolean finalSoftApConnected = softApConnected;
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(10 * 1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // stopConfigDevice also unregisters this receiver.
                                stopConfigDevice();
                                final boolean finalSoftApConnected1 = finalSoftApConnected;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mCallback != null) {
                                            // The value reflects only whether enableNetwork or
                                            // addNetwork returned true, not a confirmed
                                            // connection.
                                            mCallback.onResult(finalSoftApConnected1);
                                        }
                                    }
                                });
                            }
                        }.start();

                    } else {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWifiUtils.startScan();
                            }
                        }, 5000);
                    }
                }
            }
        }
    }
}
