/*
 * Holds one process-wide on/off flag, volatile so every thread sees the latest write.
 */
package app.dns;

/**
 * Switch of the SAFE_DNS feature.
 */
public class SafeDns {

    private static volatile boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
