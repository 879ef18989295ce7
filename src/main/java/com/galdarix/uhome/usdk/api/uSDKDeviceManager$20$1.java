package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.config.core.ConfigCallback;
import com.galdarix.uhome.config.core.ConfigInfo;

class uSDKDeviceManager$20$1 implements ConfigCallback {
    
    final uSDKDeviceManager$20 outer;
    
    uSDKDeviceManager$20$1(uSDKDeviceManager$20 outer) {
        this.outer = outer;
    }
    
    @Override
    public void onConfigResult(ConfigInfo configInfo, ErrorConst errorConst) {
        // Config info is wrapped and stored whatever the error code, unlike uSDKDeviceManager$9$1,
        // which keeps it only on success.
        this.outer.val$result.configInfo = new uSDKDeviceConfigInfo(configInfo);
        this.outer.val$result.errorCode = uSDKErrorConst.getErrorConst(errorConst);
        this.outer.val$actuator.setResult(this.outer.val$result);
    }
}
