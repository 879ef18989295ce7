package com.galdarix.uhome.config.api;

/**
 * Maps the encryption type a SoftAP device reports for an AP to the public
 * uSDKApEncryptionTypeConst name.
 */
public class EncryptionTypeMapper {
    public static String map(String encryptionType) {
        String type = encryptionType == null ? "" : encryptionType.toUpperCase();
        if (type.contains("WPA")) {
            return "AP_ENCRYPTION_WPA_WPA2";
        }
        if (type.contains("WEP")) {
            return "AP_ENCRYPTION_WEP";
        }
        return "AP_ENCRYPTION_NONE";
    }
}
