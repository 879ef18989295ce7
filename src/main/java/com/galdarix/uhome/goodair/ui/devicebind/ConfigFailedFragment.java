/*
 * Failure screen shown after a configuration attempt. It keeps the bind type and device type
 * across recreation, offers a retry button that reports step 1 to a listener set by the host, and
 * closes the hosting activity on back. The retry click is wired through
 * ConfigFailedFragment_ViewBinding, which onCreateView attaches and onDestroyView releases.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseFragment;

public class ConfigFailedFragment extends BaseFragment {

    public static final String TAG = "ConfigFailedFragment";
    private Unbinder mUnbinder;
    private String mBindType;
    private DeviceTypeInfo mTypeInfo;
    private onBtnClickListener mBtnClickListener;

    /**
     * Arguments are attached only when non-null; without them onCreate leaves both fields unset.
     */
    public static ConfigFailedFragment newInstance(Bundle args) {
        ConfigFailedFragment fragment = new ConfigFailedFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Back closes the whole activity rather than returning to an earlier step. It returns false
     * only when the fragment is detached, leaving the press to the caller.
     */
    boolean handleBackPress() {
        if (getActivity() == null) {
            return false;
        }
        getActivity().finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the original arguments, so values written by
        // onSaveInstanceState survive recreation. A missing bind type defaults to "smartlink".
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        if (args == null) {
            return;
        }

        mBindType = args.getString("bindType", "smartlink");
        mTypeInfo = (DeviceTypeInfo) args.getSerializable("device_type_item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_config_failed, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    /**
     * Sends step 1 with an empty bundle. Nothing happens if the fragment is detached or no
     * listener has been set.
     */
    @OnClick(R.id.btn_retry)
    protected void onRetry() {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();

        if (mBtnClickListener != null) {
            mBtnClickListener.onRetryClick(1, bundle);
        }
    }

    /**
     * Writes the same keys that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("bindType", mBindType);
        outState.putSerializable("device_type_item", mTypeInfo);
        super.onSaveInstanceState(outState);
    }

    public void setOnBtnClickListener(onBtnClickListener btnClickListener) {
        mBtnClickListener = btnClickListener;
    }

    public interface onBtnClickListener {
        void onRetryClick(int step, Bundle data);
    }
}
