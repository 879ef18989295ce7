package com.galdarix.uhome.goodair.ui.smartscene;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/**
 * Runtime permission requests for the map screen.
 */
public class PermissionUtils {

    /**
     * Asks for one permission; the answer comes back in onRequestPermissionsResult with
     * requestId.
     */
    public static void requestPermission(Activity activity, int requestId, String permission, boolean finishActivity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
    }
}
