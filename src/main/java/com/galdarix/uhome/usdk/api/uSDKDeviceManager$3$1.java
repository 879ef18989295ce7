/*
 * Parses the authorized device list response into uSDKDeviceInfo entries and completes the task's
 * result. Both the HTTP status callback and the failure callback map to a device-not-found error
 * with no list.
 */
package com.galdarix.uhome.usdk.api;

import app.log.Logger;
import com.galdarix.uhome.model.DeviceDetail;
import com.galdarix.uhome.model.DeviceModule;
import com.galdarix.uhome.model.ModuleInfo;
import com.galdarix.uhome.model.LoginResponse;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.callback.ResultCallback;
import com.galdarix.uhome.model.RespCommonModel;
import app.sdk.core.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

class uSDKDeviceManager$3$1 implements ResultCallback<String> {
    
    final uSDKDeviceManager$3 task;
    
    uSDKDeviceManager$3$1(uSDKDeviceManager$3 task) {
        this.task = task;
    }
    
    @Override
    public void onSuccess(String data) {
        Logger.debug("getAuthDeviceList sucess data<%s>", data);
        List<uSDKDeviceInfo> uDevices = new ArrayList<uSDKDeviceInfo>();
        // The JSON is read as a LoginResponse and each device becomes one entry, so an empty
        // devices array yields an empty list with an OK code.
        DeviceDetail[] devices = JsonUtils.fromJson(data, LoginResponse.class).getDevices();
        for (DeviceDetail device : devices) {
           // Stays empty when no module carries a softwareType key.
           String softwareType = "";
           DeviceModule[] modules = device.getDeviceModules();
           for (DeviceModule module : modules) {
               ModuleInfo[] mInfos = module.getModuleInfos();
               for (ModuleInfo mInfo : mInfos) {
                   if ("softwareType".equals(mInfo.getKey())) {
                       softwareType = mInfo.getValue();
                       // This leaves only the inner loop, so a later module with its own
                       // softwareType overwrites the value found earlier; when modules A and then
                       // B both have it, B's value wins.
                       break;
                   }
               }
           }
           uSDKDeviceInfo uDevice = new uSDKDeviceInfo(device.getId(), device.getTypeInfo().getTypeId(), softwareType, false);
           uDevices.add(uDevice);
        }
        task.result.setErrorCode(uSDKErrorConst.getErrorConst(ErrorConst.RET_USDK_OK));
        task.result.setResult(uDevices);
        task.actuator.setResult(task.result);
    }

    @Override
    public void onStatus(RespCommonModel model) {
        Logger.debug("getAuthDeviceList onHttpError <%s>", model.toString());
        // Same handling as onFailure: the caller sees not-found and a null result, and the HTTP
        // detail is only logged.
        task.result.setErrorCode(uSDKErrorConst.ERR_USDK_DEVICE_NOT_FOUND);
        task.result.setResult(null);
        task.actuator.setResult(task.result);
    }

    @Override
    public void onFailure(RespCommonModel model) {
        Logger.debug("getAuthDeviceList onResponseFailed <%s>", model.toString());
        task.result.setErrorCode(uSDKErrorConst.ERR_USDK_DEVICE_NOT_FOUND);
        task.result.setResult(null);
        task.actuator.setResult(task.result);
    }
}
