package standin.core;

import android.util.Base64;

import com.galdarix.uhome.base.service.BaseNative;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import standin.SimDevices;

/**
 * Stand-in for the native core {@code all-in-one} (shared state of the *Native shadows in this
 * package): the simulated devices of {@link SimDevices}, which native object is logged in to which
 * device, and the pump that hands answers back through {@link BaseNative#callback(String)} as
 * Base64 UTF-8 JSON {@code {"<key>": {...}}}, one at a time on its own thread, as the core does.
 * What a device does by itself later (a self-clean ending) runs on the core's clock, a second thread.
 * Test hooks: {@link #reset()}, {@link #attr}, {@link #setReading}, {@link #raiseAlarm},
 * {@link #setOnline}, {@link #failNext}, {@link #dropNext}, {@link #requests()}; the cloud stand-in
 * hands the commands it carries out to {@link #command}.
 */
public final class SimCore {

    /** Error numbers of the core (the SDK's ErrorConst ids). */
    static final int ERR_TIMEOUT = -10003;
    static final int ERR_INVALID_COMMAND = -10009;
    static final int ERR_NOT_CONNECTED = -10039;
    static final int ERR_NOT_FOUND = -10052;
    /** The password a test gives to make a configuration fail: the device never joins the router. */
    public static final String WRONG_PASSWORD = "wrong";
    public static final String DEVICE_IP = "127.0.0.1";
    public static final int DEVICE_PORT = 56800;
    /** How long a self-clean runs here (the app counts 24 minutes for one). */
    static final long SELF_CLEAN_MS = 5000;

