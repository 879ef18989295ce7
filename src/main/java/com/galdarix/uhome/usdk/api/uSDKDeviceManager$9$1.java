/*
 * Records a SoftAp config info reply on the shared ConfigResult and passes that result to the
 * actuator.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.config.api.SoftApDeviceConfigInfo;
import com.galdarix.uhome.config.api.SoftApInfoCallback;

class uSDKDeviceManager$9$1 implements SoftApInfoCallback {
    
    final uSDKDeviceManager$9 task;
    
    uSDKDeviceManager$9$1(uSDKDeviceManager$9 task) {
        this.task = task;
    }
    
    @Override
    public void onResult(SoftApDeviceConfigInfo configInfo, ErrorConst errorConst) {
        // Only a successful reply replaces configInfo; on failure the result keeps the configInfo
        // it already held, while errorCode is always updated.
        if (errorConst == ErrorConst.RET_USDK_OK) {
            this.task.result.configInfo = new uSDKDeviceConfigInfo(configInfo);
        }
        
        this.task.result.errorCode = uSDKErrorConst.getErrorConst(errorConst);
        this.task.actuator.setResult(this.task.result);
    }
}
