/*
 * Each method except updateToken returns an RxJava Observable. The work is started by subscribing,
 * and results or errors arrive through that Observable. Callers hold the repository through this
 * type, so a new call must be declared here and then added to the repository and to both sources.
 */
package com.galdarix.uhome.goodair.data.source;

import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.bean.KeyResult;
import com.galdarix.uhome.goodair.data.bean.LoginUwsResult;
import com.galdarix.uhome.goodair.data.bean.UserInfoUwsResult;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * Account, login and privacy calls. GdprRepository implements it by forwarding to its remote
 * source, and GdprLocalDataSource returns Observable.empty() for each call.
 */
public interface GdprDataSource {
    /**
     * The only member with no Observable. Implementations act on it when it is called, not when
     * something subscribes.
     */
    void updateToken(String accessToken);

    Observable<KeyResult> getPublicKey();

    Observable<BaseResult> getVerificationCode(String email, int wayId);

    Observable<BaseResult> registerUws(String className, String loginName, String password, String validCode);

    Observable<LoginUwsResult> loginUws(String className, String loginName, String password);

    Observable<BaseResult> resetPasswordUws(String className, String loginName, String password, String validCode);

    Observable<UserInfoUwsResult> getUserInfoUws();

    Observable<BaseResult> acceptUserPrivacy(String privacyId, String privacyVersion);

    /**
     * Returns a raw okhttp3 ResponseBody rather than a parsed bean, so the caller reads and closes
     * the body itself.
     */
    Observable<ResponseBody> captcha();

    Observable<BaseResult> deleteAccount(String reason);
}
