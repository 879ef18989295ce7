package com.galdarix.uhome.control.local.callback;

/**
 * Listener registered with CallbackRegistry for LAN control events.
 */
public interface LocalListener {
}
