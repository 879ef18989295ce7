package com.galdarix.uhome.base.api;

/**
 * Told when the app goes to or leaves the foreground and when the screen turns on or off.
 */
public interface StateListener {
    void onForegroundChanged(boolean foreground);

    void onScreenChanged(boolean screenOn);
}
