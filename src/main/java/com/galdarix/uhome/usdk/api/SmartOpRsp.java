package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.smart.core.OperationResult;

import java.util.ArrayList;

/**
 * Wraps an OperationResult built from the command id. The SmartDevice runner returns getResponse()
 * to the core for list requests.
 */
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
        response.a(reqSn);
    }

    public void setPairs(ArrayList<ApInfo2> pairs) {
        // Pairs are converted with toSmartApList before they are stored in the result.
        response.a(CryptoAndDeviceUtils.toSmartApList(pairs));
    }

    @Override
    public String toString() {

        return "USmartOpRsp{ReqSn="+response.a()+",Result="+response.b()+",PairList="+response.c()+"}";
    }

}
