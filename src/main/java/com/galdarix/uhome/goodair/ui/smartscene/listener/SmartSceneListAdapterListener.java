package com.galdarix.uhome.goodair.ui.smartscene.listener;

/**
 * Told when a scene of the scene list is switched, or switched on without devices.
 */
public interface SmartSceneListAdapterListener {
    void onItemToggleButtonChanged(boolean isChecked, int position, int type);

    void smartSceneNoDevice(int type);
}
