package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.base.api.ProgressListener;
import com.galdarix.uhome.config.api.SoftApDeviceConfigInfo;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.common.TraceBuilder;

class uSDKDeviceManager$20$2 implements ProgressListener {
    
    final uSDKDeviceManager$20 task;
    
    final TraceNode[] nodes;
    
    uSDKDeviceManager$20$2(uSDKDeviceManager$20 task, TraceNode[] nodes) {
        this.task = task;
        this.nodes = nodes;
    }

    @Override
    public void onStart() {
        this.nodes[0] = TraceBuilder.getInstance().traceSoftApStart(this.task.node);
    }

    @Override
    public void onProgress(int code, Object result) {
        // The progress result is cast to SoftApDeviceConfigInfo, so any other type throws. The node comes from
        // onStart and is null if onStart never ran.
        SoftApDeviceConfigInfo configInfo = (SoftApDeviceConfigInfo) result;
        TraceBuilder.getInstance().traceSoftApInfoCode(code, configInfo, this.nodes[0]);
    }
}
