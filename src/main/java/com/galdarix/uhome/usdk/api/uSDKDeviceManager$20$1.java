/*
 * Puts the SoftAp config info reply on the shared ConfigResult and then hands that result to the
 * actuator.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.config.api.SoftApDeviceConfigInfo;
import com.galdarix.uhome.config.api.SoftApInfoCallback;

class uSDKDeviceManager$20$1 implements SoftApInfoCallback {
    
    final uSDKDeviceManager$20 task;
    
    uSDKDeviceManager$20$1(uSDKDeviceManager$20 task) {
        this.task = task;
    }
    
    @Override
    public void onResult(SoftApDeviceConfigInfo configInfo, ErrorConst errorConst) {
        // The info is wrapped on every outcome, errors included, so configInfo is replaced even
        // when the call fails.
        this.task.result.configInfo = new uSDKDeviceConfigInfo(configInfo);
        this.task.result.errorCode = uSDKErrorConst.getErrorConst(errorConst);
        this.task.actuator.setResult(this.task.result);
    }
}
