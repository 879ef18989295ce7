package com.galdarix.uhome.model;

import com.galdarix.uhome.model.device.DeviceInfo;
import com.galdarix.uhome.account.model.home.HomeDevice;
import com.galdarix.uhome.account.model.home.UserBase;

/**
 * Carries its own retCode and retInfo rather than extending RespCommonModel, so the two types are
 * not interchangeable.
 */
public class LoginResponse {
    @c.e.a.b.a.b_2(b = "retCode")
    private String retCode;
    @c.e.a.b.a.b_2(b = "retInfo")
    private String retInfo;
    @c.e.a.b.a.b_2(b = "userBase")
    private UserBase userBase;
    @c.e.a.b.a.b_2(b = "devices")
    private HomeDevice[] devices;
    @c.e.a.b.a.b_2(b = "accessToken")
    private String accessToken;
    @c.e.a.b.a.b_2(b = "openId")
    private String openId;
    @c.e.a.b.a.b_2(b = "userId")
    private String userId;
    /**
     * The annotation value is lowercase "deviceinfos" while the field is deviceInfos; keep the
     * value as written.
     */
    @c.e.a.b.a.b_2(b = "deviceinfos")
    private DeviceInfo[] deviceInfos;
    @c.e.a.b.a.b_2(b = "failedIds")
    private String[] failedIds;

    public String getRetCode() {
        return retCode;
    }

    public void setUserBase(UserBase userBase) {
        this.userBase = userBase;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setDeviceInfos(DeviceInfo[] deviceInfos) {
        this.deviceInfos = deviceInfos;
    }

    /**
     * Arrays are stored and returned by reference, not copied; an absent list stays null rather
     * than empty.
     */
    public void setDevices(HomeDevice[] devices) {
        this.devices = devices;
    }

    /**
     * failedIds is held apart from devices and deviceInfos; nothing in this class removes failed
     * entries from them.
     */
    public void setFailedIds(String[] failedIds) {
        this.failedIds = failedIds;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public void setRetInfo(String retInfo) {
        this.retInfo = retInfo;
    }

   

    public UserBase getUserBase() {
        return userBase;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public HomeDevice[] getDevices() {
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
