/*
 * Adapts a list of function items into cells of the layout item_high_control_grid. Each cell shows
 * the item's name resource as text and its icon resource as background. A notification icon shows
 * only on the item whose name id is R.string.haier_ac_filter, and only while the adapter's string
 * state is "2" or "3". replaceData swaps in a new list and triggers a redraw, but setState on its
 * own does not.
 */
package com.galdarix.uhome.goodair.ui.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.bean.AdvancedFunctionItem;
import com.galdarix.uhome.goodair.utils.ViewHolder;

import java.util.List;

public class AdvancedAdapter extends BaseAdapter {

    private List<AdvancedFunctionItem> mFunctions;
    private Context mContext;

    /**
     * State code kept as a string. Only "2" and "3" reveal the filter badge; the default "0" hides
     * it. Callers must refresh the view themselves after setState.
     */
    private String state = "0";

    public AdvancedAdapter(Context context,
                        List<AdvancedFunctionItem> data) {
        this.mFunctions = data;
        this.mContext = context;
    }

    /**
     * Swaps the reference only. replaceData calls this and then notifies, so the grid redraws.
     */
    private void setList(List<AdvancedFunctionItem> list) {
        this.mFunctions = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because its size is the number of cells the view will
        // request.
        return mFunctions.size();
    }

    @Override
    public Object getItem(int position) {
        return mFunctions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not survive replaceData when the order changes.
        return position;
    }

    public String getState() {
        return state;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is. A new one is inflated against parent without attaching,
        // so the grid can add it itself.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_high_control_grid,parent,false);
        }
        final TextView tvItem = ViewHolder.getView(convertView, R.id.tv_item);
        final ImageView ivItem = ViewHolder.getView(convertView, R.id.iv_item);

        tvItem.setText(mFunctions.get(position).getNameId());
        ivItem.setBackgroundResource(mFunctions.get(position).getIconId());
        // Example: with state "3", the filter item gets a VISIBLE badge and every other item gets
        // INVISIBLE. Both else branches reset the badge because a recycled cell may still be
        // showing it from its previous position.
        if (R.string.haier_ac_filter == mFunctions.get(position).getNameId()) {
            if ("2".equals(state) || "3".equals(state)) {
                convertView.findViewById(R.id.notification_icon).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.notification_icon).setVisibility(View.INVISIBLE);
            }
        } else {
            convertView.findViewById(R.id.notification_icon).setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public void replaceData(List<AdvancedFunctionItem> newItems) {
        setList(newItems);
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so visible cells keep the old badge until the next
     * redraw.
     */
    public void setState(String state) {
        this.state = state;
    }
}
