package com.galdarix.uhome.control.base.netquality;

/**
 * Keeps the native cloud user handle of the current cloud user.
 */
public class NetQualityMonitor {
    private static long handle;

    public static void setHandle(long userHandle) {
        handle = userHandle;
    }

    public static long getHandle() {
        return handle;
    }
}
