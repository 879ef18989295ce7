/*
 * A reply carrying the request's sequence number "sn" and an error code "errNo"; handle passes it
 * to ResponseDispatcher. The no-argument constructor is the one newInstance needs when
 * ProtocolProcessor builds error replies.
 */
package com.galdarix.uhome.base.json;

import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.request.ResponseDispatcher;

public class BasicResp extends InComing{
    public BasicResp() {
    }

    /**
     * Builds a reply directly from a sequence number and an error code, without any parsing.
     */
    public BasicResp(int sn, int errNo) {
        this.sn = sn;
        this.errNo = errNo;
    }

    @JsonField(name = "sn")
    private int sn;

    @JsonField(name = "errNo")
    private int errNo;

    public int getErrNo() {
        return errNo;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    @Override
    public void handle() {
        ResponseDispatcher.getInstance().dispatch(this);
    }

    @Override
    public String toString() {
        return "BasicResp{" +
            "sn=" + sn +
            ", errNo=" + errNo +
            '}';
    }
}
