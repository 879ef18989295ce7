package standin.core;

import com.galdarix.uhome.base.service.ProFileNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device profile store of the native core {@code all-in-one} (ProFileNative):
 * init accepts the profile path, every app protocol is the standard one (1).
 */
@Implements(value = ProFileNative.class, isInAndroidSdk = false)
public class ShadowProFileNative {

    @Implementation
    protected int init(String path) {
        SimCore.log("profileInit " + path);
        return 0;
    }

    @Implementation
    protected int getAppProtType(String appName) {
        return 1;
    }

    @Implementation
    protected int unInit() {
        return 0;
    }
}
