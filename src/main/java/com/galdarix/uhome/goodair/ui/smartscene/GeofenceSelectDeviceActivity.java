/*
 * Lets the user pick air conditioners, grouped by room, for a geofence scene, and passes the
 * choice on to GeofenceSetModeActivity. onCreate reads the scene type, the previously selected
 * MACs and the last command string from the intent, and seeds the selection from those MACs. It
 * then builds room rows that hold only AirConditionDevice instances from the device manager's map.
 * The adapter reports each checkbox change through mListener, which adds or removes the MAC in
 * deviceMacsMap. The action bar's confirm button forwards that map with the scene type and command
 * string, or shows a toast when nothing is selected.
 */
package com.galdarix.uhome.goodair.ui.smartscene;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.ui.smartscene.adapter.EditGeofenceRoomListAdapter;
import com.galdarix.uhome.goodair.ui.smartscene.bean.EditGeofenceRoom;
import com.galdarix.uhome.goodair.ui.smartscene.listener.EditGeofenceDeviceListAdapterListener;
import com.galdarix.uhome.updevice.device.UpDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 电子围栏中选择设备界面
 */
public class GeofenceSelectDeviceActivity extends BaseActivity {

    private static final String TAG = GeofenceSelectDeviceActivity.class.getSimpleName();
    private String userId = "";
    private RecyclerView mEditDeviceList;
    private DeviceManager mDeviceManager;
    private LinkedHashMap<String, LinkedHashMap<ClassInfo, List<UpDevice>>> deviceMap;
    private List<EditGeofenceRoom> mRoomList = new ArrayList<>();
    private EditGeofenceRoomListAdapter editGeofenceRoomListAdapter;
    /**
     * Replaced in onCreate by the "sceneType" extra, which falls back to 2 when absent.
     */
    private int noteBackLeaveType = 2;
    /**
     * Can become null in onCreate when the intent has no "macList" extra; initViewData checks for
     * that, and the adapter receives whatever value is there.
     */
    private List<String> macs = new ArrayList<>();
    /**
     * Passed on unchanged to the next screen as "lastCommandCode"; null when the extras lack it.
     */
    private String commandCode;

