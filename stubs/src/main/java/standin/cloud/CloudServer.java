package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import standin.SimDevices;
import standin.cloud.CloudState.Account;
import standin.cloud.CloudState.Device;
import standin.cloud.CloudState.Room;

/**
 * Stand-in for the vendor cloud that the app and its SDK call: the account service (UWS
 * "/uam/...": captcha, verification codes, register, login, reset password, privacy consent,
 * user info, public key, delete account, logout), the open API ("/openapi/v1/...": user profile,
 * resources, rename, app version, messages, old register/verify code/reset), the business service
 * ("/uhome/acbiz/...": login incl. third-party, device list, bind/unbind, rooms, week timers,
 * sleep curves, group control, product types, advanced functions, filter state), the device
 * service ("/uds/v1/protected/...": bind, unbind, device list, net quality, device tokens), the
 * SDK's device query ("/openapi/v2/device/queryList"), the gateway lookup ("/pms/v1/gateway/get",
 * 127.0.0.1 only), the resource store ("/resources/...", the avatar upload) and the home's smart
 * router's local API that the SDK's no-password configuration uses ("/router_info", "/v1/call"...).
 * One JDK HTTP server on 127.0.0.1 and an ephemeral port; state in {@link CloudState}, computed
 * from the requests. Requests that carry the app's headers must be signed as the app signs them.
 * The app reaches it through the system property {@value #PROPERTY}, which replaces scheme, host
 * and port of the app's and the SDK's cloud URLs.
 */
public final class CloudServer {

    public static final String PROPERTY = "goodair.cloud.url";
    private static final String OK = "00000";
    private static final Pattern UDS_DEVICE = Pattern.compile("/uds/v1/protected/([^/]+)/(unbindDevice|deviceNetQuality)");

    private static HttpServer server;
    private static String baseUrl;
    private static volatile CloudState state = new CloudState();
    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();

    private CloudServer() {
    }

