package com.galdarix.uhome.control.noumenon.servicve;

import com.galdarix.uhome.base.service.BaseNative;

/**
 * Receiving end of the noumenon loop; getTo returns 3, the value NoumenonControlService.isNotifyAllowed
 * accepts.
 */
public class NoumenonControlNative extends BaseNative {
    @Override
    protected int getTo() {
        return 3;
    }
}
