/*
 * Holds one device record as exchanged with the cloud, mapped to and from JSON by Gson through the
 * @SerializedName keys. Most nested parts start as placeholder objects filled with empty strings.
 * Gson uses the no-arg constructor, so keys absent from the JSON leave those placeholders
 * non-null. version, data, taskIds and the other strings start as null. UpDeviceFactory reads mac
 * and attribute.model to decide registration, and convertToJsonForServer turns a record back into
 * JSON.
 */
package com.galdarix.uhome.updevice.device.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpCloudDevice {

    /**
     * The JSON key "id" fills cloudId, which getId and setId expose.
     */
    @SerializedName("id")
    private String cloudId = "";
    /**
     * Key used by UpDeviceCenter and UpDeviceFactory to find the registered UpDevice.
     */
    private String mac = "";
    private String name = "";
    private UpCloudDeviceStatus status = new UpCloudDeviceStatus(false);
    private UpCloudDeviceLocation location = new UpCloudDeviceLocation("", "", "");
    /**
     * Read from "attrs"; the factory checks its model for an "NB-" prefix and treats a null
     * attribute as having no prefix.
     */
    @SerializedName("attrs")
    private UpCloudDeviceAttribute attribute = new UpCloudDeviceAttribute("", "");
    private UpCloudDeviceType type = new UpCloudDeviceType("", "", "", "");
    private UpCloudDeviceBaseboardVersion baseboard = new UpCloudDeviceBaseboardVersion("", "");
    /**
     * Has no default, so it stays null unless it is set or present in the JSON.
     */
    private UpCloudDeviceVersion version;
    @SerializedName("product_model")
    private String productModel = null;
    @SerializedName("product_code")
    private String productCode = null;
    private String bindTime = null;
    private String data;
    private List<TaskIdsBean> taskIds;
    private String firstCleanDevice;
    private String fixedState;

    public UpCloudDevice() {

    }

    /**
     * Sets data but not firstCleanDevice; productCode, taskIds and fixedState keep their defaults.
     * Null arguments replace the non-null defaults.
     */
    public UpCloudDevice(String cloudId, String mac, String productModel, String bindTime, String name, UpCloudDeviceStatus status,
                         UpCloudDeviceLocation location, UpCloudDeviceAttribute attribute, UpCloudDeviceType type,
                         UpCloudDeviceVersion version, UpCloudDeviceBaseboardVersion baseboard, String data) {

        this.cloudId = cloudId;
        this.mac = mac;
        this.productModel = productModel;
        this.bindTime = bindTime;
        this.name = name;
        this.status = status;
        this.location = location;
        this.attribute = attribute;
        this.type = type;
        this.version = version;
        this.baseboard = baseboard;
        this.data = data;
    }

    /**
     * Counterpart of the other constructor: it sets firstCleanDevice instead of data, so data
     * stays null.
     */
    public UpCloudDevice(String cloudId, String mac, String productModel, String bindTime, String firstCleanDevice, String name, UpCloudDeviceStatus status,
                         UpCloudDeviceLocation location, UpCloudDeviceAttribute attribute, UpCloudDeviceType type,
                         UpCloudDeviceVersion version, UpCloudDeviceBaseboardVersion baseboard) {

        this.cloudId = cloudId;
        this.mac = mac;
        this.productModel = productModel;
        this.bindTime = bindTime;
        this.firstCleanDevice = firstCleanDevice;
        this.name = name;
        this.status = status;
        this.location = location;
        this.attribute = attribute;
        this.type = type;
        this.version = version;
        this.baseboard = baseboard;
    }

    /**
     * Prints only id, mac, status, location, attribute, type, version, baseboard and data; name,
     * the product fields, bindTime and the task data are left out.
     */
    @Override
    public String toString() {
        return "UpCloudDevice [ id = " + cloudId + ", mac = " + mac + ", status = " + status + ", location = " + location
                + ", attribute = " + attribute + ", type = " + type + ", version = " + version + ", baseboard = " + baseboard
                + ", data = " + data + " ]";
    }

    public UpCloudDeviceAttribute getAttribute() {
        return attribute;
    }

    public UpCloudDeviceBaseboardVersion getBaseboard() {
        return baseboard;
    }

    public String getBindTime() {
        return bindTime;
    }

    public String getData() {
        return data;
    }

    public String getFirstCleanDevice() {
        return firstCleanDevice;
    }

    public String getFixedState() {
        return fixedState;
    }

    public String getId() {
        return cloudId;
    }

    public UpCloudDeviceLocation getLocation() {
        return location;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductModel() {
        return productModel;
    }

    public UpCloudDeviceStatus getStatus() {
        return status;
    }

    public List<TaskIdsBean> getTaskIds() {
        return taskIds;
    }

    public UpCloudDeviceType getType() {
        return type;
    }

    public UpCloudDeviceVersion getVersion() {
        return version;
    }

    public void setAttribute(UpCloudDeviceAttribute attribute) {
        this.attribute = attribute;
    }

    public void setBaseboard(UpCloudDeviceBaseboardVersion baseboard) {
        this.baseboard = baseboard;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFirstCleanDevice(String firstCleanDevice) {
        this.firstCleanDevice = firstCleanDevice;
    }

    public void setFixedState(String fixedState) {
        this.fixedState = fixedState;
    }

    public void setId(String cloudId) {
        this.cloudId = cloudId;
    }

    public void setLocation(UpCloudDeviceLocation location) {
        this.location = location;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setStatus(UpCloudDeviceStatus status) {
        this.status = status;
    }

    public void setTaskIds(List<TaskIdsBean> taskIds) {
        this.taskIds = taskIds;
    }

    public void setType(UpCloudDeviceType type) {
        this.type = type;
    }

    public void setVersion(UpCloudDeviceVersion version) {
        this.version = version;
    }

    public static String convertToJsonForServer(UpCloudDevice device){
        Gson gson = new Gson();
        return gson.toJson(device);
    }
    /**
     * One entry of taskIds. The JSON keys "id" and "status" land in idX and statusX, while time
     * uses its own field name.
     */
    public static class TaskIdsBean {

        @SerializedName("id")
        private String idX;
        @SerializedName("status")
        private String statusX;
        private String time;

        public String getIdX() {
            return idX;
        }

        public void setIdX(String idX) {
            this.idX = idX;
        }

        public String getStatusX() {
            return statusX;
        }

        public void setStatusX(String statusX) {
            this.statusX = statusX;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
