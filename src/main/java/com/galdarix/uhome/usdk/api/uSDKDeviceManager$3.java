/*
 * Sends one POST request for the device list with the stored token. The response goes to
 * uSDKDeviceManager$3$1, which fills the shared OperationResult and releases the actuator.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.account.api2.HttpMethod;
import com.galdarix.uhome.account.api2.ServiceRequest;
import com.galdarix.uhome.account.api2.UhomeApi;
import com.galdarix.uhome.base.service.SessionInfo;
import app.async.LinearActuator;

import java.util.HashMap;
import java.util.Map;

class uSDKDeviceManager$3 implements Runnable {
    
    final uSDKDeviceManager manager;
    
    final String token;
    final OperationResult result;
    final LinearActuator actuator;
    
    uSDKDeviceManager$3(uSDKDeviceManager manager, String token, OperationResult result, LinearActuator actuator) {
        this.manager = manager;
        this.token = token;
        this.result = result;
        this.actuator = actuator;
    }
    
    @Override
    public void run() {
        ServiceRequest request = new ServiceRequest();
        request.setPath("https://api.example:6503/openapi/v2/device/queryList");
        Map<String, Object> params = new HashMap<String, Object>();
        // mainType and typeId are put into the map as empty strings rather than left out.
        params.put("mainType", "");
        params.put("typeId", "");
        request.setParams(params);
        request.setToken(this.token);
        request.setMethod(HttpMethod.POST);
        request.setSecure(true);
        request.setCacheable(true);
        request.setTimeout(15L);
        // Uses the app context from SessionInfo; the response handler, not this method, completes
        // the actuator.
        UhomeApi.getInstance().sendRequest(SessionInfo.getInstance().getAppContext(), request, new uSDKDeviceManager$3$1(this));
    }
}
