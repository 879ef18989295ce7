// Stand-in for the toolkit HTTP client's response (vendor helper, not on Maven Central).
package lib.toolkit.core.http;

import java.util.Map;

/**
 * Status code and headers of an HTTP reply.
 */
public class HttpResponse {
    private final int statusCode;
    private final Map<String, String> headers;

    public HttpResponse(int statusCode, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.headers = headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
