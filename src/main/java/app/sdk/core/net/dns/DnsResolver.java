/*
 * Resolves a host through the platform resolver and returns every address it reports as a
 * fixed-size list.
 */
package app.sdk.core.net.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class DnsResolver {

    public List<InetAddress> resolve(String host) throws UnknownHostException {
        return Arrays.asList(InetAddress.getAllByName(host));
    }
}
