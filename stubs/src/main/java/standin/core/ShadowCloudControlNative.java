/*
 * Calls are handed to SimCore, with login and control registering this object first; userCreate
 * writes a token-hash handle into the private field, userStart reports CONNECTING then CONNECTED,
 * and userStop, only after a start, clears logins and reports UNCONNECTED.
 */
package standin.core;

import com.galdarix.uhome.control.cloud.service.CloudControlNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;

/**
 * Stand-in for the cloud part of the native core {@code all-in-one} (CloudControlNative, mid 1):
 * the cloud user (create/start report the gateway connection through cloud_state_notify), device
 * login through the cloud, and device control JSON answered by {@link SimCore}.
 */
@Implements(value = CloudControlNative.class, isInAndroidSdk = false)
public class ShadowCloudControlNative {

    @RealObject
    private CloudControlNative real;

    private boolean started;

    @Implementation
    protected int userCreate(long userPackageId, String clientId, String token, String domain, int port) {
        SimCore.log("userCreate " + clientId + " " + token + " " + domain + " " + port);
        SimCore.register(real, 1);
        try {
            // the native side keeps the user's handle in this field (read by getHandle())
            Field f = CloudControlNative.class.getDeclaredField("handle");
            f.setAccessible(true);
            f.setLong(real, 1L + (token == null ? 0 : (token.hashCode() & 0x7fffffffL)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }

    @Implementation
    protected int userStart() {
        SimCore.log("userStart");
        started = true;
        state("CLOUD_CONNECTION_STATE_CONNECTING");
        state("CLOUD_CONNECTION_STATE_CONNECTED");
        return 0;
    }

    @Implementation
    protected int userStop() {
        SimCore.log("userStop");
        if (started) {
            started = false;
            SimCore.logoutAll(real);
            state("CLOUD_CONNECTION_STATE_UNCONNECTED");
        }
        return 0;
    }

    @Implementation
    protected void userDelete() {
        SimCore.log("userDelete");
        SimCore.logoutAll(real);
    }

    @Implementation
    protected int devLogin(String deviceId, String token) {
        SimCore.log("devLogin cloud " + deviceId);
        SimCore.register(real, 1);
        return SimCore.login(real, deviceId);
    }

    @Implementation
    protected int devLogout(String deviceId) {
        SimCore.log("devLogout cloud " + deviceId);
        return SimCore.logout(real, deviceId);
    }

    @Implementation
    protected int devControl(String json) {
        SimCore.register(real, 1);
        return SimCore.control(real, json);
    }

    private void state(String state) {
        SimCore.send(real, "cloud_state_notify", SimCore.obj("state", state, "errNo", 0));
    }
}
