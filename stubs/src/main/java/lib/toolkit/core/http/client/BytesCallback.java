// Stand-in for the toolkit HTTP client's bytes callback (vendor helper, not on Maven Central).
package lib.toolkit.core.http.client;

import lib.toolkit.core.http.HttpResponse;

public interface BytesCallback {
    void onResponse(HttpResponse response, byte[] body);

    void onError(HttpResponse response, Exception error);
}
