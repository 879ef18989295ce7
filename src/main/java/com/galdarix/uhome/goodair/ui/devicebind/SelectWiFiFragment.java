/*
 * Shows the Wi-Fi name and password entry step of device binding and reports the next or previous
 * step to a listener. onCreate restores bind type, device item, SSID and password from saved state
 * or from the arguments. In "smartlink" mode the name field shows the live connected network and a
 * broadcast receiver keeps it current. In other modes both fields are filled from the stored
 * values. The receiver is registered in onCreateView and removed in onDestroyView. onNext
 * validates the connection and the input before sending step 4, and handleBackPress sends step 2
 * or 10 with the same bind type and device item.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseFragment;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.NetWorkUtils;
import com.galdarix.uhome.goodair.widget.ImageEditText;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class SelectWiFiFragment extends BaseFragment {

    @BindView(R.id.wifi_name)
    protected TextView wifiName;
    @BindView(R.id.wifi_pwd)
    protected ImageEditText wifiPwd;
    private Unbinder mUnbinder;

    private DeviceTypeInfo mTypeInfo;
    private String mBindType;
    private onBtnClickListener mBtnClickListener;

    /**
     * These hold the values received at creation. They only prefill the fields in non-"smartlink"
     * mode and get written out on save; onNext reads the text fields instead.
     */
    private String ssidStr = "";
    private String psdStr = "";

    private WifiStateChangedReceiver mWifiReceiver;

    public static final String TAG = "SWFF user01";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments. onSaveInstanceState writes bindType, device_type_item,
        // wifi_name and wifi_pwd, so all of them come back on this path.
        if (savedInstanceState != null) {
            mBindType = savedInstanceState.getString("bindType", "smartlink");
            mTypeInfo = (DeviceTypeInfo) savedInstanceState.getSerializable("device_type_item");
            ssidStr = savedInstanceState.getString("wifi_name");
            psdStr = savedInstanceState.getString("wifi_pwd");
        } else {
            Bundle arguments = getArguments();
            // Stands in for missing arguments so the lookups below yield defaults: null SSID,
            // password and device item, and "smartlink" as the bind type.
            if (arguments == null) arguments = new Bundle();
            ssidStr = arguments.getString("wifi_name");
            psdStr = arguments.getString("wifi_pwd");
            mBindType = arguments.getString("bindType", "smartlink");
            mTypeInfo = (DeviceTypeInfo) arguments.getSerializable("device_type_item");
        }
    }

    public static SelectWiFiFragment newInstance(Bundle bundle) {
        SelectWiFiFragment fragment = new SelectWiFiFragment();
        // A null bundle leaves the fragment with no arguments, which onCreate turns into the
        // defaults.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_wifi, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // mBindType cannot be null here because both getString calls in onCreate fall back to
        // "smartlink".
        if(mBindType.equals("smartlink")){
            wifiName.setText(getConnectedSSID());//默认连接上显示已连接的wifi名
            registerWifiStateChanged();
        }else {
            wifiName.setText(ssidStr);
            wifiPwd.setText(psdStr);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the receiver in view teardown matches registering it in onCreateView, so a
        // recreated view does not leave a second receiver registered.
        unRegisterWifiStateChanged();
        mUnbinder.unbind();
    }

    @OnClick(R.id.btn_next)
    protected void onNext() {
        if (getActivity() == null) return;
        hideInput(getActivity(), wifiPwd);
        // Any connect type other than 0 shows a tip and stops before the fields are read.
        if (NetWorkUtils.getConnectType(getActivity()) != 0) {
            showToast(getString(R.string.add_devices_step4_tip));
            return;
        }

        //下一步按钮
        String ssid = wifiName.getText().toString().trim();
        // requireNonNull throws a NullPointerException if the field returns no text, instead of
        // failing later.
        String pwd = Objects.requireNonNull(wifiPwd.getText()).toString().trim();
        HaierLogger.d(TAG , "ssid = " + ssid);
        // Each failed check returns with no navigation; checkPwdValid shows its own tip.
        if(!checkWifiValid(ssid)) return;
        if (!checkPwdValid(pwd)) return;

        Bundle bundle = new Bundle();
        bundle.putString("bindType", mBindType);
        bundle.putSerializable("device_type_item", mTypeInfo);
        // Keys match those onCreate reads, so the next step can be built from this bundle.
        bundle.putSerializable("wifi_name", ssid);
        bundle.putSerializable("wifi_pwd", pwd);
        if (null != mBtnClickListener) {
            mBtnClickListener.onNextClick(4, bundle);
        }
    }

    /**
     * Returns false only when detached, leaving the back press to the caller; otherwise it hides
     * the keyboard and reports the press as handled, even if no listener is set.
     */
    boolean handleBackPress() {
        if (getActivity() == null) return false;
        hideInput(getActivity(), wifiPwd);
        Bundle bundle = new Bundle();
        bundle.putString("bindType", mBindType);
        bundle.putSerializable("device_type_item", mTypeInfo);
        // tips_step is always -1 on the way back.
        bundle.putInt("tips_step", -1);
        if (null != mBtnClickListener) {
            // "smartlink" goes back to step 2, any other bind type to step 10.
            int stepId = mBindType.equals("smartlink") ? 2 : 10;
            mBtnClickListener.onBackClick(stepId, bundle);
        }
        return true;
    }

    private boolean checkPwdValid(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            showToast(getString(R.string.add_devices_step7_tip));
            return false;
        }
        // Up to 31 characters are accepted; a 32-character password is rejected with its own tip,
        // and an empty one gets a different tip.
        if(pwd.length()>31){
            showToast(getString(R.string.add_devices_step6_tip));
            return false;
        }
        return true;
    }

    private void hideInput(Context context, View focusedView) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("bindType", mBindType);
        outState.putSerializable("device_type_item", mTypeInfo);
        // Saves the creation-time SSID and password, not the current field text.
        outState.putString("wifi_name", ssidStr);
        outState.putString("wifi_pwd", psdStr);
        super.onSaveInstanceState(outState);
    }

    public void setOnBtnClickListener(onBtnClickListener mBtnClickListener) {
        this.mBtnClickListener = mBtnClickListener;
    }

    private void registerWifiStateChanged(){
        if(getActivity() == null) return;
        // The receiver gets only the name TextView, held weakly, so it never keeps the fragment
        // alive.
        mWifiReceiver = new WifiStateChangedReceiver(wifiName);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(mWifiReceiver, filter);
    }

    private void unRegisterWifiStateChanged(){
        if(getActivity() == null) return;
        // The null check makes repeat calls harmless and covers non-"smartlink" mode, where
        // nothing was registered.
        if(mWifiReceiver != null){
            getActivity().unregisterReceiver(mWifiReceiver);
            mWifiReceiver = null;
        }
    }

    /**
     * Being static, the class has no hidden reference to the fragment.
     */
    private static class WifiStateChangedReceiver extends BroadcastReceiver {

        private final WeakReference<View> mReference;

        private WifiStateChangedReceiver(TextView textView) {
            mReference = new WeakReference<>(textView);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // WIFI_STATE_CHANGED_ACTION is also in the filter but falls through here with no
            // effect.
            if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // Stops once the TextView has been collected, before any Wi-Fi lookup.
                if(mReference.get() == null) return;
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                //获取当前wifi名称
                Context appContext = context.getApplicationContext();
                WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ssid;
                if (wifiInfo != null) {
                    ssid = wifiInfo.getSSID();
                } else {
                    ssid = context.getResources().getString(R.string.net_no);
                }
                // A quoted name such as "\"Home\"" is trimmed to Home; the "<unknown ssid>"
                // placeholder becomes the no-network text.
                if (!"<unknown ssid>".equals(ssid)){
                    if(ssid.startsWith("\"")){
                          ssid = ssid.substring(1, ssid.length()-1);//从该截头去尾，获取[1,length-1)之间的子串
                    }
                }else{
                    ssid = context.getResources().getString(R.string.net_no);
                }

                // CONNECTED shows the name, DISCONNECTED shows the no-network text, and any other
                // state leaves the label as it was.
                if(info != null) {
                    if(info.getState().equals(NetworkInfo.State.CONNECTED)) {
                        ((TextView)mReference.get()).setText(ssid);
                    
                    }else if(info.getState().equals(NetworkInfo.State.DISCONNECTED)){
                        String ssid_disnect = context.getResources().getString(R.string.net_no);
                        ((TextView)mReference.get()).setText(ssid_disnect);
                    }
                }
            }
        }
    }

    public interface onBtnClickListener {
        void onNextClick(int step, Bundle bundle);

        void onBackClick(int step, Bundle bundle);
    }
}
