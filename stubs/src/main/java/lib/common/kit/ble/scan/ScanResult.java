// Stand-in for the BLE client kit's scan result (client kit lib.common.kit.ble, not on Maven Central).
package lib.common.kit.ble.scan;

/**
 * One advertising device; results are equal when they come from the same MAC.
 */
public class ScanResult {
    private final String mac;
    private final String name;
    private final byte[] data;

    public ScanResult(String mac, String name, byte[] data) {
        this.mac = mac;
        this.name = name;
        this.data = data;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScanResult && mac != null && mac.equalsIgnoreCase(((ScanResult) o).mac);
    }

    @Override
    public int hashCode() {
        return mac == null ? 0 : mac.toUpperCase().hashCode();
    }
}
