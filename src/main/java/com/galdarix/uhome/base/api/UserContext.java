package com.galdarix.uhome.base.api;

import com.galdarix.uhome.base.service.ProfileService;

/**
 * What the native cloud user is created with: the handle of the loaded profile package.
 */
public class UserContext {

    private UserContext() {
    }

    public static UserContext getInstance() {
        return Holder.INSTANCE;
    }

    public long getUserPackageId() {
        return ProfileService.getInstance().getHandle();
    }

    private static class Holder {
        private static final UserContext INSTANCE = new UserContext();
    }
}
