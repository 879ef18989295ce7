/*
 * Handles the reply to one cloud bind attempt and decides whether the bind loop is finished and
 * what to hand to the actuator. The checks run in this order: the overall deadline, the binder's
 * binding state, plain success, then a set of listed error codes that allow another attempt after
 * three-second spacing. The shared finished flag is set on every outcome except a listed error
 * whose next three-second window still fits before the deadline.
 */
package com.galdarix.uhome.usdk.api;

import android.os.SystemClock;
import app.log.Logger;
import com.galdarix.uhome.usdk.callback.OperationCallback;

class uSDKDeviceManager$48$1 implements OperationCallback<String> {
    
    final uSDKDeviceManager$48 task;
    
    /**
     * Wall-clock time when this attempt began, used for logging and for the three-second spacing.
     */
    final long startTime;
    
    uSDKDeviceManager$48$1(uSDKDeviceManager$48 task, long startTime) {
        this.task = task;
        this.startTime = startTime;
    }
    
    @Override
    public void onResult(uSDKErrorConst result, String key) {
        // Counts every reply on the manager, including replies where the actuator or result is
        // null.
        this.task.manager.bindRetryCount++;
        Logger.debug("bindDevice count<%d> result<%s> time<%d>", this.task.manager.bindRetryCount,
                result, System.currentTimeMillis() - this.startTime);

        if (this.task.actuator != null && this.task.result != null) {

            // This goes negative once the absolute deadline has passed; a deadline of 12000
            // checked at 12400 gives -400 and ends with the timeout code.
            long leftoverTime = this.task.deadline - System.currentTimeMillis();

            if (leftoverTime < 0) {
                this.task.finished.set(true);
                uSDKErrorConst errorConst = uSDKErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT;
                this.task.result.setErrorCode(errorConst);
                this.task.actuator.setResult(String.valueOf(errorConst.getErrorId()));
                Logger.debug("bindDevice timeout <%s>", errorConst.toString());
            } else if (uSDKDeviceManager.CloudDeviceBinder.getInstance().isBinding(this.task.deviceId)) {
                this.task.finished.set(true);
                uSDKErrorConst errorConst = uSDKErrorConst.ERR_USDK_BIND_DEVICE_IS_CANCELED;
                this.task.result.setErrorCode(errorConst);
                this.task.actuator.setResult(String.valueOf(errorConst.getErrorId()));
                Logger.debug("bindDevice error <%s>", errorConst.toString());
            } else {
            
                if (result == uSDKErrorConst.RET_USDK_OK) {
                    this.task.finished.set(true);
                    this.task.result.setErrorCode(uSDKErrorConst.RET_USDK_OK);
                    this.task.actuator.setResult(String.valueOf(result.getErrorId()));
                    Logger.debug("config bindDevice sucess time<%d>",
                            System.currentTimeMillis() - this.task.manager.smartConfigStartTime);
                } else {
                    String bindError = null;
                
                    if (key != null) {
                        bindError = key.toString();
                    }
                
                    if ("A00002".equals(bindError) || "A00003".equals(bindError) 
                            || "A00001".equals(bindError) || "A00004".equals(bindError) 
                            || "A00005".equals(bindError) || "G20908".equals(bindError)
                            || "-10000".equals(bindError)) {
                        // A listed error still counts as success when the device id was in
                        // boundDeviceIds; removing it consumes that entry for this one reply.
                        if (this.task.manager.boundDeviceIds.remove(this.task.deviceId)) {
                            Logger.debug("bindDevice receive bind msg");
                            this.task.finished.set(true);
                            this.task.result.setErrorCode(uSDKErrorConst.RET_USDK_OK);
                            this.task.actuator.setResult(String.valueOf(uSDKErrorConst.RET_USDK_OK.getErrorId()));
                            return;
                        }
                        
                        // wait until 3 s have passed since this attempt started
                        long errInterval = System.currentTimeMillis() - this.startTime;
                        long leftoverErrInterval = 3000L - errInterval;
                        // Ends the loop when a further three-second window would overrun the
                        // deadline: a start of 10000 and a deadline of 12500 give 13000 - 12500 =
                        // 500 > 0, so finished is set.
                        if (this.startTime + 3000L - this.task.deadline > 0) {
                            this.task.finished.set(true);
                        }
                        
                        if (leftoverErrInterval > 0) {
                            // Blocks the thread running this callback; for a reply at 800 ms the
                            // sleep lasts 2200 ms.
                            SystemClock.sleep(leftoverErrInterval);
                         }
                    } else {
                        this.task.finished.set(true);
                    }
                
                    this.task.result.setErrorCode(uSDKErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT);
                    // The raw key string is passed on, and it is null when no key came back.
                    this.task.actuator.setResult(bindError);                
                }
            }
        } else {
            Logger.debug("bindDevice linearActuator");
            // Without an actuator or result, the only action is to drop the device's entry from
            // the binder's bindingStates.
            uSDKDeviceManager.CloudDeviceBinder.getInstance().bindingStates.remove(this.task.deviceId);
        }
    }
}
