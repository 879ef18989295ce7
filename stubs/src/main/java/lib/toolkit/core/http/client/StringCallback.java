// Stand-in for the toolkit HTTP client's text callback (vendor helper, not on Maven Central).
package lib.toolkit.core.http.client;

import lib.toolkit.core.http.HttpResponse;

public interface StringCallback {
    void onResponse(HttpResponse response, String body);

    void onError(HttpResponse response, Exception error);
}
