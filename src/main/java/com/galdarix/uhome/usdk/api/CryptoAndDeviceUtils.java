/*
 * Static helpers of two kinds: AES encryption of strings to and from Base64 text, and conversions
 * of device and attribute lists. filterDevicesByType narrows a device list to a set of types, and
 * DeviceMessageDispatcher calls it before pushing the device list. toSmartApList and toApInfoList
 * convert between ApInfo2 and DeviceAttribute lists in either direction. None of the methods keep
 * state.
 */
package com.galdarix.uhome.usdk.api;

import android.text.TextUtils;
import android.util.Base64;

import app.log.Logger;
import app.util.CollectionUtils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoAndDeviceUtils {

    public static String placeholderEncode(String content, String aeskey) {
        return "";
    }

    //function: aes encrypt
    public static String aesEncryptBase64(final byte[] key, final String cleartext)
            throws UnsupportedEncodingException, GeneralSecurityException {
        // The key bytes are used as given, so their length picks AES-128, -192 or -256; any length
        // other than 16, 24 or 32 makes init throw.
        SecretKey k = new SecretKeySpec(key, "AES");
        // The BC provider is requested by name, and getInstance throws NoSuchProviderException, a
        // GeneralSecurityException, if no provider is registered under that name.
        Cipher c = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[c.getBlockSize()]);
        c.init(Cipher.ENCRYPT_MODE, k);
        // The text is encoded as UTF-8 and then padded to the 16-byte block, so for example 20
        // bytes of text give 32 bytes of ciphertext.
        byte[] encrypted = c.doFinal(cleartext.getBytes("utf-8"));

        // Base64.DEFAULT wraps long output with line breaks, and aesDecryptBase64 decodes with the
        // same flag.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * When either argument is null, types is empty, or types contains ALL_TYPE, the input list
     * itself is returned and not a copy. Otherwise only devices whose getType() is in types are
     * kept.
     */
    public static ArrayList<uSDKDevice> filterDevicesByType(ArrayList<uSDKDevice> deviceArrayList, final ArrayList<uSDKDeviceTypeConst> types) {
        if ((deviceArrayList != null) && (types != null)) {
            if ((!types.isEmpty()) && (!types.contains(uSDKDeviceTypeConst.ALL_TYPE))) {
                return CollectionUtils.filter(deviceArrayList, new CollectionUtils.ListFilterPredicate<uSDKDevice>() {
                    @Override
                    public boolean test(uSDKDevice input) {
                        return types.contains(input.getType());
                    }
                });
            } else {
                return deviceArrayList;
            }
        } else {
            return deviceArrayList;
        }
    }

    /**
     * Null input gives an empty list. Otherwise the result is a new list holding the same ApInfo2
     * objects, which addAll accepts because ApInfo2 is assignable to DeviceAttribute.
     */
    public static ArrayList<com.galdarix.uhome.smart.model.DeviceAttribute> toSmartApList(List<ApInfo2> apArrayList) {
        if (apArrayList == null) {
            apArrayList = new ArrayList<>(0);
        }

        ArrayList<com.galdarix.uhome.smart.model.DeviceAttribute> ret = new ArrayList<>(apArrayList.size());
        ret.addAll(apArrayList);

        return ret;
    }

    /**
     * Hashes text, encoded with the platform default charset, into a 32-byte SHA-256 digest. Null
     * or empty text instead returns the bytes of the fixed string sha2_fail.
     */
    private static byte[] sha256Bytes(String text) {
        MessageDigest md = null;

        if (TextUtils.isEmpty(text)) {
            Logger.error("sha null protoBuffer data");
            return new String("sha2_fail").getBytes();
        }

        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            Logger.error("sha2 error");
            e.printStackTrace();
        }

        md.update(text.getBytes());

        return md.digest();
    }

    public static String aesDecryptBase64(final byte[] key, final String ciphertextBase64)
            throws UnsupportedEncodingException, GeneralSecurityException {
        SecretKey k = new SecretKeySpec(key, "AES");
        // Uses the default provider lookup, unlike aesEncryptBase64, which names BC; the
        // transformation string is the same.
        Cipher c = Cipher.getInstance("AES/ECB/PKCS7Padding");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[c.getBlockSize()]);
        c.init(Cipher.DECRYPT_MODE, k);
        // The Base64 input is decoded first; a wrong key or damaged data usually shows up as a
        // BadPaddingException from doFinal.
        byte[] plaintextBytes = c.doFinal(Base64.decode(ciphertextBase64, Base64.DEFAULT));

        // The plaintext bytes become a String in the platform default charset, which on Android is
        // UTF-8.
        return new String(plaintextBytes);
    }

    /**
     * Null input gives an empty list. Otherwise each DeviceAttribute becomes a new ApInfo2 built
     * from its name and value, in the same order.
     */
    public static ArrayList<ApInfo2> toApInfoList(List<com.galdarix.uhome.smart.model.DeviceAttribute> list) {
        if (list == null) {
            list = new ArrayList<>(0);
        }

        ArrayList<ApInfo2> ret = new ArrayList<>(list.size());
        for (com.galdarix.uhome.smart.model.DeviceAttribute info : list) {
            ret.add(new ApInfo2(info.getName(), info.getValue()));
        }

        return ret;
    }
}
