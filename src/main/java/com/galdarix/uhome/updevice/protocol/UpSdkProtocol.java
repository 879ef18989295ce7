package com.galdarix.uhome.updevice.protocol;

import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAlarm;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAttribute;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceStatusConst;
import com.galdarix.uhome.updevice.protocol.model.UpSdkLogLevelConst;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceListener;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Device access layer over uSDK. Callers name devices by ID string and get back wrapped status,
 * attribute and alarm types.
 */
public interface UpSdkProtocol {
 
	/**
      * 注册uSDK的设备数据订阅
	 * @param deviceId
	 * 			设备的唯一ID
	 * @param listener
	 * 			设置的数据监听对象
	 */
    public void subscribeDevice(String deviceId, IuSDKDeviceListener listener);
    
    /**
     * Disconnects every listed device that is known locally. Unknown IDs are skipped without
     * error.
     */
    public void unsubscribeDevice(List<String> deviceids);
    
    /**
     * 获取device的列表
     * @return
     */
    public List<uSDKDevice> getDeviceList();
    
    /**
     * 获取本地设备的状态
     * @param deviceid
     * @return
     */
    public UpSdkDeviceStatusConst getDeviceStatus(String deviceid);
    
    /**
     * Returns null when no local device has this ID.
     */
    public Map<String,UpSdkDeviceAttribute> getDeviceAttributeMap(String deviceid);
    
    public List<UpSdkDeviceAlarm> getDeviceAlarmList(String deviceid);
    
    /**
     * 设置log输出
     * @param level
     * 			 级别
     * @param debug
     */
    public void setupLog(UpSdkLogLevelConst level,boolean debug);
    
    
    /**
     * 执行设备操作 注意只接受一个参数
     * @param value 只含一个键值的集合
     * @param changeFlagkey
     * @param isOperation 是否是操作 true时以键名执行操作，false时写属性
     * @param deviceid
     * @param callback
     */
    public void execDeviceOperationOneParams(LinkedHashMap<String, String> value, String changeFlagkey,boolean isOperation,String deviceid,IuSDKCallback callback);
    
    /**
     * 执行设备的操作 changeFlagkey为空或只有一个参数时写属性，否则以changeFlagkey执行操作
     * @param value
     * @param changeFlagkey
     * @param deviceid
     * @param callback
     */
    public void execDeviceOperationNew(LinkedHashMap<String, String> value, String changeFlagkey,String deviceid,IuSDKCallback callback);
    
    /**
     * 数据转换
     * @param obj
     * @return
     */
    public Map<String, UpSdkDeviceAttribute> convertDeviceAttributeData(Object obj);
    /**
     * Each convert method takes a raw uSDK object typed as Object. Input of any other type, or
     * null, yields null rather than an exception.
     */
    public UpSdkDeviceStatusConst convertDeviceStatusData(Object obj);
    public List<UpSdkDeviceAlarm> convertDeviceAlarmData(Object obj);
}
