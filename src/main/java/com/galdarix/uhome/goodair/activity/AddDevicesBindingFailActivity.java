/*
 * Shows the screen reached when binding a device fails, and reports the user's choice back to the
 * caller through setResult with Const.REQUEST_BIND_STEP_RESULT and a go_where extra. Retry returns
 * "begin_bind_device". Cancel opens a confirmation dialog whose yes button returns
 * "bind_device_from". A link inside a tip text checks the current Wi-Fi name and, on a match,
 * starts the network-choice screen in softap mode before finishing with "bind_device_from". The
 * action-bar icons are hidden and the back key is held, so these controls are the ways out.
 */
package com.galdarix.uhome.goodair.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.widget.DialogHelper;
import com.galdarix.uhome.goodair.utils.Const;

public class AddDevicesBindingFailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private android.support.v7.app.ActionBar mActionBar;
	/**
	 * onCreate overwrites this with the deviceType extra, which is null if the caller left it out.
	 * The value is passed on as devicetype to the next screen.
	 */
	private String mDeviceType = "";
	private Button btnBindCancel, btnBindRetry;
	/**
	 * Holds the open confirmation dialog, or null. showDialog and both dialog buttons reset it.
	 */
	private Dialog dlg;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	private void back(String string) {
		Intent intent = new Intent();
		intent.putExtra("go_where", string);
		// Finishing right after setResult hands the chosen step to the caller's result handler.
		AddDevicesBindingFailActivity.this.setResult(Const.REQUEST_BIND_STEP_RESULT, intent);
		AddDevicesBindingFailActivity.this.finish();
	}

	private void initActionBar() {
		mActionBar = getSupportActionBar();
		if (mActionBar == null) {
			return;
		}
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cusView = inflater.inflate(R.layout.actionbar_layout, null);
		TextView mtitle = (TextView) cusView.findViewById(R.id.action_title);
		ImageButton left = (ImageButton) cusView.findViewById(R.id.left_icon);
		ImageButton rihgt = (ImageButton) cusView.findViewById(R.id.right_icon);
		// INVISIBLE keeps the icons' space in the layout while offering no action-bar way to
		// leave.
		left.setVisibility(View.INVISIBLE);
		rihgt.setVisibility(View.INVISIBLE);
		mtitle.setText(R.string.add_device);
		mActionBar.setCustomView(cusView);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBindCancel) {
			showDialog();
		}
		if (v == btnBindRetry) {
			back("begin_bind_device");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_devices_fail);
		initActionBar();
		Intent mIntent = getIntent();
		mDeviceType = mIntent.getStringExtra("deviceType");

		btnBindCancel = (Button) findViewById(R.id.cancel);
		btnBindRetry = (Button) findViewById(R.id.retry);
		btnBindCancel.setOnClickListener(this);
		btnBindRetry.setOnClickListener(this);

		TextView mBindFailTips4 = (TextView) findViewById(R.id.fail_tips_5_text);
		SpannableString msp = new SpannableString(
		        getString(R.string.add_devices_fail_tips_4));
		// The clickable range comes from integer resources, so it can follow the wording of each
		// translated tip string.
		int spanStart = getResources().getInteger(
		        R.integer.bind_fail_next_span_start);
		int spanEnd = getResources().getInteger(
		        R.integer.bind_fail_next_span_end);
		// setSpan throws if the resource range falls outside the string. The catch then logs the
		// error, and the TextView keeps its layout text with no link.
		try {
			msp.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					String ssid = ((AirDeviceApplication) AddDevicesBindingFailActivity.this
					        .getApplication()).getSsid();
					// Only a Wi-Fi name containing one of the three fixed substrings counts as a
					// match. An empty or null name shows the SSID error toast instead.
					if (!TextUtils.isEmpty(ssid)
					        && (ssid.contains("Haier-uAC")
					                || ssid.contains("U-AC") || ssid
					                    .contains("U-AIC"))) {
						Intent intent = new Intent(
						        AddDevicesBindingFailActivity.this,
						        AddDevicesChooseNetActivity.class);
						intent.putExtra("bindType", "softap");
						intent.putExtra("fFlag", "0");
						intent.putExtra("devicetype", mDeviceType);
						startActivity(intent);
						// The new screen starts first, then this one finishes and hands
						// bind_device_from to its caller.
						back("bind_device_from");
					} else {
						showToast(R.string.wifi_ssid_error);
					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					// Only the link color is applied, so the span drops the underline that the
					// default ClickableSpan draws.
					ds.setColor(ds.linkColor);
				}
			}, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			mBindFailTips4.setText(msp);
			mBindFailTips4.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception e) {
			HaierLogger.e(e.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the Activity's default back handling, so the
		// hardware back key does not close this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	void showDialog() {
		DialogHelper dialogHelper = new DialogHelper(this);
		// Any dialog still open is dismissed first, so repeated Cancel taps never stack two
		// dialogs.
		if (dlg != null) {
			dlg.dismiss();
			dlg = null;
		}
		dlg = dialogHelper.bindHintDialog(R.string.hint_str,
		        R.string.bind_hint_str, R.string.btn_str_yes,
		        R.string.btn_str_cancel, new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
				        if (dlg != null) {
					        dlg.dismiss();
					        dlg = null;
				        }
				        AddDevicesBindingFailActivity.this.back("bind_device_from");
			        }
		        }, new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
				        if (dlg != null) {
					        dlg.dismiss();
					        dlg = null;
				        }
			        }
		        });
		// Touches outside are ignored, so the user has to answer with one of the two buttons.
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}
}
