// Stand-in for SwipeMenuListView's com.baoyz.swipemenulistview.SwipeMenuItem: one button of a row's menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Unlike the library's item, this stub has no title colour, title size or resource-id background
 * setters.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable mBackground;
    private Drawable mIcon;
    private String mTitle;
    private int mWidth;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setIcon(int resId) {
        mIcon = mContext.getResources().getDrawable(resId, null);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getWidth() {
        return mWidth;
    }
}
