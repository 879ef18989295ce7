/*
 * Starts a SoftAp device configuration through ConfigManager using the stored config info and
 * retry flag. The final outcome goes to uSDKDeviceManager$13$1, which fills the shared result,
 * hands it to the actuator and may post a success notice. Progress events go to
 * uSDKDeviceManager$13$2, which traces them under the parent node.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.config.api.ConfigManager;
import com.galdarix.uhome.config.api.SoftApDeviceConfigInfo;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSoftApCallback;
import app.async.LinearActuator;

class uSDKDeviceManager$13 implements Runnable {
    
    final uSDKDeviceManager manager;
    
    final SoftApDeviceConfigInfo configInfo;
    final boolean retry;
    final APSmartConfigResult result;
    final IuSDKSoftApCallback callback;
    final boolean notify;
    final LinearActuator actuator;
    final uSDKDeviceConfigInfo info;
    final TraceNode node;
    
    uSDKDeviceManager$13(uSDKDeviceManager manager, SoftApDeviceConfigInfo configInfo, boolean retry, APSmartConfigResult result, IuSDKSoftApCallback callback, boolean notify, LinearActuator actuator, uSDKDeviceConfigInfo info, TraceNode node) {
        this.manager = manager;
        this.configInfo = configInfo;
        this.retry = retry;
        this.result = result;
        this.callback = callback;
        this.notify = notify;
        this.actuator = actuator;
        this.info = info;
        this.node = node;
    }
    
    @Override
    public void run() {
        // Created fresh for each run so that the progress listener's onStart can pass its trace
        // node to onProgress on the same listener.
        final TraceNode[] nodes = new TraceNode[1];
        ConfigManager.getInstance().configBySoftAp(this.configInfo, this.retry, new uSDKDeviceManager$13$1(this),
                new uSDKDeviceManager$13$2(this, nodes));
    }
}
