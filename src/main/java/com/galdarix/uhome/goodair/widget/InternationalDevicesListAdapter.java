/*
 * Binds a list of UpDevice objects to list rows, one row per device, showing a type icon, a status
 * line, an alarm drawable beside the name, and a firmware-update badge. getView hands off to
 * getDeviceView, which reuses recycled rows through a ViewHolder stored as the row tag and then
 * fills every field from the device at that position. drawWarnIcon is called from there only when
 * the device reports an alarm string and ALARM status. The three alarm drawables are loaded once
 * in the constructor and shared by every row. setData replaces the backing list and triggers a
 * redraw.
 */
package com.galdarix.uhome.goodair.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.data.DeviceItemInfo;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.AirMagicCubeDevice;
import com.galdarix.uhome.goodair.devices.MagicPurifierDevice;
import com.galdarix.uhome.goodair.firmwareupdate.FirmwareUpdateManager;
import com.galdarix.uhome.goodair.firmwareupdate.FirmwareUpdateNotificationManager;
import com.galdarix.uhome.goodair.utils.HaierDebug;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceStatusEnu;

import java.util.List;

public class InternationalDevicesListAdapter extends BaseAdapter {

    private static final String TAG = InternationalDevicesListAdapter.class.getSimpleName();
    private Activity mActivity;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so the caller's list is what getCount and getItem read; it
     * must be non-null, since getCount calls size() on it.
     */
    private volatile List<UpDevice> mUpDevices;
    /**
     * All rows share these three instances, so each use resets their bounds to intrinsic size
     * before attaching them.
     */
    private Drawable mFull;
    private Drawable mLack;
    private Drawable mWarn;
    private AirDeviceApplication mAirDeviceApplication;

    /**
     * setData runs before the inflater exists; that is harmless because its notifyDataSetChanged
     * happens before any view is attached.
     */
    public InternationalDevicesListAdapter(Activity activity, List<UpDevice> list) {
        mActivity = activity;
        setData(list);
        mInflater = LayoutInflater.from(mActivity);
        mFull = mActivity.getResources().getDrawable(R.drawable.con_warning_full);
        mLack = mActivity.getResources().getDrawable(R.drawable.con_warning_lack);
        mWarn = mActivity.getResources().getDrawable(R.drawable.con_warning_fault);
        mAirDeviceApplication = (AirDeviceApplication) activity.getApplication();
    }

    /**
     * Sets or clears the right-hand compound drawable on the name view; an empty code returns
     * early and leaves whatever drawable the view already had.
     */
    private void drawWarnIcon(String alarmCode, TextView mDeviceName, UpDevice device) {
        if (TextUtils.isEmpty(alarmCode)) {
            return;
        }
        HaierDebug.log(TAG, "drawWarnIcon alarmCode = " + alarmCode
                + " mac = " + device.getCloudDevice().getMac()
                + " deviceName= " + device.getCloudDevice().getName() + "deviceStatus = " + device.getDeviceStatus());
        // Only AirMagicCubeDevice has separate icons for codes "521006" (mFull) and "521007"
        // (mLack); any other non-clearing code falls to mWarn.
        if (device instanceof AirMagicCubeDevice) {
            switch (alarmCode) {
                // These three codes clear the icon regardless of online status.
                case "alarmCancel":
                case "521000":
                case "502000":
                    mDeviceName.setCompoundDrawables(null, null, null, null);
                    HaierDebug.log(TAG, "drawWarnIcon dismissAlarm alarmCode = " + alarmCode + " device = " + device.getCloudDevice().getName());
                    break;
                case "521006":
                    // A non-clearing code on an OFFLINE device leaves the drawable unchanged; from
                    // getDeviceView the status is always ALARM, so this check passes there.
                    if (device.getDeviceStatus() != UpDeviceStatusEnu.OFFLINE) {
                        int width = mFull.getIntrinsicWidth();
                        int height = mFull.getIntrinsicHeight();
                        // setCompoundDrawables draws using the drawable's existing bounds, so they
                        // must be set first or the icon would not appear.
                        mFull.setBounds(0, 0, width, height);
                        mDeviceName.setCompoundDrawables(null, null, mFull, null);
                        HaierDebug.log(TAG, "drawWarnIcon showAlarm alarmCode = " + alarmCode + " device = " + device.getCloudDevice().getName());
                    }
                    break;
                case "521007":
                    if (device.getDeviceStatus() != UpDeviceStatusEnu.OFFLINE) {
                        int width = mLack.getIntrinsicWidth();
                        int height = mLack.getIntrinsicHeight();
                        mLack.setBounds(0, 0, width, height);
                        mDeviceName.setCompoundDrawables(null, null, mLack, null);
                        HaierDebug.log(TAG, "drawWarnIcon showAlarm alarmCode = " + alarmCode + " device = " + device.getCloudDevice().getName());
                    }
                    break;
                default:
                    if (device.getDeviceStatus() != UpDeviceStatusEnu.OFFLINE) {
                        int width = mWarn.getIntrinsicWidth();
                        int height = mWarn.getIntrinsicHeight();
                        mWarn.setBounds(0, 0, width, height);
                        mDeviceName.setCompoundDrawables(null, null, mWarn, null);
                        HaierDebug.log(TAG, "drawWarnIcon showAlarm alarmCode = " + alarmCode + " device = " + device.getCloudDevice().getName());
                    }
                    break;
            }
        } else {
            // Every other device type gets the clear/warn split only: the three clearing codes
            // remove the icon, and any other code shows mWarn.
            switch (alarmCode) {
                case "alarmCancel":
                case "521000":
                case "502000":
                    mDeviceName.setCompoundDrawables(null, null, null, null);
                    HaierDebug.log(TAG, "dismissAlarm showAlarm alarmCode = " + alarmCode + " device = " + device.getCloudDevice().getName());
                    break;
                default:
                    if (device.getDeviceStatus() != UpDeviceStatusEnu.OFFLINE) {
                        int width = mWarn.getIntrinsicWidth();
                        int height = mWarn.getIntrinsicHeight();
                        mWarn.setBounds(0, 0, width, height);
                        mDeviceName.setCompoundDrawables(null, null, mWarn, null);
                        HaierDebug.log(TAG, "drawWarnIcon showAlarm alarmCode = " + alarmCode + " device = " + device.getCloudDevice().getName());
                    }
                    break;
            }
        }

    }

