/*
 * Lists a device's sleep curves as rows with a name on the left and a ToggleButton on the right.
 * The toggle shows whether the curve is started. getView builds a fresh row on every call from the
 * curve at that position. Changes to a toggle go to the registered SleepTimerListAdapterListener
 * along with the row's position.
 */
package com.galdarix.uhome.goodair.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdarix.uhome.goodair.data.bean.Curve;

import java.util.ArrayList;
import java.util.List;

/**
 * The sleep curves of a device: the name of each curve and a switch showing whether it runs.
 */
public class SleepTimerListAdapter extends BaseAdapter {

    /**
     * Public, so callers fill and replace the curves directly; count, items and ids all read from
     * it.
     */
    public List<Curve> list = new ArrayList<>();

    private final Context mContext;
    /**
     * May be null, in which case turning a toggle only changes the toggle itself.
     */
    private SleepTimerListAdapterListener mListener;

    public SleepTimerListAdapter(Context context) {
        mContext = context;
    }

    public void setListAdapterListener(SleepTimerListAdapterListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Curve getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(mContext);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        TextView name = new TextView(mContext);
        name.setText(getItem(position).getSleepname());
        // Width 0 with weight 1 makes the name take all the width the toggle leaves, which pushes
        // the toggle to the row's end.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ToggleButton toggle = new ToggleButton(mContext);
        // Not focusable, so a tap on the row still reaches the list's item click listener.
        toggle.setFocusable(false);
        // The checked state is set before the listener is attached, so restoring it does not
        // report a change.
        toggle.setChecked(getItem(position).isStart());
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mListener != null) {
                    // Position is captured when the row is built, so the listener learns which
                    // curve in list was switched.
                    mListener.onItemToggleButtonChanged((ToggleButton) buttonView, isChecked, position);
                }
            }
        });
        row.addView(toggle);
        return row;
    }
}
