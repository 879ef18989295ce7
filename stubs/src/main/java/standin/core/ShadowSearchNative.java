package standin.core;

import com.galdarix.uhome.search.service.SearchNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the LAN search of the native core {@code all-in-one} (SearchNative): while search
 * runs, every simulated device on the home network is reported with search_device_notify, and
 * devices that join (configured) or leave later are reported as they do.
 */
@Implements(value = SearchNative.class, isInAndroidSdk = false)
public class ShadowSearchNative {

    @RealObject
    private SearchNative real;

    @Implementation
    protected int searchStart() {
        SimCore.log("searchStart");
        SimCore.searchStarted(real);
        return 0;
    }

    @Implementation
    protected int searchStop() {
        SimCore.log("searchStop");
        SimCore.searchStopped(real);
        return 0;
    }

    @Implementation
    protected int searchNetworkChange(String json) {
        SimCore.log(json);
        return 0;
    }
}
