/*
 * Shows the tips screen for soft-AP binding in one of two modes chosen by the "fFlag" extra. In
 * mode "0" it sets a device picture and hint text. In mode "1" it also reads "ssid" and "psd",
 * hides three text blocks and sets only the picture. A button tap first requires the phone's
 * current Wi-Fi SSID to contain one of three hotspot markers; in mode "0" it then starts
 * AddDevicesChooseNetActivity for a result. Results from the choose-net and config-net requests,
 * the action bar back icon and the hardware back key all go through back(), which returns
 * "go_where" under REQUEST_BIND_STEP_SOFTAP and finishes.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.widget.ProgressHUD;
import com.galdarix.uhome.goodair.utils.Const;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfoAP;

import java.util.List;

public class AddDevicesSoftAPBindingTipsActivity extends BaseActivity implements View.OnClickListener {
    
    private ActionBar mActionBar;

    /**
     * Taken from the current user in onCreate, which calls getAirUser() with no null check, so a
     * user must already be loaded before this screen opens.
     */
    private DeviceManager mDeviceManager;
    
    private ImageView mDevicesImage;
    private TextView  mTipsTV;
    private Button mStraAddBtn;
    private ProgressHUD mProgressDialog;
    private LinearLayout mTextLayout1;
    private LinearLayout mTextLayout2;
    private LinearLayout mTextLayout3;

    private TextView tvHelpHint;
    
    private String devicetype = "";
    List<uSDKDeviceConfigInfoAP> apList;
    private String ssidStr;
    /**
     * Defaults to "0" and is overwritten only by a non-null "fFlag" extra; a value other than "0"
     * or "1" skips both setup branches and makes the button do nothing after the SSID check.
     */
    private String fFlag = "0";
    private String psdStr;
    /**
     * Starts as "softap" and is never read from the intent.
     */
    private String bindType = "softap";
    /**
     * Kept as a field so onClick can tell the action bar back icon apart from the add button by
     * identity.
     */
    private ImageButton back;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_devices_softap_binding_tips);
        initActionBar();
        
        mDeviceManager = UserManager.getInstance(getApplicationContext()).getAirUser().deviceManager;
        Intent intent = getIntent();
        devicetype = intent.getStringExtra("devicetype");
        // The extra replaces the default only when it is present, so a missing extra keeps mode
        // "0".
        if(intent.getStringExtra("fFlag") != null){
            fFlag = intent.getStringExtra("fFlag");
        }
        if("1".equals(fFlag)){
            ssidStr = intent.getStringExtra("ssid");
            psdStr = intent.getStringExtra("psd");
        }
        
        mDevicesImage = (ImageView) findViewById(R.id.softap_binding_tips_image);
        
        mTipsTV = (TextView) findViewById(R.id.softap_binding_tips_1_text);
        if("1".equals(fFlag)){
            mTextLayout1 = (LinearLayout) findViewById(R.id.smartlink_binding_tips_text_1);
            mTextLayout2 = (LinearLayout) findViewById(R.id.smartlink_binding_tips_text_2);
            mTextLayout3 = (LinearLayout) findViewById(R.id.smartlink_binding_tips_text_3);
            // In mode "1" all three instruction blocks are hidden, and only the picture and the
            // soft-AP tip set further down remain.
            mTextLayout1.setVisibility(View.GONE);
            mTextLayout2.setVisibility(View.GONE);
            mTextLayout3.setVisibility(View.GONE);
            if ("KT".equals(devicetype)) {
                mDevicesImage.setBackgroundResource(R.drawable.con_product_kt);
            } else if ("CJ".equals(devicetype)||"JYCJ".equals(devicetype)) {
                mDevicesImage.setImageResource(R.drawable.window_ac);
            } else if ("MF".equals(devicetype)) {
                mDevicesImage.setBackgroundResource(R.drawable.con_product_kqmf);
            } else if ("JHQ".equals(devicetype)) {
                mDevicesImage.setBackgroundResource(R.drawable.con_product_jhq);
            } else if ("ZMJHQ".equals(devicetype)) {
                mDevicesImage.setBackgroundResource(R.drawable.con_product_zmjhq);
            } else if ("JHMF".equals(devicetype)) {
                mDevicesImage.setBackgroundResource(R.drawable.con_product_jhmf);
            }
        } else if ("0".equals(fFlag)) {
            // The hint view is looked up only in mode "0"; in mode "1" it stays null.
            tvHelpHint = (TextView) findViewById(R.id.smartlink_binding_tips_2_text);
            if ("KT".equals(devicetype)) {
                mDevicesImage.setBackgroundResource(R.drawable.con_product_kt);
                tvHelpHint.setText(R.string.add_devices_tips_kt_smartlink_2);
                tvHelpHint.setText(Html.fromHtml(getString(R.string.add_devices_tips_kt_smartlink_2)));
            } else if ("CJ".equals(devicetype)||"JYCJ".equals(devicetype)) {
                mDevicesImage.setBackgroundResource(R.drawable.window_ac);
                tvHelpHint.setText(R.string.add_devices_tips_cj_smartlink_2);
            } else if ("MF".equals(devicetype)) {
                mDevicesImage.setBackgroundResource(R.drawable.con_product_kqmf);
                tvHelpHint.setText(R.string.add_devices_tips_kt_smartlink_2_margic_cube);
            } else if ("JHQ".equals(devicetype)) {
                mDevicesImage.setBackgroundResource(R.drawable.con_product_jhq);
                tvHelpHint.setText(R.string.add_devices_tips_kt_smartlink_2_purifier_f480);
            } else if ("ZMJHQ".equals(devicetype)) {
                mDevicesImage.setBackgroundResource(R.drawable.con_product_zmjhq);
                tvHelpHint.setText(R.string.add_devices_tips_kt_smartlink_2_desktop_purifier);
            } else if ("JHMF".equals(devicetype)) {
                mDevicesImage.setBackgroundResource(R.drawable.con_product_jhmf);
                tvHelpHint.setText(R.string.add_devices_tips_kt_smartlink_2_margic_purifier);
            }
            
        }
        
        // This tip is set in every mode, after the branches, with its HTML markup rendered.
        mTipsTV.setText(Html.fromHtml(getString(R.string.add_devices_tips_kt_softap_1)));
        
        mStraAddBtn = (Button) findViewById(R.id.softap_btn_adddevice);
        mStraAddBtn.setOnClickListener(this);
    }
    
    private void initActionBar() {
        mActionBar = getSupportActionBar();
        if(mActionBar == null){
            return;
        }
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);
        TextView title = (TextView) mCustomView.findViewById(R.id.action_title);
        title.setText(R.string.add_devices_title_2);
        mActionBar.setCustomView(mCustomView);
        back = (ImageButton) mCustomView.findViewById(R.id.left_icon);
        // The back icon uses this activity's listener, so a tap reaches onClick and calls
        // back("begin_bind_device") rather than onBackPressed.
        back.setOnClickListener(this);
        ImageButton right = (ImageButton) mCustomView.findViewById(R.id.right_icon);
        right.setImageDrawable(null);
        title.setText(R.string.add_devices_title_2);
        mActionBar.setCustomView(mCustomView);
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes get the same handling; a child that returns without an Intent leaves
        // this screen open.
        if (requestCode == Const.REQUEST_BIND_STEP_SOFTAP_CHOOSE_NET && data != null) {
            String goWhere = data.getStringExtra("go_where");
            back(goWhere);
        }
        if (requestCode == Const.REQUEST_BIND_STEP_CONFIGNET && data != null) {
            String goWhere = data.getStringExtra("go_where");
            back(goWhere);
        }
    }
    
    /**
     * Passes goWhere through unchanged, even when it is null because the child did not set it,
     * under the REQUEST_BIND_STEP_SOFTAP result code, then closes this screen.
     */
    private void back(String goWhere) {
        Intent intent = new Intent();
        intent.putExtra("go_where", goWhere);
        setResult(Const.REQUEST_BIND_STEP_SOFTAP, intent);
        finish();
    }
    
    private void dismissDialog(){
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }
    
    /**
     * Scans the list in order and stops at the first entry whose SSID equals ssidStr. For example,
     * entries "A" and "B" with ssidStr "B" give true at index 1. If ssidStr is null, equals always
     * fails and the result is false; the list and each entry's SSID must be non-null.
     */
    private boolean hasSmartLinkWifi(List<uSDKDeviceConfigInfoAP> apList){
        boolean hasSmartLinkWifi = false;
        for (int i = 0; i < apList.size(); i++) {
            if (apList.get(i).getSsid().equals(ssidStr)) {
                hasSmartLinkWifi = true;
                break;
            }
        }
        return hasSmartLinkWifi;
    }
    
    @Override
    public void onClick(View v) {
        if(v == mStraAddBtn){
            AirDeviceApplication application = (AirDeviceApplication) getApplication();
            String wifiName = application.getSsid();
            // The SSID comes from the application object and is dereferenced directly, so it must
            // not be null. For example, "U-AC-1234" passes, while "HomeNet" shows the error toast
            // and returns.
            if(!wifiName.contains("Haier-uAC") && !wifiName.contains("U-AC") && !wifiName.contains("U-AIC")){
                Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.wifi_ssid_error), Toast.LENGTH_SHORT).show();
                return;
            }
            
            // Only mode "0" moves on to network selection; mode "1" takes no action after the SSID
            // check.
            if("0".equals(fFlag)){
                Intent intent = new Intent(this,AddDevicesChooseNetActivity.class);
                intent.putExtra("devicetype", devicetype);
                intent.putExtra("fFlag", fFlag);
                startActivityForResult(intent, Const.REQUEST_BIND_STEP_SOFTAP_CHOOSE_NET);
            } else if("1".equals(fFlag)) {
                
            }
        }
        // This is a separate if rather than an else, and it handles the action bar back icon.
        if (v == back) {
            back("begin_bind_device");
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true, so the default finish never runs and the
		// caller always receives "begin_bind_device"; all other keys fall through to the
		// superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back("begin_bind_device");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
