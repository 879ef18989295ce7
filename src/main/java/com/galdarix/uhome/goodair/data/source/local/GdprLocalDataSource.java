/*
 * Fills the local slot that GdprRepository's constructor takes, so that repository is built from
 * the same local and remote pair as the others. The RxPreference and Context are stored through
 * AbsLocalDataSource but never read. No method keeps state, so the calls have no side effects and
 * can run in any order.
 */
package com.galdarix.uhome.goodair.data.source.local;

import android.content.Context;

import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.bean.KeyResult;
import com.galdarix.uhome.goodair.data.bean.LoginUwsResult;
import com.galdarix.uhome.goodair.data.bean.UserInfoUwsResult;
import com.galdarix.uhome.goodair.data.source.GdprDataSource;
import com.galdarix.uhome.goodair.utils.rxPreference.RxPreference;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * Local GdprDataSource. GdprRepository sends every call to the remote source, and each method here
 * returns Observable.empty().
 */
public class GdprLocalDataSource extends AbsLocalDataSource implements GdprDataSource {

    /**
     * Only passes its arguments to the base class; nothing here reads them.
     */
    public GdprLocalDataSource(RxPreference rxPreference, Context context) {
        super(rxPreference, context);
    }

    /**
     * Does nothing. A token passed here is not stored, unlike saveLoginInfo in
     * BusinessLocalDataSource.
     */
    @Override
    public void updateToken(String accessToken) {

    }

    /**
     * Every Observable method here returns Observable.empty() rather than null, so callers can chain on the result
     * without a null check.
     */
    @Override
    public Observable<KeyResult> getPublicKey() {
        return Observable.empty();
    }

    @Override
    public Observable<BaseResult> getVerificationCode(String email, int wayId) {
        return Observable.empty();
    }

    /**
     * Registration, login and password reset send nothing anywhere and never emit, so a
     * subscriber's onNext is not called for them.
     */
    @Override
    public Observable<BaseResult> registerUws(String className, String loginName, String password, String validCode) {
        return Observable.empty();
    }

    @Override
    public Observable<LoginUwsResult> loginUws(String className, String loginName, String password) {
        return Observable.empty();
    }

    @Override
    public Observable<BaseResult> resetPasswordUws(String className, String loginName, String password, String validCode) {
        return Observable.empty();
    }

    @Override
    public Observable<UserInfoUwsResult> getUserInfoUws() {
        return Observable.empty();
    }

    /**
     * Privacy acceptance is not recorded locally; the Observable only completes.
     */
    @Override
    public Observable<BaseResult> acceptUserPrivacy(String privacyId, String privacyVersion) {
        return Observable.empty();
    }

    /**
     * Never emits a ResponseBody, so there is no body here for a subscriber to close.
     */
    @Override
    public Observable<ResponseBody> captcha() {
        return Observable.empty();
    }

    /**
     * The last local call; it completes with no BaseResult, and local preferences are left
     * unchanged.
     */
    @Override
    public Observable<BaseResult> deleteAccount(String reason) {
        return Observable.empty();
    }
}
