/*
 * Built on the main looper. Construction starts the decode thread and the camera preview and asks
 * for the first frame, so CameraManager must be initialized, with its driver open, before this is
 * created. The decode thread receives frames as MSG_DECODE and posts its outcome back here, and
 * quitSynchronously ends the loop.
 */
package com.galdarix.uhome.goodair.qrcode.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galdarix.uhome.goodair.qrcode.QrCodeActivity;
import com.galdarix.uhome.goodair.qrcode.ScanFrgment;
import com.galdarix.uhome.goodair.qrcode.camera.CameraManager;
import com.google.zxing.Result;

/**
 * Runs the scan loop of a ScanFrgment or a QrCodeActivity: starts the preview and feeds frames to
 * the decode thread until one holds a QR code, which goes to its handleDecode. After that it waits
 * for restartPreviewAndDecode.
 */
public final class CaptureActivityHandler extends Handler {

    static final int MSG_DECODE = 1;
    static final int MSG_DECODE_SUCCEEDED = 2;
    static final int MSG_DECODE_FAILED = 3;

    private final ScanFrgment mFragment;
    private final QrCodeActivity mActivity;
    private final DecodeThread mDecodeThread;
    private boolean mRunning;

    public CaptureActivityHandler(ScanFrgment fragment) {
        this(fragment, null);
    }

    public CaptureActivityHandler(QrCodeActivity activity) {
        this(null, activity);
    }

    private CaptureActivityHandler(ScanFrgment fragment, QrCodeActivity activity) {
        super(Looper.getMainLooper());
        mFragment = fragment;
        mActivity = activity;
        mDecodeThread = new DecodeThread(this);
        // Order matters: the thread must be running and mRunning must be true before the first
        // request, or restartPreviewAndDecode would do nothing.
        mDecodeThread.start();
        mRunning = true;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (!mRunning) {
            return;
        }
        switch (message.what) {
            // No new frame is requested after a hit, so scanning stops until the owner calls
            // restartPreviewAndDecode.
            case MSG_DECODE_SUCCEEDED:
                if (mFragment != null) {
                    mFragment.handleDecode((Result) message.obj);
                } else {
                    mActivity.handleDecode((Result) message.obj);
                }
                break;
            case MSG_DECODE_FAILED:
                restartPreviewAndDecode();
                break;
        }
    }

    public void restartPreviewAndDecode() {
        if (mRunning) {
            // This is a one-shot request, so each call yields at most one frame.
            CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), MSG_DECODE);
        }
    }

    /**
     * Clearing mRunning first means any result still arriving is ignored. The join waits at most
     * 500 ms, and any leftover result messages are then removed.
     */
    public void quitSynchronously() {
        mRunning = false;
        CameraManager.get().stopPreview();
        mDecodeThread.quitSafely();
        try {
            mDecodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }
}
