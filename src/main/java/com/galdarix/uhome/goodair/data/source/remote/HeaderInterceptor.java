/*
 * Signs requests much like GdprHeaderInterceptor, but picks the signing scheme and the extra
 * headers from the request path. intercept stores the request URL in curUrl and builds the headers
 * under the instance lock. The lock is needed because buildHeader reads curUrl instead of taking
 * the URL as an argument. The common headers and the token live in mHeaderMap, and each request
 * works on a copy. The sequence counter is a static separate from GdprHeaderInterceptor's.
 */
package com.galdarix.uhome.goodair.data.source.remote;

import android.content.Context;

import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.goodair.utils.SignUtils;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;

import okio.Buffer;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HeaderInterceptor implements Interceptor {

    /**
     * Written and read only inside intercept's synchronized block; without it, two concurrent
     * requests could be signed with each other's URL.
     */
    private HttpUrl curUrl;

    private static final String TAG = "HeaderInterceptor lyl";

    private static final Charset UTF8 = StandardCharsets.UTF_8;
    private final String appKey;
    private Context mContext;

    /**
     * 请求序号，从0到999999循环
     */
    private static long sSequenceIdCount = 0L;

    private final Map<String, String> mHeaderMap = new ConcurrentHashMap<>();

    public HeaderInterceptor(Map<String, String> commonHeaders, String appKey, Context context) {
        mHeaderMap.putAll(commonHeaders);
        this.appKey = appKey;
        this.mContext = context;
    }


    /**
     * The body is read into a string as in GdprHeaderInterceptor: the content type's charset, or
     * UTF-8, and "" when there is no body.
     */
    private Headers buildHeader(RequestBody requestBody) throws IOException {
        String body = "";
        if (requestBody != null) {
            Buffer buff = new Buffer();
            requestBody.writeTo(buff);
            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }
            body = buff.readString(charset);
        }

        long timestamp = System.currentTimeMillis();
        String sequenceId = getSequenceId(timestamp);
        String sign = "";
        //签名算法所需要的参数，需要根据不同接口进行不同传递
        String appId = mHeaderMap.get("appId");
        // The full URL, query string included, goes into the getSign branches; getNewSign gets no
        // URL.
        String url = this.curUrl.toString();
        // The rule is keyed on the path: the device service ("/uds/") and the account service
        // ("/uam/") are reached on whichever host the data source (or goodair.cloud.url) names.
        String path = this.curUrl.encodedPath();
        Map<String, String> map = new HashMap<>(mHeaderMap);
        map.put("sequenceId", sequenceId);
        // Path examples: "/uam/v1/login" takes the first branch and
        // "/uds/v1/protected/deviceinfos" the second. "/uds/v1/other" takes the last branch, while
        // "/uds" or "/app/x" take the third because they lack the "/uds/" prefix. Paths are
        // compared in encoded form.
        map.put("timestamp", timestamp + "");
        // Branch order matters. Paths under "/uam/" are not device paths. Checking the third
        // branch first would sign them with getNewSign.
        if ("/uds/v1/protected/bindDevice".equals(path) || path.startsWith("/uam/")) {
            //绑定设备
            sign = SignUtils.getSign(appId, appKey, timestamp + "", body, url);
            // Only this branch adds connection, content type, privacy version and user agent
            // together.
            HaierLogger.e("lyl123", "enter bind - sign");

            map.put("Connection", "keep-alive");
            map.put("Content-Encoding", "utf-8");
            map.put("Content-type", "application/json");
            map.put("privacyVersion", "V1.0.0");
            map.put("User-Agent", "Apache-HttpClient/4.2.6 (java 1.5)");

        } else if ("/uds/v1/protected/deviceinfos".equals(path)) {
            //获取设备列表, 用时间戳
            sign = SignUtils.getSign(appId, appKey, timestamp + "", body, url);
            HaierLogger.e("lyl123", "enter deviceList - sign");
            map.put("Content-Encoding", "utf-8");
        } else if (!path.startsWith("/uds/")) {
            //其他接口，用当前的系统时间
            sign = SignUtils.getNewSign(body, appId, appKey, sequenceId.substring(0, 14));
            // getNewSign takes sequenceId.substring(0, 14), the date-time to the second, in place
            // of the millisecond timestamp.
            HaierLogger.e("lyl123", "enter other - sign");
            map.put("privacyVersion", "V1.0.0");
        } else {
            // Other "/uds/" paths get the same signature and extra header as deviceinfos.
            sign = SignUtils.getSign(appId, appKey, timestamp + "", body, url);
            HaierLogger.e("lyl123", "enter deviceList - sign");
            map.put("Content-Encoding", "utf-8");
        }
        map.put("sign", sign.toLowerCase());
        map.put("language", LocalUtil.getLanguage(mContext));
        // Logs only the header names, not their values.
        HaierLogger.d(TAG, "buildHeader: " + map.keySet());
        return Headers.of(map);
    }

    /**
     * Same 20-character format and wrap at 999999 as GdprHeaderInterceptor, on this class's own
     * counter and lock.
     */
    protected String getSequenceId(long timestamp) {
        Locale locale = Locale.US;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", locale);
        String format = sdf.format(new Date(timestamp));
        String end;
        synchronized (HeaderInterceptor.class) {
            end = String.format(locale, "%06d", sSequenceIdCount);
            sSequenceIdCount++;
            if (sSequenceIdCount > 999999) {
                sSequenceIdCount = 0L;
            }
        }
        return format + end;
    }

    public Map<String, String> getHeaders() {
        return mHeaderMap;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request oldRequest = chain.request();
        Headers header;
        synchronized (this) {
            this.curUrl = oldRequest.url();
            header = buildHeader(oldRequest.body());
        }
        Request.Builder builder = oldRequest.newBuilder();
        // headers() replaces every header the request already had with the signed set.
        builder.headers(header);
        return chain.proceed(builder.build());
    }

    public void updateToken(String accessToken) {
        // Null is stored as "" because the concurrent map rejects null values.
        mHeaderMap.put("accessToken", accessToken == null ? "" : accessToken);
    }
}
