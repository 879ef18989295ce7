package com.galdarix.uhome.usdk.api;

import app.async.LinearActuator;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Requests a cloud bind for one device. The deadline and the shared finished flag let the callback
 * end the overall bind.
 */
class uSDKDeviceManager$48 implements Runnable {
    
    final uSDKDeviceManager outer;
    
    final String val$deviceId;
    final String val$bindToken;
    final String val$bindSecret;
    final LinearActuator val$actuator;
    final OperationResult val$result;
    final long val$deadline;
    final AtomicBoolean val$finished;
    
    uSDKDeviceManager$48(uSDKDeviceManager outer, String str, String str2, String str3, LinearActuator linearActuator, OperationResult operationResult, long j, AtomicBoolean atomicBoolean) {
        this.outer = outer;
        this.val$deviceId = str;
        this.val$bindToken = str2;
        this.val$bindSecret = str3;
        this.val$actuator = linearActuator;
        this.val$result = operationResult;
        this.val$deadline = j;
        this.val$finished = atomicBoolean;
    }
    
    @Override
    public void run() {
        // Start of this attempt, which the callback uses for the 3 s spacing after a failure and
        // for logging.
        final long startTime = System.currentTimeMillis();
        
        uSDKDeviceManager.CloudDeviceBinder.getInstance().requestBind(this.val$deviceId, this.val$bindToken, this.val$bindSecret,
                new uSDKDeviceManager$48$1(this, startTime));
    }
}
