/*
 * Shows a list of strings in a RecyclerView, one TextView row per string, with the current choice
 * marked. onBindViewHolder colors the row equal to mCurrent black and leaves it unclickable. Every
 * other non-empty row is gray and reports its position to the OnItemClickListener. setCurrent only
 * changes the field, so rows already bound keep their look until they are bound again.
 */
package com.galdarix.uhome.goodair.ui.groupcontrol;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;

import java.util.List;

public class GroupControlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public GroupControlAdapter(Context context, List<String> list, OnItemClickListener listener) {
        this.mStringList = list;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so onBindViewHolder is never called with it.
        return null == mStringList ? 0 : mStringList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        // For a null or empty name nothing is set, so a recycled holder keeps the text, color and
        // listener from its previous row.
        String name = mStringList.get(position);
        if (!TextUtils.isEmpty(name)) {
            itemHolder.mTextView.setText(name);
            if (name.equals(mCurrent)) {
                itemHolder.mTextView.setTextColor(mContext.getResources().getColor(R.color.black));
                itemHolder.mView.setOnClickListener(null);
            } else {
                itemHolder.mTextView.setTextColor(mContext.getResources().getColor(R.color.group_control_gray));
                itemHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the position that was captured when this row was bound.
                        mOnItemClickListener.onClicked(position);
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_group_control_list_layout, parent, false);
        return new ItemHolder(view);
    }

    /**
     * Null or empty values are ignored and the previous current value is kept, so this method
     * cannot clear the selection.
     */
    public void setCurrent(String current) {
        if (!TextUtils.isEmpty(current)) {
            mCurrent = current;
        }
    }

    /**
     * Caches the row view, which takes the click listener, and its TextView with id name.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView mTextView;

        public ItemHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mTextView = (TextView) itemView.findViewById(R.id.name);
        }
    }

    private OnItemClickListener mOnItemClickListener;
    private LayoutInflater mInflater;
    private List<String> mStringList;
    private Context mContext;
    private String mCurrent;
}
