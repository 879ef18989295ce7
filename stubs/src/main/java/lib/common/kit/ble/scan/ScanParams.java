// Stand-in for the BLE client kit's scan parameters (client kit lib.common.kit.ble, not on Maven Central).
package lib.common.kit.ble.scan;

/**
 * A BLE scan of `times` rounds of `duration` milliseconds each.
 */
public class ScanParams {
    private final int duration;
    private final int times;

    private ScanParams(int duration, int times) {
        this.duration = duration;
        this.times = times;
    }

    public int getDuration() {
        return duration;
    }

    public int getTimes() {
        return times;
    }

    public static class Builder {
        private int duration;
        private int times;

        public Builder setRange(int duration, int times) {
            this.duration = duration;
            this.times = times;
            return this;
        }

        public ScanParams build() {
            return new ScanParams(duration, Math.max(1, times));
        }
    }
}
