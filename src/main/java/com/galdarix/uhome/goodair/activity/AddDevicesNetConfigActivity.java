/*
 * Runs Wi-Fi network configuration for a new device in "smartlink" or "softap" mode, using the
 * mode, device type, SSID and password passed in the starting intent. onCreate builds the list of
 * type identifiers for the device type and creates the progress dialog. If Wi-Fi is up, it
 * registers a Wi-Fi receiver and starts the chosen configuration. Each configuration callback
 * opens the success or failure screen for a result, and that result comes back through
 * onActivityResult into back(), which finishes this screen. The receiver and the progress
 * callbacks share mDisConOpen and mDisConTime to warn the user when Wi-Fi stays lost during
 * configuration.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.callback.ConfigCallback;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.NetUtils;
import com.galdarix.uhome.goodair.widget.CustomProgressDialog;
import com.galdarix.uhome.goodair.widget.MessageDialog;
import com.galdarix.uhome.goodair.utils.Const;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明: smartlink&&softAP联网
 */
public class AddDevicesNetConfigActivity extends BaseActivity implements OnClickListener {
    /**
     * Device type code from the "devicetype" extra; it picks the type identifiers and is forwarded
     * under "devicetype" to the success screen and "deviceType" to the failure screen.
     */
    private String devicetype = "";

    private TextView mTimerTextView;
    /**
     * Filled once by initTypeIdList and handed to the device manager before either configuration
     * starts; it stays empty when the device type matches no branch.
     */
    private List<String> typeIdList = new ArrayList<>();
    private DeviceManager mDeviceManager;
    /**
     * Chooses the configuration path: only "smartlink" and "softap" start anything, in onCreate
     * and in the receiver's SSID check.
     */
    private String bindType = "";
    private String fFlag = "1";
    private String mSsidStr;
    private String mPsdStr;
    private WifiStateChangedReceiver mWifiReceiver;
    /**
     * Counts progress ticks seen while Wi-Fi is lost; it is reset on every connect or disconnect
     * broadcast and after each warning.
     */
    private int mDisConTime = 0;
    /**
     * Arms the disconnect counter; it is set when a disconnect is seen or the first Wi-Fi check
     * fails, and cleared on connect.
     */
    private boolean mDisConOpen = false;
    /**
     * Never shown here; its non-null state only gates the warning toasts and log lines.
     */
    private MessageDialog mMessageDialog;

