/*
 * Adapter that shows each drawer entry as an icon and a label in one row layout; every row tap is
 * forwarded, with only the tapped view, to a single OnDrawerUserCenterClicked instance the adapter
 * owns.
 */
package com.galdarix.uhome.goodair.ui.home.drawer;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;

import java.util.List;

/**
 * Adapter类定义抽屉的View
 */
public class DrawerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DrawerUserCenterItem> mDrawerUserCenterItemList;

    private OnDrawerUserCenterClicked mOnDrawerUserCenterClicked = new OnDrawerUserCenterClicked<>();

    public DrawerListAdapter(List<DrawerUserCenterItem> list) {
        // The list is kept as passed, not copied; a null list makes the adapter report zero rows.
        mDrawerUserCenterItemList = list;
    }

    static class OptionItemHolder extends RecyclerView.ViewHolder {

        ImageView mIconIV;
        TextView mOptionNameTV;
        View mView;

        public OptionItemHolder(View itemView) {
            super(itemView);
            mIconIV = (ImageView) itemView.findViewById(R.id.option_icon);
            mOptionNameTV = (TextView) itemView.findViewById(R.id.option_name);
            mView = itemView;
        }
    }

    @Override
    public int getItemCount() {
        return mDrawerUserCenterItemList == null ? 0 : mDrawerUserCenterItemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DrawerUserCenterItem drawerUserCenterItem = mDrawerUserCenterItemList.get(position);
        // The cast holds because onCreateViewHolder ignores viewType and always returns an
        // OptionItemHolder.
        final OptionItemHolder optionItemHolder = (OptionItemHolder) holder;
        optionItemHolder.mOptionNameTV.setText(drawerUserCenterItem.getItemName());
        optionItemHolder.mIconIV.setImageDrawable(drawerUserCenterItem.getItemIcon());
        // Set on every bind because recycled rows are rebound to other positions; the position is
        // not passed on, so the receiver has only the view to tell entries apart.
        optionItemHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDrawerUserCenterClicked.onClick(v);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params without adding it, since RecyclerView adds rows itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_drawer_list_option_layout, parent, false);
        return new OptionItemHolder(view);
    }

}
