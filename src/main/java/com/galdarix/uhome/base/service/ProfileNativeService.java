/*
 * A lazily created singleton that wraps one ProFileNative. Each method passes its arguments
 * straight to the native method of the same name and returns the result unchanged. ProfileService
 * makes its native profile calls through this class.
 */
package com.galdarix.uhome.base.service;

public class ProfileNativeService extends NativeService {
    private ProFileNative nativeProfile;

    private ProfileNativeService() {
        nativeProfile = new ProFileNative();
    }

    public static ProfileNativeService getInstance() {
        return ProfileNativeServiceHolder.INSTANCE;
    }

    private static class ProfileNativeServiceHolder {
        private static ProfileNativeService INSTANCE = new ProfileNativeService();
    }

    public int init(String path) {
        return nativeProfile.init(path);
    }

    public int getAppProtType(String appName) {
        return nativeProfile.getAppProtType(appName);
    }

    public long getHandle() {
        return nativeProfile.getHandle();
    }

    public int unInit() {
        return nativeProfile.unInit();
    }

}
