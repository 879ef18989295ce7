package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.config.core.ConfigManager;
import app.async.LinearActuator;

class uSDKDeviceManager$9 implements Runnable {
    
    final uSDKDeviceManager outer;
    
    final com.galdarix.uhome.usdk.api.ConfigResult val$result;
    final LinearActuator val$actuator;
    
    uSDKDeviceManager$9(uSDKDeviceManager outer, com.galdarix.uhome.usdk.api.ConfigResult configResult, LinearActuator linearActuator) {
        this.outer = outer;
        this.val$result = configResult;
        this.val$actuator = linearActuator;
    }
    
    @Override
    public void run() {
        // No progress listener is passed, so this query is not traced. The result arrives through
        // uSDKDeviceManager$9$1.
        ConfigManager.getInstance().getConfigInfo(new uSDKDeviceManager$9$1(this), null);
    }
}
