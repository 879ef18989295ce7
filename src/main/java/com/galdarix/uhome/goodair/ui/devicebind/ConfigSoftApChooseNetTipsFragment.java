/*
 * Shows the soft-AP guidance step of device binding: a two-image swipe banner, an HTML tip text,
 * and a next button. The next button moves forward only when the phone is on a Wi-Fi network whose
 * SSID matches one of three fixed patterns. The bind type and device type info come in through the
 * arguments bundle, are restored from saved state after recreation, and are copied into every
 * bundle handed to the host through onBtnClickListener. The host receives numeric step codes (10
 * forward, 2 or 7 back), and nothing moves unless a listener was set through
 * setOnBtnClickListener.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseFragment;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.sivin.Banner;
import com.sivin.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConfigSoftApChooseNetTipsFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "CSACNTF lyl";
    private Button nextBtn;
    /**
     * Side result of checkHaierWifi, read by onClick right after the check to pick the error
     * toast. It is reset to false at the start of every check.
     */
    private boolean bWifiConnected = false;
    private Banner mBanner;

    /**
     * Returns true only when the SSID held by the application object contains one of three fixed
     * substrings and the platform reports the Wi-Fi network as connected. If the active network is
     * available but is not Wi-Fi (mobile data, for example), it returns false at once with
     * bWifiConnected false. With no available active network it skips the flag and goes straight
     * to the Wi-Fi check. It returns false when the fragment is detached.
     */
    private boolean checkHaierWifi() {
        bWifiConnected = false;
        if (getActivity() == null) {
            return false;
        }
        String ssid = ((AirDeviceApplication)getActivity().getApplication()).getSsid();
        HaierLogger.d(TAG, "checkHaierWifi: ssid = " + ssid);
        ConnectivityManager mag = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = mag.getActiveNetworkInfo();
        String type = "unknown";
        if (networkInfo != null && networkInfo.isAvailable()) {
            type = "name = " + networkInfo.getTypeName() + ", type = " + networkInfo.getType();
            HaierLogger.d(TAG, type);
            if (ConnectivityManager.TYPE_WIFI != networkInfo.getType()) {
                bWifiConnected = false;
                return false;
            }
            bWifiConnected = true;
        }
        // The name match uses the SSID from the application object; this NetworkInfo supplies only
        // the connected state of the Wi-Fi network, whichever network is active.
        NetworkInfo networkInfo2 = mag.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (ssid != null &&
                networkInfo2 != null &&
                networkInfo2.isConnected() &&
                (ssid.contains("Haier-uAC") || ssid.contains("U-AC") || ssid.contains("U-AIC"))) {
            return true;
        }
        return false;
    }

    /**
     * With null args the fragment gets no arguments, so onCreate returns early and mBindType and
     * mTypeInfo stay null.
     */
    public static ConfigSoftApChooseNetTipsFragment newInstance(Bundle args) {
        ConfigSoftApChooseNetTipsFragment fragment = new ConfigSoftApChooseNetTipsFragment();
        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    /**
     * Once attached, it always consumes the back press and returns true, even when no listener is
     * set. Device types 5 and 6 go back to step 7. Every other type goes back to step 2 with
     * tips_step set to -1 in the bundle.
     */
    public boolean handleBackPress() {
        if (getActivity() == null) {
            return false;
        }
        Bundle args = new Bundle();
        args.putString("bindType", mBindType);
        args.putSerializable("device_type_item", mTypeInfo);
        if (mTypeInfo.getType() == 5 || mTypeInfo.getType() == 6) {
            if (mBtnClickListener != null) mBtnClickListener.onBackClick(7, args);
        } else {
            args.putInt("tips_step", -1);
            if (mBtnClickListener != null) mBtnClickListener.onBackClick(2, args);
        }
        return true;
    }
    @Override
    public void onClick(View view) {
        // On a matching hotspot it forwards the bind type and type info to step 10. Otherwise the
        // toast depends on the flag set during the check: false (no Wi-Fi active) shows the
        // turn-off-mobile-data text, and true (Wi-Fi active but the SSID does not match) shows the
        // SSID error.
        if (view == nextBtn) {
            if (checkHaierWifi() == true) {
                Bundle args = new Bundle();
                args.putString("bindType", mBindType);
                args.putSerializable("device_type_item", mTypeInfo);
                if (mBtnClickListener != null) mBtnClickListener.onNextClick(10, args);
            } else {
                showToast(getString(!bWifiConnected ? R.string.string_turn_off_mobile_data : R.string.wifi_ssid_error));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the arguments so the values survive recreation; with neither, both
        // fields stay null. A missing bindType defaults to smartlink.
        Bundle data = savedInstanceState;
        if (data == null) {
            data = getArguments();
            if (data == null) {
                return;
            }
        }
        mBindType = data.getString("bindType", "smartlink");
        mTypeInfo = (DeviceTypeInfo)data.getSerializable("device_type_item");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bindType", mBindType);
        outState.putSerializable("device_type_item", mTypeInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_devices_choose_net_tips, container, false);
        nextBtn = (Button)view.findViewById(R.id.btn_adddevice);
        TextView tipsText = (TextView)view.findViewById(R.id.tips);
        // The tip resource is parsed as HTML, so markup inside it is rendered as formatting rather
        // than shown as text.
        String tips = getString(R.string.add_devices_tips_kt_softap_1);
        tipsText.setText(Html.fromHtml(tips));
        nextBtn.setOnClickListener(this);
        mBanner = (Banner) view.findViewById(R.id.softap_choose_net_tips_image);
        // Each banner page has a single-space caption and one of two guide images; the adapter
        // below maps these models onto the banner's image and caption views.
        BannerModel model1 = new BannerModel();
        model1.setTips(" ");
        model1.setImageId(R.drawable.wifiguide_01);
        BannerModel model2 = new BannerModel();
        model2.setTips(" ");
        model2.setImageId(R.drawable.wifiguide_02);

        List<BannerModel> data = new ArrayList<BannerModel>();
        data.add(model1);
        data.add(model2);

        BannerAdapter<BannerModel> adapter = new BannerAdapter<BannerModel>(data) {
            @Override
            public void bindImage(ImageView view, BannerModel item) {
                view.setImageResource(item.getImageId());
            }

            @Override
            protected void bindTips(TextView view, BannerModel item) {
                view.setText(item.getTips());
            }
        };

        mBanner.setBannerAdapter(adapter);
        mBanner.notifyDataHasChanged();

        return view;
    }

    /**
     * Plain holder for one banner page: a drawable resource id and a caption string.
     */
    private static class BannerModel {
        private int imageId;
        private String mTips;

        public int getImageId() {
            return imageId;
        }

        public String getTips() {
            return mTips;
        }

        public void setImageId(int imageId) {
            this.imageId = imageId;
        }

        public void setTips(String mTips) {
            this.mTips = mTips;
        }

    }

    public void setOnBtnClickListener(onBtnClickListener listener) {
        mBtnClickListener = listener;
    }

    /**
     * Restored in onCreate, written back in onSaveInstanceState, and put into every bundle sent to
     * the host.
     */
    private String mBindType;
    private DeviceTypeInfo mTypeInfo;
    private onBtnClickListener mBtnClickListener;

    /**
     * Implemented by the host: step is the numeric id of the target screen, and args carries
     * bindType and device_type_item.
     */
    public interface onBtnClickListener {
        void onNextClick(int step, Bundle args);
        void onBackClick(int step, Bundle args);
    }
}
