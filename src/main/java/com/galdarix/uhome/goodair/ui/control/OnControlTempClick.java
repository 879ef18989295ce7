package com.galdarix.uhome.goodair.ui.control;

/**
 * Told by MoonSeekBar which temperature the user picked.
 */
public interface OnControlTempClick {
    void onClick(int temperature);
}
