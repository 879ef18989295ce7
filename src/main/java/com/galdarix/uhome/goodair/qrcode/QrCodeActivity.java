package com.galdarix.uhome.goodair.qrcode;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.zxing.Result;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.qrcode.camera.CameraManager;
import com.galdarix.uhome.goodair.qrcode.decode.CaptureActivityHandler;
import com.galdarix.uhome.goodair.qrcode.decode.DecodeManager;
import com.galdarix.uhome.goodair.qrcode.decode.InactivityTimer;
import com.galdarix.uhome.goodair.qrcode.utils.NetUtils;
import com.galdarix.uhome.goodair.qrcode.view.QrCodeFinderView;

import java.io.IOException;
import java.util.Map;

/**
 * Camera scan screen. Decoded text is shown in a dialog unless the scan type is QR_SCAN_TYPE_NB
 * (16), which goes to the NB handler instead.
 */
public class QrCodeActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * 扫描类型
     * QR_SCAN_TYPE_NB：NB产品
     */
    public static final String SCAN_TYPE = "scan_type";
    public static final int QR_SCAN_TYPE_NB = 16;
    public static final String SCAN_FROM = "scan_from";
    public static final String INTENT_OUT_STRING_SCAN_RESULT = "scan_result";
    private static final String INTENT_IN_INT_SUPPORT_TYPE = "support_type";
    private static final int REQUEST_PERMISSIONS = 1;//摄像头权限requestCode
    private boolean mNeedFlashLightOpen = true;
    private boolean mHasSurface;
    private CaptureActivityHandler mCaptureActivityHandler;
    private DecodeManager mDecodeManager = new DecodeManager();
    private InactivityTimer mInactivityTimer;
    private SurfaceView mSurfaceView;
    private int scanType = 0;
    private String scanFrom;
    private ImageButton back;
    private QrCodeFinderView mQrCodeFinderView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            if(data != null && data.hasExtra("action")) {
                String action = data.getStringExtra("action");
                // "finish_all" falls through on purpose. It hands the data back to this page's
                // caller and then closes like "finish". "finish" closes without setting a result.
                switch(action) {
                    case "finish_all":
                        setResult(RESULT_OK, data);
                        // 继续关闭本页面
                    case "finish":
                        finish();
                        break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left_icon) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this runs before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Runs in onCreate so that it precedes onResume, where initCamera calls
        // CameraManager.get().
        CameraManager.init();

        setContentView(R.layout.activity_qr_code);

        Intent intent = getIntent();
        scanType = intent.getIntExtra(SCAN_TYPE, 0);
        if (intent.hasExtra(SCAN_FROM)) {
            scanFrom = intent.getStringExtra(SCAN_FROM);
        }
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The timer is null if onCreate did not reach initData.
        if (mInactivityTimer != null) {
            mInactivityTimer.shutdown();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Teardown runs only while a handler exists. Clearing mHasSurface and removing the
        // callback makes the next onResume register again and wait for a fresh surfaceCreated. Any
        // failure here closes the screen.
        if (null != mCaptureActivityHandler) {
            try {
                mCaptureActivityHandler.quitSynchronously();
                mCaptureActivityHandler = null;
                mHasSurface = false;
                if (mSurfaceView != null) {
                    mSurfaceView.getHolder().removeCallback(QrCodeActivity.this);
                }
                CameraManager.get().closeDriver();
            } catch (Exception e) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as from an interrupted request, shows a toast and closes the
        // screen. A denial does the same.
        if (grantResults.length != 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//申请拍照权限
                initCamera();
            } else {
                Toast.makeText(this, "\u62cd\u7167\u6743\u9650\u672a\u5f00", Toast.LENGTH_SHORT).show();
                this.finish();
            }
        } else {
            Toast.makeText(this, "\u62cd\u7167\u6743\u9650\u672a\u5f00", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back with the permission granted opens the camera.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {//是否已拥有拍照权限
            initCamera();
        } else {
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);//申请拍照权限
        }
    }

    public Handler getCaptureActivityHandler() {
        return mCaptureActivityHandler;
    }

    public void handleDecode(Result result) {
        // Each decode attempt resets the inactivity timer. A null result shows the could-not-read
        // dialog, whose refresh restarts the preview.
        mInactivityTimer.onActivity();
        if (null == result) {
            mDecodeManager.showCouldNotReadQrCodeFromScanner(this,
                    new DecodeManager.OnRefreshCameraListener() {
                        @Override
                        public void refresh() {
                            restartPreview();
                        }
                    });
        } else {
            handleResult(result.getText());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Ensures the camera is opened once per surface. surfaceDestroyed and onPause clear the
        // flag.
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    private void handleResult(String result) {
        if (TextUtils.isEmpty(result)) {
            mDecodeManager.showCouldNotReadQrCodeFromScanner(QrCodeActivity.this,
                    new DecodeManager.OnRefreshCameraListener() {
                        @Override
                        public void refresh() {
                            restartPreview();
                        }
                    });
        } else {
            // restartPreview does nothing while no handler exists.
            restartPreview();
            if (scanType != QR_SCAN_TYPE_NB) {
                mDecodeManager.showResultDialog(QrCodeActivity.this, result,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
            } else {
                handleNbScan(result);
            }
        }
    }

    /**
     * Reads action and device_id from the URL query parameters. If there is no action and the text
     * contains the host, a second parser handles codes whose values follow the path directly.
     */
    private void handleNbScan(String result) {
        Map<String, String> maps = NetUtils.getURLRequest(result);
        String action = maps.get("action");
        String deviceId = maps.get("device_id");
        if(TextUtils.isEmpty(action)) {
            // 部分二维码的值没有作为参数，而是直接写在了result后面
            if(result.contains("uhome.haier.net")){
                maps = NetUtils.getURLRequest2(result);
                action = maps.get("action");
                deviceId = maps.get("device_id");
            }
        }
    }


    private void initCamera() {
        SurfaceHolder mSurfaceHolder = mSurfaceView.getHolder();
        // With a surface already present the camera opens now. Otherwise the callback is
        // registered so that surfaceCreated opens it.
        if (mHasSurface) {
            initCamera(mSurfaceHolder);
        } else {
            mSurfaceHolder.addCallback(QrCodeActivity.this);
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // A false return or a RuntimeException both count as the camera being unavailable: the
            // background is shown and the finder hidden. An IOException closes the screen.
            if (!CameraManager.get().openDriver(surfaceHolder)) {
                showPermissionDeniedDialog();
                return;
            }
        } catch (IOException ioe) {
            finish();
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            showPermissionDeniedDialog();
            return;
        }
        mQrCodeFinderView.setVisibility(View.VISIBLE);
        findViewById(R.id.qr_code_view_background).setVisibility(View.GONE);
        turnFlashLightOff();
        if (mCaptureActivityHandler == null) {
            mCaptureActivityHandler = new CaptureActivityHandler(this);
        }
    }

    private void initData() {
        mInactivityTimer = new InactivityTimer(this);
    }

    private void initView() {
        mSurfaceView = (SurfaceView) findViewById(R.id.qr_code_surfaceview);
        back = findViewById(R.id.left_icon);
        back.setOnClickListener(this);
        mQrCodeFinderView = (QrCodeFinderView) findViewById(R.id.qr_code_view_finder);
        mHasSurface = false;
    }

    private void restartPreview() {
        if (null != mCaptureActivityHandler) {
            try {
                mCaptureActivityHandler.restartPreviewAndDecode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showPermissionDeniedDialog() {
        findViewById(R.id.qr_code_view_background).setVisibility(View.VISIBLE);
        mQrCodeFinderView.setVisibility(View.GONE);
        mDecodeManager.showPermissionDeniedDialog(this);
    }

    private void turnFlashLightOff() {
        try {
            CameraManager.get().setFlashLight(false);
            // The flag is true whenever the light has just been switched off.
            mNeedFlashLightOpen = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
