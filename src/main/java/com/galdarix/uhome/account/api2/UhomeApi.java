package com.galdarix.uhome.account.api2;

import android.content.Context;

import com.galdarix.uhome.callback.ResultCallback;
import com.galdarix.uhome.model.RespCommonModel;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 云端HTTP接口. A POST sends the params as a JSON body, a GET as query parameters; the token goes
 * in the accessToken header. A reply whose retCode is "00000" (or that has no retCode) reaches
 * onSuccess with the raw body; another retCode reaches onFailure; a transport error or a non-2xx
 * status reaches onStatus. Callbacks run on OkHttp's thread.
 */
public class UhomeApi {
    private static final String RET_CODE_SUCCESS = "00000";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();

    private UhomeApi() {
    }

    private static class InstanceHolder {
        private static final UhomeApi INSTANCE = new UhomeApi();
    }

    public static UhomeApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void sendRequest(Context context, ServiceRequest request, final ResultCallback<String> callback) {
        Request httpRequest;
        try {
            httpRequest = buildRequest(request);
        } catch (Exception e) {
            callback.onStatus(model("-10001", String.valueOf(e)));
            return;
        }
        OkHttpClient timedClient = client.newBuilder().callTimeout(request.getTimeout(), TimeUnit.SECONDS).build();
        timedClient.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onStatus(model("-10000", String.valueOf(e)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    callback.onStatus(model(String.valueOf(response.code()), body));
                    return;
                }
                String retCode = null;
                String retInfo = null;
                try {
                    JSONObject json = new JSONObject(body);
                    retCode = json.optString("retCode", null);
                    retInfo = json.optString("retInfo", null);
                } catch (Exception e) {
                    // not a JSON object: handed on as it is
                }
                if (retCode == null || RET_CODE_SUCCESS.equals(retCode)) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure(model(retCode, retInfo));
                }
            }
        });
    }

    private Request buildRequest(ServiceRequest request) {
        Request.Builder builder = new Request.Builder();
        if (request.getToken() != null) {
            builder.header("accessToken", request.getToken());
        }
        Map<String, Object> params = request.getParams();
        if (request.getMethod() == HttpMethod.GET) {
            HttpUrl.Builder url = cloudUrl(request.getUrl()).newBuilder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    url.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            return builder.url(url.build()).get().build();
        }
        JSONObject json = params == null ? new JSONObject() : new JSONObject(params);
        return builder.url(cloudUrl(request.getUrl())).post(RequestBody.create(JSON, json.toString())).build();
    }

    /**
     * The url, with scheme, host and port taken from the system property goodair.cloud.url when
     * it is set: the app's one cloud setting, applied here for the SDK's requests and by
     * AbsRemoteDataSource.createService and the router client for theirs.
     */
    public static HttpUrl cloudUrl(String url) {
        String cloudUrl = System.getProperty("goodair.cloud.url");
        if (cloudUrl == null || cloudUrl.isEmpty()) {
            return HttpUrl.get(url);
        }
        HttpUrl cloud = HttpUrl.get(cloudUrl);
        return HttpUrl.get(url).newBuilder().scheme(cloud.scheme()).host(cloud.host()).port(cloud.port()).build();
    }

    private static RespCommonModel model(String retCode, String retInfo) {
        RespCommonModel model = new RespCommonModel();
        model.setRetCode(retCode);
        model.setRetInfo(retInfo);
        return model;
    }
}
