/*
 * Binds the device rows inside one room card. A device whose status is off gets a gray, shortened
 * name and a refresh icon that spins once when the item is flagged as loading. A device that is on
 * gets a power switch, and an air-conditioner item also gets timer and firmware-upgrade icons. A
 * warning marker appears for some warn codes on devices that are not off. The room adapter swaps
 * in the whole list through updateDeviceListData. Taps are forwarded to the shared
 * HandleItemClickedListener, and each bind clears the item's loading flag.
 */
package com.galdarix.uhome.goodair.ui.home.homedevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.devices.AirConditionExtra;
import com.galdarix.uhome.goodair.firmwareupdate.FirmwareUpdateManager;
import com.galdarix.uhome.goodair.firmwareupdate.FirmwareUpdateNotificationManager;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.ACDeviceItem;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.DeviceItem;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.updevice.device.UpDevice;

import java.util.ArrayList;
import java.util.List;

public class RoomDeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "adapter lyl1234";

    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts empty so the count is zero before the first updateDeviceListData call.
     */
    private List<DeviceItem> mDeviceItemList = new ArrayList<>();
    private HandleItemClickedListener mHandleDeviceClickedListener;

    public RoomDeviceListAdapter(Activity activity, HandleItemClickedListener handleDeviceClickedListener) {
        mActivity = activity;
        mLayoutInflater = LayoutInflater.from(mActivity);
        mHandleDeviceClickedListener = handleDeviceClickedListener;
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, since updateDeviceListData stores whatever it is given.
        return mDeviceItemList == null ? 0 : mDeviceItemList.size();
    }
    /**
     * Created without a Looper, so it runs on the looper of the thread that builds the adapter.
     * Any message it gets, whatever its content, sends the same local broadcast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            HaierLogger.d(TAG, "onBindViewHolder: will send local broadcast");
            Intent intent = new Intent("com.haieruhom.internationanl.ACTION.device_connected");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        }
    };
    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        final DeviceItem item = mDeviceItemList.get(position);

        final DeviceItemHolder deviceItemHolder = (DeviceItemHolder) holder;

        deviceItemHolder.mDeviceIconIV.setImageResource(item.getDeviceIconId());
        deviceItemHolder.mDeviceDescTV.setText(item.getDescription());

        // A device counts as off only when its status resource id equals the off string. Every
        // other status takes the online branch.
        if (item.getDeviceStatus().getDeviceStatusStringId() == R.string.device_status_off) {
            deviceItemHolder.mDeviceNameTV.setTextColor(mActivity.getResources().getColor(R.color.device_name_gray));
            deviceItemHolder.mOnlineRL.setVisibility(View.GONE);
            deviceItemHolder.mOfflineRL.setVisibility(View.VISIBLE);
            String itemName = item.getName();
            // Names longer than 17 characters are cut to the first 17 plus "...", so a
            // 20-character name shows as 17 characters followed by three dots.
            if(itemName.length() > 17){
                try{
                    itemName = itemName.substring(0,17) + "...";
                }catch (Exception e){
                    HaierLogger.e(e.getMessage());
                }
            }
            deviceItemHolder.mDeviceNameTV.setText(itemName);


            HaierLogger.d(TAG, "isLoading : " + item.isLoading());
            // The loading flag is used up here. The spinner runs once and the flag is cleared, so
            // a later rebind shows the static refresh icon unless the flag is set again.
            if(item.isLoading()){
                showLoading(deviceItemHolder.mRefreshIV);
                item.setLoading(false);
            }else {
                HaierLogger.d(TAG, "onBindViewHolder: show refresh icon");
                deviceItemHolder.mRefreshIV.setImageResource(R.drawable.home_refresh);
            }
            // The listener passes the tapped view and the item so the listener can start a refresh
            // for that device.
            deviceItemHolder.mRefreshIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandleDeviceClickedListener.onRefreshClicked(v,item);
                }
            });

            // On an offline air-conditioner row the timer, warning and upgrade indicators are
            // cleared so a recycled holder does not keep an online row's icons.
            if(item instanceof ACDeviceItem){
                deviceItemHolder.mDeviceTimer.setImageDrawable(null);
                deviceItemHolder.mDeviceWarnRL.setVisibility(View.INVISIBLE);
                deviceItemHolder.mNeedUpgrade.setVisibility(View.GONE);
            }
        } else {
            String itemName = item.getName();
            deviceItemHolder.mDeviceNameTV.setText(itemName);
            deviceItemHolder.mOnlineRL.setVisibility(View.VISIBLE);
            deviceItemHolder.mOfflineRL.setVisibility(View.GONE);
            deviceItemHolder.mDeviceNameTV.setTextColor(mActivity.getResources().getColor(R.color.device_name));
            // The switch mirrors the item's power state on every bind, before the click listener
            // is attached.
            deviceItemHolder.mDeviceSwitch.setChecked(item.getIsPowerOn());
            if(item instanceof ACDeviceItem){
                AirConditionExtra airConditionExtra = ((ACDeviceItem) item).getAirConditionExtra();
                if(airConditionExtra != null){
                    // The timer icon appears only while the air conditioner reports a running
                    // timed task. A null extra clears the icon.
                    if(airConditionExtra.isTaskTimingStart()){
                        deviceItemHolder.mDeviceTimer.setImageResource(R.drawable.timer);
                    } else {
                        deviceItemHolder.mDeviceTimer.setImageDrawable(null);
                    }
                    String filterNetStatus = airConditionExtra.getFilterState();
                    switch (filterNetStatus){
                        case"1":

                            break;
                        case"2":

                            break;
                        case "3":

                            break;
                    }
                }else {
                    deviceItemHolder.mDeviceTimer.setImageDrawable(null);
                }
                deviceItemHolder.mDeviceWarnRL.setVisibility(View.INVISIBLE);
                // The icon reflects the upgrade flag as it stands before checkNeedUpgrade runs
                // below. A flag newly set by that call only shows on the next bind.
                if(((ACDeviceItem) item).isNeedUpgrade()){
                    deviceItemHolder.mNeedUpgrade.setVisibility(View.VISIBLE);
                }else {
                    deviceItemHolder.mNeedUpgrade.setVisibility(View.GONE);
                }
                UpDevice upDevice = ((ACDeviceItem) item).getUpDevice();
                checkNeedUpgrade(mActivity,upDevice,(ACDeviceItem)item);
            } else {
                deviceItemHolder.mDeviceTimer.setImageDrawable(null);
                deviceItemHolder.mNeedUpgrade.setVisibility(View.GONE);
            }
            // Loading is cleared for online devices as well, so a device that comes back online
            // does not spin on a later offline bind.
            item.setLoading(false);
            // The click passes the toggle itself along with the item, so the listener can read or
            // reset its checked state.
            deviceItemHolder.mDeviceSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandleDeviceClickedListener.onHomeDevicePowerChanged(deviceItemHolder.mDeviceSwitch, item);
                }
            });

        }
        //warnCode
        if (item.getWarnCode() != null && !"521000".equals(item.getWarnCode())
                && !"502000".equals(item.getWarnCode())
                && !"alarmCancel".equals(item.getWarnCode())
                && item.getDeviceStatus().getDeviceStatusStringId() != R.string.device_status_off) {
            // Reached only when a warn code exists, is none of the three excluded values, and the
            // device is not off. This overrides the INVISIBLE set earlier for air-conditioner
            // rows.
            deviceItemHolder.mDeviceWarnRL.setVisibility(View.VISIBLE);

        } else {
            deviceItemHolder.mDeviceWarnRL.setVisibility(View.INVISIBLE);
        }

        // Tapping the row reports only the device MAC, while refresh and power taps pass the whole
        // item.
        deviceItemHolder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandleDeviceClickedListener.onDeviceClicked(item.getMac());
            }
        });
    }

    private void checkNeedUpgrade(Activity activity, UpDevice upDevice, ACDeviceItem deviceItem) {
        // If any argument is null the method returns early and the item's upgrade flag stays as it
        // was.
        if (deviceItem == null || activity == null || upDevice == null) return;
        FirmwareUpdateNotificationManager updateManager = FirmwareUpdateNotificationManager.getSingleInstance(activity);
        // Both conditions must hold. Because && short-circuits, the firmware check runs only when
        // the notification manager reports an update for this MAC.
        boolean needUpdate = updateManager.isNeedUpdate(upDevice.getMac()) && FirmwareUpdateManager.checkIfNeedUpdate(activity,upDevice);
        deviceItem.setNeedUpgrade(needUpdate);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so the XML root's layout params apply, with attachToRoot
        // false because RecyclerView attaches the view itself.
        View view = mLayoutInflater.inflate(R.layout.item_home_device_item_view,parent,false);
        return new DeviceItemHolder(view);
    }

    public void updateDeviceListData(List<DeviceItem> data) {
        // The list reference is replaced rather than copied, and every row rebinds.
        mDeviceItemList = data;
        notifyDataSetChanged();
    }

    private Animation initAnim() {
        Animation anim = AnimationUtils.loadAnimation(mActivity,R.anim.anim_retate);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation speed constant instead of easing in and out.
        anim.setInterpolator(lin);
        return anim;
    }

    private void showLoading(final ImageView refresh){
        // The refreshing image is shown for the whole run of the animation.
        refresh.setImageResource(R.drawable.refreshing);

        final Animation anim = initAnim();
        if(anim != null){
            refresh.startAnimation(anim);

            // The listener is attached right after startAnimation. The animation only begins on
            // the next frame, so the end callback still fires.
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    HaierLogger.d(TAG, "onAnimationEnd: ");
                    // When the animation ends, the static refresh image comes back and the
                    // animation is removed from the view, ready for the next loading cycle.
                    refresh.setImageResource(R.drawable.home_refresh);
                    refresh.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    /**
     * Static, so it holds no reference to the adapter. It only caches the row's views, looked up
     * once per inflated row.
     */
    static class DeviceItemHolder extends RecyclerView.ViewHolder {
        View mLayout;
        ImageView mDeviceIconIV;
        TextView mDeviceNameTV;
        ToggleButton mDeviceSwitch;
        RelativeLayout mDeviceWarnRL;
        TextView mDeviceDescTV;
        ImageView mDeviceTimer;
        RelativeLayout mOfflineRL;
        RelativeLayout mOnlineRL;
        ImageView mRefreshIV;
        ImageView mNeedUpgrade;

        public DeviceItemHolder(View itemView) {
            super(itemView);
            mLayout = itemView;
            mDeviceIconIV = (ImageView) itemView.findViewById(R.id.device_icon);
            mDeviceNameTV = (TextView) itemView.findViewById(R.id.device_name);
            mDeviceWarnRL = (RelativeLayout) itemView.findViewById(R.id.device_warn);
            mDeviceDescTV = (TextView) itemView.findViewById(R.id.device_desc);
            mDeviceSwitch = (ToggleButton) itemView.findViewById(R.id.device_status);
            mDeviceTimer = (ImageView) itemView.findViewById(R.id.device_timer);
            mOfflineRL = itemView.findViewById(R.id.offline_part);
            mOnlineRL = itemView.findViewById(R.id.online_part);
            mRefreshIV = itemView.findViewById(R.id.refresh);
            mNeedUpgrade = itemView.findViewById(R.id.upgrade_icon);
        }
    }
}
