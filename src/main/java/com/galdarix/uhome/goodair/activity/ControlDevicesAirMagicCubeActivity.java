/*
 * Drives a single air-cube device screen: it takes the device MAC from the intent, looks the
 * device up in the logged-in user's device manager, and then shows room readings, three control
 * tiles (mode, humidity, wind), a strip of extra on/off functions, power and alarm buttons, and
 * three line charts. Data flows one way, from the device into fields (initBaseData), then from
 * fields into views (initViews and its helpers). User taps send a BasicCommand through
 * mDevice.execCommand under a progress HUD. Views are rebuilt when the device-change subscription
 * fires. That subscription is registered in initDeviceData and removed in onDestroy, and mDevice
 * must be set before any init method runs.
 */
package com.galdarix.uhome.goodair.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.bean.AMHourData;
import com.galdarix.uhome.goodair.bean.AirMagicDetail;
import com.galdarix.uhome.goodair.bean.ChartPoint;
import com.galdarix.uhome.goodair.bean.ExtrasFunctionInfo;
import com.galdarix.uhome.goodair.devices.AirDeviceAlarmInfo;
import com.galdarix.uhome.goodair.devices.AirMagicCubeDevice;
import com.galdarix.uhome.goodair.devices.BasicCommand;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.devices.enumerate.AMCCommandEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AMCHumidityEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AMCModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AMCWindEnum;
import com.galdarix.uhome.goodair.devices.enumerate.DeviceSwitchEnum;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.utils.HaierDebug;
import com.galdarix.uhome.goodair.utils.RtlUtil;
import com.galdarix.uhome.goodair.widget.LineView;
import com.galdarix.uhome.goodair.widget.ProgressTimerHUD;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceChangeNotificationCallBack;
import com.galdarix.uhome.updevice.device.UpExecOperationResultCallBack;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAlarm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click handler for the tiles, the power, alarm and expand buttons, and its own
 * item handler for the extra-function grid. Both handlers tell the source apart by comparing the
 * view or position against fields set during view setup.
 */
public class ControlDevicesAirMagicCubeActivity extends BaseActivity implements OnItemClickListener, OnClickListener {
	private DeviceManager mDeviceManager;
	private android.support.v7.app.ActionBar mActionBar;
	/**
	 * Backgrounds are chosen by the index of the room name inside R.array.rooms, so entry k here
	 * and entry k of mControlBg must belong to the same room as rooms[k]. Both arrays hold six
	 * entries, which means a matching index must stay below 6.
	 */
	private int mRoomBg[] = {R.drawable.con_bg_livingroom, R.drawable.con_bg_bedroom, R.drawable.con_bg_secondbedroom,
			R.drawable.con_bg_bookroom, R.drawable.con_bg_eatroom, R.drawable.con_bg_usersetting};
	private int mControlBg[] = {R.drawable.con_menu_bg_livingroom, R.drawable.con_menu_bg_bedroom, R.drawable.con_menu_bg_secondbedroom,
			R.drawable.con_menu_bg_bookroom, R.drawable.con_menu_bg_eatroom, R.drawable.con_menu_bg_usersetting};
	
	private RelativeLayout mImageViewBar;
	/**
	 * Five mask drawables for the control frame; initControlBarView always applies index 3.
	 */
	private int mControlframe[] = {R.drawable.con_menu_bg_mask_blue, R.drawable.con_menu_bg_mask_gray, R.drawable.con_menu_bg_mask_green, R.drawable.con_menu_bg_mask_orange, R.drawable.con_menu_bg_mask_purple};
	ImageView mOtherControlBtn;
	private ImageView mButtonMode;
	private TextView mModeName;
	private View mSpaceLayout;
	private LinearLayout mModeLinearView;
	private ImageView mButtonTemperature;
	private TextView mButtonTemperText;
	private TextView mButtonTemperNumText;
	private LinearLayout mTemperLinearView;
	private ImageView mButtonWind;
	private TextView mWindName;
	private LinearLayout mWindLinearView;
	private ImageView mControlFrameImageView;
	private LinearLayout mControlLayout;
	private Button mPowerBtn;
	private Button mAlarmBtn;
	private ImageView mOnlineView;
	private GridView mOtherControlGirdView;
	private GridView mOtherControlIconGirdView;
	private TextView mInvisibleText;
	private RelativeLayout mInvisibleLayout;
	private RelativeLayout mRoomLayout;
	private RelativeLayout mDevicesLayout;
	private TextView temprTextView;
	private ImageView pmImageView;
	private TextView humidityTextView;
	private TextView pmTextView;
	private ProgressTimerHUD mProgressDialog;
	private LinearLayout modeView;
	private ImageView mImageViewTemper;
	private ImageView mImageViewWind;
	private ImageView mImageViewMode;
	/**
	 * Holds which button list was last built into the control row, using the same 1 mode, 2
	 * humidity, 3 wind encoding as mControlType. It starts at 0, so the first tap on any tile
	 * counts as a change and builds the list.
	 */
	private int visFlag = 0;
	private LineView temprLineView;
	private LineView shiduLineView;
	private LineView pmLineView;
	
	private LinearLayout lineChatLayout;
	private LinearLayout lineChatLayout2;
	private LinearLayout lineChatLayout3;
	private ImageView untouchMode;
	private ImageView untouchWind;
	private ImageView untouchTemperature;
	private String mMAC;
	private String mRoomName;
	private String mTemperature;
	private String mHumidity;
	private int mPM;
	private AirMagicCubeDevice mDevice = null;
	private UpDeviceChangeNotificationCallBack notification;
	/**
	 * The tile the user last tapped (0 none, 1 mode, 2 humidity, 3 wind). The device-change
	 * callback passes it to initModeView so the open list is redrawn with fresh device values;
	 * with 0 nothing is redrawn.
	 */
	private int mControlType = 0;
	/**
	 * Rows for the collapsed icon strip, built by getData; each map carries "text" and, when the
	 * status is ON or OFF, an "img" drawable id.
	 */
	private List<Map<String,Object>> data = null;
	public IconAdapter iconAdapter;
    public OtherAdapter otherAdapter;
    /**
     * Grid position last tapped in the expanded extra-function grid; written by onItemClick and by
     * OtherAdapter.setOnSelectItem, and used to index datas when choosing the toggle value.
     */
    private int onSelectItem = 0;
    /**
     * Rows for the expanded extra-function grid, built by getDatas; each map holds the command
     * enum under "name", the raw "status" string, a "text" label and usually a "pic" drawable id.
     * A grid position indexes this list directly in onItemClick.
     */
    private List<Map<String,Object>> datas = null;
	private List<String> macList = new ArrayList<String>();
	/**
	 * Point series for the charts: listOut/listIn for temperature, slistOut/slistIn for humidity
	 * and plistOut/plistIn for PM2.5. initWeatherView hands these same list objects to the
	 * LineViews, and initWeatherData appends to them.
	 */
	private List<ChartPoint> listOut = new ArrayList<ChartPoint>();
	private List<ChartPoint> listIn = new ArrayList<ChartPoint>();
	private List<ChartPoint> slistOut = new ArrayList<ChartPoint>();
	private List<ChartPoint> slistIn = new ArrayList<ChartPoint>();
	private List<ChartPoint> plistOut = new ArrayList<ChartPoint>();
	private List<ChartPoint> plistIn = new ArrayList<ChartPoint>();
	private List<AMHourData> airAcHourDatas;
	private List<AirMagicDetail> airDetails;

	/**
	 * Details of the newest alarm entry, set by getAlarmList and sent to the message center when
	 * the alarm button is tapped. When the device reports an empty or null list they keep whatever
	 * an earlier call stored, or stay null.
	 */
	List<AirDeviceAlarmInfo> alarmList = new ArrayList<AirDeviceAlarmInfo>();// 获取报警列表
	private String alarmCode;// 故障码
	private String alarmName;// 故障名称
	private String alarmDesc;// 故障描述
	private String alarmTime;// 故障时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call in the init methods below.
		// Everything else is skipped when the user is not logged in.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control_devices_air_magic_cube);
		
