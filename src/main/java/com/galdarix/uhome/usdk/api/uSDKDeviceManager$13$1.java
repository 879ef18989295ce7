/*
 * Receives the final SoftAp configuration outcome, records it on the shared result and releases
 * the waiting actuator.
 */
package com.galdarix.uhome.usdk.api;

import app.async.MainThreadQueue;
import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;

class uSDKDeviceManager$13$1 implements ErrorCallback {
    
    final uSDKDeviceManager$13 task;
    
    uSDKDeviceManager$13$1(uSDKDeviceManager$13 task) {
        this.task = task;
    }
    
    @Override
    public void onResult(ErrorConst errorConst) {
        // Both branches store the mapped error and clear the device; only success also queues the
        // success notice for the main thread.
        if (errorConst == ErrorConst.RET_USDK_OK) {
            this.task.result.setResultError(uSDKErrorConst.getErrorConst(errorConst));
            this.task.result.setDevice(null);
            MainThreadQueue.getInstance().post(new uSDKDeviceManager$13$1$1(this));
        } else {
           this.task.result.setResultError(uSDKErrorConst.getErrorConst(errorConst));
           this.task.result.setDevice(null);
        }
        // Reached on every outcome, so the actuator always gets the result object.
        this.task.actuator.setResult(this.task.result);
    }
}
