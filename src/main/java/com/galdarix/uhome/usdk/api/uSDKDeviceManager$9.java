package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.config.api.ConfigManager;
import app.async.LinearActuator;

class uSDKDeviceManager$9 implements Runnable {
    
    final uSDKDeviceManager outer;
    
    final uSDKDeviceManager.ConfigResult val$result;
    final LinearActuator val$actuator;
    
    uSDKDeviceManager$9(uSDKDeviceManager outer, uSDKDeviceManager.ConfigResult configResult, LinearActuator linearActuator) {
        this.outer = outer;
        this.val$result = configResult;
        this.val$actuator = linearActuator;
    }
    
    @Override
    public void run() {
        // No progress listener is passed, so this query is not traced. The result arrives through
        // uSDKDeviceManager$9$1.
        ConfigManager.getInstance().getSoftApConfigInfo(new uSDKDeviceManager$9$1(this));
    }
}
