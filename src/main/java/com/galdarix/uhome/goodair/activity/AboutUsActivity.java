/*
 * Shows the about screen: a custom action bar with the about title and a back icon, and a version
 * line built from the application's version name and code.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {

	private android.support.v7.app.ActionBar mActionBar;

	private void initActionBar() {
		mActionBar = getSupportActionBar();
		// Without a support action bar the custom header is skipped and onCreate still fills in
		// the version.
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
		mtitle.setText(R.string.about);

		ImageButton right = (ImageButton) cusView.findViewById(R.id.right_icon);
		// The shared action-bar layout has a right icon, and clearing its drawable leaves that
		// slot blank here.
		right.setImageDrawable(null);
		ImageButton left = (ImageButton) cusView.findViewById(R.id.left_icon);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left icon serves as back, since the standard home-as-up arrow is turned off
				// above.
				onBackPressed();
			}
		});
		mActionBar.setCustomView(cusView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us_layout);
		initActionBar();
		AirDeviceApplication mApplication = (AirDeviceApplication) getApplication();
		String versionName = mApplication.getVersionName();
		long versionCode = mApplication.getVersionCode();
		TextView versionTV = (TextView) findViewById(R.id.version);
		// "ver" follows the label directly, then the name and the code in parentheses. For
		// example, name 2.1 and code 15 give the label followed by "ver2.1 (15)".
		versionTV.setText(getResources().getString(R.string.string_version_info)
		        + "ver" + versionName + " (" + versionCode + ")");
	}
}
