/*
 * Shows the devices bound to one geofence scene type, taken from the "sceneType" extra with a
 * default of 2, lets the user remove them by swiping, and lets the user switch the scene on or
 * off. onCreate reads the type, sets up the Google API and builds the action bar, title row,
 * toggle and list. initViewData then loads the stored device MACs for the user and type, resolves
 * each to an UpDevice through DeviceManager and pairs them with command names for the adapter. The
 * device list and the MAC list are shared by position, so a delete removes the same index from
 * both. Turning the toggle starts or clears the geofence through the base activity and rewrites
 * the stored scene row.
 */
package com.galdarix.uhome.goodair.ui.smartscene;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.galdarix.uhome.goodair.GeoFenceDevice;
import com.galdarix.uhome.goodair.GeoFenceScene;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.manager.DataBaseGeoFenceManager;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.ui.smartscene.adapter.GeofenceDeviceListAdapter;
import com.galdarix.uhome.goodair.ui.smartscene.adapter.SmartSceneDeviceListAdapter;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.widget.DialogHelper;
import com.galdarix.uhome.updevice.device.UpDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on SmartSceneBaseActivity for createGoogleApi, getGoogleApiClient, startGeofence and
 * newClearGeofence.
 */
public class SmartSceneDeviceListActivity extends SmartSceneBaseActivity {

    private RelativeLayout mTitle;
    private ImageView icon;
    private TextView name;
    private TextView description;
    private ToggleButton toggle;
    private ImageView enter;
    private android.support.v7.app.ActionBar mActionBar;

    private static final String TAG = SmartSceneDeviceListActivity.class
            .getSimpleName();
    private SwipeMenuListView mDeviceList;
    private Button addDevice;
    private DeviceManager mDeviceManager;
    private DataBaseGeoFenceManager dataBaseGeoFenceManager;
    private GeofenceDeviceListAdapter geofenceDeviceListAdapter;
    private SmartSceneDeviceListAdapter smartSceneDeviceListAdapter;
    private RecyclerView mRecyclerView;
    /**
     * After initViewData this holds the MACs in the same order as smartSceneDevieList, so one
     * swipe position indexes both lists.
     */
    private List<String> macs = new ArrayList<String>();
    /**
     * The same list object is handed to the adapter, so removing an element and calling
     * notifyDataSetChanged updates the screen.
     */
    private List<UpDevice> smartSceneDevieList = new ArrayList<UpDevice>();

    private String userId = "";
    private ACCommandUtils utils;

    /**
     * Scene type that keys every database lookup here: a value of 2 selects title entry 0, and any
     * other value selects entry 1.
     */
    private int noteBackLeaveType = 2;
    /**
     * Sizes the icon, name and description arrays built in initSceneData.
     */
    private static final int SCENE_TYPE_NUMBER = 2;
    private int[] itemIcon;
    private String[] itemSceneName;
    private String[] itemSceneDesc;


    /**
     * 侧滑菜单
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        // Adds a single delete item, so it is always menu index 0, which the menu click listener
        // switches on.
        @Override
        public void create(SwipeMenu menu) {
            // 创建一个选项条目
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getApplicationContext());
            // 为选项条目设置背景
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                    0x25)));
            // 设置宽度
            deleteItem.setWidth(dp2px(90));
            // 设置图标
            deleteItem.setIcon(R.drawable.ic_delete);
            // 将条目放进菜单
            menu.addMenuItem(deleteItem);
        }
    };

    /**
     * Dismisses any dialog already held in dlg, so only one exists. Confirming runs deleteDevice
     * on the deletePosition stored by the swipe click, and both buttons clear dlg afterwards.
     */
    void showDialog() {
        DialogHelper dialogHelper = new DialogHelper(SmartSceneDeviceListActivity.this);
        if (dlg != null) {
            dlg.dismiss();
            dlg = null;
        }

        dlg = dialogHelper.bindHintDialog(R.string.no_message, R.string.smart_scene_tip5, R.string.btn_str_yes, R.string.string_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDevice();

                        if (dlg != null) {
                            dlg.dismiss();
                            dlg = null;
                        }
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
        // Keeps the dialog open on outside touches, so it closes only through its buttons, which
        // also reset dlg.
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    /**
     * Stays -1 until a swipe menu click stores a row position, so deleteDevice must only run after
     * that click.
     */
    private int deletePosition = -1;

    private Dialog dlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_scene_device_list);

        utils = new ACCommandUtils(SmartSceneDeviceListActivity.this);

        Intent intent = getIntent();
        noteBackLeaveType = intent.getIntExtra("sceneType",
                2);
        // Creates the client that onStart later connects, so it must come before onStart runs.
        super.createGoogleApi();
        userId = getUserId_2();
        // Device manager of the current air user, used to turn stored MACs into UpDevice objects.
        mDeviceManager = UserManager.getInstance(getApplicationContext())
                .getAirUser().deviceManager;
        dataBaseGeoFenceManager = DataBaseGeoFenceManager
                .getInstance(getApplicationContext());
        // Must run before initViewData, which uses addDevice and mDeviceList. iniTitle, called
        // inside, also sets the toggle from the stored scene state.
        initViews();
        // 初始化视图的数据
        initViewData();
    }

