// Stand-in for the BLE client kit's GATT event interfaces (client kit lib.common.kit.ble, not on Maven Central).
package lib.common.kit.ble;

import lib.common.kit.ble.gatt.GattServices;

import java.util.UUID;

/**
 * Listener types of the BLE client: GATT operation results and connection status.
 */
public class GattEvents {
    public static class Callbacks {
        public interface ConnectGattListener {
            /** status 0 = connected with services discovered; gattServices is null otherwise. */
            void onConnected(int status, GattServices gattServices);
        }

        public interface ReadGattListener {
            void onRead(int status, byte[] value);
        }

        public interface WriteGattListener {
            void onWrite(int status);
        }

        public interface NotifyCharacterListener {
            void onFailed(int status);

            void onNotify(UUID service, UUID characteristic, byte[] value);
        }
    }

    public static class ConnectStatusEvents {
        /**
         * status 32 = connected, 16 = disconnected.
         */
        public abstract static class ConnectStatusListener {
            public abstract void onStatusChanged(String mac, int status);
        }
    }
}