    /** Starts the server once per JVM, sets {@value #PROPERTY} and returns the base URL. */
    public static synchronized String startOnce() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", CloudServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "cloud-standin");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty(PROPERTY, baseUrl);
        return baseUrl;
    }

    /** Forgets every account, code and request (the RSA key pair stays). */
    public static void reset() {
        state = new CloudState();
    }

    public static CloudState state() {
        return state;
    }

    /** One request as the handlers see it. */
    private static final class Call {
        String method;
        String path;
        String body;
        JsonObject json;
        HttpExchange exchange;
        Account account;

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String str(JsonObject o, String key) {
            JsonElement e = o == null ? null : o.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String str(String key) {
            return str(json, key);
        }

        JsonObject obj(String key) {
            return obj(json, key);
        }

        JsonObject obj(JsonObject o, String key) {
            JsonElement e = o == null ? null : o.get(key);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.exchange = exchange;
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        byte[] raw = readAll(exchange.getRequestBody());
        call.body = new String(raw, StandardCharsets.UTF_8);
        try {
            JsonElement parsed = call.body.isEmpty() ? null : JsonParser.parseString(call.body);
            call.json = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            call.json = new JsonObject();
        }
        Object answer;
        CloudState s = state;
        synchronized (s) {
            s.requests.add(call.method + " " + call.path);
            try {
                answer = route(s, call, raw);
            } catch (RuntimeException e) {
                answer = result("B00004", String.valueOf(e));
            }
        }
        if (answer instanceof Integer) {
            if ((Integer) answer == 401) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"resources\"");
            }
            exchange.sendResponseHeaders((Integer) answer, -1);
            exchange.close();
            return;
        }
        byte[] bytes;
        if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
            exchange.getResponseHeaders().add("Content-Type", "image/png");
        } else {
            bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Object route(CloudState s, Call c, byte[] raw) {
        String p = c.path;
        if (p.startsWith("/resources/")) {
            return resource(s, c, raw);
        }
        if (p.equals("/router_info") || p.equals("/generate_iot_local_token") || p.equals("/api/Open/IotLocalBind")
                || p.equals("/v1/call")) {
            return s.routerPresent ? router(s, c) : (Object) 404;
        }
        if (c.header("appId") != null && !signed(c)) {
            return result("B00004", "sign error");
        }
        c.account = s.accountByToken(c.header("accessToken"));
        // calls open to everybody
        switch (p) {
            case "/uam/v2/mgr/getPublicKey":
                return result(OK, "").add("publicKey",
                        Base64.getEncoder().encodeToString(CloudState.RSA_KEYS.getPublic().getEncoded()));
            case "/uam/v2/user/captcha":
                return captchaImage(s, c);
            case "/uam/v2/user/applyVerificationCode":
                return verificationCode(s, decrypt(c.str("email")), c.str("type"));
            case "/uam/v2/user/registerEmailAcounnt":
                return registerUws(s, c);
            case "/uam/v2/user/loginEmailAcounnt":
                return loginUws(s, c);
            case "/uam/v2/user/resetPassword":
                return resetPasswordUws(s, c);
            case "/uhome/acbiz/login":
                return login(s, c);
            case "/openapi/v1/security/register":
                return registerOld(s, c);
            case "/openapi/v1/security/verifyCode/apply": {
                Json r = verificationCode(s, c.str("sendTo"), c.str("validateType"));
                return OK.equals(r.o.get("retCode").getAsString()) ? r.add("transactionId", s.next("tr")) : r;
            }
            case "/openapi/v1/security/pwd/uplus/applyReset":
                return s.account(c.str("attrValue")) == null ? result("D00002", "unknown account")
                        : verificationCode(s, c.str("attrValue"), "2");
            case "/openapi/v1/apps/version/get":
                return appVersion(s, c);
            case "/openapi/v1/messages/listByIds": {
                JsonArray data = new JsonArray();
                for (JsonElement id : c.json.has("messageIds") ? c.json.getAsJsonArray("messageIds") : new JsonArray()) {
                    if (s.messages.containsKey(id.getAsString())) {
                        data.add(s.messages.get(id.getAsString()));
                    }
                }
                return result(OK, "").add("data", data);
            }
            case "/pms/v1/gateway/get":
                return result(OK, "").add("agAddr", "tcp://127.0.0.1:56815");
            default:
                break;
        }
        if (p.equals("/uam/v1/security/logout") || p.equals("/openapi/v1/security/logout")) {
            s.tokens.remove(c.header("accessToken"));
            return result(OK, "");
        }
        Account a = c.account;
        if (a == null) {
            return result(p.startsWith("/uam/") || p.startsWith("/uds/") ? "D00003" : "B00007-21015", "token invalid");
        }
        Matcher m = UDS_DEVICE.matcher(p);
        if (m.matches()) {
            return m.group(2).equals("unbindDevice") ? unbind(a, m.group(1)) : netQuality(a, m.group(1));
        }
        if (p.startsWith("/uhome/acbiz/user/applyDeleteAccount/")) {
            return deleteAccount(s, a, p.substring(p.lastIndexOf('/') + 1));
        }
        if (p.startsWith("/uhome/acbiz/device/") && p.endsWith("/get_filter_state")) {
            Device d = a.devices.get(p.split("/")[4]);
            return d == null ? result("B22106-22106", "no device")
                    : result(OK, "").add("state", d.filterState).add("desc", "filter " + d.filterState)
                    .add("ts", String.valueOf(System.currentTimeMillis()));
        }
        return routeUser(s, c, a, p);
    }

    private static Object routeUser(CloudState s, Call c, Account a, String p) {
        switch (p) {
            case "/uam/v1/users/get":
                return result(OK, "").add("email", a.email).add("userId", a.userId)
                        .add("userProfile", profile(a).add("name", a.nickName));
            case "/uam/v1/security/acceptUserPrivacy":
                a.privacyVersion = c.str("privacyVersion");
                return result(OK, "");
            case "/uam/v2/user/applyDeleteAccount":
                return deleteAccount(s, a, c.str("msgCode"));
            case "/openapi/v1/users/get":
                return result(OK, "").add("user", new Json().add("userBase",
                        new Json().add("id", a.userId).add("email", a.email)).add("userProfile", profile(a)));
            case "/openapi/v1/users/update": {
                JsonObject profile = c.obj("userProfile");
                if (profile.has("nickName")) {
                    a.nickName = c.str(profile, "nickName");
                }
                if (profile.has("avatarUrl")) {
                    a.avatarUrl = c.str(profile, "avatarUrl");
                }
                if (profile.has("hotline")) {
                    a.hotline = c.str(profile, "hotline");
                }
                if (profile.has("serviceEmail")) {
                    a.serviceEmail = c.str(profile, "serviceEmail");
                }
                if (profile.has("serviceProviders")) {
                    a.serviceProviders = c.str(profile, "serviceProviders");
                }
                return result(OK, "");
            }
            case "/openapi/v1/resources/create": {
                String resId = s.next("res");
                String ext = c.str("ext") == null ? "" : c.str("ext");
                return result(OK, "").add("data", new Json().add("quota", 1 << 20)
                        .add("uri", baseUrl + "/resources/" + resId + ext).add("resId", resId));
            }
            case "/openapi/v1/devices/rename": {
                Device d = a.devices.get(c.str("deviceId"));
                if (d == null) {
                    return result("B22106-22106", "no device");
                }
                d.name = c.str("name");
                return result(OK, "");
            }
            case "/uds/v1/protected/bindDevice":
                return bindUws(s, a, c.str("deviceId"), c.str("name"), c.str("data"));
            case "/uds/v1/protected/deviceinfos": {
                JsonArray list = new JsonArray();
                for (Device d : a.devices.values()) {
                    list.add(new Json().add("deviceId", d.mac).add("deviceName", d.name).add("deviceType", kind(d))
                            .add("online", d.online).add("wifiType", d.typeId).add("totalPermission",
                                    new Json().add("control", true).add("set", true).add("view", true)).o);
                }
                return result(OK, "").add("deviceinfos", list);
            }
            case "/uds/v1/protected/dcd/auth": {
                String deviceId = c.str("deviceId");
                if (!a.devices.containsKey(deviceId)) {
                    return result("B22106-22106", "no device");
                }
                String token = s.next("dt") + Integer.toHexString(RANDOM.nextInt());
                a.deviceTokens.put(deviceId, token);
                return result(OK, "").add("deviceToken", token);
            }
            case "/uds/v1/protected/dcd/invalid":
                return a.deviceTokens.remove(c.str("deviceId")) == null ? result("B22106-22106", "no token") : result(OK, "");
            case "/uds/v1/protected/dcd/list": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String> e : a.deviceTokens.entrySet()) {
                    list.add(new Json().add("deviceId", e.getKey()).add("deviceToken", e.getValue()).o);
                }
                return result(OK, "").add("tokenList", list);
            }
            case "/openapi/v2/device/queryList": {
                JsonArray list = new JsonArray();
                for (Device d : a.devices.values()) {
                    JsonArray infos = new JsonArray();
                    infos.add(new Json().add("key", "softwareType").add("value", "uplus").o);
                    JsonArray modules = new JsonArray();
                    modules.add(new Json().add("moduleId", d.mac).add("moduleType", "wifi").add("moduleInfos", infos).o);
                    list.add(new Json().add("id", d.mac).add("name", d.name).add("status", d.online)
                            .add("typeInfo", new Json().add("typeId", d.typeId).add("deviceType", kind(d)))
                            .add("deviceModules", modules).o);
                }
                return result(OK, "").add("devices", list);
            }
            default:
                return routeBusiness(s, c, a, p);
        }
    }

    private static Object routeBusiness(CloudState s, Call c, Account a, String p) {
        switch (p.replace("/uhome/acbiz/", "")) {
            case "device/v25/get_userDevlist":
                return result(OK, "").add("cityListResult", cityList(a));
            case "device/get_devlist_new2": {
                JsonArray rooms = new JsonArray();
                for (Room room : a.rooms.values()) {
                    JsonArray devList = new JsonArray();
                    for (Device d : a.devices.values()) {
                        if (room.id.equals(d.roomId)) {
                            devList.add(device(a, d));
                        }
                    }
                    rooms.add(new Json().add("id", room.id).add("name", room.name).add("devList", devList).o);
                }
                return result(OK, "").add("classDevList", rooms);
            }
            case "device/v25/getUserClassRoomInfo": {
                JsonArray list = new JsonArray();
                for (Room room : a.rooms.values()) {
                    list.add(new Json().add("roomId", room.id).add("classRoom", room.name).o);
                }
                return result(OK, "").add("classRoomList", list);
            }
            case "device/saveRoom":
                return saveRoom(s, c, a);
            case "device/unbind_new":
                return unbind(a, c.str(c.obj("dev_unbind_info"), "deviceId"));
            case "device/upd_devinfo_new": {
                JsonObject info = c.obj("upd_devinfo_info");
                Device d = a.devices.get(c.str(info, "deviceId"));
                if (d == null) {
                    return result("B22106-22106", "no device");
                }
                if (info.has("attr")) {
                    d.brand = c.str(c.obj(info, "attr"), "brand");
                    d.model = c.str(c.obj(info, "attr"), "model");
                }
                if (info.has("location")) {
                    JsonObject location = c.obj(info, "location");
                    d.longitude = c.str(location, "longitude");
                    d.latitude = c.str(location, "latitude");
                    d.cityId = c.str(location, "cityCode");
                }
                return result(OK, "");
            }
            case "device/v25/updateDevRoomInfo": {
                JsonObject info = c.obj("updateDevRoomInfo");
                Device d = a.devices.get(c.str(info, "deviceId"));
                if (d == null) {
                    return result("B22106-22106", "no device");
                }
                Room room = room(s, a, null, c.str(info, "classRoomName"), c.str(info, "cityId"));
                d.roomId = room.id;
                d.cityId = room.cityId;
                return result(OK, "").add("classId", room.id).add("id", d.mac);
            }
            case "device/v25/getUserRoomGroupCtrl": {
                String ctrl = a.groupCtrl.get(c.str(c.obj("getUserRoomGroupCtrl"), "classRoomId"));
                return result(OK, "").add("groupCtrl", ctrl == null ? "" : ctrl);
            }
            case "device/v25/updUserRoomGroupCtrl": {
                JsonObject info = c.obj("updUserRoomGroupCtrl");
                a.groupCtrl.put(c.str(info, "classRoomId"), c.str(info, "groupCtrl"));
                return result(OK, "");
            }
            case "device/v25/smartSceneOpDev": {
                // the cloud carries the scene out: each "name:value" pair of a device's command goes to it
                JsonElement list = c.obj("smartSceneOpDevList").get("opDevList");
                JsonArray entries = list == null || !list.isJsonArray() ? new JsonArray() : list.getAsJsonArray();
                for (JsonElement e : entries) {
                    if (!a.devices.containsKey(c.str(e.getAsJsonObject(), "deviceId"))) {
                        return result("B22106-22106", "device not bound");
                    }
                }
                for (JsonElement e : entries) {
                    String command = c.str(e.getAsJsonObject(), "command");
                    for (String pair : command == null || command.isEmpty() ? new String[0] : command.split("#")) {
                        String[] kv = pair.split(":", 2);
                        write(c.str(e.getAsJsonObject(), "deviceId"), kv[0], kv.length > 1 ? kv[1] : "");
                    }
                }
                return result(OK, "");
            }
            case "getAdvancedFunctionList": {
                Device d = a.devices.get(c.str("mac"));
                if (d == null) {
                    return result("B22106-22106", "no device");
                }
                JsonArray advanced = new JsonArray();
                JsonArray attributes = new JsonArray();
                for (String f : d.functions) {
                    if (f.equals("windDirectionVertical")) {
                        attributes.add(new Json().add("name", f).add("desc", f).add("valueRange", "0-8").o);
                    } else {
                        advanced.add(new Json().add("functionCode", f).add("functionName", f)
                                .add("functionRank", advanced.size() + 1).add("functionType", c.str("functionType")).o);
                    }
                }
                return result(OK, "").add("advancedFunctionList", advanced).add("ordinaryFunctionList",
                        new Json().add("uPlusId", d.typeId).add("attributes", attributes));
            }
            case "getInProductTypeList":
                return result(OK, "").add("inProductTypeList", GSON.toJsonTree(s.inProductTypes));
            case "get/userProductTypeData": {
                String[] type = a.productTypes.get(c.str("mac"));
                return type == null ? result("B22106-22106", "no product type")
                        : result(OK, "").add("inProductTypeValue", type[0]).add("workMode", Integer.parseInt(type[1]));
            }
            case "save/userProductTypeData":
                a.productTypes.put(c.str("mac"), new String[]{c.str("inProductType"), c.str("workMode")});
                return result(OK, "");
            default:
                return routeTimers(s, c, a, p.replace("/uhome/acbiz/", ""));
        }
    }

    private static Object routeTimers(CloudState s, Call c, Account a, String p) {
        switch (p) {
            case "set_weektiming_new2": {
                JsonObject task = c.obj(c.obj("set_weektiming"), "task");
                String id = c.str(task, "id");
                if (id == null || id.isEmpty() || !a.timers.containsKey(id)) {
                    id = s.next("task");
                }
                task.addProperty("id", id);
                task.addProperty("userId", a.userId);
                Device d = a.devices.get(c.str(task, "mac"));
                if (d != null && (c.str(task, "type") == null || c.str(task, "type").isEmpty())) {
                    task.addProperty("type", d.typeId);   // the cloud keeps the device's type with its timers
                }
                a.timers.put(id, task);
                return result(OK, "").add("id", id);
            }
            case "get_weektiming_new2": {
                JsonArray list = new JsonArray();
                a.timers.values().forEach(list::add);
                return result(OK, "").add("taskList", list);
            }
            case "del_weektiming_new": {
                String id = c.str(c.obj("del_weektiming"), "taskid");
                return a.timers.remove(id) == null ? result("B00004", "no task") : result(OK, "").add("id", id);
            }
            case "change_weektiming_status_new": {
                JsonObject task = c.obj(c.obj("change_weektiming_status"), "task");
                JsonObject stored = a.timers.get(c.str(task, "id"));
                if (stored == null) {
                    return result("B00004", "no task");
                }
                stored.addProperty("status", c.str(task, "status"));
                return result(OK, "").add("id", c.str(task, "id"));
            }
            case "sleepline/get_info_new": {
                JsonArray custom = new JsonArray();
                a.curves.values().forEach(custom::add);
                return result(OK, "").add("systemSleepCurveList", systemCurves(a)).add("customSleepCurveList", custom);
            }
            case "sleepline/add_sleep_new":
            case "sleepline/update_sleep_new": {
                JsonObject curve = c.obj(c.obj(p.contains("add") ? "add_uaircon_sleep_curve" : "update_uaircon_sleep_curve"), "curve");
                String id = c.str(curve, "sleepid");
                if (p.contains("add") || id == null || !a.curves.containsKey(id)) {
                    if (p.contains("update")) {
                        return result("B00004", "no curve");
                    }
                    id = s.next("curve");
                }
                curve.addProperty("sleepid", id);
                curve.addProperty("userid", a.userId);
                a.curves.put(id, curve);
                return result(OK, "").add("curveId", id);
            }
            case "sleepline/del_sleep_new": {
                String id = c.str(c.obj("delete_uaircon_sleep_curve"), "curve_id");
                a.activeCurves.values().remove(id);
                return a.curves.remove(id) == null ? result("B00004", "no curve") : result(OK, "").add("curveId", id);
            }
            case "sleepline/sleep_exec_by_mac_new":
            case "sleepline/sleep_unexec_by_mac_new": {
                boolean exec = p.contains("_exec");
                JsonObject info = c.obj(exec ? "sleep_exec_by_mac" : "sleep_unexec_by_mac");
                String mac = c.str(info, "mac");
                String id = c.str(info, "curve_id");
                if (!a.devices.containsKey(mac)) {
                    return result("B22106-22106", "no device");
                }
                if (exec) {
                    a.activeCurves.put(mac, id);
                } else {
                    a.activeCurves.remove(mac, id);
                }
                return result(OK, "").add("curveId", id);
            }
            case "sleepline/sleep_select_new": {
                JsonArray list = new JsonArray();
                for (String mac : macs(c.str(c.obj("sleep_select"), "mac"))) {
                    JsonArray curves = new JsonArray();
                    String id = a.activeCurves.get(mac);
                    if (id != null) {
                        curves.add(new Json().add("sleepid", id).add("mac", mac).o);
                    }
                    list.add(new Json().add("mac", mac).add("curveList", curves).o);
                }
                return result(OK, "").add("sleepMac", list);
            }
            case "sleepline/get_active_info_new": {
                JsonArray list = new JsonArray();
                for (String mac : macs(c.str(c.obj("get_active_info"), "mac"))) {
                    if (a.activeCurves.containsKey(mac)) {
                        list.add(new Json().add("mac", mac).add("curveId", a.activeCurves.get(mac)).o);
                    }
                }
                return result(OK, "").add("sleepPointMacList", list);
            }
            default:
                return 404;
        }
    }

    // ---------------------------------------------------------------- accounts

    private static Object captchaImage(CloudState s, Call c) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(RANDOM.nextInt(10));
        }
        s.captchas.put(String.valueOf(c.header("clientId")), text.toString());
        s.lastCaptcha = text.toString();
        return png(text.toString());
    }

    private static Json verificationCode(CloudState s, String email, String type) {
        if (email == null) {
            return result("B00010", "cannot decrypt");
        }
        Account account = s.account(email);
        if ("1".equals(type) ? account != null : account == null) {
            return "1".equals(type) ? result("D00012", "registered") : result("D00002", "unknown account");
        }
        s.codes.put(email.toLowerCase(), String.format(Locale.US, "%06d", RANDOM.nextInt(1000000)));
        return result(OK, "");
    }

    /** D00015 when the captcha sent is not the last one handed to this client. */
    private static boolean captchaOk(CloudState s, Call c) {
        String expected = s.captchas.remove(String.valueOf(c.header("clientId")));
        return expected != null && expected.equalsIgnoreCase(c.str("captcha"));
    }

    private static Json registerUws(CloudState s, Call c) {
        String email = decrypt(c.str("email"));
        String password = decrypt(c.str("password"));
        if (email == null || password == null) {
            return result("B00010", "cannot decrypt");
        }
        if (!captchaOk(s, c)) {
            return result("D00015", "captcha");
        }
        if (s.account(email) != null) {
            return result("D00012", "registered");
        }
        if (!c.str("msgCode").equals(s.lastVerificationCode(email))) {
            return result("D00022", "verification code");
        }
        s.codes.remove(email.toLowerCase());
        Account account = s.addAccount(email, password);
        account.privacyVersion = c.header("privacyVersion") == null ? "" : c.header("privacyVersion");
        return result(OK, "");
    }

    private static Json resetPasswordUws(CloudState s, Call c) {
        String email = decrypt(c.str("email"));
        String password = decrypt(c.str("password"));
        if (email == null || password == null) {
            return result("B00010", "cannot decrypt");
        }
        if (!captchaOk(s, c)) {
            return result("D00015", "captcha");
        }
        Account account = s.account(email);
        if (account == null) {
            return result("D00002", "unknown account");
        }
        if (!c.str("msgCode").equals(s.lastVerificationCode(email))) {
            return result("D00022", "verification code");
        }
        s.codes.remove(email.toLowerCase());
        account.password = password;
        account.failedLogins = 0;
        return result(OK, "");
    }

    /** After 3 wrong passwords a captcha is asked for (D00009), then checked (D00015). */
    private static Json loginUws(CloudState s, Call c) {
        String email = decrypt(c.str("email"));
        String password = decrypt(c.str("password"));
        if (email == null || password == null) {
            return result("B00010", "cannot decrypt");
        }
        Account account = s.account(email);
        if (account != null && account.failedLogins >= 3 && !captchaOk(s, c)) {
            return result(c.str("captcha") == null || c.str("captcha").isEmpty() ? "D00009" : "D00015", "captcha");
        }
        if (account == null || !password.equals(account.password)) {
            if (account != null) {
                account.failedLogins++;
            }
            return result(account != null && account.failedLogins >= 3 ? "D00009" : "D00002", "wrong email or password");
        }
        account.failedLogins = 0;
        return loggedIn(s, account);
    }

    private static Json loggedIn(CloudState s, Account account) {
        boolean privacy = CloudState.PRIVACY_VERSION.equals(account.privacyVersion);
        return result(privacy ? OK : "00001", privacy ? "" : "privacy not accepted")
                .add("accessToken", s.issueToken(account)).add("userId", account.userId)
                .add("actived", String.valueOf(account.activated));
    }

    /** E-mail login (accType 0) or third-party login (5001 Facebook, 5002 Twitter). */
    private static Json login(CloudState s, Call c) {
        String loginId = c.str("loginId");
        int accType = c.json.has("accType") ? c.json.get("accType").getAsInt() : 0;
        if (accType == 5001 || accType == 5002) {
            String thirdToken = c.str("thirdpartyAccessToken");
            if (loginId == null || thirdToken == null || thirdToken.isEmpty()) {
                return result("B00004", "third-party token missing");
            }
            String key = accType + ":" + loginId;
            Account account = s.account(key);
            if (account == null) {
                account = s.addAccount(key, null);
                account.accType = accType;
            }
            return loggedIn(s, account);
        }
        Account account = s.account(loginId);
        if (account == null || account.password == null || !account.password.equals(c.str("password"))) {
            return result("B22109-22109", "wrong email or password");
        }
        return loggedIn(s, account);
    }

    private static Json registerOld(CloudState s, Call c) {
        String email = c.str(c.obj(c.obj("user"), "userBase"), "email");
        if (email == null || c.str("password") == null) {
            return result("B00004", "email and password needed");
        }
        if (s.account(email) != null) {
            return result("D00012", "registered");
        }
        s.addAccount(email, c.str("password")).activated = false;
        return result(OK, "");
    }

    private static Json deleteAccount(CloudState s, Account a, String msgCode) {
        if (msgCode == null || !msgCode.equals(s.lastVerificationCode(String.valueOf(a.email)))) {
            return result("D00022", "verification code");
        }
        s.accounts.remove(a.userId);
        s.tokens.values().removeIf(a.userId::equals);
        return result(OK, "");
    }

    private static Json appVersion(CloudState s, Call c) {
        if (!CloudState.APP_KEYS.containsKey(c.str("appId"))) {
            return result("B00004", "unknown app");
        }
        return result(OK, "").add("data", new Json().add("status", 1).add("version", s.appVersion[0])
                .add("versionName", s.appVersion[1]).add("description", s.appVersion[2])
                .add("force", Boolean.parseBoolean(s.appVersion[3])).add("resId", "app" + s.appVersion[0]));
    }

    private static Json profile(Account a) {
        return new Json().add("nickName", a.nickName).add("avatarUrl", a.avatarUrl).add("hotline", a.hotline)
                .add("serviceEmail", a.serviceEmail).add("serviceProviders", a.serviceProviders);
    }

    // ---------------------------------------------------------------- devices

    private static Json bindUws(CloudState s, Account a, String deviceId, String name, String data) {
        if (deviceId == null || data == null || data.isEmpty()) {
            return result("B00004", "deviceId and bind data needed");
        }
        Account owner = s.owner(deviceId);
        if (owner != null && owner != a && SimDevices.BOUND.stream().noneMatch(e -> e.mac.equals(deviceId))) {
            return result("B22101-22101", "bound to another account");
        }
        Device d = s.bind(a, deviceId, null, null);
        if (d.name == null) {
            d.name = name;
        }
        return result(OK, "");
    }

    private static Json saveRoom(CloudState s, Call c, Account a) {
        JsonObject info = c.obj("dev_bind_info");
        JsonObject classInfo = c.obj(info, "classinfo");
        JsonElement list = c.obj(info, "devices").get("device_info");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            return result("B00004", "no device");
        }
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject dev = e.getAsJsonObject();
            String mac = c.str(dev, "mac") == null || c.str(dev, "mac").isEmpty() ? c.str(dev, "id") : c.str(dev, "mac");
            Account owner = s.owner(mac);
            if (owner != null && owner != a && SimDevices.BOUND.stream().noneMatch(x -> x.mac.equals(mac))) {
                return result("B22101-22101", "bound to another account");
            }
            String cityId = c.str(dev, "cityId");
            if (cityId == null || cityId.isEmpty()) {
                cityId = c.str(classInfo, "cityId");
            }
            Room room = room(s, a, c.str(classInfo, "id"), c.str(classInfo, "name"), cityId);
            Device d = s.bind(a, mac, c.str(c.obj(dev, "type"), "typeIdentifier"), c.str(dev, "name"));
            if (c.str(dev, "name") != null && !c.str(dev, "name").isEmpty()) {
                d.name = c.str(dev, "name");
            }
            d.roomId = room.id;
            d.cityId = room.cityId;
        }
        return result(OK, "");
    }

    /** The room with this id, or with this name in this city, made when the account has none. */
    private static Room room(CloudState s, Account a, String id, String name, String cityId) {
        String city = cityId == null || cityId.isEmpty() ? CloudState.HOME_CITY : cityId;
        for (Room room : a.rooms.values()) {
            if (room.id.equals(id) || (id == null || id.isEmpty()) && room.name.equals(name) && room.cityId.equals(city)) {
                return room;
            }
        }
        String roomId = id == null || id.isEmpty() ? s.next("room") : id;
        Room room = new Room(roomId, name == null || name.isEmpty() ? roomId : name, city);
        a.rooms.put(roomId, room);
        return room;
    }

    /** A command to the simulated appliance (standin.core), which takes it as it takes its sessions' writes. */
    private static void write(String mac, String name, String value) {
        if (SimDevices.byMac(mac) != null) {
            standin.core.SimCore.command(mac, name, value);
        }
    }

    private static Json unbind(Account a, String deviceId) {
        if (deviceId == null || a.devices.remove(deviceId) == null) {
            return result("B22106-22106", "device not bound");
        }
        a.activeCurves.remove(deviceId);
        a.deviceTokens.remove(deviceId);
        return result(OK, "");
    }

    private static Json netQuality(Account a, String deviceId) {
        Device d = a.devices.get(deviceId);
        if (d == null) {
            return result("B22106-22106", "device not bound");
        }
        return result(OK, "").add("deviceNetQualityDto", new Json().add("netType", d.online ? "wifi" : "unknown")
                .add("strength", d.netStrength).add("hardwareType", "G").add("hardwareVers", "1.0.00")
                .add("softwareType", "uplus").add("softwareVers", "1.0.00"));
    }

    private static JsonArray cityList(Account a) {
        JsonArray cities = new JsonArray();
        java.util.LinkedHashMap<String, java.util.LinkedHashMap<String, JsonArray>> byCity = new java.util.LinkedHashMap<>();
        for (Device d : a.devices.values()) {
            String roomId = d.roomId == null || !a.rooms.containsKey(d.roomId) ? "defaultRoom5" : d.roomId;
            byCity.computeIfAbsent(d.cityId, k -> new java.util.LinkedHashMap<>())
                    .computeIfAbsent(roomId, k -> new JsonArray()).add(device(a, d));
        }
        for (Map.Entry<String, java.util.LinkedHashMap<String, JsonArray>> city : byCity.entrySet()) {
            JsonArray rooms = new JsonArray();
            for (Map.Entry<String, JsonArray> room : city.getValue().entrySet()) {
                Room r = a.rooms.get(room.getKey());
                rooms.add(new Json().add("id", room.getKey()).add("name", r == null ? room.getKey() : r.name)
                        .add("deviceList", room.getValue()).o);
            }
            cities.add(new Json().add("cityId", city.getKey()).add("roomDeviceResultList", rooms).o);
        }
        return cities;
    }

    private static JsonObject device(Account a, Device d) {
        boolean timing = false;
        for (JsonObject task : a.timers.values()) {
            timing |= d.mac.equals(task.has("mac") ? task.get("mac").getAsString() : null)
                    && task.has("status") && "START".equals(task.get("status").getAsString());
        }
        return new Json().add("id", d.mac).add("mac", d.mac).add("name", d.name).add("cityId", d.cityId)
                .add("devType", "1").add("filterState", d.filterState).add("taskTimingStart", timing)
                .add("userId", a.userId).add("status", new Json().add("online", d.online))
                .add("location", new Json().add("longitude", d.longitude).add("latitude", d.latitude).add("cityCode", d.cityId))
                .add("attrs", new Json().add("brand", d.brand).add("model", d.model))
                .add("type", new Json().add("type", kind(d)).add("subType", "").add("specialCode", "").add("typeIdentifier", d.typeId))
                .add("version", new Json().add("eProtocolVer", "2.18").add("smartlink", new Json()
                        .add("smartLinkSoftwareVersion", d.smartLinkSoftware).add("smartLinkHardwareVersion", d.smartLinkHardware)
                        .add("smartLinkDevfileVersion", "1.0").add("smartLinkPlatform", "")))
                .add("baseboard", new Json().add("software", "1.0.00").add("hardware", "1.0.00")).o;
    }

    private static String kind(Device d) {
        SimDevices.Entry entry = SimDevices.byMac(d.mac);
        return entry == null ? "" : entry.kind.name();
    }

    /** Two built-in curves: from 22:00 every hour to 07:00, at 26 °C and at 24..28 °C. */
    private static JsonArray systemCurves(Account a) {
        JsonArray list = new JsonArray();
        for (int n = 1; n <= 2; n++) {
            StringBuilder data = new StringBuilder();
            for (int h = 0; h < 10; h++) {
                data.append(h == 0 ? "" : ",").append(String.format(Locale.US, "%02d:00", (22 + h) % 24))
                        .append(',').append(n == 1 ? 26 : 24 + h / 2);
            }
            list.add(new Json().add("sleepid", "system" + n).add("sleepname", "System " + n).add("data", data.toString())
                    .add("week", "1,2,3,4,5,6,7").add("sleeptime", "22:00").add("sleeptemp", n == 1 ? "26" : "24")
                    .add("userid", a.userId).o);
        }
        return list;
    }

    private static String[] macs(String joined) {
        return joined == null || joined.isEmpty() ? new String[0] : joined.split(",");
    }

    // ---------------------------------------------------------------- the smart router's local API

    /**
     * Router info, a local token, binding the app (client_secret), and the signed calls
     * device.iot.discover / add / list (sign = MD5("call" + body + client_secret), else app_code 100005).
     */
    private static Object router(CloudState s, Call c) {
        Json ok = new Json().add("code", 0).add("msg", "ok");
        switch (c.path) {
            case "/router_info":
                return ok.add("app_data", new Json().add("version", s.routerVersion).add("mac", s.routerMac).toString());
            case "/generate_iot_local_token":
                String token = s.next("iot") + Integer.toHexString(RANDOM.nextInt());
                s.routerLocalTokens.add(token);   // each token it handed out stays good
                return ok.add("app_data", new Json().add("iot_local_token", token).add("mac", s.routerMac).toString());
            case "/api/Open/IotLocalBind": {
                Map<String, String> form = new java.util.HashMap<>();
                for (String pair : c.body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(java.net.URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                if (!s.routerLocalTokens.contains(form.get("iot_local_token"))) {
                    return new Json().add("code", 1).add("msg", "bad iot_local_token");
                }
                String secret = s.next("sec") + Integer.toHexString(RANDOM.nextInt());
                s.routerClientSecrets.add(secret);   // each app binding it answered stays good
                return ok.add("client_secret", secret);
            }
            default:
                break;
        }
        String sign = c.exchange.getRequestURI().getQuery() == null ? "" : c.exchange.getRequestURI().getQuery()
                .replaceAll(".*(^|&)sign=([^&]*).*", "$2");
        boolean signed = false;
        for (String secret : s.routerClientSecrets) {
            signed |= digest("MD5", "call" + c.body + secret).equals(sign);
        }
        if (!signed) {
            return ok.add("app_code", 100005).add("app_msg", "client_secret invalid");
        }
        String method = String.valueOf(c.str("method"));
        JsonArray list = new JsonArray();
        if (method.equals("device.iot.add")) {
            for (JsonElement mac : c.obj(c.obj("data"), "arguments").getAsJsonArray("macs")) {
                String m = mac.getAsString().replace(":", "");
                if (s.routerWaiting.remove(m)) {
                    s.routerAdded.add(m);
                }
            }
            return ok.add("app_code", 0);
        }
        for (String mac : method.equals("device.iot.discover") ? s.routerWaiting : s.routerAdded) {
            list.add(new Json().add("mac", mac.replaceAll("(..)(?!$)", "$1:")).add("ssid", "iot-" + mac).o);
        }
        return ok.add("app_code", 0).add("app_data", new Json().add("list", list).toString());
    }

    // ---------------------------------------------------------------- resources, signing, helpers

    /** Upload (POST, Basic auth, else 401) and download (GET) of a resource the cloud assigned. */
    private static Object resource(CloudState s, Call c, byte[] raw) {
        String uri = baseUrl + c.path;
        if ("GET".equals(c.method)) {
            byte[] bytes = s.resources.get(uri);
            return bytes == null ? (Object) 404 : bytes;
        }
        String auth = c.header("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            return 401;
        }
        s.resources.put(uri, raw);
        return result(OK, "");
    }

    /**
     * The app's rule: "/uds/" and "/uam/" calls sign SHA-256(path + body + appId + appKey +
     * timestamp), the others MD5(body + appId + appKey + first 14 digits of sequenceId); blanks
     * are taken out of the body, "{}" counts as empty for MD5.
     */
    private static boolean signed(Call c) {
        String appKey = CloudState.APP_KEYS.get(c.header("appId"));
        String sign = c.header("sign");
        if (appKey == null || sign == null) {
            return false;
        }
        String body = c.body.trim().replaceAll("[ \t\r\n]", "");
        String expected;
        if (c.path.startsWith("/uds/") || c.path.startsWith("/uam/")) {
            expected = digest("SHA-256", c.path + body + c.header("appId") + appKey + c.header("timestamp"));
        } else {
            String sequenceId = String.valueOf(c.header("sequenceId"));
            expected = digest("MD5", ("{}".equals(body) ? "" : body) + c.header("appId") + appKey
                    + sequenceId.substring(0, Math.min(14, sequenceId.length())));
        }
        return expected.equalsIgnoreCase(sign);
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** RSA/ECB/PKCS1Padding with the server's private key; null when the text is not such a cipher. */
    private static String decrypt(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, CloudState.RSA_KEYS.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The captcha text drawn as seven-segment digits (no fonts needed). */
    private static byte[] png(String text) {
        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(Color.DARK_GRAY);
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] boxes = {{2, 0, 14, 3}, {15, 2, 3, 15}, {15, 18, 3, 15}, {2, 32, 14, 3}, {0, 18, 3, 15}, {0, 2, 3, 15}, {2, 16, 14, 3}};
        for (int i = 0; i < text.length(); i++) {
            int bits = segments[text.charAt(i) - '0'];
            for (int seg = 0; seg < 7; seg++) {
                if ((bits >> seg & 1) != 0) {
                    int[] b = boxes[seg];
                    g.fillRect(8 + i * 28 + b[0], 3 + b[1], b[2], b[3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Json result(String code, String info) {
        return new Json().add("retCode", code).add("retInfo", info);
    }

    /** A JsonObject built in one expression. */
    private static final class Json {
        final JsonObject o = new JsonObject();

        Json add(String key, Object value) {
            o.add(key, value instanceof Json ? ((Json) value).o : GSON.toJsonTree(value));
            return this;
        }

        @Override
        public String toString() {
            return o.toString();
        }
    }
}
