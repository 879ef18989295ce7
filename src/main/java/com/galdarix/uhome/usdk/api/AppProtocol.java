/*
 * Mirrors two base-layer ProtocolType values and looks a constant up by index or by name,
 * returning APP_PROT_SIXID whenever the lookup throws.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.base.api.ProtocolType;

/**
 * app通讯协议类型
 */
public enum AppProtocol {
    APP_PROT_STD(ProtocolType.APP_PROT_STD),
    APP_PROT_SIXID(ProtocolType.APP_PROT_SIXID);

    private ProtocolType protocol;

    AppProtocol(ProtocolType protocol) {
        this.protocol = protocol;
    }

    /**
     * 根据枚举位置获取枚举对象
     *
     * @param index 枚举位置
     * @return 枚举对象
     */
    public static AppProtocol fromIndex(int index) {
        // Index 2 or -1 is out of range and throws, so fromIndex(2) gives APP_PROT_SIXID.
        try {
            return AppProtocol.values()[index];
        } catch (Exception ex) {
            return AppProtocol.APP_PROT_SIXID;
        }
    }

    /**
     * 根据枚举名称获取枚举对象
     *
     * @param name 枚举名称
     * @return 枚举对象
     */
    public static AppProtocol fromName(String name) {
        try {
            // A null, unknown or differently cased name, such as "app_prot_std", also falls back
            // to APP_PROT_SIXID.
            return AppProtocol.valueOf(name);
        } catch (Exception ex) {
            return AppProtocol.APP_PROT_SIXID;
        }
    }
}