    /**
     * Used as a set of selected MACs, each key mapping to itself, so checking the same device
     * twice keeps one entry. HashMap is Serializable, which lets it travel in the Bundle.
     */
    private HashMap<String, String> deviceMacsMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_geofence_device);
        userId = getCachedUserId();
        mDeviceManager = UserManager.getInstance(getApplicationContext()).getAirUser().deviceManager;
        noteBackLeaveType = getIntent().getIntExtra("sceneType", 2);
        macs = getIntent().getStringArrayListExtra("macList");
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            this.commandCode = bundle.getString("lastCommandCode");
        }

        // initViews must come first, because initViewData sets the adapter on the RecyclerView
        // that initViews looks up.
        initViews();
        initViewData();
    }

    /**
     * 缓存下来用户ID
     */
    private String getCachedUserId() {
        return PreferenceConstant.getUserId();
    }

    private void initActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //标题栏左侧的额外图标  返回键图标
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);

            View view = LayoutInflater.from(this).inflate(R.layout.actionbar_title_layout, null);                   //创建ActionBar的布局
            TextView left = (TextView) view.findViewById(R.id.left_icon);
            left.setOnClickListener(new View.OnClickListener() {                                         //返回上一界面
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            TextView title = (TextView) view.findViewById(R.id.action_title);
            title.setText(R.string.smart_scene_actionbar_title3);
            TextView right = (TextView) view.findViewById(R.id.right_icon);
            right.setText(R.string.ok);
            // Clearing the compound drawables leaves the right item showing only the confirm text.
            right.setCompoundDrawables(null, null, null, null);
            right.setTextColor(getResources().getColor(R.color.actionbar_right_color));
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is initialised once and never reassigned, so the size check
                    // decides the outcome: a non-empty selection moves on, and an empty one shows
                    // the hint toast and stays on this screen.
                    if (deviceMacsMap != null && deviceMacsMap.size() != 0) {
                        Intent intent = new Intent(GeofenceSelectDeviceActivity.this, GeofenceSetModeActivity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtra("sceneType", noteBackLeaveType);
                        intent.putExtra("lastCommandCode", commandCode);
                        bundle.putSerializable("deviceMacs", deviceMacsMap);
                        // putExtras merges the bundle into the extras already set, so sceneType,
                        // lastCommandCode and deviceMacs all arrive together.
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Toast.makeText(GeofenceSelectDeviceActivity.this, getString(R.string.smart_scene_tip2), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            actionBar.setCustomView(view);
        }
    }

    private void initViews() {
        initActionBar();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 垂直方向
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mEditDeviceList = (RecyclerView) findViewById(R.id.edit_geofence_device_list);
        mEditDeviceList.setLayoutManager(layoutManager);
    }

    private void initViewData() {
        deviceMap = mDeviceManager.getDeviceMap();
        // Preselected MACs from the previous screen are copied into the selection, so confirming
        // without touching anything forwards the earlier choice.
        if (macs != null && macs.size() > 0) {
            for (String mac : macs) {
                deviceMacsMap.put(mac, mac);
            }
        }
        mRoomList = initDeviceData();
        editGeofenceRoomListAdapter = new EditGeofenceRoomListAdapter(this, mRoomList, mListener, macs);
        mEditDeviceList.setAdapter(editGeofenceRoomListAdapter);
    }

    /**
     * 按房间筛选出空调设备
     */
    private List<EditGeofenceRoom> initDeviceData() {
        // Walks every outer group of deviceMap and every ClassInfo inside it. Each ClassInfo
        // becomes one room row holding only its AirConditionDevice instances, in map order. A
        // ClassInfo with no air conditioner is left out, so empty rooms never appear. For example,
        // a ClassInfo with one AirConditionDevice and two other devices yields a row with just
        // that one device.
        List<EditGeofenceRoom> editGeofenceRooms = new ArrayList<>();
        Iterator<Map.Entry<String, LinkedHashMap<ClassInfo, List<UpDevice>>>> iterator =
                deviceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, LinkedHashMap<ClassInfo, List<UpDevice>>> entry =
                    iterator.next();
            LinkedHashMap<ClassInfo, List<UpDevice>> classInfoListLinkedHashMap =
                    entry.getValue();
            Iterator<Map.Entry<ClassInfo, List<UpDevice>>> iterator1 =
                    classInfoListLinkedHashMap.entrySet().iterator();
            while (iterator1.hasNext()) {
                Map.Entry<ClassInfo, List<UpDevice>> entry1 = iterator1.next();
                EditGeofenceRoom editGeofenceRoom = new EditGeofenceRoom();
                List<UpDevice> deviceTemp = new ArrayList<>();
                for (UpDevice upDevice : entry1.getValue()) {
                    if (upDevice instanceof AirConditionDevice) {
                        deviceTemp.add(upDevice);
                    }
                }
                if (deviceTemp.size() > 0) {
                    editGeofenceRoom.setClassInfo(entry1.getKey());
                    editGeofenceRoom.setDeviceList(deviceTemp);
                    editGeofenceRooms.add(editGeofenceRoom);
                }

            }

        }

        return editGeofenceRooms;
    }

    /**
     * Created as a field initializer, so it exists before onCreate hands it to the adapter. Its
     * macs parameter is a single MAC, unlike the list field of the same name.
     */
    private EditGeofenceDeviceListAdapterListener mListener =
            new EditGeofenceDeviceListAdapterListener() {

                @Override
                public void onItemCheckedButtonChanged(boolean checked, int position, String macs) {
                    if (checked) {
                        deviceMacsMap.put(macs, macs);
                    } else {
                        deviceMacsMap.remove(macs);
                    }
                }
            };

}
