/*
 * Shows a progress dialog that closes itself after ten seconds. The timeout runs on the main
 * thread. The static show() builds and shows the dialog, then schedules the timeout runnable. Any
 * dismiss(), whether from the timer or from a caller, cancels that pending runnable first.
 */
package com.galdarix.uhome.goodair.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * A ProgressHUD that closes itself when the command it waits for has not answered in time.
 */
public class ProgressTimerHUD extends ProgressHUD {

    /**
     * In milliseconds, because postDelayed takes milliseconds, so the dialog waits 10 seconds.
     */
    private static final long TIMEOUT = 10000;

    /**
     * Bound to the main looper, so the timeout runs on the UI thread whichever thread called
     * show().
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            // The dialog may already be gone by the time the runnable runs, so it is only
            // dismissed while still showing.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public ProgressTimerHUD(Context context) {
        super(context);
    }

    public static ProgressTimerHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
                                        DialogInterface.OnCancelListener cancelListener) {
        ProgressTimerHUD dialog = new ProgressTimerHUD(context);
        dialog.init(message, cancelable, cancelListener);
        dialog.show();
        // The timer starts only after the dialog is visible.
        dialog.mHandler.postDelayed(dialog.mTimeout, TIMEOUT);
        return dialog;
    }

    @Override
    public void dismiss() {
        // Cancels the pending timeout so that a closed dialog leaves no queued callback behind it.
        mHandler.removeCallbacks(mTimeout);
        super.dismiss();
    }
}
