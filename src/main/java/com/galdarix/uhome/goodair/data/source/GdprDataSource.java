package com.galdarix.uhome.goodair.data.source;

import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.bean.KeyResult;
import com.galdarix.uhome.goodair.data.bean.LoginUwsResult;
import com.galdarix.uhome.goodair.data.bean.UserInfoUwsResult;

import f.e0;

import i.d_2;

/**
 * Account, login and privacy calls. GdprRepository implements it by forwarding to its remote
 * source, and GdprLocalDataSource returns d_2.l() for each call.
 */
public interface GdprDataSource {
    /**
     * Only GdprRepository's remote source acts on this. Most calls below take no token parameter.
     */
    void updateToken(String accessToken);

    d_2<KeyResult> getPublicKey();

    d_2<BaseResult> getVerificationCode(String email, int wayId);

    d_2<BaseResult> registerUws(String className, String loginName, String password, String validCode);

    d_2<LoginUwsResult> loginUws(String className, String loginName, String password);

    d_2<BaseResult> resetPasswordUws(String className, String loginName, String password, String validCode);

    d_2<UserInfoUwsResult> getUserInfoUws();

    d_2<BaseResult> acceptUserPrivacy(String privacyId, String privacyVersion);

    d_2<e0> captcha();

    d_2<BaseResult> deleteAccount(String reason);
}
