/*
 * Remote data source for the account, captcha and privacy endpoints. Most calls first write a
 * token into the header interceptor. Calls that need a JSON body build one, and each call returns
 * the service observable passed through a transformer. loginUws also stores the access token it
 * gets back, both in this source and in the business repository. The interceptor keeps the last
 * token written, so a token set by one call stays on later requests until another call writes over
 * it.
 */
package com.galdarix.uhome.goodair.data.source.remote;

import com.google.gson.JsonObject;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.bean.KeyResult;
import com.galdarix.uhome.goodair.data.bean.LoginUwsResult;
import com.galdarix.uhome.goodair.data.bean.UserInfoUwsResult;
import com.galdarix.uhome.goodair.data.source.GdprDataSource;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.data.source.remote.services.GdprService;
import com.galdarix.uhome.goodair.utils.HaierLogger;

import okhttp3.ResponseBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import rx.Observable;
import rx.functions.Action1;

/**
 * Before each request is built, every call writes a token into the first GdprHeaderInterceptor
 * found among httpClient.interceptors(), so that request carries that token. If no such interceptor is
 * present, the call goes ahead with no token update.
 */
public class GdprRemoteDataSource extends AbsRemoteDataSource implements GdprDataSource {

    private final GdprService mGdprService;

    public GdprRemoteDataSource(int environmentType, OkHttpClient okHttpClient) {
        super(environmentType, okHttpClient);
        mGdprService = createService("https://gdpr-api.example/", GdprService.class);
    }

    /**
     * retry(3L) subscribes to the service observable again after each error, up to three times, so
     * the transformer sees an error only after four failed attempts.
     */
    @Override
    public Observable<KeyResult> getPublicKey() {
        // The token is read from PreferenceConstant when this method runs. The interceptor reads
        // its map only when the request is signed, so if another call writes a token in between,
        // that token is the one sent.
        for (Interceptor interceptor : this.httpClient.interceptors()) {
            if (interceptor instanceof GdprHeaderInterceptor) {
                GdprHeaderInterceptor headerInterceptor = (GdprHeaderInterceptor) interceptor;
                headerInterceptor.updateToken(PreferenceConstant.getUserToken());
                break;
            }
        }
        // Only this call adds retry(3L) before the transformer.
        return mGdprService.getPublicKey().retry(3L).compose(getTransformer());
    }

    /**
     * Same token step as getPublicKey, but with no retry, so the first error reaches the
     * transformer.
     */
    @Override
    public Observable<UserInfoUwsResult> getUserInfoUws() {
        for (Interceptor interceptor : this.httpClient.interceptors()) {
            if (interceptor instanceof GdprHeaderInterceptor) {
                GdprHeaderInterceptor headerInterceptor = (GdprHeaderInterceptor) interceptor;
                headerInterceptor.updateToken(PreferenceConstant.getUserToken());
                break;
            }
        }
        return mGdprService.getUserInfoUws().compose(getTransformer());
    }

    /**
     * Returns the raw ResponseBody and passes it through getNewTransformer rather than
     * getTransformer.
     */
    @Override
    public Observable<ResponseBody> captcha() {
        for (Interceptor interceptor : this.httpClient.interceptors()) {
            if (interceptor instanceof GdprHeaderInterceptor) {
                GdprHeaderInterceptor headerInterceptor = (GdprHeaderInterceptor) interceptor;
                headerInterceptor.updateToken(PreferenceConstant.getUserToken());
                break;
            }
        }
        return mGdprService.captcha().compose(getNewTransformer());
    }

    @Override
    public Observable<LoginUwsResult> loginUws(String email, String password, String captcha) {
        HaierLogger.d("AbsRDS lyl123", "loginUws: " + email + ", " + captcha);
        for (Interceptor interceptor : this.httpClient.interceptors()) {
            if (interceptor instanceof GdprHeaderInterceptor) {
                GdprHeaderInterceptor headerInterceptor = (GdprHeaderInterceptor) interceptor;
                headerInterceptor.updateToken(PreferenceConstant.getUserToken());
                break;
            }
        }
        // Gson's addProperty stores a null argument as JSON null rather than leaving the key out;
        // whether that null is sent depends on how the converter's Gson is set up.
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        body.addProperty("captcha", captcha);
        // doOnNext runs after the transformer, once for each result it emits, and stores the new
        // token through this class's updateToken and in the business repository. An error skips
        // both.
        return mGdprService.loginUws(body).compose(getTransformer()).doOnNext(new Action1<LoginUwsResult>() {
            @Override
            public void call(LoginUwsResult loginUwsResult) {
                updateToken(loginUwsResult.getAccessToken());
                DataManager.instance().getBusinessRepository().updateToken(loginUwsResult.getAccessToken());
            }
        });
    }

