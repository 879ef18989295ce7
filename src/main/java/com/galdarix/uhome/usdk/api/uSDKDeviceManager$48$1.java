package com.galdarix.uhome.usdk.api;

import android.os.SystemClock;
import app.log.Logger;
import com.galdarix.uhome.usdk.callback.OperationCallback;

class uSDKDeviceManager$48$1 implements OperationCallback<String> {
    
    final uSDKDeviceManager$48 outer;
    
    final long val$startTime;
    
    uSDKDeviceManager$48$1(uSDKDeviceManager$48 outer, long j) {
        this.outer = outer;
        this.val$startTime = j;
    }
    
    @Override
    public void onResult(uSDKErrorConst result, String key) {
        // Counts every callback, whatever the outcome.
        this.outer.outer.bindRetryCount++;
        Logger.debug("bindDevice count<%d> result<%s> time<%d>", this.outer.outer.bindRetryCount,
                result, System.currentTimeMillis() - this.val$startTime);

        // Without an actuator or a result there is nobody to answer, so only this device's binding
        // state is dropped.
        if (this.outer.val$actuator != null && this.outer.val$result != null) {

            long leftoverTime = this.outer.val$deadline - System.currentTimeMillis();

            // Once the deadline has passed, the attempt finishes as a bind timeout, whatever
            // result was received.
            if (leftoverTime < 0) {
                this.outer.val$finished.set(true);
                uSDKErrorConst errorConst = uSDKErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT;
                this.outer.val$result.setErrorCode(errorConst);
                this.outer.val$actuator.setResult(String.valueOf(errorConst.getErrorId()));
                Logger.debug("bindDevice timeout <%s>", errorConst.toString());
            } else if (uSDKDeviceManager.CloudDeviceBinder.getInstance().isBinding(this.outer.val$deviceId)) {
                this.outer.val$finished.set(true);
                uSDKErrorConst errorConst = uSDKErrorConst.ERR_USDK_BIND_DEVICE_IS_CANCELED;
                this.outer.val$result.setErrorCode(errorConst);
                this.outer.val$actuator.setResult(String.valueOf(errorConst.getErrorId()));
                Logger.debug("bindDevice error <%s>", errorConst.toString());
            } else {
            
                if (result == uSDKErrorConst.RET_USDK_OK) {
                    this.outer.val$finished.set(true);
                    this.outer.val$result.setErrorCode(uSDKErrorConst.RET_USDK_OK);
                    this.outer.val$actuator.setResult(String.valueOf(result.getErrorId()));
                    Logger.debug("config bindDevice sucess time<%d>",
                            System.currentTimeMillis() - this.outer.outer.smartConfigStartTime);
                } else {
                    String bindError = null;
                
                    if (key != null) {
                        bindError = key.toString();
                    }
                
                    // For these codes, finished stays unset unless the 3 s mark falls after the
                    // deadline. Any other code finishes the attempt at once.
                    if ("A00002".equals(bindError) || "A00003".equals(bindError) 
                            || "A00001".equals(bindError) || "A00004".equals(bindError) 
                            || "A00005".equals(bindError) || "G20908".equals(bindError)
                            || "-10000".equals(bindError)) {
                        // If a bind message already arrived for this device, its id is consumed
                        // and the bind is reported as success.
                        if (this.outer.outer.boundDeviceIds.remove(this.outer.val$deviceId)) {
                            Logger.debug("bindDevice receive bind msg");
                            this.outer.val$finished.set(true);
                            this.outer.val$result.setErrorCode(uSDKErrorConst.RET_USDK_OK);
                            this.outer.val$actuator.setResult(String.valueOf(uSDKErrorConst.RET_USDK_OK.getErrorId()));
                            return;
                        }
                        
                        // wait until 3 s have passed since this attempt started
                        long errInterval = System.currentTimeMillis() - this.val$startTime;
                        // Example: an attempt that failed after 1200 ms sleeps another 1800 ms,
                        // and one that took 3500 ms does not sleep.
                        long leftoverErrInterval = 3000L - errInterval;
                        if (this.val$startTime + 3000L - this.outer.val$deadline > 0) {
                            this.outer.val$finished.set(true);
                        }
                        
                        if (leftoverErrInterval > 0) {
                            SystemClock.sleep(leftoverErrInterval);
                         }
                    } else {
                        this.outer.val$finished.set(true);
                    }
                
                    // Both paths report a bind timeout, with the raw error key, or null, as the
                    // actuator result.
                    this.outer.val$result.setErrorCode(uSDKErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT);
                    this.outer.val$actuator.setResult(bindError);                
                }
            }
        } else {
            Logger.debug("bindDevice linearActuator");
            uSDKDeviceManager.CloudDeviceBinder.getInstance().bindingStates.remove(this.outer.val$deviceId);
        }
    }
}
