package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.config.api.ConfigManager;
import com.galdarix.uhome.config.api.SoftApDeviceConfigInfo;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSoftApCallback;
import app.async.LinearActuator;

/**
 * Starts soft-AP configuration with the captured config info and retry flag. The outcome arrives
 * through uSDKDeviceManager$13$1, and progress is traced through uSDKDeviceManager$13$2.
 */
class uSDKDeviceManager$13 implements Runnable {
    
    final uSDKDeviceManager outer;
    
    final SoftApDeviceConfigInfo val$configInfo;
    final boolean val$retry;
    final APSmartConfigResult val$result;
    final IuSDKSoftApCallback val$callback;
    final boolean val$notify;
    final LinearActuator val$actuator;
    final uSDKDeviceConfigInfo val$info;
    final TraceNode val$node;
    
    uSDKDeviceManager$13(uSDKDeviceManager outer, SoftApDeviceConfigInfo configInfo, boolean z, APSmartConfigResult aPSmartConfigResult, IuSDKSoftApCallback iuSDKSoftApResultCallback2, boolean z2, LinearActuator linearActuator, uSDKDeviceConfigInfo uSDKDeviceConfigInfo, TraceNode traceNode) {
        this.outer = outer;
        this.val$configInfo = configInfo;
        this.val$retry = z;
        this.val$result = aPSmartConfigResult;
        this.val$callback = iuSDKSoftApResultCallback2;
        this.val$notify = z2;
        this.val$actuator = linearActuator;
        this.val$info = uSDKDeviceConfigInfo;
        this.val$node = traceNode;
    }
    
    @Override
    public void run() {
        // A fresh slot on each run, so separate runs never share a trace node.
        final TraceNode[] nodes = new TraceNode[1];
        ConfigManager.getInstance().configBySoftAp(this.val$configInfo, this.val$retry, new uSDKDeviceManager$13$1(this),
                new uSDKDeviceManager$13$2(this, nodes));
    }
}
