// Stand-in for the Facebook SDK's com.facebook.FacebookSdk: initialising needs an application id, from setApplicationId or the manifest meta-data com.facebook.sdk.ApplicationId.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FacebookSdk {

    private static String sApplicationId;
    private static Context sContext;

    public static void setApplicationId(String applicationId) {
        sApplicationId = applicationId;
    }

    public static String getApplicationId() {
        return sApplicationId;
    }

    /**
     * Unlike the Facebook SDK, which also starts its settings and background work here, this stub
     * only resolves the id and keeps the context.
     */
    public static synchronized void sdkInitialize(Context context) {
        if (sApplicationId == null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    Object id = info.metaData.get("com.facebook.sdk.ApplicationId");
                    sApplicationId = id == null ? null : id.toString();
                }
            } catch (PackageManager.NameNotFoundException e) {
                // no meta-data
            }
        }
        if (sApplicationId == null) {
            throw new FacebookException("A valid Facebook app id must be set.");
        }
        sContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return sContext != null;
    }
}
