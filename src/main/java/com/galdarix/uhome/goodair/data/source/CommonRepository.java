/*
 * Repository that decides, call by call, whether the local or the remote CommonDataSource answers.
 * Most methods hand straight to the remote source. User info, profile updates and logout work
 * differently. They run the remote call first, flatMap its result into the matching local call so
 * preferences get written, then use doOnNext to push the outcome into the UserManager singleton's
 * air user. All of this is built from RxJava Observables, so nothing runs until something
 * subscribes. A remote error or an empty remote result skips both the local write and the
 * UserManager update.
 */
package com.galdarix.uhome.goodair.data.source;

import android.content.Context;

import com.galdarix.uhome.goodair.data.bean.AppVersionInfo;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.bean.ResourceInfo;
import com.galdarix.uhome.goodair.data.bean.UserInfo;
import com.galdarix.uhome.goodair.data.bean.UserProfile;
import com.galdarix.uhome.goodair.data.bean.message.Message;
import com.galdarix.uhome.goodair.manager.UserManager;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import java.io.File;
import java.net.URI;
import java.util.List;

public class CommonRepository implements CommonDataSource {

    /**
     * Read only inside the doOnNext steps, to reach the UserManager singleton.
     */
    private final Context mContext;
    private final CommonDataSource mCommonRemoteDataSource;
    private final CommonDataSource mCommonLocalDataSource;

    /**
     * Argument order is local first, then remote, which is the reverse of the field declarations.
     * Swapping them would send network calls to the local source, which returns Observable.empty()
     * for them.
     */
    public CommonRepository(Context context, CommonDataSource commonLocalDataSource,
                            CommonDataSource commonRemoteDataSource) {
        mContext = context;
        mCommonLocalDataSource = commonLocalDataSource;
        mCommonRemoteDataSource = commonRemoteDataSource;
    }


    @Override
    public Observable<UserInfo> getUserInfo(boolean isUseCache) {
        // With the cache flag set, only the stored copy is read and UserManager is left untouched.
        // Without it, the remote result is saved and then copied into the air user.
        if (isUseCache) {
            return mCommonLocalDataSource.getUserInfo(isUseCache);
        } else {
            // The next step receives the UserInfo produced by saveUserInfo's Observable, not the raw
            // remote one.
            return mCommonRemoteDataSource.getUserInfo(isUseCache).flatMap(new Func1<UserInfo, Observable<UserInfo>>() {
                @Override
                public Observable<UserInfo> call(UserInfo userInfo) {
                    return saveUserInfo(userInfo);
                }
            }).doOnNext(new Action1<UserInfo>() {
                @Override
                public void call(UserInfo userInfo) {
                    // Base and profile are taken from the item saveUserInfo emitted, so
                    // UserManager holds the same object that was just written to preferences.
                    UserManager.getInstance(mContext).getAirUser().setUserBase(userInfo.getUserBase());
                    UserManager.getInstance(mContext).getAirUser().setUserProfile(userInfo.getUserProfile());
                }
            });
        }
    }

    /**
     * Local only; the remote source is never asked to save user info.
     */
    @Override
    public Observable<UserInfo> saveUserInfo(UserInfo userInfo) {
        return mCommonLocalDataSource.saveUserInfo(userInfo);
    }

    @Override
    public Observable<String> uploadAvatar(File avatarFile) {
        return mCommonRemoteDataSource.uploadAvatar(avatarFile);
    }

    @Override
    public Observable<String> uploadFile(String url, File file) {
        return mCommonRemoteDataSource.uploadFile(url, file);
    }

