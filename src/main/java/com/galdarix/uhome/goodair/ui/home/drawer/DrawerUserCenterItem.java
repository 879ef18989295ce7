package com.galdarix.uhome.goodair.ui.home.drawer;

import android.graphics.drawable.Drawable;

/**
 * One row of the drawer option list: icon and name.
 */
public class DrawerUserCenterItem {
    private Drawable mItemIcon;
    private String mItemName;

    public DrawerUserCenterItem(Drawable itemIcon, String itemName) {
        mItemIcon = itemIcon;
        mItemName = itemName;
    }

    public Drawable getItemIcon() {
        return mItemIcon;
    }

    public String getItemName() {
        return mItemName;
    }
}
