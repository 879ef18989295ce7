package com.galdarix.uhome.base.api;

/**
 * Error code of a call plus the data it gave back.
 */
public class CallResult<T> {
    private ErrorConst errorConst;

    private T data;

    public ErrorConst getErrorConst() {
        return errorConst;
    }

    public void setErrorConst(ErrorConst errorConst) {
        this.errorConst = errorConst;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
