/*
 * Checks uSDKHTTPDNSManager lookups without starting the SDK, since the class extends AppTestBase
 * directly: a real host name resolves and an empty one is refused. Both lookups run at once, and
 * each writes into its own slot of a shared array.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKResultCallback;

import org.junit.Test;

import java.net.InetAddress;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class uSDKHTTPDNSManagerTest extends AppTestBase {

    @Test
    public void resolvesAHostAndRefusesAnEmptyOne() throws Exception {
        String[] got = new String[2];
        uSDKHTTPDNSManager.getInstance().lookup("localhost", callback(got, 0));
        uSDKHTTPDNSManager.getInstance().lookup("", callback(got, 1));
        // Waits for both slots, since the two callbacks may come back in either order.
        await(() -> got[0] != null && got[1] != null);
        assertEquals("127.0.0.1", got[0]);
        assertEquals("ERR_USDK_INVALID_PARAM", got[1]);
    }

    private static IuSDKResultCallback<List<InetAddress>> callback(String[] got, int i) {
        return new IuSDKResultCallback<List<InetAddress>>() {
            @Override
            public void onSuccess(List<InetAddress> result) {
                // Only the first resolved address is kept; for localhost it must be 127.0.0.1.
                got[i] = result.get(0).getHostAddress();
            }

            @Override
            public void onFail(uSDKErrorConst error) {
                got[i] = error.name();
            }
        };
    }
}
