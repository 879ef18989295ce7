package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.config.api.ConfigManager;
import com.galdarix.uhome.trace.api.TraceNode;
import app.async.LinearActuator;

class uSDKDeviceManager$20 implements Runnable {
    
    final uSDKDeviceManager outer;
    
    final uSDKDeviceManager.ConfigResult val$result;
    final LinearActuator val$actuator;
    final TraceNode val$node;
    
    uSDKDeviceManager$20(uSDKDeviceManager outer, uSDKDeviceManager.ConfigResult configResult, LinearActuator linearActuator, TraceNode traceNode) {
        this.outer = outer;
        this.val$result = configResult;
        this.val$actuator = linearActuator;
        this.val$node = traceNode;
    }
    
    @Override
    public void run() {
        // Same config-info query as uSDKDeviceManager$9, but with a progress listener, so start
        // and result are traced under the given node.
        final TraceNode[] nodes = new TraceNode[1];
        ConfigManager.getInstance().getSoftApConfigInfo(new uSDKDeviceManager$20$1(this), new uSDKDeviceManager$20$2(this, nodes));
    }
}
