/*
 * Runs a smart-link configuration through ConfigManager with the stored network credentials,
 * token, timeout, check flag and list. Completion goes to uSDKDeviceManager$15$1, which writes the
 * device id into outIds and hands the result to the actuator. Progress goes to
 * uSDKDeviceManager$15$2, which traces it and stores the scm.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.config.api.ConfigManager;
import com.galdarix.uhome.trace.api.TraceNode;
import app.async.LinearActuator;

import java.util.ArrayList;

class uSDKDeviceManager$15 implements Runnable {
    
    final uSDKDeviceManager manager;
    
    final String ssid;
    final String password;
    final String token;
    final ArrayList list;
    final int timeout;
    final boolean checkFlag;
    /**
     * One-slot output array; index 0 receives the device id when configuration finishes.
     */
    final String[] outIds;
    final APSmartConfigResult result;
    final LinearActuator actuator;
    final TraceNode node;
    
    uSDKDeviceManager$15(uSDKDeviceManager manager, String ssid, String password, String token, ArrayList list, int timeout, boolean checkFlag, String[] outIds, APSmartConfigResult result, LinearActuator actuator, TraceNode node) {
        this.manager = manager;
        this.ssid = ssid;
        this.password = password;
        this.token = token;
        this.list = list;
        this.timeout = timeout;
        this.checkFlag = checkFlag;
        this.outIds = outIds;
        this.result = result;
        this.actuator = actuator;
        this.node = node;
    }
    
    @Override
    public void run() {
        // Filled by onStart and read by onProgress of the same listener.
        final TraceNode[] nodes = new TraceNode[1];
        // The argument order here is timeout, checkFlag, list, which differs from the order the
        // constructor takes them in.
        ConfigManager.getInstance().configBySmartLink(this.ssid, this.password, this.token, this.timeout, this.checkFlag, this.list,
                new uSDKDeviceManager$15$1(this), new uSDKDeviceManager$15$2(this, nodes));
    }
}
