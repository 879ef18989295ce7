/*
 * Shows the two location-triggered scenes, back home and leave home, as a list and keeps their
 * on/off state in the geofence database. On creation and on each new intent, the activity reads
 * the user id from preferences. It seeds default rows for that user when the database returns no
 * list, copies each scene's stored fields into parallel arrays, turns those into maps and hands
 * them to a new list adapter. Toggle callbacks from the adapter start or clear a geofence through
 * the base class and then rewrite the stored row. Tapping a row opens the device list for that
 * scene type, and the base class's API client is created in onCreate and connected in onStart.
 */
package com.galdarix.uhome.goodair.ui.smartscene;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.GeoFenceScene;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.manager.DataBaseGeoFenceManager;
import com.galdarix.uhome.goodair.ui.smartscene.adapter.SmartSceneTypeAdapter;
import com.galdarix.uhome.goodair.ui.smartscene.listener.SmartSceneListAdapterListener;
import com.galdarix.uhome.goodair.utils.HaierLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartSceneListActivity extends SmartSceneBaseActivity implements AdapterView.OnItemClickListener{

	private static final String TAG = SmartSceneListActivity.class.getSimpleName();
	// for smart scene
	private static final int SCENE_TYPE_NUMBER = 2;
	/**
	 * Scene type codes: stored as the row's type and, as a string, its scene id, passed to
	 * startGeofence and newClearGeofence, and sent as the "sceneType" extra.
	 */
	public static final int LEAVE_HOME = 1;
	public static final int BACK_HOME = 2;
	/**
	 * Written into both seeded rows by insertGeoFenceSceneData, so a scene switched on before its
	 * location is changed uses these coordinates.
	 */
	public static final double DEFAULT_LAT = 40.416826;
	public static final double DEFAULT_LON = -3.703407;
	public static final String DEFAULT_ADRESS = "北京市";
	/**
	 * Starts empty and is set from preferences in onCreate and onNewIntent before any database
	 * query filters by it.
	 */
	private String userId = "";
	private android.support.v7.app.ActionBar mActionBar;
	private ListView sceneList;
	private SmartSceneTypeAdapter mAdapter;
	private List<Map<String, Object>> sceneListData = null;

	/**
	 * Parallel arrays: index i of each describes list row i; filled by initSceneData and read by
	 * getData, so they must be rebuilt together.
	 */
	private int itemId[] = null;
	private int itemIcon[] = null;
	private String itemSceneName[] = null;
	private String itemSceneDesc[] = null;
	private boolean itemSceneStatus[] = null;
	private boolean itemSceneDefaultStatus[] = null;
	private int sceneDeviceNumber[] = null;
	private List<GeoFenceScene> geoSceneList;
	private DataBaseGeoFenceManager dataBaseGeoFenceManager;

	private SmartSceneListAdapterListener mSmartSceneListAdapterListener = new SmartSceneListAdapterListener() {

		@Override
		public void onItemToggleButtonChanged(boolean isChecked, int position, int type) {
			switch (type) {
				case LEAVE_HOME :
					if (isChecked) {
						// Type 1 equals LEAVE_HOME, so the coordinates come from this scene's own
						// stored row.
						GeoFenceScene backGeoScene = dataBaseGeoFenceManager.geoFenceSceneByUserIdAndType(userId,1);
						String backHomeLat = backGeoScene.getLat();
						String backHomeLon = backGeoScene.getLon();
						Double backLat = Double.parseDouble(backHomeLat);
						Double backLon = Double.parseDouble(backHomeLon);
						startGeofence(backLat, backLon, LEAVE_HOME);
					} else {
						newClearGeofence(LEAVE_HOME);
					}
					updateScene(userId, LEAVE_HOME, isChecked);
					break;

				case BACK_HOME :
					if (isChecked) {
						// Type 2 equals BACK_HOME, so the coordinates come from this scene's own
						// stored row.
						GeoFenceScene leaveHomeGeoScene = dataBaseGeoFenceManager.geoFenceSceneByUserIdAndType(userId,2);
						String leaveHomeLat = leaveHomeGeoScene.getLat();
						String leaveHomeLon = leaveHomeGeoScene.getLon();
						Double leaveLat = Double.parseDouble(leaveHomeLat);
						Double leaveLon = Double.parseDouble(leaveHomeLon);
						startGeofence(leaveLat, leaveLon, BACK_HOME);
					} else {
						newClearGeofence(BACK_HOME);
					}
					updateScene(userId, BACK_HOME, isChecked);
					break;

				default :

					break;
			}
		}

		@Override
		public void smartSceneNoDevice(int type) {
			switch (type) {
				case LEAVE_HOME :
					updateScene(userId, LEAVE_HOME, false);
					break;

				case BACK_HOME :
					updateScene(userId, BACK_HOME, false);
					break;

				default :

					break;
			}
		
		}
	};

	private String getUserId_2(){
		return PreferenceConstant.getUserId();
	}
	/**
	 * Replaces the title bar with a custom view: a title, a left button that finishes the activity
	 * and a right button with its image removed. Nothing is set up when there is no support action
	 * bar.
	 */
	private void initActionBar(){
		mActionBar = getSupportActionBar();  
		if(mActionBar==null)
		{
			return;
		}
		mActionBar.setDisplayHomeAsUpEnabled(false);  
		mActionBar.setDisplayUseLogoEnabled(true);  
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.actionbar_layout, null);  
		TextView customtitle = (TextView) v.findViewById(R.id.action_title);  
		customtitle.setText(getString(R.string.smart_life));

		ImageButton leftbtn = (ImageButton) v.findViewById(R.id.left_icon);  
		leftbtn.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {  
				SmartSceneListActivity.this.finish();
			}
		});
		ImageButton rightbtn = (ImageButton) v.findViewById(R.id.right_icon);  
		rightbtn.setImageDrawable(null); 
		mActionBar.setCustomView(v);
	}
	/**
	 * Needs intGeoSceneDBData to have run first, because it uses dataBaseGeoFenceManager and
	 * expects a stored row for each type. Open and default state come from that row, and the
	 * device count is the size of the scene's stored MAC list.
	 */
	private void initSceneData(){
		itemId = new int[SCENE_TYPE_NUMBER];
		itemIcon = new int[SCENE_TYPE_NUMBER];
		itemSceneName = new String[SCENE_TYPE_NUMBER];
		itemSceneDesc = new String[SCENE_TYPE_NUMBER];
		itemSceneStatus = new boolean[SCENE_TYPE_NUMBER];
		itemSceneDefaultStatus = new boolean[SCENE_TYPE_NUMBER];
		sceneDeviceNumber = new int[SCENE_TYPE_NUMBER];
		for (int i = 0; i < SCENE_TYPE_NUMBER; i++) {
			if (0 == i) {
				itemId[i] = BACK_HOME;
				itemIcon[i] = R.drawable.icon_smartlife_homemode;
				itemSceneName[i] = getResources().getString(R.string.scene_list_mode_name1);
				itemSceneDesc[i] = getResources().getString(R.string.scene_list_mode_desc1);
				GeoFenceScene backScene = dataBaseGeoFenceManager.geoFenceSceneByUserIdAndType(userId,BACK_HOME);
				itemSceneStatus[i] = backScene.getOpenState();
				itemSceneDefaultStatus[i] = backScene.getDefaultState();
				List<String> listMac = dataBaseGeoFenceManager.getGeoFenceDevicesMAC(userId, BACK_HOME);
				sceneDeviceNumber[i] = listMac.size();
			} else {
				itemId[i] = LEAVE_HOME;
				itemIcon[i] = R.drawable.icon_smartlife_patternsfromhome;
				itemSceneName[i] = getResources().getString(R.string.scene_list_mode_name2);
				itemSceneDesc[i] = getResources().getString(R.string.scene_list_mode_desc2);
				GeoFenceScene leaveScene = dataBaseGeoFenceManager.geoFenceSceneByUserIdAndType(userId,LEAVE_HOME);
				itemSceneStatus[i] = leaveScene.getOpenState();
				itemSceneDefaultStatus[i] = leaveScene.getDefaultState();
				List<String> listMac = dataBaseGeoFenceManager.getGeoFenceDevicesMAC(userId, LEAVE_HOME);
				sceneDeviceNumber[i] = listMac.size();
			}
		}
	}
	/**
	 * Order matters: the database step creates the manager and seeds rows, the arrays are built
	 * from those rows, and the maps are built from the arrays. A new adapter is made on each call,
	 * so onNewIntent rebuilds the whole list.
	 */
	private void initViewData() {
		intGeoSceneDBData();
		initSceneData();
		
		sceneListData = getData();
		mAdapter = new SmartSceneTypeAdapter(this, mSmartSceneListAdapterListener);
		mAdapter.upData(sceneListData);
		sceneList.setAdapter(mAdapter);
		sceneList.setOnItemClickListener(this);
	}

	private void initViews() {
		// get controller by ID
		initActionBar();
		sceneList = (ListView)findViewById(R.id.scene_list);
	}
	/**
	 * Seeds one row per scene, both switched off with default state true; the scene id is the type
	 * as text, for example "2" for back home.
	 */
	private  void insertGeoFenceSceneData(){
		GeoFenceScene geoBackHomeScene = new GeoFenceScene();
		geoBackHomeScene.setNoteBackLeaveType(BACK_HOME);
		geoBackHomeScene.setSenceId(BACK_HOME+"");
		geoBackHomeScene.setOpenState(false);
		geoBackHomeScene.setDefaultState(true);
		geoBackHomeScene.setUserId(userId);
		geoBackHomeScene.setAddress(DEFAULT_ADRESS);
		// Concatenating with "" turns the double into decimal text such as "40.416826", which
		// Double.parseDouble reads back when the scene is switched on.
		geoBackHomeScene.setLat(DEFAULT_LAT+"");
		geoBackHomeScene.setLon(DEFAULT_LON+"");
		dataBaseGeoFenceManager.insertGeoFenceScene(geoBackHomeScene);
		
		
		GeoFenceScene geoLeaveHomeScene = new GeoFenceScene();
		geoLeaveHomeScene.setNoteBackLeaveType(LEAVE_HOME);
		geoLeaveHomeScene.setSenceId(LEAVE_HOME+"");
		geoLeaveHomeScene.setOpenState(false);
		geoLeaveHomeScene.setDefaultState(true);
		geoLeaveHomeScene.setUserId(userId);
		geoLeaveHomeScene.setAddress(DEFAULT_ADRESS);
		geoLeaveHomeScene.setLat(DEFAULT_LAT+"");
		geoLeaveHomeScene.setLon(DEFAULT_LON+"");
		dataBaseGeoFenceManager.insertGeoFenceScene(geoLeaveHomeScene);
	}
	/**
	 * Seeds the defaults only when the query returns null; an empty but non-null list is left as
	 * it is.
	 */
	private void intGeoSceneDBData(){
		dataBaseGeoFenceManager = DataBaseGeoFenceManager.getInstance(getApplicationContext());
		geoSceneList = dataBaseGeoFenceManager.geoFenceSceneByUserId(userId);
		if(null==geoSceneList){
			insertGeoFenceSceneData();
			geoSceneList = dataBaseGeoFenceManager.geoFenceSceneByUserId(userId);
		}
	}
	/**
	 * Rewrites the row by deleting and re-inserting rather than editing it in place. The old row
	 * is read first so that its address and coordinates carry over, and the new row is marked as
	 * no longer default.
	 */
	private void updateScene(String userId,int type, boolean open) {
		GeoFenceScene beforeGeoScene = dataBaseGeoFenceManager.geoFenceSceneByUserIdAndType(userId, type);
		
		GeoFenceScene afterGeoScene = new GeoFenceScene();
		afterGeoScene.setNoteBackLeaveType(type);
		afterGeoScene.setSenceId(type+"");
		afterGeoScene.setOpenState(open);
		afterGeoScene.setDefaultState(false);
		afterGeoScene.setUserId(userId);
		afterGeoScene.setAddress(beforeGeoScene.getAddress());
		afterGeoScene.setLat(beforeGeoScene.getLat());
		afterGeoScene.setLon(beforeGeoScene.getLon());
		dataBaseGeoFenceManager.deleteGeofenceScene(beforeGeoScene);
		dataBaseGeoFenceManager.insertGeoFenceScene(afterGeoScene);
	}
	/**
	 * Builds one map per row under the keys the adapter reads; for example row 0 gets id 2
	 * (BACK_HOME) and status equal to its stored open state.
	 */
	public List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		for (int i = 0; i < SCENE_TYPE_NUMBER; i++) {
			map = new HashMap<String, Object>();
			map.put("id", itemId[i]);
			map.put("icon", itemIcon[i]);
			map.put("name", itemSceneName[i]);
			map.put("desc", itemSceneDesc[i]);
			map.put("status", itemSceneStatus[i]);
			map.put("defaultstatus", itemSceneDefaultStatus[i]);
			map.put("deviceNumber", sceneDeviceNumber[i]);
			list.add(map);
		}
		return list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.createGoogleApi();
		setContentView(R.layout.activity_smart_scene_list);
		userId = getUserId_2();
		initViews();
		initViewData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 maps to BACK_HOME and position 1 to LEAVE_HOME, matching the order set in
		// initSceneData; any other position starts the activity without the extra.
		Intent intent = new Intent(SmartSceneListActivity.this, SmartSceneDeviceListActivity.class);
		if (0 == position){
			intent.putExtra("sceneType", BACK_HOME);
		}else if (1 == position){
			intent.putExtra("sceneType", LEAVE_HOME);
		}
		startActivity(intent);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused activity may now be showing a different user, so the id is read again and the
		// list is rebuilt from the database.
		userId = getUserId_2();
		initViewData();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		HaierLogger.d(TAG,"1SmartSceneListActivity onStart()");
		super.onStart();
		// The client connects only after the superclass's onStart has run.
		super.getGoogleApiClient().connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		HaierLogger.d(TAG,"1SmartSceneListActivity onStop()");
	}
}
