/*
 * An Android screen for choosing the city where an air device is located, working in two modes
 * chosen by the enter_type extra. In config mode it starts a location lookup, and the save button
 * binds the devices it was given to that city. Otherwise it starts from the device's stored city
 * code, and saving updates that one device's location on the server. onCreate reads the extras and
 * picks the starting city, then builds the one-row list and the views, in that order. mCity is the
 * state shared between the location callback, the city picker result and both save paths. Row 0 of
 * mRoomData, which the adapter shares, always displays mCity's name.
 */
package com.galdarix.uhome.goodair.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.galdarix.uhome.goodair.widget.DialogHelper;
import com.galdarix.uhome.goodair.widget.MessageDialog;
import com.galdarix.uhome.goodair.widget.ProgressHUD;
import com.galdarix.uhome.goodair.widget.ToastAlone;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: ChangeDevicesRoomActivity
 * @Description:  选择设备所在城市
 */
public class ChangeDevicesRoomActivity extends LocationActivity implements
        View.OnClickListener {
    private MessageDialog mMessageDialog;
    /**
     * Progress HUD shown during the location lookup and during each server call; every callback
     * dismisses it only if it is still showing.
     */
    private ProgressHUD mProgressDlg;
    /**
     * Bind hint dialog; showDialog dismisses any earlier one before creating a new one, so only
     * one is ever referenced.
     */
    private Dialog dlg;

    private UpDevice mDevice;

    /**
     * Value of the enter_type extra that selects binding mode; every mode check tests for empty
     * first, so a null or empty extra means change-location mode.
     */
    private static final String TYPE_CONFIG = "config";
    private String mUserID = "";
    private String mDeviceMac = "";
    private String mType = "";
    /**
     * List position shown as checked: 3 by default, 4 in config mode, or the index of the row
     * whose name matches the device's class info.
     */
    private int mLastCheck = 3;
    private ListView mRoomListView;
    private RoomAdapter mAdapter;
    /**
     * The same list instance is handed to mAdapter, so index 0, the city row, can be edited in
     * place and redisplayed.
     */
    private List<ClassInfo> mRoomData;
    private DeviceManager mDeviceManager;

    private ClassInfo newClassInfo;
    /**
     * City chosen so far; while it is null, both save paths refuse to send anything.
     */
    private TCity mCity;
    private DataBaseManager mDataBaseManager;
    /**
     * Device list received as a serializable extra and passed unchanged to bindDevice.
     */
    private List<uSDKDevice> result;
    private String devicetype="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_room);
        mMessageDialog = new MessageDialog(this, "");
        devicetype = getIntent().getStringExtra("devicetype");
        result = (List<uSDKDevice>) getIntent().getSerializableExtra("result");
        mType = getIntent().getStringExtra("enter_type");
        mDeviceMac = getIntent().getStringExtra("device_mac");
        mDeviceManager = UserManager.getInstance(getApplicationContext()).getAirUser().deviceManager;
        mDataBaseManager = DataBaseManager.getInstance(this);
        mUserID = PreferenceConstant.getUserId();
        mDevice = mDeviceManager.getDevice(mDeviceMac);
        if (!TextUtils.isEmpty(mType) && mType.equals(TYPE_CONFIG)) {
            // Config mode starts with no city, so the location row stays empty until the lookup or
            // the city picker fills it.
            mCity = null;
        } else {
            mCity = mDataBaseManager.getCityByAreaId(mDevice.getCloudDevice().getLocation().getCityCode());
        }
        // initRoomData must run before initView, because initView attaches mAdapter and scans
        // mRoomData, and both are created there.
        initRoomData();
        initView(mType);
        if (!TextUtils.isEmpty(mType) && mType.equals(TYPE_CONFIG)) {
            // The lookup starts only after the views exist, because onLocationChanged calls
            // updateRoomData, which needs the adapter.
            startLocation();
        }
    }

    /**
     * 获取位置信息
     */
    @Override
    protected void onLocationChanged(AddressLocal addressLocal) {
        // The HUD from onStartLocation is dismissed whether or not an address arrived; a null
        // address leaves mCity and the row unchanged.
        if (mProgressDlg != null && mProgressDlg.isShowing()) {
            mProgressDlg.dismiss();
        }
        if (addressLocal != null) {
            // Whatever the database returns for the three address parts replaces mCity; if that is
            // null, updateRoomData shows an empty name.
            mCity = mDataBaseManager.getCityByName(addressLocal.getAddress1(),
                    addressLocal.getAddress2(), addressLocal.getAddress3());
            updateRoomData();
        }
    }

    @Override
    protected void onStartLocation() {
        mProgressDlg = ProgressHUD.show(this, "", true, false, null);
    }

    /**
     * Sends the chosen city's longitude, latitude and area id as the device's new location,
     * together with an attribute built from two empty strings. Without a city it only shows a
     * toast.
     */
    private void changeDeviceLocation() {
        if (mCity == null) {
            ToastAlone.showToast(this, R.string.choose_city_2);
            return;
        }
        mProgressDlg = ProgressHUD.show(this, "", true, false, null);
        UpCloudDeviceAttribute attribute = new UpCloudDeviceAttribute("", "");
        UpCloudDeviceLocation location = new UpCloudDeviceLocation(mCity.getLongitude(), mCity.getLatitude(),
                mCity.getAreaid());
        mDeviceManager.modifyDeviceInfo(mUserID, mDevice.getCloudDevice().getId(), attribute, location,
                new IUiCallback<BaseBResult>() {

                    @Override
                    public void onSuccess(BaseBResult bResult) {
                        if (mProgressDlg != null && mProgressDlg.isShowing()) {
                            mProgressDlg.dismiss();
                        }
                        // Only this exact return code takes the success path; any other code,
                        // together with its info, is turned by ManagerError into a toast message.
                        if (bResult.getRetCode().equals("00000")) {
                            Intent intent = new Intent("com.haieruhom.internationanl.ACTION.device_changed");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                            updateRoomData();
                            showMessageDialog(getString(R.string.choose_city_3));
                            // The local copy of the device location is changed only after the
                            // server accepts it, so later readers of mDevice see the new city.
                            mDevice.getCloudDevice().getLocation().setCityCode(mCity.getAreaid());
                            mDevice.getCloudDevice().getLocation().setLatitude(mCity.getLatitude());
                            mDevice.getCloudDevice().getLocation().setLongitude(mCity.getLongitude());
                            // Returns RESULT_OK to the caller and closes; the toast above still
                            // shows because it uses the application context.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            String message = ManagerError.getErrorInfo(ChangeDevicesRoomActivity.this, bResult.getRetCode(), bResult.getRetInfo());
                            showMessageDialog(message);
                        }
                    }

                    @Override
                    public void onFailure(BaseException error) {
                        if (mProgressDlg != null && mProgressDlg.isShowing()) {
                            mProgressDlg.dismiss();
                        }
                        String message = ManagerError.getErrorInfo(ChangeDevicesRoomActivity.this, error.getCode(), error.getMessage());
                        showMessageDialog(message);
                    }

                });
    }

    /**
     * 绑定设备
     */
    private void bindDevice() {
        // Binds the devices in result to the user, using the chosen city both as the location and
        // as the area of a ClassInfo with empty fields.
        if (mCity == null) {
            showMessageDialog(getString(R.string.choose_city_2));
            return;
        }
        mProgressDlg = ProgressHUD.show(this, "", true, false, null);
        // The type string is mapped: "KT" to 1, "CJ" to 5, "JYCJ" to 6. Any other, null or empty
        // value keeps -1, which is passed on as it is.
        int devicetypecode=-1;
        if(!TextUtils.isEmpty(devicetype)){
            switch (devicetype){
                case "KT":
                    devicetypecode=1;
                    break;
                case "CJ":
                    devicetypecode=5;
                    break;
                case "JYCJ":
                    devicetypecode=6;
                    break;

            }
        }
        UpCloudDeviceLocation location =new UpCloudDeviceLocation(mCity.getLongitude(),mCity.getLatitude(),mCity.getAreaid());
        ClassInfo classInfo =new ClassInfo("","",mCity.getAreaid());
        mDeviceManager.bindDevice(mUserID,classInfo,location,result,devicetypecode,new IUiCallback<BaseBResult>() {

            @Override
            public void onSuccess(BaseBResult result) {
                if (mProgressDlg != null && mProgressDlg.isShowing()) {
                    mProgressDlg.dismiss();
                }
                if (result.getRetCode().equals("00000")) {
                    Intent intent = new Intent("com.haieruhom.internationanl.ACTION.device_changed");
                    LocalBroadcastManager.getInstance(ChangeDevicesRoomActivity.this).sendBroadcast(intent);
                    // On success it leaves through back, so the caller gets result code 103 with
                    // go_where set to "bind_device_from".
                    back("bind_device_from");
                } else {
                    String message = ManagerError.getErrorInfo(ChangeDevicesRoomActivity.this, result.getRetCode(), result.getRetInfo());
                    showMessageDialog(message);
                }
            }

            @Override
            public void onFailure(BaseException error) {
                if (mProgressDlg != null && mProgressDlg.isShowing()) {
                    mProgressDlg.dismiss();
                }
                String message = ManagerError.getErrorInfo(ChangeDevicesRoomActivity.this, error.getCode(), error.getMessage());
                showMessageDialog(message);
            }
        });
    }

    private void back(String where) {
        // Shared exit for a successful bind and for the confirm button in showDialog; the caller
        // reads the go_where extra to decide where to go next.
        Intent intent = new Intent();
        intent.putExtra("go_where", where);
        setResult(103, intent);
        finish();
    }

    /**
     * 获取设备位置
     */
    private ClassInfo getDeviceClassInfo(UpDevice device) {
        // Only these three device classes carry class info. For any other device, or for null,
        // this returns null, so initView keeps the default checked position.
        if (device instanceof AirConditionDevice) {
            return ((AirConditionDevice) device).getClassInfo();
        } else if (device instanceof AirMagicCubeDevice) {
            return ((AirMagicCubeDevice) device).getClassInfo();
        } else if (device instanceof MagicPurifierDevice) {
            return ((MagicPurifierDevice) device).getClassInfo();
        }
        return null;
    }

    /**
     * Puts in a custom action bar with a title and a left button. In config mode the title reads
     * config success, with a size taken from an integer resource, and the left button asks for
     * confirmation instead of closing.
     */
    private void initActionBar(final String type) {
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = inflate.inflate(
                    R.layout.actionbar_layout, null);
            TextView title = (TextView) customView
                    .findViewById(R.id.action_title);
            if (!TextUtils.isEmpty(type) && type.equals(TYPE_CONFIG)) {
                title.setText(R.string.config_success);
                title.setTextSize(getResources().getInteger(R.integer.bind_success_action_text));
            } else {
                title.setText(R.string.select_city);
            }
            ImageButton leftIcon = (ImageButton) customView
                    .findViewById(R.id.left_icon);
            leftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(type) && type.equals(TYPE_CONFIG)) {
                        showDialog();
                    } else {
                        finish();
                    }
                }
            });
            ImageButton rightBtn = (ImageButton) customView.findViewById(R.id.right_icon);
            // Clearing the right icon leaves only the left button and the title visible.
            rightBtn.setImageDrawable(null);
            actionBar.setCustomView(customView);
        }
    }

    private void initView(final String type) {
        initActionBar(type);
        mRoomListView = (ListView) findViewById(R.id.room_list_view);
        Button saveRoom = (Button) findViewById(R.id.btn_saveandstar);
        LayoutInflater inflater = LayoutInflater.from(this);
        View headView = inflater.inflate(R.layout.item_room_header_layout, null);
        if (!TextUtils.isEmpty(type) && type.equals(TYPE_CONFIG)) {
            // The header is not selectable and moves every adapter row down one list position,
            // which is why the default check becomes 4 instead of 3.
            mRoomListView.addHeaderView(headView, null, false);
            mLastCheck = 4;
            saveRoom.setText(R.string.string_save);
        } else {
            // Change mode compares the device's class-info name with each row name; the first
            // match becomes the checked index.
            ClassInfo classInfo = getDeviceClassInfo(mDevice);
            if (classInfo != null) {
                for (int i = 0; i < mRoomData.size(); i++) {
                    ClassInfo roomInfo = mRoomData.get(i);
                    if (classInfo.getName().equals(roomInfo.getName())) {
                        mLastCheck = i;
                        break;
                    }
                }
            }
        }
        mRoomListView.setAdapter(mAdapter);
        // Checking is applied after setAdapter so that the list has rows to mark.
        mRoomListView.setItemChecked(mLastCheck, true);
        mRoomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ListView listView = (ListView) parent;
                int headerViewsCount = listView.getHeaderViewsCount();
                // Subtracting the header count converts a list position into an adapter position.
                // For example, in config mode the header count is 1, so tapping list position 1
                // gives adapter position 0, which is TYPE_LOCATION and opens the city picker.
                int itemViewType = mAdapter.getItemViewType(position - headerViewsCount);
                switch (itemViewType) {
                    case RoomAdapter.TYPE_LOCATION:
                        // Re-checking the previous row keeps the check mark from moving onto the
                        // location row; the picker's answer comes back under request 65535.
                        mRoomListView.setItemChecked(mLastCheck, true);
                        Intent intent = new Intent(ChangeDevicesRoomActivity.this, CitySelectActivity.class);
                        intent.putExtra("country_type", "country_for_bind");
                        startActivityForResult(intent, 65535);
                        break;
                    case RoomAdapter.TYPE_ROOM:
                        // A room row stores the list position as it stands, header offset
                        // included.
                        mLastCheck = position;
                        break;
                    default:
                        break;
                }
            }
        });
        saveRoom.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // An areaId in the picker result looks up the new city; an empty or missing id keeps the
        // current one. The row is refreshed either way.
        if (reqCode == 65535 && resCode == RESULT_OK) {
            // 获取数据库里的省/市/区名称
            String areaId = data.getStringExtra("areaId");
            if (!TextUtils.isEmpty(areaId)) {
                mCity = mDataBaseManager.getCityByAreaId(areaId);
            }
            updateRoomData();
        } else if (reqCode == 110) {
            // For request 110 with RESULT_OK, the check moves to the position just past the last
            // row. With the single city row this is 1, or 2 in config mode because of the header.
            // The check is reapplied even when the result is not OK.
            if (resCode == RESULT_OK) {
                if (!TextUtils.isEmpty(mType) && mType.equals(TYPE_CONFIG)) {
                    mLastCheck = mRoomData.size() + 1;
                } else {
                    mLastCheck = mRoomData.size();
                }
            }
            mRoomListView.setItemChecked(mLastCheck, true);
        }
    }

    /**
     * The holders cache each row kind's child views and are stored as the tag of recycled views.
     */
    static class ChooseTipsViewHolder {
        TextView textView;
    }

    static class LocationViewHolder {
        TextView cityTv;
        TextView districtTv;
    }

    static class RoomNameViewHolder {
        TextView textView;
        ImageView checkIcon;
    }

    /**
     * 初始化位置信息列表
     */
    private void initRoomData() {
        // The list starts with exactly one entry, the city row, named after mCity or left empty;
        // the adapter wraps this same list.
        mRoomData = new ArrayList<>();
        // 位置信息
        if (mCity != null) {
            String cityName = mCity.getNamecn();
            mRoomData.add(new ClassInfo("", cityName));
        } else {
            mRoomData.add(new ClassInfo("", ""));
        }

        mAdapter = new RoomAdapter(this, mRoomData);
    }

    /**
     * 更新位置信息
     */
    private void updateRoomData() {
        // Rewrites the name of entry 0 in place and notifies the adapter so the location row
        // rebinds; initRoomData must have run first.
        if (mCity != null) {
            String cityName = mCity.getNamecn();
            mRoomData.get(0).setName(cityName);
        } else {
            mRoomData.get(0).setName("");
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_saveandstar:
                // In config mode saving binds the devices; otherwise it updates the location. Both
                // refuse while mCity is null.
                if (!TextUtils.isEmpty(mType) && mType.equals(TYPE_CONFIG)) {
                    bindDevice();
                } else {
                    // 修改位置信息
                    changeDeviceLocation();
                }
                break;
        }
    }

    private void showMessageDialog(String message) {
        // Shows a short toast instead of a dialog. It uses the application context, so the message
        // outlives a finishing activity.
        Toast.makeText(AirDeviceApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 屏蔽返回键

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed on key up. Config mode asks for confirmation; otherwise the
            // activity returns RESULT_OK with the new_class_info extra.
            if (!TextUtils.isEmpty(mType) && mType.equals(TYPE_CONFIG)) {
                showDialog();
            } else {
                Intent intent = new Intent();
                intent.putExtra("new_class_info", newClassInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Position 0 is the location row and every other position is a room row; getItem returns the
     * row's name string.
     */
    private static class RoomAdapter extends BaseAdapter {
        public static final int TYPE_CHOOSE_TIPS = 0;

        public static final int TYPE_LOCATION = 1;

        public static final int TYPE_ROOM = 2;

        private LayoutInflater inflater;

        private List<ClassInfo> mListData;

        public RoomAdapter(Context context, List<ClassInfo> listData) {
            super();
            inflater = LayoutInflater.from(context);
            mListData = listData;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position).getName();
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so nothing here relies on item ids.
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // TYPE_CHOOSE_TIPS is never returned. Both returned types are below the count of 3
            // given by getViewTypeCount, as BaseAdapter requires.
            if (position == 0) {
                return TYPE_LOCATION;
            } else {
                return TYPE_ROOM;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            View view = convertView;
            switch (type) {
                case TYPE_LOCATION:
                    LocationViewHolder locationViewHolder;
                    if (view == null) {
                        locationViewHolder = new LocationViewHolder();
                        // A recycled view always matches its type, because the list recycles views
                        // per view type, so the tag cast below is valid.
                        view = inflater.inflate(R.layout.item_location_layout, null);
                        locationViewHolder.cityTv = (TextView) view
                                .findViewById(R.id.success_city_choose_city2);
                        locationViewHolder.districtTv = (TextView) view
                                .findViewById(R.id.success_city_choose_city1);
                        view.setTag(locationViewHolder);
                    } else {
                        locationViewHolder = (LocationViewHolder) view.getTag();
                    }
                    // 位置信息
                    String data = (String) getItem(position);
                    // An empty or null name clears the city text instead of showing stale text
                    // from a recycled view.
                    if (TextUtils.isEmpty(data)) {
                        locationViewHolder.cityTv.setText("");
                    } else {
                        locationViewHolder.cityTv.setText(data);
                    }
                    break;
                case TYPE_ROOM:
                    RoomNameViewHolder roomNameViewHolder;
                    if (view == null) {
                        roomNameViewHolder = new RoomNameViewHolder();
                        view = inflater.inflate(R.layout.item_room_layout, null);
                        roomNameViewHolder.textView = (TextView) view
                                .findViewById(R.id.room_item_text);
                        roomNameViewHolder.checkIcon = (ImageView) view
                                .findViewById(R.id.room_item_check);
                        view.setTag(roomNameViewHolder);
                    } else {
                        roomNameViewHolder = (RoomNameViewHolder) view.getTag();
                    }
                    roomNameViewHolder.textView.setText((String) getItem(position));
                    break;
                default:
                    break;
            }
            return view;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the dialog reference when the activity is destroyed.
        mMessageDialog = null;
    }

    void showDialog() {
        // In the confirm dialog, yes dismisses it and leaves via back("bind_device_from"), while
        // cancel only dismisses it. Touching outside does not close it.
        DialogHelper helper = new DialogHelper(ChangeDevicesRoomActivity.this);
        if (dlg != null) {
            dlg.dismiss();
            dlg = null;
        }
        dlg = helper.bindHintDialog(R.string.hint_str,
                R.string.bind_hint_str, R.string.btn_str_yes,
                R.string.btn_str_cancel, new View.OnClickListener() {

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
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

}
