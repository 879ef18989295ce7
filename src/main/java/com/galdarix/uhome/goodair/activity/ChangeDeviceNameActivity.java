/*
 * Lets the user rename one device. onCreate reads the device id and current name from the
 * launching Intent, fills the name field and attaches a save handler that validates the trimmed
 * text before calling changeDeviceName. changeDeviceName shows a progress dialog, asks the shared
 * DeviceManager to rename the device and, on an accepted reply, refreshes the user's device list
 * before reporting success. Each callback path closes the progress dialog before showing a toast,
 * and only the refresh-success path sets a result and finishes.
 */
package com.galdarix.uhome.goodair.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.bean.result.BaseBResult;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.http.BaseException;
import com.galdarix.uhome.goodair.http.IUiCallback;
import com.galdarix.uhome.goodair.manager.ManagerError;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.utils.InputUtils;
import com.galdarix.uhome.goodair.widget.ImageEditText;
import com.galdarix.uhome.goodair.widget.ProgressHUD;
import com.galdarix.uhome.updevice.device.UpDevice;

import java.util.List;

public class ChangeDeviceNameActivity extends BaseActivity {


	/**
	 * Taken from the current air user in onCreate; both the rename and the follow-up refresh go
	 * through it.
	 */
	private DeviceManager mDeviceManager;
	private String mDeviceId;

	/**
	 * Replaces the default action bar with a custom title view whose left icon acts as back; does
	 * nothing if the activity has no support action bar.
	 */
	private void initActionBar() {
		android.support.v7.app.ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(false);
			ab.setDisplayUseLogoEnabled(true);
			ab.setDisplayShowHomeEnabled(false);
			ab.setDisplayShowTitleEnabled(false);
			ab.setDisplayShowCustomEnabled(true);

			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View customActionBarView = inflater.inflate(
					R.layout.actionbar_layout, null);

			((TextView) customActionBarView.findViewById(R.id.action_title))
					.setText(R.string.change_device_name_title);

			// INVISIBLE rather than GONE, so the hidden icon still takes its space in the layout.
			customActionBarView.findViewById(R.id.right_icon).setVisibility(View.INVISIBLE);
			ImageButton leftButton = (ImageButton) customActionBarView
					.findViewById(R.id.left_icon);
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

			ab.setCustomView(customActionBarView);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_change_name_layout);

		initActionBar();

		mDeviceManager = UserManager.getInstance(this).getAirUser().deviceManager;

		// Both extras must be supplied by the caller; oldName is used in the save handler with no
		// null check.
		mDeviceId = getIntent().getStringExtra("deviceId");
		final String oldName = getIntent().getStringExtra("oldName");
		final ImageEditText deviceName = (ImageEditText) findViewById(R.id.name);
		// The shared input filter limits what can be typed; the length limits are checked only on
		// save.
		deviceName.setFilters(
				new InputFilter[] { InputUtils.sInputFilter });
		
		deviceName.setText(oldName);

		View saveBtn = findViewById(R.id.save);

		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming happens before every check, so "  Kitchen  " is compared and saved as
				// "Kitchen" (7 characters).
				String newName = deviceName.getText().toString().trim();
				// An unchanged name returns silently with no request and no message, and the
				// activity stays open.
				if (oldName.equals(newName)) {
					return;
				}

				if (newName.length() < 1) {
					showMessageDialog(getString(R.string.input_device_name));
					return;
				}

				// The limit counts UTF-16 chars after trimming: 10 characters pass, 11 show the
				// too-long toast.
				if (newName.length() > 10) {
					showMessageDialog(getString(R.string.input_device_name_too_long));
					return;
				}

				changeDeviceName(mDeviceId, newName);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Messages are shown as toasts, not dialogs.
	 */
	private void showMessageDialog(String message) {

    	showToast(message);


}
	private void changeDeviceName(String deviceId, final String newName) {
		final Dialog dlg = ProgressHUD.show(ChangeDeviceNameActivity.this,
                "", true, false, null);
		// The rename and the refresh are both made for the user id stored in preferences.
		final String userId = PreferenceConstant.getUserId();

        mDeviceManager.renameDevice(
                userId,
                deviceId,
                newName,
                new IUiCallback<BaseBResult>() {
                    @Override
                    public void onSuccess(BaseBResult result) {
                        // Only a retCode equal to "00000" moves on to the device refresh; any
                        // other code goes to the else branch.
                        if (result.getRetCode().equals("00000")) {

                            mDeviceManager.refreshUserDevice(
                                    userId, new IUiCallback<List<UpDevice>>() {

										// The rename was already accepted here, yet a refresh
										// failure is reported as an error and the screen stays
										// open with no result set.
										@Override
										public void onFailure(BaseException error) {

                                            if (null != dlg && dlg.isShowing()) {
                                                dlg.dismiss();
                                            }

                                            String info = ManagerError
                                                    .getErrorInfo(
                                                            ChangeDeviceNameActivity.this,
                                                            error.getCode(),
                                                            error.getMessage());
                                            // For code "90009" the ManagerError text is discarded
                                            // and the raw message with "[90009]" appended is shown
                                            // instead.
                                            if ("90009".equals(error.getCode())) {
                                                info = error.getMessage() + "[90009]";
                                            }

                                            showMessageDialog(info);


										}

										@Override
										public void onSuccess(List<UpDevice> result) {

                                            if (null != dlg && dlg.isShowing()) {
                                                dlg.dismiss();
                                            }

                                            showMessageDialog(getString(R.string.rename_success));

											// The broadcast goes out only after the refresh has
											// completed, so it follows the updated device list
											// rather than the rename alone.
											android.support.v4.content.LocalBroadcastManager.getInstance(
													ChangeDeviceNameActivity.this
															.getApplicationContext()).sendBroadcast(
													new Intent(
															"com.haieruhom.internationanl.ACTION.device_changed"));

											// The caller receives the trimmed new name under
											// "device_name" with RESULT_OK.
											Intent intent = new Intent();
                                            intent.putExtra("device_name",
                                                    newName);
											setResult(RESULT_OK, intent);
											finish();

										}
                            });

                        } else {

                            if (null != dlg && dlg.isShowing()) {
                                dlg.dismiss();
                            }

                            // The error text is looked up from the reply's own retCode and retInfo
                            // rather than from an exception.
                            String rename_failed = ManagerError.getErrorInfo(
                                    ChangeDeviceNameActivity.this,
                                    result.getRetCode(), result.getRetInfo());
                            showMessageDialog(rename_failed);

                        }
                    }

                    @Override
                    public void onFailure(BaseException error) {

                        // Each of the four callback paths repeats this check, because the dialog
                        // must be closed whichever path ends the request.
                        if (null != dlg && dlg.isShowing()) {
                            dlg.dismiss();
                        }

                        String info = ManagerError.getErrorInfo(
                                ChangeDeviceNameActivity.this, error.getCode(),
                                error.getMessage());
                        if ("90009".equals(error.getCode())) {
                            info = error.getMessage() + "[90009]";
                        }

                        showMessageDialog(info);

                    }
                }
        );

	}
}
