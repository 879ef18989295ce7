// Stand-in for the BLE client kit's GATT profile types (client kit lib.common.kit.ble, not on Maven Central).
package lib.common.kit.ble.gatt;

import java.util.List;

/**
 * The services a connected device offers.
 */
public class GattServices {
    private final List<GattService> services;

    public GattServices(List<GattService> services) {
        this.services = services;
    }

    public List<GattService> getServices() {
        return services;
    }
}
