package com.galdarix.uhome.ble.notify;

/**
 * Which receive the ble notify
 */
public interface NotifyListener {

    /**
     * Called once per device notify; the same mac may come more than once.
     */
    void onNotify(String mac,String name,String usn);
}
