/*
 * Shows the tips screen for the smart-link binding step. It picks a device picture and hint text
 * from the "devicetype" extra, and a button tap starts AddDevicesPsdInputActivity for a result,
 * passing devicetype and bindType along. When that screen returns data under
 * REQUEST_BIND_STEP_INPUT, its "go_where" value is relayed to this screen's caller under result
 * code REQUEST_BIND_STEP_HINT and this screen finishes, so the chain of binding screens closes
 * together. onClick relies on fields that initViews fills, so onCreate must run initViews first.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.utils.Const;

public class AddDevicesSmartLinkBindingTipsActivity extends BaseActivity implements View.OnClickListener {

	private ActionBar mActionBar;

    private ImageView mDevicesImage;
    private Button mStraAddBtn;

    private TextView tvHelpHint;
    /**
     * Filled from the "devicetype" intent extra in initViews; it becomes null when the extra is
     * absent, in which case no branch below matches and null is forwarded to the next screen.
     */
    private String devicetype = "";
    /**
     * Read from the intent in onCreate and forwarded unchanged to the password-input screen; this
     * screen never inspects it.
     */
    private String bindType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_devices_smartlink_binding_tips);
        bindType = getIntent().getStringExtra("bindType");
        initActionBar();
        initViews();
    }

    /**
     * Swaps the default title for the shared custom action bar layout; when there is no support
     * action bar it returns early and the default bar stays as it is.
     */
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
		ImageButton back = (ImageButton) mCustomView.findViewById(R.id.left_icon);
		// The custom back icon is routed to onBackPressed, so it gets the same handling as the
		// system back key and sets no result here.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    onBackPressed();
			}
		});
		ImageButton right = (ImageButton) mCustomView.findViewById(R.id.right_icon);
		// Clears the right-hand icon of the shared layout so no action shows on that side.
		right.setImageDrawable(null);
		mActionBar.setCustomView(mCustomView);
    }
    
	private void initViews(){
		
	    Intent intent = getIntent();
	    devicetype = intent.getStringExtra("devicetype");
	    mDevicesImage = (ImageView) findViewById(R.id.smartlink_binding_tips_image);
		tvHelpHint = (TextView) findViewById(R.id.smartlink_binding_tips_2_text); 
		// Each known type sets one picture and one hint, and "JYCJ" shares the "CJ" resources; for
		// an unknown or null type both views keep whatever the layout defines.
		if ("KT".equals(devicetype)) {
            mDevicesImage.setBackgroundResource(R.drawable.con_product_kt);
            tvHelpHint.setText(R.string.add_devices_tips_kt_smartlink_2);
            // The Html.fromHtml text replaces the plain text set on the line above, so markup
            // inside this string resource is rendered rather than shown raw.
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
		
		mStraAddBtn = (Button) findViewById(R.id.smartlink_btn_adddevice);
        mStraAddBtn.setOnClickListener(this);
        
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the password-input request is handled, and only when it returns an Intent; a return
        // with null data leaves this screen open.
        if (requestCode == Const.REQUEST_BIND_STEP_INPUT && data != null) {
            String goWhere = data.getStringExtra("go_where");
            
            Intent intent = new Intent();
            intent.putExtra("go_where", goWhere);
            // The result code is the REQUEST_BIND_STEP_HINT constant, not RESULT_OK, so the caller
            // must compare resultCode against that constant to read "go_where".
            setResult(Const.REQUEST_BIND_STEP_HINT, intent);
            finish();
        }
    }
    
    @Override
    public void onClick(View v) {
        if(v == mStraAddBtn){
            // The password screen opens only when both checks return true; otherwise the tap does
            // nothing further here.
            if(checkWiFiNetworkState() && checkWifiLength()){
                Intent intent = new Intent(this,AddDevicesPsdInputActivity.class);
                intent.putExtra("devicetype", devicetype);
                intent.putExtra("bindType", bindType);
                startActivityForResult(intent, Const.REQUEST_BIND_STEP_INPUT);
            }
        }
    }
    
}
