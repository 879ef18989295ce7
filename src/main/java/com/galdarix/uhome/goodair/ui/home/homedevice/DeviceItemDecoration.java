/*
 * Draws a divider after every item except the adapter's last. getItemOffsets reserves the
 * divider's intrinsic height (vertical) or width (horizontal) after each item, and onDraw paints
 * the drawable into that gap. If the theme has no listDivider, mDivider is null and both methods
 * return early, so no space is reserved and nothing is drawn.
 */
package com.galdarix.uhome.goodair.ui.home.homedevice;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider between the items of a list, drawn with the theme's list divider. For a vertical list
 * the line starts marginStart px from the left edge; for a horizontal list it starts marginStart
 * px from the top.
 */
public class DeviceItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    /**
     * Compared only with LinearLayoutManager.VERTICAL; any other value is treated as horizontal.
     */
    private final int mOrientation;
    private final int mMarginStart;

    public DeviceItemDecoration(Context context, int orientation, int marginStart) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        // The TypedArray is recycled once the drawable has been read out of it.
        a.recycle();
        mOrientation = orientation;
        mMarginStart = marginStart;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int childCount = parent.getChildCount();
        // no line after the last item
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Only the children currently laid out are visited. With 5 adapter items, the child at
            // position 4 is skipped.
            if (parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Starts below the child's bottom margin. For example, with bottom 200,
                // bottomMargin 8 and intrinsic height 2, the line spans y 208 to 210.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft() + mMarginStart, top,
                        parent.getWidth() - parent.getPaddingRight(), top + mDivider.getIntrinsicHeight());
            } else {
                // The horizontal case mirrors the vertical one: the line starts right of the
                // child's right margin and is as wide as the drawable's intrinsic width.
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop() + mMarginStart,
                        left + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Skips the same last position as onDraw, so no empty gap is reserved after the final
        // item.
        if (mDivider == null || parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            return;
        }
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
