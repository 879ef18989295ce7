/*
 * Implements SessionOperations by sending each session request through HttpClient and turning the
 * reply into ResultCallback calls. Each method reads its request from the Session: getToken()
 * gives the URL, getAvatarUrl() the body, getExtras() the headers and getExpiresAt() an optional
 * timeout in seconds. login posts, logout puts, refreshToken gets and revokeToken posts; the first
 * three read a string reply, while revokeToken hands back raw bytes. Results go to onSuccess with
 * the raw body, to onFailure with a RespCommonModel built from the reply, or to onStatus for
 * transport errors. Only login writes shared state, storing a returned token in the SessionInfo
 * singleton.
 */
package com.galdarix.uhome.net;

import android.text.TextUtils;

import app.log.Logger;
import lib.toolkit.core.http.HttpResponse;
import lib.toolkit.core.http.client.BytesCallback;
import lib.toolkit.core.http.client.HttpClient;
import lib.toolkit.core.http.client.StringCallback;
import app.sdk.core.json.JsonUtils;

import com.galdarix.uhome.base.service.SessionInfo;
import com.galdarix.uhome.callback.ResultCallback;
import com.galdarix.uhome.callback.SessionOperations;
import com.galdarix.uhome.model.LoginResponse;
import com.galdarix.uhome.model.RespCommonModel;
import com.galdarix.uhome.model.Session;

