/*
 * Receives the smart-link configuration outcome, logs the time since the manager's start time, and
 * publishes the device id and mapped error to the waiting actuator.
 */
package com.galdarix.uhome.usdk.api;

import app.log.Logger;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.config.api.ConfigCallback2;

class uSDKDeviceManager$15$1 implements ConfigCallback2 {
    
    final uSDKDeviceManager$15 task;
    
    uSDKDeviceManager$15$1(uSDKDeviceManager$15 task) {
        this.task = task;
    }
    
    @Override
    public void onResult(String deviceId, ErrorConst errorConst) {
        Logger.debug("tryConfigDeviceBySmartLink result<%s> time<%d>", errorConst,
                System.currentTimeMillis() - this.task.manager.smartConfigStartTime);

        // An in-progress answer leaves the manager's canceled flag unchanged; any other outcome
        // resets it to false.
        if (errorConst != ErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS) {
            this.task.manager.setSmartConfigCanceled(false);
        }

        // outIds is the caller's one-slot array, used to hand the device id back.
        this.task.outIds[0] = deviceId;
        this.task.result.setResultError(uSDKErrorConst.getErrorConst(errorConst));
        this.task.actuator.setResult(this.task.result);
    }
}