    @Override
    public Observable<BaseResult> registerUws(String email, String password, String captcha, String msgCode) {
        HaierLogger.d("AbsRDS lyl123", "registerUws: " + email + ", " + captcha + ", " + msgCode);
        for (Interceptor interceptor : this.httpClient.interceptors()) {
            if (interceptor instanceof GdprHeaderInterceptor) {
                GdprHeaderInterceptor headerInterceptor = (GdprHeaderInterceptor) interceptor;
                headerInterceptor.updateToken(PreferenceConstant.getUserToken());
                break;
            }
        }
        // Same three fields as loginUws plus msgCode, with no token stored from the result.
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        body.addProperty("captcha", captcha);
        body.addProperty("msgCode", msgCode);
        return mGdprService.registerUws(body).compose(getTransformer());
    }

    @Override
    public Observable<BaseResult> resetPasswordUws(String email, String password, String captcha, String msgCode) {
        for (Interceptor interceptor : this.httpClient.interceptors()) {
            if (interceptor instanceof GdprHeaderInterceptor) {
                GdprHeaderInterceptor headerInterceptor = (GdprHeaderInterceptor) interceptor;
                headerInterceptor.updateToken(PreferenceConstant.getUserToken());
                break;
            }
        }
        // Builds the same four-field body as registerUws; only the service endpoint differs.
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        body.addProperty("captcha", captcha);
        body.addProperty("msgCode", msgCode);
        return mGdprService.resetPasswordUws(body).compose(getTransformer());
    }

    @Override
    public Observable<BaseResult> acceptUserPrivacy(String privacyVersion, String accessToken) {
        // This call alone uses the token passed in, not the stored preference token. The request
        // can therefore carry a token that is not saved yet, and a null becomes "" in the
        // interceptor. That token then stays on later requests until the next call writes over it.
        for (Interceptor interceptor : this.httpClient.interceptors()) {
            if (interceptor instanceof GdprHeaderInterceptor) {
                GdprHeaderInterceptor headerInterceptor = (GdprHeaderInterceptor) interceptor;
                HaierLogger.e("GdprRemoteDataSource", "acceptUserPrivacy updateToken(token)");
                headerInterceptor.updateToken(accessToken);
                break;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("privacyVersion", privacyVersion);
        return mGdprService.acceptUserPrivacy(body).compose(getTransformer());
    }

    @Override
    public Observable<BaseResult> getVerificationCode(String email, int type) {
        for (Interceptor interceptor : this.httpClient.interceptors()) {
            if (interceptor instanceof GdprHeaderInterceptor) {
                GdprHeaderInterceptor headerInterceptor = (GdprHeaderInterceptor) interceptor;
                headerInterceptor.updateToken(PreferenceConstant.getUserToken());
                break;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        // type is added as a JSON number, not a string.
        body.addProperty("type", type);
        return mGdprService.getVerificationCode(body).compose(getTransformer());
    }

    @Override
    public Observable<BaseResult> deleteAccount(String msgCode) {
        // Same token step as the calls above; the body carries only msgCode.
        for (Interceptor interceptor : this.httpClient.interceptors()) {
            if (interceptor instanceof GdprHeaderInterceptor) {
                GdprHeaderInterceptor headerInterceptor = (GdprHeaderInterceptor) interceptor;
                headerInterceptor.updateToken(PreferenceConstant.getUserToken());
                break;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("msgCode", msgCode);
        return mGdprService.deleteAccount(body).compose(getTransformer());
    }

    @Override
    public void updateToken(String token) {
        // Writes the token as given into getHeaders(); unlike the interceptors' updateToken,
        // nothing turns null into "" here.
        getHeaders().put("accessToken", token);
    }
}
