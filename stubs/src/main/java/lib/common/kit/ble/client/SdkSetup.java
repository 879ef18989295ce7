// Stand-in for the BLE client kit's setup entry (client kit lib.common.kit.ble, not on Maven Central).
package lib.common.kit.ble.client;

import android.content.Context;

/**
 * Keeps the application context the BLE client works with.
 */
public class SdkSetup {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext() == null ? appContext : appContext.getApplicationContext();
    }
}
