package standin.core;

import com.galdarix.uhome.ble.service.BleUserNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the BLE side of the native core {@code all-in-one} (BleUserNative, mid 9): a BLE
 * search reports the device that still waits for its configuration (ble_search_notify); a BLE
 * configuration answers ble_config_resp and puts that device on the home network.
 */
@Implements(value = BleUserNative.class, isInAndroidSdk = false)
public class ShadowBleUserNative {

    @RealObject
    private BleUserNative real;

    @Implementation
    protected void init() {
        SimCore.log("bleInit");
    }

    @Implementation
    protected int startSearch() {
        SimCore.log("bleStartSearch");
        SimDevice d = SimCore.unconfigured();
        if (!SimCore.isConfigured(d.mac())) {
            SimCore.send(real, "ble_search_notify", SimCore.obj("code", 0, "mac", d.mac(),
                    "name", "U-" + d.mac().substring(8), "uplusId", d.entry.typeId));
        }
        return 0;
    }

    @Implementation
    protected int stopSearch() {
        SimCore.log("bleStopSearch");
        return 0;
    }

    @Implementation
    protected int startConfig(String mac, String ssid, String password, int sn) {
        SimCore.log("bleStartConfig " + mac + " " + ssid + " " + sn);
        SimDevice d = SimCore.find(mac) == SimCore.unconfigured() ? SimCore.configure(password) : null;
        int errNo = d != null ? 0 : SimCore.find(mac) == null ? SimCore.ERR_NOT_FOUND : SimCore.lastConfigError;
        SimCore.send(real, "ble_config_resp", SimCore.obj("sn", sn, "errNo", errNo, "mac", mac));
        return 0;
    }

    @Implementation
    protected void stopConfig(String mac) {
        SimCore.log("bleStopConfig " + mac);
    }

    @Implementation
    protected void stopAllConfig() {
        SimCore.log("bleStopAllConfig");
    }
}
