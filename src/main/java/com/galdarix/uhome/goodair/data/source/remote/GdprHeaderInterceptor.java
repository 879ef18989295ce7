/*
 * Signs every request that passes through it and replaces the request's headers with a fresh set.
 * intercept passes the decoded URL path to buildHeader. buildHeader signs the body text, appId,
 * appKey, timestamp, a sequence id from getSequenceId and that path. The common headers and the
 * token from updateToken live in mHeaderMap, and each request adds its own values to a copy of it.
 * The sequence counter is static, so every instance draws from one series.
 */
package com.galdarix.uhome.goodair.data.source.remote;

import android.content.Context;

import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.goodair.utils.SignUtils;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Headers;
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

public class GdprHeaderInterceptor implements Interceptor {

    private static final Charset UTF8 = StandardCharsets.UTF_8;
    private final String appKey;
    private Context mContext;
    private static long sSequenceIdCount = 0L;

    /**
     * A concurrent map, because updateToken can write while OkHttp threads sign requests; an entry
     * put here reaches every request signed after that.
     */
    private final Map<String, String> mHeaderMap = new ConcurrentHashMap<>();

    public GdprHeaderInterceptor(Map<String, String> commonHeaders, String appKey, Context context) {
        mHeaderMap.putAll(commonHeaders);
        this.appKey = appKey;
        this.mContext = context;
    }

    /**
     * Copies the whole body into a buffer and decodes it with the content type's charset, or UTF-8
     * if there is none; with no body the signature covers "".
     */
    private Headers buildHeader(RequestBody requestBody, String path) throws IOException {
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
        String sign = SignUtils.getSign(body, mHeaderMap.get("appId"), appKey, timestamp + "", sequenceId, path);
        Map<String, String> map = new HashMap<>(mHeaderMap);
        map.put("sequenceId", sequenceId);
        map.put("timestamp", timestamp + "");
        // The signature is stored lowercased. The fixed entries below overwrite any common header
        // that has the same name.
        map.put("sign", sign.toLowerCase());
        map.put("language", LocalUtil.getLanguage(mContext));

        map.put("Connection", "keep-alive");
        map.put("Content-Encoding", "utf-8");
        map.put("Content-type", "application/json");
        map.put("privacyVersion", "V1.0.0");
        map.put("User-Agent", "Apache-HttpClient/4.2.6 (java 1.5)");

        return Headers.of(map);
    }

    /**
     * Gives 14 digits of local time to the second, then a six-digit counter: counter 42 adds
     * "000042", for 20 characters in all. The counter runs from 999999 back to 0 and is guarded by
     * the class lock because it is static.
     */
    protected String getSequenceId(long timestamp) {
        // US keeps the digits ASCII.
        Locale locale = Locale.US;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", locale);
        String format = sdf.format(new Date(timestamp));
        String end;
        synchronized (GdprHeaderInterceptor.class) {
            end = String.format(locale,"%06d", sSequenceIdCount);
            sSequenceIdCount++;
            if (sSequenceIdCount > 999999){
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
        String path = oldRequest.url().uri().getPath();
        Headers header = buildHeader(oldRequest.body(), path);
        Request.Builder builder = oldRequest.newBuilder();
        // headers() drops every header the request already had, so only the set built above is
        // sent.
        builder.headers(header);
        return chain.proceed(builder.build());
    }

    /**
     * Null is stored as "" because the concurrent map rejects null values.
     */
    public void updateToken(String accessToken) {
        mHeaderMap.put("accessToken", accessToken == null ? "" : accessToken);
    }
}
