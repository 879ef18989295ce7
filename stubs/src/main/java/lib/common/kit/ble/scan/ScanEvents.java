// Stand-in for the BLE client kit's scan events (client kit lib.common.kit.ble, not on Maven Central).
package lib.common.kit.ble.scan;

/**
 * Scan listener types of the BLE client.
 */
public class ScanEvents {
    public interface ScanCallback {
        void onStart();

        void onFound(ScanResult scanResult);

        void onStop();

        void onError();
    }
}
