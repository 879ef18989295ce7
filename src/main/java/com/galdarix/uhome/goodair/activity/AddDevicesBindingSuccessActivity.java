/*
 * Final step of device binding: the user picks a city and a room for a newly configured device,
 * which is then bound to the user's account through DeviceManager. onCreate reads the device type
 * and MAC from the intent, fills the room from the device's ClassInfo and starts location lookup.
 * A location fix or the city picker fills mCity. Save builds a ClassInfo and an
 * UpCloudDeviceLocation from mCity and the room text and calls bindDevice. On the success code it
 * broadcasts a local device-changed intent and finishes with REQUEST_BIND_STEP_RESULT; the back
 * key and the action-bar left icon both ask for confirmation first.
 */
package com.galdarix.uhome.goodair.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.TCity;
import com.galdarix.uhome.goodair.bean.AddressLocal;
import com.galdarix.uhome.goodair.bean.result.BaseBResult;
import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.AirMagicCubeDevice;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.devices.MagicPurifierDevice;
import com.galdarix.uhome.goodair.http.BaseException;
import com.galdarix.uhome.goodair.http.IUiCallback;
import com.galdarix.uhome.goodair.manager.DataBaseManager;
import com.galdarix.uhome.goodair.manager.ManagerError;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.ui.devicebind.SelectDeviceRoomActivity;
import com.galdarix.uhome.goodair.widget.DialogHelper;
import com.galdarix.uhome.goodair.widget.MessageDialog;
import com.galdarix.uhome.goodair.widget.ProgressHUD;
import com.galdarix.uhome.goodair.utils.Const;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.List;

public class AddDevicesBindingSuccessActivity extends LocationActivity implements View.OnClickListener {

	/**
	 * Request code for the room picker, matched in onActivityResult; the city picker uses the
	 * literal 65535 instead.
	 */
	private final static int REQUSET_CODE_ROOM = 112;
	private TextView mTvRoom;
	private TextView mTvCity;
	/**
	 * Stays null until a location fix or the city picker supplies a city; bindDevice refuses to
	 * run while it is null.
	 */
	private TCity mCity;
	private MessageDialog mMessageDialog;
	private String mUserID = "";
	private String mDeviceMac = "";
	private String devicetype = "";
	private DeviceManager mDeviceManager;
	/**
	 * Shared by location lookup and binding; whichever callback finishes dismisses the HUD that is
	 * currently showing.
	 */
	private ProgressHUD mProgressDlg;
	private DataBaseManager mDataBaseManager;
	private UpDevice mDevice;

