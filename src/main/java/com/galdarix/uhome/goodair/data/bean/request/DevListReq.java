/*
 * Request body for fetching a device list, wrapping one data object that Gson writes under the key
 * get_devlist_info. The inner DevListReqData carries a ServiceContext plus type, subtype, type
 * identifier and special code strings. Both levels implement Serializable with fixed version ids,
 * so they can also go through Java serialization.
 */
package com.galdarix.uhome.goodair.data.bean.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DevListReq implements Serializable {


    private static final long serialVersionUID = 2526642745854851782L;
    /**
     * Gson reads and writes this field under get_devlist_info rather than data, so renaming the
     * Java field keeps the wire format but editing the annotation changes it.
     */
    @SerializedName(value = "get_devlist_info")
    private DevListReqData data;

    public DevListReqData getData() {
        return data;
    }

    public void setData(DevListReqData data) {
        this.data = data;
    }

    public static class DevListReqData implements Serializable {

        private static final long serialVersionUID = -3003615025596649747L;
        private ServiceContext sctx;
        private String specialCode;
        private String subType;
        private String type;
        private String typeIdentifier;

        public ServiceContext getSctx() {
            return sctx;
        }

        public String getSpecialCode() {
            return specialCode;
        }

        public String getSubType() {
            return subType;
        }

        public String getType() {
            return type;
        }

        public String getTypeIdentifier() {
            return typeIdentifier;
        }

        public void setSctx(ServiceContext sctx) {
            this.sctx = sctx;
        }

        public void setSpecialCode(String specialCode) {
            this.specialCode = specialCode;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setTypeIdentifier(String typeIdentifier) {
            this.typeIdentifier = typeIdentifier;
        }
    }
}
