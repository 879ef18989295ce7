/*
 * AP encryption types, each carrying a Chinese display label, with lookups by position or by name
 * that fall back to AP_ENCRYPTION_UNKNOWN instead of throwing.
 */
package com.galdarix.uhome.usdk.api;

public enum uSDKApEncryptionTypeConst {
    /**
     * 未知
     */
    AP_ENCRYPTION_UNKNOWN("未知"),
    /**
     * 无加密
     */
    AP_ENCRYPTION_NONE("无加密"),

    /**
     * WEP加密
     */
    AP_ENCRYPTION_WEP("WEP加密"),

    /**
     * WPA/WPA2加密
     */
    AP_ENCRYPTION_WPA_WPA2("WPA/WPA2加密");

    private final String content;

    private uSDKApEncryptionTypeConst(String value) {
        this.content = value;
    }

    /**
     * Indexes values() by declaration order, so 0 is UNKNOWN, 2 is WEP and 3 is WPA_WPA2. An index
     * outside 0 to 3, such as -1 or 4, throws internally and returns UNKNOWN. Reordering the
     * constants changes this mapping.
     */
    public static uSDKApEncryptionTypeConst getInstance(int nValue) {
        try {
            return (values())[nValue];
        } catch (Exception ex) {
            return AP_ENCRYPTION_UNKNOWN;
        }
    }

    /**
     * Matches the exact constant name, such as AP_ENCRYPTION_WEP, not the label; null or an
     * unknown name returns UNKNOWN.
     */
    public static uSDKApEncryptionTypeConst getInstance(String strName) {
        try {
            return valueOf(strName);
        } catch (Exception ex) {
            return AP_ENCRYPTION_UNKNOWN;
        }
    }

    public String getValue() {
        return content;
    }
}
