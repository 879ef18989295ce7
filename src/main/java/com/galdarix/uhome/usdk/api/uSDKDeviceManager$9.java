/*
 * Requests the SoftAp device's config info from ConfigManager without a progress listener or
 * tracing; uSDKDeviceManager$9$1 stores the reply and hands it to the actuator.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.config.api.ConfigManager;
import app.async.LinearActuator;

class uSDKDeviceManager$9 implements Runnable {
    
    final uSDKDeviceManager manager;
    
    final uSDKDeviceManager.ConfigResult result;
    final LinearActuator actuator;
    
    uSDKDeviceManager$9(uSDKDeviceManager manager, uSDKDeviceManager.ConfigResult result, LinearActuator actuator) {
        this.manager = manager;
        this.result = result;
        this.actuator = actuator;
    }
    
    @Override
    public void run() {
        ConfigManager.getInstance().getSoftApConfigInfo(new uSDKDeviceManager$9$1(this));
    }
}