    @Override
    public Observable<UserProfile> updateUserProfile(UserProfile userProfile) {
        // The remote reply is merged into the stored profile by the local updateUserProfile. When
        // a stored profile exists, that call emits the merged stored profile, so UserManager gets
        // the merged values rather than the raw remote response.
        return mCommonRemoteDataSource.updateUserProfile(userProfile).flatMap(new Func1<UserProfile, Observable<UserProfile>>() {
            @Override
            public Observable<UserProfile> call(UserProfile userProfile) {
                return mCommonLocalDataSource.updateUserProfile(userProfile);
            }
        }).doOnNext(new Action1<UserProfile>() {
            @Override
            public void call(UserProfile userProfile) {
                UserManager.getInstance(mContext).getAirUser().setUserProfile(userProfile);
            }
        });
    }

    @Override
    public Observable<UserProfile> updateUserProfileByAttr(String attrType, String attrName) {
        // Same flow as updateUserProfile, except the change goes to the remote source as an
        // attribute type and name. The returned profile is then merged through the local
        // updateUserProfile, not the local updateUserProfileByAttr.
        return mCommonRemoteDataSource.updateUserProfileByAttr(attrType, attrName).flatMap(new Func1<UserProfile, Observable<UserProfile>>() {
            @Override
            public Observable<UserProfile> call(UserProfile userProfile) {
                return mCommonLocalDataSource.updateUserProfile(userProfile);
            }
        }).doOnNext(new Action1<UserProfile>() {
            @Override
            public void call(UserProfile userProfile) {
                UserManager.getInstance(mContext).getAirUser().setUserProfile(userProfile);
            }
        });
    }

    @Override
    public Observable<BaseResult> logout() {
        // The remote BaseResult is dropped. The item emitted downstream is the one from the local
        // logout, produced after the stored credentials and user info are cleared.
        return mCommonRemoteDataSource.logout().flatMap(new Func1<BaseResult, Observable<BaseResult>>() {
            @Override
            public Observable<BaseResult> call(BaseResult baseResult) {
                return mCommonLocalDataSource.logout();
            }
        }).doOnNext(new Action1<BaseResult>() {
            @Override
            public void call(BaseResult baseResult) {
                // The device manager is reached through the air user that UserManager holds, so it
                // is torn down before UserManager.destroy is called.
                UserManager.getInstance(mContext).getAirUser().deviceManager.destroy();
                UserManager.getInstance(mContext).destroy();
            }
        });
    }

    @Override
    public Observable<ResourceInfo> assignResource(String scenesCode, String type, String language, String accessToken) {
        // From here to the end, each method forwards to the remote source with no local write and
        // no UserManager update.
        return mCommonRemoteDataSource.assignResource(scenesCode, type, language, accessToken);
    }

    @Override
    public Observable<AppVersionInfo> getAppVersion(String hrdId) {
        return mCommonRemoteDataSource.getAppVersion(hrdId);
    }

    @Override
    public Observable<List<Message>> getMessage(List<String> msgId) {
        return mCommonRemoteDataSource.getMessage(msgId);
    }

    @Override
    public Observable<URI> getDeviceGateway(String accessToken, String hrdId, String appId) {
        return mCommonRemoteDataSource.getDeviceGateway(accessToken, hrdId, appId);
    }

    @Override
    public Observable<String> applyVerifyCodeToEmail(String emailAddress) {
        return mCommonRemoteDataSource.applyVerifyCodeToEmail(emailAddress);
    }

    @Override
    public Observable<BaseResult> register(String emailAddress, String password) {
        return mCommonRemoteDataSource.register(emailAddress, password);
    }

    @Override
    public Observable<BaseResult> resetPassword(String emailAddress, int type) {
        return mCommonRemoteDataSource.resetPassword(emailAddress, type);
    }

    @Override
    public Observable<BaseResult> renameDevice(String newName, String accessToken) {
        return mCommonRemoteDataSource.renameDevice(newName, accessToken);
    }

    @Override
    public Observable<String> applyVerifyCode(String methodValue, int type, int sendMethod, String appId, int codeLength) {
        return mCommonRemoteDataSource.applyVerifyCode(methodValue,type, sendMethod, appId, codeLength);
    }
}
