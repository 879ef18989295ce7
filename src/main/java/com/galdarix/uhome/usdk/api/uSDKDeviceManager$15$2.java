/*
 * Traces smart-link configuration progress. onStart opens a trace node into the shared one-slot
 * array, and each onProgress stores the scm on the shared result and records the code and device
 * id under that node.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.base.api.ProgressListener;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.common.TraceBuilder;

import java.util.List;

class uSDKDeviceManager$15$2 implements ProgressListener {
    
    final uSDKDeviceManager$15 task;
    
    final TraceNode[] nodes;
    
    uSDKDeviceManager$15$2(uSDKDeviceManager$15 task, TraceNode[] nodes) {
        this.task = task;
        this.nodes = nodes;
    }
    
    @Override
    public void onStart() {
        this.nodes[0] = TraceBuilder.getInstance().traceSmartLinkStart(
                this.task.checkFlag, this.task.token, this.task.node);
    }
    
    @Override
    public void onProgress(int code, Object result) {
        // The payload must be a List of String with at least two entries, device id first and scm
        // second; anything else throws here.
        String deviceId = ((List<String>) result).get(0);
        String scm = ((List<String>) result).get(1);
        this.task.result.setScm(scm);
        TraceBuilder.getInstance().traceSmartLinkConfig(code, deviceId, this.nodes[0]);
    }
}
