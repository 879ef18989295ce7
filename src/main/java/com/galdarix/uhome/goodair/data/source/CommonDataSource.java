/*
 * Declares shared account and app operations: verification codes, registration, password reset,
 * user info and profile, avatar and file upload, message fetch, app version, resource and gateway
 * lookup, logout and device rename. Every method returns an RxJava Observable, so results and
 * errors reach the caller through that stream and not as direct return values.
 */
package com.galdarix.uhome.goodair.data.source;

import com.galdarix.uhome.goodair.data.bean.AppVersionInfo;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.bean.ResourceInfo;
import com.galdarix.uhome.goodair.data.bean.UserInfo;
import com.galdarix.uhome.goodair.data.bean.UserProfile;
import com.galdarix.uhome.goodair.data.bean.message.Message;

import rx.Observable;

import java.io.File;
import java.net.URI;
import java.util.List;

public interface CommonDataSource {

    Observable<String> applyVerifyCode(String account, int type, int countryCode, String language, int purpose);

    Observable<String> applyVerifyCodeToEmail(String email);

    Observable<ResourceInfo> assignResource(String resourceType, String appVersion, String clientId, String productCode);

    Observable<AppVersionInfo> getAppVersion(String category);

    Observable<URI> getDeviceGateway(String region, String appVersion, String clientId);

    /**
     * Takes a list of message ids and emits a single list of Message trees, each a header plus a
     * body.
     */
    Observable<List<Message>> getMessage(List<String> messageIds);

    Observable<UserInfo> getUserInfo(boolean allowMock);

    Observable<BaseResult> logout();

    Observable<BaseResult> register(String username, String number);

    Observable<BaseResult> renameDevice(String type, String deviceId);

    Observable<BaseResult> resetPassword(String phoneName, int countryCode);

    Observable<UserInfo> saveUserInfo(UserInfo userInfo);

    /**
     * Sends a whole UserProfile, while updateUserProfileByAttr changes one key with its content;
     * both emit a UserProfile.
     */
    Observable<UserProfile> updateUserProfile(UserProfile userProfile);

    Observable<UserProfile> updateUserProfileByAttr(String key, String content);

    Observable<String> uploadAvatar(File file);

    /**
     * uploadAvatar takes only the file, while uploadFile also takes a file name. Both yield a Observable
     * of String.
     */
    Observable<String> uploadFile(String fileName, File file);
}
