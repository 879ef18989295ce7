/*
 * Talks to the router's open API over HTTPS to check the router, bind this app to it, and list,
 * discover or add IoT devices. Each public operation first runs checkEnvironment. That reads the
 * router info, checks its version, saves the router mac into HiWifiConfig, and makes sure a client
 * secret exists, fetching a local token and binding when none is cached. Only when that callback
 * reports support does the actual call run, signed with an MD5 over the body and that secret.
 * Results arrive through HTTP client callbacks, and the shared instance also runs one environment
 * check when first built.
 */
package com.galdarix.uhome.base.hiwifi;

import android.text.TextUtils;

import app.log.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import c.e.a.net.HttpRequest;
import c.e.a.net.http.HttpCallback;
import c.e.a.net.http.HttpClient;

import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HiWifiService {
    /**
     * support is true only when the router passed every check and a client secret is cached. On
     * success err is still ERR_INTERNAL, so callers decide on support alone.
     */
    public interface CheckCallback {
        void onResult(boolean support, ErrorConst error);
    }

    public interface DiscoverCallback {
        void onDevices(List<HiWifiDevice> deviceList);
    }

    private HttpClient httpClient;

    public HiWifiService() {
        // Requests time out after 15 seconds.
        httpClient = HttpClient.create(15L, TimeUnit.SECONDS, false);
        // Running the full check here can already bind, so the router mac and secret may be cached
        // before any public call; the result is only logged.
        checkEnvironment(new CheckCallback() {
            @Override
            public void onResult(boolean support, ErrorConst err) {
                Logger.debug("HiWifiService Router Support -> (%s)", support);
            }
        });
    }

    /**
     * Joins the first two dot-separated parts as text before parsing, so "1.4.2" gives 14 and
     * "2.10" gives 210; fewer than two parts throws.
     */
    private int versionCode(String v) {
        String[] strings = v.split("\\.");
        return Integer.parseInt(strings[0].concat(strings[1]));
    }

    private static class ServiceHolder {
        private static HiWifiService instance = new HiWifiService();
    }

    public static HiWifiService getInstance() {
        return ServiceHolder.instance;
    }

    // Mixes digits from the end of the timestamp into the SHA-1 input.
    private String computeSignature(long timestamp, String key, String clientId) {
        // a is five digits read backward starting at the second-to-last digit, b is the last four
        // digits read backward, and the timestamp needs at least six digits. For 123456789, a =
        // 87654, b = 9876 and a*b/2 = 432835452 after integer division, so the hashed text starts
        // with -309378663 followed by key and clientId.
        long a = 0;
        long b = 0;
        String ts = String.valueOf(timestamp);
        int l = ts.length();

        for (int i = 0; i < 5; ++i) {
            a = a * 10 + Long.parseLong(String.valueOf(ts.charAt(l - i - 2)));
        }

        for (int i = 0; i < 4; ++i) {
            b = b * 10 + Long.parseLong(String.valueOf(ts.charAt(l - i - 1)));
        }
        // The subtraction is evaluated as a long before string concatenation starts, so only the
        // number's decimal text enters the SHA-1 input.
        return hashString(timestamp - a*b / 2 + key + clientId, "SHA-1");

    }

    /**
     * Writes two lowercase hex chars per byte, high nibble first; masking with 0xF0 before the
     * shift stops negative bytes from sign-extending, so byte -1 becomes "ff".
     */
    private String toHex(byte[] buf) {
        StringBuilder r = new StringBuilder();
        char[] hexArray = "0123456789abcdef".toCharArray();
        for (byte b : buf) {
            r.append(String.valueOf(hexArray[(b & 0xF0) >> 4]));
            r.append(String.valueOf(hexArray[b & 0x0F]));
        }
        return r.toString();
    }

    private Map<String, String> buildBindParams(String iotLocalToken, String mac) {
        // The timestamp is read once and used for both the timestamp parameter and the signature,
        // so the two always match.
        long timestamp = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("client_id", HiWifiConfig.getInstance().getClientId());
        params.put("iot_local_token", iotLocalToken);
        params.put("mac", mac);
        params.put("app_name", HiWifiConfig.getInstance().getAppName());
        params.put("timestamp", String.valueOf(timestamp));
        params.put("signature", computeSignature(timestamp, HiWifiConfig.getInstance().getSignKey(), HiWifiConfig.getInstance().getClientId()));
        return params;
    }

    /**
     * Form-posts the bind parameters. On code 0 the returned client_secret is saved under the
     * current router mac, and an empty one clears the entry; support is reported only when the
     * secret is non-empty. A network failure, an empty body or a non-zero code reports false
     * without touching the stored secret.
     */
    private void postIotLocalBind(Map<String, String> params, final CheckCallback callback) {
        httpClient.post("https://m.hiwifi.com/api/Open/IotLocalBind",
                null,
                params,
                new HttpCallback() {
                    @Override
                    public void onFailure(HttpRequest request, Exception e) {
                        callback.onResult(false, ErrorConst.ERR_INTERNAL);
                        Logger.info("iotBind error , onError !" + e);
                    }

                    @Override
                    public void onSuccess(HttpRequest request, String response) {
                        if (TextUtils.isEmpty(response)) {
                            callback.onResult(false, ErrorConst.ERR_INTERNAL);
                            Logger.info("iotBind error , response is null or empty!");
                        } else {
                            Logger.info("iotBind get response!");
                            JSONObject json = JSON.parseObject(response);
                            if (json.getInteger("code").intValue() != 0) {
                                Logger.info("iotBind error, msg <%s>!", json.getString("msg"));
                                callback.onResult(false, ErrorConst.ERR_INTERNAL);
                            } else {
                                String secret = json.getString("client_secret");
                                HiWifiConfig.getInstance().saveClientSecret(secret);
                                callback.onResult(!TextUtils.isEmpty(secret), ErrorConst.ERR_INTERNAL);
                            }
                        }
                    }
                });
    }

    /**
     * Hashes the UTF-8 bytes with the named MessageDigest algorithm and returns lowercase hex: 40
     * characters for SHA-1 and 32 for MD5.
     */
    private String hashString(String message, String algorithm) {
        byte[] hashedBytes = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            hashedBytes = digest.digest(message.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toHex(hashedBytes);
    }

    private void fetchDeviceList(final ErrorCallback callback) {
        JSONObject body = new JSONObject();
        body.put("method", "device.iot.list");
        body.put("app_id", HiWifiConfig.getInstance().getAppId());
        body.put("client_id", HiWifiConfig.getInstance().getClientId());
        JSONObject data = new JSONObject();
        data.put("vendor", "examplevendor");
        body.put("data", data);
        // The sign parameter is computed from body.toString(), and the same call produces the
        // posted body, so the body must not change between signing and posting.
        String url = String.format(Locale.getDefault(), "https://client.openapi.hiwifi.com/v1/call?dev_id=%s&sign=%s",
                HiWifiConfig.getInstance().getRouterMac(),
                signRequest(body.toString()));
        httpClient.postJson(url, null, body.toString(), new HttpCallback() {
            @Override
            public void onFailure(HttpRequest request, Exception e) {

            }

            @Override
            public void onSuccess(HttpRequest request, String response) {

            }
        });
    }

    /**
     * A cached secret for the current mac skips binding entirely. Otherwise binding takes two
     * requests, fetchLocalToken and then postIotLocalBind, and the same callback is passed along
     * so it fires once, at the end of whichever path runs.
     */
    private void ensureBound(final CheckCallback callback) {
        String clientSecret = HiWifiConfig.getInstance().getClientSecret();
        Logger.info("checkIsBind, has clientSecret: %s", !TextUtils.isEmpty(clientSecret));
        if (!TextUtils.isEmpty(clientSecret)) {
            Logger.info("This router already Bind .");
            callback.onResult(true, ErrorConst.ERR_INTERNAL);
        } else {
            fetchLocalToken(callback);
        }
    }

    /**
     * Each path ends in exactly one onDevices call with deviceList, never null. After a failure or
     * malformed data the list is empty or holds only the entries parsed before the error.
     */
    private void discoverDevices(final DiscoverCallback callback) {
        final List<HiWifiDevice> deviceList = new ArrayList<>();
        JSONObject body = new JSONObject();
        body.put("method", "device.iot.discover");
        body.put("app_id", HiWifiConfig.getInstance().getAppId());
        body.put("client_id", HiWifiConfig.getInstance().getClientId());
        JSONObject data = new JSONObject();
        data.put("vendor", "examplevendor");
        body.put("data", data);
        String url = String.format(Locale.getDefault(), "https://client.openapi.hiwifi.com/v1/call?dev_id=%s&sign=%s",
                HiWifiConfig.getInstance().getRouterMac(),
                signRequest(body.toString()));
        httpClient.postJson(url, null, body.toString(), new HttpCallback() {
            @Override
            public void onFailure(HttpRequest request, Exception e) {
                callback.onDevices(deviceList);
            }

            @Override
            public void onSuccess(HttpRequest request, String response) {
                try {
                    Logger.info("discoverDevice get data: %s", response);
                    HiWifiResp resp = JSON.parseObject(response, HiWifiResp.class);
                    // These three app codes clear the stored secret for the current router, so the
                    // next checkEnvironment binds again instead of reusing it.
                    if (resp.getAppCode() == 100005 || resp.getAppCode() == 100012 || resp.getAppCode() == 100015) {
                        HiWifiConfig.getInstance().saveClientSecret(null);
                        callback.onDevices(deviceList);
                        return;
                    }
                    JSONArray array = JSON.parseObject(resp.getAppData()).getJSONArray("list");
                    for (int i = 0; i < array.size(); i++) {
                        // Colons are stripped, so "aa:bb:cc" becomes "aabbcc".
                        String mac = array.getJSONObject(i).getString("mac").replaceAll(":", "");
                        String ssid = array.getJSONObject(i).getString("ssid");
                        deviceList.add(new HiWifiDevice(mac, ssid));
                    }
                    callback.onDevices(deviceList);
                } catch (Exception e) {
                    callback.onDevices(deviceList);
                }
            }
        });
    }

    /**
     * Sends the given macs as data.arguments.macs. The result is mapped from the outer code, not
     * app_code, and a network error or parse failure reports ERR_INTERNAL.
     */
    private void requestAddDevices(List<String> macs, final ErrorCallback callback) {
        JSONObject body = new JSONObject();
        body.put("method", "device.iot.add");
        body.put("app_id", HiWifiConfig.getInstance().getAppId());
        body.put("client_id", HiWifiConfig.getInstance().getClientId());
        JSONObject data = new JSONObject();
        data.put("vendor", "examplevendor");
        JSONObject arguments = new JSONObject();
        // The macs are copied into a JSONArray so each mac string becomes one array element.
        JSONArray array = new JSONArray(new ArrayList<Object>(macs));
        arguments.put("macs", array);
        data.put("arguments", arguments);
        body.put("data", data);
        String url = String.format(Locale.getDefault(), "https://client.openapi.hiwifi.com/v1/call?dev_id=%s&sign=%s",
                HiWifiConfig.getInstance().getRouterMac(),
                signRequest(body.toString()));
        httpClient.postJson(url, null, body.toString(), new HttpCallback() {
            @Override
            public void onFailure(HttpRequest request, Exception e) {
                callback.onResult(ErrorConst.ERR_INTERNAL);
            }

            @Override
            public void onSuccess(HttpRequest request, String response) {
                try {
                    Logger.info("configDeviceToHiWifi get data: %s", response);
                    HiWifiResp resp = JSON.parseObject(response, HiWifiResp.class);
                    callback.onResult(ErrorConst.getErrorConstById(resp.getCode()));
                } catch (Exception e) {
                    callback.onResult(ErrorConst.ERR_INTERNAL);
                }
            }
        });
    }

    /**
     * Accepts a major version above 1, or major 1 with minor at least 4: "1.3" fails, "1.4.0" and
     * "2.0" pass, and "2" with no dot fails. Non-numeric parts throw NumberFormatException out of
     * the response handler.
     */
    private boolean isRouterVersionOk(String version) {
        boolean ret = false;
        String[] subVersions = version.split("\\.");
        if (subVersions.length >= 2) {
            Logger.debug("checkRouterVersionIsOk subVersions : <%s> <%s>",subVersions[0], subVersions[1]);
            if (Integer.parseInt(subVersions[0]) > 1) {
                ret = true;
            } else if (Integer.parseInt(subVersions[0]) == 1 && Integer.parseInt(subVersions[1]) >= 4) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * MD5 over "call", the exact body text and the current router's secret. Public entry points
     * reach this only after checkEnvironment reported support, which means a secret for the
     * current router mac has just been cached.
     */
    private String signRequest(String body) {
        return hashString("call" + body + HiWifiConfig.getInstance().getClientSecret(), "MD5");
    }

    /**
     * Asks the router for a local IoT token and its mac, read from app_data. Code 0 with parsable
     * app_data continues to postIotLocalBind, and every other outcome reports false. The mac sent
     * for binding comes from this response, while the secret is later stored under the mac that
     * checkEnvironment saved.
     */
    private void fetchLocalToken(final CheckCallback callback) {
        httpClient.get("https://client.openapi.hiwifi.com/generate_iot_local_token?local=1",
                null,
                new HttpCallback() {
                    @Override
                    public void onFailure(HttpRequest request, Exception e) {
                        callback.onResult(false, ErrorConst.ERR_INTERNAL);
                        Logger.info("bind error , onError !" + e);
                    }

                    @Override
                    public void onSuccess(HttpRequest request, String response) {
                        if (TextUtils.isEmpty(response)) {
                            callback.onResult(false, ErrorConst.ERR_INTERNAL);
                            Logger.info("bind error , response is null or empty!");
                            return;
                        }
                        Logger.info("bind get response!");
                        HiWifiResp resp = JSON.parseObject(response, HiWifiResp.class);
                        if (resp.getCode() != 0) {
                            Logger.info("bind error code : %d", resp.getCode());
                            callback.onResult(false, ErrorConst.ERR_INTERNAL);
                        } else {
                            JSONObject object = JSON.parseObject(resp.getAppData());
                            if (object == null) {
                                callback.onResult(false, ErrorConst.ERR_INTERNAL);
                                Logger.info("bind error, get appData is null!");
                                return;
                            }
                            String iotLocalToken = object.getString("iot_local_token");
                            String mac = object.getString("mac");
                            postIotLocalBind(buildBindParams(iotLocalToken, mac), callback);
                        }
                    }
                });
    }

    /**
     * Runs fetchDeviceList only after the environment check succeeds; otherwise it reports
     * ERR_USDK_NOT_SUPPORT, whatever error the check itself gave.
     */
    public void listDevices(final ErrorCallback callback) {
        checkEnvironment(new CheckCallback() {
            @Override
            public void onResult(boolean support, ErrorConst err) {
                if (support) {
                    fetchDeviceList(callback);
                } else {
                    callback.onResult(ErrorConst.ERR_USDK_NOT_SUPPORT);
                }
            }
        });
    }

    /**
     * Steps run in a fixed order: outer code 0, parsable app_data, a supported version, then a
     * non-empty mac. The mac is saved before ensureBound because the secret lookup and any bind
     * result are keyed by it. Only the version step reports a specific error,
     * ERR_USDK_ROUTER_VERSION_TOO_LOW, and the other failures report ERR_INTERNAL.
     */
    public void checkEnvironment(final CheckCallback callback) {
        httpClient.get("https://client.openapi.hiwifi.com/router_info?local=1",
                null,
                new HttpCallback() {
                    @Override
                    public void onFailure(HttpRequest request, Exception e) {
                        Logger.info("checkWiFiEnvironment error , onError !" + e);
                        callback.onResult(false, ErrorConst.ERR_INTERNAL);
                    }

                    @Override
                    public void onSuccess(HttpRequest request, String response) {
                        if (TextUtils.isEmpty(response)) {
                            Logger.info("checkWiFiEnvironment error , response is null or empty!");
                            callback.onResult(false, ErrorConst.ERR_INTERNAL);
                            return;
                        }
                        Logger.info("checkWiFiEnvironment get response <%s>!", response);
                        HiWifiResp resp = JSON.parseObject(response, HiWifiResp.class);
                        if (resp.getCode() != 0) {
                            Logger.info("checkWiFiEnvironment error code : %d", resp.getCode());
                            callback.onResult(false, ErrorConst.ERR_INTERNAL);
                            return;
                        }
                        JSONObject object = JSON.parseObject(resp.getAppData());
                        if (object == null) {
                            Logger.info("checkWiFiEnvironment error, get appData is null!");
                            callback.onResult(false, ErrorConst.ERR_INTERNAL);
                            return;
                        }
                        String version = object.getString("version");
                        if (!isRouterVersionOk(version)) {
                            Logger.info("checkWiFiEnvironment error,router version not support <v:%s>!", version);
                            callback.onResult(false, ErrorConst.ERR_USDK_ROUTER_VERSION_TOO_LOW);
                            return;
                        }
                        String mac = object.getString("mac");
                        if (TextUtils.isEmpty(mac)) {
                            Logger.info("checkWiFiEnvironment error,router mac not found !");
                            callback.onResult(false, ErrorConst.ERR_INTERNAL);
                            return;
                        }
                        HiWifiConfig.getInstance().saveRouterMac(mac);
                        ensureBound(callback);
                    }
                });
    }

    /**
     * An unsupported environment is reported as an empty device list rather than as an error.
     */
    public void findDevices(final DiscoverCallback callback) {
        checkEnvironment(new CheckCallback() {
            @Override
            public void onResult(boolean support, ErrorConst err) {
                if (support) {
                    discoverDevices(callback);
                } else {
                    callback.onDevices(new ArrayList<HiWifiDevice>(0));
                }
            }
        });
    }

    /**
     * Unlike listDevices, a failed check forwards the check's own error, such as
     * ERR_USDK_ROUTER_VERSION_TOO_LOW.
     */
    public void addDevices(List<String> macs, final ErrorCallback callback) {
        checkEnvironment(new CheckCallback() {
            @Override
            public void onResult(boolean support, ErrorConst err) {
                if (support) {
                    requestAddDevices(macs, callback);
                } else {
                    callback.onResult(err);
                }
            }
        });
    }
}
