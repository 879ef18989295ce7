/*
 * Builds request signatures as lowercase hex digests. Each public method first normalizes the body
 * by stripping spaces, tabs, CR and LF. It then joins the body with keys, secrets and path parts
 * in a fixed order, with no separators, and hashes the result with MD5 or SHA-256.
 * binaryToHexString is the shared hex encoder, and getNewSign passes its hashing to MD5Utils. Any
 * change to the join order or to the normalization changes every signature produced.
 */
package com.galdarix.uhome.goodair.utils;

import android.text.TextUtils;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * <pre>
 *     desc   : 签名工具类
 *
 * </pre>
 */
public class SignUtils {
    
    private static final String TAG = "abc123 SignUtils";
    
    /**
     * 字节数组转为小写十六进制字符串
     */
    private static String binaryToHexString(byte[] bytes) {
        String hexStr = "0123456789abcdef";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two characters, high nibble then low. Masking with 0xf0 before the
            // shift drops the sign-extended bits of the int promotion, so byte -1 (0xff) gives
            // "ff", and a 16-byte MD5 gives 32 characters.
            result.append(hexStr.charAt((bytes[i] & 0xf0) >> 4));
            result.append(hexStr.charAt(bytes[i] & 0xf));
        }
        return result.toString();
    }
    
    public static String getNewSign(String body,String appKey,String appSecret,
                                 String appSignSecret) {
        if (body == null) {
            body = "";
        }
        // An empty JSON object "{}" counts as no body, so a null body, "" and "{}" all produce the
        // same signature.
        if ("{}".equals(body)) {
            body = "";
        }
        if (!"".equals(body)) {
            // These are regex replacements that remove every space, including spaces inside JSON
            // string values, so {"a":"x y"} and {"a":"xy"} sign identically.
            body = body.replaceAll(" ", "")
                    .replaceAll("\t", "")
                    .replaceAll("\r", "")
                    .replaceAll("\n", "");
        }
        // The order is body, appKey, appSecret, appSignSecret.
        String sign = body + appKey + appSecret + appSignSecret;
        return MD5Utils.encryptMD5ToString(sign);
    }

    /**
     * 仅对body计算MD5
     */
    public static String getSign(String body,String appKey,String appSecret,
                                 String appSignSecret) {
        String sign = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The digest covers the body alone, and the key and secret parameters don't enter it.
            // A null body throws NullPointerException, which the catch swallows, so the method
            // returns "".
            byte[] bytes = md.digest(body.getBytes(StandardCharsets.UTF_8));
            sign = binaryToHexString(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }
    
    public static String getSign(String key,String signSecret,String appKey,
                            String body,String urlPath) {
        //decode url
        String method = urlPath;
        try {
            URL url = new URL(urlPath);
            method = url.getPath();//Returns the path for this URL.
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        
        // Surrounding whitespace and every double quote are stripped from signSecret, and a null
        // signSecret throws here.
        String clearUserId = signSecret.trim().replaceAll("\"", "");
        if (body != null) {
            body = body.trim();
        }
        //remove whitespace from non-empty body
        if (body != null && !body.equals("")) {
            body = body.replaceAll(" ", "")
                    .replaceAll("\t", "")
                    .replaceAll("\r", "")
                    .replaceAll("\n", "");
        }
    
    
        Log.e(TAG,"body:"+body);
        // The order is path, body, key, cleaned signSecret, appKey. A null body is concatenated as
        // the text "null".
        String b = method + body + key + clearUserId + appKey;
        //digest
        byte[] bytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            bytes = md.digest(b.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return binaryToHexString(bytes);
    }
    
    
    public static String getSign(String body,String appKey,String signSecret,
                                 String userId,String nonceStr,String urlPath) {
        // 去掉签名密钥中的双引号
        String clearSignSecret = signSecret.trim().replaceAll("\"","");
        if (null != body) {
            body = body.trim();
        }
        // 对body进行处理
        if (!TextUtils.isEmpty(body)) {
            // body中的空格、\t(转义字符)、\r(转义字符)、\n(转义字符)等都去掉
            body = body.replaceAll(" ","")
                    .replaceAll("\t","")
                    .replaceAll("\r","")
                    .replaceAll("\n","");
        }
        // Paths containing "openapi" leave the path out, replace userId with the first 14
        // characters of nonceStr (a shorter nonceStr throws StringIndexOutOfBoundsException), and
        // use MD5. Other paths put urlPath first and use SHA-256. The rest of the order is body
        // (if non-empty), appKey, cleaned signSecret, userId.
        StringBuilder stringBuilder = new StringBuilder();
        // 对urlPath进行处理
        if (urlPath.contains("openapi")) {
            // 对于openapi格式的接口，urlPath不参与签名
            // 截取nonceStr前14位参与签名
            userId = nonceStr.substring(0,14);
        } else {
            // 对于其他格式接口，urlPath参与签名
            stringBuilder.append(urlPath);
        }
        // 对body进行处理
        if (!TextUtils.isEmpty(body)) {
            stringBuilder.append(body);
        }
        stringBuilder.append(appKey)
                .append(clearSignSecret)
                .append(userId);
        String sign = "";
        byte[] bytes = null;
        try {
            // 得到MessageDigest 对象
            MessageDigest messageDigest;
            // 计算签名(对于openapi是用MD5算法)
            if (urlPath.contains("openapi")) {
                // JCA algorithm names are matched case-insensitively, so "md5" and "sha-256"
                // select the standard MD5 and SHA-256 digests.
                messageDigest = MessageDigest.getInstance("md5");
            } else {
                // 对于其他,用sha-256算法
                messageDigest = MessageDigest.getInstance("sha-256");
            }
            bytes = messageDigest.digest(stringBuilder.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sign = binaryToHexString(bytes);
        return sign;
    }
}
