/*
 * Static wrappers around the uSDKManager singleton that set its log level and start or stop the
 * SDK, with a public sdkStarted flag tracking the outcome. startSdk builds a cold Rx Observable
 * that calls startSDK on an io thread each time it is subscribed, emits the OK code or fails with
 * USdkException, and retries up to the given count. Only the result that survives retrying updates
 * sdkStarted. The callback overloads subscribe to that Observable and report the final code on the
 * main thread. stopSdk clears the flag at once, without waiting for the SDK's answer.
 */
package com.galdarix.uhome.goodair.usdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKLogLevelConst;
import com.galdarix.uhome.usdk.api.uSDKManager;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class USdkHelper {
    private static final Handler MAINClassDeviceInfo_HANDLER = new Handler(Looper.getMainLooper());
    private static final uSDKManager SDK_MANAGER = uSDKManager.getSingleInstance();
    private static final int DEFAULT_RETRY_COUNT = 3;
    private static final String TAG = "USdkHelper jdoe";
    private static ExecutorService threadPool = Executors.newFixedThreadPool(3);
    // SDK是否已启动
    public static boolean sdkStarted = false;


    /**
     * 设置uSDK日志级别：开启为DEBUG，关闭为ERROR
     *
     * @param enable 是否开启调试日志
     */
    public static void setLog(boolean enable) {
        // Debug level when enabled, error level otherwise; the SDK's answer is only logged, so
        // callers cannot tell whether the level was applied.
        if (enable) {
            SDK_MANAGER.initLog(uSDKLogLevelConst.USDK_LOG_DEBUG, false, new IuSDKCallback() {
                @Override
                public void onCallback(uSDKErrorConst error) {
                    HaierLogger.e("jdoe add", "enable is true, and result = " + error);
                }
            });
        } else {
            SDK_MANAGER.initLog(uSDKLogLevelConst.USDK_LOG_ERROR, false, new IuSDKCallback() {
                @Override
                public void onCallback(uSDKErrorConst error) {
                    HaierLogger.e("jdoe add", "enable is false, and result = " + error);
                }
            });
        }

    }

    /**
     * 启动SDK，默认3次重试
     */
    public static Observable<uSDKErrorConst> startSdk(final Context context) {
        return startSdk(context, DEFAULT_RETRY_COUNT);
    }

    /**
     * @param RetryCount rx重试次数
     */
    public static Observable<uSDKErrorConst> startSdk(final Context context, final int RetryCount) {

        // Nothing runs until subscription; each subscription, including every retry, calls
        // startSDK anew, and results are emitted from the SDK's callback rather than from call().
        return Observable.create(new Observable.OnSubscribe<uSDKErrorConst>() {
            @Override
            public void call(final Subscriber<? super uSDKErrorConst> subscriber) {
                // 在io线程中启动SDK
                SDK_MANAGER.startSDK(new IuSDKCallback() {
                    @Override
                    public void onCallback(uSDKErrorConst error) {
                        HaierLogger.e(TAG, "result = " + error);
                        if (error == uSDKErrorConst.RET_USDK_OK) {
                            subscriber.onNext(error);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new USdkException(error));
                        }
                    }
                });
                if (subscriber.isUnsubscribed()) {
                    return;
                }

            }
        }).retry(new Func2<Integer, Throwable, Boolean>() {
            @Override
            public Boolean call(Integer integer, Throwable throwable) {
                // Rx passes the attempt number starting at 1, so a RetryCount of 3 resubscribes
                // after the first and second failures and gives up on the third, three tries in
                // all; 0 or 1 means no retry.
                return integer < RetryCount;
            }
        }).doOnNext(new Action1<uSDKErrorConst>() {
            @Override
            public void call(uSDKErrorConst uSDKErrorConst) {
                // Placed after retry, so the flag turns true only on the attempt that succeeds,
                // and the error handler below sets it false only once retries are used up.
                sdkStarted = true;
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                sdkStarted = false;
                HaierLogger.e(TAG, throwable.toString());
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Reports the outcome to callBack on the main thread: the OK code on success or an error code
     * on failure; a null callBack just discards it.
     */
    public static void startSdk(final Context context, int RetryCount, final USdkCallBack callBack) {
        startSdk(context, RetryCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<uSDKErrorConst>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Fallback for errors that carry no uSDK code; a USdkException supplies
                        // the SDK's own code instead.
                        uSDKErrorConst errorConst = uSDKErrorConst.ERR_USDK_START_FAILED;
                        if (e instanceof USdkException) {
                            errorConst = ((USdkException) e).getSDKError();
                        }
                        if (callBack != null) {
                            callBack.onResult(errorConst);
                        }
                    }

                    @Override
                    public void onNext(uSDKErrorConst uSDKErrorConst) {
                        if (callBack != null) {
                            callBack.onResult(uSDKErrorConst);
                        }
                    }
                });
    }

    /**
     * 默认3次重试
     */
    public static void startSdk(final Context context, final USdkCallBack callBack) {
        startSdk(context, DEFAULT_RETRY_COUNT, callBack);
    }

    /**
     * 停止SDK，返回值只记日志
     */
    public static void stopSdk() {
        SDK_MANAGER.stopSDK(new IuSDKCallback() {
            @Override
            public void onCallback(uSDKErrorConst error) {
                HaierLogger.d(TAG, "onCallback: result = " + error);
            }
        });
        HaierLogger.e(TAG, "sdkStarted = false");
        // Cleared right after the stop is requested, without waiting for the SDK callback, so the
        // flag reads false even if stopping fails.
        sdkStarted = false;
    }
}
