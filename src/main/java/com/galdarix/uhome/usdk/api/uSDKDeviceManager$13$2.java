package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.base.api.ProgressListener;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.common.TraceBuilder;

class uSDKDeviceManager$13$2 implements ProgressListener {
    
    final uSDKDeviceManager$13 task;
    
    /**
     * One-slot holder, so the trace node opened in onStart can reach onProgress.
     */
    final TraceNode[] nodes;
    
    uSDKDeviceManager$13$2(uSDKDeviceManager$13 task, TraceNode[] nodes) {
        this.task = task;
        this.nodes = nodes;
    }
    
    @Override
    public void onStart() {
        this.nodes[0] = TraceBuilder.getInstance().traceSoftApConfigStart(this.task.info, this.task.retry, this.task.node);
    }
    
    @Override
    public void onProgress(int code, Object result) {
        // If onProgress arrives without a prior onStart, the slot is still null.
        TraceBuilder.getInstance().traceSoftApResult(code, this.task.configInfo.getDeviceId(), this.nodes[0]);
    }
}
