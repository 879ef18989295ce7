/*
 * Turns SUCCESS and ERROR messages from the update work into dialogs on the activity it was built
 * with. An ERROR message opens a retry dialog whose confirm button starts the update again through
 * the FirmwareUpdateManager singleton. A SUCCESS message closes a visible retry dialog, shows a
 * success dialog and reports the device MAC to the notification manager. The activity must
 * implement UpdateFirmwareRetryInterface, or either branch throws IllegalArgumentException when it
 * builds its dialog. The optional OnPostExecute callback runs just before a newly built dialog is
 * shown.
 */
package com.galdarix.uhome.goodair.firmwareupdate;

import android.os.Handler;
import android.os.Message;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.base.OnDialogFragmentClickListener;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.updevice.device.UpDevice;

/**
 * 升级过程中的日志打印等
 * 
 */
public class FirmWareUpdateMessageHandler extends Handler {
    private static final String TAG = "FirmWareUpdateMessageHandler";

    /**
     * What values senders put in msg.what; any other value is ignored by handleMessage.
     */
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;

    /**
     * Supplies the dialog strings, hosts both dialogs, and must also implement
     * UpdateFirmwareRetryInterface so the handler can get the device.
     */
    private BaseActivity mActivity;
    /**
     * Kept between messages, so a second ERROR that arrives while the retry dialog is visible is
     * only logged instead of opening another dialog.
     */
    private FirmwareUpdateRetryDialogFragment errorDialog;
    /**
     * Built on the first SUCCESS only; later SUCCESS messages reuse it, so the post callback and
     * the notification call run once per handler instance.
     */
    private UpdateFirmwareDialogFragment successDialog;
    /**
     * May be null; when set, it is always called with a null argument.
     */
    private OnPostExecute<Void> mOnPostExecute;

    public FirmWareUpdateMessageHandler(BaseActivity mActivity,OnPostExecute<Void> onPostExecute) {
        this.mActivity = mActivity;
        mOnPostExecute =onPostExecute;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        HaierLogger.e(TAG, "handleMessage msg " + msg.what);
        switch (msg.what) {
            case ERROR:
                if (errorDialog != null && errorDialog.isVisible()) {
                    HaierLogger.e(TAG, "ERROR with dialog " + errorDialog);
                } else {
                    // A retry dialog that exists but is no longer visible is dismissed before a
                    // new one replaces it; a failure here is only logged.
                    if (errorDialog != null) {
                        try {
                            errorDialog.dismissAllowingStateLoss();
                        } catch (Exception e) {
                            HaierLogger.e(TAG,e.getMessage());
                        }
                    }
                    errorDialog = FirmwareUpdateRetryDialogFragment.newInstance(mActivity,
                            mActivity.getString(R.string.hint_str), mActivity.getString(R.string.update_failed),
                            mActivity.getString(R.string.retry), mActivity.getString(R.string.string_cancel),
                            new OnDialogFragmentClickListener<UpDevice>() {
                                @Override
                                public void onNegativeClicked(BaseActivity activity) {
                                    try {
                                        errorDialog.dismissAllowingStateLoss();
                                        // Drops any ERROR messages still queued so they cannot
                                        // reopen the dialog right after the user cancels.
                                        removeMessages(ERROR);
                                    } catch (Exception e) {
                                        HaierLogger.e(TAG,e.getMessage());
                                    }
                                }

                                @Override
                                public void onPositiveClicked(BaseActivity activity, UpDevice upDevice) {
                                    // The retry goes through the manager singleton, which uses the
                                    // handler stored by its last prepareToUpdate call, not
                                    // necessarily this one.
                                    FirmwareUpdateManager instance = FirmwareUpdateManager.getSingleInstance();
                                    instance.executeUpdate(activity, upDevice);
                                    try {
                                        errorDialog.dismissAllowingStateLoss();
                                        removeMessages(ERROR);
                                    } catch (Exception e) {
                                        HaierLogger.e(TAG,e.getMessage());
                                    }
                                }
                            }, false);
                    // The device comes from the activity and is attached to the dialog before it
                    // is shown.
                    if (mActivity instanceof UpdateFirmwareRetryInterface) {
                        UpDevice device = ((UpdateFirmwareRetryInterface) mActivity).getDevice();
                        errorDialog.setDevice(device);
                    }else {
                        throw new IllegalArgumentException("must implement UpdateFirmwareRetryInterface!!");
                    }
                    //执行post
                    if (mOnPostExecute!=null){
                        mOnPostExecute.onPostExecute(null);
                    }
                    if (mActivity != null) {
                        errorDialog.show(mActivity);
                    }
                }
                break;
            case SUCCESS:
                // A success that follows a failure closes the retry dialog first, so the two
                // dialogs are not shown together.
                if (errorDialog != null && errorDialog.isVisible()) {
                    try {
                        errorDialog.dismissAllowingStateLoss();
                    } catch (Exception e) {
                        HaierLogger.e(TAG,e.getMessage());
                    }
                }
                if (successDialog == null) {
                    successDialog = UpdateFirmwareDialogFragment.newInstance(mActivity,
                            mActivity.getString(R.string.hint_str), mActivity.getString(R.string.update_success),
                            mActivity.getString(R.string.string_confirm), "",
                            new OnDialogFragmentClickListener<UpDevice>() {
                                @Override
                                public void onNegativeClicked(BaseActivity activity) {
                                }

                                @Override
                                public void onPositiveClicked(BaseActivity activity, UpDevice upDevice) {
                                }
                            }, false);
                    //执行post
                    if (mOnPostExecute!=null){
                        mOnPostExecute.onPostExecute(null);
                    }
                    if (mActivity instanceof UpdateFirmwareRetryInterface){
                        UpDevice device = ((UpdateFirmwareRetryInterface) mActivity).getDevice();
                        successDialog.setDevice(device);
                        if (device!=null){
                            // The notification manager is told only when the activity returns a
                            // non-null device.
                            FirmwareUpdateNotificationManager.getSingleInstance(mActivity).handleUpdateSuccess(device.getMac());
                        }
                    }else {
                        throw new IllegalArgumentException("must implement UpdateFirmwareRetryInterface!!");
                    }
                } else {
                    // Dismissing the reused dialog before the show call below lets it be shown
                    // again.
                    successDialog.dismissAllowingStateLoss();
                }
                successDialog.show(mActivity);
                break;
           default:
                //do nothing
        }
    }

    /**
     * Callback run once each time a retry dialog or the first success dialog is built, before that
     * dialog is shown.
     */
    public interface OnPostExecute<T>{
        void onPostExecute(T o);
    }
}
