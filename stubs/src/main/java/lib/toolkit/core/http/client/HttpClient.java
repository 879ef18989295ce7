// Stand-in for the toolkit HTTP client (vendor helper, not on Maven Central), an adapter over OkHttp 3.
package lib.toolkit.core.http.client;

import lib.toolkit.core.http.HttpResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous HTTP calls with JSON bodies; every reply, whatever its status, goes to onResponse,
 * and only transport failures go to onError.
 */
public class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client;

    private HttpClient(OkHttpClient client) {
        this.client = client;
    }

    public static HttpClient create(long timeout, TimeUnit unit) {
        return new HttpClient(new OkHttpClient.Builder()
                .connectTimeout(timeout, unit)
                .readTimeout(timeout, unit)
                .writeTimeout(timeout, unit)
                .build());
    }

    public void get(String url, Map<String, String> headers, StringCallback callback) {
        enqueue(request(url, headers).get().build(), callback, null);
    }

    public void post(String url, Map<String, String> headers, String body, StringCallback callback) {
        enqueue(request(url, headers).post(RequestBody.create(JSON, body == null ? "" : body)).build(), callback, null);
    }

    public void post(String url, Map<String, String> headers, String body, BytesCallback callback) {
        enqueue(request(url, headers).post(RequestBody.create(JSON, body == null ? "" : body)).build(), null, callback);
    }

    public void put(String url, Map<String, String> headers, String body, StringCallback callback) {
        enqueue(request(url, headers).put(RequestBody.create(JSON, body == null ? "" : body)).build(), callback, null);
    }

    private static Request.Builder request(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return builder;
    }

    private void enqueue(Request request, final StringCallback stringCallback, final BytesCallback bytesCallback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (stringCallback != null) {
                    stringCallback.onError(null, e);
                } else {
                    bytesCallback.onError(null, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Headers headers = response.headers();
                Map<String, String> headerMap = new HashMap<>();
                for (String name : headers.names()) {
                    headerMap.put(name, headers.get(name));
                }
                HttpResponse httpResponse = new HttpResponse(response.code(), headerMap);
                byte[] body = response.body() == null ? new byte[0] : response.body().bytes();
                response.close();
                if (stringCallback != null) {
                    stringCallback.onResponse(httpResponse, new String(body, "UTF-8"));
                } else {
                    bytesCallback.onResponse(httpResponse, body);
                }
            }
        });
    }
}
