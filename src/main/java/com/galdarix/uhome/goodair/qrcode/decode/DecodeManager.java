package com.galdarix.uhome.goodair.qrcode.decode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galdarix.uhome.goodair.R;

/**
 * The dialogs of the QR scanner.
 */
public class DecodeManager {

    public interface OnRefreshCameraListener {
        void refresh();
    }

    /**
     * Tells that no code could be read; OK scans again.
     */
    public void showCouldNotReadQrCodeFromScanner(Context context, final OnRefreshCameraListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.qr_code_could_not_read)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.refresh();
                        }
                    }
                })
                .show();
    }

    public void showResultDialog(Activity activity, String result, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(result)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    public void showPermissionDeniedDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.scan_per_close_title)
                .setMessage(R.string.scan_per_close_content)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
