package com.galdarix.uhome.goodair.qrcode.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Decodes preview frames off the main thread and reports each outcome to the CaptureActivityHandler.
 */
final class DecodeThread extends HandlerThread {

    private final Handler mResultHandler;
    private final QRCodeReader mReader = new QRCodeReader();
    private Handler mHandler;

    DecodeThread(Handler resultHandler) {
        super("DecodeThread");
        mResultHandler = resultHandler;
    }

    synchronized Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == CaptureActivityHandler.MSG_DECODE) {
                        decode((byte[]) message.obj, message.arg1, message.arg2);
                    }
                }
            };
        }
        return mHandler;
    }

    /**
     * Reads a QR code from an NV21 frame; its luminance plane is the first width x height bytes.
     */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            mReader.reset();
        }
        if (result != null) {
            mResultHandler.obtainMessage(CaptureActivityHandler.MSG_DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            mResultHandler.sendEmptyMessage(CaptureActivityHandler.MSG_DECODE_FAILED);
        }
    }
}
