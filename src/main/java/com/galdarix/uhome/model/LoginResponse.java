/*
 * Holds the result of a login as fastjson maps it: a return code and message, a UserInfo2 profile,
 * two separate device lists, an access token, openId and userId, and an array of failed ids.
 * devices holds DeviceDetail records, while deviceInfos holds the richer DeviceInfo records with
 * permissions and version data. The two lists come from different JSON keys and are filled
 * independently, so nothing here keeps them in step.
 */
package com.galdarix.uhome.model;

import com.galdarix.uhome.model.device.DeviceInfo;

public class LoginResponse {
    /**
     * retCode is a String, so callers compare it as text rather than as a number.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "retCode")
    private String retCode;
    @com.alibaba.fastjson.annotation.JSONField(name = "retInfo")
    private String retInfo;
    @com.alibaba.fastjson.annotation.JSONField(name = "userBase")
    private UserInfo2 userBase;
    @com.alibaba.fastjson.annotation.JSONField(name = "devices")
    private DeviceDetail[] devices;
    /**
     * The token is held as a plain string with no expiry or validity attached.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "accessToken")
    private String accessToken;
    @com.alibaba.fastjson.annotation.JSONField(name = "openId")
    private String openId;
    @com.alibaba.fastjson.annotation.JSONField(name = "userId")
    private String userId;
    /**
     * The JSON key is the all-lowercase deviceinfos, and fastjson matches on this annotation name,
     * so changing it to deviceInfos would stop the array from binding.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "deviceinfos")
    private DeviceInfo[] deviceInfos;
    /**
     * Failed ids are bare strings; matching them against either device list is up to the caller.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "failedIds")
    private String[] failedIds;

    public String getRetCode() {
        return retCode;
    }

    public void setUserBase(UserInfo2 userBase) {
        this.userBase = userBase;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setDeviceInfos(DeviceInfo[] deviceInfos) {
        this.deviceInfos = deviceInfos;
    }

    public void setDevices(DeviceDetail[] devices) {
        this.devices = devices;
    }

    public void setFailedIds(String[] failedIds) {
        this.failedIds = failedIds;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public void setRetInfo(String retInfo) {
        this.retInfo = retInfo;
    }

   

    public UserInfo2 getUserBase() {
        return userBase;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public DeviceDetail[] getDevices() {
        return devices;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUserId() {
        return userId;
    }

    public DeviceInfo[] getDeviceInfos() {
        return deviceInfos;
    }

    public String[] getFailedIds() {
        return failedIds;
    }
}