import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestHandler implements SessionOperations {
    /**
     * Shared client with a 60-second timeout, used by every call whose session has no positive
     * getExpiresAt().
     */
    private HttpClient client = HttpClient.create(60L, TimeUnit.SECONDS);

    @Override
    public void login(Session session, final ResultCallback callback) {
        // Checks run in a fixed order: empty body, then HTTP 403, then the token header, then the
        // retCode; each check that fails returns or branches before the later ones run.
        StringCallback loginCallBack = new StringCallback() {

            @Override
            public void onResponse(HttpResponse response, String res) {
                // A null or empty body fails with code -10002 before any parsing, since there is
                // no retCode to read.
                if (res == null || res.equals("")) {
                    RespCommonModel model = new RespCommonModel();
                    model.setRetCode("-10002");
                    model.setRetInfo("云平台应答数据异常");
                    callback.onFailure(model);
                    return;
                }
                Logger.debug("response:" + res);
                LoginResponse loginResponse = JsonUtils.fromJson(res, LoginResponse.class);
                String code = loginResponse.getRetCode();
                if ("B00002-22100".equals(code)) {
                    loginResponse.setRetCode("B00002-00002");
                }
                // A 403 status ends the call as a failure before the accessToken header is read,
                // so a 403 reply never updates SessionInfo even if it carries a token.
                if (response != null && 403 == response.getStatusCode()) {

                    RespCommonModel model = new RespCommonModel();
                    try {
                        // retCode and retInfo are copied from the body; if a key is missing,
                        // getString throws and the empty catch keeps what was set so far, e.g.
                        // retCode filled but retInfo left unset when only retInfo is absent.
                        JSONObject json = new JSONObject(res);
                        model.setRetCode(json.getString("retCode"));
                        model.setRetInfo(json.getString("retInfo"));
                    } catch (JSONException e) {
                    }
                    callback.onFailure(model);
                    return;
                }
                // The accessToken response header is read on every reply. Only login passes a
                // non-empty token on to SessionInfo.
                if (response != null) {
                    String token = response.getHeaders().get("accessToken");
                    loginResponse.setAccessToken(token);
                    if (!TextUtils.isEmpty(token)) {
                        Logger.debug("set token");
                        SessionInfo.getInstance().setToken(token);
                    }
                }

                // Only the exact code 00000 counts as success, and the caller then receives the
                // unparsed response string, not the LoginResponse object.
                if ("00000".equals(code)) {
                    callback.onSuccess(res);

                } else {
                    // Any other code, including a null one, becomes a failure carrying the body's
                    // own retCode and retInfo.
                    RespCommonModel model = new RespCommonModel();
                    try {
                        JSONObject json = new JSONObject(res);
                        model.setRetCode(json.getString("retCode"));
                        model.setRetInfo(json.getString("retInfo"));
                    } catch (JSONException e) {
                    }
                    callback.onFailure(model);
                }
            }

            @Override
            public void onError(HttpResponse response, Exception error) {
                Logger.debug("http onError:" + error.getMessage());
                RespCommonModel model = new RespCommonModel();
                // A socket timeout is recognised only when it is the cause of the reported error;
                // it maps to -10004, anything else to -10000 with the error's message.
                if (error.getCause() != null && error.getCause() instanceof SocketTimeoutException) {
                    model.setRetCode("-10004");
                    model.setRetInfo("无网络连接或网络连接超时");
                } else {
                    model.setRetCode("-10000");
                    model.setRetInfo(error.getMessage());
                }
                // Transport errors are reported through onStatus, whereas problems with a received
                // reply go to onFailure.
                callback.onStatus(model);

            }
        };
        // The session's getToken() value is used as the request URL and getAvatarUrl() as the
        // request body, both passed through unchanged.
        String url = session.getToken();
        String bodys = session.getAvatarUrl();
        Map<String, String> headers = session.getExtras();
        Logger.debug("bodys:" + bodys);
        HttpClient client = this.client;
        // A positive getExpiresAt() builds a new client for this call alone with that many seconds
        // as timeout, e.g. 30 gives a 30-second client; zero or less keeps the shared 60-second
        // one.
        if (session.getExpiresAt() > 0) {
            client = HttpClient.create(session.getExpiresAt(), TimeUnit.SECONDS);
        }
        client.post(url, headers, bodys, loginCallBack);
    }

    /**
     * Sends the same session fields as login but as a PUT, and handles the reply the same way
     * except that a returned token is never stored.
     */
    @Override
    public void logout(Session session, final ResultCallback callback) {
        StringCallback logOutCallBack = new StringCallback() {

            @Override
            public void onResponse(HttpResponse response, String res) {

                if (res == null || res.equals("")) {
                    RespCommonModel model = new RespCommonModel();
                    model.setRetCode("-10002");
                    model.setRetInfo("云平台应答数据异常");
                    callback.onFailure(model);
                    return;
                }
                Logger.debug("response:" + res);
                LoginResponse loginResponse = JsonUtils.fromJson(res, LoginResponse.class);
                String code = loginResponse.getRetCode();
                if ("B00002-22100".equals(code)) {
                    loginResponse.setRetCode("B00002-00002");
                }
                if (response != null && 403 == response.getStatusCode()) {
                    RespCommonModel model = new RespCommonModel();
                    try {
                        JSONObject json = new JSONObject(res);
                        model.setRetCode(json.getString("retCode"));
                        model.setRetInfo(json.getString("retInfo"));
                    } catch (JSONException e) {
                    }
                    callback.onFailure(model);
                    return;
                }
                // The header token is set only on the local LoginResponse, which is not passed to
                // the callback, so logout leaves SessionInfo unchanged.
                if (response != null) {
                    String token = response.getHeaders().get("accessToken");
                    loginResponse.setAccessToken(token);
                }

                if ("00000".equals(code)) {
                    callback.onSuccess(res);

                } else {
                    RespCommonModel model = new RespCommonModel();
                    try {
                        JSONObject json = new JSONObject(res);
                        model.setRetCode(json.getString("retCode"));
                        model.setRetInfo(json.getString("retInfo"));
                    } catch (JSONException e) {
                    }
                    callback.onFailure(model);
                }
            }

            @Override
            public void onError(HttpResponse response, Exception error) {
                Logger.debug("http onError:" + error.getMessage());
                RespCommonModel model = new RespCommonModel();
                // instanceof is false for a null cause, so a missing cause falls to the -10000
                // branch just as in the methods that test for null first.
                if (error.getCause() instanceof SocketTimeoutException) {
                    model.setRetCode("-10004");
                    model.setRetInfo("无网络连接或网络连接超时");
                } else {
                    model.setRetCode("-10000");
                    model.setRetInfo(error.getMessage());
                }
                callback.onStatus(model);

            }
        };
        String url = session.getToken();
        String bodys = session.getAvatarUrl();
        Map<String, String> headers = session.getExtras();
        HttpClient client = this.client;
        if (session.getExpiresAt() > 0) {
            client = HttpClient.create(session.getExpiresAt(), TimeUnit.SECONDS);
        }
        // Issued as a PUT carrying the session body, unlike refreshToken which sends no body.
        client.put(url, headers, bodys, logOutCallBack);

    }

    /**
     * Handles the reply the same way as logout, but issues a GET with URL and headers only;
     * getAvatarUrl() is not read.
     */
    @Override
    public void refreshToken(Session session, final ResultCallback callback) {
        StringCallback reFreshTokenCallBack = new StringCallback() {

            @Override
            public void onResponse(HttpResponse response, String res) {

                if (res == null || res.equals("")) {
                    RespCommonModel model = new RespCommonModel();
                    model.setRetCode("-10002");
                    model.setRetInfo("云平台应答数据异常");
                    callback.onFailure(model);
                    return;
                }
                Logger.debug("response:" + res);
                LoginResponse loginResponse = JsonUtils.fromJson(res, LoginResponse.class);
                String code = loginResponse.getRetCode();
                if ("B00002-22100".equals(code)) {
                    loginResponse.setRetCode("B00002-00002");
                }
                if (response != null && 403 == response.getStatusCode()) {
                    RespCommonModel model = new RespCommonModel();
                    try {
                        JSONObject json = new JSONObject(res);
                        model.setRetCode(json.getString("retCode"));
                        model.setRetInfo(json.getString("retInfo"));
                    } catch (JSONException e) {
                    }
                    callback.onFailure(model);
                    return;
                }
                if (response != null) {
                    String token = response.getHeaders().get("accessToken");
                    loginResponse.setAccessToken(token);
                }

                if ("00000".equals(code)) {
                    callback.onSuccess(res);

                } else {
                    RespCommonModel model = new RespCommonModel();
                    try {
                        JSONObject json = new JSONObject(res);
                        model.setRetCode(json.getString("retCode"));
                        model.setRetInfo(json.getString("retInfo"));
                    } catch (JSONException e) {
                    }
                    callback.onFailure(model);
                }
            }

            @Override
            public void onError(HttpResponse response, Exception error) {
                Logger.debug("http onError:" + error.getMessage());
                RespCommonModel model = new RespCommonModel();
                if (error.getCause() != null && error.getCause() instanceof SocketTimeoutException) {
                    model.setRetCode("-10004");
                    model.setRetInfo("无网络连接或网络连接超时");
                } else {
                    model.setRetCode("-10000");
                    model.setRetInfo(error.getMessage());
                }
                callback.onStatus(model);
            }
        };
        String url = session.getToken();
        Map<String, String> headers = session.getExtras();
        Logger.debug("url:" + url);
        HttpClient client = this.client;
        if (session.getExpiresAt() > 0) {
            client = HttpClient.create(session.getExpiresAt(), TimeUnit.SECONDS);
        }

        // Uses the same timeout rule as the other methods: the shared client unless getExpiresAt()
        // is positive.
        client.get(url, headers, reFreshTokenCallBack);

    }

    /**
     * Unlike the other three methods, the reply is taken as raw bytes and passed to onSuccess
     * whole, with no status-code, empty-body or retCode check.
     */
    @Override
    public void revokeToken(Session session, final ResultCallback callback) {

        BytesCallback callBack = new BytesCallback() {

            @Override
            public void onResponse(HttpResponse response, byte[] resBytes) {
                // Only the byte count is logged, not the content.
                Logger.debug("byte length:" + resBytes.length);
                callback.onSuccess(resBytes);
            }

            @Override
            public void onError(HttpResponse response, Exception error) {
                RespCommonModel model = new RespCommonModel();
                // error itself may be null here, so both error and its cause are checked; a null
                // error becomes -10000 with a fixed message instead of getMessage().
                if ((error != null && error.getCause() != null) && error.getCause() instanceof SocketTimeoutException) {
                    model.setRetCode("-10004");
                    model.setRetInfo("无网络连接或网络连接超时");
                } else {
                    model.setRetCode("-10000");
                    model.setRetInfo((error == null) ? "网络错误" : error.getMessage());
                }
                callback.onStatus(model);
            }

        };
        String url = session.getToken();
        String bodys = session.getAvatarUrl();
        Map<String, String> headers = session.getExtras();
        HttpClient client = this.client;
        if (session.getExpiresAt() > 0) {
            client = HttpClient.create(session.getExpiresAt(), TimeUnit.SECONDS);
        }
        // Posts the session body using the same URL, header and timeout rules as login.
        client.post(url, headers, bodys, callBack);

    }
}
