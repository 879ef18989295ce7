/*
 * Lists diagnosed alarms in a BaseAdapter using the platform two-line item, with the alarm name on
 * the first line and its code on the second.
 */
package com.galdarix.uhome.goodair.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.goodair.devices.AirDeviceAlarmInfo;

import java.util.List;

/**
 * The faults found by the diagnosis: name and code of each alarm.
 */
public class FaultListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<AirDeviceAlarmInfo> mList;

    public FaultListAdapter(Context context, List<AirDeviceAlarmInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public AirDeviceAlarmInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only their texts are replaced.
        if (convertView == null) {
            // The parent is passed for layout params but not attached, because the list adds the
            // row itself.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        AirDeviceAlarmInfo info = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(info.getAlarmName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(info.getAlarmCode());
        return convertView;
    }
}