    private String getUserId_2() {
        return PreferenceConstant.getUserId();
    }

    /**
     * 删除设备
     */
    private void deleteDevice() {

        // Reads macs at deletePosition before macs is reassigned below, so both lists lose the
        // same row.
        smartSceneDevieList.remove(deletePosition);
        GeoFenceDevice geoFenceDevice = dataBaseGeoFenceManager
                .getGeoFenceDeviceByMacAndBackLeaveType(userId,
                        macs.get(deletePosition), noteBackLeaveType);
        if (geoFenceDevice != null) {
            dataBaseGeoFenceManager.deleteGeoFenceDevice(geoFenceDevice);
            // Re-reads the MACs from the database, so after the removal their positions again
            // match the displayed list.
            macs = dataBaseGeoFenceManager.getGeoFenceDevicesMAC(userId,
                    noteBackLeaveType);
            // 刷新
            geofenceDeviceListAdapter.notifyDataSetChanged();
            // Runs once the last device is gone: it shows the add button, clears the geofence only
            // if the scene was on, stores the scene as closed and unchecks the toggle. The toggle
            // is read before it is unchecked.
            if ((smartSceneDevieList == null || smartSceneDevieList.size() == 0)) {
                addDevice.setVisibility(View.VISIBLE);
                addDevice.postInvalidate();
                if (toggle.isChecked()) {
                    newClearGeofence(noteBackLeaveType);
                }
                updateScene(userId, noteBackLeaveType, false);
                toggle.setChecked(false);
            }
        } else {
            // No stored record matches this MAC and type, so only this log is written and the
            // database is left unchanged.
            HaierLogger.e(TAG, "要被删除的场景设备已经被解绑了");
        }

    }

