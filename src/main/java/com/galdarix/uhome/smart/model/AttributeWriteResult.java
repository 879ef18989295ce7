package com.galdarix.uhome.smart.model;

/**
 * Answer of a virtual device to a write request: the request sn and the error number.
 */
public class AttributeWriteResult {
    private int sn;
    private int errNo;

    public AttributeWriteResult(int sn) {
        this.sn = sn;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public int getErrNo() {
        return errNo;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }
}
