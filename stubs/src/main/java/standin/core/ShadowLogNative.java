package standin.core;

import com.galdarix.uhome.base.service.LogNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the log of the native core {@code all-in-one} (LogNative): keeps the level it is
 * given ({@link SimCore#logLevel()}).
 */
@Implements(value = LogNative.class, isInAndroidSdk = false)
public class ShadowLogNative {

    @Implementation
    protected int setLevel(int level) {
        SimCore.log("setLevel " + level);
        SimCore.logLevel = level;
        return 0;
    }
}
