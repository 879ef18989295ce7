/*
 * Lists smart scenes as rows with an icon, a name, a description and an on/off toggle, built from
 * a list of maps keyed per scene. upData sets the list and redraws; getView reuses rows through a
 * ViewHolder and binds them in refreshViewData. A toggle click is checked against the scene's
 * default flag and device count before anything goes to SmartSceneListAdapterListener.
 */
package com.galdarix.uhome.goodair.ui.smartscene.adapter;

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
import com.galdarix.uhome.goodair.ui.smartscene.listener.SmartSceneListAdapterListener;

import java.util.List;
import java.util.Map;

public class SmartSceneTypeAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater = null;
	/**
	 * Null until upData runs, and getCount calls size() on it, so upData must run before the list
	 * is drawn.
	 */
	private List<Map<String, Object>> data = null;
	
	private Context mContext;
	private SmartSceneListAdapterListener mSmartSceneListAdapterListener;

	public SmartSceneTypeAdapter(Context context, SmartSceneListAdapterListener smartSceneListAdapterListener) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mSmartSceneListAdapterListener = smartSceneListAdapterListener;
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
	
		return position;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null)
        {
            holder = new ViewHolder();
            // attachToRoot false gives the row the list's layout params without adding it to the
            // parent.
            convertView = mInflater.inflate(R.layout.item_smart_scene_list, parent,false);
            holder.icon = (ImageView) convertView.findViewById(R.id.scene_list_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.scene_list_item_name);
            holder.description = (TextView) convertView.findViewById(R.id.scene_list_item_desc);
            holder.toggle = (ToggleButton) convertView.findViewById(R.id.scene_list_item_check);
            holder.enter = (ImageView) convertView.findViewById(R.id.scene_list_item_entrance);
            convertView.setTag(holder);
        }else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        refreshViewData(holder,position);

        return convertView;

    }

    private void refreshViewData(ViewHolder holder,final int position) {
    	if (data == null || data.size() == 0) {
    		return;
    	}else {
    		// Each map needs "icon", "id" and "deviceNumber" as Integer, "status" and
    		// "defaultstatus" as Boolean, and non-null "name" and "desc"; a missing key fails on
    		// unboxing or toString.
    		holder.icon.setBackgroundResource((Integer)data.get(position).get("icon"));
    		holder.name.setText(data.get(position).get("name").toString());
    		holder.description.setText(data.get(position).get("desc").toString());
    		// The stored status sets the toggle, but a negative deviceNumber forces it off; for
    		// example, status true with deviceNumber -1 shows off.
    		final boolean check = (Boolean) data.get(position).get("status");
    		holder.toggle.setChecked(check);
    		
    		int deviceNumber = (Integer) data.get(position).get("deviceNumber");
    		if (deviceNumber < 0) {
    			holder.toggle.setChecked(false);
			}
    		
    		holder.toggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Values are read from the map again at click time, so they reflect the list
					// as it is then, not as it was at bind.
					boolean defaultstatus = (boolean) data.get(position).get("defaultstatus");
					int id = (int) data.get(position).get("id");
					int deviceNumber = (int) data.get(position).get("deviceNumber");
					// There are three outcomes. A non-default scene with devices reports the new
					// toggle state and its id. A non-default scene with zero or fewer devices
					// calls smartSceneNoDevice, shows a tip and forces the toggle off. A default
					// scene shows another tip and forces the toggle off.
					if (defaultstatus == false) {
						
						if (deviceNumber > 0) {
							mSmartSceneListAdapterListener.onItemToggleButtonChanged(holder.toggle.isChecked(), position, id);
							holder.toggle.setChecked(holder.toggle.isChecked());
						}else {
							mSmartSceneListAdapterListener.smartSceneNoDevice(id);
							Toast.makeText(mContext, mContext.getString(R.string.smart_scene_tip3), Toast.LENGTH_SHORT).show();
							holder.toggle.setChecked(false);
						}
					}else {
						Toast.makeText(mContext, mContext.getString(R.string.smart_scene_tip1), Toast.LENGTH_SHORT).show();
						holder.toggle.setChecked(false);
					}
				}
			});
    		
    	}
	}

	/**
	 * Keeps the caller's list by reference and redraws.
	 */
	public void upData(List<Map<String, Object>> dataList) {
		data = dataList;
		notifyDataSetChanged();
	}

    /**
     * Caches the five child views of an inflated row, which getView stores in its tag.
     */
    static class ViewHolder
    {
        public ImageView icon;
        public TextView name;
        public TextView description;
        public ToggleButton toggle;
        public ImageView enter;
    }
}
