package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.base.api.ProgressListener;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.common.TraceBuilder;

class uSDKDeviceManager$13$2 implements ProgressListener {
    
    final uSDKDeviceManager$13 outer;
    
    /**
     * One-slot holder, so the trace node opened in onStart can reach onProgress.
     */
    final TraceNode[] val$nodes;
    
    uSDKDeviceManager$13$2(uSDKDeviceManager$13 outer, TraceNode[] traceNodeArr) {
        this.outer = outer;
        this.val$nodes = traceNodeArr;
    }
    
    @Override
    public void onStart() {
        this.val$nodes[0] = TraceBuilder.getInstance().traceSoftApConfigStart(this.outer.val$info, this.outer.val$retry, this.outer.val$node);
    }
    
    @Override
    public void onProgress(int code, Object result) {
        // If onProgress arrives without a prior onStart, the slot is still null.
        TraceBuilder.getInstance().traceSoftApResult(code, this.outer.val$configInfo.getDeviceId(), this.val$nodes[0]);
    }
}
