/*
 * Generic holder that pairs a uSDKErrorConst with a result of type RESULT; both stay null until
 * their setters are called.
 */
package com.galdarix.uhome.usdk.api;

public class OperationResult<RESULT> {
    private uSDKErrorConst errorCode;
    private RESULT result;

    public uSDKErrorConst getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(uSDKErrorConst errorCode) {
        this.errorCode = errorCode;
    }

    public void setResult(RESULT result) {
        this.result = result;
    }
    public RESULT getResult()
    {
        return result;
    }
}
