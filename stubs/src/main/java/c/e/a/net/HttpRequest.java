// Stand-in for the vendor HTTP helper's request handle (c.e.a.net.HttpRequest): the URL a callback answers for.
package c.e.a.net;

public class HttpRequest {
    private final String url;

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
