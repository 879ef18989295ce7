/*
 * Response an app DeviceService returns for operate calls, wrapping an OperationResult built from
 * a command id; SmartDevice's adapter unwraps it with getResponse.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.smart.model.OperationResult;

import java.util.ArrayList;

public class SmartOpRsp {
    private OperationResult response;

    /**
     * Constructor
     *
     * @param cmd 命令id
     */
    public SmartOpRsp(int cmd) {

        response = new OperationResult(cmd);
    }


    public OperationResult getResponse() {
        return response;
    }

    public void setReqSn(int reqSn) {
        response.setSn(reqSn);
    }

    public void setPairs(ArrayList<ApInfo2> pairs) {
        // Stores the pairs in the core's list type, converted by CryptoAndDeviceUtils.
        response.setData(CryptoAndDeviceUtils.toSmartApList(pairs));
    }

    @Override
    public String toString() {

        return "USmartOpRsp{ReqSn="+response.getSn()+",Result="+response.getErrNo()+",PairList="+response.getData()+"}";
    }

}
