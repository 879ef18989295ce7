// Stand-in for the BLE client kit's GATT profile types (client kit lib.common.kit.ble, not on Maven Central).
package lib.common.kit.ble.gatt;

import java.util.List;
import java.util.UUID;

public class GattService {
    private final UUID uuid;
    private final List<GattCharacteristic> characteristics;

    public GattService(UUID uuid, List<GattCharacteristic> characteristics) {
        this.uuid = uuid;
        this.characteristics = characteristics;
    }

    public UUID getUuid() {
        return uuid;
    }

    public List<GattCharacteristic> getCharacteristics() {
        return characteristics;
    }
}
