/*
 * Binds a list of devices, each row showing an icon chosen by device class, the device name and a
 * toggle that is checked when the device's MAC appears in the held MAC list. upData replaces both
 * the devices and the MACs, while upDateMacs replaces only the MACs; both turn null into an empty
 * list and redraw every row. A click on a toggle reports its new checked state, the row position
 * and the MAC to the listener, which owns any change to the selection.
 */
package com.galdarix.uhome.goodair.ui.smartscene.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.AirMagicCubeDevice;
import com.galdarix.uhome.goodair.devices.MagicPurifierDevice;
import com.galdarix.uhome.goodair.ui.smartscene.listener.EditGeofenceDeviceListAdapterListener;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.updevice.device.UpDevice;

import java.util.ArrayList;
import java.util.List;

public class EditGeofenceDeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Activity mActivity;
	private List<UpDevice> deviceList = new ArrayList<UpDevice>();
	private List<String> macs;
	/**
	 * Holds only the most recently created holder; binding always uses the holder passed in by the
	 * RecyclerView.
	 */
	private EditDeviceHolder mEditDeviceHolder;
	private LayoutInflater mLayoutInflater;
	private EditGeofenceDeviceListAdapterListener mListener;
	private final static String TAG = "EditGeofenceDeviceListAdapter";

	public EditGeofenceDeviceListAdapter(Activity context, EditGeofenceDeviceListAdapterListener listener) {
		mActivity = context;
		mListener = listener;
		mLayoutInflater = LayoutInflater.from(context);

	}

	@Override
	public int getItemCount() {
		return deviceList.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof EditDeviceHolder) {
			showDeviceList((EditDeviceHolder) holder, position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mLayoutInflater.inflate(R.layout.item_edit_device_list, parent, false);
		mEditDeviceHolder = new EditDeviceHolder(view, mActivity);
		return mEditDeviceHolder;
	}

	/**
	 * A null device returns early, so that row keeps whatever its recycled views showed before. An
	 * air conditioner's name and MAC are read again through the cast before display.
	 */
	private void showDeviceList(final EditDeviceHolder holder, final int position) {
		if (deviceList != null && deviceList.size() >= 1) {
			UpDevice device = deviceList.get(position);
			if (device == null) {
				return;
			}
			String deviceName = device.getName();
			String deviceMac = device.getMac();
			// Every device type sets the name text and the MAC.
			if (device instanceof AirConditionDevice) {
				AirConditionDevice ac = (AirConditionDevice) device;
				if(LocalUtil.isSpecial() && (ac.getSubType() == 6 || ac.getSubType() == 5)){
					// special build: sub types 6 and 5 get their own icon
                    holder.icon.setImageResource(R.drawable.con_equipment_icon_cj);
				}else{
					holder.icon.setImageResource(R.drawable.con_equipment_icon_kt);
				}
				deviceName = ac.getName();
				deviceMac = ac.getMac();
			} else if (device instanceof AirMagicCubeDevice) {
				holder.icon.setImageResource(R.drawable.con_equipment_icon_mf);
			} else if (device instanceof MagicPurifierDevice) {
				holder.icon.setImageResource(R.drawable.con_equipment_icon_jhq);
			} else {
				holder.icon.setImageResource(R.drawable.con_equipment_icon_kt);
			}
			holder.name.setText(deviceName);
			boolean isCheck = false;
			// A linear scan with exact String.equals, so a MAC that differs only in letter case
			// does not count as selected.
			if (macs != null && macs.size() > 0) {
				for (String mac : macs) {
					if (deviceMac.equals(mac)) {
						isCheck = true;
						break;
					}
				}
			}
			holder.toggle.setChecked(isCheck);
			// Captured as final so that the click handler reports this row's MAC rather than a
			// later binding's.
			final String mac = deviceMac;
			// A click listener, not a checked-change listener, so the setChecked call above during
			// binding is never reported. The handler reads the toggle after the click has flipped
			// it.
			holder.toggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onItemCheckedButtonChanged(holder.toggle.isChecked(), position, mac);
				}
			});

		}
	}

	public void upData(List<UpDevice> deviceListP, List<String> macsP) {

		if (deviceListP == null) {
			deviceListP = new ArrayList<UpDevice>();
		}

		// Keeps the caller's list reference itself, so later changes the caller makes appear at
		// the next redraw.
		this.deviceList = deviceListP;
		
		if (macsP == null) {
			this.macs = new ArrayList<String>();
		} else {
			this.macs = macsP;
		}

		notifyDataSetChanged();
	}

	/**
	 * Changes only which rows show as checked; the device list stays as it is.
	 */
	public void upDateMacs(List<String> macsP) {

		if (macsP == null) {
			this.macs = new ArrayList<String>();
		} else {
			this.macs = macsP;
		}

		notifyDataSetChanged();
	}

	/**
	 * Caches the row's icon, name and toggle views, looked up once per created view.
	 */
	static class EditDeviceHolder extends RecyclerView.ViewHolder {

		Activity mActivity;
		ImageView icon;
		TextView name;
		ToggleButton toggle;

		public EditDeviceHolder(View itemView, Activity activity) {
			super(itemView);

			mActivity = activity;
			name = (TextView) itemView.findViewById(R.id.edit_geo_device_name);
			icon = (ImageView) itemView.findViewById(R.id.edit_geo_device_deviceIcon);
			toggle = (ToggleButton) itemView.findViewById(R.id.edit_geo_device_check);

		}
	}
}
