package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.config.core.ConfigCallback;
import com.galdarix.uhome.config.core.ConfigInfo;

class uSDKDeviceManager$9$1 implements ConfigCallback {
    
    final uSDKDeviceManager$9 outer;
    
    uSDKDeviceManager$9$1(uSDKDeviceManager$9 outer) {
        this.outer = outer;
    }
    
    @Override
    public void onConfigResult(ConfigInfo configInfo, ErrorConst errorConst) {
        // Config info is replaced only on success, and any earlier value is kept otherwise. The
        // error code is always set.
        if (errorConst == ErrorConst.RET_USDK_OK) {
            this.outer.val$result.configInfo = new uSDKDeviceConfigInfo(configInfo);
        }
        
        this.outer.val$result.errorCode = uSDKErrorConst.getErrorConst(errorConst);
        this.outer.val$actuator.setResult(this.outer.val$result);
    }
}
