/*
 * Holds a user profile with id, login name, email and mobile strings plus an int status, bound by
 * fastjson to the keys on each field and held in LoginResponse.userBase.
 */
package com.galdarix.uhome.model;

public class UserInfo2 {
    @com.alibaba.fastjson.annotation.JSONField(name = "id")
    private String id;
    @com.alibaba.fastjson.annotation.JSONField(name = "loginName")
    private String loginName;
    @com.alibaba.fastjson.annotation.JSONField(name = "email")
    private String email;
    @com.alibaba.fastjson.annotation.JSONField(name = "mobile")
    private String mobile;
    /**
     * status is a primitive int, so an absent JSON key leaves it at 0, indistinguishable from an
     * explicit 0.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "status")
    private int status;

    public String getId() {
        return id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }



    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginName() {
        return loginName;
    }
}