    /**
     * Caches the child views of one inflated row so recycled rows skip findViewById.
     */
    static final class ViewHolder {
        ImageView tvDeviceIcon;
        TextView tvDeviceStatus;
        TextView tvDeviceName;
        ImageView ivUpdateIcon;
    }

    private int getDeviceIconByType(UpDevice device) {
        if (device instanceof AirConditionDevice) {
            // Subtype 5 or 6 picks the cj icon, for example subtype 6 gives con_equipment_icon_cj;
            // any other subtype resolves to the kt icon on both sides of the isSpecial test.
            boolean isSmallRoomConditioner = ((AirConditionDevice) device).getSubType() == 6 || ((AirConditionDevice) device).getSubType() == 5;
            return isSmallRoomConditioner ? R.drawable.con_equipment_icon_cj : LocalUtil.isSpecial() ? R.drawable.con_equipment_icon_kt : R.drawable.con_equipment_icon_kt;
        } else if (device instanceof AirMagicCubeDevice) {
            return R.drawable.con_equipment_icon_mf;
        } else if (device instanceof MagicPurifierDevice) {
            return R.drawable.con_equipment_icon_jhmf;
        } else {
            // Any device type not matched above also falls back to the kt icon.
            return R.drawable.con_equipment_icon_kt;
        }
    }

    private View getDeviceView(int position, View convertView) {
        ViewHolder holder;
        // A null convertView means no row can be recycled, so one is inflated and its holder
        // attached as the tag; otherwise the holder is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.device_list_device_item_layout, null);
            holder.tvDeviceIcon = (ImageView) convertView.findViewById(R.id.device_icon);
            holder.tvDeviceStatus = (TextView) convertView.findViewById(R.id.device_desc);
            holder.tvDeviceName = (TextView) convertView.findViewById(R.id.device_name);
            holder.ivUpdateIcon = (ImageView) convertView.findViewById(R.id.update_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position indexes the current list directly, so the list must not shrink between getCount
        // and this call.
        UpDevice upDevice = mUpDevices.get(position);
        holder.tvDeviceName.setText(upDevice.getName());
        holder.tvDeviceIcon.setImageResource(getDeviceIconByType(upDevice));
        // A resource id of 0 means no status string, and the text is cleared so a recycled row
        // does not keep the previous device's status.
        int resStateId = DeviceItemInfo.getDeviceStatus(upDevice);
        if (resStateId != 0) {
            mActivity.getString(resStateId);
            holder.tvDeviceStatus.setText(resStateId);
        } else {
            holder.tvDeviceStatus.setText("");
        }
        String alarm = DeviceItemInfo.getDeviceAlarm(upDevice);
        // Both a non-empty alarm and ALARM status are required; otherwise the drawable is cleared
        // explicitly, because a recycled row may still carry an earlier device's icon.
        if (!TextUtils.isEmpty(alarm) && upDevice.getDeviceStatus() == UpDeviceStatusEnu.ALARM) {
            drawWarnIcon(alarm, holder.tvDeviceName, upDevice);
        } else {
            holder.tvDeviceName.setCompoundDrawables(null, null, null, null);
        }
        // The update badge applies only to AirConditionDevice and shows only when the notification
        // manager flags the MAC and checkIfNeedUpdate also agrees; INVISIBLE keeps the icon's
        // space in the layout.
        if (upDevice instanceof AirConditionDevice) {
            if (FirmwareUpdateNotificationManager.getSingleInstance(mActivity).isNeedUpdate(upDevice.getMac())) {
                boolean needUpdate = FirmwareUpdateManager.checkIfNeedUpdate(mActivity, upDevice);
                holder.ivUpdateIcon.setVisibility(needUpdate ? View.VISIBLE : View.INVISIBLE);
            } else {
                holder.ivUpdateIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.ivUpdateIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return mUpDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mUpDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list is reordered or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getDeviceView(position, convertView);
    }

    /**
     * Replaces the list reference and notifies observers so the list view re-queries getCount and
     * getView.
     */
    public void setData(List<UpDevice> devices) {
        mUpDevices = devices;
        notifyDataSetChanged();
    }
}
