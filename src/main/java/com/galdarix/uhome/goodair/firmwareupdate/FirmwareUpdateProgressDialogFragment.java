/*
 * Shows a non-cancelable progress dialog with a 60-second countdown while a firmware update runs.
 * onCreateDialog builds a CustomProgressDialog, sets the countdown label to "60" and fills the
 * message label. onStart starts one CountDownTimer that rewrites the label each second while the
 * dialog is showing. If the timer finishes while the dialog is still visible, an ERROR message
 * with obj "retry" goes to the handler given through setMessageHandler, and the fragment dismisses
 * itself. setRetainInstance keeps the fragment, and with it the timer, across configuration
 * changes.
 */
package com.galdarix.uhome.goodair.firmwareupdate;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.base.BaseDialogFragment;
import com.galdarix.uhome.goodair.base.BaseFragment;
import com.galdarix.uhome.goodair.base.OnDialogFragmentClickListener;
import com.galdarix.uhome.goodair.utils.HaierDebug;
import com.galdarix.uhome.goodair.widget.CustomProgressDialog;

public class FirmwareUpdateProgressDialogFragment extends BaseDialogFragment {

    private static final String TAG = "FirmwareUpdateProgressDialogFragment";

    private CustomProgressDialog mProgressDialog;

    private TextView textView;

    private CountDownTimer mCountDownTimer;

    private FirmWareUpdateMessageHandler mMessageHandler;

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * False until onCreateDialog has built the dialog.
     */
    public boolean isShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    /**
     * Showing from a fragment is not supported here; this overload does nothing.
     */
    @Override
    public void show(BaseFragment fragment) {

    }

    @Override
    public void show(BaseActivity activity) {
        if (activity == null) {
            return;
        }
        show(activity.getSupportFragmentManager(), "progress");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // onCreate runs once for a retained fragment, so this reset happens only on first creation
        // and the timer made in onStart outlives rotation.
        mCountDownTimer = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mProgressDialog = new CustomProgressDialog(getActivity(), "", false);
        // The field holds the countdown label; the local declared next shadows it and only sets
        // the message label.
        textView = (TextView) mProgressDialog.findViewById(R.id.id_tv_loadingmsg1);
        textView.setText("60");
        TextView textView = (TextView) mProgressDialog.findViewById(R.id.id_tv_loadingmsg);
        textView.setText(getString(R.string.updating) + "\n" + getString(R.string.bind_softap_waiting_tips));
        mProgressDialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return mProgressDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check lets each fragment instance start at most one timer, so a later onStart
        // does not restart the count.
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(60000, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left, rounded down: 59500 ms shows 59.
                    long l = millisUntilFinished / 1000L;
                    if (textView != null && isShowing()) {
                        textView.setText(String.valueOf(l));
                    }
                    HaierDebug.log(TAG, "CountDownTimer onTick time = " + l);
                }

                @Override
                public void onFinish() {
                    // If the dialog is no longer visible, no retry message is sent and nothing is
                    // dismissed.
                    if (isShowing()) {
                        if (mMessageHandler != null) {
                            Message message = mMessageHandler.obtainMessage();
                            message.what = FirmWareUpdateMessageHandler.ERROR;
                            message.obj = "retry";
                            mMessageHandler.sendMessage(message);
                        }
                        // State loss is allowed because the timer can fire after the activity has
                        // saved its state.
                        dismissAllowingStateLoss();
                    }
                }
            };
            mCountDownTimer.start();
        }
    }

    @Override
    public void setOnClickListener(BaseActivity activity, OnDialogFragmentClickListener onDialogFragmentClickListener) {

    }

    public void setMessageHandler(FirmWareUpdateMessageHandler messageHandler) {
        mMessageHandler = messageHandler;
    }
}
