package com.galdarix.uhome.goodair.ui.home.homedevice;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RoomItemDecoration extends RecyclerView.ItemDecoration {

    private int mBottomDis;

    public RoomItemDecoration(int bottomDis){
        mBottomDis = bottomDis;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        // Every room except the last gets the configured bottom gap. With 4 rooms, positions 0 to 2 get
        // it.
        if (position < parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = mBottomDis;
        }
    }
}
