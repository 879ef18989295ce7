/*
 * Base64-encodes and decodes strings with the platform default charset. Null or empty input gives
 * an empty string, and decode also returns an empty string when the input is not valid Base64.
 */
package com.galdarix.uhome.goodair.utils;

import android.text.TextUtils;
import android.util.Base64;

public class Base64Util {

    public static String encode(String content) {
        String encodeString;
        if (TextUtils.isEmpty(content)) {
            encodeString = "";
        } else {
            // The DEFAULT flag wraps output lines and ends it with a newline, so the result is not
            // a single-line token.
            encodeString = Base64.encodeToString(content.getBytes(), Base64.DEFAULT);
        }
        return encodeString;
    }

    public static String decode(String content) {
        String decodeString = "";
        if (!TextUtils.isEmpty(content)) {
            try {
                byte[] tempBytes = Base64.decode(content.getBytes(), Base64.DEFAULT);
                decodeString = new String(tempBytes);
            } catch (IllegalArgumentException e) {
                // not a valid Base64 string, an empty string is returned
            }
        }
        return decodeString;
    }

}
