/*
 * Builds a RecyclerView list whose position 0 is a title row and whose later positions each show
 * one device, with device i at adapter position i+1. getItemViewType picks the row type, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder maps the adapter position back
 * to a list index and calls refreshDeviceItemView. The location text joins a city name, found
 * through CityNameCache or else the database, to the device's home name. The command list is
 * stored next to the devices.
 */
package com.galdarix.uhome.goodair.ui.smartscene.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.TCity;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.AirMagicCubeDevice;
import com.galdarix.uhome.goodair.devices.MagicPurifierDevice;
import com.galdarix.uhome.goodair.manager.DataBaseManager;
import com.galdarix.uhome.goodair.ui.home.homedevice.CityNameCache;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.updevice.device.UpDevice;

import java.util.ArrayList;
import java.util.List;

public class SmartSceneDeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SmartSceneDeviceListAdapter";
    
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; they must stay distinct.
     */
    private static final int TITLE_ITEM = 0;
    private static final int DEVICE_ITEM = 1;
    
    private List<UpDevice> mdeviceList = new ArrayList<UpDevice>();
    private List<String> mdeviceCommandList = new ArrayList<String>();
	private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    /**
     * Hold the holder most recently created for each type; each new creation overwrites them.
     */
    private SceneTitleHolder sceneTitleHolder; // 场景模式
    private SceneDeviceHolder sceneDeviceHolder; // 设备列表

    /**
     * Bounds-checked lookup that returns null for a null list or an index outside 0..size-1; for
     * example, index 3 in a three-item list gives null.
     */
    private UpDevice getDeviceItemFromList(int position) {
        if (mdeviceList != null && position > -1 && position < mdeviceList.size()) {
            return mdeviceList.get(position);
        }
        return null;
    }
    
    /**
     * Tries the in-memory CityNameCache first and goes to the database only on a miss, caching a
     * non-empty result. Returns null for an empty id or an unknown city.
     */
    private String getCityNameById(String cityId) {
    	
    	String cityName = null;
    	if (!TextUtils.isEmpty(cityId)) {
    		cityName = CityNameCache.getCityNameCacheInstance(mActivity).getCityName(cityId);
    		
    		if (TextUtils.isEmpty(cityName)) {
    			//数据库依据ID查询城市名称
        		TCity homeCity = DataBaseManager.getInstance(mActivity).getCityByAreaId(cityId);
        		
        		if (homeCity != null) {
        			
        			cityName = homeCity.getNamecn();
        			
        			if (!TextUtils.isEmpty(cityName)) {
        				CityNameCache.getCityNameCacheInstance(mActivity).addCity(cityId, cityName);
					}
        		}
			}
		}
    	
    	return cityName;
    }

    /**
     * A null device gives -1, and every other device maps to DEVICE_ITEM. getItemViewType only
     * calls this with a non-null device.
     */
    private int getType(UpDevice info) {
        if (info == null) {
            HaierLogger.e(TAG, "getType info = null");
            return -1;
        }
        
        return DEVICE_ITEM;
    }
    

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the title. Any other position p maps to device index p-1, so
        // position 1 is device 0.
        if (position == 0) {
            return TITLE_ITEM;
        } else {
            UpDevice deviceItem = getDeviceItemFromList(position - 1);
            if (deviceItem != null) {
                return getType(deviceItem);
            }
        }
        // Reached when the device index is out of range or the entry is null. The base class
        // returns 0, the same value as TITLE_ITEM, so such a position is handled as a title row.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Keeps the caller's lists by reference; the activity is used for inflating layouts and for
     * city lookups.
     */
    public SmartSceneDeviceListAdapter(Activity activity, List<UpDevice> deviceList,List<String> deviceCommandList) {
        mdeviceList = deviceList;
        mActivity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
        mdeviceCommandList = deviceCommandList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Works the type out again from the position; the instanceof checks below skip binding
        // when the holder is of the other type.
        int type = getItemViewType(position);
        switch (type) {
            case TITLE_ITEM:
                // The title row has nothing to bind.
                if (holder instanceof SceneTitleHolder) {
                    SceneTitleHolder sceneTitleHolder = (SceneTitleHolder) holder;
                }
                break;
            case DEVICE_ITEM:
                if (holder instanceof SceneDeviceHolder) {
                    SceneDeviceHolder sceneDeviceHolder = (SceneDeviceHolder) holder;
                    // Removes the title offset, so adapter position 1 binds device 0.
                    int realPosition = position - 1;
                    if (realPosition >= 0) {
                    	refreshDeviceItemView(realPosition,sceneDeviceHolder);
                    }
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case TITLE_ITEM:
                // Passing parent with attachToRoot false gives the row the RecyclerView's layout
                // params without adding it to the parent.
                view = mLayoutInflater.inflate(R.layout.item_smart_scene_list, parent, false);
                viewHolder = new SceneTitleHolder(view, mActivity);
                sceneTitleHolder = (SceneTitleHolder) viewHolder;
                break;
            case DEVICE_ITEM:
                view = mLayoutInflater.inflate(R.layout.item_smart_scene_device_list, parent, false);
                viewHolder = new SceneDeviceHolder(view, mActivity);
                sceneDeviceHolder = (SceneDeviceHolder) viewHolder;
                break;
        }
        return viewHolder;
    }
    
    /**
     * Unlike getDeviceItemFromList, this indexes the list directly, so position must be a valid
     * index.
     */
    public void refreshDeviceItemView(int position, SceneDeviceHolder holder) {
		
		if (mdeviceList == null || mdeviceList.size() < 1) {
			return;
		}
		
		String realDeviceName = "";
		
		UpDevice dev = mdeviceList.get(position);
		// The texts are cleared before the null check, so a null entry leaves a blank row instead
		// of a reused device's text.
		holder.deviceName.setText("");
		holder.devideLoction.setText("");
		holder.deviceCommand.setText("");
		if (null == dev) {
			return;
		}
		
		if (dev instanceof AirConditionDevice) {
			AirConditionDevice aDevice = (AirConditionDevice) dev;
            
            // Subtypes 5 and 6 get their own icon only when LocalUtil.isSpecial() holds.
            if(LocalUtil.isSpecial() && (aDevice.getSubType() == 6 || aDevice.getSubType() == 5)){
            	holder.deviceIcon.setImageResource(R.drawable.con_equipment_icon_cj);
            }else{
            	holder.deviceIcon.setImageResource(R.drawable.con_equipment_icon_kt);
            }
            
            String cityId = aDevice.getClassInfo().getCityId();
            String homeName = aDevice.getClassInfo().getName();
            String cityName = getCityNameById(cityId);
            if (TextUtils.isEmpty(cityName)) {
				holder.devideLoction.setText(homeName);
			}else {
				holder.devideLoction.setText(cityName+"."+homeName);
			}
            
            String deviceName = aDevice.getName();
            realDeviceName = deviceName;
            holder.deviceName.setText(realDeviceName);
            
            // Both the name field and the command field show the device name; the command list is
            // not read here.
            realDeviceName = aDevice.getName();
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
            holder.deviceCommand.setText(amc.getName());
			
		}else if (dev instanceof MagicPurifierDevice) {
			
			holder.deviceIcon.setImageResource(R.drawable.con_equipment_icon_jhq);
			
		}else {
			
			holder.deviceIcon.setImageResource(R.drawable.con_equipment_icon_kt);
		}
	}

    /**
     * Holder for the title row; it keeps no view references because nothing is bound to it.
     */
    static class SceneTitleHolder extends RecyclerView.ViewHolder {
        public SceneTitleHolder(View itemView, Activity activity) {
            super(itemView);
        }
    }

    /**
     * Looks up the four child views once, when the holder is created, so each bind only sets their
     * content.
     */
    static class SceneDeviceHolder extends RecyclerView.ViewHolder {
    	ImageView deviceIcon;
 		TextView deviceName;
 		TextView devideLoction;
 		TextView deviceCommand;
        public SceneDeviceHolder(View itemView, Activity activity) {
            super(itemView);
            deviceIcon = (ImageView) itemView.findViewById(R.id.scene_device_list_item_deviceIcon);
 			deviceName = (TextView) itemView.findViewById(R.id.scene_device_list_item_deviceName);
 			devideLoction=(TextView)itemView.findViewById(R.id.scene_device_list_item_location);
 			deviceCommand=(TextView)itemView.findViewById(R.id.scene_device_list_item_command);
        }
    }

}
