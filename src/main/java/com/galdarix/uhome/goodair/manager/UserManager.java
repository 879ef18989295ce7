/*
 * Keeps the current user as a singleton AirUser, built from the user id and info saved in
 * preferences. getInstance creates it on the first call. destroy clears the singleton, tears down
 * the user's device manager and drops the AirUser, so the next getInstance rebuilds from whatever
 * the preferences hold at that point.
 */
package com.galdarix.uhome.goodair.manager;

import android.content.Context;

import com.galdarix.uhome.goodair.data.bean.UserInfo;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.devices.DeviceManager;

public class UserManager {
    private static UserManager userManager;
    private Context context;

    private UserManager(Context context) {
        String userId = PreferenceConstant.getUserId();
        airUser = new AirUser(context, userId);

        UserInfo userInfo = PreferenceConstant.getUserInfo();
        // With no saved UserInfo, the AirUser has only its id, and its base and profile stay
        // unset.
        if (userInfo != null) {
            airUser.setUserBase(userInfo.getUserBase());
            airUser.setUserProfile(userInfo.getUserProfile());
        }

        this.context = context;

    }

    private AirUser airUser;

    public static synchronized UserManager getInstance(Context context) {
        if (userManager == null) {
            userManager = new UserManager(context);
        }
        return userManager;
    }

    /**
     * After destroy, getAirUser on this instance returns null, so anyone still holding it must
     * call getInstance again.
     */
    public void destroy() {
        if (userManager != null) {
            userManager = null;
        }
        if (airUser != null) {
            if (airUser.deviceManager != null) {
                airUser.deviceManager.destroy();
                airUser.deviceManager = null;
            }
            airUser = null;
        }
    }

    public AirUser getAirUser() {
        return airUser;
    }
}
