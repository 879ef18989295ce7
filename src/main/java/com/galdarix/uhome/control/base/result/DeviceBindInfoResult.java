package com.galdarix.uhome.control.base.result;

import com.galdarix.uhome.base.api.ErrorConst;

/**
 * Holder of a bind info (or other device service) result: the error and the returned info.
 */
public class DeviceBindInfoResult {
    public ErrorConst errorConst;
    public String bindInfo;
}
