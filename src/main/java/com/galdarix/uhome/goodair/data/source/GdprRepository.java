/*
 * Thin repository in which every GdprDataSource call, updateToken included, goes to the remote
 * source. The remote Observable is returned unchanged, so its scheduling, errors and emissions
 * reach the caller exactly as the remote source produces them. The constructor stores the context
 * and the local source, but no method reads them.
 */
package com.galdarix.uhome.goodair.data.source;

import android.content.Context;

import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.bean.KeyResult;
import com.galdarix.uhome.goodair.data.bean.LoginUwsResult;
import com.galdarix.uhome.goodair.data.bean.UserInfoUwsResult;

import okhttp3.ResponseBody;

import rx.Observable;

public class GdprRepository implements GdprDataSource {

    private final Context mContext;
    private final GdprDataSource mGdprRemoteDataSource;
    private final GdprDataSource mGdprLocalDataSource;

    /**
     * Local comes before remote, as in CommonRepository. Swapping them would route every call to
     * the local source, whose methods return Observable.empty().
     */
    public GdprRepository(Context context, GdprDataSource gdprLocalDataSource,
                            GdprDataSource gdprRemoteDataSource) {
        mContext = context;
        mGdprLocalDataSource = gdprLocalDataSource;
        mGdprRemoteDataSource = gdprRemoteDataSource;
    }

    @Override
    public void updateToken(String accessToken) {
        // Forwarded at call time, so the remote source has the new token before the next call made
        // through this repository.
        mGdprRemoteDataSource.updateToken(accessToken);
    }

    @Override
    public Observable<KeyResult> getPublicKey() {
        return mGdprRemoteDataSource.getPublicKey();
    }

    @Override
    public Observable<BaseResult> getVerificationCode(String email, int wayId) {
        return mGdprRemoteDataSource.getVerificationCode(email, wayId);
    }

    @Override
    public Observable<BaseResult> registerUws(String className, String loginName, String password, String validCode) {
        return mGdprRemoteDataSource.registerUws(className, loginName, password, validCode);
    }

    @Override
    public Observable<LoginUwsResult> loginUws(String className, String loginName, String password) {
        return mGdprRemoteDataSource.loginUws(className, loginName, password);
    }

    @Override
    public Observable<BaseResult> resetPasswordUws(String className, String loginName, String password, String validCode) {
        return mGdprRemoteDataSource.resetPasswordUws(className, loginName, password, validCode);
    }

    @Override
    public Observable<UserInfoUwsResult> getUserInfoUws() {
        return mGdprRemoteDataSource.getUserInfoUws();
    }

    @Override
    public Observable<BaseResult> acceptUserPrivacy(String privacyId, String privacyVersion) {
        return mGdprRemoteDataSource.acceptUserPrivacy(privacyId, privacyVersion);
    }

    @Override
    public Observable<ResponseBody> captcha() {
        // The response body is passed through unread; consuming it is left to the subscriber.
        return mGdprRemoteDataSource.captcha();
    }

    @Override
    public Observable<BaseResult> deleteAccount(String reason) {
        return mGdprRemoteDataSource.deleteAccount(reason);
    }
}
