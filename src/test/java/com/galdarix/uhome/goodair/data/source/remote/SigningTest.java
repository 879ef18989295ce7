/*
 * Checks the signature headers that HeaderInterceptor and GdprHeaderInterceptor add to a POST
 * request. Each request goes through a client whose second interceptor records the signed request
 * and returns a canned 200, so nothing reaches the network except in the Host test. Expected signs
 * are rebuilt from the request's own timestamp or sequenceId headers. Device and account paths,
 * and every path through the GDPR client, use SHA-256 over path, stripped body, appId, key and
 * timestamp. Other paths, and the open API through the GDPR client, use MD5 over stripped body,
 * appId, key and the first 14 characters of sequenceId.
 */
package com.galdarix.uhome.goodair.data.source.remote;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.utils.MD5Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;

/** The signature headers the two interceptors put on each request. */
public class SigningTest extends AppTestBase {

    private static final String BODY = "{\"mac\": \"0007A8B2C301\",\n \"name\":\"Living room\"}";
    /**
     * BODY with every whitespace character removed, even inside string values ("Living room"
     * becomes "Livingroom"); every expected sign is computed over this text.
     */
    private static final String STRIPPED = "{\"mac\":\"0007A8B2C301\",\"name\":\"Livingroom\"}";

    /**
     * Returns the request as the signer left it: the capturing interceptor runs after the signer
     * and answers without calling proceed, so no connection is made.
     */
    private static Request sent(Interceptor signer, String url) throws IOException {
        Request[] seen = new Request[1];
        new OkHttpClient.Builder().addInterceptor(signer).addInterceptor(chain -> {
            seen[0] = chain.request();
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("")
                    .body(okhttp3.ResponseBody.create(null, "")).build();
        }).build().newCall(new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), BODY)).build()).execute();
        return seen[0];
    }

    private static String sha256(String text) throws Exception {
        // BigInteger with signum 1 reads the digest as unsigned and drops leading zero bytes;
        // "%064x" pads back to 64 lowercase hex digits.
        return String.format("%064x", new BigInteger(1,
                MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void deviceAndAccountPathsSignWithSha256OnAnyHostOthersWithMd5() throws Exception {
        Map<String, String> common = new HashMap<>();
        common.put("appId", "APP");
        common.put("accessToken", "tk");
        // appId "APP" and key "KEY" are concatenated as "APPKEY" in every expected sign below.
        HeaderInterceptor business = new HeaderInterceptor(common, "KEY", RuntimeEnvironment.getApplication());

        // The same path on two different hosts must give the SHA-256 sign, so the choice of
        // algorithm depends on the path alone.
        for (String url : new String[]{"https://device-api.example/uds/v1/protected/bindDevice",
                "http://127.0.0.1:9/uds/v1/protected/bindDevice"}) {
            Request r = sent(business, url);
            assertEquals(sha256("/uds/v1/protected/bindDevice" + STRIPPED + "APPKEY" + r.header("timestamp")), r.header("sign"));
            assertEquals("tk", r.header("accessToken"));
        }
        Request account = sent(business, "http://127.0.0.1:9/uam/v1/security/logout");
        assertEquals(sha256("/uam/v1/security/logout" + STRIPPED + "APPKEY" + account.header("timestamp")), account.header("sign"));
        Request other = sent(business, "https://api.example/uhome/acbiz/login");
        // The MD5 sign takes only the first 14 characters of sequenceId, so the rest of that
        // header does not affect the result.
        assertEquals(MD5Utils.encryptMD5ToString(STRIPPED + "APPKEY" + other.header("sequenceId").substring(0, 14)),
                other.header("sign"));

        // the GDPR client signs every path the SHA-256 way, the open API the MD5 way
        GdprHeaderInterceptor gdpr = new GdprHeaderInterceptor(common, "KEY", RuntimeEnvironment.getApplication());
        Request uam = sent(gdpr, "http://127.0.0.1:9/uam/v2/user/loginEmailAcounnt");
        assertEquals(sha256("/uam/v2/user/loginEmailAcounnt" + STRIPPED + "APPKEY" + uam.header("timestamp")), uam.header("sign"));
        Request open = sent(gdpr, "http://127.0.0.1:9/openapi/v1/users/get");
        assertEquals(MD5Utils.encryptMD5ToString(STRIPPED + "APPKEY" + open.header("sequenceId").substring(0, 14)),
                open.header("sign"));
    }

    @Test
    public void signingLeavesTheDefaultLocale() throws Exception {
        Locale before = Locale.getDefault();
        // A non-English default locale, such as Spanish, exposes any signing code that changes the
        // default and does not restore it.
        Locale.setDefault(new Locale("es", "ES"));
        try {
            Map<String, String> common = new HashMap<>();
            common.put("appId", "APP");
            sent(new HeaderInterceptor(common, "KEY", RuntimeEnvironment.getApplication()), "http://127.0.0.1:9/uam/v1/security/logout");
            sent(new GdprHeaderInterceptor(common, "KEY", RuntimeEnvironment.getApplication()), "http://127.0.0.1:9/uam/v2/user/loginEmailAcounnt");
            assertEquals(new Locale("es", "ES"), Locale.getDefault());
        } finally {
            // Restores the default locale so that later tests are not run under Spanish
            // formatting.
            Locale.setDefault(before);
        }
    }

    @Test
    public void requestsNameTheHostTheyAreSentTo() throws Exception {
        Map<String, String> common = new HashMap<>();
        common.put("appId", "APP");
        // The goodair.cloud.url system property must name a reachable server, because this test
        // really sends the request.
        HttpUrl url = HttpUrl.get(System.getProperty("goodair.cloud.url") + "/uam/v1/security/logout");
        for (Interceptor signer : new Interceptor[]{new HeaderInterceptor(common, "KEY", RuntimeEnvironment.getApplication()),
                new GdprHeaderInterceptor(common, "KEY", RuntimeEnvironment.getApplication())}) {
            String[] host = new String[1];
            // A network interceptor sees the request after OkHttp has added the Host header, which
            // an application interceptor would not see.
            new OkHttpClient.Builder().addInterceptor(signer).addNetworkInterceptor(chain -> {
                host[0] = chain.request().header("Host");
                return chain.proceed(chain.request());
            }).build().newCall(new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), BODY)).build()).execute().close();
            // Expects the host:port form even when the port is given explicitly in the URL.
            assertEquals(url.host() + ":" + url.port(), host[0]);
        }
    }
}
