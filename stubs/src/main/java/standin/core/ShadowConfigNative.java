/*
 * SmartLink, no-password and SoftAP config requests join SimCore's first unbound device, and only
 * the password changes the outcome, while SSID, device id, type ids, IP, security and timeout are
 * logged, echoed or ignored. SmartLink answers carry the fixed IP, protocol 2.18 and a mac|typeId
 * code; SoftAP uses a fixed handle 1 that sAUninit ignores, and sAConfig returns -1 for malformed
 * JSON or an unknown key.
 */
package standin.core;

import com.galdarix.uhome.config.service.ConfigNative;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the Wi-Fi configuration of the native core {@code all-in-one} (ConfigNative, mid 5):
 * SmartLink (startConfig), no-password (startRxAck) and SoftAP (sAInit/sAConfig with the AP list
 * and config JSON requests). The device configured is the one not yet on the home network
 * ({@link SimCore#configure}); it then shows up in LAN search.
 */
@Implements(value = ConfigNative.class, isInAndroidSdk = false)
public class ShadowConfigNative {

    /** Wi-Fi networks the unconfigured device sees from where it stands. */
    public static final String HOME_SSID = "SimHome";
    public static final String GUEST_SSID = "SimGuest";

    @RealObject
    private ConfigNative real;

    @Implementation
    protected int startConfig(int sn, String ssid, String password, String devId, Object[] typeIds, String ip,
                              int security, int timeout) {
        SimCore.log("startConfig " + sn + " " + ssid + " " + devId);
        SimDevice d = SimCore.configure(password);
        JSONObject resp = SimCore.obj("sn", sn, "errNo", d == null ? SimCore.lastConfigError : 0);
        if (d != null) {
            SimCore.put(resp, "devId", d.mac());
            SimCore.put(resp, "ip", SimCore.DEVICE_IP);
            SimCore.put(resp, "devTypeId", d.entry.typeId);
            SimCore.put(resp, "eProtocolVer", "2.18");
            SimCore.put(resp, "ssid", ssid);
            SimCore.put(resp, "passwd", password);
            SimCore.put(resp, "scm", scm(d));
        }
        SimCore.send(real, "smartlink_config_resp", resp);
        return 0;
    }

    @Implementation
    protected int stopConfig() {
        SimCore.log("stopConfig");
        return 0;
    }

    @Implementation
    protected int startRxAck(int sn, String devId, String typeId, int timeout) {
        SimCore.log("startRxAck " + sn + " " + devId);
        SimDevice d = SimCore.configure(null);
        SimCore.send(real, "nopassword_rxack_resp",
                SimCore.obj("sn", sn, "errNo", 0, "devId", d.mac(), "scm", scm(d)));
        return 0;
    }

    @Implementation
    protected int stopRxAck() {
        SimCore.log("stopRxAck");
        return 0;
    }

    @Implementation
    protected long sAInit() {
        SimCore.log("sAInit");
        return 1;
    }

    @Implementation
    protected int sAUninit(long handler) {
        SimCore.log("sAUninit");
        return 0;
    }

    @Implementation
    protected int sAConfig(long handler, String reqStr) {
        SimCore.log(reqStr);
        String key;
        JSONObject req;
        try {
            JSONObject outer = new JSONObject(reqStr);
            key = outer.keys().next();
            req = outer.getJSONObject(key);
        } catch (JSONException | RuntimeException e) {
            return -1;
        }
        int sn = req.optInt("sn");
        SimDevice d = SimCore.unconfigured();
        switch (key) {
            case "softap_aplist_get_req":
                JSONArray aps = new JSONArray();
                aps.put(SimCore.obj("ssid", HOME_SSID, "power", 80, "encryptionType", "WPA2"));
                aps.put(SimCore.obj("ssid", GUEST_SSID, "power", 40, "encryptionType", "NONE"));
                SimCore.send(real, "softap_aplist_get_resp", SimCore.obj("sn", sn, "errNo", 0,
                        "typeId", d.entry.typeId, "mac", d.mac(), "ip", SimCore.DEVICE_IP, "eProtocolVer", "2.18",
                        "roomName", "", "password", "", "apList", aps));
                return 0;
            case "softap_config_req":
                SimDevice joined = SimCore.configure(req.optString("apPassword"));
                SimCore.send(real, "softap_config_resp",
                        SimCore.obj("sn", sn, "errNo", joined == null ? SimCore.lastConfigError : 0));
                return 0;
            case "smartlink_errinfo_get_req":
                SimCore.send(real, "smartlink_errinfo_get_resp",
                        SimCore.obj("sn", sn, "errNo", 0, "smartlinkErrNo", SimCore.lastConfigError));
                return 0;
            default:
                return -1;
        }
    }

    /** The configuration code the device sends back: its id and type, as the module reports them. */
    private static String scm(SimDevice d) {
        return d.mac() + "|" + d.entry.typeId;
    }
}