		if(AirDeviceApplication.isLogin()){
			mDeviceManager = this.getDeviceManager();

			mMAC = getIntent().getStringExtra("MAC");// 获取设备MAC地址	

			UpDevice device = mDeviceManager.getDevice(mMAC);

			if (device instanceof AirMagicCubeDevice) {		
				// The order matters here. initDeviceData assigns mDevice, which
				// queryDeviceAttributes, initBaseData and initViews all dereference. initBaseData
				// fills mRoomName, mTemperature, mHumidity and mPM, which initViews shows through
				// initRoomView. The charts are set up first with their still-empty point lists.
				initWeatherView();
				initDeviceData(device, mMAC);
				mDevice.queryDeviceAttributes();
				initBaseData();
				initViews();
			} else {
				// When no air magic cube device matches the MAC, the activity closes before any view is set up.
				// When the user is not logged in, nothing is set up either and mDevice stays null.
				finish();
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// mDevice stays null when onCreate skipped setup (not logged in, or no matching device and
		// finish was called), so the guard keeps the action bar and room views from touching it.
		if (mDevice == null) {
			return;
		}
		// Runs on every resume so the action bar title and the room panel pick up name or class
		// changes made on the settings screen opened from the action bar.
		initActionBar();		
		initRoomView(mDevice.getClassInfo().getName());
	}

	@Override
	protected void onDestroy() {
		// notification is non-null only when initDeviceData ran, and mDevice is set in that same
		// path, so the unsubscribe call always has a device. Removing the subscription stops
		// callbacks from rebuilding views of a destroyed activity.
		if(notification != null ){
			mDevice.unsubscribeDeviceChangeNotification(notification);
		}
		// Closes a progress HUD left open by a command whose result has not arrived yet.
		dismissDialog();
		super.onDestroy();
	}
	
	private DeviceManager getDeviceManager() {
		// Fetches the manager from the current user each time and caches it in the field as well
		// as returning it.
		mDeviceManager = UserManager.getInstance(getApplicationContext()).getAirUser().deviceManager;
		return mDeviceManager;

	}

	/**
	 * 实例化ActionBar
	 */
	private void initActionBar() {
		// A fresh custom view is inflated and installed on every call. That happens from onResume
		// and from both device callbacks, so listeners and title are rebound each time and nothing
		// from the old view is kept.
		mActionBar = getSupportActionBar();

		if (mActionBar == null) {
			return;
		}
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		LayoutInflater inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View actionbar = inflater.inflate(R.layout.actionbar_layout, null);
		TextView title = ((TextView) actionbar.findViewById(R.id.action_title));
		// The title shows the cloud device name, not the room name used for backgrounds.
		title.setText(mDevice.getCloudDevice().getName());
		((ImageButton) actionbar.findViewById(R.id.left_icon)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlDevicesAirMagicCubeActivity.this.onBackPressed();
			}
		});
		ImageButton rightButton = ((ImageButton) actionbar.findViewById(R.id.right_icon));
		rightButton.setImageResource(R.drawable.icon_topbar_setting);
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the device information screen for this same device, passing the MAC under
				// the "deviceMac" key.
				Intent intent = new Intent(ControlDevicesAirMagicCubeActivity.this, ControlDevicesInformationActivity.class);
				intent.putExtra("deviceMac", mMAC);
				startActivity(intent);
			}
		});
		mActionBar.setCustomView(actionbar);
	}
	
	/**
	 * 获取设备信息数据
	 */
	private void initDeviceData(UpDevice device,String mac) {
		// Repeats the type check from onCreate so this method can stand alone; on a mismatch it
		// closes the activity and returns before subscribing, leaving notification null.
		if (device instanceof AirMagicCubeDevice) { 
			mDevice = (AirMagicCubeDevice) device;
		} else {
			finish();
			return;
		}
		// Both callbacks first close any open HUD, since a device change is the visible sign that
		// a command took effect. They then reload fields and rebuild all views.
		notification = new UpDeviceChangeNotificationCallBack() {			
			@Override
			public void onDeviceChange(UpDevice device) {
				dismissDialog();
				initBaseData();
				
				initViews();
				initActionBar();

				// Only the change callback redraws the open control row, using the tile stored in
				// mControlType so the highlighted entry follows the device's new mode, humidity or
				// wind.
				initModeView(mControlType);
			}
			@Override
			public void onDeviceAlarm(List<UpSdkDeviceAlarm> alarms, UpDevice device) {
				dismissDialog();
				initBaseData();
				initViews();
				initActionBar();
			}	
		};
		// Until this subscription is in place, changes the device reports leave the screen
		// untouched. onDestroy removes it again using the same callback object.
		mDevice.subscribeDeviceChangeNotification(notification);
		// Records the MAC in macList; nothing else in this class reads the list.
		macList.add(mac);
	}

	private void initBaseData() {
		mDevice.getPowerSwitch();
		mRoomName = mDevice.getClassInfo().getName();
		// Readings are turned into strings by concatenation, so whatever the getter returns is
		// printed unchanged (a null becomes the text "null").
		mTemperature = "" + mDevice.getIndoorTemperature();
		mHumidity = "" + mDevice.getIndoorHumidity();
		mPM = mDevice.getPM25Value();
	}

	/**
	 * 初始化页面控件数据
	 */
	private void initViews() {
		// initOpenAlarm must run last. It reads and changes views that the earlier steps look up:
		// mModeLinearView, mTemperLinearView, mWindLinearView, mOtherControlBtn, the grids,
		// modeView, mSpaceLayout and mImageViewBar. Run earlier, it would meet nulls on first
		// load, and its clickable lockout would be undone by the setOnClickListener calls that
		// follow.
		initRoomView(mRoomName);
		initControlBarView(mDevice.getMode(),mDevice.getHumidity(),mDevice.getWind());	
		initControlListBar();
		initOtherControlView();
		initOpenAlarm();
	}

	/**
	 * 实例化三个控制部件（模式、湿度、风速）
	 * 
	 * @param mode
	 *            当前模式
	 * @param humidity
	 *            当前湿度
	 * @param wfinu
	 *            当前风速
	 */
	@SuppressWarnings("deprecation")
	private void initControlBarView(AMCModeEnum mode,AMCHumidityEnum humidity, AMCWindEnum wfinu) {

		// Views are looked up again on every call; this method runs on create and on every device
		// callback.
		mModeLinearView = (LinearLayout) findViewById(R.id.frame_control1);
		mButtonMode = (ImageView) findViewById(R.id.item_control_btn__mImage);
		mModeName = (TextView) findViewById(R.id.item_control_btn_mName);
		untouchMode=(ImageView) findViewById(R.id.frame_uncontrol1);
		
		mButtonMode.setImageResource(getModePic(mode));
		mModeName.setText(getModeName(mode));
		
		// A tile is clickable only when the device lists supported values for it; otherwise a
		// covering "untouch" image is shown and the listener is removed.
		if (mDevice.getSupportedMode().size() > 0) {
			mModeLinearView.setOnClickListener(this);
			untouchMode.setVisibility(View.INVISIBLE);
		} else {
			mModeLinearView.setOnClickListener(null);
			untouchMode.setVisibility(View.VISIBLE);
		}
		
		// The humidity setting is read from characters 9 and 10 of the enum constant name, so
		// every humidity constant name must be at least 11 characters long or substring throws.
		// Those two characters choose the display: "CO" and "AU" are special cases, anything else
		// is shown as a percent, e.g. "45" becomes "45%".
		String Jinshidu = humidity.name().substring(9, 11);
		
		mTemperLinearView = (LinearLayout) findViewById(R.id.frame_control2);
		mButtonTemperature = (ImageView) findViewById(R.id.item_control_btn_tImage);
		mButtonTemperText = (TextView) findViewById(R.id.item_control_btn_tName);
		mButtonTemperNumText = (TextView) findViewById(R.id.frame_control2_text);	
		untouchTemperature=(ImageView)findViewById(R.id.frame_uncontrol2);	
		
		// For "CO" the icon and label depend on the current mode. Dehumidify modes show the
		// clothes-drying icon, humidify modes show the continuous icon, and any other mode leaves
		// the icon and label as they were before this call.
		if ("CO".equals(Jinshidu)) {
			mButtonTemperature.setVisibility(View.VISIBLE);
			mButtonTemperText.setVisibility(View.VISIBLE);		
			switch(mode){
				case DEHUMIDIFY:
				case PURIFY_DEHUMIDIFY:
					mButtonTemperature.setImageResource(R.drawable.con_icon_cube_clothes_black_pre);
					mButtonTemperText.setText(R.string.mode_dryclothes);		
					break;
				case HUMIDIFY:
				case PURIFY_HUMIDIFY:
					mButtonTemperature.setImageResource(R.drawable.con_icon_cube_continuous_black_pre);
					mButtonTemperText.setText(R.string.mode_continuous);
					break;
			}		
			mButtonTemperNumText.setVisibility(View.GONE);			
		}else if ("AU".equals(Jinshidu)) {			
			mButtonTemperature.setVisibility(View.VISIBLE);
			mButtonTemperature.setImageResource(R.drawable.con_icon_cube_auto_black_pre);
			mButtonTemperText.setText(R.string.device_auto);				
			mButtonTemperNumText.setVisibility(View.GONE);		
		} else {
				// Numeric humidity: the icon is hidden but keeps its space (INVISIBLE), and the
				// percent text takes its place.
				mButtonTemperature.setVisibility(View.INVISIBLE);
				mButtonTemperNumText.setVisibility(View.VISIBLE);
				mButtonTemperNumText.setText(Jinshidu + "%");
				mButtonTemperText.setText(R.string.humidity);				
		}		
		if (mDevice.getSupportedHumidity().size() > 0) {
			mTemperLinearView.setOnClickListener(this);
			untouchTemperature.setVisibility(View.INVISIBLE);
		} else{
			mTemperLinearView.setOnClickListener(null);
			untouchTemperature.setVisibility(View.VISIBLE);
		}
		
		mWindLinearView = (LinearLayout) findViewById(R.id.frame_control3);
		mButtonWind = (ImageView) mWindLinearView.findViewById(R.id.item_control_btn__wImage);
		mWindName = (TextView) mWindLinearView.findViewById(R.id.item_control_btn_wName);
		untouchWind = (ImageView) findViewById(R.id.frame_uncontrol3);
		
		mButtonWind.setImageResource(getWindPic(wfinu));
		mWindName.setText(getWindSpeed(wfinu));
		
		if(mDevice.getSupportedWind().size() > 0) {
			mWindLinearView.setOnClickListener(this);
			untouchWind.setVisibility(View.INVISIBLE);
		} else {
			mWindLinearView.setOnClickListener(null);
			untouchWind.setVisibility(View.VISIBLE);
		}
		
		mImageViewMode = (ImageView) findViewById(R.id.frame_control_mode_bar_head1);
		mImageViewTemper = (ImageView) findViewById(R.id.frame_control_mode_bar_head2);
		mImageViewWind = (ImageView) findViewById(R.id.frame_control_mode_bar_head3);
		modeView = (LinearLayout) findViewById(R.id.frame_control_mode_bar);
		mSpaceLayout = findViewById(R.id.frame_space_line1);
		mImageViewBar = (RelativeLayout) findViewById(R.id.frame_control_mode_head_bar);
		mControlFrameImageView = (ImageView) findViewById(R.id.device_control_frame);
		
		// The control frame mask is fixed to entry 3 of mControlframe whatever the device state.
		mControlFrameImageView.setBackgroundResource(mControlframe[3]);
		// Font size follows label length so long names fit the tile. For Chinese, 3 characters
		// gives 12sp, 4 or more gives 10sp, and shorter gives 13sp. For other languages, 10 or
		// more characters gives 9sp, up to 6 gives 13sp, and 7 to 9 gives 10sp.
		String lang = getResources().getConfiguration().locale.getLanguage(); 
		if ("zh".equals(lang)) {
			if (getModeName(mode).length() < 4) {
				if (getModeName(mode).length() == 3) {
					mModeName.setTextSize(12);
				} else {
					mModeName.setTextSize(13);
				}
			} else {
				mModeName.setTextSize(10);
			}
		}else{
			if (getModeName(mode).length() >= 10) {
				mModeName.setTextSize(9);
			} else if(getModeName(mode).length() <= 6){
				mModeName.setTextSize(13);
			}else{
				mModeName.setTextSize(10);
			}
		}
		// The same length rule is applied to the humidity label, which is read back from the
		// TextView after the branch above set it.
		if ("zh".equals(lang)) {
			if (mButtonTemperText.getText().length() < 4) {
				if (mButtonTemperText.getText().length() == 3) {
					mButtonTemperText.setTextSize(12);
				} else {
					mButtonTemperText.setTextSize(13);
				}
			} else {
				mButtonTemperText.setTextSize(10);
			}
		}else{
			if (mButtonTemperText.getText().length() >= 10) {
				mButtonTemperText.setTextSize(9);
			} else if(mButtonTemperText.getText().length() <= 6){
				mButtonTemperText.setTextSize(13);
			}else{
				mButtonTemperText.setTextSize(10);
			}
		}
		
		// The wind label uses the same rule written in a different order. For Chinese, 4 or more
		// is 10sp, exactly 3 is 12sp, and otherwise 13sp. For other languages, 10 or more is 9sp,
		// 7 to 9 is 10sp, and otherwise 13sp.
		if ("zh".equals(lang)) {
			if (getWindSpeed(wfinu).length() >= 4) {
				mWindName.setTextSize(10);
			}else if(getWindSpeed(wfinu).length() == 3){
				mWindName.setTextSize(12);
			} else {
				mWindName.setTextSize(13);
			}
		}else{
			if (getWindSpeed(wfinu).length() >= 10) {
				mWindName.setTextSize(9);
			}else if(getWindSpeed(wfinu).length() > 6){
				mWindName.setTextSize(10);
			} else {
				mWindName.setTextSize(13);
			}
		}
		
	}
	
	/**
	 * Maps the wind setting to its dark "black_pre" tile icon; any value not listed falls back to
	 * the high-speed icon.
	 */
	private int getWindPic(AMCWindEnum windFinu){
		int picRec;
		switch (windFinu) {
		case LOW:
			picRec = R.drawable.con_icon_air_lowspeed_black_pre;
			break;
		case AUTOMATIC:
			picRec = R.drawable.con_icon_air_autospeed_black_pre;
			break;
			
		case HIGH:	
			picRec = R.drawable.con_icon_air_highspeed_black_pre;
			break;
			
		case MEDIUM:
			picRec = R.drawable.con_icon_air_middlespeed_black_pre;
			break;
		case MUTED:
			picRec = R.drawable.con_icon_purifier_mute_black_pre;
			break;
		case VERY_HIGH:	
			picRec = R.drawable.con_icon_cube_powerful_black_pre;
			break;
		default:
			picRec = R.drawable.con_icon_air_highspeed_black_pre;
			break;
		}
		return picRec;		
	}
	
	/**
	 * Maps the mode to its dark tile icon, falling back to the smart-mode icon for values not
	 * listed.
	 */
	private int getModePic(AMCModeEnum mode){
		int picRec;
		switch (mode) {
		case SMART:
			picRec = R.drawable.con_icon_purifier_smartmode_black_pre;
			break;	
		case BLOWING:
			picRec = R.drawable.con_icon_air_wind_black_pre;
			break;
		case PURIFY:
			picRec = R.drawable.con_icon_cube_purify_black_pre;
			break;
		case PURIFY_DEHUMIDIFY:
			picRec = R.drawable.con_icon_cube_dampurify_black_pre;
			break;
		case PURIFY_HUMIDIFY:
			picRec = R.drawable.con_icon_cube_adddampurify_black_pre;
			break;
		case HUMIDIFY:
			picRec = R.drawable.con_icon_purifier_damp_black_pre;
			break;
		case DEHUMIDIFY:
			picRec = R.drawable.con_icon_air_damp_black_pre;			
			break;
		default:
			picRec = R.drawable.con_icon_purifier_smartmode_black_pre;
			break;
		}		
		return picRec;		
	}
	
	/**
	 * Returns an empty string for a mode not listed, which the font-size rules above treat as a
	 * short (13sp) label.
	 */
	private String getModeName(AMCModeEnum mode){
		int textId;
		switch (mode) {
		case SMART:
			textId = R.string.mode_smart;
			break;	
		case BLOWING:
			textId = R.string.mode_airflow;
			break;
		case PURIFY:
			textId = R.string.device_purify;
			break;
		case PURIFY_DEHUMIDIFY:
			textId = R.string.device_purify_dehumidify;
			break;
		case PURIFY_HUMIDIFY:
			textId = R.string.mode_purify_humidify;
			break;
		case HUMIDIFY:
			textId = R.string.mode_humidify;
			break;		
		case DEHUMIDIFY:
			textId = R.string.mode_dehumidify;
			break;
		default:
			return "";
		}		
		return getString(textId);		
	}
	
	/**
	 * The string ids are not numbered by speed order: HIGH uses wind_1, MEDIUM wind_2, LOW wind_3,
	 * AUTOMATIC wind_4, VERY_HIGH wind_5 and MUTED wind_6. Unknown values give an empty string.
	 */
	private String getWindSpeed(AMCWindEnum wfinu){
		int textId;
		switch (wfinu) {
		case LOW:
			textId = R.string.wind_3;
			break;
		case AUTOMATIC:
			textId = R.string.wind_4;
			break;	
		case HIGH:	
			textId = R.string.wind_1;
			break;
		case MEDIUM:
			textId = R.string.wind_2;
			break;
		case MUTED:
			textId = R.string.wind_6;
			break;
		case VERY_HIGH:
			textId = R.string.wind_5;
			break;
		default:
			return "";
		}		
		return getString(textId);		
	}
	

	/**
	 * Only caches the container row that the mode, humidity and wind button lists are drawn into;
	 * it must run before any of those lists is built.
	 */
	private void initControlListBar() {
		mControlLayout = (LinearLayout) findViewById(R.id.horizontal_lay8);
	}
	
	/**
	 * 根据功能模式，控制栏显示对应状态和参数
	 * 
	 * @param controlType
	 *            控制类型（1 模式、2 湿度、3 风速）
	 */
	private void initModeView(int controlType) {
		// Used by the device-change callback to redraw whichever list is open. The size checks
		// matter because the list builders divide the screen width by the list size.
		switch (controlType) {
			case 1:
				if (mDevice.getSupportedMode().size() > 0) {
					initModeBtnList(mControlLayout, mDevice.getSupportedMode(), mDevice.getMode());
				}							
				break;
			case 2:
				if(mDevice.getSupportedHumidity().size() > 0){
					initTempBtnList(mControlLayout,mDevice.getSupportedHumidity(),mDevice.getHumidity());
				}
				break;
			case 3:
				if (mDevice.getSupportedWind().size() > 0) {
					initWindBtnList(mControlLayout, mDevice.getSupportedWind(), mDevice.getWind());
				}			
				break;
			default:
				break;
			}
	}
	
	/**
	 * 初始化模式选择按钮栏列表
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void initModeBtnList(LinearLayout layoutView, final List<AMCModeEnum> modeList, AMCModeEnum controlType) {
		// Clears the row and rebuilds one cell per supported mode, each with its own icon, label
		// and click handler. Cells are sized from the full screen width in pixels.
		layoutView.removeAllViews();
		DisplayMetrics metrics = new DisplayMetrics();
		ControlDevicesAirMagicCubeActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		final int lSum;
		// At most five cells share the screen width. With a 1080 px screen, 3 modes give 360 px
		// cells, while 7 modes give 216 px cells and a row of 7 × 216 = 1512 px, wider than the
		// screen. An empty list would make lSum 0 and the width division would throw, which is why
		// every caller checks size() > 0 first.
		if (modeList.size() >= 5) {
			lSum = 5;
		} else {
			lSum = modeList.size();
		}

		// In right-to-left layouts the list is walked backwards so the first supported mode ends
		// up at the right edge.
		if (RtlUtil.isRtl(this))
		{
			for (int i = modeList.size() - 1; i >= 0; i--)
			{
				@SuppressWarnings("static-access")
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / lSum, LayoutParams.WRAP_CONTENT);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				layoutView.addView(linearLayout, layoutParams);

				View v = ((LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_control_btn, null);
				ImageView icon = (ImageView) v.findViewById(R.id.item_control_btn__tvImage);
				LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				TextView textView = (TextView) v.findViewById(R.id.item_control_btn_tvName);
				// Captures the list index, not the visual slot, so a tap sends the right mode in
				// both RTL and LTR order.
				final int position = i;
				textView.setText(getModeName(modeList.get(i)));
				textView.setGravity(Gravity.CENTER);

				// The current mode is drawn in opaque white with its bright icon; the others use
				// 0x7F alpha white (about half transparent) and the normal icon.
				int color = modeList.get(i) == controlType ? Color.parseColor("#FFFFFFFF") : Color.parseColor("#7FFFFFFF");
				if (modeList.get(i) == controlType)
				{
					icon.setBackgroundResource(getModeListBrightPic(modeList.get(i)));
				}
				else
				{
					icon.setBackgroundResource(getModeListPic(modeList.get(i)));
				}

				textView.setTextColor(color);
				linearLayout.addView(v, linearLayoutParams);
				linearLayout.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// 发送控制命令
						final BasicCommand command = new BasicCommand(AMCCommandEnum.MODE.name(), modeList.get(position).name());
						// Sends MODE with the enum constant's name and shows a progress HUD. The
						// row is not redrawn here; highlighting changes only when the device
						// callback calls initModeView.
						mProgressDialog = ProgressTimerHUD.show(ControlDevicesAirMagicCubeActivity.this, ControlDevicesAirMagicCubeActivity.this.getString(R.string.show_wait),
								true, false, null);
						mDevice.execCommand(command, new UpExecOperationResultCallBack()
						{
							@Override
							public void onResult(UpDeviceResult result)
							{
								// Every result closes the HUD first. OK is only logged, FAIL,
								// TIMEOUT and INVALID each show their own toast, and any other
								// error code closes the HUD silently.
								dismissDialog();
								if (result.getError() == UpDeviceError.OK)
								{
									HaierDebug.log("execCommand", result.getError().toString());
								}
								else if (result.getError() == UpDeviceError.FAIL)
								{
									Toast
											.makeText(AirDeviceApplication.getContext(),
													ControlDevicesAirMagicCubeActivity.this.getString(R.string.control_result2), Toast.LENGTH_SHORT)
											.show();
								}
								else if (result.getError() == UpDeviceError.TIMEOUT)
								{
									Toast
											.makeText(AirDeviceApplication.getContext(),
													ControlDevicesAirMagicCubeActivity.this.getString(R.string.control_result3), Toast.LENGTH_SHORT)
											.show();
								}
								else if (result.getError() == UpDeviceError.INVALID)
								{
									Toast
											.makeText(AirDeviceApplication.getContext(),
													ControlDevicesAirMagicCubeActivity.this.getString(R.string.control_result4), Toast.LENGTH_SHORT)
											.show();
								}
							}
						});
					}
				});
			}
		} else {
			// Same cell building in natural order for left-to-right layouts; any change must be
			// made in both branches.
			for (int i = 0; i < modeList.size(); i++) {
				@SuppressWarnings("static-access")
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / lSum, LayoutParams.WRAP_CONTENT);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				layoutView.addView(linearLayout, layoutParams);

				View v = ((LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_control_btn, null);
				ImageView icon = (ImageView) v.findViewById(R.id.item_control_btn__tvImage);
				LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				TextView textView = (TextView) v.findViewById(R.id.item_control_btn_tvName);
				final int position = i;
				textView.setText(getModeName(modeList.get(i)));
				textView.setGravity(Gravity.CENTER);
				
				int color = modeList.get(i) == controlType ? Color.parseColor("#FFFFFFFF") : Color.parseColor("#7FFFFFFF");
				if (modeList.get(i) == controlType) {
					icon.setBackgroundResource(getModeListBrightPic(modeList.get(i)));
				} else {
					icon.setBackgroundResource(getModeListPic(modeList.get(i)));
				}
				
				textView.setTextColor(color);
				linearLayout.addView(v, linearLayoutParams);
				linearLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 发送控制命令
						final BasicCommand command = new BasicCommand(AMCCommandEnum.MODE.name(), modeList.get(position).name());
						mProgressDialog = ProgressTimerHUD.show(ControlDevicesAirMagicCubeActivity.this,
								ControlDevicesAirMagicCubeActivity.this.getString(R.string.show_wait), true, false, null);
						mDevice.execCommand(command, new UpExecOperationResultCallBack() {
							@Override
							public void onResult(UpDeviceResult result) {
								dismissDialog();
								if (result.getError() == UpDeviceError.OK) {
									HaierDebug.log("execCommand", result.getError().toString());
								} else if (result.getError() == UpDeviceError.FAIL) {
									Toast.makeText(AirDeviceApplication.getContext(),
											ControlDevicesAirMagicCubeActivity.this.getString(R.string.control_result2), Toast.LENGTH_SHORT).show();
								} else if (result.getError() == UpDeviceError.TIMEOUT) {
									Toast.makeText(AirDeviceApplication.getContext(),
											ControlDevicesAirMagicCubeActivity.this.getString(R.string.control_result3), Toast.LENGTH_SHORT).show();
								} else if (result.getError() == UpDeviceError.INVALID) {
									Toast.makeText(AirDeviceApplication.getContext(),
											ControlDevicesAirMagicCubeActivity.this.getString(R.string.control_result4), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				});
			}

		}
	}
	
	/**
	 * Normal-state icons for cells in the mode list; unknown modes get the smart-mode icon.
	 */
	private int getModeListPic(AMCModeEnum mode) {
		int picRec;
		switch (mode) {
			case SMART:
				picRec = R.drawable.con_icon_purifier_smartmode_nor;
				break;
			case BLOWING:
				picRec = R.drawable.con_icon_air_wind_nor;
				break;
			case PURIFY:
				picRec = R.drawable.con_icon_cube_purify_nor;
				break;
			case PURIFY_DEHUMIDIFY:
				picRec = R.drawable.con_icon_cube_dampurify_nor;
				break;
			case PURIFY_HUMIDIFY:
				picRec = R.drawable.con_icon_cube_adddampurify_nor;
				break;
			case HUMIDIFY:
				picRec = R.drawable.con_icon_purifier_damp_nor;
				break;
			case DEHUMIDIFY:
				picRec = R.drawable.con_icon_air_damp_nor;
				break;
			default:
				picRec = R.drawable.con_icon_purifier_smartmode_nor;
				break;
		}
		return picRec;
	}

	/**
	 * Bright icons for the selected cell in the mode list, with the same fallback.
	 */
	private int getModeListBrightPic(AMCModeEnum mode){
		int picRec;
		switch (mode) {
		case SMART:
			picRec = R.drawable.con_icon_purifier_smartmode_pre;
			break;
		case BLOWING:
			picRec = R.drawable.con_icon_air_wind_pre;
			break;
		case PURIFY:
			picRec = R.drawable.con_icon_cube_purify_pre;
			break;
		case PURIFY_DEHUMIDIFY:
			picRec = R.drawable.con_icon_cube_dampurify_pre;
			break;
		case PURIFY_HUMIDIFY:
			picRec = R.drawable.con_icon_cube_adddampurify_pre;
			break;
		case HUMIDIFY:
			picRec = R.drawable.con_icon_purifier_damp_pre;
			break;
		case DEHUMIDIFY:
			picRec = R.drawable.con_icon_air_damp_pre;
			break;
		default:
			picRec = R.drawable.con_icon_purifier_smartmode_pre;
			break;
		}		
		return picRec;		
	}
	/**
	 * Fills one cell of the humidity list for entry i and attaches a click handler that sends
	 * entry position. Callers pass the same value for both. Like the tile, it reads characters 9
	 * and 10 of the enum name to choose a "CO" icon cell, an "AU" icon cell, or a plain percent
	 * text cell.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void changeTemp(LinearLayout linear,final List<AMCHumidityEnum> humidityList, AMCHumidityEnum controlType,LinearLayout.LayoutParams linearLayoutParams,int i,final int position){
		String Jinshidu = humidityList.get(i).name().substring(9, 11);
			if ("CO".equals(Jinshidu)) {
				View v = ((LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE)).inflate(
		                R.layout.item_control_btn, null);
		        ImageView image = (ImageView) v.findViewById(R.id.item_control_btn__tvImage);
		        image.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		        TextView textView = (TextView) v.findViewById(R.id.item_control_btn_tvName);
		        // Selection is decided by comparing those two characters of the current and the
		        // listed constant, not the constants themselves, so two constants sharing the same
		        // two characters both light up.
		        int color = controlType.name().substring(9, 11).equals(humidityList.get(i).name().substring(9, 11)) 
			                 ? Color.parseColor("#FFFFFFFF") : Color.parseColor("#7FFFFFFF");
				textView.setTextColor(color);
				
				// The "CO" icon depends on the device's current mode. For modes other than the
				// four listed, the cell keeps its transparent image with no icon and no label
				// text, only the text colour.
				switch(mDevice.getMode()){
				case DEHUMIDIFY:
				case PURIFY_DEHUMIDIFY:
			    	 	if (controlType.name().substring(9, 11).equals(humidityList.get(i).name().substring(9, 11))) {
			    	 		image.setImageResource(R.drawable.con_icon_cube_clothes_pre);
			    	 		textView.setText(R.string.mode_dryclothes);
			    	 	}else{
			    	 		image.setImageResource(R.drawable.con_icon_cube_clothes_nor);
			    	 		textView.setText(R.string.mode_dryclothes);
			    	 	}		
					break;
				case HUMIDIFY:
				case PURIFY_HUMIDIFY:
			    	 	if (controlType.name().substring(9, 11).equals(humidityList.get(i).name().substring(9, 11))) {
			    	 		image.setImageResource(R.drawable.con_icon_cube_continuous_pre);
			    	 		textView.setText(R.string.mode_continuous);
			    	 	}else{
			    	 		image.setImageResource(R.drawable.con_icon_cube_continuous_nor);
			    	 		textView.setText(R.string.mode_continuous);
			    	 	}
					break;
				}
				
				linear.addView(v, linearLayoutParams);
				
				// The listener goes on the outer cell layout, so taps anywhere in the cell's width
				// count.
				linear.setOnClickListener(new OnClickListener() {
			            @Override
			            public void onClick(View v) {
			                //	发送控制命令				
			            	final BasicCommand command = new BasicCommand(AMCCommandEnum.HUMIDITY.name(), humidityList.get(position).toString());
			                mProgressDialog = ProgressTimerHUD.show(ControlDevicesAirMagicCubeActivity.this, getString(R.string.show_wait), true, false, null);
			                mDevice.execCommand(command, new UpExecOperationResultCallBack() {
			                    @Override
			                    public void onResult(UpDeviceResult result) {
			                        dismissDialog();
			                        if (result.getError() == UpDeviceError.OK) {
			                            HaierDebug.log("execCommand", result.getError().toString());
			                        } else if (result.getError() == UpDeviceError.FAIL) {
			                            Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result2),
			                                    Toast.LENGTH_SHORT).show();
			                        } else if (result.getError() == UpDeviceError.TIMEOUT) {
			                            Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result3),
			                                    Toast.LENGTH_SHORT).show();
			                        } else if (result.getError() == UpDeviceError.INVALID) {
			                            Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result4),
			                                    Toast.LENGTH_SHORT).show();
			                        }
			                    }
			                });
			            }
			        });		
			}else if("AU".equals(Jinshidu)){
				View v = ((LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE)).inflate(
		                R.layout.item_control_btn, null);
		        ImageView image = (ImageView) v.findViewById(R.id.item_control_btn__tvImage);
		        image.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		        TextView textView = (TextView) v.findViewById(R.id.item_control_btn_tvName);
		        textView.setText(R.string.device_auto);
		        if (controlType.name().substring(9, 11).equals(humidityList.get(i).name().substring(9, 11))) {
		                image.setImageResource(R.drawable.con_icon_cube_auto_pre);
		                textView.setTextColor(Color.parseColor("#FFFFFFFF"));
		            } else {
		                image.setImageResource(R.drawable.con_icon_cube_auto_nor);
		                textView.setTextColor(Color.parseColor("#7FFFFFFF"));
		            }
		            linear.addView(v, linearLayoutParams);
		            linear.setOnClickListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                //	发送控制命令				
		            	final BasicCommand command = new BasicCommand(AMCCommandEnum.HUMIDITY.name(), humidityList.get(position).toString());
		                mProgressDialog = ProgressTimerHUD.show(ControlDevicesAirMagicCubeActivity.this, getString(R.string.show_wait), true, false, null);
		                mDevice.execCommand(command, new UpExecOperationResultCallBack() {
		                    @Override
		                    public void onResult(UpDeviceResult result) {
		                        dismissDialog();
		                        if (result.getError() == UpDeviceError.OK) {
		                            HaierDebug.log("execCommand", result.getError().toString());
		                        } else if (result.getError() == UpDeviceError.FAIL) {
		                            Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result2),
		                                    Toast.LENGTH_SHORT).show();
		                        } else if (result.getError() == UpDeviceError.TIMEOUT) {
		                            Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result3),
		                                    Toast.LENGTH_SHORT).show();
		                        } else if (result.getError() == UpDeviceError.INVALID) {
		                            Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result4),
		                                    Toast.LENGTH_SHORT).show();
		                        }
		                    }
		                });
		            }
		        });			
				
			}else{
				// Numeric entries get a plain TextView with the two name characters followed by
				// "%", e.g. "45%", at a fixed 18sp.
				TextView textView = new TextView(ControlDevicesAirMagicCubeActivity.this);
		        textView.setText(Jinshidu+"%");
		        textView.setTextSize(19 - 1);
		        textView.setTextColor(controlType.name().substring(9, 11).equals(humidityList.get(i).name().substring(9, 11)) 
		                 ? Color.parseColor("#FFFFFFFF") : Color.parseColor("#7FFFFFFF"));
		        linear.addView(textView, linearLayoutParams);
		        linear.setOnClickListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                //	发送控制命令				
		            	final BasicCommand command = new BasicCommand(AMCCommandEnum.HUMIDITY.name(), humidityList.get(position).toString());
		                mProgressDialog = ProgressTimerHUD.show(ControlDevicesAirMagicCubeActivity.this, getString(R.string.show_wait), true, false, null);
		                mDevice.execCommand(command, new UpExecOperationResultCallBack() {
		                    @Override
		                    public void onResult(UpDeviceResult result) {
		                        dismissDialog();
		                        if (result.getError() == UpDeviceError.OK) {
		                            HaierDebug.log("execCommand", result.getError().toString());
		                        } else if (result.getError() == UpDeviceError.FAIL) {
		                            Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result2),
		                                    Toast.LENGTH_SHORT).show();
		                        } else if (result.getError() == UpDeviceError.TIMEOUT) {
		                            Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result3),
		                                    Toast.LENGTH_SHORT).show();
		                        } else if (result.getError() == UpDeviceError.INVALID) {
		                            Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result4),
		                                    Toast.LENGTH_SHORT).show();
		                        }
		                    }
		                });
		            }
		        });					
			}		
	}
	
	/**
	 * Builds the humidity row the same way as the mode row, at most five cells across, reversed in
	 * RTL, but delegates each cell's content and listener to changeTemp.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
    private void initTempBtnList(LinearLayout layout,final List<AMCHumidityEnum> humidityList, AMCHumidityEnum controlType) {
        layout.removeAllViews();
        DisplayMetrics metrics = new DisplayMetrics();
        ControlDevicesAirMagicCubeActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        final int lSum;
        if (humidityList.size() >= 5) {
            lSum = 5;
        } else {
            lSum = humidityList.size();
        }
        
        if (RtlUtil.isRtl(this)) {
    		for (int i = humidityList.size()-1; i >= 0; i--) {
    	        @SuppressWarnings("static-access") LinearLayout linearLayout = new LinearLayout(this);
    	        linearLayout.setGravity(Gravity.CENTER);
    	        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / lSum, LayoutParams.WRAP_CONTENT);
    	        linearLayout.setOrientation(LinearLayout.VERTICAL);
    	        layout.addView(linearLayout, layoutParams);

    	        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	        
    	        // Passes i twice: once as the list entry to draw and once as the index the click
    	        // handler will send.
    	        changeTemp(linearLayout,humidityList,controlType,linearLayoutParams,i,i);
    	        
    	        }				
		}else{
		        for (int i = 0; i < humidityList.size(); i++) {
		            @SuppressWarnings("static-access") LinearLayout linearLayout = new LinearLayout(this);
		            linearLayout.setGravity(Gravity.CENTER);
		            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / lSum, LayoutParams.WRAP_CONTENT);
		            linearLayout.setOrientation(LinearLayout.VERTICAL);
		            layout.addView(linearLayout, layoutParams);
		            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		            changeTemp(linearLayout,humidityList,controlType,linearLayoutParams,i,i);		            		         
		        	}
			}		
		}

	/**
	 * Builds the wind row with the same width, RTL and command pattern as the mode row, sending a
	 * WIND command with the constant name.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void initWindBtnList(LinearLayout layoutView,
			final List<AMCWindEnum> windList, AMCWindEnum controlType) {

		layoutView.removeAllViews();
		DisplayMetrics metrics = new DisplayMetrics();
		ControlDevicesAirMagicCubeActivity.this.getWindowManager()
				.getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;

		final int lSum;
		if (windList.size() >= 5) {
			lSum = 5;
		} else {
			lSum = windList.size();
		}
		
		if (RtlUtil.isRtl(this)) 
		{

			for (int i = windList.size() - 1; i >= 0; i--) {
				@SuppressWarnings("static-access")
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						width / lSum, LayoutParams.WRAP_CONTENT);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				layoutView.addView(linearLayout, layoutParams);

				View v = ((LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.item_control_btn, null);
				ImageView icon = (ImageView) v
						.findViewById(R.id.item_control_btn__tvImage);
				LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				TextView textView = (TextView) v
						.findViewById(R.id.item_control_btn_tvName);
				final int position = i;
				textView.setText(getWindSpeed(windList.get(i)));
				// Starts every label as half-transparent white and switches to opaque white, with
				// the bright icon, only for the wind value the device reports now.
				int color = Color.parseColor("#7FFFFFFF");
				if (controlType == windList.get(i)) {
					icon.setBackgroundResource(getWindListBrightPic(windList
							.get(i)));
					color = Color.parseColor("#FFFFFFFF");
				} else {
					icon.setBackgroundResource(getWindListPic(windList.get(i)));
				}
				textView.setTextColor(color);

				linearLayout.addView(v, linearLayoutParams);
				linearLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 发送控制命令
						final BasicCommand command = new BasicCommand(
								AMCCommandEnum.WIND.name(), windList.get(
										position).name());
						mProgressDialog = ProgressTimerHUD.show(
								ControlDevicesAirMagicCubeActivity.this,
								ControlDevicesAirMagicCubeActivity.this
										.getString(R.string.show_wait), true,
								false, null);
						mDevice.execCommand(command,
								new UpExecOperationResultCallBack() {
									@Override
									public void onResult(UpDeviceResult result) {
										dismissDialog();
										if (result.getError() == UpDeviceError.OK) {
											HaierDebug.log("execCommand", result
													.getError().toString());
										} else if (result.getError() == UpDeviceError.FAIL) {
											Toast
													.makeText(
															AirDeviceApplication
																	.getContext(),
															ControlDevicesAirMagicCubeActivity.this
																	.getString(R.string.control_result2),
															Toast.LENGTH_SHORT)
													.show();
										} else if (result.getError() == UpDeviceError.TIMEOUT) {
											Toast
													.makeText(
															AirDeviceApplication
																	.getContext(),
															ControlDevicesAirMagicCubeActivity.this
																	.getString(R.string.control_result3),
															Toast.LENGTH_SHORT)
													.show();
										} else if (result.getError() == UpDeviceError.INVALID) {
											Toast
													.makeText(
															AirDeviceApplication
																	.getContext(),
															ControlDevicesAirMagicCubeActivity.this
																	.getString(R.string.control_result4),
															Toast.LENGTH_SHORT)
													.show();
										}
									}
								});
					}
				});
			}
		} else {
			for (int i = 0; i < windList.size(); i++) {
				@SuppressWarnings("static-access")
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						width / lSum, LayoutParams.WRAP_CONTENT);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				layoutView.addView(linearLayout, layoutParams);
				
				View v = ((LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.item_control_btn, null);
				ImageView icon = (ImageView) v
						.findViewById(R.id.item_control_btn__tvImage);
				LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				TextView textView = (TextView) v
						.findViewById(R.id.item_control_btn_tvName);
				final int position = i;
				textView.setText(getWindSpeed(windList.get(i)));
				int color = Color.parseColor("#7FFFFFFF");
				if (controlType == windList.get(i)) {
					icon.setBackgroundResource(getWindListBrightPic(windList
							.get(i)));
					color = Color.parseColor("#FFFFFFFF");
				} else {
					icon.setBackgroundResource(getWindListPic(windList.get(i)));
				}
				textView.setTextColor(color);

				linearLayout.addView(v, linearLayoutParams);
				linearLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 发送控制命令
						final BasicCommand command = new BasicCommand(
								AMCCommandEnum.WIND.name(), windList.get(
										position).name());
						mProgressDialog = ProgressTimerHUD.show(
								ControlDevicesAirMagicCubeActivity.this,
								ControlDevicesAirMagicCubeActivity.this
										.getString(R.string.show_wait), true,
								false, null);
						mDevice.execCommand(command,
								new UpExecOperationResultCallBack() {
									@Override
									public void onResult(UpDeviceResult result) {
										dismissDialog();
										if (result.getError() == UpDeviceError.OK) {
											HaierDebug.log("execCommand", result
													.getError().toString());
										} else if (result.getError() == UpDeviceError.FAIL) {
											Toast
													.makeText(
															AirDeviceApplication
																	.getContext(),
															ControlDevicesAirMagicCubeActivity.this
																	.getString(R.string.control_result2),
															Toast.LENGTH_SHORT)
													.show();
										} else if (result.getError() == UpDeviceError.TIMEOUT) {
											Toast
													.makeText(
															AirDeviceApplication
																	.getContext(),
															ControlDevicesAirMagicCubeActivity.this
																	.getString(R.string.control_result3),
															Toast.LENGTH_SHORT)
													.show();
										} else if (result.getError() == UpDeviceError.INVALID) {
											Toast
													.makeText(
															AirDeviceApplication
																	.getContext(),
															ControlDevicesAirMagicCubeActivity.this
																	.getString(R.string.control_result4),
															Toast.LENGTH_SHORT)
													.show();
										}
									}
								});
					}
				});
			}
		}
	}
	
	/**
	 * Normal-state icons for cells in the wind list, with high speed as the fallback.
	 */
	private int getWindListPic(AMCWindEnum windFinu) {
		int picRec;
		switch (windFinu) {
			case LOW:
				picRec = R.drawable.con_icon_air_lowspeed_nor;
				break;
			case AUTOMATIC:
				picRec = R.drawable.con_icon_air_autospeed_nor;
				break;
			case HIGH:
				picRec = R.drawable.con_icon_air_highspeed_nor;
				break;
			case MEDIUM:
				picRec = R.drawable.con_icon_air_middlespeed_nor;
				break;
			case MUTED:
				picRec = R.drawable.con_icon_purifier_mute_nor;
				break;
			case VERY_HIGH:
				picRec = R.drawable.con_icon_cube_powerful_nor;
				break;
			default:
				picRec = R.drawable.con_icon_air_highspeed_nor;
				break;
		}
		return picRec;
	}

	/**
	 * Bright icons for the selected cell in the wind list, with the same fallback.
	 */
	private int getWindListBrightPic(AMCWindEnum windFinu){
		int picRec;
		switch (windFinu) {
		case LOW:
			picRec = R.drawable.con_icon_air_lowspeed_pre;
			break;
		case AUTOMATIC:
			picRec = R.drawable.con_icon_air_autospeed_pre;
			break;
		case HIGH:	
			picRec = R.drawable.con_icon_air_highspeed_pre;
			break;
		case MEDIUM:
			picRec = R.drawable.con_icon_air_middlespeed_pre;
			break;
		case MUTED:
			picRec = R.drawable.con_icon_purifier_mute_pre;
			break;
		case VERY_HIGH:
			picRec = R.drawable.con_icon_cube_powerful_pre;
			break;
		default:
			picRec = R.drawable.con_icon_air_highspeed_pre;
			break;
		}		
		return picRec;		
	}


	
    /**
     * Holds the single image of a collapsed-strip row so recycled views skip findViewById.
     */
    static class ViewHolder {  
        public ImageView img;  
    } 
    
    /**
     * Holds the image and label of one expanded-grid cell for reuse of recycled views.
     */
    static class ViewHolders{
    	public ImageView pic;
    	public TextView text;
    }
    

    /**
     * Feeds the collapsed icon strip from the activity's data list; getCount reads data on each
     * call, so data must be assigned before the adapter is attached.
     */
    public class IconAdapter extends BaseAdapter {  
        private LayoutInflater mInflater = null;  
        private IconAdapter(Context context) { 
            //根据context上下文加载布局   
            this.mInflater = LayoutInflater.from(context);  
        }  
         
        @Override  
        public int getCount() {  
            //How many items are in the data set represented by this Adapter. 
            //在此适配器中所代表的数据集中的条目数  
            return data.size();  
        }  
         
        @Override  
        public Object getItem(int position) {  
            // Get the data item associated with the specified position in the data set.
            //获取数据集中与指定索引对应的数据项  
            return position;  
        }  
 
        @Override  
        public long getItemId(int position) {  
            //Get the row id associated with the specified position in the list.
            //获取在列表中与指定索引对应的行id  
            return position;  
        }  

        @Override  
        //Get a View that displays the data at the specified position in the data set. 
        //获取一个在数据集中指定索引的视图来显示数据  
        public View getView(int position, View convertView, ViewGroup parent) {  
            ViewHolder holder = null;  
            if (convertView == null) {  
                  
                holder=new ViewHolder();    
                convertView = mInflater.inflate(R.layout.item_other_control_icon, null);   
                holder.img = (ImageView)convertView.findViewById(R.id.item_other_control_list_item_icon);   
                convertView.setTag(holder);  
                  
            }else {  
                  
                holder = (ViewHolder)convertView.getTag();  
            }  
           
    		// Reads the "img" id through an Integer cast. A function whose status is neither ON
    		// nor OFF has no "img" entry, and unboxing that null throws.
    		holder.img.setBackgroundResource((Integer) data.get(position).get("img"));

            return convertView;  
        }  
    }  
    
    /**
     * Feeds the expanded extra-function grid from datas. It also exposes the activity's
     * onSelectItem, so the adapter and onItemClick share the same field.
     */
    public class OtherAdapter extends BaseAdapter {  
        private LayoutInflater mInflater = null;  
        
        public int getOnSelectItem() {
			return onSelectItem;
		}

		private OtherAdapter(Context context) { 
            //根据context上下文加载布局   
            this.mInflater = LayoutInflater.from(context);  
        }  
         
  
        @Override  
        public int getCount() {  
            //How many items are in the data set represented by this Adapter. 
            //在此适配器中所代表的数据集中的条目数  
            return datas.size();  
        }  
  
         @Override  
         public Object getItem(int position) {  
            // Get the data item associated with the specified position in the data set.
            //获取数据集中与指定索引对应的数据项  
            return position;  
        }  
  
        @Override  
        public long getItemId(int position) {  
            //Get the row id associated with the specified position in the list.
            //获取在列表中与指定索引对应的行id  
            return position;  
        }  
         
        @Override  
        //Get a View that displays the data at the specified position in the data set. 
        //获取一个在数据集中指定索引的视图来显示数据  
        public View getView(int position, View convertView, ViewGroup parent) {  
        	ViewHolders holder = null;  
            if (convertView == null) {  
                  
                holder=new ViewHolders();    
                convertView = mInflater.inflate(R.layout.item_other_control_btn_gird, null);   
                holder.pic = (ImageView)convertView.findViewById(R.id.item_other_control_btn_gird_tvImage);  
                holder.text = (TextView)convertView.findViewById(R.id.item_other_control_btn_gird_tvName);  
                convertView.setTag(holder);           
            }else {             
                holder = (ViewHolders)convertView.getTag();                   
            }     
            
            // "pic" is absent, and unboxing throws, when a function's status is neither ON nor
            // OFF. The label colour is opaque white for ON and about half transparent for OFF; any
            // other status leaves the colour a recycled view already had.
            holder.pic.setBackgroundResource((Integer) datas.get(position).get("pic"));
            holder.text.setText(datas.get(position).get("text").toString());
			if("ON".equals(datas.get(position).get("status"))) {
				holder.text.setTextColor(Color.parseColor("#ffffffff"));
		 	}else if("OFF".equals(datas.get(position).get("status"))){	
		 		holder.text.setTextColor(Color.parseColor("#7effffff"));
		 	}
			 
            return convertView;  
        }
		public void setOnSelectItem(int onSelectItem) {
			ControlDevicesAirMagicCubeActivity.this.onSelectItem = onSelectItem;
		}  
    }  
	
	/**
     * 实例化其他功能选择按钮组
     */
    private void initOtherControlView() {
    	// Rebuilds both lists and creates new adapters on every call. The grids therefore always
    	// show the function states read at the latest device update.
    	mOtherControlBtn = (ImageView) findViewById(R.id.frame_other_control_vbtn);
    	mOtherControlBtn.setOnClickListener(this);	 

    	mOtherControlIconGirdView = (GridView) findViewById(R.id.frame_other_control_icons);
    	data=getData();
    	iconAdapter =new IconAdapter(this);
    	mOtherControlIconGirdView.setAdapter(iconAdapter);
    	
    	mOtherControlGirdView = (GridView) findViewById(R.id.frame_other_control_btn_grid);
    	mOtherControlGirdView.setOnItemClickListener(this);
    	datas=getDatas();
        otherAdapter =new OtherAdapter(this);
        mOtherControlGirdView.setAdapter(otherAdapter);
        
    }
	
	/**
	 * Returns 0 for functions without an icon here; 0 is not a valid drawable id.
	 */
	private int getOtherOFFIcon(AMCCommandEnum command){
		int picRec = 0;
		switch (command) {
		case EXTRA_OPT_SLEEP:
			picRec = R.drawable.con_addto_icon_11_nor;
			break;
		case EXTRA_OPT_CHILD_LOCK:
			picRec = R.drawable.con_addto_icon_10_nor;
			break;
		case EXTRA_OPT_LIGHT:
			picRec = R.drawable.con_addto_icon_12_nor;
			break;
		default:
			break;
		}		
		return picRec;		
	}
	
	private int getOtherONIcon(AMCCommandEnum command){
		int picRec = 0;
		switch (command) {
		case EXTRA_OPT_SLEEP:
			picRec = R.drawable.con_addto_icon_11_pre;
			break;
		case EXTRA_OPT_CHILD_LOCK:
			picRec = R.drawable.con_addto_icon_10_pre;
			break;
		case EXTRA_OPT_LIGHT:
			picRec = R.drawable.con_addto_icon_12_pre;
			break;
		default:
			break;
		}		
		return picRec;		
	}
	
	private int getOtherONBtn(AMCCommandEnum command){
		int picRec = 0;
		switch (command) {
		case EXTRA_OPT_SLEEP:
			picRec = R.drawable.con_addto_bigicon_11_pre;
			break;
		case EXTRA_OPT_CHILD_LOCK:
			picRec = R.drawable.con_addto_bigicon_10_pre;
			break;
		case EXTRA_OPT_LIGHT:
			picRec = R.drawable.con_addto_bigicon_12_pre;
			break;
		default:
			break;
		}		
		return picRec;		
	}
	
	private int getOtherOFFBtn(AMCCommandEnum command){
		int picRec = 0;
		switch (command) {
		case EXTRA_OPT_SLEEP:
			picRec = R.drawable.con_addto_bigicon_11_nor;
			break;
		case EXTRA_OPT_CHILD_LOCK:
			picRec = R.drawable.con_addto_bigicon_10_nor;
			break;
		case EXTRA_OPT_LIGHT:
			picRec = R.drawable.con_addto_bigicon_12_nor;
			break;
		default:
			break;
		}		
		return picRec;		
	}
	
	/**
	 * Labels for the extra functions; functions not listed get an empty label.
	 */
	private String getOtherName(AMCCommandEnum command){
		int textId;
		switch (command) {
		case EXTRA_OPT_SLEEP:
			textId = R.string.device_other_function_11;
			break;	
		case EXTRA_OPT_CHILD_LOCK:
			textId = R.string.device_other_function_5;
			break;
		case EXTRA_OPT_LIGHT:
			textId = R.string.device_other_function_12;
			break;
		default:
			return "";
		}		
		return getString(textId);		
	}
    
    /**
     * Builds one row per supported function for the icon strip. AMCCommandEnum.valueOf throws
     * IllegalArgumentException when a function name does not match a constant. Rows follow the
     * map's iteration order, which the expanded grid depends on matching.
     */
    public List<Map<String,Object>> getData() {
    	List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
    	String txt;
    	int icon;
    	for (Map.Entry<String, ExtrasFunctionInfo> entry: mDevice.getSupportedFunction().entrySet())
    	{
    		Map<String,Object> map = new HashMap<String,Object>();
    		AMCCommandEnum command = AMCCommandEnum.valueOf(entry.getValue().getName());
    		txt=getOtherName(command);
    		map.put("text", txt);
        	if("ON".equals(entry.getValue().getStatus())) {
        		icon = getOtherONIcon(command);
        		map.put("img", icon);
        	}else if("OFF".equals(entry.getValue().getStatus())){
        		icon = getOtherOFFIcon(command);
        		map.put("img", icon);
        	}    
            list.add(map);
    	}     	
        return list;
    }
    
    /**
     * Builds the expanded-grid rows from the same function map, storing the command enum and raw
     * status so onItemClick can send a toggle without reading the device again. A position means
     * the same function in both lists only when both walks of the map come out in the same order.
     */
    public  List<Map<String,Object>> getDatas() {
    	List<Map<String,Object>> mList = new ArrayList<Map<String,Object>>();
    	String text;
    	int pic;
    	
    	for (Map.Entry<String, ExtrasFunctionInfo> entry: mDevice.getSupportedFunction().entrySet())
    	{
    		Map<String,Object> map = new HashMap<String,Object>();
    		AMCCommandEnum command = AMCCommandEnum.valueOf(entry.getValue().getName());
    		map.put("name", command);
    		map.put("status", entry.getValue().getStatus());
        	text = getOtherName(command);
        	map.put("text",text);
 
        	if("ON".equals(entry.getValue().getStatus())) {
        		pic = getOtherONBtn(command);
        		map.put("pic", pic);
        	}else if("OFF".equals(entry.getValue().getStatus())){
        		pic = getOtherOFFBtn(command);
        		map.put("pic", pic);
        	}   
            mList.add(map);
    	}     
        return  mList;
    }

	/**
	 * Several ifs rather than else-ifs, but at most one branch matches because each compares v to
	 * a different view field.
	 */
	@Override
    public void onClick(View v) {
        if (v == mModeLinearView) {
            mControlType = 1;
            chanceModeView(1);
            // The small pointer above the control row moves to the tapped tile only when
            // chanceModeView left the row open; when the tap closed it, the pointers keep their
            // old state.
            if(mImageViewBar.getVisibility() == View.VISIBLE && modeView.getVisibility() == View.VISIBLE){
            	mImageViewMode.setVisibility(View.VISIBLE);
                mImageViewTemper.setVisibility(View.INVISIBLE);
                mImageViewWind.setVisibility(View.INVISIBLE);
            }
        } 
        if (v == mTemperLinearView) {
            mControlType = 2;
            chanceModeView(2);
            if(mImageViewBar.getVisibility() == View.VISIBLE && modeView.getVisibility() == View.VISIBLE){
            	 mImageViewMode.setVisibility(View.INVISIBLE);
                 mImageViewTemper.setVisibility(View.VISIBLE);
                 mImageViewWind.setVisibility(View.INVISIBLE);
            }
        }
       	if (v == mWindLinearView) {
       		mControlType = 3;
       		chanceModeView(3);
       		if(mImageViewBar.getVisibility() == View.VISIBLE && modeView.getVisibility() == View.VISIBLE){
       			mImageViewMode.setVisibility(View.INVISIBLE);
       			mImageViewTemper.setVisibility(View.INVISIBLE);
       			mImageViewWind.setVisibility(View.VISIBLE);
       		}
       	}
       	// Expanding the extra-function grid swaps out the icon strip, flips the arrow and closes
       	// the control row. Collapsing restores the strip and arrow but leaves the control row
       	// closed.
       	if (v == mOtherControlBtn) {
        	if (mOtherControlGirdView.getVisibility() == View.GONE) {
                mOtherControlGirdView.setVisibility(View.VISIBLE);
                mOtherControlIconGirdView.setVisibility(View.GONE);
                mOtherControlBtn.setBackgroundResource(R.drawable.con_arrow_up);
                modeView.setVisibility(View.GONE);
               	mSpaceLayout.setVisibility(View.VISIBLE);
               	mImageViewBar.setVisibility(View.GONE);
            } else if (mOtherControlGirdView.getVisibility() == View.VISIBLE) {
                mOtherControlGirdView.setVisibility(View.GONE);
                mOtherControlIconGirdView.setVisibility(View.VISIBLE);
                mOtherControlBtn.setBackgroundResource(R.drawable.con_arrow_down);
            } 
        }
        
        // Sends the opposite power state. A power value that is neither ON nor OFF, including
        // null, sends nothing.
        if (v == mPowerBtn) {
            if (mDevice.getPowerSwitch() == DeviceSwitchEnum.ON) {
                changerPowerStatus(DeviceSwitchEnum.OFF);
            } else if(mDevice.getPowerSwitch() == DeviceSwitchEnum.OFF) {
                changerPowerStatus(DeviceSwitchEnum.ON);
            }  
        }
        
        if (v == mAlarmBtn) {
        	// Passes the alarm stored by the last getAlarmList call; type 1 marks a device
        	// message.
        	Intent intent = new Intent(this, MessageCenterActivity.class);// 启动消息中心页面
			intent.putExtra("type", 1);// 设备
			intent.putExtra("title", alarmName);// 标题
			intent.putExtra("content", alarmDesc);// 内容
			intent.putExtra("time", alarmTime);// 时间
			startActivity(intent);
        }
    }
	
	/**
     * 开关机状态改变控制
     */
    private void changerPowerStatus(DeviceSwitchEnum switchStatus) {
        // Sends POWER with the switch constant name and reports the result like the other
        // commands. The power button image changes only after a device callback reruns
        // initOpenAlarm.
        final BasicCommand command = new BasicCommand(AMCCommandEnum.POWER.name(), switchStatus.name());
        mProgressDialog = ProgressTimerHUD.show(this, getString(R.string.show_wait), true, false, null);
        mDevice.execCommand(command, new UpExecOperationResultCallBack() {
            @Override
            public void onResult(UpDeviceResult result) {
                dismissDialog();
                if (result.getError() == UpDeviceError.OK) {
                    HaierDebug.log("execCommand", result.getError().toString());
                } else if (result.getError() == UpDeviceError.FAIL) {
                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result2),
                            Toast.LENGTH_SHORT).show();
                } else if (result.getError() == UpDeviceError.TIMEOUT) {
                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result3),
                            Toast.LENGTH_SHORT).show();
                } else if (result.getError() == UpDeviceError.INVALID) {
                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result4),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
	
	/**
	 * 切换控制栏的显示，并加载对应的按钮列表
	 * 
	 * @param visFlag
	 *            控制类型（1 模式、2 湿度、3 风速）
	 */
	private void chanceModeView(int visFlag) {
		// Any tile tap first collapses the expanded extra-function grid back to the icon strip.
		if (mOtherControlGirdView.getVisibility() == View.VISIBLE) {
			mOtherControlGirdView.setVisibility(View.GONE);
			mOtherControlIconGirdView.setVisibility(View.VISIBLE);
		}
		// A different tile opens the control row and rebuilds the button list for that tile. For
		// example, with mode open (visFlag 1), tapping wind sets visFlag 3 and draws the wind
		// list.
		if (visFlag != this.visFlag) {
			this.visFlag = visFlag;
			modeView.setVisibility(View.VISIBLE);
	        mSpaceLayout.setVisibility(View.GONE);
	        mImageViewBar.setVisibility(View.VISIBLE);
			switch (visFlag) {
				case 1:
					if (mDevice.getSupportedMode().size() > 0) {
						initModeBtnList(mControlLayout, mDevice.getSupportedMode(), mDevice.getMode());
					}
					break;
				case 2:
					if(mDevice.getSupportedHumidity().size() > 0){
						initTempBtnList(mControlLayout,mDevice.getSupportedHumidity(), mDevice.getHumidity());
					}
	                break;
				case 3:
					if (mDevice.getSupportedWind().size() > 0) {
						initWindBtnList(mControlLayout, mDevice.getSupportedWind(), mDevice.getWind());
					}
					break;
			}
		} else if (visFlag == this.visFlag) {
			if (modeView.getVisibility() == View.VISIBLE) {
				modeView.setVisibility(View.GONE);
		        mSpaceLayout.setVisibility(View.VISIBLE);
		        mImageViewBar.setVisibility(View.GONE);
			} else if (modeView.getVisibility() == View.GONE) {
				modeView.setVisibility(View.VISIBLE);
	            mSpaceLayout.setVisibility(View.GONE);
	            mImageViewBar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The HUD exists only after the first command and may already be closed by an earlier result,
	 * so both are checked.
	 */
	private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
	
	/**
     * 本地自定义快捷栏点击功能开启/关闭
     */
    @Override
    public void onItemClick(AdapterView<?> av, View v, final int position, long id) {
    	// Toggles the tapped extra function: status ON sends "OFF" and OFF sends "ON". Any other
    	// status sends an empty value. The command name is the stored enum's toString().
    	onSelectItem = position;
    	System.out.println("onSelectItem   "+onSelectItem+"  position"+position); 
    	otherAdapter.setOnSelectItem(onSelectItem);
    	// Invalidates the grid so it redraws; the status colours in datas stay the same until a
    	// device update rebuilds the lists.
    	otherAdapter.notifyDataSetInvalidated(); 
    	String extra = "";
    	if("ON".equals(datas.get(onSelectItem).get("status"))) {
    		extra = "OFF";
    	}else if("OFF".equals(datas.get(onSelectItem).get("status"))){
    		extra = "ON";
    	}
        final BasicCommand command = new BasicCommand(datas.get(position).get("name").toString(), extra);
    	mProgressDialog = ProgressTimerHUD.show(this, getString(R.string.show_wait), true, false, null);
        mDevice.execCommand(command, new UpExecOperationResultCallBack() {
            @Override
            public void onResult(UpDeviceResult result) {
                dismissDialog();
                if (result.getError() == UpDeviceError.OK) {
                    HaierDebug.log("execCommand", result.getError().toString());
                } else if (result.getError() == UpDeviceError.FAIL) {
                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result2), Toast.LENGTH_SHORT).show();
                } else if (result.getError() == UpDeviceError.TIMEOUT) {
                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result3), Toast.LENGTH_SHORT).show();
                } else if (result.getError() == UpDeviceError.INVALID) {
                    Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.control_result4), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
	
    /**
     * Picks the backgrounds by the position of roomName in R.array.rooms. A name that matches no
     * entry falls back to index 0, and a null name throws on equals.
     */
    private void initRoomView(String roomName ) {
    	   	
    	mRoomLayout = (RelativeLayout) findViewById(R.id.room_state_bar);
    	mDevicesLayout = (RelativeLayout) findViewById(R.id.device_control_bar);
    	
    	String[] rooms = getResources().getStringArray(R.array.rooms);
    	int k = 0;
    	for (int i = 0; i < rooms.length; i++) {
			if (roomName.equals(rooms[i])) {
				k = i;
				break;
			}
		}
    	
    	mRoomLayout.setBackgroundResource(mRoomBg[k]);
    	mDevicesLayout.setBackgroundResource(mControlBg[k]);
    	
    	temprTextView = (TextView) findViewById(R.id.frame_state_heat_text);
    	humidityTextView = (TextView) findViewById(R.id.frame_state_humidity_text);
    	pmTextView = (TextView) findViewById(R.id.frame_state_pm_text);
    	pmImageView = (ImageView) findViewById(R.id.frame_state_pm_pic);
    	
    	temprTextView.setText(mTemperature + "°C");
    	humidityTextView.setText(mHumidity + "%");
    	pmTextView.setText(mPM + "");
    	// Chooses the PM2.5 badge by band: 0–35 green, 36–90 yellow, 91–199 the second yellow,
    	// 200–299 orange, 300 and up the second orange. For example 120 lands in 91–199. A
    	// negative value matches no band and keeps the previous background.
    	if (mPM>=0&&mPM<=35) {
    		pmImageView.setBackgroundResource(R.drawable.con_pm_bg_green);
		}else if (mPM>=36&&mPM<=90) {
			pmImageView.setBackgroundResource(R.drawable.con_pm_bg_yellow);
		}else if (mPM>=91&&mPM<=199) {
			pmImageView.setBackgroundResource(R.drawable.con_pm_bg_yellow2);
		}else if (mPM>=200&&mPM<=299) {
			pmImageView.setBackgroundResource(R.drawable.con_pm_bgorange);
		}else if (mPM>=300) {
			pmImageView.setBackgroundResource(R.drawable.con_pm_bgorange2);
		}
	}
    
    /**
     * Creates three charts (temperature, humidity, PM2.5), each fed the outdoor and indoor series.
     * Note the layout ids: chart1 holds temperature, chart3 humidity and chart2 PM2.5.
     */
    private void initWeatherView() {
    	
    	lineChatLayout = (LinearLayout) findViewById(R.id.linear_chart1);
     	temprLineView = new LineView(getApplicationContext());
   		temprLineView.setLineData(this.listOut,this.listIn);
   		temprLineView.setUnitY(getString(R.string.chart_unit_temp));
   		temprLineView.setLegent(getString(R.string.chart_temp_out),getString(R.string.chart_temp_in));
   		temprLineView.setPointImg(R.drawable.con_point_yellow, R.drawable.con_point_blue);
   		temprLineView.setNoDataHint(getString(R.string.chart_temp_nodata));
   		// Each container is cleared before adding its chart, so calling this again does not stack
   		// charts.
   		lineChatLayout.removeAllViews();
   		lineChatLayout.addView(temprLineView);
   		
   		lineChatLayout2 = (LinearLayout) findViewById(R.id.linear_chart3);
   		shiduLineView = new LineView(getApplicationContext());
   		shiduLineView.setLineData(this.slistOut,this.slistIn);
   		shiduLineView.setUnitY(getString(R.string.chart_unit_humd));
   		shiduLineView.setLegent(getString(R.string.chart_temp_out),getString(R.string.chart_temp_in));
   		shiduLineView.setPointImg(R.drawable.con_point_yellow, R.drawable.con_point_blue);
   		shiduLineView.setNoDataHint(getString(R.string.chart_temp_nodata));
   		lineChatLayout2.removeAllViews();
   		lineChatLayout2.addView(shiduLineView);
   		
   		lineChatLayout3 = (LinearLayout) findViewById(R.id.linear_chart2);
   		pmLineView = new LineView(getApplicationContext());
   		pmLineView.setLineData(this.plistOut,this.plistIn);
   		pmLineView.setUnitY(getString(R.string.chart_unit_pm25));
   		pmLineView.setLegent(getString(R.string.chart_temp_out),getString(R.string.chart_temp_in));
   		pmLineView.setPointImg(R.drawable.con_point_yellow, R.drawable.con_point_blue);
   		pmLineView.setNoDataHint(getString(R.string.chart_temp_nodata));
   		lineChatLayout3.removeAllViews();
   		lineChatLayout3.addView(pmLineView);
   		   		 		
    }
    
	/**
	 * Turns the hourly records in airAcHourDatas into chart points and appends them to the six
	 * lists the charts already hold; a null or empty record list adds nothing.
	 */
	private void initWeatherData() {
		if (airAcHourDatas!=null && airAcHourDatas.size() > 0) {
			for (int i = 0; i < airAcHourDatas.size(); i++) {					
				try {
					
					// The x position is the last two digits of the parsed hour value, e.g. 1015
					// gives 15. Each reading is parsed as a float and cut to int, so 21.7 plots as
					// 21.
					int position = Integer.parseInt(airAcHourDatas.get(i).getDateH())%100;
			
					// Readings that are empty or contain the text "null" are skipped for that
					// series only; the other series of the same hour are still added.
					if(!TextUtils.isEmpty(airAcHourDatas.get(i).getOutDoorTemp()) && !airAcHourDatas.get(i).getOutDoorTemp().contains("null"))
					{
						ChartPoint chartPoint = new ChartPoint();
						chartPoint.setPosition(position);
						chartPoint.setValue((int)Float.parseFloat(airAcHourDatas.get(i).getOutDoorTemp()));
						listOut.add(chartPoint);
					}
					if(!TextUtils.isEmpty(airAcHourDatas.get(i).getInDoorTemp()) && !airAcHourDatas.get(i).getInDoorTemp().contains("null"))
					{
						ChartPoint chartPoint = new ChartPoint();
						chartPoint.setPosition(position);
						chartPoint.setValue((int)Float.parseFloat(airAcHourDatas.get(i).getInDoorTemp()));
						listIn.add(chartPoint);
					}
					if(!TextUtils.isEmpty(airAcHourDatas.get(i).getOutDoorHum())&& !airAcHourDatas.get(i).getOutDoorHum().contains("null")) {
						ChartPoint shiduPoint = new ChartPoint();
						shiduPoint.setPosition(position);
						shiduPoint.setValue((int)Float.parseFloat(airAcHourDatas.get(i).getOutDoorHum()));
						slistOut.add(shiduPoint);
					}
					if(!TextUtils.isEmpty(airAcHourDatas.get(i).getInDoorHum())&& !airAcHourDatas.get(i).getInDoorHum().contains("null")) {
						ChartPoint shiduPoint = new ChartPoint();
						shiduPoint.setPosition(position);
						shiduPoint.setValue((int)Float.parseFloat(airAcHourDatas.get(i).getInDoorHum()));
						slistIn.add(shiduPoint);
					}
					if(!TextUtils.isEmpty(airAcHourDatas.get(i).getOutDoorPm25())&& !airAcHourDatas.get(i).getOutDoorPm25().contains("null")) {
						ChartPoint pmPoint = new ChartPoint();
						pmPoint.setPosition(position);
						pmPoint.setValue((int)Float.parseFloat(airAcHourDatas.get(i).getOutDoorPm25()));
						plistOut.add(pmPoint);
					}
					if(!TextUtils.isEmpty(airAcHourDatas.get(i).getInDoorPm25())&& !airAcHourDatas.get(i).getInDoorPm25().contains("null")) {
						ChartPoint pmPoint = new ChartPoint();
						pmPoint.setPosition(position);
						pmPoint.setValue((int)Float.parseFloat(airAcHourDatas.get(i).getInDoorPm25()));
						plistIn.add(pmPoint);
					}
				} catch (Exception e) {
					// A parse failure stops the rest of that hour's series, keeps the points
					// already added for it, and moves on to the next hour.
					Log.e("initWeatherData", "initWeatherData Error");
				}				
			}
		}
	}

	/**
	 * Sets the online, power and alarm widgets from the device status and, when the device cannot
	 * be used, locks the tiles by making them unclickable and collapsing the control areas. The
	 * power listener is attached at the end only for RUNNING, STANDBY, and ALARM with a known
	 * power state; the other paths return first.
	 */
	private void initOpenAlarm() {

		mInvisibleLayout = (RelativeLayout) findViewById(R.id.frame_control_invisible);
		mInvisibleText = (TextView) findViewById(R.id.frame_control_invisible_reason_text);
		mPowerBtn = (Button) findViewById(R.id.control_btn_power);
		mOnlineView = (ImageView) findViewById(R.id.control_btn_online);
		mAlarmBtn = (Button) findViewById(R.id.control_btn_alarm);
		switch (mDevice.getDeviceStatus()) {
            case RUNNING:
                // Running: no overlay, power button shown with its on/off image. Tiles stay
                // clickable because initControlBarView just set their listeners.
                mInvisibleLayout.setVisibility(View.INVISIBLE);
                mOnlineView.setVisibility(View.INVISIBLE);
                mPowerBtn.setVisibility(View.VISIBLE);
                mAlarmBtn.setVisibility(View.INVISIBLE);
                if (mDevice.getPowerSwitch() == DeviceSwitchEnum.ON) {
                    mPowerBtn.setBackgroundResource(R.drawable.con_btn_poweron);
                } else if (mDevice.getPowerSwitch() == DeviceSwitchEnum.OFF) {
                    mPowerBtn.setBackgroundResource(R.drawable.con_btn_poweroff);
                }
                break;
            case STANDBY:
                mInvisibleLayout.setVisibility(View.VISIBLE);
                mInvisibleText.setText(R.string.control_devices_warning_text_3);
                mOnlineView.setVisibility(View.INVISIBLE);
                mPowerBtn.setVisibility(View.VISIBLE);
                mAlarmBtn.setVisibility(View.INVISIBLE);
                // Standby keeps the power button usable, so the device can be switched on, but
                // disables every other control and closes both expanded areas.
                mModeLinearView.setClickable(false);
				mTemperLinearView.setClickable(false);
				mWindLinearView.setClickable(false);
				mOtherControlBtn.setClickable(false);
				mOtherControlGirdView.setVisibility(View.GONE);
				mOtherControlIconGirdView.setVisibility(View.VISIBLE);
				mOtherControlBtn.setBackgroundResource(R.drawable.con_arrow_down);
				modeView.setVisibility(View.GONE);
			    mSpaceLayout.setVisibility(View.VISIBLE);
			    mImageViewBar.setVisibility(View.GONE);
                if (mDevice.getPowerSwitch() == DeviceSwitchEnum.ON) {
                    mPowerBtn.setBackgroundResource(R.drawable.con_btn_poweron);
                } else if (mDevice.getPowerSwitch() == DeviceSwitchEnum.OFF) {
                    mPowerBtn.setBackgroundResource(R.drawable.con_btn_poweroff);
                }
                break;
            case OFFLINE:
                mInvisibleLayout.setVisibility(View.VISIBLE);
                // Offline: the overlay and online marker are shown and the power button is hidden.
                // The early return leaves the power button without a listener.
                mInvisibleText.setText(R.string.control_devices_warning_text_2);
                mOnlineView.setVisibility(View.VISIBLE);
                mPowerBtn.setVisibility(View.INVISIBLE);
                mAlarmBtn.setVisibility(View.INVISIBLE);
                mModeLinearView.setClickable(false);
				mTemperLinearView.setClickable(false);
				mWindLinearView.setClickable(false);
				mOtherControlBtn.setClickable(false);
				mOtherControlGirdView.setVisibility(View.GONE);
				mOtherControlIconGirdView.setVisibility(View.VISIBLE);
				mOtherControlBtn.setBackgroundResource(R.drawable.con_arrow_down);
				modeView.setVisibility(View.GONE);
			    mSpaceLayout.setVisibility(View.VISIBLE);
			    mImageViewBar.setVisibility(View.GONE);
                return;
            case ALARM:
            	mInvisibleLayout.setVisibility(View.INVISIBLE);
                mOnlineView.setVisibility(View.INVISIBLE);
                mPowerBtn.setVisibility(View.VISIBLE);
                mAlarmBtn.setVisibility(View.VISIBLE);
                // Alarm: getAlarmList decides the alarm button image and listener from the newest
                // alarm code before the power state is checked.
                getAlarmList();

                // With no power state the method returns before the power listener is attached.
                // When power is OFF, the same lockout as standby is applied.
                if (mDevice.getPowerSwitch() == null) {
                	return;
                } else if (mDevice.getPowerSwitch().equals(DeviceSwitchEnum.ON)) {
                    mPowerBtn.setBackgroundResource(R.drawable.con_btn_poweron);
                } else if (mDevice.getPowerSwitch().equals(DeviceSwitchEnum.OFF)) {
                    mPowerBtn.setBackgroundResource(R.drawable.con_btn_poweroff);
                    mInvisibleLayout.setVisibility(View.VISIBLE);
                    mInvisibleText.setText(R.string.control_devices_warning_text_3);
                    mModeLinearView.setClickable(false);
    				mTemperLinearView.setClickable(false);
    				mWindLinearView.setClickable(false);
    				mOtherControlBtn.setClickable(false);
    				mOtherControlGirdView.setVisibility(View.GONE);
    				mOtherControlIconGirdView.setVisibility(View.VISIBLE);
    				mOtherControlBtn.setBackgroundResource(R.drawable.con_arrow_down);
    				modeView.setVisibility(View.GONE);
    			    mSpaceLayout.setVisibility(View.VISIBLE);
    			    mImageViewBar.setVisibility(View.GONE);
                }
                break;
            default:
                return;
        }
        // Reached only by the branches that break out of the switch, so the power button reacts
        // only where it was meant to be usable.
        mPowerBtn.setOnClickListener(this);
	}
	
	/**
	 * Takes the last entry of the device's alarm list as the current alarm and sets the alarm
	 * button from its code. A null or empty list returns with the button state and stored alarm
	 * fields unchanged.
	 */
	private void getAlarmList() {
		
		//空气魔方
		alarmList = mDevice.getAirDeviceAlarmList();
		
		if (alarmList != null && alarmList.size() > 0) {
			alarmCode = alarmList.get(alarmList.size() - 1).getAlarmCode();
			alarmName = alarmList.get(alarmList.size() - 1).getAlarmName();
			alarmDesc = alarmList.get(alarmList.size() - 1).getAlarmDesc();
			alarmTime = alarmList.get(alarmList.size() - 1).getAlarmTime();
		}else{
			return;
		}
		// 根据故障码设置故障按钮背景
		if ("521006".equals(alarmCode)) {
			// Two specific codes get their own button images; every other code except the no-error
			// one below falls through to the general fault image. All three show the button and
			// make it open the message center.
			mAlarmBtn.setBackgroundResource(R.drawable.con_warning_full);
			mAlarmBtn.setVisibility(View.VISIBLE);
			mAlarmBtn.setOnClickListener(this);
		} else if ("521007".equals(alarmCode)) {
			mAlarmBtn.setBackgroundResource(R.drawable.con_warning_lack);
			mAlarmBtn.setVisibility(View.VISIBLE);
			mAlarmBtn.setOnClickListener(this);
		} else if ("521000".equals(alarmCode)) {// 无错误
			// This code hides the button and removes its listener, so no message center can be
			// opened.
			mAlarmBtn.setVisibility(View.INVISIBLE);
			mAlarmBtn.setOnClickListener(null);
		} else {// 需要维修的故障
			mAlarmBtn.setBackgroundResource(R.drawable.con_warning_fault);
			mAlarmBtn.setVisibility(View.VISIBLE);
			mAlarmBtn.setOnClickListener(this);
		}
	}
	
	
	

}
