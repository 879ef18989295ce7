/*
 * Wraps a core DeviceEntry as the app-facing device: requests and reports go to the entry, and
 * their ErrorConst results are converted through uSDKErrorConst, while the getters read the
 * entry's fields. setListener adapts an app DeviceService into the DeviceCommandRunner the core
 * calls back into. It converts between the app response types and the core result objects, and
 * installs the runner both in the listener field and on the entry. DeviceManager2 reads these
 * getters and the runner when it builds the entry it hands to the core, so a runner set after
 * addDevice or updateDevice is not on that entry.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.smart.model.AttributeReadResult;
import com.galdarix.uhome.smart.model.AttributeWriteResult;
import com.galdarix.uhome.smart.model.DeviceAttribute;
import com.galdarix.uhome.smart.model.DeviceEntry;
import com.galdarix.uhome.smart.model.OperationResult;
import com.galdarix.uhome.smart.model.listener.DeviceCommandRunner;
import com.galdarix.uhome.usdk.api.interfaces.DeviceService;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;

import java.util.List;

public class SmartDevice {

    /**
     * Created in the constructor and never replaced; DeviceManager2.updateDevice changes its id in
     * place.
     */
    private DeviceEntry device;
    private DeviceCommandRunner listener;

    /**
     * Constructor
     *
     * @param id      设备 id
     * @param name    设备 name
     * @param token   设备 token
     * @param appId   appId
     * @param secret  secret
     */
    private SmartDevice(String id, String name, String token, String appId, String secret,boolean show) {
        // The flag becomes the entry's sixth argument, which DeviceManager2.toCore reads back
        // through isShortId(). Builder passes false, and the deprecated public constructor passes
        // true.
        this.device = new DeviceEntry(id, name, token, appId, secret,show);
    }

    @Deprecated
    public SmartDevice(String id, String name, String token, String appId, String secret) {
        this.device = new DeviceEntry(id, name, token, appId, secret,true);
    }


    /**
     * 获取设备唯一标识
     *
     * @return 设备唯一标识
     */
    public String getId() {
        return device.getId();
    }

    /**
     * 发送控制指令
     *
     * @param cmd        指令
     * @param callback   操作结果回调
     */
    public void sendRequest(int cmd, final IuSDKCallback callback) {
        // Passes cmd to the entry's bindWindow and reports the converted result; with a null
        // callback the result is simply dropped.
        device.bindWindow(cmd, new ErrorCallback() {
            @Override
            public void onResult(ErrorConst error) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.getErrorConst(error));
                }
            }
        });
    }

    //----------------------------- 反向接口实现 -------------------------------
    protected void bindListener (DeviceCommandRunner listener){
        this.listener =listener;
        // The field and the entry are always updated together, so getListener() matches what the
        // entry holds.
        if(listener==null){
            device.setRunner((DeviceCommandRunner)null);
        }else{
            device.setRunner(listener);
        }
    }



    /**
     * Collects the five string fields in any order; unset ones reach the entry as null, and build
     * always uses the false flag.
     */
    public static class Builder {
        private String deviceId;
        private String name;
        private String token;
        private String appId;
        private String secret;

        public Builder setDeviceName(String name) {
            this.name = name;
            return this;
        }


        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public SmartDevice build() {
            return new SmartDevice(deviceId, name, token, appId, secret,false);
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setSecret(String secret) {
            this.secret = secret;
            return this;
        }
    }

    /**
     * Null clears the runner in both places; otherwise each call builds a new adapter that
     * replaces the previous one.
     */
    public void setListener(final DeviceService service) {
        if(service==null){
            this.listener=  null;
            device.setRunner((DeviceCommandRunner)null);
        }else{
            this.listener = new DeviceCommandRunner() {
                @Override
                public AttributeWriteResult writeAttribute(String deviceId, int cmd, String item, String value) {
                    // Each core read, write or operate call is answered by the service. A null
                    // service response becomes a null core result; otherwise the wrapped result
                    // object is returned as is.
                    BaseSmartRsp response = service.fetchToken(deviceId,cmd,item,value);
                    if(response==null){
                        return null;
                    }else{
                        return response.getResponse();
                    }
                }

                @Override
                public OperationResult operate(String deviceId, int cmd, String item, List<DeviceAttribute> list) {
                    // The attribute list is converted to ApInfo2 form before the service sees it.
                    SmartOpRsp response = service.fetchDeviceList(deviceId,cmd,item, CryptoAndDeviceUtils.toApInfoList(list));
                    if(response==null){
                        return null;
                    }else{
                        return response.getResponse();
                    }
                }

                @Override
                public AttributeReadResult readAttribute(String deviceId, int cmd, String item) {
                    SmartReadRsp response = service.fetchDeviceInfo(deviceId,cmd,item);
                    if(response==null){
                        return null;
                    }else{
                        return response.getResponse();
                    }
                }

                @Override
                public void businessDown(String deviceId, String item, byte[] data) {
                    // Data pushes and message notices return nothing, so they are forwarded
                    // straight to uploadData and sendCommand.
                    service.uploadData(deviceId,item,data);
                }

                @Override
                public void handleMessage(String deviceId, int cmd, int duration) {
                    service.sendCommand(deviceId,cmd,duration);
                }
            };
            // Installing the runner on the wrapped entry keeps it in step with the field, which
            // toCore copies onto new entries.
            device.setRunner(listener);
        }

    }

    public void bindDevice(String token, String deviceId, final IuSDKCallback callback) {
        // Hands token and deviceId to the entry's reportBigData and converts the result for the
        // callback.
        device.reportBigData(token, deviceId, new ErrorCallback() {
            @Override
            public void onResult(ErrorConst error) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.getErrorConst(error));
                }
            }
        });
    }

    public void addPairs(List<ApInfo2> aps, final IuSDKCallback callback) {
        // The ApInfo2 list is converted to the core pair type before reportStatus; removePairs
        // does the same with reportAlarm.
        device.reportStatus(CryptoAndDeviceUtils.toSmartApList(aps), new ErrorCallback() {
            @Override
            public void onResult(ErrorConst error) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.getErrorConst(error));
                }
            }
        });
    }

    public String getName() {
        return device.getName();
    }

    public void removePairs(List<ApInfo2> aps, final IuSDKCallback callback) {
        device.reportAlarm(CryptoAndDeviceUtils.toSmartApList(aps), new ErrorCallback() {
            @Override
            public void onResult(ErrorConst error) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.getErrorConst(error));
                }
            }
        });
    }

    public String getToken(){
       return device.getToken();
    }

    public String getAppId(){
       // The app id is stored as the entry's type id, and toCore passes it back as the appId
       // argument.
       return device.getTypeId();
    }

    public String getSecret(){
       return device.getSecret();
    }



    public void sendDefault(IuSDKCallback callback) {
        // Sends command value 0xf through sendRequest, with the same callback handling.
        this.sendRequest(0xf, callback);
    }

    public DeviceEntry getSmartDevice() {
        // Returns the live entry, not a copy, so changes made through it affect this device.
        return device;
    }

    public DeviceCommandRunner getListener(){
        return listener;
    }


}
