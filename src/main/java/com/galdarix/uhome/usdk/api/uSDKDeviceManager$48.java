/*
 * Starts one cloud bind attempt for a device with its bind token and secret. It stamps the start
 * time that uSDKDeviceManager$48$1 uses for logging and for the three-second retry spacing.
 */
package com.galdarix.uhome.usdk.api;

import app.async.LinearActuator;

import java.util.concurrent.atomic.AtomicBoolean;

class uSDKDeviceManager$48 implements Runnable {
    
    final uSDKDeviceManager manager;
    
    final String deviceId;
    final String bindToken;
    final String bindSecret;
    final LinearActuator actuator;
    final OperationResult result;
    /**
     * Absolute wall-clock time in milliseconds, which the reply handler compares against
     * System.currentTimeMillis.
     */
    final long deadline;
    /**
     * Shared with the caller; the reply handler sets it when no further attempt should be made.
     */
    final AtomicBoolean finished;
    
    uSDKDeviceManager$48(uSDKDeviceManager manager, String deviceId, String bindToken, String bindSecret, LinearActuator actuator, OperationResult result, long deadline, AtomicBoolean finished) {
        this.manager = manager;
        this.deviceId = deviceId;
        this.bindToken = bindToken;
        this.bindSecret = bindSecret;
        this.actuator = actuator;
        this.result = result;
        this.deadline = deadline;
        this.finished = finished;
    }
    
    @Override
    public void run() {
        final long startTime = System.currentTimeMillis();
        
        uSDKDeviceManager.CloudDeviceBinder.getInstance().requestBind(this.deviceId, this.bindToken, this.bindSecret,
                new uSDKDeviceManager$48$1(this, startTime));
    }
}
