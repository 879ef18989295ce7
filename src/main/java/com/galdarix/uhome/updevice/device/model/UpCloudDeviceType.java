/*
 * Describes a device's type, nested in UpCloudDevice as type. The JSON keys type, subType and
 * typeIdentifier fill typeName, subTypeName and typeId, while specialCode keeps its own name.
 */
package com.galdarix.uhome.updevice.device.model;

import com.google.gson.annotations.SerializedName;

public class UpCloudDeviceType {

    @SerializedName("type")
    private String typeName = "";

    @SerializedName("subType")
    private String subTypeName = "";

    private String specialCode = "";

    @SerializedName("typeIdentifier")
    private String typeId = "";

    /**
     * UpCloudDevice builds its default instance with four empty strings; null arguments are stored
     * as null.
     */
    public UpCloudDeviceType(String typeName, String subTypeName, String specialCode, String typeId){
        this.typeName = typeName;
        this.subTypeName = subTypeName;
        this.specialCode = specialCode;
        this.typeId = typeId;
    }

    /**
     * Labelled UpDeviceType and printed with field names rather than JSON keys.
     */
    @Override
    public String toString() {
        return "UpDeviceType [ typeName = " + typeName + ", subTypeName = " + subTypeName + ", specialCode = " + specialCode
                + ", typeId = " + typeId + " ]";
    }

    public String getSpecialCode() {
        return specialCode;
    }
    public String getSubTypeName() {
        return subTypeName;
    }
    public String getTypeId() {
        return typeId;
    }
    public String getTypeName() {
        return typeName;
    }
    public void setSpecialCode(String specialCode) {
        this.specialCode = specialCode;
    }
    public void setSubTypeName(String subTypeName) {
        this.subTypeName = subTypeName;
    }
    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
