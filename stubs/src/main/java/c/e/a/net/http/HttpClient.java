// Stand-in for the vendor HTTP helper's client (c.e.a.net.http.HttpClient), written over OkHttp: GET, form POST and JSON POST.
package c.e.a.net.http;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import c.e.a.net.HttpRequest;
import com.galdarix.uhome.account.api2.UhomeApi;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client;

    private HttpClient(OkHttpClient client) {
        this.client = client;
    }

    public static HttpClient create(long timeout, TimeUnit unit, boolean retryOnFailure) {
        return new HttpClient(new OkHttpClient.Builder()
                .connectTimeout(timeout, unit)
                .readTimeout(timeout, unit)
                .writeTimeout(timeout, unit)
                .retryOnConnectionFailure(retryOnFailure)
                .build());
    }

    public void get(String url, Map<String, String> headers, HttpCallback callback) {
        enqueue(builder(url, headers).get().build(), callback);
    }

    public void post(String url, Map<String, String> headers, Map<String, String> formParams, HttpCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (formParams != null) {
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        enqueue(builder(url, headers).post(form.build()).build(), callback);
    }

    public void postJson(String url, Map<String, String> headers, String json, HttpCallback callback) {
        enqueue(builder(url, headers).post(RequestBody.create(JSON, json == null ? "" : json)).build(), callback);
    }

    /**
     * The app's one cloud setting, goodair.cloud.url, replaces scheme, host and port of every url,
     * so the router calls reach this machine.
     */
    private static Request.Builder builder(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(UhomeApi.cloudUrl(url));
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    /**
     * A non-2xx status counts as a failure; otherwise the body goes to onSuccess.
     */
    private void enqueue(final Request request, final HttpCallback callback) {
        final HttpRequest handle = new HttpRequest(request.url().toString());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(handle, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                if (callback == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    callback.onSuccess(handle, body);
                } else {
                    callback.onFailure(handle, new IOException("HTTP " + response.code()));
                }
            }
        });
    }
}
