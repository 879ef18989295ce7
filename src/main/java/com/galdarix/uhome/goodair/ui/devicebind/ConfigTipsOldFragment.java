/*
 * Shows a single-screen binding hint with a product picture and text chosen by device type. When
 * the add button is pressed, it checks the connected Wi-Fi and then asks the hosting
 * DeviceBindNewActivity to show page 3. onCreate reads the bind type and device type info from
 * saved state or arguments, and onSaveInstanceState writes them back. Back goes straight to page 1
 * through the same activity.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseFragment;

public class ConfigTipsOldFragment extends BaseFragment implements View.OnClickListener{

    public static final String TAG = "ConfigTipsOldFragment";

    private ImageView mDevicesImage;
    private Button mStraAddBtn;
    private String mBindType;
    private DeviceTypeInfo mTypeInfo;
    private TextView tvHelpHint;


    /**
     * Runs when the view is built and again each time the fragment is unhidden, resetting both the
     * picture and the hint each time.
     */
    private void initViewData() {
        switch (mTypeInfo.getType()) {
            case 2:
                mDevicesImage.setBackgroundResource(R.drawable.con_product_jhq);
                tvHelpHint.setText(R.string.add_devices_tips_kt_smartlink_2_purifier_f480);
                break;
            case 3:
                mDevicesImage.setBackgroundResource(R.drawable.con_product_kqmf);
                tvHelpHint.setText(R.string.add_devices_tips_kt_smartlink_2_margic_cube);
                break;
            case 4:
                mDevicesImage.setBackgroundResource(R.drawable.con_product_zmjhq);
                tvHelpHint.setText(R.string.add_devices_tips_kt_smartlink_2_desktop_purifier);
                break;
            default:
                mDevicesImage.setBackgroundResource(R.drawable.con_product_kt);
                tvHelpHint.setText(R.string.add_devices_tips_kt_smartlink_2);
                // The plain default hint is replaced by a copy with characters 16 to 29 in blue.
                // The string must be at least 29 characters long, or setSpan throws.
                SpannableStringBuilder
                        style=new SpannableStringBuilder(getResources().getString(R.string.add_devices_tips_kt_smartlink_2));
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)),
                        16,29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvHelpHint.setText(style);
                break;
        }
    }

    private View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        View view = inflater.inflate(R.layout.fragment_bind_device_smartlink_tips, container, false);
        mDevicesImage = view.findViewById(R.id.smartlink_binding_tips_image);
        tvHelpHint = view.findViewById(R.id.smartlink_binding_tips_2_text);
        mStraAddBtn = view.findViewById(R.id.smartlink_btn_adddevice);
        mStraAddBtn.setOnClickListener(this);
        initViewData();
        return view;
    }

    public static ConfigTipsOldFragment newInstance(Bundle bundle) {
        ConfigTipsOldFragment fragment = new ConfigTipsOldFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * There is no listener here: the activity is cast directly, so the host must be a
     * DeviceBindNewActivity. The method returns true in every case.
     */
    boolean handleBackPress() {
        Bundle args = new Bundle();
        args.putString("bindType", mBindType);
        ((DeviceBindNewActivity)getActivity()).showFragment(1, args);
        return true;
    }

    @Override
    public void onClick(View v) {
        int nextPage = 0;
        // Stays on this screen when the connected Wi-Fi fails checkWifiValid. Otherwise it passes
        // the bind type and device type info on to page 3.
        if(v == mStraAddBtn) {
            String connectedSSID = getConnectedSSID();
            if (!checkWifiValid(connectedSSID)) {
                return;
            }
            Bundle args = new Bundle();
            args.putString("bindType", mBindType);
            args.putSerializable("device_type_item", mTypeInfo);
            nextPage = 3;
            ((DeviceBindNewActivity)getActivity()).showFragment(nextPage, args);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the arguments. If neither exists, both fields stay null.
        Bundle args = savedInstanceState;
        if (args == null) {
            args = getArguments();
            if (args == null) return;
        }
        mBindType = args.getString("bindType", "smartlink");
        mTypeInfo = (DeviceTypeInfo) args.getSerializable("device_type_item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return initViews(inflater, container, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initViewData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("bindType", mBindType);
        outState.putSerializable("device_type_item", mTypeInfo);
        super.onSaveInstanceState(outState);
    }
}
