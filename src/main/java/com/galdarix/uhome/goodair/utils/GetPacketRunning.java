/*
 * Checks whether the app's own process is currently in the foreground.
 */
package com.galdarix.uhome.goodair.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class GetPacketRunning {

    /**
     * True when the app's process is the one in the foreground.
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing activity manager or process list counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The process is matched by a name equal to the package name, so a process whose name
            // carries a suffix is not considered. The first match decides the result.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
