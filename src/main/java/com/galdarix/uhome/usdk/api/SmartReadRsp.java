/*
 * Response an app DeviceService returns for attribute reads, wrapping an AttributeReadResult built
 * from the given id. setReqSn and setValue write straight into it, and SmartDevice's adapter hands
 * it to the core through getResponse.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.smart.model.AttributeReadResult;

public class SmartReadRsp {

    private AttributeReadResult response;

    /**
     * Constructor
     *
     * @param id Response id
     */
    public SmartReadRsp(int id) {
        response = new AttributeReadResult(id);
    }

    public AttributeReadResult getResponse() {
        return response;
    }


    /**
     * 设置响应的消息 id
     *
     * @param id 消息 id
     */
    public void setReqSn(int id) {
        response.setSn(id);
    }

    /**
     * 设置响应值
     *
     * @param value 响应值
     */
    public void setValue(String value) {
        response.setValue(value);
    }

    @Override
    public String toString() {
        return "USmartReadRsp{ReqSn="+response.getSn()+",Value="+response.getValue()+",Result="+response.getErrNo()+"}";
    }
}
