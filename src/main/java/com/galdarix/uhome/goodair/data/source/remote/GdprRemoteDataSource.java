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

import f.e0;
import f.v;
import f.y;

import i.d_2;
import i.n.b_2;

/**
 * Before each request is built, every call writes a token into the first GdprHeaderInterceptor
 * found among httpClient.t(), so that request carries that token. If no such interceptor is
 * present, the call goes ahead with no token update.
 */
public class GdprRemoteDataSource extends AbsRemoteDataSource implements GdprDataSource {

    private final GdprService mGdprService;

    public GdprRemoteDataSource(int connectTimeOut, y okHttpClient) {
        super(connectTimeOut, okHttpClient);
        mGdprService = createService("https://gdpr-api.example/", GdprService.class);
    }

    @Override
    public d_2<KeyResult> getPublicKey() {
        // Uses the stored user token. The break stops after the first matching interceptor.
        for (v interceptor : this.httpClient.t()) {
            if (interceptor instanceof GdprHeaderInterceptor) {
                GdprHeaderInterceptor headerInterceptor = (GdprHeaderInterceptor) interceptor;
                headerInterceptor.updateToken(PreferenceConstant.getUserToken());
                break;
            }
        }
        // Only this call adds H(3L) before the transformer.
        return mGdprService.getPublicKey().H(3L).b(getTransformer());
    }

    @Override
    public d_2<UserInfoUwsResult> getUserInfoUws() {
        for (v interceptor : this.httpClient.t()) {
            if (interceptor instanceof GdprHeaderInterceptor) {
                GdprHeaderInterceptor headerInterceptor = (GdprHeaderInterceptor) interceptor;
                headerInterceptor.updateToken(PreferenceConstant.getUserToken());
                break;
            }
        }
        return mGdprService.getUserInfoUws().b(getTransformer());
    }

    @Override
    public d_2<e0> captcha() {
        for (v interceptor : this.httpClient.t()) {
            if (interceptor instanceof GdprHeaderInterceptor) {
                GdprHeaderInterceptor headerInterceptor = (GdprHeaderInterceptor) interceptor;
                headerInterceptor.updateToken(PreferenceConstant.getUserToken());
                break;
            }
        }
        // Unlike the other calls here, captcha uses getNewTransformer.
        return mGdprService.captcha().b(getNewTransformer());
    }

    @Override
    public d_2<LoginUwsResult> loginUws(String email, String password, String captcha) {
        HaierLogger.d("AbsRDS lyl123", "loginUws: " + email + ", " + captcha);
        for (v interceptor : this.httpClient.t()) {
            if (interceptor instanceof GdprHeaderInterceptor) {
                GdprHeaderInterceptor headerInterceptor = (GdprHeaderInterceptor) interceptor;
                headerInterceptor.updateToken(PreferenceConstant.getUserToken());
                break;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        body.addProperty("captcha", captcha);
        // For each login result, its access token is passed to this source's updateToken and to
        // the business repository. The GdprHeaderInterceptor itself is not updated here; later
        // calls take the stored user token instead.
        return mGdprService.loginUws(body).b(getTransformer()).k(new b_2<LoginUwsResult>() {
            @Override
            public void call(LoginUwsResult loginUwsResult) {
                updateToken(loginUwsResult.getAccessToken());
                DataManager.instance().getBusinessRepository().updateToken(loginUwsResult.getAccessToken());
            }
        });
    }

    @Override
    public d_2<BaseResult> registerUws(String email, String password, String captcha, String msgCode) {
        HaierLogger.d("AbsRDS lyl123", "registerUws: " + email + ", " + captcha + ", " + msgCode);
        for (v interceptor : this.httpClient.t()) {
            if (interceptor instanceof GdprHeaderInterceptor) {
                GdprHeaderInterceptor headerInterceptor = (GdprHeaderInterceptor) interceptor;
                headerInterceptor.updateToken(PreferenceConstant.getUserToken());
                break;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        body.addProperty("captcha", captcha);
        body.addProperty("msgCode", msgCode);
        return mGdprService.registerUws(body).b(getTransformer());
    }

    @Override
    public d_2<BaseResult> resetPasswordUws(String email, String password, String captcha, String msgCode) {
        for (v interceptor : this.httpClient.t()) {
            if (interceptor instanceof GdprHeaderInterceptor) {
                GdprHeaderInterceptor headerInterceptor = (GdprHeaderInterceptor) interceptor;
                headerInterceptor.updateToken(PreferenceConstant.getUserToken());
                break;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        body.addProperty("captcha", captcha);
        body.addProperty("msgCode", msgCode);
        return mGdprService.resetPasswordUws(body).b(getTransformer());
    }

    @Override
    public d_2<BaseResult> acceptUserPrivacy(String privacyVersion, String accessToken) {
        for (v interceptor : this.httpClient.t()) {
            if (interceptor instanceof GdprHeaderInterceptor) {
                GdprHeaderInterceptor headerInterceptor = (GdprHeaderInterceptor) interceptor;
                HaierLogger.e("GdprRemoteDataSource", "acceptUserPrivacy updateToken(token)");
                headerInterceptor.updateToken(accessToken);
                break;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("privacyVersion", privacyVersion);
        return mGdprService.acceptUserPrivacy(body).b(getTransformer());
    }

    @Override
    public d_2<BaseResult> getVerificationCode(String email, int type) {
        for (v interceptor : this.httpClient.t()) {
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
        return mGdprService.getVerificationCode(body).b(getTransformer());
    }

    @Override
    public d_2<BaseResult> deleteAccount(String msgCode) {
        for (v interceptor : this.httpClient.t()) {
            if (interceptor instanceof GdprHeaderInterceptor) {
                GdprHeaderInterceptor headerInterceptor = (GdprHeaderInterceptor) interceptor;
                headerInterceptor.updateToken(PreferenceConstant.getUserToken());
                break;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("msgCode", msgCode);
        return mGdprService.deleteAccount(body).b(getTransformer());
    }

    @Override
    public void updateToken(String token) {
        // Writes into getHeaders() directly. A null token is not turned into "" here, unlike the
        // interceptors' updateToken.
        getHeaders().put("accessToken", token);
    }
}
