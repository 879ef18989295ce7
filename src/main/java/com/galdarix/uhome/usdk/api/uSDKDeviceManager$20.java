/*
 * Asks ConfigManager for the SoftAp device's config info. The reply is stored by
 * uSDKDeviceManager$20$1, and progress is traced by uSDKDeviceManager$20$2 under the given parent
 * node.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.config.api.ConfigManager;
import com.galdarix.uhome.trace.api.TraceNode;
import app.async.LinearActuator;

class uSDKDeviceManager$20 implements Runnable {
    
    final uSDKDeviceManager manager;
    
    final uSDKDeviceManager.ConfigResult result;
    final LinearActuator actuator;
    final TraceNode node;
    
    uSDKDeviceManager$20(uSDKDeviceManager manager, uSDKDeviceManager.ConfigResult result, LinearActuator actuator, TraceNode node) {
        this.manager = manager;
        this.result = result;
        this.actuator = actuator;
        this.node = node;
    }
    
    @Override
    public void run() {
        // Fresh per run; the progress listener's onStart fills it and its onProgress reads it.
        final TraceNode[] nodes = new TraceNode[1];
        ConfigManager.getInstance().getSoftApConfigInfo(new uSDKDeviceManager$20$1(this), new uSDKDeviceManager$20$2(this, nodes));
    }
}