	/**
	 * Static, so one list is shared by all instances; this class never assigns it and passes it
	 * unchanged to bindDevice.
	 */
	public static List<uSDKDevice> result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_devices_success);
		mMessageDialog = new MessageDialog(this, "");
		devicetype = getIntent().getStringExtra("devicetype");
		mDeviceMac = getIntent().getStringExtra("device_mac");
		mDeviceManager = UserManager.getInstance(getApplicationContext()).getAirUser().deviceManager;
		mDataBaseManager = DataBaseManager.getInstance(this);
		mUserID = PreferenceConstant.getUserId();
		// The device may be of a type getDeviceClassInfo does not handle, in which case the room
		// label stays as laid out.
		mDevice = mDeviceManager.getDevice(mDeviceMac);
		// Explicitly cleared so updateCityData shows an empty label until a city arrives.
		mCity = null;
		initView();
		updateCityData();
		updateRoomData();
		// Runs after initView so mTvCity exists before onLocationChanged can write to it.
		startLocation();
	}

	/**
	 * Returns the ClassInfo for the three supported device classes; any other type, or a null
	 * device (instanceof is false for null), gives null.
	 */
	private ClassInfo getDeviceClassInfo(UpDevice device) {
		ClassInfo classInfo = null;
		if (device instanceof AirConditionDevice) {
			AirConditionDevice d = (AirConditionDevice) device;
			classInfo = d.getClassInfo();
		} else if (device instanceof AirMagicCubeDevice) {
			AirMagicCubeDevice d = (AirMagicCubeDevice) device;
			classInfo = d.getClassInfo();
		} else if (device instanceof MagicPurifierDevice) {
			MagicPurifierDevice d = (MagicPurifierDevice) device;
			classInfo = d.getClassInfo();
		}
		return classInfo;
	}

	private void initActionBar() {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		if (null != actionBar) {
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayUseLogoEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View mActionbarView = inflater.inflate(R.layout.actionbar_layout, null);
			TextView mActionbarTitle = (TextView) mActionbarView.findViewById(R.id.action_title);
			mActionbarTitle.setText(R.string.config_success);
			mActionbarTitle.setTextSize(this.getResources().getInteger(R.integer.bind_success_action_text));
			mActionbarView.findViewById(R.id.left_icon).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The left icon leads to the same leave-confirmation dialog as the back key.
					showDialog();
				}
			});

			((ImageButton) mActionbarView.findViewById(R.id.right_icon)).setImageDrawable(null);
			actionBar.setCustomView(mActionbarView);
		}
	}

	private void initView() {
		initActionBar();
		Button button = (Button) findViewById(R.id.btn_saveandstar);
		button.setText(R.string.string_save);
		RelativeLayout layoutCity = (RelativeLayout) findViewById(R.id.device_city_layout);
		RelativeLayout layoutRoom = (RelativeLayout) findViewById(R.id.device_room_layout);
		mTvCity = (TextView) findViewById(R.id.device_city_tv);
		mTvRoom = (TextView) findViewById(R.id.device_room_tv);

		button.setOnClickListener(this);
		layoutCity.setOnClickListener(this);
		layoutRoom.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Same request code that onClick uses to start CitySelectActivity. An empty areaId keeps
		// the previous mCity, but the label is still refreshed.
		case 65535:
			if (resultCode == RESULT_OK) {
				String areaid = data.getStringExtra("areaId");
				if (!TextUtils.isEmpty(areaid)) {
					mCity = mDataBaseManager.getCityByAreaId(areaid);
				}
				updateCityData();
			}
			break;
		case REQUSET_CODE_ROOM:
			// A cancelled room pick returns early and leaves the room text unchanged.
			if (resultCode != RESULT_OK) {
				return;
			}
			if (data != null) {
				String room = data.getStringExtra("device_room");
				mTvRoom.setText(room);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_city_layout:
			Intent intent = new Intent(this, CitySelectActivity.class);
			intent.putExtra("country_type", "country_for_bind");
			startActivityForResult(intent, 65535);
			break;
		case R.id.device_room_layout:
			Intent intent1 = new Intent(this, SelectDeviceRoomActivity.class);
			// Passes the current room text to the picker.
			intent1.putExtra("device_room", mTvRoom.getText().toString());
			startActivityForResult(intent1, REQUSET_CODE_ROOM);
			break;
		case R.id.btn_saveandstar:
			bindDevice();
			break;
		}

	}

	private void bindDevice() {
		// Binding needs a city for both the location and the ClassInfo, so it stops here with a
		// toast.
		if (mCity == null) {
			showMessageDialog(getString(R.string.choose_city_2));
			return;
		}

		mProgressDlg = ProgressHUD.show(this, "", true, false, null);
		int classType = -1;
		UpCloudDeviceLocation location = new UpCloudDeviceLocation(mCity.getLongitude(), mCity.getLatitude(),
		        mCity.getAreaid());

		AirDeviceApplication deviceApplication = (AirDeviceApplication) getApplicationContext();
		// Converts the displayed room text to a room id. The ClassInfo is built from an empty
		// first argument, that id and the city's area id.
		String tempStr = deviceApplication.getRealDeviceRoomId(mTvRoom.getText().toString());
		ClassInfo info = new ClassInfo("", tempStr, mCity.getAreaid());
		// Maps the device-type string to a class number, for example "KT" gives 1 and "JYCJ" gives
		// 6. An empty or unknown type leaves classType at -1.
		if (!TextUtils.isEmpty(devicetype)) {
			switch (devicetype) {

			case "CJ":

				classType = 5;

				break;

			case "KT":

				classType = 1;

				break;
			case "JYCJ":

				classType = 6;

				break;
			}
		}

		// Both callbacks first dismiss the HUD shown above, then either finish the screen or show
		// an error toast.
		mDeviceManager.bindDevice(mUserID, info, location, result, classType, new IUiCallback<BaseBResult>() {

			@Override
			public void onFailure(BaseException exception) {
				if (mProgressDlg != null && mProgressDlg.isShowing()) {
					mProgressDlg.dismiss();
				}
				String msgStr = ManagerError.getErrorInfo(AddDevicesBindingSuccessActivity.this, exception.getCode(),
				        exception.getMessage());
				showMessageDialog(msgStr);
			}

			@Override
			public void onSuccess(BaseBResult bindResult) {
				if (mProgressDlg != null && mProgressDlg.isShowing()) {
					mProgressDlg.dismiss();
				}
				// Only "00000" counts as success. Any other code is turned into a message by
				// ManagerError together with the returned info.
				if (bindResult.getRetCode().equals("00000")) {
					Intent intent = new Intent("com.haieruhom.internationanl.ACTION.device_changed");
					// Notifies local receivers of the device change before this screen finishes.
					android.support.v4.content.LocalBroadcastManager.getInstance(AddDevicesBindingSuccessActivity.this).sendBroadcast(intent);
					back("bind_device_from");
				} else {
					String msgStr = ManagerError.getErrorInfo(AddDevicesBindingSuccessActivity.this, bindResult.getRetCode(),
					        bindResult.getRetInfo());
					showMessageDialog(msgStr);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessageDialog = null;
	}

	private void updateCityData() {
		String countryName = "";
		if (mCity != null) {
			// The label shows the city's getNamecn value; a null city clears it.
			countryName = mCity.getNamecn();
			mTvCity.setText(countryName);
		} else {
			mTvCity.setText("");
		}
	}

	private void updateRoomData() {
		ClassInfo info = getDeviceClassInfo(mDevice);
		if (info != null) {
			mTvRoom.setText(info.getName());
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showDialog();
			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}

	}

	/**
	 * Reports REQUEST_BIND_STEP_RESULT with the go_where extra to the calling activity, then
	 * closes.
	 */
	private void back(String where) {
		Intent intent = new Intent();
		intent.putExtra("go_where", where);
		setResult(Const.REQUEST_BIND_STEP_RESULT, intent);
		finish();
	}

	@Override
	protected void onLocationChanged(AddressLocal address) {
		// A location result ends the wait, so the HUD from onStartLocation is dismissed. A null
		// address leaves mCity as it was.
		if (mProgressDlg != null && mProgressDlg.isShowing()) {
			mProgressDlg.dismiss();
		}
		if (address != null) {
			String province = address.getAddress1();
			String city = address.getAddress2();
			String area = address.getAddress3();
			// The lookup may find no match; updateCityData then shows an empty label.
			mCity = mDataBaseManager.getCityByName(province, city, area);
			updateCityData();
		}
	}

	@Override
	protected void onStartLocation() {
		mProgressDlg = ProgressHUD.show(this, "", true, false, null);
	}

	/**
	 * Shows a toast on the application context rather than a dialog.
	 */
	private void showMessageDialog(String msg) {
		Toast.makeText(AirDeviceApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Holds at most one confirmation dialog; any existing one is dismissed before a new one is
	 * built, so dialogs do not stack.
	 */
	private Dialog dlg;

	void showDialog() {
		DialogHelper mHelper = new DialogHelper(this);
		if (dlg != null) {
			dlg.dismiss();
			dlg = null;
		}
		// "Yes" dismisses the dialog and leaves with bind_device_from; "cancel" only dismisses it.
		dlg = mHelper.bindHintDialog(R.string.hint_str, R.string.bind_hint_str, R.string.btn_str_yes, R.string.btn_str_cancel,
				new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dlg != null) {
					dlg.dismiss();
					dlg = null;
				}
				back("bind_device_from");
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
		// The dialog cannot be dismissed by touching outside it, so the user must pick a button.
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}

}
