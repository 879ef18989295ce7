package com.galdarix.uhome.goodair.data.source.remote.exception;

/**
 * The code always holds a non-empty value. It defaults to "error", and a null or empty code passed
 * to any constructor keeps that default.
 */
public class HttpException extends RuntimeException {

    private static final long serialVersionUID = 848309167070298403L;
    /** code */
    private String            code             = "error";

    /**
     * Constructor
     *
     * @param detailMessage
     *            exception message
     */
    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructor
     *
     * @param detailMessage
     *            exception message
     * @param code
     *            exception code
     */
    public HttpException(String detailMessage, String code) {
        super(detailMessage);
        if (null != code && !"".equals(code)) {
            this.code = code;
        }
    }

    /**
     * Constructor
     *
     * @param detailMessage
     *            exception message
     * @param throwable
     *            exception
     * @param code
     *            exception code
     */
    public HttpException(String detailMessage, Throwable throwable, String code) {
        super(detailMessage, throwable);
        if (null != code && !"".equals(code)) {
            this.code = code;
        }
    }

    /**
     * Constructor
     *
     * @param throwable
     *            exception
     * @param code
     *            exception code
     */
    public HttpException(Throwable throwable, String code) {
        // With no message of its own, the base message comes from throwable's toString() when
        // throwable is non-null, and getMessage then appends the code to that text.
        super(throwable);
        if (null != code && !"".equals(code)) {
            this.code = code;
        }
    }

    /**
     * get code
     *
     * @return code
     */
    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        // "error" counts as "no code", so the message is left plain. For example, message
        // "timeout" with code "500" gives "timeout[500]".
        if ("error".equals(getCode())) {
            return super.getMessage();
        }
        return super.getMessage() + "[" + getCode() + "]";
    }

}
