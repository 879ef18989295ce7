/*
 * Shows a live camera preview for QR scanning and turns the decoded text into the hosting
 * activity's result. The camera opens only when camera permission is held and a drawing surface
 * exists. onResume either starts the camera at once or waits for surfaceCreated, and onPause stops
 * the decode handler and closes the camera driver. A decoded Result arrives through handleDecode.
 * Missing or empty text shows a retry dialog. Otherwise the text is matched against a model list
 * pushed in over EventBus, or parsed for a device_id, and the activity is finished after result
 * code 2 with "inner" and "model" extras is set.
 */
package com.galdarix.uhome.goodair.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.zxing.Result;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseFragment;
import com.galdarix.uhome.goodair.qrcode.camera.CameraManager;
import com.galdarix.uhome.goodair.qrcode.decode.CaptureActivityHandler;
import com.galdarix.uhome.goodair.qrcode.decode.DecodeManager;
import com.galdarix.uhome.goodair.qrcode.decode.InactivityTimer;
import com.galdarix.uhome.goodair.qrcode.utils.NetUtils;
import com.galdarix.uhome.goodair.qrcode.view.QrCodeFinderView;
import com.galdarix.uhome.goodair.utils.HaierLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ScanFrgment extends BaseFragment implements SurfaceHolder.Callback {

    private static final String TAG = "s frg tag123";
    public static final String SCAN_TYPE = "scan_type";
    public static final String SCAN_FROM = "scan_from";
    private static final int REQUEST_PERMISSIONS = 1;
    private SurfaceView mSurfaceView; // 相机的实时显示页面
    /**
     * True from surfaceCreated until the surface changes, is destroyed or the fragment pauses;
     * initCamera uses it to choose between opening the camera now and waiting for the surface
     * callback.
     */
    private boolean mHasSurface;
    private Context mContext;
    private InactivityTimer mInactivityTimer;
    private boolean mNeedFlashLightOpen = true;

    private QrCodeFinderView mQrCodeFinderView; // 扫描页面上的方框
    private View mView;

    private DecodeManager mDecodeManager = new DecodeManager();
    private CaptureActivityHandler mCaptureActivityHandler; // 相机操作的相关帮助类
    private ImageButton back;
    /**
     * Compared with QR_SCAN_TYPE_NB (1 << 4, that is 16) in handleResult: only that value sends
     * the text to handleNbScan, any other value to handleScan.
     */
    private int scanType = 0;
    private String scanFrom;
    private Activity mActivity;
    private final static String INTENT_IN_INT_SUPPORT_TYPE = "support_type";
    public final static String INTENT_OUT_STRING_SCAN_RESULT = "scan_result";
    public static final int QR_SCAN_TYPE_NB = 1 << 4;
    /**
     * Codes a scan must equal exactly to be accepted; it starts empty, so every scan is rejected
     * until getUsableModel delivers a list.
     */
    private List<String> models = new ArrayList<String>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frg_scan_layout,container,false);
        mContext = getContext();
        mActivity = getActivity();
        mSurfaceView = (SurfaceView) mView.findViewById(R.id.qr_code_surfaceview);
        mQrCodeFinderView = (QrCodeFinderView) mView.findViewById(R.id.qr_code_view_finder);
        mHasSurface = false;
        mInactivityTimer = new InactivityTimer(mActivity);
        // 注册 EventBus
        EventBus.getDefault().register(this);
        return mView;
    }
    /**
     * Called on the main thread for any List<String> posted on the default bus; it replaces the
     * whole list, and a null list makes handleScan ignore scans.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUsableModel(List<String> stringList){
        this.models = stringList;
        HaierLogger.d(TAG, "getUsableModel: " + models);
    }
    @Override
    public void onDestroyView() {
        // 注销 EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * If the camera permission is missing, this only requests it and does not open the camera; the
     * camera is opened by a later onResume once the permission is held.
     */
    @Override
    public void onResume() {
        super.onResume();
        int cameraStatus = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
        if (cameraStatus != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);
        } else {
            initCamera();
        }
    }

    /**
     * Tears down only when a decode handler exists. It stops the handler and clears the surface
     * flag and callback, so the next onResume registers for surfaceCreated again, then releases
     * the camera; any exception finishes the activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mCaptureActivityHandler != null) {
            try {
                mCaptureActivityHandler.quitSynchronously();
                mCaptureActivityHandler = null;
                mHasSurface = false;
                if (mSurfaceView != null) {
                    mSurfaceView.getHolder().removeCallback(ScanFrgment.this);
                }
                CameraManager.get().closeDriver();
            } catch (Exception e) {
                mActivity.finish();
            }
        }
    }

    private void initCamera() {
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        if (mHasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists.
            // Therefore surfaceCreated() won't be called, so init the camera
            // here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * Opens the camera on the given surface and starts decoding. A false return or a
     * RuntimeException from openDriver hides the finder and shows the permission dialog. An
     * IOException finishes the activity. In all three cases no decode handler is created, and a
     * handler that already exists is reused.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            if (!CameraManager.get().openDriver(surfaceHolder)) {
                showPermissionDeniedDialog();
                return;
            }
        } catch (IOException ioe) {
            mActivity.finish();
            return;
        } catch (RuntimeException re) {
            re.printStackTrace();
            showPermissionDeniedDialog();
            return;
        }
        mQrCodeFinderView.setVisibility(View.VISIBLE);
        mView.findViewById(R.id.qr_code_view_background).setVisibility(View.GONE);
        turnFlashLightOff();
        if (mCaptureActivityHandler == null) {
            mCaptureActivityHandler = new CaptureActivityHandler(this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // With the flag cleared, a later surfaceCreated runs initCamera again.
        mHasSurface = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    public Handler getCaptureActivityHandler() {
        return mCaptureActivityHandler;
    }

    /** 处理扫描结果*/
    public void handleDecode(Result result) {
        // The inactivity timer is reset on every decode callback, failed ones included.
        mInactivityTimer.onActivity();
        if (null == result) {
            HaierLogger.w("Scan", "null == result");
            // The dialog's refresh callback restarts the preview so scanning can go on.
            mDecodeManager.showCouldNotReadQrCodeFromScanner(mContext, new DecodeManager.OnRefreshCameraListener() {
                @Override
                public void refresh() {
                    restartPreview();
                }
            });
        } else {
            String resultString = result.getText();
            HaierLogger.w("Scan", "resultString");
            handleResult(resultString);
        }
    }

    /**
     * Does nothing once onPause has cleared the handler; failures while restarting are only
     * printed.
     */
    private void restartPreview() {
        if (mCaptureActivityHandler != null) {
            try {
                mCaptureActivityHandler.restartPreviewAndDecode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleResult(String resultString) {
        if (TextUtils.isEmpty(resultString)) {
            mDecodeManager.showCouldNotReadQrCodeFromScanner(mContext, new DecodeManager.OnRefreshCameraListener() {
                @Override
                public void refresh() {
                    restartPreview();
                }
            });
        } else {
            // Decoding restarts before the text is used, so the camera keeps scanning when the
            // code below does not finish the activity.
            restartPreview();
            if (scanType != QR_SCAN_TYPE_NB) {
                handleScan(resultString);

            } else {
                handleNbScan(resultString);
            }
        }
    }

    private void showPermissionDeniedDialog() {
        mQrCodeFinderView.setVisibility(View.GONE);
        mDecodeManager.showPermissionDeniedDialog(mContext);
    }

    /**
     * Reads device_id from the query parameters of the scanned text. When there is no action
     * parameter and the text contains the specific host string, device_id comes from
     * getURLRequest2 instead. The "inner" flag is copied from the host through a cast to
     * ScanManualActivity, so that activity must be the host. Result code 2 is set even when model
     * is null.
     */
    private void handleNbScan(String resultString) {
        Map<String, String> mapRequest = NetUtils.getURLRequest(resultString);
        String action = mapRequest.get("action"); // 获取参数值
        String model = mapRequest.get("device_id");
        if (TextUtils.isEmpty(action) && resultString.contains("uhome.haier.net")) {

            Map<String, String> mapRequest2 = NetUtils.getURLRequest2(resultString);
            model = mapRequest2.get("device_id");
        }
        Intent intent = new Intent();
        boolean inner = false;
        if (getActivity()!=null) {
            inner =   ((ScanManualActivity) getActivity()).getInnerValue();
        }
        intent.putExtra("inner",inner);
        intent.putExtra("model",model);
        mActivity.setResult(2,intent);
        mActivity.finish();
    }

    /**
     * Accepts the text only if it equals an entry in models exactly. Example: with models [A1,
     * B2], scanning B2 sets result code 2 with inner=true and model=B2, while scanning C3 sets no
     * result and shows C3 in a toast; the activity finishes in both cases. When models is null
     * nothing happens.
     */
    private void handleScan(String resultString) {
        if (models!=null&&!TextUtils.isEmpty(resultString)) {
            String model = null;
            for (String s : models) {
                if (s.equals(resultString)) {
                    model = resultString;
                    break;
                }
            }
            HaierLogger.d(TAG, "handleScan: model "+model+", res = "+resultString);
            if (model  != null) {
                Intent intent = new Intent();
                intent.putExtra("inner",true);
                intent.putExtra("model",model);
                mActivity.setResult(2,intent);
            }else {
                Toast.makeText(mContext, resultString, Toast.LENGTH_SHORT).show();
            }
            mActivity.finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    /**
     * 关闭闪光灯
     */
    private void turnFlashLightOff() {
        // Errors from the camera manager are printed and ignored, so camera setup still completes.
        try {
            CameraManager.get().setFlashLight(false);
            mNeedFlashLightOpen = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
