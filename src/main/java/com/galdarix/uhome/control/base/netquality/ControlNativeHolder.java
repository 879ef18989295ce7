package com.galdarix.uhome.control.base.netquality;

import com.galdarix.uhome.control.cloud.service.CloudControlNative;

/**
 * Holds the one CloudControlNative shared by cloud control and local control.
 */
public class ControlNativeHolder {
    public static CloudControlNative cloudNative;
}
