/*
 * Keeps the user's data in RxPreference under the key "user_info_json". Nickname and avatar URL
 * are copied into separate "nickname" and "avatar_url" keys, which hold "" instead of null.
 * getUserInfo, saveUserInfo, updateUserProfile and logout do their reads and writes inside
 * Observable.create. They run once per subscription and emit one item before completing, and
 * CommonRepository chains them after its remote calls. The other methods return
 * Observable.empty(). updateUserProfile changes nothing unless saveUserInfo has already stored a
 * UserInfo that has a profile.
 */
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

import rx.Observable;
import rx.Subscriber;

import java.io.File;
import java.net.URI;
import java.util.List;

public class CommonLocalDataSource extends AbsLocalDataSource implements CommonDataSource {

    public CommonLocalDataSource(RxPreference rxPreference, Context context) {
        super(rxPreference, context);
    }

    @Override
    public Observable<UserInfo> getUserInfo(boolean isUseCache) {
        return Observable.create(new Observable.OnSubscribe<UserInfo>() {
            @Override
            public void call(Subscriber<? super UserInfo> subscriber) {
                // A new UserInfo is passed as the default for when the key holds nothing stored.
                UserInfo userInfo = mPreference.get("user_info_json", UserInfo.class, new UserInfo());
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(userInfo);
                    subscriber.onCompleted();
                }
            }
        });
    }

    @Override
    public Observable<UserInfo> saveUserInfo(final UserInfo userInfo) {
        return Observable.create(new Observable.OnSubscribe<UserInfo>() {
            @Override
            public void call(Subscriber<? super UserInfo> subscriber) {
                // The whole object is written first. The two copies are only refreshed when a
                // profile is present, so a UserInfo with a null profile leaves the previous
                // nickname and avatar_url in place. userInfo must be non-null, since
                // getUserProfile is called on it.
                mPreference.put("user_info_json", userInfo);
                if (null != userInfo.getUserProfile()) {
                    String nickName = userInfo.getUserProfile().getNickName();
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
    public Observable<String> uploadAvatar(File avatarFile) {
        return Observable.empty();
    }

    @Override
    public Observable<String> uploadFile(String url, File file) {
        return Observable.empty();
    }

    @Override
    public Observable<UserProfile> updateUserProfile(final UserProfile userProfile) {
        return Observable.create(new Observable.OnSubscribe<UserProfile>() {
            @Override
            public void call(Subscriber<? super UserProfile> subscriber) {
                // Uses a null default, unlike getUserInfo, so the case with nothing stored can be
                // detected. In that case nothing is written and the incoming profile is emitted
                // unchanged.
                UserInfo userInfo = mPreference.get("user_info_json", UserInfo.class, null);
                UserProfile returnUserProfile = userProfile;
                if (null != userInfo && null != userInfo.getUserProfile()) {
                    UserProfile targetUserProfile = userInfo.getUserProfile();
                    // Each field is overwritten when the stored value is null, or when the
                    // incoming value is non-null and differs. An incoming null never clears a
                    // stored value. Example: stored nickname "A" with incoming null keeps "A";
                    // incoming "B" gives "B"; stored null with incoming null stays null.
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
                    // The emitted item is the merged stored profile, not the argument, so fields
                    // the caller left null keep their stored values.
                    returnUserProfile = targetUserProfile;
                    mPreference.put("user_info_json", userInfo);
                    // The copies are taken from the merged profile after the full object is saved,
                    // so they stay in step with "user_info_json".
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
     * Empty. CommonRepository calls updateUserProfile instead of this method.
     */
    @Override
    public Observable<UserProfile> updateUserProfileByAttr(String attType, String attValue) {
        return Observable.empty();
    }

    /**
     * Clears the stored login and user data on subscribe. CommonRepository emits this result in
     * place of the remote logout's result.
     */
    @Override
    public Observable<BaseResult> logout() {
        return Observable.create(new Observable.OnSubscribe<BaseResult>() {
            @Override
            public void call(Subscriber<? super BaseResult> subscriber) {
                // Token, user id, stored user info and password are removed outright.
                mPreference.remove("token");
                mPreference.remove("userId");
                mPreference.remove("user_info_json");
                mPreference.remove("password");
                // Nickname and avatar URL are set to "" rather than removed, matching the "" that
                // saveUserInfo stores for null values.
                mPreference.put("nickname","");
                mPreference.put("avatar_url","");
                if(!subscriber.isUnsubscribed()) {
                    // A fixed BaseResult built here; it does not depend on any earlier step.
                    subscriber.onNext(new BaseResult("00000", "操作成功"));
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * The remaining methods have no local counterpart and complete without an item.
     */
    @Override
    public Observable<ResourceInfo> assignResource(String scenesCode, String type, String language, String accessToken) {
        return Observable.empty();
    }

    @Override
    public Observable<AppVersionInfo> getAppVersion(String hrdId) {
        return Observable.empty();
    }

    @Override
    public Observable<List<Message>> getMessage(List<String> msgIds) {
        return Observable.empty();
    }

    @Override
    public Observable<URI> getDeviceGateway(String accessToken, String hrdId, String appId) {
        return Observable.empty();
    }

    @Override
    public Observable<String> applyVerifyCodeToEmail(String emailAddress) {
        return Observable.empty();
    }

    @Override
    public Observable<BaseResult> register(String emailAddress, String password) {
        return Observable.empty();
    }

    @Override
    public Observable<BaseResult> resetPassword(String emailAddress, int type) {
        return Observable.empty();
    }

    @Override
    public Observable<BaseResult> renameDevice(String newName, String accessToken) {
        return Observable.empty();
    }

    @Override
    public Observable<String> applyVerifyCode(String methodValue, int type, int sendMethod, String appId, int codeLength) {
        return Observable.empty();
    }
}
