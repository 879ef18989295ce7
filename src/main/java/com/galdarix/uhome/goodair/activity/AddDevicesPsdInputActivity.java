/*
 * Collects the Wi-Fi password for the network a device will be bound to, then hands the SSID,
 * password, device type and bind type to AddDevicesNetConfigActivity. onCreate reads the extras
 * and resolves the SSID according to the bind type. It then gives the user's DeviceManager the
 * type-identifier list for the chosen device type, builds the views, and registers a receiver that
 * keeps the shown SSID in step with network changes until onDestroy unregisters it. The next
 * step's go_where result is passed back to the caller by copying it into this activity's own
 * result and finishing.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.widget.MessageDialog;
import com.galdarix.uhome.goodair.utils.Const;

import java.util.ArrayList;
import java.util.List;

public class AddDevicesPsdInputActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "lyl";
    private String devicetype = "";
    private List<String> typeIdList = new ArrayList<String>();
    private EditText mPsdEditText;
    private String mPsdStr;
    private String mSsidStr;
    private TextView mWifiTextView;
    private Button mStraAddBtn;
    private ActionBar mActionBar;
    private MessageDialog mMessageDialog;
    private DeviceManager mDeviceManager;
    private WifiStateChangedReceiver mWifiReceiver;
    /**
     * Counts CONNECTED broadcasts whose SSID differed from mSsidStr; in softap mode this count
     * decides whether the new SSID is adopted.
     */
    private int mWifiStateChangedTime = 0;
    /**
     * Either "smartlink" or "softap" is acted on; any other value, or a missing extra, leaves
     * mSsidStr null.
     */
    private String bindType = "";
    /**
     * SSID and password sent by the caller; the password is prefilled only when this SSID equals
     * the resolved mSsidStr.
     */
    private String ssid;
    private String psd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_devices_psd_input);

        mMessageDialog = new MessageDialog(this, "");
        devicetype = getIntent().getStringExtra("devicetype");
        ssid = getIntent().getStringExtra("ssid");
        psd = getIntent().getStringExtra("psd");
        bindType = getIntent().getStringExtra("bindType");
        // Must run before initViews, which shows mSsidStr and compares it with ssid.
        initSSID(bindType);

        // Must be set before initTypeIdList, which writes the identifier list into this manager.
        mDeviceManager = UserManager.getInstance(getApplicationContext()).getAirUser().deviceManager;
        initTypeIdList();
        initActionBar();
        initViews();
        // Created before registration; onDestroy unregisters it and nulls the field, so a later
        // unregister call is skipped.
        mWifiReceiver = new WifiStateChangedReceiver();;
        registerWifiStateChanged();

    }

    /**
     * In smartlink mode the SSID comes from the application object, and one pair of surrounding
     * quotes is stripped, e.g. "Home" in quotes becomes Home, while an unquoted value is kept as
     * is; in softap mode it comes from the ssidStr extra.
     */
    private void initSSID(String type){
        if ("smartlink".equals(type)) {
            mSsidStr = ((AirDeviceApplication)getApplication()).getSsid();
            if (!mSsidStr.startsWith("\"")) return;
            mSsidStr = mSsidStr.substring(1, mSsidStr.length()-1);
        } else if ("softap".equals(type)) {
            mSsidStr = getIntent().getStringExtra("ssidStr");
        }
    }

    /**
     * 设置绑定的device设备类型的typeidenty
     */
    private void initTypeIdList(){
        // Each device type code maps to a fixed set of identifiers; an unknown code leaves the
        // list empty, and the list is handed to the DeviceManager either way.
        if ("KT".equals(devicetype) || "CJ".equals(devicetype) || "JYCJ".equals(devicetype)) {
            typeIdList.add("00000000000000008080000000041410" );
            typeIdList.add("0000000000000000C040000000041410" );
            typeIdList.add("111c120024000810030200118000010000000000000000000000000000000000" );
            typeIdList.add("111c120024000810020200118000010000000000000000000000000000000000" );
            typeIdList.add("2008610800820324021200118009090000000000000000000000000000000040" );
        } else if ("MF".equals(devicetype)){
            typeIdList.add("111c120024000810330200118999990000000000000000000000000000000000");
        } else if ("JHQ".equals(devicetype)){
            typeIdList.add("01c12002400081084040000000000000");
        } else if ("ZMJHQ".equals(devicetype)){
            typeIdList.add("01c1200240008100c100000000000000");
        } else if ("JHMF".equals(devicetype)){
            typeIdList.add("111c120024000810210100118999960000000000000000000000000000000000" );
        }
        mDeviceManager.setTypeIdentifierList(typeIdList);
    }
    /**
     * 初始化actionbar
     */
    private void initActionBar() {
        mActionBar = this.getSupportActionBar();
        // Without a support action bar nothing below is customised.
        if (mActionBar == null) return;
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.action_title);
        mTitleTextView.setText(R.string.add_devices_title_3);
        ImageButton mBackImageView = (ImageButton) mCustomView.findViewById(R.id.left_icon);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageButton mMenuImageButton = (ImageButton) mCustomView.findViewById(R.id.right_icon);
        // Clears the right icon, so the bar shows only the back button and the title.
        mMenuImageButton.setImageDrawable(null);
        mActionBar.setCustomView(mCustomView);
    }


    /**
     * 初始化视图
     */
    private void initViews(){
        mWifiTextView=(TextView) findViewById(R.id.net_config_title_1);
        // The tip is formatted with the resolved SSID, which is null when bindType matched neither
        // mode.
        mWifiTextView.setText(getString(R.string.add_devices_netconfig_tip_3,mSsidStr));
        mPsdEditText = (EditText) findViewById(R.id.net_config_pwd);
        // Prefills only when the caller's SSID is the network now in use, so a password is not
        // shown for a different network.
        if (!TextUtils.isEmpty(ssid) && ssid.equals(mSsidStr)) {
            mPsdEditText.setText(psd);
        }
        mStraAddBtn = (Button) findViewById(R.id.netconfig_btn_adddevice);
        mStraAddBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v == mStraAddBtn) {
            mPsdStr = mPsdEditText.getText().toString();
            // An empty field shows the step7 tip and stops before any length check or navigation.
            if ("".equals(mPsdStr)) {
                if (mMessageDialog != null) {
                    showMessageDialog(getString(R.string.add_devices_step7_tip));
                }
                return;
            }
                // Passwords longer than 31 characters are rejected, e.g. 32 characters shows the
                // step6 tip and 31 passes.
                if (mPsdStr.length() > 31 || mPsdStr.length() < 1) {
                    if (mMessageDialog != null) {
                        showMessageDialog(getString(R.string.add_devices_step6_tip));
                    }
                    return;
                }

            // Navigation happens only when both checks return true; otherwise the click ends here.
            if (checkWiFiNetworkState() && checkWifiLength()) {
                Intent intent = new Intent(this, AddDevicesNetConfigActivity.class);
                intent.putExtra("devicetype", devicetype);
                intent.putExtra("bindType", bindType);
                intent.putExtra("mSsidStr", mSsidStr);
                intent.putExtra("mPsdStr", mPsdStr);
                // The reply arrives in onActivityResult under this same request code.
                startActivityForResult(intent, Const.REQUEST_BIND_STEP_CONFIGNET);
            }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Const.REQUEST_BIND_STEP_CONFIGNET) {
            // A result without data, as when the user backs out of the next screen, leaves this
            // screen open.
            if (data != null) {
                String go_where = data.getStringExtra("go_where");
                back(go_where);
            }
        }
    }

    /**
     * Passes go_where to the caller under result code REQUEST_BIND_STEP_INPUT and closes, so each
     * screen in the chain can decide whether to finish as well.
     */
    private void back(String go_where) {
        Intent intent = new Intent();
        intent.putExtra("go_where", go_where);
        setResult(Const.REQUEST_BIND_STEP_INPUT, intent);
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterWifiStateChanged();
    }

    /**
     * 以Toast显示提示信息
     *
     * @param message
     */
    private void showMessageDialog(String message) {
        // Shown as a short Toast on the application context rather than as a dialog.
        Toast.makeText(AirDeviceApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }


    /**
     * On API 26 and later, an SSID that reads as the placeholder <unknown ssid> is replaced by the
     * active network's extra info, or by an empty string when there is no active network; in every
     * other case the method only logs.
     */
    private void handlerSsidForAndroidO() {
        HaierLogger.d(TAG, "mSsidStr = " + mSsidStr + ", Version = " + Build.VERSION.SDK_INT);
        if ("<unknown ssid>".equals(mSsidStr) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return;
            }
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            mSsidStr = activeNetwork == null ? "" : activeNetwork.getExtraInfo();
        }
        HaierLogger.d(TAG, "Version_o: mSsidStr = " + mSsidStr);
    }

    private class WifiStateChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // WIFI_STATE_CHANGED_ACTION is also registered, but only network state changes are
            // handled here.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (netInfo == null) {
                    if (mMessageDialog != null) {

                        HaierLogger.e("addDevicesPsdInput", "NetworkInfo==null");
                    }
                    return;
                }
                State state = netInfo.getState();
                // Only the CONNECTED state matters; the SSID is taken from the application,
                // unquoted as in initSSID, and compared with the current one.
                if (state.equals(State.CONNECTED)) {
                    String ssid = ((AirDeviceApplication) getApplication()).getSsid();

                    if (TextUtils.isEmpty(ssid)) {
                        return;
                    }
                    if (ssid.startsWith("\"")) {
                        ssid = ssid.substring(1, ssid.length() - 1);
                    }
                    if (!ssid.equals(mSsidStr)) {
                        // Smartlink adopts any new SSID. Softap ignores the first change and
                        // adopts later ones: the first differing broadcast sees count 0, so
                        // mSsidStr is kept and the count becomes 1; the next differing broadcast
                        // replaces it.
                        if ("smartlink".equals(bindType) || ("softap".equals(bindType) && mWifiStateChangedTime > 0)) {
                            mSsidStr = ssid;
                        }
                        mWifiStateChangedTime++;
                        // The label is refreshed even when mSsidStr was not replaced.
                        mWifiTextView.setText(getString(R.string.add_devices_netconfig_tip_3,mSsidStr));
                    }
                }
            }
        }

    }

    private void registerWifiStateChanged() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(mWifiReceiver, intentFilter);
    }

    private void unRegisterWifiStateChanged() {
        if (mWifiReceiver != null) {
            unregisterReceiver(mWifiReceiver);
            mWifiReceiver = null;
        }
    }
}
