/*
 * Shows the window air-conditioner indicator-light tips screen in the device-binding flow. The
 * bind type and DeviceTypeInfo are read once from the arguments in onCreate and copied unchanged
 * into the Bundle sent on Next and on back. Next goes to SOFTAP_CHOOSE_NET_TIPS, but only after
 * checkWiFiNetworkState returns true; back goes to SELECT_DEVICE_TYPE. The fragment never switches
 * screens itself: the listener that DeviceBindNewActivity sets does the switching.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseFragment;

import static com.galdarix.uhome.goodair.ui.devicebind.DeviceBindNewActivity.BIND_TYPE_KEY;
import static com.galdarix.uhome.goodair.ui.devicebind.DeviceBindNewActivity.BIND_TYPE_VALUE_SMART;
import static com.galdarix.uhome.goodair.ui.devicebind.DeviceBindNewActivity.DEVICE_TYPE_KEY;
import static com.galdarix.uhome.goodair.ui.devicebind.DeviceBindNewActivity.SELECT_DEVICE_TYPE;
import static com.galdarix.uhome.goodair.ui.devicebind.DeviceBindNewActivity.SOFTAP_CHOOSE_NET_TIPS;

/**
 * 窗机指示灯说明画面
 *
 */
public class ConfigWindowAcTipsFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "ConfigWindowAcTipsFragment";

    /**
     * Both fields stay null when the fragment has no arguments, and are then passed on as null.
     */
    private String mBindType;

    private DeviceTypeInfo mTypeInfo;

    /**
     * This is a plain field and is not saved with the fragment. DeviceBindNewActivity sets it
     * again on every showFragment call, including when findFragmentByTag returns an instance
     * restored after recreation.
     */
    private onBtnClickListener mBtnClickListener;

    /**
     * With null arguments nothing is set, so getArguments in onCreate returns null and both fields
     * stay unset.
     */
    public static ConfigWindowAcTipsFragment newInstance(Bundle arguments) {
        ConfigWindowAcTipsFragment fragment = new ConfigWindowAcTipsFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    public void setOnBtnClickListener(onBtnClickListener listener) {
        mBtnClickListener = listener;
    }

    /**
     * Called from the activity's onBackPressed for CONFIG_WINDOW_AC_TIPS. It returns false only
     * when detached; otherwise it returns true even when no listener is set and nothing happens.
     */
    boolean handleBackPress() {
        if (getActivity() == null) {
            return false;
        }

        Bundle data = new Bundle();
        data.putString(BIND_TYPE_KEY, mBindType);
        data.putSerializable(DEVICE_TYPE_KEY, mTypeInfo);

        if (mBtnClickListener != null) {
            mBtnClickListener.onBackClick(SELECT_DEVICE_TYPE, data);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // checkWiFiNetworkState comes from BaseFragment; a false result keeps the user on
                // this screen.
                if (!checkWiFiNetworkState()) {
                    break;
                }

                Bundle data = new Bundle();
                data.putString(BIND_TYPE_KEY, mBindType);
                data.putSerializable(DEVICE_TYPE_KEY, mTypeInfo);

                if (mBtnClickListener != null) {
                    mBtnClickListener.onNextClick(SOFTAP_CHOOSE_NET_TIPS, data);
                }
                break;
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read; they are kept when the fragment is recreated. A missing bind type falls
        // back to smartlink.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        mBindType = bundle.getString(BIND_TYPE_KEY, BIND_TYPE_VALUE_SMART);
        mTypeInfo = (DeviceTypeInfo) bundle.getSerializable(DEVICE_TYPE_KEY);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_window_ac_tips, container, false);

        Button btnNext = view.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        return view;
    }

    /**
     * Step values are the DeviceBindNewActivity step constants, and the activity's implementation
     * hands them straight to showFragment.
     */
    public interface onBtnClickListener {
        void onBackClick(int step, Bundle data);

        void onNextClick(int step, Bundle data);
    }
}
