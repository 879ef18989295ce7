/*
 * Sends account, resource, message and device requests to remote endpoints. Each method turns its
 * arguments into a Gson JsonObject body and sends it through a service interface built by
 * createService. The reply passes through the inherited getTransformer and is then usually mapped
 * down to the one field the caller needs. The constructor picks the base URLs of the common and
 * PMS services from environmentType, while the logout service always uses one fixed base URL.
 * Avatar upload chains two calls: assignResource gets a resource, and uploadFile POSTs the image
 * to that resource's URI with a separate OkHttp client.
 */
package com.galdarix.uhome.goodair.data.source.remote;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galdarix.uhome.goodair.data.bean.AppVersionInfo;
import com.galdarix.uhome.goodair.data.bean.AppVersionResult;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.bean.GatewayResult;
import com.galdarix.uhome.goodair.data.bean.MessageResult;
import com.galdarix.uhome.goodair.data.bean.ResourceInfo;
import com.galdarix.uhome.goodair.data.bean.ResourceResult;
import com.galdarix.uhome.goodair.data.bean.UVCSResult;
import com.galdarix.uhome.goodair.data.bean.UserBase;
import com.galdarix.uhome.goodair.data.bean.UserInfo;
import com.galdarix.uhome.goodair.data.bean.UserProfile;
import com.galdarix.uhome.goodair.data.bean.UserResult;
import com.galdarix.uhome.goodair.data.bean.message.Message;
import com.galdarix.uhome.goodair.data.source.CommonDataSource;
import com.galdarix.uhome.goodair.data.source.remote.exception.HttpException;
import com.galdarix.uhome.goodair.data.source.remote.services.CommonService;
import com.galdarix.uhome.goodair.data.source.remote.services.PmsService;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.logging.HttpLoggingInterceptor;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CommonRemoteDataSource extends AbsRemoteDataSource implements CommonDataSource {

    /**
     * Built once for a single fixed base URL whatever the environment. Of the methods here, only
     * logout goes through it.
     */
    private CommonService mService;
    private final CommonService mCommonService;
    private final PmsService mPmsService;


    public CommonRemoteDataSource(int environmentType, OkHttpClient httpClient) {
        super(environmentType, httpClient);
        // Environments 0 and 1 share one host, environment 2 has its own, and any other value
        // falls through to the default host. The PMS port also differs between the first branch
        // and the others.
        switch (environmentType) {
            case 0:
            case 1:
                mCommonService = createService("https://203.0.113.10:7343/openapi/", CommonService.class);
                mPmsService = createService("https://203.0.113.10:40000/pms/", PmsService.class);
                break;
            case 2:
                mCommonService = createService("https://203.0.113.20:7343/openapi/", CommonService.class);
                mPmsService = createService("https://203.0.113.20:6083/pms/", PmsService.class);
                break;
            default:
                mCommonService = createService("https://openapi.example:7343/openapi/", CommonService.class);
                mPmsService = createService("https://openapi.example:6083/pms/", PmsService.class);
                break;
        }
        mService = createService("https://uam.example/uam/", CommonService.class);
    }


    /**
     * Overwrites the accessToken entry in the map returned by getHeaders. Logout passes an empty
     * string here.
     */
    private void updateToken(String token) {
        getHeaders().put("accessToken", token);
    }


    @Override
    public Observable<String> applyVerifyCodeToEmail(String email) {
        // Fixes reason 2, scene 1 and account type 0 for email. The address is sent both as the
        // login name and as the destination.
        return applyVerifyCode(email, 2, 1, email, 0);
    }

    @Override
    public Observable<String> uploadAvatar(final File imageFile) {
        // Requests a resource of type avatar with extension .jpg and fixed name and description.
        // It then uploads the file to the returned URI and emits that URI on success.
        return assignResource("avatar", ".jpg", "123", "123")
                .flatMap(new Func1<ResourceInfo, Observable<String>>() {
                    @Override
                    public Observable<String> call(ResourceInfo resourceInfo) {
                        return uploadFile(resourceInfo.getUri(), imageFile);
                    }
                });
    }


    @Override
    public Observable<UserInfo> getUserInfo(boolean isCacheFirst) {
        // Unwraps the UserResult to its user after the shared transformer has run.
        return mCommonService.getUserInfo()
                .compose(getTransformer())
                .map(new Func1<UserResult, UserInfo>() {
                    @Override
                    public UserInfo call(UserResult result) {
                        return result.getUser();
                    }
                });
    }

    @Override
    public Observable<BaseResult> register(String email, String password) {
        // Only the email is set on the user base, and the profile is set to null before Gson
        // builds the tree. The password is added next to the user object, not inside it.
        UserInfo userInfo = new UserInfo();
        UserBase normal = new UserBase();
        normal.setEmail(email);
        userInfo.setUserBase(normal);
        userInfo.setUserProfile(null);
        JsonElement userTree = gson.toJsonTree(userInfo);
        JsonObject body = new JsonObject();
        body.add("user", userTree);
        body.addProperty("password", password);
        return mCommonService.register(body).compose(getTransformer());
    }

    @Override
    public Observable<UserInfo> saveUserInfo(final UserInfo userInfo) {
        // Completes at once with no items, and no request is sent.
        return Observable.empty();
    }

    @Override
    public Observable<String> applyVerifyCode(String deviceId, int reason, int scene, String to, int type) {
        // Every numeric code is sent as a string, so reason 2 becomes "2". The caller receives the
        // transaction id from the reply.
        JsonObject body = new JsonObject();
        body.addProperty("loginName", deviceId);
        body.addProperty("validateType", "" + reason);
        body.addProperty("validateScene", "" + scene);
        body.addProperty("sendTo", to);
        body.addProperty("accType", "" + type);
        return mCommonService.applyVerifyCode(body)
                .compose(getTransformer())
                .map(new Func1<UVCSResult, String>() {
                    @Override
                    public String call(UVCSResult uvcsResult) {
                        return uvcsResult.getTransactionId();
                    }
                });
    }

    @Override
    public Observable<BaseResult> resetPassword(String logName, int loginType) {
        JsonObject body = new JsonObject();
        body.addProperty("attrValue", logName);
        body.addProperty("loginType", "" + loginType);
        return mCommonService.resetPassword(body).compose(getTransformer());
    }

    @Override
    public Observable<BaseResult> logout() {
        // Any HttpException that comes out of the transformer is replaced by a locally built
        // result with code 00000. Because of that, doOnNext still clears the token when the server
        // call fails at HTTP level. Other errors pass through, and the token is left as it was.
        return mService.logout()
                .compose(this.<BaseResult>getTransformer())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BaseResult>>() {
                    @Override
                    public Observable<? extends BaseResult> call(Throwable throwable) {
                        if (throwable instanceof HttpException) {
                            BaseResult result = new BaseResult("00000", "操作成功");
                            return Observable.just(result);
                        }
                        return Observable.error(throwable);
                    }
                })
                .doOnNext(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {
                        // 清空token
                        updateToken("");
                    }
                });
    }

    @Override
    public Observable<ResourceInfo> assignResource(String type, String ext, String name, String description) {
        JsonObject param = new JsonObject();
        param.addProperty("type", type);
        param.addProperty("ext", ext);
        param.addProperty("name", name);
        param.addProperty("description", description);
        return mCommonService.assignResource(param).compose(getTransformer())
                .map(new Func1<ResourceResult, ResourceInfo>() {
                    @Override
                    public ResourceInfo call(ResourceResult resourceResult) {
                        return resourceResult.getResourceInfo();
                    }
                });
    }

    @Override
    public Observable<String> uploadFile(final String multiUrl, final File file) {
        // subscribeOn moves the blocking execute call onto an io thread. Without it, the call
        // would run on whichever thread subscribes.
        return Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // Derives a per-call client from the shared one that answers an auth
                        // challenge with basic credentials. Connect, read and write timeouts are
                        // each 10 * 60 * 1000 = 600000 ms, which is ten minutes.
                        OkHttpClient client = httpClient.newBuilder()
                                .authenticator(new Authenticator() {

                                    @Override
                                    public Request authenticate(Route route, Response response) throws IOException {
                                        String user = "admin";
                                        String password = "PASSWORD_PLACEHOLDER";
                                        String credential = Credentials.basic(user, password);
                                        return response.request().newBuilder()
                                                .header("Authorization", credential)
                                                .build();
                                    }
                                })
                                .connectTimeout(10 * 60 * 1000, TimeUnit.MILLISECONDS)
                                .addInterceptor(new HttpLoggingInterceptor())
                                .readTimeout(10 * 60 * 1000, TimeUnit.MILLISECONDS)
                                .writeTimeout(10 * 60 * 1000, TimeUnit.MILLISECONDS)
                                .build();

                        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);

                        Request request = new Request.Builder()
                                .url(multiUrl)
                                .header("Content-Type", "image/jpeg")
                                .post(body)
                                .build();

                        try {
                            Response response = client.newCall(request).execute();
                            // Only the status is used, so the body is released right away.
                            response.close();
                            // If the subscriber left during the request, nothing is emitted.
                            if (subscriber.isUnsubscribed()) {
                                return;
                            }
                            // A status outside the 2xx range becomes an IOException carrying the
                            // response's text form.
                            if (!response.isSuccessful()) {
                                subscriber.onError(new IOException("Unexpected code " + response));
                                return;
                            }
                            // Emits the target URL rather than anything from the reply, which is
                            // why uploadAvatar yields the resource URI.
                            subscriber.onNext(multiUrl);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<UserProfile> updateUserProfile(final UserProfile userProfile) {
        JsonObject body = new JsonObject();
        body.add("userProfile", gson.toJsonTree(userProfile));

        // Emits the profile that was passed in once the server accepts it. Nothing from the reply
        // is merged into it.
        return mCommonService.updateUserProfile(body).compose(this.<BaseResult>getTransformer())
                .map(new Func1<BaseResult, UserProfile>() {
                    @Override
                    public UserProfile call(BaseResult baseResult) {
                        return userProfile;
                    }
                });
    }

    @Override
    public Observable<UserProfile> updateUserProfileByAttr(final String attr, String content) {

        final JsonObject modifyProfile = new JsonObject();
        // Only this one attribute, keyed by attr, is sent inside userProfile.
        modifyProfile.addProperty(attr, content);

        JsonObject body = new JsonObject();
        body.add("userProfile", gson.toJsonTree(modifyProfile));
        return mCommonService.updateUserProfile(body).compose(this.<BaseResult>getTransformer())
                .map(new Func1<BaseResult, UserProfile>() {
                    @Override
                    public UserProfile call(BaseResult result) {
                        // The emitted profile is built from the single-attribute object, so only
                        // the field Gson maps attr to is filled and the others keep their Gson
                        // defaults.
                        return gson.fromJson(modifyProfile, UserProfile.class);
                    }
                });
    }


    @Override
    public Observable<AppVersionInfo> getAppVersion(String appId) {
        JsonObject param = new JsonObject();
        param.addProperty("appId", appId);
        return mCommonService.getAppVersion(param).compose(getTransformer())
                .map(new Func1<AppVersionResult, AppVersionInfo>() {
                    @Override
                    public AppVersionInfo call(AppVersionResult result) {
                        return result.getVersionInfo();
                    }
                });
    }

    @Override
    public Observable<List<Message>> getMessage(List<String> msgIds) {
        JsonObject param = new JsonObject();
        param.add("messageIds", gson.toJsonTree(msgIds));
        return mCommonService.getMessage(param).compose(getTransformer())
                .map(new Func1<MessageResult, List<Message>>() {
                    @Override
                    public List<Message> call(MessageResult result) {
                        return result.getData();
                    }
                });
    }

    @Override
    public Observable<URI> getDeviceGateway(String usdkVers, String platform, String model) {
        JsonObject param = new JsonObject();
        param.addProperty("usdkVers", usdkVers);
        param.addProperty("platform", platform);
        param.addProperty("model", model);
        // Goes through the PMS service, whose base URL is chosen per environment separately from
        // the common service.
        return mPmsService.getDeviceGateway(param)
                .compose(this.<GatewayResult>getTransformer())
                .map(new Func1<GatewayResult, URI>() {
                    @Override
                    public URI call(GatewayResult gatewayResult) {
                        try {
                            // A malformed gateway address becomes a RuntimeException, which
                            // RxJava's map delivers to the subscriber as onError.
                            return new URI(gatewayResult.getAgAddr());
                        } catch (URISyntaxException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    @Override
    public Observable<BaseResult> renameDevice(String url, String name) {
        JsonObject param = new JsonObject();
        // The url argument is sent as the device id.
        param.addProperty("deviceId", url);
        param.addProperty("name", name);
        return mCommonService.renameDevice(param).compose(this.<BaseResult>getTransformer());
    }
}
