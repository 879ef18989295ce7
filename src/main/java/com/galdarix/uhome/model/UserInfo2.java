package com.galdarix.uhome.model;

public class UserInfo2 {
    @c.e.a.b.a.b_2(b = "id")
    private String id;
    /**
     * Login name, email and mobile are separate strings with no format check.
     */
    @c.e.a.b.a.b_2(b = "loginName")
    private String loginName;
    @c.e.a.b.a.b_2(b = "email")
    private String email;
    @c.e.a.b.a.b_2(b = "mobile")
    private String mobile;
    /**
     * status is a primitive int, so an absent value reads as 0 and cannot be told apart from a
     * real 0.
     */
    @c.e.a.b.a.b_2(b = "status")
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
