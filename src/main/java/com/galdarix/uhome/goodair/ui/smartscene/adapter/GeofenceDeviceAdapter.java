/*
 * Lists devices as rows with an icon, a name and a toggle, and reports each toggle click to an
 * EditGeofenceDeviceListAdapterListener. upData swaps in a new list and triggers a redraw. getView
 * reuses rows through a ViewHolder kept in the view's tag and hands binding to
 * refreshDeviceItemView. Only air-conditioner rows carry a name and a MAC; every other device type
 * shows an empty name and reports an empty MAC.
 */
package com.galdarix.uhome.goodair.ui.smartscene.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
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

public class GeofenceDeviceAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater = null;
	/**
	 * Starts empty, so getCount returns 0 until upData runs; upData then holds the caller's list
	 * itself, not a copy.
	 */
	private List<UpDevice> deviceList = new ArrayList<UpDevice>();
	private Activity mActivity;
	private Context mContext;
	private EditGeofenceDeviceListAdapterListener mListener;
	
	public GeofenceDeviceAdapter(Context context,EditGeofenceDeviceListAdapterListener listener) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mListener = listener;
	}
	@Override
	public int getCount() {
		return deviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A null convertView means there is no row to reuse, so the layout is inflated once and
		// its three child views are cached in the tag, sparing findViewById on later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_edit_device_list, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.edit_geo_device_deviceIcon);
			holder.name = (TextView) convertView.findViewById(R.id.edit_geo_device_name);
			holder.toggle = (ToggleButton) convertView.findViewById(R.id.edit_geo_device_check);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		refreshDeviceItemView(position,holder);
		
		return convertView;
	}
	
	public void refreshDeviceItemView(final int position, ViewHolder holder) {
		
		// An empty or null list binds nothing and leaves the row as it was.
		if (deviceList == null || deviceList.size() < 1) {
			return;
		}
		
		String realDeviceName = "";
		UpDevice dev = deviceList.get(position);
		if (null == dev) {
			return;
		}
		// Final so the click listener can capture it; each branch below assigns it exactly once.
		final String finalMac;
		if (dev instanceof AirConditionDevice) {
			AirConditionDevice aDevice = (AirConditionDevice) dev;
            String deviceName = aDevice.getName();
            // Subtypes 5 and 6 get their own icon only when LocalUtil.isSpecial() holds; subType 5
            // with isSpecial false falls back to the usual air-conditioner icon.
            if(LocalUtil.isSpecial() && (aDevice.getSubType() == 6 || aDevice.getSubType() == 5)){
            	holder.icon.setImageResource(R.drawable.con_equipment_icon_cj);
            }else{
            	holder.icon.setImageResource(R.drawable.con_equipment_icon_kt);
            }
            
            finalMac = aDevice.getMac();
            realDeviceName = deviceName;
		}else if (dev instanceof AirMagicCubeDevice) {
			
			holder.icon.setImageResource(R.drawable.con_equipment_icon_mf);
			
			finalMac = "";
		}else if (dev instanceof MagicPurifierDevice) {
			
			holder.icon.setImageResource(R.drawable.con_equipment_icon_jhq);
			
			finalMac = "";
		}else {
			
			holder.icon.setImageResource(R.drawable.con_equipment_icon_kt);
			finalMac = "";
		}
		holder.name.setText(realDeviceName);
		// Only non-air-conditioner rows are forced unchecked here; an air-conditioner row keeps
		// whatever checked state its toggle already had.
		if (!(dev instanceof AirConditionDevice)) {
			holder.toggle.setChecked(false);
		}
		
		// The listener is replaced on every bind, so a recycled view always reports the position
		// and MAC of the row it currently shows. A click reports the toggle state at click time.
		holder.toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The toast shows the clicked row's list position and its MAC, which is empty for
				// non-air-conditioner rows.
				Toast.makeText(mContext, " "+position+" "+finalMac, Toast.LENGTH_SHORT).show();
				// ToggleButton flips its state before calling the click listener, so true means
				// the row was just checked.
				mListener.onItemCheckedButtonChanged(((ToggleButton) v).isChecked(), position,finalMac);
				
			}
		});
	}

	/**
	 * Replaces the whole list and redraws; later changes the caller makes to this list show up at
	 * the next redraw.
	 */
	public void upData(List<UpDevice> list) {
		deviceList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Caches a row's child views so that each inflated row is searched only once.
	 */
	static final class ViewHolder {
		public ImageView icon;
		public TextView name;
		public ToggleButton toggle;
	}
}
