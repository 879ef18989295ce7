/*
 * Tracks one warning Activity per UpDevice in a static map. A caller stages a device and content
 * in the shared holder via setKey, sets holder.activity directly, then calls addHolder, which
 * stores the pair and empties the holder. The map and holder are static, so every instance sees
 * the same state.
 */
package com.galdarix.uhome.goodair.utils;

import android.app.Activity;

import com.galdarix.uhome.updevice.device.UpDevice;

import java.util.HashMap;
import java.util.Map;

public class WarnActivityManager {

    private static WarnActivityManager mManager = new WarnActivityManager();
    private static Map<UpDevice, Activity> mWarnActivities = new HashMap<>();
    public static WarnHolder mHolder = new WarnHolder();

    public static class WarnHolder {

        public UpDevice device;
        public Activity activity;
        public String content;

        // Always writes to the shared holder, whichever instance is called
        public void setKey(UpDevice device, String content) {
            mHolder.device = device;
            mHolder.content = content;
        }

        public void clearHolder() {
            mHolder.device = null;
            mHolder.activity = null;
            mHolder.content = null;
        }
    }

    public static WarnActivityManager getInstance() {
        return mManager;
    }

    /**
     * Replaces any Activity already stored under an equal device key, and the result is always
     * true.
     */
    public boolean add(UpDevice device, Activity activity) {
        mWarnActivities.put(device, activity);
        return true;
    }

    /**
     * The add must run before clearHolder, which nulls the fields it reads. An unset activity is
     * stored as a null value, so contains still reports true for that device.
     */
    public void addHolder() {
        add(mHolder.device, mHolder.activity);
        mHolder.clearHolder();
    }

    public void clearWarnDialog() {
        mWarnActivities.clear();
    }

    public boolean contains(UpDevice device) {
        return mWarnActivities.containsKey(device);
    }

    public Activity getActivity(UpDevice device) {
        return mWarnActivities.get(device);
    }

    public void remove(UpDevice device) {
        mWarnActivities.remove(device);
    }

    public int size(){
        return mWarnActivities.size();
    }

}
