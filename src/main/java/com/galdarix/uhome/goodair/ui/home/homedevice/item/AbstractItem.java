/*
 * Base for room and device items, holding only the display name they share.
 */
package com.galdarix.uhome.goodair.ui.home.homedevice.item;

public abstract class AbstractItem {

    protected String mName;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }
}
