package com.galdarix.uhome.goodair.widget;

import android.widget.ToggleButton;

/**
 * Told when the switch of a sleep curve row is turned on or off.
 */
public interface SleepTimerListAdapterListener {

    void onItemToggleButtonChanged(ToggleButton toggleButton, boolean isChecked, int position);
}
