package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.smart.model.DeviceAttribute;

/**
 * 虚拟设备的名值对, 即 smart 层的 DeviceAttribute
 */
public class ApInfo2 extends DeviceAttribute {
    public ApInfo2(String name, String value) {
        super(name, value);
    }
}
