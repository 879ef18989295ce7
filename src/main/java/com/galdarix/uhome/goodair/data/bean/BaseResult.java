/*
 * Base of the data-layer replies: Gson fills retCode and retInfo, and subclasses add payload
 * fields. The remote sources turn any reply that is not ok into an error, apart from the GDPR
 * code.
 */
package com.galdarix.uhome.goodair.data.bean;

import java.io.Serializable;

public class BaseResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String RESULT_OK = "00000";

    private String retCode;
    private String retInfo;

    public BaseResult() {
    }

    public BaseResult(String retCode, String retInfo) {
        this.retCode = retCode;
        this.retInfo = retInfo;
    }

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

    /**
     * Only an exact match counts, so a null retCode counts as failure.
     */
    public boolean isResultOk() {
        return RESULT_OK.equals(retCode);
    }
}
