/*
 * Checked exception that carries a string code next to the usual message and cause, so callers
 * such as IUiCallback.onFailure can branch on getCode.
 */
package com.galdarix.uhome.goodair.http;

public class BaseException extends Exception {

    private String code;

    /**
     * Sets no message, so getMessage returns null.
     */
    public BaseException(String code) {
        this.code = code;
    }

    public BaseException(String detailMessage, String code) {
        super(detailMessage);
        this.code = code;
    }

    public BaseException(String detailMessage, Throwable throwable, String code) {
        super(detailMessage, throwable);
        this.code = code;
    }

    public BaseException(Throwable throwable, String code) {
        super(throwable);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

}