    private static final ExecutorService PUMP = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "sim-core");
        t.setDaemon(true);
        return t;
    });

    private static final ScheduledExecutorService CLOCK = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "sim-clock");
        t.setDaemon(true);
        return t;
    });

    private static final Map<String, SimDevice> DEVICES = new LinkedHashMap<>();
    /** Logged-in devices per control native (cloud mid 1, local mid 2). */
    private static final Map<BaseNative, Set<String>> LOGINS = new HashMap<>();
    private static final Set<BaseNative> SEARCHES = new LinkedHashSet<>();
    private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());
    private static final Map<String, Integer> FAIL_NEXT = new HashMap<>();
    private static final Set<String> DROP_NEXT = new LinkedHashSet<>();
    static int logLevel = -1;
    static int lastConfigError;

    static {
        reset();
    }

    private SimCore() {
    }

    /** Back to the start: default attributes, no alarms, NEW_AC unconfigured, no faults, empty log. */
    public static synchronized void reset() {
        DEVICES.clear();
        for (SimDevices.Entry e : SimDevices.ALL) {
            DEVICES.put(e.mac, new SimDevice(e));
        }
        REQUESTS.clear();
        FAIL_NEXT.clear();
        DROP_NEXT.clear();
        lastConfigError = 0;
    }

    // ---------------------------------------------------------------- test hooks

    public static synchronized String attr(String mac, String name) {
        return device(mac).attrs.get(name);
    }

    public static synchronized Map<String, String> attrs(String mac) {
        return new LinkedHashMap<>(device(mac).attrs);
    }

    public static synchronized List<String> alarms(String mac) {
        return new ArrayList<>(device(mac).alarms);
    }

    /** Changes a reading (or any attribute) and reports it to every session connected to the device. */
    public static synchronized void setReading(String mac, String name, String value) {
        SimDevice d = device(mac);
        d.attrs.put(name, value);
        Map<String, String> changed = new LinkedHashMap<>();
        changed.put(name, value);
        reportAttrs(d, changed);
    }

    /** The device raises an alarm (a code such as 502001); connected sessions get the alarm notify. */
    public static synchronized void raiseAlarm(String mac, String code) {
        SimDevice d = device(mac);
        d.alarms.add(code);
        reportAlarms(d, d.alarms);
    }

    /** The device's alarms are gone: connected sessions get its cancel alarm (502000, alarmCancel, 521000). */
    public static synchronized void clearAlarms(String mac) {
        SimDevice d = device(mac);
        d.alarms.clear();
        reportAlarms(d, Collections.singletonList(d.alarmCancel));
    }

    /** A command that reaches the device from the cloud (a scene): written as the device takes it, changes reported. */
    public static synchronized void command(String mac, String name, String value) {
        SimDevice d = device(mac);
        reportAttrs(d, d.write(name, value));
    }

    /** Takes a device off the network (sessions see OFFLINE, LAN search drops it) or brings it back. */
    public static synchronized void setOnline(String mac, boolean online) {
        SimDevice d = device(mac);
        d.online = online;
        for (Map.Entry<BaseNative, Set<String>> e : LOGINS.entrySet()) {
            if (e.getValue().contains(d.mac())) {
                sendState(e.getKey(), d.mac(), online ? 3 : 1);
                if (online) {
                    sendAttrs(e.getKey(), d, d.attrs);
                }
            }
        }
        if (d.onLan) {
            for (BaseNative search : SEARCHES) {
                if (online) {
                    announce(search, d);
                } else {
                    send(search, "search_device_delete_notify", obj("devId", d.mac(), "errNo", 0));
                }
            }
        }
    }

    public static synchronized boolean isConfigured(String mac) {
        SimDevice d = device(mac);
        return d.onLan && !SimDevices.BOUND.contains(d.entry);
    }

    /** The next request under this JSON key (e.g. "device_attr_write_req") answers with errNo. */
    public static synchronized void failNext(String key, int errNo) {
        FAIL_NEXT.put(key, errNo);
    }

    /** The next request under this JSON key gets no answer at all. */
    public static synchronized void dropNext(String key) {
        DROP_NEXT.add(key);
    }

    /** Every request and native call that reached the core, in order. */
    public static List<String> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    public static int logLevel() {
        return logLevel;
    }

    // ---------------------------------------------------------------- used by the shadows

    static SimDevice device(String mac) {
        SimDevice d = mac == null ? null : DEVICES.get(mac.toUpperCase());
        if (d == null) {
            throw new IllegalArgumentException("no simulated device " + mac);
        }
        return d;
    }

    static SimDevice find(String devId) {
        return devId == null ? null : DEVICES.get(devId.toUpperCase());
    }

    static void log(String line) {
        REQUESTS.add(line);
    }

    /** Registers a control native under its mid, for notifies that concern its logged-in devices. */
    static synchronized void register(BaseNative n, int mid) {
        if (!LOGINS.containsKey(n)) {
            LOGINS.put(n, new LinkedHashSet<String>());
        }
    }

    /** A device login: CONNECTED (or OFFLINE when the device is off the network); the SDK marks CONNECTING itself. */
    static synchronized int login(BaseNative n, String devId) {
        SimDevice d = find(devId);
        if (d == null) {
            return ERR_NOT_FOUND;
        }
        LOGINS.get(n).add(d.mac());
        sendState(n, devId, d.online ? 3 : 1);
        return 0;
    }

    static synchronized int logout(BaseNative n, String devId) {
        Set<String> s = LOGINS.get(n);
        if (s != null && devId != null) {
            s.remove(devId.toUpperCase());
        }
        return 0;
    }

    static synchronized void logoutAll(BaseNative n) {
        Set<String> s = LOGINS.get(n);
        if (s != null) {
            s.clear();
        }
    }

    /** A JSON request to a control native ({@code devControl}): answers under the matching *_resp key. */
    static synchronized int control(BaseNative n, String json) {
        log(json);
        JSONObject outer;
        String key;
        JSONObject req;
        try {
            outer = new JSONObject(json);
            key = outer.keys().next();
            req = outer.getJSONObject(key);
        } catch (JSONException | RuntimeException e) {
            return ERR_INVALID_COMMAND;
        }
        int sn = req.optInt("sn");
        String respKey = key.endsWith("_req") ? key.substring(0, key.length() - 4) + "_resp" : key + "_resp";
        if (DROP_NEXT.remove(key)) {
            return 0;
        }
        String devId = req.optString("devId");
        JSONObject resp = obj("sn", sn, "devId", devId);
        SimDevice d = find(devId);
        Integer injected = FAIL_NEXT.remove(key);
        int errNo;
        if (injected != null) {
            errNo = injected;
        } else if (d == null) {
            errNo = ERR_NOT_FOUND;
        } else if (!LOGINS.get(n).contains(d.mac()) && !key.equals("device_bind_info_req")
                && !key.equals("device_set_gateway_req")) {
            errNo = ERR_NOT_CONNECTED;
        } else if (!d.online) {
            errNo = ERR_TIMEOUT;
        } else {
            errNo = 0;
        }
        Runnable after = null;
        if (errNo == 0) {
            switch (key) {
                case "device_attr_read_req":
                    String v = d.attrs.get(req.optString("name"));
                    if (v == null) {
                        errNo = ERR_INVALID_COMMAND;
                    } else {
                        put(resp, "value", v);
                    }
                    break;
                case "device_attr_write_req":
                    errNo = write(n, d, req.optString("name"), req.optString("value"));
                    break;
                case "device_oper_req":
                    errNo = operate(n, d, req.optString("op"), req.optJSONArray("args"));
                    break;
                case "device_bind_info_req":
                    put(resp, "info", bindKey(d.mac(), req.optString("token")));
                    break;
                case "device_set_gateway_req":
                    break;
                default:
                    errNo = ERR_INVALID_COMMAND;
                    break;
            }
        }
        if (errNo == ERR_INVALID_COMMAND) {
            put(resp, "reason", 1);
        }
        put(resp, "errNo", errNo);
        // the response goes first; notifies the request caused were queued by write/operate after it
        send(n, respKey, resp);
        flushPending();
        return 0;
    }

    private static final List<Runnable> PENDING = new ArrayList<>();

    private static void flushPending() {
        for (Runnable r : PENDING) {
            r.run();
        }
        PENDING.clear();
    }

    /** A write: commands 2000ZZ (query) and 2000ZX (silence the alarm), or an attribute of the device. */
    private static int write(BaseNative n, final SimDevice d, String name, String value) {
        if ("2000ZZ".equals(name)) {
            PENDING.add(() -> sendAttrs(n, d, d.attrs));
            return 0;
        }
        if ("2000ZX".equals(name)) {
            // silences the device; the alarm itself stays until its cause is gone (clearAlarms)
            return 0;
        }
        String family = d.entry.kind == SimDevices.Kind.AIR_CONDITIONER ? "2020" : "2210";
        if (d.named ? !d.attrs.containsKey(name) : !name.startsWith(family) || name.length() != 6) {
            return ERR_INVALID_COMMAND;
        }
        final Map<String, String> changed = d.write(name, value);
        PENDING.add(() -> reportAttrs(d, changed));
        return 0;
    }

    /** An operation: getAllProperty/getAllAlarm report the state, stopCurrentAlarm silences; a group operation writes its args. */
    private static int operate(BaseNative n, final SimDevice d, String op, JSONArray args) {
        switch (op) {
            case "getAllProperty":
                final Map<String, String> all = new LinkedHashMap<>(d.attrs);
                PENDING.add(() -> sendAttrs(n, d, all));
                return 0;
            case "getAllAlarm":
                PENDING.add(() -> sendAlarms(n, d, d.alarms));
                return 0;
            case "stopCurrentAlarm":
            case "authDeviceToken":
            case "authDeviceState":
                return 0;
            default:
                final Map<String, String> changed = new LinkedHashMap<>();
                for (int i = 0; args != null && i < args.length(); i++) {
                    JSONObject a = args.optJSONObject(i);
                    String name = a == null ? null : a.optString("name", null);
                    if (name == null) {
                        return ERR_INVALID_COMMAND;
                    }
                    changed.putAll(d.write(name, a.optString("value")));
                }
                PENDING.add(() -> reportAttrs(d, changed));
                return 0;
        }
    }

    /** The bind key a device gives for a token: derived from both, so it differs per device and token. */
    static String bindKey(String mac, String token) {
        return String.format("%08X", (mac + ":" + token).hashCode());
    }

    // ---------------------------------------------------------------- reports

    private static void reportAttrs(SimDevice d, Map<String, String> changed) {
        if (changed.isEmpty()) {
            return;
        }
        for (Map.Entry<BaseNative, Set<String>> e : LOGINS.entrySet()) {
            if (e.getValue().contains(d.mac())) {
                sendAttrs(e.getKey(), d, changed);
            }
        }
    }

    private static void reportAlarms(SimDevice d, List<String> codes) {
        for (Map.Entry<BaseNative, Set<String>> e : LOGINS.entrySet()) {
            if (e.getValue().contains(d.mac())) {
                sendAlarms(e.getKey(), d, codes);
            }
        }
    }

    /** The device changes attributes by itself after ms (unless the core was reset meanwhile); they are reported. */
    static void later(SimDevice d, long ms, Supplier<Map<String, String>> change) {
        CLOCK.schedule(() -> {
            synchronized (SimCore.class) {
                if (DEVICES.get(d.mac()) == d) {
                    reportAttrs(d, change.get());
                }
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    private static void sendAttrs(BaseNative n, SimDevice d, Map<String, String> attrs) {
        send(n, "device_attr_notify", obj("devId", d.mac(), "attrs", pairs(attrs)));
    }

    private static void sendAlarms(BaseNative n, SimDevice d, List<String> codes) {
        Map<String, String> alarms = new LinkedHashMap<>();
        for (String code : codes) {
            alarms.put(code, code);
        }
        send(n, "device_alarm_notify", obj("devId", d.mac(), "alarms", pairs(alarms)));
    }

    static void sendState(BaseNative n, String devId, int state) {
        send(n, "device_state_notify", obj("devId", devId, "state", state, "errNo", 0));
    }

    // ---------------------------------------------------------------- LAN search and configuration

    static synchronized void searchStarted(BaseNative n) {
        SEARCHES.add(n);
        for (SimDevice d : DEVICES.values()) {
            if (d.onLan && d.online) {
                announce(n, d);
            }
        }
    }

    static synchronized void searchStopped(BaseNative n) {
        SEARCHES.remove(n);
    }

    private static void announce(BaseNative search, SimDevice d) {
        String type;
        switch (d.entry.kind) {
            case AIR_CONDITIONER:
                type = "SPLIT_AIRCONDITION";
                break;
            case AIR_MAGIC_CUBE:
                type = "AIR_CUBE";
                break;
            default:
                type = "AIR_PURIFIER";
                break;
        }
        JSONObject dev = obj("deviceId", d.mac(), "uplusId", d.entry.typeId, "ip", DEVICE_IP, "port", DEVICE_PORT,
                "softwareVersion", "1.2.0", "hardwareVersion", "1.0", "devfileVersion", "1.0",
                "protocolVersion", "2.18", "softwareType", "SIM", "protocolType", "DEV_PROT_STD",
                "protocol", "DEV_PROT_STD", "productKey", d.entry.typeId.substring(0, 32), "deviceType", type,
                "securityVersion", 0, "busy", false);
        send(search, "search_device_notify", obj("device", dev));
    }

    /**
     * The device that takes a configuration is the one not yet on the home network (NEW_AC). With
     * the password {@link #WRONG_PASSWORD} it never joins: the result is errNo ERR_TIMEOUT. Otherwise
     * it joins, LAN search finds it, and the result names it.
     */
    static synchronized SimDevice configure(String password) {
        if (WRONG_PASSWORD.equals(password)) {
            lastConfigError = ERR_TIMEOUT;
            return null;
        }
        lastConfigError = 0;
        final SimDevice d = unconfigured();
        d.onLan = true;
        d.online = true;
        for (BaseNative search : SEARCHES) {
            announce(search, d);
        }
        return d;
    }

    /** The device waiting to be configured (it keeps answering with the same one once configured). */
    static SimDevice unconfigured() {
        for (SimDevice d : DEVICES.values()) {
            if (!SimDevices.BOUND.contains(d.entry)) {
                return d;
            }
        }
        throw new IllegalStateException();
    }

    // ---------------------------------------------------------------- transport

    /** Hands {"key": body} to the native's callback on the core's thread, after what is already queued. */
    static void send(final BaseNative target, String key, JSONObject body) {
        final String json = obj(key, body).toString();
        final String b64 = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        PUMP.execute(() -> {
            target.callback(b64);
            // a real core's messages come some ms apart; the SDK's notify queue keeps their order only so
            try {
                Thread.sleep(GAP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    private static final long GAP_MS = 15;

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONArray pairs(Map<String, String> m) {
        JSONArray a = new JSONArray();
        for (Map.Entry<String, String> e : m.entrySet()) {
            a.put(obj("name", e.getKey(), "value", e.getValue()));
        }
        return a;
    }
}
