/*
 * Runs the device config step of the bind wizard. As soon as its view is built, it shows a
 * progress dialog and asks the presenter to configure for CONFIG_DURATION. The presenter reports
 * the remaining count through onProgress and the outcome through configSuccess or configFailed.
 * Every outcome closes the dialog and passes the listener a Bundle from stepArgs plus the step to
 * go to: BIND_SUCCESS, BIND_FAIL, or SELECT_WIFI on back press. setPresenter must be called before
 * onCreateView, because onCreateView, stepArgs and handleBackPress use mPresenter without a null
 * check.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseFragment;
import com.galdarix.uhome.goodair.widget.CustomProgressDialog;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.List;

/**
 * Step 4 of the bind wizard: runs the config through ConfigDevicePresenter with a countdown and
 * hands the configured devices to the success step (ConfigSuccessPresenter.sDeviceList).
 */
public class ConfigDeviceFragment extends BaseFragment implements ConfigDeviceContract.View {
    public static final String TAG = "ConfigDeviceFragment";
    /**
     * Handed to the presenter's configDevice; the progress values that come back are shown with an
     * "s" suffix.
     */
    private static final int CONFIG_DURATION = 99;

    private ConfigDeviceContract.Presenter mPresenter;
    /**
     * May stay null; every use is guarded, so without a listener a result only closes the dialog.
     */
    private onBtnClickListener mBtnClickListener;
    private CustomProgressDialog mConfigDialog;
    /**
     * Belongs to the dialog's layout, not the fragment's, which is why it is looked up through
     * mConfigDialog.
     */
    private TextView mTimerTextView;

    /**
     * The boolean is true after a config result and false on back press; the Bundle always comes
     * from stepArgs.
     */
    public interface onBtnClickListener {
        void onConfigSuccess(int step, Bundle data, boolean isReplaceOldFragment);

        void onConfigFailed(int step, Bundle data, boolean isReplaceOldFragment);
    }

    public static ConfigDeviceFragment newInstance() {
        return new ConfigDeviceFragment();
    }

    public void setOnBtnClickListener(onBtnClickListener listener) {
        mBtnClickListener = listener;
    }

    /**
     * Stops the config and goes back to the Wi-Fi step.
     */
    boolean handleBackPress() {
        // A detached fragment returns false so the caller handles back itself; otherwise back is
        // always consumed here.
        if (getActivity() == null) return false;
        mPresenter.stopConfig();
        dismissConfigDialog();
        if (mBtnClickListener != null) {
            mBtnClickListener.onConfigFailed(DeviceBindNewActivity.SELECT_WIFI, stepArgs(), false);
        }
        return true;
    }

    /**
     * Builds a new Bundle on every call from the presenter's current bind type and device type, so
     * the next step knows what is being bound.
     */
    private Bundle stepArgs() {
        Bundle args = new Bundle();
        args.putString(DeviceBindNewActivity.BIND_TYPE_KEY, mPresenter.getBindType());
        args.putSerializable(DeviceBindNewActivity.DEVICE_TYPE_KEY, mPresenter.getDeviceType());
        return args;
    }

    private void dismissConfigDialog() {
        // The isShowing check lets a result and the later onDestroy both call this without
        // dismissing twice.
        if (mConfigDialog != null && mConfigDialog.isShowing()) {
            mConfigDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_add_devices_net_config, container, false);
        // The dialog is created and shown per view creation, so a rebuilt view gets a new dialog
        // and starts the config again.
        mConfigDialog = new CustomProgressDialog(getActivity(), getString(R.string.add_devices_title_3), false);
        mTimerTextView = (TextView) mConfigDialog.findViewById(R.id.id_tv_loadingmsg1);
        mConfigDialog.show();
        // The config starts here, before the view is returned, so mPresenter must already be set.
        mPresenter.configDevice(CONFIG_DURATION);
        return view;
    }

    @Override
    public void onDestroy() {
        dismissConfigDialog();
        // Unlike the other paths, this one checks the presenter for null, because onDestroy can
        // run for a fragment that never received one.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(ConfigDeviceContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Context context() {
        // The presenter asks for it before the fragment is attached.
        return getActivity() != null ? getActivity() : AirDeviceApplication.getContext();
    }

    @Override
    public void onProgress(int progress) {
        if (mTimerTextView != null) {
            // For example, a progress of 42 shows "42s".
            mTimerTextView.setText(progress + "s");
        }
    }

    /**
     * The result may come while the user is away in the system Wi-Fi settings, so the next step
     * is shown allowing state loss.
     */
    @Override
    public void configSuccess(List<uSDKDevice> deviceList) {
        // A result that arrives after detach is dropped: the dialog stays, no list is stored and
        // the listener is not called.
        if (getActivity() == null) return;
        dismissConfigDialog();
        // A static hand-off that the success step reads; it stays set until something overwrites
        // it.
        ConfigSuccessPresenter.sDeviceList = deviceList;
        if (mBtnClickListener != null) {
            mBtnClickListener.onConfigSuccess(DeviceBindNewActivity.BIND_SUCCESS, stepArgs(), true);
        }
    }

    @Override
    public void configFailed() {
        if (getActivity() == null) return;
        // On failure the config is stopped before moving on, as on back press; success does not
        // call stopConfig.
        mPresenter.stopConfig();
        dismissConfigDialog();
        if (mBtnClickListener != null) {
            mBtnClickListener.onConfigFailed(DeviceBindNewActivity.BIND_FAIL, stepArgs(), true);
        }
    }
}
