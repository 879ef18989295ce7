package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.config.api.ConfigManager;
import com.galdarix.uhome.trace.api.TraceNode;
import app.async.LinearActuator;

import java.util.ArrayList;

/**
 * Starts smart-link configuration with the captured ssid, password, token, list, timeout and check
 * flag. The outcome goes to uSDKDeviceManager$15$1, and progress tracing goes to
 * uSDKDeviceManager$15$2.
 */
class uSDKDeviceManager$15 implements Runnable {
    
    final uSDKDeviceManager outer;
    
    final String val$ssid;
    final String val$password;
    final String val$token;
    final ArrayList val$list;
    final int val$timeout;
    final boolean val$checkFlag;
    final String[] val$outIds;
    final APSmartConfigResult val$result;
    final LinearActuator val$actuator;
    final TraceNode val$node;
    
    uSDKDeviceManager$15(uSDKDeviceManager outer, String str, String str2, String str3, ArrayList arrayList, int i, boolean z, String[] strArr, APSmartConfigResult aPSmartConfigResult, LinearActuator linearActuator, TraceNode traceNode) {
        this.outer = outer;
        this.val$ssid = str;
        this.val$password = str2;
        this.val$token = str3;
        this.val$list = arrayList;
        this.val$timeout = i;
        this.val$checkFlag = z;
        this.val$outIds = strArr;
        this.val$result = aPSmartConfigResult;
        this.val$actuator = linearActuator;
        this.val$node = traceNode;
    }
    
    @Override
    public void run() {
        // Filled by onStart and read by onProgress of the same listener.
        final TraceNode[] nodes = new TraceNode[1];
        ConfigManager.getInstance().configBySmartLink(this.val$ssid, this.val$password, this.val$token, this.val$timeout, this.val$checkFlag, this.val$list,
                new uSDKDeviceManager$15$1(this), new uSDKDeviceManager$15$2(this, nodes));
    }
}
