/*
 * Screen for setting up one geofence scene, chosen by the "sceneType" extra: it shows the devices
 * that scene controls, with their commands, and a map of the fence centre. onCreate reads the
 * intent and loads devices and commands from the geofence database or from the extras. onMapReady
 * then loads the stored centre, or leaves it to the first live fix from the fused location client.
 * The centre can also come back from GeofenceSetLocationActivity. Save (TYPE_SET only) replaces
 * the stored scene row and device rows for this user and type. A broadcast receiver registered in
 * onStart and removed in onStop keeps the "turn on GPS" overlay in step with the location
 * providers.
 */
package com.galdarix.uhome.goodair.ui.smartscene;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galdarix.uhome.goodair.GeoFenceDevice;
import com.galdarix.uhome.goodair.GeoFenceScene;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.devices.virtual.VirtualAirConditionDevice;
import com.galdarix.uhome.goodair.manager.DataBaseGeoFenceManager;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.ui.smartscene.adapter.GeofenceDeviceListAdapter;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.widget.MyListView;
import com.galdarix.uhome.updevice.device.UpDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离家/回家地理围栏设置：围栏设备与围栏位置
 */
public class GeofenceOptionAcitivity extends SmartSceneBaseActivity implements OnMapReadyCallback,
																			   View.OnClickListener {
	private static final String TAG = GeofenceOptionAcitivity.class.getSimpleName();
	
	/**
	 * 请求解决连接错误
	 */
	protected static final int REQUEST_RESOLVE_ERROR = 1001;
	
	/**
	 * 首次录入设备和位置
	 */
	public static final int TYPE_DATA = 1;
	
	/**
	 * 更改录入设备和位置
	 */
	public static final int TYPE_SET = 2;
	
	/**
	 * 该客户端每{@value}毫秒请求更新
	 */
	private static final int UPDATE_INTERVAL = 10 * 1000;
	
	/**
	 * 每{@value}毫秒获取位置更新
	 */
	private static final int FASTEST_INTERVAL = 9000;
	
	private DataBaseGeoFenceManager dataBaseGeoFenceManager;
	private String userId = "";
	
	private ActionBar mActionBar;
	private RelativeLayout geoDeviceTitle, geoMapTitle, geoMapShadow;
	private TextView tvAddress;
	private MyListView deviceList;
	private Button btnSave;
	private Button btnGoSetting;
	
	private GoogleMap mMap;
	private UiSettings mUiSettings;
	
	private GeofenceDeviceListAdapter geofenceDeviceListAdapter;
	
	private DeviceManager mDeviceManager;
	
	private ACCommandUtils utils;
	private String commandName;
	private String commandCode;
	/**
	 * Scene type read from the "sceneType" extra (default 2); it keys every database query and is
	 * passed on to every screen launched from here.
	 */
	private int noteBackLeaveType = 2;
	private LocationRequest locationRequest;
	/**
	 * TYPE_DATA shows what is already stored with Save hidden; TYPE_SET shows Save. Picking a new
	 * location switches this to TYPE_SET.
	 */
	private int dataType = TYPE_DATA;
	/**
	 * Set by initMapData when the stored scene holds the default coordinates, so the first fix
	 * from the location client becomes the drawn centre; cleared once a real centre is known.
	 */
	private boolean autogetLocation = false;
	private boolean currentGPSState = false;
	private Circle geoFenceLimits;
	/**
	 * Boxed so null can mean "no centre chosen yet"; the save path tests for null before falling
	 * back to the last fix or the default coordinates.
	 */
	private Double geoCenterLat;
	private Double geoCenterLon;
	private GpsStatusReceiver myGPSReceiver;
	
	/**
	 * Only the values (device MACs) are used here; the keys are ignored. It stays null when the
	 * intent carries no "deviceMacs" extra.
	 */
	private HashMap<String, String> deviceMacsMap = new HashMap<String, String>();
	/**
	 * Index-parallel with commandNameList: the adapter pairs the device at position i with the
	 * command name at position i.
	 */
	private List<String> macs = new ArrayList<String>();
	/**
	 * initDeviceListData appends to this field and returns the same list, so it must be cleared
	 * before each rebuild, as onNewIntent does.
	 */
	private List<UpDevice> smartSceneDevieList = new ArrayList<>();
	private List<String> commandNameList = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored coordinates only survive until the map is ready; initMapData overwrites them
		// whenever the stored scene holds non-default coordinates.
		if (savedInstanceState != null) {
			// 只恢复保存过的坐标，未保存时保持为null
			if (savedInstanceState.containsKey("geoCenterLat")) {
				geoCenterLat = savedInstanceState.getDouble("geoCenterLat");
			}
			if (savedInstanceState.containsKey("geoCenterLon")) {
				geoCenterLon = savedInstanceState.getDouble("geoCenterLon");
			}
		}
		setContentView(R.layout.activity_geofence_option);
		// Builds the Google API client in the base class; onStart connects it, so the client must
		// exist before the first onStart.
		super.createGoogleApi();
		userId = getUserId_2();
		mDeviceManager = UserManager.getInstance(getApplicationContext()).getAirUser().deviceManager;
		dataBaseGeoFenceManager = DataBaseGeoFenceManager.getInstance(this.getApplicationContext());
		utils = new ACCommandUtils(this);
		Intent intent = getIntent();
		noteBackLeaveType = intent.getIntExtra("sceneType", 2);
		dataType = intent.getIntExtra("dataType", TYPE_DATA);
		// Unchecked cast; yields null when the extra is absent, which initMapAndCommand handles.
		deviceMacsMap = (HashMap<String, String>) intent.getSerializableExtra("deviceMacs");
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			commandCode = bundle.getString("commandCode");
		}
		// Order matters: initViews must create btnSave before initMapAndCommand toggles it, and
		// the device list must be filled before initViewData hands it to the adapter.
		initViews();
		initMacAndCommand();
		initViewData();
	}
	
	/**
	 * 初始化代码
	 */
	private void initMacAndCommand() {
		// TYPE_DATA reads MACs and commands from the database; TYPE_SET takes MACs from the extras
		// and repeats the single passed command name once per MAC.
		switch (dataType) {
			case TYPE_DATA:// 首次录入
				macs = dataBaseGeoFenceManager.getGeoFenceDevicesMAC(this.userId,
																  this.noteBackLeaveType);
				List<String> list = dataBaseGeoFenceManager.getGeoFenceDevicesCommand(this.userId,
																				   noteBackLeaveType);
				// After this loop commandCode holds the last stored command, which is what onClick
				// passes on as "lastCommandCode"; an empty list leaves the extra's value in place.
				for (String command : list) {
					commandName = utils.processCommandName(command);
					commandNameList.add(commandName);
					commandCode = command;
				}
				btnSave.setVisibility(View.INVISIBLE);
				break;
			case TYPE_SET:// 更改配置
				// Cleared so a second call from onNewIntent does not append to the MACs of the
				// previous intent.
				macs.clear();
				commandName = utils.processCommandName(commandCode);
				if (deviceMacsMap != null) {
					for (Map.Entry<String, String> entry : deviceMacsMap.entrySet()) {
						macs.add(entry.getValue());
						commandNameList.add(commandName);
					}
				}
				btnSave.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
		// MACs whose device is gone are dropped from the list and deleted from the database, so
		// the device list can end up shorter than macs.
		smartSceneDevieList = initDeviceListData(macs);
	}
	
	/**
	 * 旧的初始化方式：优先使用传入的设备mac，否则从数据库读取
	 */
	@SuppressWarnings("unused")
	private void initMacAndCommandInOldWay() {
		// Unlike initMacAndCommand, the database is only the fallback when no MAC map was passed,
		// and the command name list is rebuilt from the passed command or else from stored
		// commands.
		if (deviceMacsMap != null) {
			for (Map.Entry<String, String> entry : deviceMacsMap.entrySet()) {
				macs.add(entry.getValue());
			}
			HaierLogger.e(TAG, " deviceMacsMap macs " + macs.size());
		} else {
			HaierLogger.e(TAG, " deviceMacsMap null");
			macs = dataBaseGeoFenceManager.getGeoFenceDevicesMAC(this.userId,
																  this.noteBackLeaveType);
		}
		commandNameList.clear();
		List<String> list;
		if (!TextUtils.isEmpty(commandCode)) {
			commandName = utils.processCommandName(commandCode);
			for (String mac : macs) {
				commandNameList.add(commandName);
			}
		} else {
			HaierLogger.e(TAG, " command null invalid command");
			list = dataBaseGeoFenceManager.getGeoFenceDevicesCommand(this.userId,
																	  noteBackLeaveType);
			for (String command : list) {
				commandName = utils.processCommandName(command);
				commandNameList.add(commandName);
			}
		}
	}
	
	/**
	 * 有效设备整合
	 * 
	 * @param macs
	 */
	private List<UpDevice> initDeviceListData(List<String> macs) {
		// Null or empty input returns the field unchanged. Example: MACs [a, b] where only a is
		// still known yields [a], and b's stored geofence row is deleted.
		if (macs != null && macs.size() > 0) {
			for (int i = 0; i < macs.size(); i++) {
				if (mDeviceManager.getDevice(macs.get(i)) != null)
					smartSceneDevieList.add(mDeviceManager.getDevice(macs.get(i)));
				else {
					HaierLogger.e(TAG,
								  "由于设备被解绑等原因，删除离家回家设备数据库中删除此设备 mac = "
										  + macs.get(i));
					// Looks up the stored row by user, MAC and scene type so deleteGeoFenceDevice
					// can remove it.
					GeoFenceDevice device = dataBaseGeoFenceManager.getGeoFenceDeviceByMacAndBackLeaveType(this.userId, macs.get(i),
																		this.noteBackLeaveType);
					dataBaseGeoFenceManager.deleteGeoFenceDevice(device);
				}
			}
		}
		return smartSceneDevieList;
	}
	
	private void initActionBar() {
		mActionBar = getSupportActionBar();
		if (mActionBar == null) return;
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mActionBarView = inflater.inflate(R.layout.actionbar_layout, null);
		TextView mTitle = (TextView) mActionBarView.findViewById(R.id.action_title);
		// Types 2 and 1 get different title strings; any other value leaves the title text as the
		// layout sets it.
		if (noteBackLeaveType == 2) {
			mTitle.setText(getString(R.string.scene_list_mode_name1));
		} else if (noteBackLeaveType == 1) {
			mTitle.setText(getString(R.string.scene_list_mode_name2));
		}
		ImageButton mLeftIcon = (ImageButton) mActionBarView.findViewById(R.id.left_icon);
		mLeftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ImageButton mRightIcon = (ImageButton) mActionBarView.findViewById(R.id.right_icon);
		mRightIcon.setImageDrawable(null);
		mActionBar.setCustomView(mActionBarView);
	}
	
	private void initViews() {
		((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.geofence_map)).getMapAsync(this);
		initActionBar();
	
		geoDeviceTitle = (RelativeLayout) this.findViewById(R.id.geofence_device);
		geoMapTitle = (RelativeLayout) this.findViewById(R.id.geofence_location_map);
		geoDeviceTitle.setOnClickListener(this);
		geoMapTitle.setOnClickListener(this);
	
		deviceList = (MyListView) this.findViewById(R.id.geofence_device_list);
		
		tvAddress = (TextView) this.findViewById(R.id.geofence_map_address);
		
		btnSave = (Button) this.findViewById(R.id.geofence_save);
		btnSave.setOnClickListener(this);
		
		geoMapShadow = (RelativeLayout) this.findViewById(R.id.geofence_map_shadow);
		// The overlay covers the map while GPS is off; onResume and the broadcast receiver refresh
		// it later.
		if (SmartSceneBaseActivity.getGPSOoenState(this))
			geoMapShadow.setVisibility(View.GONE);
		else
			geoMapShadow.setVisibility(View.VISIBLE);
		
		btnGoSetting = (Button) this.findViewById(R.id.geofence_map_shadow_btn);
		btnGoSetting.setOnClickListener(this);
	}
	
	private void initViewData() {
		geofenceDeviceListAdapter = new GeofenceDeviceListAdapter(this);
		deviceList.setAdapter(geofenceDeviceListAdapter);
		// Device and command-name lists go in together because the adapter matches them by
		// position.
		geofenceDeviceListAdapter.setMdeviceList(smartSceneDevieList, commandNameList);
		
	}
	
	private void initMapData() {
		// Runs from onMapReady only, because drawBasePoint needs mMap.
		GeoFenceScene geoFenceScene = dataBaseGeoFenceManager.geoFenceSceneByUserIdAndType(this.userId, this.noteBackLeaveType);
		switch (dataType) {
			case TYPE_DATA:// 首次录入
				// These exact coordinates count as "no location stored": the screen then waits for
				// a live fix instead of drawing a point. Both dataType branches do the same thing.
				if (Double.valueOf(40.416826) == Double.parseDouble(geoFenceScene.getLat()) && Double.valueOf(-3.703407) == Double.parseDouble(geoFenceScene.getLon())) {
					autogetLocation = true;
				} else {
					// 画坐标点
					geoCenterLat = Double.parseDouble(geoFenceScene.getLat());
					geoCenterLon = Double.parseDouble(geoFenceScene.getLon());
					drawBasePoint(new LatLng(geoCenterLat, geoCenterLon));
					String tvAddressStr = "";
					try {
						tvAddressStr = getAddress(geoCenterLat, geoCenterLon);
					} catch (IOException e) {
						e.printStackTrace();
					}
					tvAddress.setText(tvAddressStr);
					autogetLocation = false;
				}
				break;
			case TYPE_SET:// 更改配置
				if (Double.valueOf(40.416826) == Double.parseDouble(geoFenceScene.getLat()) && Double.valueOf(-3.703407) == Double.parseDouble(geoFenceScene.getLon())) {
					autogetLocation = true;
				} else {
					// 画坐标点
					geoCenterLat = Double.parseDouble(geoFenceScene.getLat());
					geoCenterLon = Double.parseDouble(geoFenceScene.getLon());
					drawBasePoint(new LatLng(geoCenterLat, geoCenterLon));
					String tvAddressStr = "";
					try {
						tvAddressStr = getAddress(geoCenterLat, geoCenterLon);
					} catch (IOException e) {
						e.printStackTrace();
					}
					tvAddress.setText(tvAddressStr);
					autogetLocation = false;
				}
				break;
			default:
				break;
		}
	}
	
	@SuppressWarnings("unused")
	private void enableMyLocation() {
	}
	
	/**
	 * 地图设置
	 */
	private void mapSetting() {
		// Only pinch zoom stays enabled; scrolling, tilt and rotation are off, so the view stays
		// centred on the fence point.
		mUiSettings = mMap.getUiSettings();
		// 隐藏指南针
		mUiSettings.setCompassEnabled(false);
		// 隐藏地图工具栏
		mUiSettings.setMapToolbarEnabled(false);
		// 允许缩放
		mUiSettings.setZoomGesturesEnabled(true);
		// 禁止滚动
		mUiSettings.setScrollGesturesEnabled(false);
		// 禁止视角变化
		mUiSettings.setTiltGesturesEnabled(false);
		// 禁止旋转
		mUiSettings.setRotateGesturesEnabled(false);
		// 隐藏缩放按钮
		mUiSettings.setZoomControlsEnabled(false);
	}
	
	/**
	 * 画距离设置点
	 * 
	 * @param latLng
	 */
	private void drawBasePoint(LatLng latLng) {
		// Clears earlier markers and circles, so each call leaves exactly one marker and one fence
		// circle on the map.
		mMap.clear();
		mMap.addMarker(new MarkerOptions().position(latLng).title("Marker in Sydney"));
		// Zoom level 12 is used both for the instant move and for the animation.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 12);
		mMap.moveCamera(cameraUpdate);
		mMap.animateCamera(cameraUpdate);
		CircleOptions fenceCircle = new CircleOptions();
		fenceCircle.center(latLng);
		fenceCircle.fillColor(Color.argb(50, 70, 70, 70));
		fenceCircle.strokeColor(Color.argb(100, 150, 150, 150));
		// CircleOptions radius is in metres, so the drawn fence is 1.5 km across from the centre;
		// the circle is only drawn, not stored.
		fenceCircle.radius(1500);
		geoFenceLimits = mMap.addCircle(fenceCircle);
	}
	
	private String getAddress(double lat, double lng) throws IOException {
		Geocoder coder = new Geocoder(this);
		HaierLogger.e("xjp", "the falg is " + Geocoder.isPresent());
		StringBuilder stringBuilder = new StringBuilder();
		try {
			// Asks for at most one result. IOException is caught here, so callers' catch blocks
			// never see it and always get a string, possibly empty.
			List<Address> addresses = coder.getFromLocation(lat, lng, 1);
			if (null == addresses) {
				return "";
			}
			if (addresses.size() > 0) {
				Address address = addresses.get(0);
				// Example: lines "Main St 1" and "Town" give "Main St 1.Town"; with no second line
				// the result is "Main St 1.".
				stringBuilder.append(address.getAddressLine(0)).append(".");
				if (!TextUtils.isEmpty(address.getAddressLine(1))) stringBuilder.append(address.getAddressLine(1));
				HaierLogger.e(TAG, stringBuilder.toString());
			}
		} catch (IOException e) {
			HaierLogger.e(TAG, "解析地址出错");
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}
	
	/**
	 * 用户账户
	 * 
	 * @return 用户账户
	 * 
	 */
	private String getUserId_2() {
		return PreferenceConstant.getUserId();
	}
	
	/**
	 * 判断用户是否有非虚拟的空调设备
	 * 
	 * @return
	 */
	private boolean judgeACDevice() {
		// True as soon as any non-virtual air-conditioner is found; virtual units and other device
		// kinds are skipped.
		Collection<UpDevice> collection = mDeviceManager.getDeviceList();
		for (UpDevice upDevice : collection) {
			if (upDevice instanceof AirConditionDevice) {
				if (upDevice instanceof VirtualAirConditionDevice) {}
				else {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 注册围栏设备
	 * 
	 * @param devices 设备集合
	 * @param type 类型
	 * @param sceneId 需要根据类型判定
	 */
	private void registerMac(List<UpDevice> devices, int type, String sceneId, String command) {
		HaierLogger.d(TAG, "注册围栏设备  devices数量" + devices.size());
		// Replaces rather than merges: every stored device of this user and type is removed, then
		// each listed device is inserted with the same command and scene id.
		dataBaseGeoFenceManager.clearGeoFenceDevice(this.userId, type);
		for (UpDevice upDevice : devices) {
			addDevice(upDevice.getMac(), type, sceneId, upDevice.getTypeId(), command);
		}
	}
	
	/**
	 * 往设备数据库中添加设备
	 * 
	 * @param mac 设备mac
	 * @param backLeaveType 类型
	 * @param senceId 对应类型
	 * @param typeId 设备类型
	 * @param command 指令
	 */
	private void addDevice(String mac, int backLeaveType, String senceId, String typeId, String command) {
		HaierLogger.d(TAG, "数据库添加围栏设备  mac=" + mac);
		GeoFenceDevice geoFenceDevice = new GeoFenceDevice();
		geoFenceDevice.setMac(mac);// 设备mac
		geoFenceDevice.setNoteBackLeaveType(backLeaveType);// 设备类型（离家或回家）
		geoFenceDevice.setUserId(getUserId_2());// 用户账号（邮箱或手机号）
		geoFenceDevice.setSenceId(senceId);// 情景模式
		geoFenceDevice.setWifiType(typeId);// 设备品类
		geoFenceDevice.setCommand(command);// 设备指令动作
		insertGeoFenceDevice(geoFenceDevice);
	}
	
	private void insertGeoFenceDevice(GeoFenceDevice geoFenceDevice) {
		dataBaseGeoFenceManager.insertGeoFenceDevice(geoFenceDevice);
	}
	
	/**
	 * 跟新围栏情景
	 * 
	 * @param type 类型
	 * @param mPoint 坐标
	 * @param address 地址
	 */
	private void upDateGeofenceScen(int type, LatLng mPoint, String address) {
		if (mPoint == null) {
			Toast.makeText(this, "save LatLng point == null", Toast.LENGTH_SHORT).show();
			return;
		}
		// Delete then insert keeps one scene row per user and type; the new row is stored with
		// open and default state false.
		GeoFenceScene geofenceScene = this.dataBaseGeoFenceManager.geoFenceSceneByUserIdAndType(this.getUserId_2(), type);
	
		this.dataBaseGeoFenceManager.deleteGeofenceScene(geofenceScene);
		
		GeoFenceScene scene = new GeoFenceScene();
		scene.setNoteBackLeaveType(type);
		// Scene id is the type as text, e.g. type 2 gives "2"; registerMac gets the same value
		// from onClick.
		scene.setSenceId(type + "");
		scene.setOpenState(false);
		scene.setDefaultState(false);
		scene.setUserId(userId);
		scene.setAddress(address);
		scene.setLat(mPoint.latitude + "");
		scene.setLon(mPoint.longitude + "");
		dataBaseGeoFenceManager.insertGeoFenceScene(scene);
	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		// mMap must be set before mapSetting and initMapData, which both dereference it.
		mMap = googleMap;
		mapSetting();
		initMapData();
	}
	
	@Override
	public void onConnected(Bundle bundle) {
		HaierLogger.d(TAG, "onConnected()");
		// Fetches a location only if the map has already loaded and found no stored centre; if the
		// connection comes first, autogetLocation is still false.
		if (autogetLocation) getLastKnownLocation();
	}
	
	@Override
	public void onLocationChanged(Location location) {
		HaierLogger.d(TAG, "onLocationChanged [" + location + "]");
		// Live fixes are ignored once a real centre is known, so a user-chosen point is not
		// overwritten.
		if (autogetLocation) {
			super.onLocationChanged(location);
			if (lastLocation != null) {
				LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
				String tvAddressStr = "default address";
				try {
					tvAddressStr = getAddress(lastLocation.getLatitude(), lastLocation.getLongitude());
				} catch (IOException e) {
					e.printStackTrace();
				}
				drawBasePoint(latLng);
				tvAddress.setText(tvAddressStr);
			}
		}
	}
	
	/**
	 * 开始位置更新
	 */
	@Override
	public void startLocationUpdates() {
		HaierLogger.i(TAG, "startLocationUpdates()");
		// High-accuracy updates about every 10 s, never faster than every 9 s; this activity is
		// the listener.
		locationRequest = LocationRequest.create()
								  .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
								  .setInterval(UPDATE_INTERVAL)
								  .setFastestInterval(FASTEST_INTERVAL);
		LocationServices.FusedLocationApi.requestLocationUpdates(super.getGoogleApiClient(),
																	locationRequest,
																	this);
	}
	
	/**
	 * 获得最后一个知道的位置
	 */
	@Override
	public void getLastKnownLocation() {
		HaierLogger.d(TAG, "getLastKnownLocation()");
		// Stores the last known fix in the base-class field, which the save path uses when no
		// centre was chosen, then starts periodic updates.
		lastLocation = LocationServices.FusedLocationApi.getLastLocation(super.getGoogleApiClient());
		startLocationUpdates();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		String toast = "";
		switch (v.getId()) {
			case R.id.geofence_device:
				// The picker opens only if at least one real air-conditioner exists; otherwise a
				// toast is shown after the switch.
				if (judgeACDevice()) {
					intent = new Intent(GeofenceOptionAcitivity.this,
										GeofenceSelectDeviceActivity.class);
					intent.putExtra("sceneType", noteBackLeaveType);
					// Cast to ArrayList because the Intent API requires one; the current MACs let
					// the picker show the current selection.
					intent.putStringArrayListExtra("macList", (ArrayList<String>) macs);
					intent.putExtra("lastCommandCode", commandCode);
					startActivity(intent);
				} else toast = getString(R.string.smart_scene_tip9);
				break;
			case R.id.geofence_location_map:
				intent = new Intent(GeofenceOptionAcitivity.this,
									GeofenceSetLocationActivity.class);
				intent.putExtra("sceneType", noteBackLeaveType);
				// Request code 11111; onActivityResult matches a returned result code of the same
				// value.
				startActivityForResult(intent, 11111);
				break;
			case R.id.geofence_map_shadow_btn: // 提示开启系统GPS
				intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
				break;
			case R.id.geofence_save:
				if (dataType == TYPE_SET) {
					// Save does nothing outside TYPE_SET and refuses an empty device list with a
					// toast.
					if (smartSceneDevieList != null && smartSceneDevieList.size() > 0) {
						// Centre fallback order: chosen point, then last known fix, then the
						// default coordinates that initMapData later reads as "no location
						// stored".
						if (geoCenterLat == null || geoCenterLon == null) {
							HaierLogger.e(TAG, " geoCenterLat geoCenterLon == null");
							if (lastLocation != null) {
								geoCenterLat = Double.valueOf(lastLocation.getLatitude());
								geoCenterLon = Double.valueOf(lastLocation.getLongitude());
							} else {
								HaierLogger.e(TAG,
											  " geoCenterLat geoCenterLon == null && lastLocation == null");
								geoCenterLat = Double.valueOf(40.416826);
								geoCenterLon = Double.valueOf(-3.703407);
							}
						}
						LatLng mPoint = new LatLng(geoCenterLat.doubleValue(),
												   geoCenterLon.doubleValue());
						String mAddress = "";
						try {
							mAddress = getAddress(geoCenterLat.doubleValue(),
												  geoCenterLon.doubleValue());
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Scene row first, then device rows, then a return to the scene device
						// list; finish() drops this screen from the back stack.
						upDateGeofenceScen(noteBackLeaveType, mPoint, mAddress);
						registerMac(smartSceneDevieList, noteBackLeaveType, noteBackLeaveType
								+ "", commandCode);
						Toast.makeText(this, getString(R.string.smart_scene_tip8), Toast.LENGTH_SHORT)
							 .show();
						intent = new Intent(GeofenceOptionAcitivity.this,
											SmartSceneDeviceListActivity.class);
						intent.putExtra("sceneType", noteBackLeaveType);
						startActivity(intent);
						finish();
					} else {
						toast = getString(R.string.smart_scene_tip2);
					}
				}
				break;
			default:
				break;
		}

		if (!TextUtils.isEmpty(toast)) {
			Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back always opens the scene device list for this type and finishes, instead of returning
		// to whatever was below.
		Intent intent = new Intent(this, SmartSceneDeviceListActivity.class);
		intent.putExtra("sceneType", noteBackLeaveType);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Same extras as onCreate. commandCode keeps its old value only when the intent has no
		// extras bundle.
		noteBackLeaveType = intent.getIntExtra("sceneType", 2);
		dataType = intent.getIntExtra("dataType", TYPE_DATA);
		deviceMacsMap = (HashMap<String, String>) intent.getSerializableExtra("deviceMacs");
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			commandCode = bundle.getString("commandCode");
		}
		
		// Both lists are cleared because initMacAndCommand and initDeviceListData append to them.
		smartSceneDevieList.clear();
		commandNameList.clear();
		initMacAndCommand();
		geofenceDeviceListAdapter.setMdeviceList(smartSceneDevieList, commandNameList);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQUEST_RESOLVE_ERROR results reconnect the API client only if it is neither connected
		// nor connecting.
		if (requestCode == REQUEST_RESOLVE_ERROR) {
			if (resultCode == Activity.RESULT_OK) {
				// 确保mGoogleApiClient不连接或连接
				// 没有这个检查可能会导致错误产生
				// GoogleApiClient.connect()被调用其
				// 已经连接状态。
				if (!super.getGoogleApiClient().isConnecting()
						&& !super.getGoogleApiClient().isConnected()) {
					super.getGoogleApiClient().connect();
				}
			}
		} else if (resultCode == 11111) {
			// The chosen point replaces any stored or live centre; getExtras() must be non-null
			// here.
			geoCenterLat = data.getExtras().getDouble("geoCenterLat");
			geoCenterLon = data.getExtras().getDouble("geoCenterLon");
			drawBasePoint(new LatLng(geoCenterLat, geoCenterLon));
			String addr = "";
			try {
				addr = getAddress(geoCenterLat, geoCenterLon);
			} catch (IOException e) {
				e.printStackTrace();
			}
			tvAddress.setText(addr);
			tvAddress.postInvalidate();
			autogetLocation = false;
			btnSave.setVisibility(View.VISIBLE);
			// A new location makes the screen editable, so the Save path in onClick becomes
			// active.
			dataType = TYPE_SET;
		}
	}
	
	private class GpsStatusReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles only provider changes; the overlay follows the new GPS state.
			if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
				currentGPSState = SmartSceneBaseActivity.getGPSOoenState(context);
				if (currentGPSState) {
					geoMapShadow.setVisibility(View.GONE);
				} else {
					geoMapShadow.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}
	
	/**
	 * 注册GPS状态改变广播接收者
	 */
	public void ready(Context context) throws Exception {
		// Registers a second receiver instance on the given context and replaces the field, so
		// onStop unregisters only the latest one.
		IntentFilter inFilter = new IntentFilter();
		inFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
		myGPSReceiver = new GpsStatusReceiver();
		context.registerReceiver(myGPSReceiver, inFilter);
	}
	
	@Override
	protected void onStart() {
		HaierLogger.d(TAG, " onStart()");
		super.onStart();
		// Connecting triggers onConnected, which may start location updates.
		super.getGoogleApiClient().connect();
		IntentFilter inFilter = new IntentFilter();
		inFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
		myGPSReceiver = new GpsStatusReceiver();
		// Paired with unregisterReceiver in onStop; each onStart creates a fresh receiver.
		registerReceiver(myGPSReceiver, inFilter);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only non-null coordinates are written, matching the containsKey checks in onCreate.
		if (geoCenterLat != null) {
			savedInstanceState.putDouble("geoCenterLat", geoCenterLat);
		}
		if (geoCenterLon != null) {
			savedInstanceState.putDouble("geoCenterLon", geoCenterLon);
		}
	}
	
	@Override
	protected void onStop() {
		HaierLogger.d(TAG, " onStop()");
		super.onStop();
		// Unregisters the receiver created in the most recent onStart.
		unregisterReceiver(myGPSReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Null check covers onResume being called before initViews has set the view; the GPS state
		// may have changed in system settings while this screen was hidden.
		if (geoMapShadow != null) {
			if (SmartSceneBaseActivity.getGPSOoenState(this))
				geoMapShadow.setVisibility(View.GONE);
			else
				geoMapShadow.setVisibility(View.VISIBLE);
		}
	}
}
