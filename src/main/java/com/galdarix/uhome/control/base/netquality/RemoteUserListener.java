package com.galdarix.uhome.control.base.netquality;

/**
 * Told when the cloud user changes, so the local key file can follow it.
 */
public abstract class RemoteUserListener {
    private static RemoteUserListener listener;

    public static void register(RemoteUserListener userListener) {
        listener = userListener;
    }

    public abstract void onUserUpdate(long userId);
}
