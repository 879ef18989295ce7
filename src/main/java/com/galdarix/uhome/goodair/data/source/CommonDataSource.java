package com.galdarix.uhome.goodair.data.source;

import com.galdarix.uhome.goodair.data.bean.AppVersionInfo;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.bean.ResourceInfo;
import com.galdarix.uhome.goodair.data.bean.UserInfo;
import com.galdarix.uhome.goodair.data.bean.UserProfile;
import com.galdarix.uhome.goodair.data.bean.message.Message;

import i.d_2;

import java.io.File;
import java.net.URI;
import java.util.List;

/**
 * Account, verification-code, profile, upload, message and app-version operations.
 */
public interface CommonDataSource {

    d_2<String> applyVerifyCode(String account, int type, int countryCode, String language, int purpose);

    d_2<String> applyVerifyCodeToEmail(String email);

    d_2<ResourceInfo> assignResource(String resourceType, String appVersion, String clientId, String productCode);

    d_2<AppVersionInfo> getAppVersion(String category);

    d_2<URI> getDeviceGateway(String region, String appVersion, String clientId);

    d_2<List<Message>> getMessage(List<String> messageIds);

    d_2<UserInfo> getUserInfo(boolean allowMock);

    d_2<BaseResult> logout();

    d_2<BaseResult> register(String username, String number);

    d_2<BaseResult> renameDevice(String type, String deviceId);

    d_2<BaseResult> resetPassword(String phoneName, int countryCode);

    d_2<UserInfo> saveUserInfo(UserInfo userInfo);

    /**
     * Whole-profile update with a UserProfile. updateUserProfileByAttr below changes one
     * attribute, given as key and content.
     */
    d_2<UserProfile> updateUserProfile(UserProfile userProfile);

    d_2<UserProfile> updateUserProfileByAttr(String key, String content);

    d_2<String> uploadAvatar(File file);

    /**
     * uploadAvatar takes only the file, while uploadFile also takes a file name. Both yield a d_2
     * of String.
     */
    d_2<String> uploadFile(String fileName, File file);
}
