/*
 * Adapts the uSDK device manager to the UpSdkProtocol interface through one shared instance. Each
 * per-device method looks the device up by id in the uSDKDeviceManager singleton and acts only
 * when it is found. Subscribing attaches a listener and then connects, and unsubscribing
 * disconnects. The query methods read status, attributes or alarms and pass them through the
 * convert methods into this package's model types. The two exec methods turn a LinkedHashMap of
 * string keys and values into either an attribute write or a named operation, and forward the uSDK
 * result to the caller's callback.
 */
package com.galdarix.uhome.updevice.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAlarm;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAttribute;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceStatusConst;
import com.galdarix.uhome.updevice.protocol.model.UpSdkLogLevelConst;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceListener;
import com.galdarix.uhome.usdk.api.uSDKArgument;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UpUSdkProtocol implements UpSdkProtocol{
    private static final String TAG = "UpUSdkProtocol";
    private int cmdsn = 0;
    // 单例实现
    private static UpUSdkProtocol instance;
    
    private UpUSdkProtocol() {
    }
    
    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static UpUSdkProtocol getInstance(Context ctx) {
        if(instance ==null) {
            instance = new UpUSdkProtocol();
        }
        return instance;
    }

    @Override
    public void subscribeDevice(final String deviceId, final IuSDKDeviceListener listener) {
        uSDKDeviceManager uSdkDeviceManager=uSDKDeviceManager.getSingleInstance();      
        final uSDKDevice device=uSdkDeviceManager.getDevice(deviceId);
        Log.d(TAG,"subscribeDevice: uSDKDevice = "+device);
        if (null != device) {
            // The listener is attached before connect is issued, so it is already in place for
            // whatever the device reports once connected. An id the manager does not know does
            // nothing and reports nothing.
            device.setDeviceListener(listener);
            device.connect(new IuSDKCallback() {
                @Override
                public void onCallback(uSDKErrorConst result) {
                    // Only a successful connect is logged; any other result is dropped, and the
                    // caller has no callback through which to learn of it.
                    if (result == uSDKErrorConst.RET_USDK_OK){
                        Log.e(TAG, "设备链接成功" + device.getDeviceId());
                    }
                }
            });
        }
    }
    
    @Override
    public void unsubscribeDevice(List<String> deviceids) {
        // Each id is looked up on its own and ids the manager does not know are skipped. The
        // disconnect result is discarded, and the listener set by subscribeDevice is not cleared
        // here.
        for(String strId: deviceids) {
            uSDKDeviceManager uSdkDeviceManager=uSDKDeviceManager.getSingleInstance();     
            uSDKDevice device=uSdkDeviceManager.getDevice(strId);           
            if(null != device) {
                device.disconnect(new IuSDKCallback() {
                    @Override
                    public void onCallback(uSDKErrorConst result) {
                    }
                });
            }
        }
    }

    @Override
    public List<uSDKDevice> getDeviceList() {
        uSDKDeviceManager uSdkDeviceManager=uSDKDeviceManager.getSingleInstance();
        return uSdkDeviceManager.getDeviceList();
    }
    
    @Override
    public UpSdkDeviceStatusConst getDeviceStatus(String deviceid) {
        // Returns null when the id is not known locally, and also when convertDeviceStatusData
        // cannot map the value it gets.
        UpSdkDeviceStatusConst sdkStatus = null;
        uSDKDeviceManager uSdkDeviceManager=uSDKDeviceManager.getSingleInstance();
        uSDKDevice localDevice=uSdkDeviceManager.getDevice(deviceid);
        if(localDevice != null) {
            sdkStatus = convertDeviceStatusData(localDevice.getStatus());
        }
        return sdkStatus;
    }
    
    @Override
    public Map<String, UpSdkDeviceAttribute> getDeviceAttributeMap(String deviceid) {
        // Null means the device was not found or its attribute data was not a Map; a device with
        // no attributes gives an empty map instead.
        Map<String,UpSdkDeviceAttribute> attrsMap =null;
        uSDKDeviceManager uSdkDeviceManager=uSDKDeviceManager.getSingleInstance();
        uSDKDevice localDevice=uSdkDeviceManager.getDevice(deviceid);
        if(localDevice != null) {
            attrsMap = convertDeviceAttributeData(localDevice.getAttributeMap());
        }
        return attrsMap;
    }
    
    @Override
    public List<UpSdkDeviceAlarm> getDeviceAlarmList(String deviceid) {
        List<UpSdkDeviceAlarm>  list = null;
        uSDKDeviceManager uSdkDeviceManager=uSDKDeviceManager.getSingleInstance();
        uSDKDevice localDevice=uSdkDeviceManager.getDevice(deviceid);
        if(localDevice != null) {
            list = convertDeviceAlarmData(localDevice.getAlarmList());
        }
        return list;
    }

    @Override
    public void setupLog(UpSdkLogLevelConst level, boolean debug) {
        uSDKManager uSdkManager = uSDKManager.getSingleInstance();
        // The model level is mapped to its uSDK level before initLog, and the init result goes to
        // MyIuSDKCallback, which ignores it.
        uSdkManager.initLog(level.convert2uSDKLogLevelConst(), debug, new MyIuSDKCallback());
    }
    
    /**
     * Accepts a uSDK result and does nothing with it; used where the outcome is not passed on.
     */
    static class MyIuSDKCallback implements IuSDKCallback{
        @Override
        public void onCallback(uSDKErrorConst result) {
        }
    }

    
    @Override
    public void execDeviceOperationOneParams(LinkedHashMap<String, String> value, String changeFlagkey, boolean isOperation, String deviceid, final IuSDKCallback callback) {
        uSDKDeviceManager uSdkDeviceManager=uSDKDeviceManager.getSingleInstance();
        uSDKDevice uSdkDevice=uSdkDeviceManager.getDevice(deviceid);
        // A null or empty map returns before the device check, so the callback is not called even
        // when the device is missing.
        if(value == null || value.size()== 0) {
            return;
        }
        if(uSdkDevice != null) {
            // Only a one-entry map is acted on; with two or more entries and a local device the
            // method returns without a device call or a callback.
            if(value.size() == 1) {             
                //单独操作本地属性
                Iterator<String> iterator = value.keySet().iterator();
                String key = null;
                String uValue = null;
                if(iterator.hasNext()) {
                    key = iterator.next().toString();
                    uValue = value.get(key) == null ? "" : value.get(key);
                }
                // A null value for the single key is sent as an empty string, as in the group path.
                if(key != null && uValue != null) {
                    // With isOperation false the value is written to the attribute named by key;
                    // with true the operation named by key runs with an empty argument list, so
                    // the value is not sent. Example: {onOff: 1} with false writes attribute onOff
                    // as 1.
                    if(!isOperation) {
                        uSdkDevice.writeAttribute(key, uValue, new IuSDKCallback() {
                            @Override
                            public void onCallback(uSDKErrorConst result) {
                                callback.onCallback(result);
                            }
                        });
                    }else{

                        uSdkDevice.execOperation(key, new ArrayList<uSDKArgument>(), new IuSDKCallback() {
                            @Override
                            public void onCallback(uSDKErrorConst result) {
                                callback.onCallback(result);
                            }
                        });
                    }
                }
            }
        }else {
            callback.onCallback(uSDKErrorConst.ERR_USDK_DEVICE_NOT_LOCAL);
        }
    }
    
    @Override
    public void execDeviceOperationNew(LinkedHashMap<String, String> value, String changeFlagkey, String deviceid, final IuSDKCallback callback) {
        uSDKDeviceManager uSdkDeviceManager=uSDKDeviceManager.getSingleInstance();
        uSDKDevice uSdkDevice=uSdkDeviceManager.getDevice(deviceid);
        if(value == null || value.size() == 0) {
            return;
        }
        if(uSdkDevice != null) {
            // Attribute-write path, taken when changeFlagkey is null or empty or the map has one
            // entry. Only the first key in insertion order is written, so an empty changeFlagkey
            // with {a: 1, b: 2} sends just a = 1 to the device.
            if(TextUtils.isEmpty(changeFlagkey) || value.size() == 1) {
                Iterator<String> iterator = value.keySet().iterator();
                String key = null;
                String uValue = null;
                if(iterator.hasNext()) {
                    key = iterator.next().toString();
                    uValue = value.get(key) == null ? "" : value.get(key);
                }
                if(key != null && uValue != null) {
                    uSdkDevice.writeAttribute(key, uValue, new IuSDKCallback() {
                        @Override
                        public void onCallback(uSDKErrorConst result) {
                            callback.onCallback(result);
                        }
                    });
                }
            }else {
                /**
                 * 模式操作，这里需要增加其他的参数 只改变控制参数即可
                 */
                List<uSDKArgument> list = new ArrayList<uSDKArgument>();
                // Every entry becomes a uSDKArgument in the map's insertion order, with null
                // values sent as empty strings, and all of them go under the operation named by
                // changeFlagkey. Example: changeFlagkey setMode with {mode: 2, temp: 26} runs
                // setMode with mode = 2 then temp = 26.
                for (Object keyObject : value.keySet()) {
                    String key = keyObject.toString();
                    String uValue = value.get(key);
                    if(uValue == null) {
                        uValue = "";
                    }
                    list.add(new uSDKArgument(key, uValue));
                }
                uSdkDevice.execOperation(changeFlagkey, list, new IuSDKCallback(){
                    @Override
                    public void onCallback(uSDKErrorConst result) {
                        callback.onCallback(result);
                    }               
                });
            }
        }else {
            // When the device is not known locally, the caller's callback gets
            // ERR_USDK_DEVICE_NOT_LOCAL straight away on the calling thread.
            callback.onCallback(uSDKErrorConst.ERR_USDK_DEVICE_NOT_LOCAL);
        }
    }

    @Override
    public Map<String, UpSdkDeviceAttribute> convertDeviceAttributeData(Object objects) {
        Map<String,UpSdkDeviceAttribute> attrsMap = null;
        // Input that is not a Map yields null. The cast is unchecked, so entries are taken as
        // String keys with uSDKDeviceAttribute values; each value is wrapped in a new
        // UpSdkDeviceAttribute in a HashMap, which does not keep the source order.
        if(objects instanceof Map) {
            Map<String, uSDKDeviceAttribute> attributeMap = (Map<String, uSDKDeviceAttribute>) objects;
            attrsMap = new HashMap<String, UpSdkDeviceAttribute>();
            for(String key: attributeMap.keySet()) {
                uSDKDeviceAttribute attribute = attributeMap.get(key);
                attrsMap.put(key, new UpSdkDeviceAttribute(attribute));
            }
        }       
        return attrsMap;
    }
    
    @Override
    public UpSdkDeviceStatusConst convertDeviceStatusData(Object objects) {
        UpSdkDeviceStatusConst sdkStatus = null;
        // Anything other than a uSDKDeviceStatusConst, null included, yields null; otherwise the
        // enum's lookup maps it one to one.
        if(objects instanceof uSDKDeviceStatusConst) {
            uSDKDeviceStatusConst status = (uSDKDeviceStatusConst)objects;
            sdkStatus = UpSdkDeviceStatusConst.getFromUSdkDevieStatusConst(status);
        }
        return sdkStatus;
    }
    
    
    @Override
    public List<UpSdkDeviceAlarm> convertDeviceAlarmData(Object objects) {
        List<UpSdkDeviceAlarm> list = null;
        // Input that is not a List yields null. Alarms are wrapped one by one in the source list's
        // order, so an empty list gives an empty result rather than null.
        if(objects instanceof List) {
            List<uSDKDeviceAlarm> uSdkAlarmList = (List<uSDKDeviceAlarm>) objects;
            list = new ArrayList<UpSdkDeviceAlarm>();
            for(uSDKDeviceAlarm alarm: uSdkAlarmList) {
                list.add(new UpSdkDeviceAlarm(alarm));
            }
        }
        return list;
    }



}
