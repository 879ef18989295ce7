package com.galdarix.uhome.goodair.ui.smartscene.listener;

/**
 * Told when a device of the geofence device lists is checked or unchecked.
 */
public interface EditGeofenceDeviceListAdapterListener {
    void onItemCheckedButtonChanged(boolean checked, int position, String mac);
}
