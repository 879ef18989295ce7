/*
 * Wraps an AttributeWriteResult built from a command id and exposes its error number as the
 * result.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.smart.model.AttributeWriteResult;

public class BaseSmartRsp {
    private AttributeWriteResult response;

    /**
     * Constructor
     *
     * @param cmd Response id
     */
    public BaseSmartRsp(int cmd) {

        response = new AttributeWriteResult(cmd);
    }

    /**
     * 获取返回值
     *
     * @return 返回值
     */
    public int getResult() {
        return response.getErrNo();
    }

    /**
     * 设置返回值
     *
     * @param res 返回值
     */
    public void setResult(int res) {
        response.setErrNo(res);
    }

    public AttributeWriteResult getResponse() {
        // Returns the wrapped object itself, so later setResult calls still show in what
        // SmartDevice's service adapter passes back to the core layer.
        return response;
    }

    @Override
    public String toString() {
        return "UBaseSmartRsp{ReqSn="+response.getSn()+",Result="+response.getErrNo()+"}";
    }

}