    /**
     * 初始化视图
     */
    private void initViews() {
        initActionBar();
        iniTitle();
        mDeviceList = (SwipeMenuListView) findViewById(R.id.scene_device_listv);
        addDevice = (Button) findViewById(R.id.geofence_add_device);

        // Opens GeofenceOptionAcitivity with dataType 1 and the current scene type. The title row
        // does the same.
        addDevice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SmartSceneDeviceListActivity.this,
                        GeofenceOptionAcitivity.class);
                intent.putExtra("dataType", 1);
                intent.putExtra("sceneType", noteBackLeaveType);
                startActivity(intent);
            }
        });
        mDeviceList.setMenuCreator(creator);
    }

    private void initViewData() {
        // The first read feeds initDeviceListData, which deletes database rows for devices
        // DeviceManager no longer knows. The second read then matches the resolved list index for
        // index. For example, stored [A, B, C] with B unknown gives devices [A, C] and then MACs
        // [A, C].
        macs = dataBaseGeoFenceManager.getGeoFenceDevicesMAC(userId,
                noteBackLeaveType);
        // 该场景没有绑定任何设备，显示添加设备按钮
        smartSceneDevieList = initDeviceListData(macs);
        macs = dataBaseGeoFenceManager.getGeoFenceDevicesMAC(userId,
                noteBackLeaveType);
        // INVISIBLE hides the button but keeps its space in the layout.
        if (smartSceneDevieList != null && smartSceneDevieList.size() > 0) {
            addDevice.setVisibility(View.INVISIBLE);
        } else {
            addDevice.setVisibility(View.VISIBLE);
        }
        // Command names are read after stale rows were removed and mapped one to one through
        // ACCommandUtils, keeping the database order for the adapter.
        List<String> commandList = dataBaseGeoFenceManager
                .getGeoFenceDevicesCommand(userId, noteBackLeaveType);
        List<String> commandNameList = new ArrayList<String>();
        for (String command : commandList) {
            String commandName = utils.processCommandName(command);
            commandNameList.add(commandName);
        }

        geofenceDeviceListAdapter = new GeofenceDeviceListAdapter(
                SmartSceneDeviceListActivity.this, smartSceneDevieList,
                commandNameList);
        mDeviceList.setAdapter(geofenceDeviceListAdapter);
        mDeviceList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                // Index 0 is the only menu item created by creator, so it means delete.
                switch (index) {
                    case 0:
                        deletePosition = position;
                        showDialog();
                        break;
                }
                return false;
            }
        });
    }

    // 初始化场景的设备数据
    private List<UpDevice> initDeviceListData(List<String> strs) {
        // Appends to the field smartSceneDevieList and returns that same object. With null or
        // empty input, the list comes back unchanged.
        if (strs != null) {
            if (strs != null && strs.size() > 0) {
                for (int j = 0; j < strs.size(); j++) {
                    // A MAC that DeviceManager cannot resolve is treated as unbound and dropped
                    // from storage, not shown.
                    if (mDeviceManager.getDevice(strs.get(j)) != null) {
                        smartSceneDevieList.add(mDeviceManager.getDevice(strs
                                .get(j)));
                    } else {
                        HaierLogger.e(
                                TAG,
                                "由于设备被解绑等原因，删除离家回家设备数据库中删除此设备 mac = "
                                        + strs.get(j));
                        // Looks up the record by user, MAC and scene type so that only this
                        // scene's entry for the device is deleted.
                        GeoFenceDevice geoFenceDevice = dataBaseGeoFenceManager
                                .getGeoFenceDeviceByMacAndBackLeaveType(userId,
                                        strs.get(j), noteBackLeaveType);

                        dataBaseGeoFenceManager
                                .deleteGeoFenceDevice(geoFenceDevice);
                    }
                }
            }
        }
        return smartSceneDevieList;
    }

    // 屏幕适配
    private int dp2px(int dp) {
        // Converts dp to pixels using the screen density. For example, 90 dp at density 2.0 gives
        // 180 px, and the cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onStart() {
        HaierLogger.d(TAG, " onStart()");
        super.onStart();
        // Connects the client created in onCreate each time the activity starts.
        super.getGoogleApiClient().connect();
    }

    @Override
    protected void onStop() {
        HaierLogger.d(TAG, " onStop()");
        super.onStop();
    }

    /*
     * 初始化标题
     */
    private void iniTitle() {
        // Must run first, because the arrays it fills are read a few lines below.
        initSceneData();
        mTitle = (RelativeLayout) findViewById(R.id.smart_scene_title);
        icon = (ImageView) findViewById(R.id.scene_list_item_icon);
        name = (TextView) findViewById(R.id.scene_list_item_name);
        description = (TextView) findViewById(R.id.scene_list_item_desc);
        toggle = (ToggleButton) findViewById(R.id.scene_list_item_check);
        enter = (ImageView) findViewById(R.id.scene_list_item_entrance);

        if (noteBackLeaveType == 2) {
            icon.setImageResource(itemIcon[0]);
            name.setText(itemSceneName[0]);
            description.setText(itemSceneDesc[0]);
        } else {
            icon.setImageResource(itemIcon[1]);
            name.setText(itemSceneName[1]);
            description.setText(itemSceneDesc[1]);
        }

        mTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SmartSceneDeviceListActivity.this,
                        GeofenceOptionAcitivity.class);
                intent.putExtra("dataType", 1);
                intent.putExtra("sceneType", noteBackLeaveType);
                startActivity(intent);
            }
        });

        // Sets the toggle's starting state from the stored open state of this user's scene of this
        // type.
        GeoFenceScene geofenceScene = dataBaseGeoFenceManager
                .geoFenceSceneByUserIdAndType(userId, noteBackLeaveType);
        if (geofenceScene.getOpenState()) {
            toggle.setChecked(true);
        } else {
            toggle.setChecked(false);
        }

        // 场景打开或者关闭的时候
        toggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GeoFenceScene geofenceScene = dataBaseGeoFenceManager
                        .geoFenceSceneByUserIdAndType(userId,
                                noteBackLeaveType);
                // 获取场景的默认状态,若为默认创建的场景的情况下，在不绑定任何设备的状态下
                // 不能打开该场景
                if (geofenceScene.getDefaultState()) {
                    // A ToggleButton flips its checked state before onClick runs, so
                    // setChecked(false) undoes the user's switch for a scene still in its default
                    // state.
                    Toast.makeText(SmartSceneDeviceListActivity.this,
                            getString(R.string.smart_scene_tip1), Toast.LENGTH_SHORT).show();
                    toggle.setChecked(false);
                } else {
                    // Checks the stored MACs, not the in-memory list, to decide whether the scene
                    // has any device bound.
                    List<String> smartSceneDeviceList = dataBaseGeoFenceManager
                            .getGeoFenceDevicesMAC(userId, noteBackLeaveType);
                    if (smartSceneDeviceList == null
                            || smartSceneDeviceList.size() <= 0) {
                        Toast.makeText(SmartSceneDeviceListActivity.this,
                                getString(R.string.smart_scene_tip3), Toast.LENGTH_SHORT).show();
                        toggle.setChecked(false);
                    } else {
                        // Latitude and longitude are stored as strings. Double.parseDouble throws
                        // NumberFormatException if they are not numeric.
                        double lat = Double.parseDouble(geofenceScene.getLat());
                        double lon = Double.parseDouble(geofenceScene.getLon());

                        // isChecked already holds the new state chosen by the tap, so checked
                        // starts the geofence and unchecked clears it.
                        if (toggle.isChecked()) {

                            startGeofence(lat, lon, noteBackLeaveType);
                        } else {

                            newClearGeofence(noteBackLeaveType);
                        }
                        // Stores the new open state, which also marks the scene as no longer
                        // default through updateScene.
                        updateScene(userId, noteBackLeaveType, toggle.isChecked());
                        boolean flag = toggle.isChecked();
                        toggle.setChecked(flag);
                    }
                }
            }
        });
    }

    private void initSceneData() {
        int sceneTypeNumber = SCENE_TYPE_NUMBER;
        itemIcon = new int[sceneTypeNumber];
        itemSceneName = new String[sceneTypeNumber];
        itemSceneDesc = new String[sceneTypeNumber];
        for (int i = 0; i < sceneTypeNumber; i++) {
            if (i == 0) {
                itemIcon[i] = R.drawable.icon_smartlife_homemode;
                itemSceneName[i] = getResources().getString(
                        R.string.scene_list_mode_name1);
                itemSceneDesc[i] = getResources().getString(
                        R.string.scene_list_mode_desc1);

            } else {
                itemIcon[i] = R.drawable.icon_smartlife_patternsfromhome;
                itemSceneName[i] = getResources().getString(
                        R.string.scene_list_mode_name2);
                itemSceneDesc[i] = getResources().getString(
                        R.string.scene_list_mode_desc2);
            }
        }
    }

    // 初始化ActionBar
    private void initActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        mActionBar = actionBar;
        // Without a support action bar, no custom title is set up.
        if (mActionBar == null) {
            return;
        }
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        View customActionBar = ((LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                .inflate(R.layout.actionbar_layout, null);
        TextView centerText = (TextView) customActionBar
                .findViewById(R.id.action_title);
        centerText.setText(getString(R.string.smart_life));
        ImageButton leftBtn = (ImageButton) customActionBar
                .findViewById(R.id.left_icon);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageButton rightBtn = (ImageButton) customActionBar
                .findViewById(R.id.right_icon);
        // Clears the right icon so only the back button and the title show.
        rightBtn.setImageDrawable(null);

        mActionBar.setCustomView(customActionBar);
    }

    /**
     * Replaces the stored scene row by deleting it and inserting a new one. The new row copies
     * address, latitude and longitude, sets the scene id to the type as text (type 2 becomes "2"),
     * and stores defaultState false and the given open state.
     */
    private void updateScene(String userId, int noteBackLeaveType,
                             boolean flag) {
        GeoFenceScene geofenceScene = dataBaseGeoFenceManager
                .geoFenceSceneByUserIdAndType(userId, noteBackLeaveType);
        GeoFenceScene scene = new GeoFenceScene();
        scene.setNoteBackLeaveType(noteBackLeaveType);
        scene.setSenceId("" + noteBackLeaveType);
        scene.setOpenState(flag);
        scene.setDefaultState(false);
        scene.setUserId(userId);
        scene.setAddress(geofenceScene.getAddress());
        scene.setLat(geofenceScene.getLat());
        scene.setLon(geofenceScene.getLon());
        dataBaseGeoFenceManager.deleteGeofenceScene(geofenceScene);
        dataBaseGeoFenceManager.insertGeoFenceScene(scene);
    }

    @Override
    public void onBackPressed() {
        // Goes to SmartSceneListActivity with the current scene type and finishes this screen
        // instead of the default back behaviour. The action bar's left button takes the same path.
        Intent intent = new Intent(this, SmartSceneListActivity.class);
        intent.putExtra("sceneType", noteBackLeaveType);
        startActivity(intent);
        finish();
    }

}