    private android.support.v7.app.ActionBar mActionBar;
    /**
     * Copy of the SSID used for configuration and compared with the current SSID in
     * checkWIfiIsSame.
     */
    private String ssidStr;
    private String psdStr;
    /**
     * Created in initViews; it must exist before configuration starts, because onCreate shows it
     * and the callbacks dismiss it.
     */
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_add_devices_net_config);
        mMessageDialog = new MessageDialog(AddDevicesNetConfigActivity.this, "", 1);
        devicetype = getIntent().getStringExtra("devicetype");
        bindType = getIntent().getStringExtra("bindType");
        mSsidStr = getIntent().getStringExtra("mSsidStr");
        mPsdStr = getIntent().getStringExtra("mPsdStr");
        ssidStr = mSsidStr;
        psdStr = mPsdStr;

        // Both configuration modes and stopConfigDevice go through this manager, taken from the
        // air user held by UserManager.
        mDeviceManager = UserManager.getInstance(getApplicationContext()).getAirUser().deviceManager;
        // Must run before smartlinkBind or softapBind, which pass typeIdList to the manager.
        initTypeIdList(devicetype);

        initActionBar();
        // Must come before the configuration starts, since the progress callbacks write into
        // mTimerTextView from the dialog.
        initViews();
        mDisConTime = 0;
        // The && short-circuits: if Wi-Fi is neither connected nor connecting, nothing starts and
        // the screen stays with only the toast from checkWiFiNetworkState.
        if (checkWiFiNetworkState() && checkWifiLength()) {
            progressDialog.show();
            // The receiver exists only once configuration has begun; onDestroy relies on this to
            // decide whether to stop configuration.
            if (mWifiReceiver == null) {
                mWifiReceiver = new WifiStateChangedReceiver();
                registerWifiStateChanged();
            }
            if ("smartlink".equals(bindType)) {
                smartlinkBind();
            } else if ("softap".equals(bindType)) {
                softapBind();
            }
        }

    }

    /**
     * Starts softAP configuration with a null first argument and 99, then routes the outcome to
     * the success or failure screen.
     */
    private void softapBind() {
        mDeviceManager.setTypeIdentifierList(typeIdList);
        mDeviceManager.softApConfig(null, ssidStr, psdStr, 99, new ConfigCallback() {
            // A single Intent shared by the three callbacks; each path replaces it before use.
            Intent intent = new Intent();

            @Override
            public void onSuccess(List<uSDKDevice> result) {
                intent = new Intent(AddDevicesNetConfigActivity.this, AddDevicesBindingSuccessActivity.class);
                if (AddDevicesNetConfigActivity.this.progressDialog != null) {
                    AddDevicesNetConfigActivity.this.progressDialog.dismiss();
                }
                intent .putExtra("devicetype",devicetype);
                // The device list goes to the success screen through a static field, set before
                // the screen starts, while the first device's id goes as "device_mac".
                AddDevicesBindingSuccessActivity.result=result;
                intent.putExtra("device_mac", result.get(0).getDeviceId());
                intent .putExtra("enter_type","config");
                AddDevicesNetConfigActivity.this.startActivityForResult(intent,Const.REQUEST_BIND_STEP_RESULT);
            }

            @Override
            public void onFailure(UpDeviceResult upDeviceResult) {
                // Configuration is stopped before the failure screen opens so the manager ends its
                // run.
                mDeviceManager.stopConfigDevice();
                intent = new Intent(AddDevicesNetConfigActivity.this, AddDevicesBindingFailActivity.class);
                if (AddDevicesNetConfigActivity.this.progressDialog != null) {
                    AddDevicesNetConfigActivity.this.progressDialog.dismiss();
                }
                intent .putExtra("deviceType",devicetype);
                // CLEAR_TOP, so an existing failure screen in the task is brought forward with the
                // activities above it cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AddDevicesNetConfigActivity.this.startActivityForResult(intent,Const.REQUEST_BIND_STEP_RESULT);
            }

            @Override
            public void onProgress(int progress) {
                // The progress value is shown as a countdown with an "s" suffix, e.g. 42 becomes
                // "42s".
                mTimerTextView.setText(progress + "s");

                // Counts a tick only while armed and NetUtils does not report "TYPE_WIFI"; after
                // five such ticks a toast appears if the preference allows, and the count
                // restarts, so the warning repeats every five ticks.
                if (mDisConOpen && !"TYPE_WIFI".equals(NetUtils.getNetConnect(getApplicationContext()))) {
                    mDisConTime++;
                    if (mDisConTime == 5) {
                        if (mMessageDialog != null && PreferenceConstant.getIsNoticeNetChange()) {
                            showMessageDialog(getString(R.string.add_devices_step4_tip));

                        }
                        mDisConTime = 0;
                    }
                }


                // Progress reaching 0 without success is treated as a timeout and handled like
                // onFailure.
                if (progress == 0) {
                    if (AddDevicesNetConfigActivity.this.progressDialog != null) {
                        AddDevicesNetConfigActivity.this.progressDialog.dismiss();
                    }
                    mDeviceManager.stopConfigDevice();

                    intent = new Intent(AddDevicesNetConfigActivity.this, AddDevicesBindingFailActivity.class);
                    intent .putExtra("deviceType",devicetype);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    AddDevicesNetConfigActivity.this.startActivityForResult(intent,Const.REQUEST_BIND_STEP_RESULT);

                }
            }
        });


    }

    /**
     * Same flow as softapBind, but starts smartlink configuration through configDevice without the
     * leading null argument.
     */
    private void smartlinkBind() {
        mDeviceManager.setTypeIdentifierList(typeIdList);
        mDeviceManager.configDevice(ssidStr, psdStr, 99, new ConfigCallback() {
            Intent intent = new Intent();

            @Override
            public void onSuccess(List<uSDKDevice> result) {
                intent = new Intent(AddDevicesNetConfigActivity.this, AddDevicesBindingSuccessActivity.class);
                if (AddDevicesNetConfigActivity.this.progressDialog != null) {
                    AddDevicesNetConfigActivity.this.progressDialog.dismiss();
                }

                intent .putExtra("devicetype",devicetype);

                AddDevicesBindingSuccessActivity.result=result;
                intent.putExtra("device_mac", result.get(0).getDeviceId());
                intent .putExtra("enter_type","config");
                AddDevicesNetConfigActivity.this.startActivityForResult(intent,Const.REQUEST_BIND_STEP_RESULT);
            }

            @Override
            public void onFailure(UpDeviceResult upDeviceResult) {
                mDeviceManager.stopConfigDevice();
                intent = new Intent(AddDevicesNetConfigActivity.this, AddDevicesBindingFailActivity.class);
                if (AddDevicesNetConfigActivity.this.progressDialog != null) {
                    AddDevicesNetConfigActivity.this.progressDialog.dismiss();
                }
                intent .putExtra("deviceType",devicetype);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AddDevicesNetConfigActivity.this.startActivityForResult(intent,Const.REQUEST_BIND_STEP_RESULT);
            }

            @Override
            public void onProgress(int progress) {

                mTimerTextView.setText(progress + "s");
                // Same five-tick disconnect warning as in softapBind.
                if (mDisConOpen && !"TYPE_WIFI".equals(NetUtils.getNetConnect(getApplicationContext()))) {
                    mDisConTime++;
                    if (mDisConTime == 5) {
                        if (mMessageDialog != null && PreferenceConstant.getIsNoticeNetChange()) {
                            showMessageDialog(getString(R.string.add_devices_step4_tip));
                        }
                        mDisConTime = 0;
                    }
                }

                // Countdown ended: the dialog is closed, configuration is stopped and the failure
                // screen opens.
                if (progress == 0) {
                    progressDialog.cancel();
                    mDeviceManager.stopConfigDevice();
                    if (AddDevicesNetConfigActivity.this.progressDialog != null) {
                        AddDevicesNetConfigActivity.this.progressDialog.dismiss();
                    }

                    intent = new Intent(AddDevicesNetConfigActivity.this, AddDevicesBindingFailActivity.class);
                    intent .putExtra("deviceType",devicetype);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    AddDevicesNetConfigActivity.this.startActivityForResult(intent,Const.REQUEST_BIND_STEP_RESULT);

                }
            }
        });

    }

    /**
     * Cancels any earlier dialog before making a new one, so the timer view always belongs to the
     * dialog in use.
     */
    private void initViews() {

        if (progressDialog != null) {

            progressDialog.cancel();;

        }

        progressDialog = new CustomProgressDialog(this, getResources().getString(R.string.add_devices_title_3), false);
        // The countdown text view is looked up inside the dialog's layout, not the activity's.
        mTimerTextView = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg1);

    }

    /**
     * Replaces the standard action bar with a custom view: a fixed title, a left icon that calls
     * onBackPressed, and a right icon with its image cleared.
     */
    private void initActionBar() {
        mActionBar = getSupportActionBar();
        if (null == mActionBar) {
            return;
        }
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) getSystemService(AddDevicesNetConfigActivity.this.LAYOUT_INFLATER_SERVICE);
        final View customActionBarView = inflater.inflate(R.layout.actionbar_layout, null);
        TextView title = (TextView) customActionBarView.findViewById(R.id.action_title);
        title.setText(R.string.add_devices_title_3);
        ImageButton backBtn = (ImageButton) customActionBarView.findViewById(R.id.left_icon);
        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageButton community = (ImageButton) customActionBarView.findViewById(R.id.right_icon);
        community.setImageDrawable(null);

        mActionBar.setCustomView(customActionBarView);
    }

    /**
     * Maps each known device type code to one or more fixed type identifier strings; "KT", "CJ"
     * and "JYCJ" share the same five, and any other code adds none.
     */
    private void initTypeIdList(String devicetype) {
        if ("JHMF".equals(devicetype)) {
            typeIdList.add("111c120024000810210100118999960000000000000000000000000000000000");
        } else if ( "MF".equals(devicetype)) {
            typeIdList.add("111c120024000810330200118999990000000000000000000000000000000000");
        } else if ("JHQ".equals(devicetype)) {
            typeIdList.add("01c12002400081084040000000000000");
        } else if ("KT".equals(devicetype) ||
            "CJ".equals(devicetype)|| "JYCJ".equals(devicetype)
        ) {
            typeIdList.add("00000000000000008080000000041410");
            typeIdList.add("0000000000000000C040000000041410");
            typeIdList.add("111c120024000810030200118000010000000000000000000000000000000000");
            typeIdList.add("111c120024000810020200118000010000000000000000000000000000000000");
            typeIdList.add("2008610800820324021200118009090000000000000000000000000000000040");
        } else if ("ZMJHQ".equals(devicetype)) {
            typeIdList.add("01c1200240008100c100000000000000");
        }

    }

    /**
     * Subscribes to both network-state and Wi-Fi-state broadcasts, though the receiver only acts
     * on network-state changes.
     */
    private void registerWifiStateChanged() {
        //注册监听wifi的连接状态
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(mWifiReceiver, filter);
    }

    /**
     * Setting the field to null makes a second call do nothing and tells onDestroy that no
     * receiver is active.
     */
    private void unRegisterWifiStateChanged() {
        if (mWifiReceiver != null) {
            unregisterReceiver(mWifiReceiver);
            mWifiReceiver = null;
        }
    }

    /**
     * Despite the name, this shows a short Toast through the application context.
     */
    private void showMessageDialog(String message) {
        Toast.makeText(AirDeviceApplication.getContext(),message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * wifi 监听
     */
    private class WifiStateChangedReceiver extends BroadcastReceiver {
        /**
         * A null NetworkInfo is logged and ignored. DISCONNECTING is only logged. CONNECTED
         * disarms the counter and checks the SSID. DISCONNECTED arms the counter from zero.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent
                    .getAction())) {
                NetworkInfo info = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info == null) {

                    if (mMessageDialog != null) {
                        HaierLogger.e("addDevicesNetConfig", "NetworkInfo==null");
                    }
                    return;
                }
                if (info.getState().equals(NetworkInfo.State.DISCONNECTING)) {
                    if (mMessageDialog != null) {
                        HaierLogger.e("addDevicesNetConfig", "wifiInfo==DISCONNECTING");
                    }
                }

                if (info.getState().equals(NetworkInfo.State.CONNECTED)) {

                    mDisConOpen = false;
                    mDisConTime = 0;
                    // Only the two known bind types trigger the SSID check; other values fall
                    // through.
                    switch (bindType) {
                        case "smartlink":
                        case "softap":
                            checkWIfiIsSame();
                            break;
                    }
                }
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    mDisConTime = 0;
                    mDisConOpen = true;
                }
            }
        }
    }

    @Override
    public boolean checkWiFiNetworkState() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (wifi != NetworkInfo.State.CONNECTED && wifi != NetworkInfo.State.CONNECTING) {
            Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.add_devices_step4_tip), Toast.LENGTH_SHORT).show();
            mDisConOpen = true;
            mDisConTime = 0;
            return false;
        } else if (wifi == NetworkInfo.State.CONNECTED) {
            mDisConOpen = false;
            mDisConTime = 0;
        }
        return true;
    }

    /**
     * Warns when the application has no SSID, or when the current SSID contains none of the three
     * fixed substrings and differs from ssidStr.
     */
    private void checkWIfiIsSame() {

        String ssid = ((AirDeviceApplication) getApplication()).getSsid();
        if (TextUtils.isEmpty(ssid)) {
            showMessageDialog(getString(R.string.add_devices_step7_tip1));
            return;
        }
        // Removes the first and last characters when the SSID starts with a quote, e.g. "\"Home\""
        // becomes Home.
        if (ssid.startsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        if (!ssid.contains("Haier-uAC") && !ssid.contains("U-AC")
                && !ssid.contains("U-AIC") && !ssidStr.equals(ssid)) {
            if (mMessageDialog != null) {
                showMessageDialog(getString(R.string.add_devices_step7_tip1));
            }
        }
    }

    /**
     * Finishes with result code REQUEST_BIND_STEP_CONFIGNET, passing the "go_where" value straight
     * through to the caller.
     */
    private void back(String fastLogin) {
        Intent intent = new Intent();
        intent.putExtra("go_where",fastLogin);
        setResult(Const.REQUEST_BIND_STEP_CONFIGNET, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes end the same way; a result with null data is ignored and this screen
        // stays open.
        if (requestCode == Const.REQUEST_BIND_STEP_RESULT && data != null) {
           String fastLogin = data.getStringExtra("go_where");
            back(fastLogin);

        }
        if (requestCode == Const.REQUEST_BIND_STEP_SOFTAP && data != null) {
            String fastLogin = data.getStringExtra("go_where");
            back(fastLogin);
        }
    }

    /**
     * 屏蔽手机返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for the back key without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A non-null receiver means configuration was started, so it is stopped before the
        // receiver is unregistered.
        if (mWifiReceiver != null) {
            mDeviceManager.stopConfigDevice();
        }
        unRegisterWifiStateChanged();
    }
}
