/*
 * Java side of the cloud native layer: declares native methods for device control, login, logout
 * and the user lifecycle, holds a handle value and gives a DNS lookup helper with a fallback
 * resolver.
 */
package com.galdarix.uhome.control.cloud.service;

import app.sdk.core.net.dns.DnsResolver;
import app.util.SsidUtils;

import com.galdarix.uhome.base.service.BaseNative;


public class CloudControlNative extends BaseNative {
    /**
     * One resolver is shared by all calls because the field is static.
     */
    private static DnsResolver dnsResolver = new DnsResolver();
    private long handle;

    public static String resolveIpByName(final String name) {

        try {
            return dnsResolver.resolve(name).get(0).getHostAddress();
        } catch (final Exception e) {
            // fall back when the lookup fails or yields no address
            return SsidUtils.resolveHost(name);
        }
    }

    public native int devControl(String json);

    public native int devLogin(String deviceId, String token);

    public native int devLogout(String deviceId);

    public long getHandle() {

        return this.handle;
    }

    @Override
    protected int getTo() {

        // Returns 1, the same value CloudControlService.isNotifyAllowed accepts as its to
        // argument.
        return 1;
    }

    public native int userCreate(long userPackageId, String clientId, String appId, String appKey, int env);

    public native void userDelete();

    public native int userStart();

    public native int userStop();
}
