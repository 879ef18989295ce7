// Stand-in for the vendor HTTP helper's callback (c.e.a.net.http.HttpCallback): a transport failure or the response body.
package c.e.a.net.http;

import c.e.a.net.HttpRequest;

public interface HttpCallback {
    void onFailure(HttpRequest request, Exception e);

    void onSuccess(HttpRequest request, String body);
}
