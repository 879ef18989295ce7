/*
 * Splash screen that decides where the app goes after launch and keeps it visible for at least
 * DEFAULT_TIME_OUT ms. onCreate records the start time. If no country is saved, it opens
 * ConfirmCountryActivity after the full delay. Otherwise it starts the SDK on a worker thread,
 * skipping the start when the shared USdkHelper.sdkStarted flag is already set, and then calls
 * enterHomeActivity. enterHomeActivity works out how much of the delay is left and schedules
 * HomeActivity on the main-looper handler. GPSSetting, showGPSConfirmDlg and onActivityResult form
 * a loop: they re-check the GPS provider each time the user returns from location settings.
 */
package com.galdarix.uhome.goodair.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.ui.home.HomeActivity;
import com.galdarix.uhome.goodair.usdk.USdkHelper;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.widget.DialogHelper;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

public class FirstActivity extends BaseActivity {
    private static final String TAG = "FirstActivity";
    // 启动等待时间（ms）
    private static final int DEFAULT_TIME_OUT = 3000;

    private Handler mHandler;
    // 启动时的系统时间（毫秒）
    private long mStartTime;
    /**
     * Request code that links the location-settings screen back to GPSSetting through
     * onActivityResult.
     */
    private final int GPS_REQUEST_CODE = 1000;
    /**
     * The GPS hint dialog currently tracked; dialogDismiss dismisses it and nulls the reference.
     */
    private Dialog dlg;

    /**
     * 检查GPS，已打开则进入主界面，否则弹出提示框
     */
    private void GPSSetting() {
        HaierLogger.d(TAG, "GPSSetting()");
        if (checkGpsIsOpen()) { // 已打开
            enterHomeActivity();
        } else {
            // Posted to the UI thread so the dialog is built and shown there whichever thread
            // calls GPSSetting.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showGPSConfirmDlg();
                }
            });
        }
    }

    /**
     * 记录系统版本后进入主界面
     */
    private void checkBeforeEnterHomeActivity() {
        HaierLogger.d(TAG, "checkBeforeEnterHomeActivity(), android ver = " +
                Build.VERSION.SDK_INT);
        // Reached from the worker thread or the SDK callback; enterHomeActivity only reads times
        // and posts to mHandler, so it can be called off the main thread.
        enterHomeActivity();
    }

    /**
     * 检查GPS是否打开
     * */
    private boolean checkGpsIsOpen() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        HaierLogger.d(TAG, "checkGpsIsOpen: isOpen = " + gps);
        return gps;
    }

    private void dialogDismiss() {
        if (dlg != null) {
            dlg.dismiss();
            dlg = null;
        }
    }

    /**
     * 进入主界面（计算等待时间）
     */
    private void enterHomeActivity() {
        HaierLogger.d(TAG, "enterHomeActivity()");
        // 启动时的系统时间（毫秒）
        final long startTime = mStartTime;
        // 记录函数当前位置的系统时间（毫秒）
        final long endTime = System.currentTimeMillis();

        // Elapsed time since onCreate. Example: SDK ready after 1200 ms gives 3000 - 1200 = 1800
        // ms more wait; after 4500 ms the wait is 0 and home opens at once.
        int waitTime = (int) (endTime - startTime);
        // 默认DEFAULT_TIME_OUT 毫秒后跳转主界面
        if (waitTime < DEFAULT_TIME_OUT) {
            goHomeActivity(DEFAULT_TIME_OUT - waitTime);
        } else {
            goHomeActivity(0);
        }
    }

    /**
     * Runs on the main looper; the isFinishing check stops HomeActivity from being launched if
     * this activity is already closing when the delay ends.
     */
    private void goHomeActivity(int timeOut) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                HaierLogger.d(TAG, "goHomeActivity:  HomeActivityClass");
                Intent intent = new Intent(FirstActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        }, timeOut);
    }

    private void showGPSConfirmDlg() {
        DialogHelper dialogHelper = new DialogHelper(this);
        // Dismisses any earlier dialog before the field is overwritten, so at most one hint dialog
        // is tracked.
        dialogDismiss();
        dlg = dialogHelper.bindHintDialog(R.string.hint_str, R.string.location_hint,
                R.string.location_go_next, R.string.location_go_setting, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // When the user comes back from settings, onActivityResult calls
                        // GPSSetting again; the dialog returns if GPS is still off.
                        startActivityForResult(intent, GPS_REQUEST_CODE);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDismiss();
                        // The second button ends the whole app process instead of continuing
                        // without GPS.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        dlg.setCanceledOnTouchOutside(false);
        // Does not show a window on an activity that is already finishing.
        if (!isFinishing()) {
            dlg.show();
        }
    }

    private void startSdk() {
        // 子线程启动sdk
        new Thread(new Runnable() {
            @Override
            public void run() {
                HaierLogger.d(TAG, "run: sdk start = " + USdkHelper.sdkStarted);
                // Static flag shared with other SDK users; once set, the SDK start is skipped and
                // the flow goes straight on.
                if (USdkHelper.sdkStarted) {
                    checkBeforeEnterHomeActivity();
                } else {
                    // sdk start
                    AirDeviceApplication.sdk.startSDK(new IuSDKCallback() {
                        @Override
                        public void onCallback(uSDKErrorConst result) {
                            // Only RET_USDK_OK marks the SDK started. Either way the user moves
                            // on; the device manager starts the SDK again when it is not started.
                            if (result == uSDKErrorConst.RET_USDK_OK) {
                                HaierLogger.e(TAG, "onCallback: sdk successful start !");
                                USdkHelper.sdkStarted = true;
                            }
                            checkBeforeEnterHomeActivity();
                        }
                    });
                }
            }
        }).start();
    }

    protected boolean checkCountrySaved() {
        // A non-empty saved country selects the SDK/home path in onCreate; an empty one selects
        // the country-confirmation path.
        return !TextUtils.isEmpty(PreferenceConstant.getCountry());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HaierLogger.d(TAG, "onActivityResult: requestCode = " + requestCode);
        if (requestCode == GPS_REQUEST_CODE) {
            GPSSetting();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        // Bound to the main looper, so delayed runnables run on the UI thread even when they are
        // posted from the SDK thread.
        mHandler = new Handler(getMainLooper());
        // Must be set before startSdk, because enterHomeActivity measures the remaining wait from
        // this value.
        mStartTime = System.currentTimeMillis();

        if (!checkCountrySaved()) {
            // 未保存国家，跳转到国家确认界面
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    Intent intent = new Intent(FirstActivity.this, ConfirmCountryActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, DEFAULT_TIME_OUT);
        } else {
            // 启动sdk
            startSdk();
        }
    }
}
