package com.galdarix.uhome.goodair.data.source.local;

import android.content.Context;

import com.galdarix.uhome.goodair.data.bean.AppVersionInfo;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.bean.ResourceInfo;
import com.galdarix.uhome.goodair.data.bean.UserInfo;
import com.galdarix.uhome.goodair.data.bean.UserProfile;
import com.galdarix.uhome.goodair.data.bean.message.Message;
import com.galdarix.uhome.goodair.data.source.CommonDataSource;
import com.galdarix.uhome.goodair.utils.rxPreference.RxPreference;

import i.d_2;
import i.j_2;

import java.io.File;
import java.net.URI;
import java.util.List;

/**
 * Local CommonDataSource backed by RxPreference. The user is stored under "user_info_json", and
 * its nickname and avatar URL are mirrored as plain strings under "nickname" and "avatar_url".
 */
public class CommonLocalDataSource extends AbsLocalDataSource implements CommonDataSource {

    public CommonLocalDataSource(RxPreference rxPreference, Context context) {
        super(rxPreference, context);
    }

    @Override
    public d_2<UserInfo> getUserInfo(boolean isUseCache) {
        return d_2.c(new d_2.a_2<UserInfo>() {
            @Override
            public void call(j_2<? super UserInfo> subscriber) {
                // A fresh UserInfo is passed as the fallback, unlike the null fallback in
                // updateUserProfile.
                UserInfo userInfo = mPreference.get("user_info_json", UserInfo.class, new UserInfo());
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(userInfo);
                    subscriber.onCompleted();
                }
            }
        });
    }

    @Override
    public d_2<UserInfo> saveUserInfo(final UserInfo userInfo) {
        return d_2.c(new d_2.a_2<UserInfo>() {
            @Override
            public void call(j_2<? super UserInfo> subscriber) {
                // The whole object is stored even when its profile is null. In that case the
                // nickname and avatar_url keys keep their previous values.
                mPreference.put("user_info_json", userInfo);
                if (null != userInfo.getUserProfile()) {
                    String nickName = userInfo.getUserProfile().getNickName();
                    // Null fields are written as "" rather than null, which matches what logout
                    // writes.
                    mPreference.put("nickname", nickName == null ? "" : nickName);
                    String iconUrl = userInfo.getUserProfile().getAvatarUrl();
                    mPreference.put("avatar_url", iconUrl == null ? "" : iconUrl);
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(userInfo);
                    subscriber.onCompleted();
                }
            }
        });
    }

    @Override
    public d_2<String> uploadAvatar(File avatarFile) {
        return d_2.l();
    }

    @Override
    public d_2<String> uploadFile(String url, File file) {
        return d_2.l();
    }

    @Override
    public d_2<UserProfile> updateUserProfile(final UserProfile userProfile) {
        return d_2.c(new d_2.a_2<UserProfile>() {
            @Override
            public void call(j_2<? super UserProfile> subscriber) {
                // The fallback is null here. With no cached user or profile, nothing is written
                // and the incoming profile is emitted as-is.
                UserInfo userInfo = mPreference.get("user_info_json", UserInfo.class, null);
                UserProfile returnUserProfile = userProfile;
                if (null != userInfo && null != userInfo.getUserProfile()) {
                    UserProfile targetUserProfile = userInfo.getUserProfile();
                    // Merge rule for each field: take the incoming value if the cached one is
                    // null, or if the incoming one is non-null and differs. An incoming null never
                    // clears a set value. For example, cached "A" with incoming null stays "A",
                    // while cached "A" with incoming "B" becomes "B".
                    if (targetUserProfile.getNickName() == null || (userProfile.getNickName() != null && !targetUserProfile.getNickName().equals(userProfile.getNickName()))) {
                        targetUserProfile.setNickName(userProfile.getNickName());
                    }
                    if (targetUserProfile.getHotline() == null || (userProfile.getHotline() != null && !targetUserProfile.getHotline().equals(userProfile.getHotline()))) {
                        targetUserProfile.setHotline(userProfile.getHotline());
                    }
                    if (targetUserProfile.getServiceEmail() == null || (userProfile.getServiceEmail() != null && !targetUserProfile.getServiceEmail().equals(userProfile.getServiceEmail()))) {
                        targetUserProfile.setServiceEmail(userProfile.getServiceEmail());
                    }
                    if (targetUserProfile.getServiceProviders() == null || (userProfile.getServiceProviders() != null && !targetUserProfile.getServiceProviders().equals(userProfile.getServiceProviders()))) {
                        targetUserProfile.setServiceProviders(userProfile.getServiceProviders());
                    }
                    if (targetUserProfile.getAvatarUrl() == null || (userProfile.getAvatarUrl() != null && !targetUserProfile.getAvatarUrl().equals(userProfile.getAvatarUrl()))) {
                        targetUserProfile.setAvatarUrl(userProfile.getAvatarUrl());
                    }
                    // The merged cached profile is emitted, so fields missing from the request
                    // still come back filled in.
                    returnUserProfile = targetUserProfile;
                    // The updated userInfo is written back, and the two mirror keys are refreshed
                    // from it.
                    mPreference.put("user_info_json", userInfo);
                    String nickName = userInfo.getUserProfile().getNickName();
                    mPreference.put("nickname", nickName == null ? "" : nickName);
                    String iconUrl = userInfo.getUserProfile().getAvatarUrl();
                    mPreference.put("avatar_url", iconUrl == null ? "" : iconUrl);
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(returnUserProfile);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * This returns null. CommonRepository calls updateUserProfile instead of this method.
     */
    @Override
    public d_2<UserProfile> updateUserProfileByAttr(String attType, String attValue) {
        return null;
    }

    @Override
    public d_2<BaseResult> logout() {
        // Removes token, userId, user_info_json and password. Nickname and avatar_url are reset to
        // "" rather than removed. It then emits a fixed BaseResult with code "00000".
        return d_2.c(new d_2.a_2<BaseResult>() {
            @Override
            public void call(j_2<? super BaseResult> subscriber) {
                // Only mPreference is touched here. PreferenceConstant, which saveLoginInfo writes
                // through, is not called.
                mPreference.remove("token");
                mPreference.remove("userId");
                mPreference.remove("user_info_json");
                mPreference.remove("password");
                mPreference.put("nickname","");
                mPreference.put("avatar_url","");
                if(!subscriber.isUnsubscribed()) {
                    subscriber.onNext(new BaseResult("00000", "操作成功"));
                    subscriber.onCompleted();
                }
            }
        });
    }

    @Override
    public d_2<ResourceInfo> assignResource(String scenesCode, String type, String language, String accessToken) {
        return d_2.l();
    }

    @Override
    public d_2<AppVersionInfo> getAppVersion(String hrdId) {
        return d_2.l();
    }

    @Override
    public d_2<List<Message>> getMessage(List<String> msgIds) {
        return d_2.l();
    }

    @Override
    public d_2<URI> getDeviceGateway(String accessToken, String hrdId, String appId) {
        return d_2.l();
    }

    @Override
    public d_2<String> applyVerifyCodeToEmail(String emailAddress) {
        return d_2.l();
    }

    @Override
    public d_2<BaseResult> register(String emailAddress, String password) {
        return d_2.l();
    }

    @Override
    public d_2<BaseResult> resetPassword(String emailAddress, int type) {
        return d_2.l();
    }

    @Override
    public d_2<BaseResult> renameDevice(String newName, String accessToken) {
        return d_2.l();
    }

    @Override
    public d_2<String> applyVerifyCode(String methodValue, int type, int sendMethod, String appId, int codeLength) {
        return d_2.l();
    }
}
