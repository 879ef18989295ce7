package com.galdarix.uhome.base.api;

/**
 * Protocol of a device (DEV_*) and of the app talking to it (APP_*).
 */
public enum ProtocolType {
    DEV_PROT_STD,
    DEV_PROT_EPP,
    APP_PROT_STD,
    APP_PROT_SIXID
}
