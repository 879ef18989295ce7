/*
 * Serializable holder of a reply's return code and info text; unlike BaseResult it has no success
 * check, so callers compare retCode themselves.
 */
package com.galdarix.uhome.goodair.bean.result;

import java.io.Serializable;

public class BaseBResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String retCode;
    private String retInfo;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public void setRetInfo(String retInfo) {
        this.retInfo = retInfo;
    }
}
