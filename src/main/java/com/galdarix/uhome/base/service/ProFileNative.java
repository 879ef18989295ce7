/*
 * Declares the native profile methods. getTo returns the fixed target 4, which BaseNative.callback
 * passes along with each message, and getHandle returns the handle field as it is.
 */
package com.galdarix.uhome.base.service;

public class ProFileNative extends BaseNative {

    private long handle;

    @Override
    protected int getTo() {
        return 4;
    }

    public native int init(String path);

    public native int getAppProtType(String appName);

    public long getHandle() {
        return handle;
    }

    public native int unInit();

}
