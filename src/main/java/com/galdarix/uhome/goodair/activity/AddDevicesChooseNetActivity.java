/*
 * Wi-Fi selection step of soft-AP binding: the device is asked through DeviceManager.getAPList for
 * the access points it sees, and their SSIDs are shown in a single-choice list. The callback
 * replaces apList, rebuilds the row maps in data and installs a fresh MyAdapter. The row index in
 * onSelectItem, read and written by both the activity and the adapter, marks the chosen network.
 * The add button, after checkWiFiNetworkState and checkWifiLength pass, opens
 * AddDevicesPsdInputActivity; when that screen returns a go_where extra, this one finishes with it
 * under REQUEST_BIND_STEP_SOFTAP_CHOOSE_NET.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.widget.ProgressHUD;
import com.galdarix.uhome.goodair.utils.Const;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSoftApDeviceConfigInfoCallback;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfo;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfoAP;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddDevicesChooseNetActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private Button mStraAddBtn;
	private ProgressHUD mProgressDialog;
	private android.support.v7.app.ActionBar mActionBar;
	private String ssidStr;// 通过softap获得wifi之后选择的wifi名称

	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	public MyAdapter adapter;
	/**
	 * Defaults to 0, so after each refresh the first row is the selected one.
	 */
	private int onSelectItem = 0;
	/**
	 * Index 0 is the unselected icon and index 1 the selected one; getData stores both in every
	 * row.
	 */
	private int[] itemCheck = { R.drawable.checkbox_disable, R.drawable.checkbox_enable };
	private ListView listViewWifi;
	List<uSDKDeviceConfigInfoAP> apList = new ArrayList<uSDKDeviceConfigInfoAP>();
	private DeviceManager mDeviceManager;
	private String devicetype = "";
	private String ssid;
	private String psd;
	/**
	 * Only the value "1" makes the ssid and psd from the intent get read and forwarded; the
	 * default "0" skips them.
	 */
	private String fFlag = "0";

	/**
	 * Always "softap" here and forwarded to the password screen.
	 */
	private String bindType = "softap";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_devices_choose_net);
		initActionBar();
		// Keeps the default "0" when the extra is absent.
		if (null != getIntent().getStringExtra("fFlag")) {
			fFlag = getIntent().getStringExtra("fFlag");
		}
		if ("1".equals(fFlag)) {
			ssid = getIntent().getStringExtra("ssid");
			psd = getIntent().getStringExtra("psd");
		}
		devicetype = getIntent().getStringExtra("devicetype");
		mStraAddBtn = (Button) findViewById(R.id.btn_adddevice);
		mStraAddBtn.setOnClickListener(this);

		mDeviceManager = UserManager.getInstance(getApplicationContext()).getAirUser().deviceManager;
		getUSDKDeviceConfigInfoAPs();
	}

	/**
	 * Asks the device, through the hotspot the phone is on, for the networks it sees.
	 */
	private void getUSDKDeviceConfigInfoAPs() {
		mProgressDialog = ProgressHUD.show(this, getString(R.string.show_wait), true, false, null);
		// A null info keeps the previous list. The HUD is dismissed in either case, and the result
		// code is not inspected.
		mDeviceManager.getAPList(new IuSDKSoftApDeviceConfigInfoCallback() {
			@Override
			public void onSoftApDeviceConfigInfoCallback(uSDKErrorConst result, uSDKDeviceConfigInfo info) {
				if (info != null) {
					apList = info.getAplist();
					refreshWifi(apList);
				}
				dismissDialog();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A null result intent leaves this screen open; otherwise it closes and forwards the same
		// go_where.
		case Const.REQUEST_BIND_STEP_INPUT:
			if (data != null) {
				String backWhere = data.getStringExtra("go_where");
				back(backWhere);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Accepts SSIDs of 2 to 31 characters inclusive. For example "ab" passes, while a 32-character
	 * name shows the step5 tip and returns false.
	 */
	public boolean checkWifiLength(String wifiname) {
		if (wifiname.length() > 31 || wifiname.length() < 2) {
			Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.add_devices_step5_tip), Toast.LENGTH_SHORT)
			.show();
			return false;
		}
		return true;
	}

	private void initActionBar() {
		mActionBar = getSupportActionBar();
		// ActionBar获取失败就终止初始化
		if (null == mActionBar) {
			return;
		}
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mActionbarView = inflater.inflate(R.layout.actionbar_layout, null);
		TextView mActionbarTitle = (TextView) mActionbarView.findViewById(R.id.action_title);
		mActionbarTitle.setText(R.string.select_wifi);
		mActionbarView.findViewById(R.id.left_icon).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		((ImageButton) mActionbarView.findViewById(R.id.right_icon)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getUSDKDeviceConfigInfoAPs();
			}
		});

		mActionBar.setCustomView(mActionbarView);
	}

	/**
	 * 刷新wifi列表
	 */
	private void refreshWifi(List<uSDKDeviceConfigInfoAP> apList) {
		// Reads the field this.apList, which the only caller has just set to the same list it
		// passes. Selection is reset to row 0 and a new adapter is attached.
		data = getData(this.apList);
		onSelectItem = 0;
		adapter = new MyAdapter(this);
		listViewWifi = (ListView) findViewById(R.id.wifi_list_list);
		listViewWifi.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listViewWifi.setOnItemClickListener(this);
		listViewWifi.setAdapter(adapter);
	}

	/**
	 * 解析所有wifi名称
	 */
	public List<Map<String, Object>> getData(List<uSDKDeviceConfigInfoAP> apList) {
		// The loop takes its count from the argument and its elements from the field; the two are
		// the same list at the only call site.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < apList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tvSSID", this.apList.get(i).getSsid());
			map.put("ncheck", itemCheck[0]);
			map.put("scheck", itemCheck[1]);
			list.add(map);
		}
		return list;
	}

	/**
	 * Rows come from the outer data list; selection state lives in the outer onSelectItem field,
	 * not in the adapter.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;

		private MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not a row object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public int getOnSelectItem() {
			return onSelectItem;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_wifi_list, null);
				holder.tvSSID = (TextView) convertView.findViewById(R.id.wifi_list_item_text);
				holder.check = (ImageView) convertView.findViewById(R.id.wifi_list_item_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			int imgid;
			// The selected row gets the "scheck" icon and the others get "ncheck". Both ids are
			// read from row 0, since every row holds the same pair.
			if (onSelectItem == position) {
				holder.tvSSID.setText(data.get(position).get("tvSSID").toString());
				if (data.get(0) == null) {
					return convertView;
				}
				Object resId = data.get(0).get("scheck");
				if (resId == null) {
					return convertView;
				}
				imgid = (Integer) resId;
				holder.check.setBackgroundResource(imgid);
			} else {
				holder.tvSSID.setText(data.get(position).get("tvSSID").toString());
				if (data.get(0) == null) {
					return convertView;
				}
				Object resId = data.get(0).get("ncheck");
				if (resId == null) {
					return convertView;
				}
				imgid = (Integer) resId;
				holder.check.setBackgroundResource(imgid);
			}
			return convertView;
		}

		public void setOnSelectItem(int onSelectItem) {
			AddDevicesChooseNetActivity.this.onSelectItem = onSelectItem;
		}
	}

	/**
	 * Caches a row's views in the view tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {

		public TextView tvSSID;

		public ImageView check;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onSelectItem = position;
		adapter.setOnSelectItem(position);
		// Redraws every row so the previously checked row loses its icon.
		adapter.notifyDataSetInvalidated();
	}

	/**
	 * Result code REQUEST_BIND_STEP_SOFTAP_CHOOSE_NET carries go_where back to the previous step.
	 */
	private void back(String where) {
		Intent intent = new Intent();
		intent.putExtra("go_where", where);
		setResult(Const.REQUEST_BIND_STEP_SOFTAP_CHOOSE_NET, intent);
		finish();
	}

	private void dismissDialog() {
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mStraAddBtn) {
			// An empty list shows the step3 tip; a row with an empty SSID shows the step2 tip.
			if (data != null && data.size() > 0) {
				// The SSID is taken from the row at onSelectItem, which is 0 unless the user
				// tapped another row.
				ssidStr = data.get(onSelectItem).get("tvSSID").toString();
				if (!TextUtils.isEmpty(ssidStr)) {
					if (!checkWiFiNetworkState() || !checkWifiLength(ssidStr)) {
						return;
					}
					Intent intent = new Intent(AddDevicesChooseNetActivity.this, AddDevicesPsdInputActivity.class);
					intent.putExtra("bindType", bindType);
					intent.putExtra("ssidStr", ssidStr);
					if ("1".equals(fFlag)) {
						intent.putExtra("ssid", ssid);
						intent.putExtra("psd", psd);
					}
					intent.putExtra("devicetype", devicetype);
					// The request code is matched in onActivityResult, which forwards the result
					// back up the chain.
					startActivityForResult(intent, Const.REQUEST_BIND_STEP_INPUT);
				} else {
					Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.add_devices_step2_tip),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.add_devices_step3_tip), Toast.LENGTH_SHORT)
				.show();
			}
		}
	}

}
