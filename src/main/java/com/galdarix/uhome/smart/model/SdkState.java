package com.galdarix.uhome.smart.model;

/**
 * Start state of the virtual device service.
 */
public enum SdkState {
    STATE_UNSTART,
    STATE_STARTING,
    STATE_STARTED
}
