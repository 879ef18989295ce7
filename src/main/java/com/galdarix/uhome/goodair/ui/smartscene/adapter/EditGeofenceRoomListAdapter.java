/*
 * Shows rooms, each as a title above a nested device list with MAC toggles. A row's title joins a
 * city name, looked up from the room's city id, with the room name. Each row's inner
 * EditGeofenceDeviceListAdapter receives that room's devices and the one MAC list given to the
 * constructor. Every inner adapter gets the same listener, so toggle clicks from any room reach
 * one place.
 */
package com.galdarix.uhome.goodair.ui.smartscene.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.TCity;
import com.galdarix.uhome.goodair.manager.DataBaseManager;
import com.galdarix.uhome.goodair.ui.home.homedevice.CityNameCache;
import com.galdarix.uhome.goodair.ui.smartscene.bean.EditGeofenceRoom;
import com.galdarix.uhome.goodair.ui.smartscene.listener.EditGeofenceDeviceListAdapterListener;

import java.util.List;

public class EditGeofenceRoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Activity mActivity;
	/**
	 * Must not be null, because getItemCount calls size on it directly.
	 */
	private List<EditGeofenceRoom> mRoomList;
	/**
	 * The same reference is passed to every inner adapter on each bind; a null value becomes an
	 * empty list inside each inner adapter.
	 */
	private List<String> macs;
	/**
	 * Holds only the most recently created holder; binding uses the holder passed in.
	 */
	private EditRoomHolder mEditRoomHolder;
	private EditGeofenceDeviceListAdapterListener mListener;
	private LayoutInflater mLayoutInflater;

	private final static String TAG = "EditGeofenceDeviceListAdapter";

	public EditGeofenceRoomListAdapter(Activity activity, List<EditGeofenceRoom> roomList, EditGeofenceDeviceListAdapterListener listener,
			List<String> macs) {
		mActivity = activity;
		mRoomList = roomList;
		mListener = listener;
		mLayoutInflater = LayoutInflater.from(mActivity);
		this.macs = macs;

	}

	@Override
	public int getItemCount() {
		return mRoomList.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof EditRoomHolder) {
			showRoomList((EditRoomHolder) holder, position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mLayoutInflater.inflate(R.layout.item_edit_room_list, parent, false);
		mEditRoomHolder = new EditRoomHolder(view, mActivity);
		return mEditRoomHolder;
	}

	/**
	 * Checks the cache first and then the database. A non-empty name found in the database is
	 * added to the cache, so the next lookup for that id skips the database. An empty or null id
	 * returns null.
	 */
	private String getCityNameById(String cityId) {
		String cityNameCn = null;

		if (!TextUtils.isEmpty(cityId)) {
			cityNameCn = CityNameCache.getCityNameCacheInstance(mActivity).getCityName(cityId);
			if (TextUtils.isEmpty(cityNameCn)) {
				DataBaseManager dataBaseManager = DataBaseManager.getInstance(mActivity);
				TCity city = dataBaseManager.getCityByAreaId(cityId);
				if (city != null) {
					cityNameCn = city.getNamecn();
					if (!TextUtils.isEmpty(cityNameCn)) {
						CityNameCache.getCityNameCacheInstance(mActivity).addCity(cityId, cityNameCn);
					}
				}
			}
		}

		return cityNameCn;
	}

	/**
	 * For example, city name "A" and room "B" give the title "A.B"; when no city name is found,
	 * the room name stands alone.
	 */
	private void showRoomList(final EditRoomHolder holder, final int position) {
		String cityId = mRoomList.get(position).getClassInfo().getCityId();
		String roomName = mRoomList.get(position).getClassInfo().getName();

		String cityName = getCityNameById(cityId);
		if (TextUtils.isEmpty(cityName)) {
			holder.mRoomName.setText(roomName);
		} else {
			holder.mRoomName.setText(cityName + "." + roomName);
		}

		// Runs on every bind, so a recycled row's inner adapter is given the current room's
		// devices instead of those of the room it showed before.
		holder.editGeofenceDeviceListAdapter.upData(mRoomList.get(position).getDeviceList(), macs);
	}

	/**
	 * Not static, so each holder can pass the outer adapter's mListener to its inner device
	 * adapter.
	 */
	class EditRoomHolder extends RecyclerView.ViewHolder {

		Activity mActivity;
		TextView mRoomName;
		RecyclerView roomDeviceList;
		ListView roomDlist;
		EditGeofenceDeviceListAdapter editGeofenceDeviceListAdapter;

		public EditRoomHolder(View itemView, Activity activity) {
			super(itemView);
			mActivity = activity;
			mRoomName = (TextView) itemView.findViewById(R.id.edit_geofence_room_name);
			roomDeviceList = (RecyclerView) itemView.findViewById(R.id.edit_geo_room_list);
			roomDlist = (ListView) itemView.findViewById(R.id.edit_geo_room_listv);
			// Lays out the room's devices in a single vertical column inside the row.
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
			// vertical orientation
			linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			roomDeviceList.setLayoutManager(linearLayoutManager);

			editGeofenceDeviceListAdapter = new EditGeofenceDeviceListAdapter(mActivity, mListener);
			roomDeviceList.setAdapter(editGeofenceDeviceListAdapter);
		}
	}
}
