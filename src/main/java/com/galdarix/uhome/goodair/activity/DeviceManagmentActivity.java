/*
 * Lists the signed-in user's devices, opens a detail screen for a tapped device and links to the
 * device-binding flow. The Vector mDeviceList is the shared state. initViews, onResume and
 * pull-to-refresh fill it from the DeviceManager's cached list, and a server refresh started by a
 * local device-changed broadcast replaces it. Each time, getData turns it into icon-and-name rows
 * for DevicesAdapter. Virtual air-condition devices stay in the Vector but never become rows, so
 * row positions and Vector indexes can differ. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.galdarix.uhome.goodair.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.AirMagicCubeDevice;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.devices.MagicPurifierDevice;
import com.galdarix.uhome.goodair.devices.virtual.VirtualAirConditionDevice;
import com.galdarix.uhome.goodair.http.BaseException;
import com.galdarix.uhome.goodair.http.IUiCallback;
import com.galdarix.uhome.goodair.manager.ManagerError;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.ui.devicebind.DeviceBindNewActivity;
import com.galdarix.uhome.goodair.utils.HaierDebug;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.goodair.widget.MessageDialog;
import com.galdarix.uhome.goodair.widget.ProgressHUD;
import com.galdarix.uhome.goodair.widget.ptr.PtrClassicFrameLayout;
import com.galdarix.uhome.goodair.widget.ptr.PtrDefaultHandler;
import com.galdarix.uhome.goodair.widget.ptr.PtrFrameLayout;
import com.galdarix.uhome.goodair.widget.ptr.PtrHandler;
import com.galdarix.uhome.updevice.device.UpDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DeviceManagmentActivity extends BaseActivity
        implements DialogInterface.OnCancelListener {
    private static final String TAG = "DeviceManagmentActivity";

    private MessageDialog mMessageDialog;
    private ListView mListView;
    private RelativeLayout mAddDevice;
    private PtrClassicFrameLayout mPtrFrame;

    /**
     * Public so callbacks can replace its rows. setData must be called before the adapter is
     * attached, because getCount reads the row list directly.
     */
    public DevicesAdapter adapter;
    private ActionBar mActionBar;
    private ProgressHUD mProgressDialog;
    /**
     * Holds every device, virtual ones included. getData and the click listener both skip virtual
     * entries, so row N matches the N-th non-virtual device.
     */
    private Vector<UpDevice> mDeviceList = new Vector<UpDevice>();
    private DeviceManager mDeviceManager;

    /**
     * The last row list built by getData, and the same object that was handed to the adapter.
     */
    private List<Map<String, Object>> data = null;

    /**
     * Position counts only the non-virtual devices shown as rows. A device without a MAC is not opened, because the
     * detail screen looks the device up by "deviceMac".
     */
    private AdapterView.OnItemClickListener deviceItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            UpDevice device = null;
            int row = -1;
            // The short-circuit means ++row runs only for non-virtual devices. For devices [A,
            // virtual V, B], tapping row 1 counts A as row 0, skips V without counting it, and
            // stops at B as row 1.
            for (UpDevice d : mDeviceList) {
                if (!(d instanceof VirtualAirConditionDevice) && ++row == position) {
                    device = d;
                    break;
                }
            }
            if (device == null)
                return;
            String deviceMac = device.getMac();
            if (deviceMac == null)
                return;

            Intent intent = new Intent(DeviceManagmentActivity.this,
                    ControlDevicesInformationActivity.class);
            intent.putExtra("deviceMac", deviceMac);

            startActivity(intent);
        }
    };

    private DeviceListChangedBroadcastReceiver deviceListChangedBroadcastReceiver = new DeviceListChangedBroadcastReceiver();
    /**
     * Receives the result of the refreshUserDevice call started by refreshDeviceList. Both
     * outcomes close the progress HUD and end the pull-to-refresh animation before touching the
     * list.
     */
    private IUiCallback<List<UpDevice>> deviceCallback = new IUiCallback<List<UpDevice>>() {

        @Override
        public void onFailure(BaseException exception) {
            dismissProgressDialog();
            mPtrFrame.refreshComplete();
            // A failure whose code equals "B23110-34002" shows nothing. Every other code is turned
            // into a message by ManagerError and shown as a toast.
            if (!"B23110-34002".equals(exception.getCode())) {
                showMessageDialog(ManagerError.getErrorInfo(DeviceManagmentActivity.this,
                        exception.getCode(), exception.getMessage()));
            }
            // 出现失败的情况 清空本地家电
            mDeviceList.clear();
            // Rebuilding rows from the cleared Vector hands the adapter an empty row list.
            data = getData();
            adapter.setData(data);
        }

        @Override
        public void onSuccess(List<UpDevice> deviceList) {
            dismissProgressDialog();
            mPtrFrame.refreshComplete();
            HaierDebug.log(TAG, "device list size = " + deviceList.size());
            // A non-empty result replaces both the backing list and the adapter rows. An empty
            // result clears the backing list and the adapter rows.
            if (deviceList.size() > 0) {
                HaierDebug.log(TAG, "list size = " + deviceList.size());
                mDeviceList.clear();
                mDeviceList.addAll(deviceList);
                data = getData();
                adapter.setData(data);
            } else {
                mDeviceList.clear();
                data = getData();
                adapter.setData(data);
            }
        }
    };

    /**
     * Dismissal errors are caught and printed, so a failed dismiss does not stop the callback that
     * called it from updating the list.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the list icon from the device's runtime class. Air-condition devices with sub type 5
     * or 6 get the cj icon only when LocalUtil.isSpecial() is true. Every other air-condition
     * device, and any unrecognised type, falls back to the kt icon.
     */
    private int getDeviceIconByTypes(UpDevice device) {
        if (device instanceof AirConditionDevice) {
            if(LocalUtil.isSpecial()){
                AirConditionDevice acDevice = ((AirConditionDevice) device);
                if (acDevice.getSubType() == 6 || acDevice.getSubType() == 5) {
                    return R.drawable.con_equipment_icon_cj;
                }else{
                    return R.drawable.con_equipment_icon_kt;
                }
            }else{
                return R.drawable.con_equipment_icon_kt;
            }
        } else if (device instanceof AirMagicCubeDevice) {
            return R.drawable.con_equipment_icon_mf;
        } else if (device instanceof MagicPurifierDevice) {
            return R.drawable.con_equipment_icon_jhmf;
        } else {
            return R.drawable.con_equipment_icon_kt;
        }

    }

    /**
     * Re-reads the manager from the current air user on every call and caches it in
     * mDeviceManager, so callers use the user's current manager rather than a stale one.
     */
    private DeviceManager getDeviceManager() {
        return mDeviceManager = UserManager.getInstance(this).getAirUser().deviceManager;
    }

    private String getCurrentUserId() {
        return PreferenceConstant.getUserId();
    }

    /**
     * Returns without change when there is no support action bar. Otherwise it shows the inflated
     * custom view with the device-management title, no right icon, and a left button that goes
     * back.
     */
    @SuppressLint("InflateParams")
    private void initActionBar() {
        mActionBar = getSupportActionBar();
        if (mActionBar == null) {
            return;
        }
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        View customView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.actionbar_layout, null);
        TextView title = (TextView) customView.findViewById(R.id.action_title);
        title.setText(R.string.device_manage);
        ImageButton rightActionButton = (ImageButton) customView.findViewById(R.id.right_icon);
        rightActionButton.setImageDrawable(null);
        ImageButton leftActionButton = (ImageButton) customView.findViewById(R.id.left_icon);
        leftActionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mActionBar.setCustomView(customView);
    }

    /**
     * Must run after setContentView, since it looks up views by id. It seeds the Vector from the
     * manager's cached list and attaches the adapter only after setData, then wires row clicks,
     * the add-device entry and pull-to-refresh.
     */
    private void initViews() {

        mListView = (ListView) findViewById(R.id.list);

        mDeviceList.addAll(getDeviceManager().getDeviceList());

        data = getData();
        adapter = new DevicesAdapter(this);
        adapter.setData(data);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(deviceItemClickListener);
        mAddDevice = (RelativeLayout) findViewById(R.id.add_device);
        mAddDevice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setUpAddDeviceActivity();
            }
        });

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.disableWhenHorizontalMove(false);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // A pull starts a refresh only when the default check reports that the content can
                // be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // A pull reloads only the manager's cached list; no server request is made here.
                updateDevicesList();
            }
        });
    }

    /**
     * A new HUD is created only when none is showing, so repeated broadcasts do not stack dialogs.
     * This activity is passed as the cancel listener, so cancelling the HUD runs onCancel.
     * deviceCallback completes the refresh.
     */
    private void refreshDeviceList() {
        if (mProgressDialog == null || !mProgressDialog.isShowing())
            mProgressDialog = ProgressHUD.show(this, getString(R.string.string_loading), true,
                    false, this);
        getDeviceManager().refreshUserDevice(getCurrentUserId(), deviceCallback);
    }

    /**
     * Registered with LocalBroadcastManager, so only in-process broadcasts carrying this exact
     * action trigger a server refresh.
     */
    private void registerDeviceListChangedReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.haieruhom.internationanl.ACTION.device_changed");
        LocalBroadcastManager.getInstance(this).registerReceiver(
                deviceListChangedBroadcastReceiver, filter);
    }

    private void setUpAddDeviceActivity() {

        Intent intent = new Intent(this, DeviceBindNewActivity.class);
        startActivity(intent);
    }

    private void showMessageDialog(String string) {
        Toast.makeText(AirDeviceApplication.getContext(), string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clearing before addAll keeps devices from being listed twice. Reattaching the adapter and
     * calling refreshComplete also ends the pull animation when the refresh came from a pull.
     */
    private void updateDevicesList() {
        if (mDeviceList != null && mDeviceList.size() > 0) {
            mDeviceList.clear();
        }
        mDeviceList.addAll(getDeviceManager().getDeviceList());
        data = getData();
        adapter.setData(data);
        mListView.setAdapter(adapter);
        mPtrFrame.refreshComplete();
    }

    /**
     * Each map holds "deviceIcon" as a drawable resource id and "deviceName". getView reads
     * exactly these two keys, so renaming either one breaks the rows. Virtual devices are mapped
     * but not added, so [A, V, B] yields two rows.
     */
    public List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < mDeviceList.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("deviceIcon", getDeviceIconByTypes(mDeviceList.get(i)));
            map.put("deviceName", mDeviceList.get(i).getName());
            if (!(mDeviceList.get(i) instanceof VirtualAirConditionDevice)) {
                list.add(map);
            }
        }
        return list;
    }

    /**
     * Runs when the HUD is cancelled and only dismisses it. The refresh request keeps going, and
     * deviceCallback later finds the HUD already closed.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * initViews needs the layout set first. The receiver is registered after the adapter and
     * mPtrFrame exist, because a broadcast leads to deviceCallback writing to both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_managment_layout);
        initActionBar();
        initViews();
        mMessageDialog = new MessageDialog(this, "");

        registerDeviceListChangedReceiver();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(deviceListChangedBroadcastReceiver);
    }

    /**
     * Also runs right after onCreate, so the cached list is loaded a second time on first start.
     * updateDevicesList clears the Vector first, so nothing is duplicated.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateDevicesList();
    }

    /**
     * Renders the row maps from getData. getItem and getItemId both return the position itself, so
     * callers resolve the device by position, as the click listener does.
     */
    public static class DevicesAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;

        private List<Map<String, Object>> mData = null;

        /**
         * Private, so only the enclosing activity can create it.
         */
        private DevicesAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and its ViewHolder when one is given, and inflates only for new rows.
         * The Integer cast relies on getData storing the icon as an int resource id.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            if (convertView == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.device_managment_device_item_layout, null);
                holder.deviceIcon = (ImageView) view.findViewById(R.id.device_icon);
                holder.deviceName = (TextView) view.findViewById(R.id.device_name);
                holder.arrow = (ImageView) view.findViewById(R.id.arrow);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.deviceIcon.setImageResource((Integer) mData.get(position).get("deviceIcon"));
            holder.deviceName.setText(mData.get(position).get("deviceName").toString());

            return view;
        }

        public void setData(List<Map<String, Object>> data) {
            mData = data;
            notifyDataSetChanged();
        }

    }

    /**
     * Stored on each row with setTag, so findViewById runs once per inflated row. arrow is looked
     * up but getView does not change it.
     */
    static class ViewHolder {
        public ImageView deviceIcon;
        public TextView deviceName;
        public ImageView arrow;
    }

    /**
     * Any broadcast matching the registered action starts a server refresh with a progress HUD.
     */
    class DeviceListChangedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshDeviceList();
        }
    }
}
