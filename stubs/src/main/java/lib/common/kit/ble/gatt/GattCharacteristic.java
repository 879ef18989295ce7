// Stand-in for the BLE client kit's GATT profile types (client kit lib.common.kit.ble, not on Maven Central).
package lib.common.kit.ble.gatt;

import java.util.List;
import java.util.UUID;

public class GattCharacteristic {
    private final UUID uuid;
    private final List<GattDescriptor> descriptors;

    public GattCharacteristic(UUID uuid, List<GattDescriptor> descriptors) {
        this.uuid = uuid;
        this.descriptors = descriptors;
    }

    public UUID getUuid() {
        return uuid;
    }

    public List<GattDescriptor> getDescriptors() {
        return descriptors;
    }
}
