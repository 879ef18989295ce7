/*
 * Mutable holder for a message addressed by MAC, with string content and a uSDKMessageTypeConst
 * type; all three start null and are set independently.
 */
package com.galdarix.uhome.usdk.api;

/**
 * 设备透传消息
 */
public class uSDKTransparentMessage {
    private String mac;
    private String content;
    private uSDKMessageTypeConst type;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public uSDKMessageTypeConst getType() {
        return type;
    }

    public void setType(uSDKMessageTypeConst type) {
        this.type = type;
    }
}
