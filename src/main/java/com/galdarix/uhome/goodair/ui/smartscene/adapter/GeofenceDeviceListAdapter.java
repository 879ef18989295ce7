/*
 * Lists scene devices as rows with an icon, a name, a location and a command text, where the
 * location joins a city name to the device's home name. Devices and command strings arrive as two
 * lists paired by position, from the three-argument constructor or from setMdeviceList, which also
 * redraws. getView reuses rows through a ViewHolder tag and binds them in refreshDeviceItemView.
 * That method resolves city names through getCityNameById, which tries CityNameCache first, then
 * the database, and stores database hits back in the cache.
 */
package com.galdarix.uhome.goodair.ui.smartscene.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.TCity;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.AirMagicCubeDevice;
import com.galdarix.uhome.goodair.devices.MagicPurifierDevice;
import com.galdarix.uhome.goodair.manager.DataBaseManager;
import com.galdarix.uhome.goodair.ui.home.homedevice.CityNameCache;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.updevice.device.UpDevice;

import java.util.ArrayList;
import java.util.List;

public class GeofenceDeviceListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater = null;
	/**
	 * Stays empty if only the one-argument constructor is used, so getCount is 0 until
	 * setMdeviceList runs.
	 */
	private List<UpDevice> mdeviceList = new ArrayList<UpDevice>();
	/**
	 * Paired with mdeviceList: entry i is the command text for device i. Only air-conditioner rows
	 * read it, so it needs an entry at each index where an air conditioner sits.
	 */
	private List<String> mdeviceCommandList = new ArrayList<String>();
	private Context mContext;
	
	public GeofenceDeviceListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}
	
	/**
	 * Returns null for an empty id, and also when neither the cache nor the database knows the id.
	 * On a cache miss, a database row with a non-empty name returns that name and caches it, so
	 * the next call for the same id skips the database.
	 */
	private String getCityNameById(String cityId) {
		
		String cityName = null;
		if (!TextUtils.isEmpty(cityId)) {
			cityName = CityNameCache.getCityNameCacheInstance(mContext).getCityName(cityId);
			
			if (TextUtils.isEmpty(cityName)) {
				//数据库依据ID查询城市名称
				TCity homeCity = DataBaseManager.getInstance(mContext).getCityByAreaId(cityId);
				
				if (homeCity != null) {
					
					cityName = homeCity.getNamecn();
					
					// Empty names are not cached, so such an id queries the database on every
					// call.
					if (!TextUtils.isEmpty(cityName)) {
						CityNameCache.getCityNameCacheInstance(mContext).addCity(cityId, cityName);
					}
				}
			}
		}
		return cityName;
	}

	/**
	 * Keeps both lists by reference. The device list must be non-null because getCount calls
	 * size() on it directly.
	 */
	public GeofenceDeviceListAdapter(Context context,List<UpDevice> deviceList,List<String> deviceCommandList) {
		mContext = context;
		this.mdeviceList=deviceList;
		this.mdeviceCommandList = deviceCommandList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mdeviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return mdeviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_smart_scene_device_list, null);
			holder.deviceIcon = (ImageView) convertView.findViewById(R.id.scene_device_list_item_deviceIcon);
			holder.deviceName = (TextView) convertView.findViewById(R.id.scene_device_list_item_deviceName);
			holder.devideLoction=(TextView)convertView.findViewById(R.id.scene_device_list_item_location);
			holder.deviceCommand=(TextView)convertView.findViewById(R.id.scene_device_list_item_command);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		refreshDeviceItemView(position,holder);
		
		return convertView;
	}
	
	/**
	 * Binds one row by device type. Air conditioners and magic cubes fill every field. Purifiers
	 * and other types set only the icon and leave the text fields empty.
	 */
	public void refreshDeviceItemView(int position, ViewHolder holder) {
		
		if (mdeviceList == null || mdeviceList.size() < 1) {
			return;
		}
		
		String realDeviceName = "";
		
		UpDevice dev = mdeviceList.get(position);
		if (null == dev) {
			return;
		}
		
		// Clearing all three texts first keeps a reused row from showing the previous device's
		// text when the branch below sets fewer fields, as the purifier and fallback branches do.
		holder.deviceName.setText("");
		holder.devideLoction.setText("");
		holder.deviceCommand.setText("");
		if (dev instanceof AirConditionDevice) {
			AirConditionDevice aDevice = (AirConditionDevice) dev;
            
            if(LocalUtil.isSpecial() && (aDevice.getSubType() == 6 || aDevice.getSubType() == 5)){
            	holder.deviceIcon.setImageResource(R.drawable.con_equipment_icon_cj);
            }else{
            	holder.deviceIcon.setImageResource(R.drawable.con_equipment_icon_kt);
            }
            
            // getClassInfo() is dereferenced without a check, so each air conditioner shown here
            // must carry class info.
            String cityId = aDevice.getClassInfo().getCityId();
            String homeName = aDevice.getClassInfo().getName();
            String cityName = getCityNameById(cityId);
            // With a city name the location reads "city.home"; without one it is just the home
            // name.
            if (TextUtils.isEmpty(cityName)) {
				holder.devideLoction.setText(homeName);
			}else {
				holder.devideLoction.setText(cityName+"."+homeName);
			}
            
            String deviceName = aDevice.getName();
            realDeviceName = deviceName;
            holder.deviceName.setText(realDeviceName);
            
            // The command text comes from the paired command list at the same position, not from
            // the device.
            realDeviceName = mdeviceCommandList.get(position);
            holder.deviceCommand.setText(realDeviceName);
		}else if (dev instanceof AirMagicCubeDevice) {
			
			holder.deviceIcon.setImageResource(R.drawable.con_equipment_icon_mf);
			AirMagicCubeDevice amc = (AirMagicCubeDevice) dev;
			String cityId = amc.getClassInfo().getCityId();
            String homeName = amc.getClassInfo().getName();
            String cityName = getCityNameById(cityId);
            if (TextUtils.isEmpty(cityName)) {
				holder.devideLoction.setText(homeName);
			}else {
				holder.devideLoction.setText(cityName+"."+homeName);
			}
            
            String deviceName = amc.getName();
            realDeviceName = deviceName;
            holder.deviceName.setText(realDeviceName);
            // A magic cube's command field repeats its name; the command list is not read for it.
            holder.deviceCommand.setText(amc.getName());
		}else if (dev instanceof MagicPurifierDevice) {
			
			holder.deviceIcon.setImageResource(R.drawable.con_equipment_icon_jhq);
			
		}else {
			
			holder.deviceIcon.setImageResource(R.drawable.con_equipment_icon_kt);
		}
	}
	
	/**
	 * 设置设备列表数据
	 */
	public void setMdeviceList(List<UpDevice> deviceList,List<String> deviceCommandList) {
		this.mdeviceList = deviceList;
		this.mdeviceCommandList = deviceCommandList;
		notifyDataSetChanged();
	}
	
	static final class ViewHolder {
		ImageView deviceIcon;
		TextView deviceName;
		TextView devideLoction;
		TextView deviceCommand;
	}

}
