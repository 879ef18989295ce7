/*
 * Dialog settings carried by MessageStyle: a hide time, an icon and a force flag.
 */
package com.galdarix.uhome.goodair.data.bean.message;

public class MessageStyleDialog {

    /**
     * Primitive int, so it reads 0 when never set; the unit is not fixed here.
     */
    private int hideTime;
    private MessageIcon icon;
    /**
     * Kept as a String, not a boolean, so readers compare its text rather than testing it as true
     * or false.
     */
    private String isForce;

    public int getHideTime() {
        return hideTime;
    }

    public MessageIcon getIcon() {
        return icon;
    }

    public String getIsForce() {
        return isForce;
    }

    public void setHideTime(int hideTime) {
        this.hideTime = hideTime;
    }

    public void setIcon(MessageIcon icon) {
        this.icon = icon;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }
}
