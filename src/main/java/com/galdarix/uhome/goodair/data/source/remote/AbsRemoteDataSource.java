package com.galdarix.uhome.goodair.data.source.remote;

import com.google.gson.Gson;
import com.galdarix.uhome.account.api2.UhomeApi;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.source.remote.exception.HttpException;
import com.galdarix.uhome.goodair.data.source.remote.exception.NoneResponseException;
import com.galdarix.uhome.goodair.utils.Const;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Base of the remote sources: builds the Retrofit services on the shared OkHttp client and turns
 * failed results into errors. The header map is the one of the client's header interceptor.
 */
public abstract class AbsRemoteDataSource {

    private static long sSequenceIdCount = 0L;

    protected final Gson gson = new Gson();
    protected final OkHttpClient httpClient;

    public AbsRemoteDataSource(int envType, OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * The system property goodair.cloud.url (e.g. http://127.0.0.1:8080) replaces scheme, host and
     * port of every base URL, so a run reaches only that server.
     */
    protected <T> T createService(String baseUrl, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(UhomeApi.cloudUrl(baseUrl))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }

    /**
     * The common headers (appId, appVersion, clientId, accessToken) of the client's interceptor.
     */
    protected Map<String, String> getHeaders() {
        for (Interceptor interceptor : httpClient.interceptors()) {
            if (interceptor instanceof HeaderInterceptor) {
                return ((HeaderInterceptor) interceptor).getHeaders();
            }
            if (interceptor instanceof GdprHeaderInterceptor) {
                return ((GdprHeaderInterceptor) interceptor).getHeaders();
            }
        }
        return new HashMap<>();
    }

    /**
     * Runs the call on io, delivers on the main thread, and turns a result whose retCode is not
     * "00000" (or "00001") into HttpException(retInfo, retCode).
     */
    protected <T> Observable.Transformer<T, T> getTransformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.flatMap(new Func1<T, Observable<T>>() {
                    @Override
                    public Observable<T> call(T result) {
                        if (result == null) {
                            return Observable.error(new NoneResponseException());
                        }
                        // "00001" (the privacy policy is not accepted yet) is a result, not an
                        // error: the login screens read it to open the agreement.
                        if (result instanceof BaseResult && !((BaseResult) result).isResultOk()
                                && !Const.GDPR_ERROR.equals(((BaseResult) result).getRetCode())) {
                            BaseResult baseResult = (BaseResult) result;
                            return Observable.error(new HttpException(baseResult.getRetInfo(), baseResult.getRetCode()));
                        }
                        return Observable.just(result);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Schedulers only: for answers that are no BaseResult (e.g. an image).
     */
    protected <T> Observable.Transformer<T, T> getNewTransformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 14 date-time digits plus a 6-digit counter from 0 to 999999.
     */
    protected synchronized String getSequenceId() {
        String format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        String end;
        synchronized (AbsRemoteDataSource.class) {
            end = String.format(Locale.US, "%06d", sSequenceIdCount);
            sSequenceIdCount = (sSequenceIdCount + 1) % 1000000;
        }
        return format + end;
    }
}
