/*
 * Turns a list of rooms into cards. Each card shows the room's temperature, humidity and PM2.5,
 * and holds a nested list of that room's devices. When a card is bound, its top background is
 * picked from the temperature converted to Celsius. Humidity and PM2.5 are hidden when they are
 * empty, "NONE" or "0", and humidity is also hidden when a per-device, per-user preference flag is
 * set. showDeviceList marks exactly one room's device list as visible and then redraws every card.
 * Room, group and nested device events all go to the one HandleItemClickedListener passed to the
 * constructor.
 */
package com.galdarix.uhome.goodair.ui.home.homedevice;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.RoomItem;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.TemperatureType;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.TemperatureUtil;

import java.util.List;

public class HomeRoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "HomeRoomListAdapter";

    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    /**
     * The caller's list is stored by reference, so changes the caller makes to it appear only
     * after notifyAdapter or another notify call.
     */
    private List<RoomItem> mRoomItemList;
    /**
     * This one listener gets room clicks and group clicks, and it is also handed to every nested
     * RoomDeviceListAdapter for device, refresh and power events.
     */
    private HandleItemClickedListener mHandleItemClickedListener;

    public HomeRoomListAdapter(Activity activity, List<RoomItem> data,
                               HandleItemClickedListener listener) {
        mActivity = activity;
        mRoomItemList = data;
        mLayoutInflater = LayoutInflater.from(mActivity);
        mHandleItemClickedListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached for it.
        return mRoomItemList == null ? 0 : mRoomItemList.size();
    }

    /**
     * Forces a full rebind of every visible room card, which is how visibility flags changed by
     * showDeviceList reach the screen.
     */
    public void notifyAdapter() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is assumed valid for the current list; the list is not re-checked for null
        // here.
        final RoomItem item = mRoomItemList.get(position);
        HomeRoomViewHolder roomViewHolder = (HomeRoomViewHolder)holder;
        roomViewHolder.mRoomNameTV.setText(item.getName());

        String temperatureStr = item.getTemperature();
        String humidityStr = item.getmHumidity();
        String pm25Str = item.getmPM25();

        // A missing reading hides all three temperature views and uses the gray background, the
        // same background as an unparseable reading.
        if (TextUtils.isEmpty(temperatureStr) || "NONE".equals(temperatureStr)) {
            roomViewHolder.mTemperatureValueTV.setVisibility(View.INVISIBLE);
            roomViewHolder.mTemperatureMarkTV.setVisibility(View.INVISIBLE);
            roomViewHolder.mTempHintTV.setVisibility(View.INVISIBLE);
            roomViewHolder.mRoomTopRL.setBackgroundResource(R.drawable.corners_top_gray);
        } else {
            try {
                // Only whole numbers parse, so a value such as "22.5" throws and falls through to
                // the gray background.
                int temperatureInt = Integer.parseInt(temperatureStr);
                //setting the background by the Celsius temperature
                if (item.getTemperatureType().equals(TemperatureType.Fahrenheit)) {
                    // The conversion only drives the background choice, and the displayed text
                    // stays in the original unit. For example, "77" in Fahrenheit converts to
                    // about 25 Celsius, falls in the 23 to 30 band, and the card still shows 77.
                    temperatureInt = (int) TemperatureUtil.calculateCelsius(temperatureInt);
                }
                // Because the value is an int, the four bands cover every value: below 15, 15 to
                // 22, 23 to 30 and above 30.
                if (temperatureInt < 15) {
                    roomViewHolder.mRoomTopRL.setBackgroundResource(R.drawable.corners_top_blew_15);
                } else if (temperatureInt >= 15 && temperatureInt <= 22) {
                    roomViewHolder.mRoomTopRL.setBackgroundResource(R.drawable.corners_top_15_22);
                } else if (temperatureInt >= 23 && temperatureInt <= 30) {
                    roomViewHolder.mRoomTopRL.setBackgroundResource(R.drawable.corners_top_23_30);
                } else if (temperatureInt > 30) {
                    roomViewHolder.mRoomTopRL.setBackgroundResource(R.drawable.corners_top_over_30);
                }
            } catch (NumberFormatException e) {
                // The background turns gray, yet the temperature views below are still made
                // visible and show the raw string.
                roomViewHolder.mRoomTopRL.setBackgroundResource(R.drawable.corners_top_gray);
                HaierLogger.e(e.getCause());
            }

            roomViewHolder.mTemperatureValueTV.setVisibility(View.VISIBLE);
            roomViewHolder.mTemperatureMarkTV.setVisibility(View.VISIBLE);
            roomViewHolder.mTempHintTV.setVisibility(View.VISIBLE);
        }

        // Starts false and is ORed with a boolean preference for each device MAC in the room, so a
        // single flagged device is enough to hide the humidity block.
        boolean bLeroyMerlin = false;
        List<String> deviceMacList = item.getDeviceMacs();
        if(deviceMacList != null){
            for (String deviceMac : deviceMacList) {
                // The key combines the device MAC with the current user id, so the same device can
                // carry different flags for different users.
                String key = "self_leroy_merlin_" + deviceMac + "_" + PreferenceConstant.getUserId();
                boolean leroyMerlinDevice = DataManager.instance().getPreference().getBoolean(key,false);
                bLeroyMerlin =  bLeroyMerlin || leroyMerlinDevice;
            }
        }
        HaierLogger.d(TAG, "onBindViewHolder: bLeroyMerlin = " + bLeroyMerlin);
        // Humidity is hidden for an empty, "NONE" or "0" value, or when any device in the room
        // carries the preference flag. The whole humidity/PM2.5 container is hidden with it.
        if (TextUtils.isEmpty(humidityStr) || "NONE".equals(humidityStr) || "0".equals(humidityStr) || bLeroyMerlin) {
            roomViewHolder.mHumidityPm25Rl.setVisibility(View.INVISIBLE);
            roomViewHolder.mHumidityTV.setVisibility(View.INVISIBLE);
            roomViewHolder.mHumidityValueTV.setVisibility(View.INVISIBLE);
            roomViewHolder.mHumidityPercentTV.setVisibility(View.INVISIBLE);
        } else {
            roomViewHolder.mHumidityPm25Rl.setVisibility(View.VISIBLE);
            roomViewHolder.mHumidityTV.setVisibility(View.VISIBLE);
            roomViewHolder.mHumidityValueTV.setVisibility(View.VISIBLE);
            roomViewHolder.mHumidityPercentTV.setVisibility(View.VISIBLE);
        }

        // PM2.5 visibility is judged on its own, but its views sit inside the humidity/PM2.5
        // container, which the humidity check may already have hidden.
        if (TextUtils.isEmpty(pm25Str) || "NONE".equals(pm25Str) || "0".equals(pm25Str)) {
            roomViewHolder.mPM25TV.setVisibility(View.INVISIBLE);
            roomViewHolder.mPM25ValueTV.setVisibility(View.INVISIBLE);
        } else {
            try {
                int pm25Int = Integer.parseInt(pm25Str);
                //setting the pm25ValueTV color
                if (pm25Int < 125 && pm25Int > 0) {
                    roomViewHolder.mPM25ValueTV.setTextColor(Color.argb(255, 115, 160, 65));
                } else if (pm25Int < 200 && pm25Int >= 125) {
                    roomViewHolder.mPM25ValueTV.setTextColor(Color.argb(255, 245, 158, 35));
                } else if (pm25Int >= 200) {
                    roomViewHolder.mPM25ValueTV.setTextColor(Color.argb(255, 255, 75, 42));
                }
            } catch (NumberFormatException e) {
                HaierLogger.e(TAG, e.getMessage());
            }
            roomViewHolder.mPM25TV.setVisibility(View.VISIBLE);
            roomViewHolder.mPM25ValueTV.setVisibility(View.VISIBLE);
        }

        // All three texts are set whatever the visibility, so a hidden view still holds the
        // current room's raw string.
        roomViewHolder.mHumidityValueTV.setText(humidityStr);
        roomViewHolder.mPM25ValueTV.setText(pm25Str);
        roomViewHolder.mTemperatureValueTV.setText(temperatureStr);
        roomViewHolder.mTemperatureMarkTV.setText(item.getTemperatureType().equals(TemperatureType.Fahrenheit) ? R.string.temperature_fahrenheit_mark : R.string.temperature_celsius_mark);
        // The nested adapter is reused with the holder and takes this room's device list on each
        // bind.
        roomViewHolder.mRoomDeviceListAdapter.updateDeviceListData(item.getDeviceItemList());
        // The listener is rebound on every bind so that a recycled holder reports the room it now
        // shows and not an earlier one.
        roomViewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandleItemClickedListener.onRoomClicked(v, item);
            }
        });
        // Every bind sets the device list's visibility from the room, so a holder reused for
        // another room does not keep the previous room's state. The show-children flag is
        // cleared right after this bind.
        if (item.isShowDeviceList()) {
            roomViewHolder.mDeviceRV.setVisibility(View.VISIBLE);
        } else {
            roomViewHolder.mDeviceRV.setVisibility(View.GONE);
        }
        item.setShowChildrenList(false);

        // Only rooms that can be grouped get a visible icon and a click listener, which passes the
        // room's city id and class info.
        if(item.isCanGroup()){
            roomViewHolder.mGroupIV.setVisibility(View.VISIBLE);
            roomViewHolder.mGroupIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHandleItemClickedListener.onGroupClicked(item.getCityId(), item.getClassInfo());
                }
            });
        }else{
            roomViewHolder.mGroupIV.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout params in the root of the item XML are not
        // applied.
        View view = mLayoutInflater.inflate(R.layout.item_home_item_view,null,false);
        return  new HomeRoomViewHolder(mActivity,view);
    }

    /**
     * Does nothing unless the room is in the list, matched through equals. Otherwise it sets the
     * show-children flag on every room, marks the device list visible only on the matching room,
     * and rebinds all cards. For rooms A, B and C, calling it with B shows only B's devices, and
     * calling it with B again keeps B shown.
     */
    public void showDeviceList(RoomItem currentRoomItem) {
        if (mRoomItemList.contains(currentRoomItem)) {
            for (RoomItem item : mRoomItemList) {
                item.setShowChildrenList(true);
                item.setShowDeviceList(currentRoomItem.equals(item) ? true : false);
            }
            notifyAdapter();
        }
    }

    /**
     * An inner class rather than a static one, because it reads the adapter's listener and
     * activity when it builds its nested device list.
     */
    class HomeRoomViewHolder extends RecyclerView.ViewHolder {
        View mLayout;
        TextView mRoomNameTV;
        TextView mTemperatureValueTV;
        RelativeLayout mHumidityPm25Rl;
        TextView mHumidityTV;
        TextView mHumidityValueTV;
        TextView mHumidityPercentTV;
        TextView mPM25TV;
        TextView mPM25ValueTV;
        TextView mTemperatureMarkTV;
        ImageView mGroupIV;

        RecyclerView mDeviceRV;
        RoomDeviceListAdapter mRoomDeviceListAdapter;
        TextView mTempHintTV;
        RelativeLayout mRoomTopRL;
        public HomeRoomViewHolder(Activity activity,View itemView) {
            super(itemView);
            mLayout = itemView;
            mRoomNameTV = itemView.findViewById(R.id.location_name);
            mTemperatureValueTV = itemView.findViewById(R.id.temperature_value);
            mHumidityPm25Rl = itemView.findViewById(R.id.rl_humidity_pm25);
            mHumidityTV = itemView.findViewById(R.id.tv_humidity);
            mHumidityValueTV = itemView.findViewById(R.id.humidity_value);
            mHumidityPercentTV = itemView.findViewById(R.id.humidity_percent);
            mPM25TV = itemView.findViewById(R.id.tv_pm25);
            mPM25ValueTV = itemView.findViewById(R.id.pm25_value);
            mTemperatureMarkTV = itemView.findViewById(R.id.temperature_mark);
            mGroupIV = itemView.findViewById(R.id.group_icon);
            mDeviceRV = itemView.findViewById(R.id.device_list);
            // Each room holder owns its own device adapter and a vertical linear layout, set up
            // once at creation and refilled on every bind.
            mRoomDeviceListAdapter = new RoomDeviceListAdapter(activity,mHandleItemClickedListener);
            mDeviceRV.setAdapter(mRoomDeviceListAdapter);
            mDeviceRV.addItemDecoration(new DeviceItemDecoration(mActivity, 1, 50));
            LinearLayoutManager mRoomLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
            mDeviceRV.setLayoutManager(mRoomLayoutManager);
            mTempHintTV = itemView.findViewById(R.id.temperature_hint);
            mRoomTopRL = itemView.findViewById(R.id.room_top);
        }
    }
}
