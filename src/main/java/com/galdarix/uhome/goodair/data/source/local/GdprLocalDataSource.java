package com.galdarix.uhome.goodair.data.source.local;

import android.content.Context;

import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.bean.KeyResult;
import com.galdarix.uhome.goodair.data.bean.LoginUwsResult;
import com.galdarix.uhome.goodair.data.bean.UserInfoUwsResult;
import com.galdarix.uhome.goodair.data.source.GdprDataSource;
import com.galdarix.uhome.goodair.utils.rxPreference.RxPreference;

import f.e0;

import i.d_2;

/**
 * Local GdprDataSource. GdprRepository sends every call to the remote source, and each method here
 * returns d_2.l().
 */
public class GdprLocalDataSource extends AbsLocalDataSource implements GdprDataSource {

    public GdprLocalDataSource(RxPreference rxPreference, Context context) {
        super(rxPreference, context);
    }

    /**
     * This does nothing, because GdprRepository passes tokens only to the remote source.
     */
    @Override
    public void updateToken(String accessToken) {

    }

    /**
     * Every d_2 method here returns d_2.l() rather than null, so callers can chain on the result
     * without a null check.
     */
    @Override
    public d_2<KeyResult> getPublicKey() {
        return d_2.l();
    }

    @Override
    public d_2<BaseResult> getVerificationCode(String email, int wayId) {
        return d_2.l();
    }

    @Override
    public d_2<BaseResult> registerUws(String className, String loginName, String password, String validCode) {
        return d_2.l();
    }

    @Override
    public d_2<LoginUwsResult> loginUws(String className, String loginName, String password) {
        return d_2.l();
    }

    @Override
    public d_2<BaseResult> resetPasswordUws(String className, String loginName, String password, String validCode) {
        return d_2.l();
    }

    @Override
    public d_2<UserInfoUwsResult> getUserInfoUws() {
        return d_2.l();
    }

    @Override
    public d_2<BaseResult> acceptUserPrivacy(String privacyId, String privacyVersion) {
        return d_2.l();
    }

    @Override
    public d_2<e0> captcha() {
        return d_2.l();
    }

    @Override
    public d_2<BaseResult> deleteAccount(String reason) {
        return d_2.l();
    }
}
