/*
 * Carries an auth token message: fastjson fills status, token and the origin from the keys st,
 * token and from, and getNotifyHandler names DeviceAuthTokenHandler for it.
 */
package com.galdarix.uhome.smart.protocol.notify;

import com.alibaba.fastjson.annotation.JSONField;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.handler.DeviceAuthTokenHandler;

public class DeviceAuthTokenNotify extends BasicNotify{
    /**
     * The accessors are named after the JSON key st, not after the field; an absent st key leaves
     * the int at 0.
     */
    @JSONField(name = "st")
    private int status;
    @JSONField(name = "token")
    private String token;
    @JSONField(name = "from")
    private int from;
    /**
     * Supplies BasicNotify's handler hook for dev_auth_token_cb messages; returning another
     * handler here reroutes that message.
     */
    @Override
    protected NotifyHandler getNotifyHandler() {
        return DeviceAuthTokenHandler.getInstance();
    }

    public int getFrom() {
        return from;
    }

    public int getSt() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setSt(int status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "DeviceAuthTokenNotify{" +
                "st=" + status +
                ", token=" + token +
                ", from=" + from +
                '}';
    }
}
