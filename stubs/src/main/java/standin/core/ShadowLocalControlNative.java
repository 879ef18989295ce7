/*
 * Login and control register this object with SimCore and pass on only the device id or JSON;
 * address, key and security are ignored, and remoteUpdateUser only logs.
 */
package standin.core;

import com.galdarix.uhome.control.cloud.service.CloudControlNative;
import com.galdarix.uhome.control.local.service.LocalControlNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the LAN part of the native core {@code all-in-one} (LocalControlNative, mid 2):
 * login to a device found by LAN search and device control JSON, answered by {@link SimCore}.
 */
@Implements(value = LocalControlNative.class, isInAndroidSdk = false)
public class ShadowLocalControlNative {

    @RealObject
    private LocalControlNative real;

    @Implementation
    protected int localCreate(String sdkConfig, CloudControlNative cloudNative) {
        SimCore.log("localCreate");
        SimCore.register(real, 2);
        return 0;
    }

    @Implementation
    protected void localDelete() {
        SimCore.log("localDelete");
        SimCore.logoutAll(real);
    }

    @Implementation
    protected int devLogin(String devId, String mac, String ip, int port, int deviceType, String protocol, String key,
                           int security) {
        SimCore.log("devLogin local " + devId + " " + ip + ":" + port);
        SimCore.register(real, 2);
        return SimCore.login(real, devId);
    }

    @Implementation
    protected int devLogout(String devId) {
        SimCore.log("devLogout local " + devId);
        return SimCore.logout(real, devId);
    }

    @Implementation
    protected int devControl(String json) {
        SimCore.register(real, 2);
        return SimCore.control(real, json);
    }

    @Implementation
    protected void remoteUpdateUser(long userId, String localKeyFilePath) {
        SimCore.log("remoteUpdateUser " + userId);
    }
}
