package com.galdarix.uhome.usdk.api;

import app.log.Logger;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.config.api.ConfigCallback2;

class uSDKDeviceManager$15$1 implements ConfigCallback2 {
    
    final uSDKDeviceManager$15 outer;
    
    uSDKDeviceManager$15$1(uSDKDeviceManager$15 outer) {
        this.outer = outer;
    }
    
    @Override
    public void onResult(String deviceId, ErrorConst errorConst) {
        Logger.debug("tryConfigDeviceBySmartLink result<%s> time<%d>", errorConst,
                System.currentTimeMillis() - this.outer.outer.smartConfigStartTime);

        // The canceled flag is cleared for every outcome except config-in-progress, which leaves
        // it unchanged.
        if (errorConst != ErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS) {
            this.outer.outer.setSmartConfigCanceled(false);
        }

        // The device id goes into the caller's first array slot before the actuator is released.
        this.outer.val$outIds[0] = deviceId;
        this.outer.val$result.setResultError(uSDKErrorConst.getErrorConst(errorConst));
        this.outer.val$actuator.setResult(this.outer.val$result);
    }
}
