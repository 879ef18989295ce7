package standin.core;

import com.galdarix.uhome.ble.service.BleHalNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the BLE hardware bridge of the native core {@code all-in-one} (BleHalNative): the
 * simulated core finds BLE devices itself (see {@link ShadowBleUserNative}), so the reports of
 * Android's BLE results are taken and dropped.
 */
@Implements(value = BleHalNative.class, isInAndroidSdk = false)
public class ShadowBleHalNative {

    @Implementation
    protected static void init() {
    }

    @Implementation
    protected static void sendSearchResponse(int event, String mac, String name, byte[] advData, long requestId) {
    }

    @Implementation
    protected static void sendConnectStatusChangedResponse(String mac, int status) {
    }

    @Implementation
    protected static void sendWriteGattResponse(String mac, String serviceUuid, String characteristicUuid, int status,
                                                long requestId) {
    }

    @Implementation
    protected static void sendNotifyCharacterResponse(String mac, String serviceUuid, String characteristicUuid,
                                                      int status, byte[] value) {
    }

    @Implementation
    protected static void sendReadGattResponse(String mac, String serviceUuid, String characteristicUuid, int status,
                                               byte[] value, long requestId) {
    }

    @Implementation
    protected static void sendConnectGattResponse(int status, String mac, String json, long requestId) {
    }
}
