// Stand-in for the BLE client kit's GATT profile types (client kit lib.common.kit.ble, not on Maven Central).
package lib.common.kit.ble.gatt;

import java.util.UUID;

public class GattDescriptor {
    private final UUID uuid;
    private final byte[] value;

    public GattDescriptor(UUID uuid, byte[] value) {
        this.uuid = uuid;
        this.value = value;
    }

    public UUID getUuid() {
        return uuid;
    }

    public byte[] getValue() {
        return value;
    }
}
