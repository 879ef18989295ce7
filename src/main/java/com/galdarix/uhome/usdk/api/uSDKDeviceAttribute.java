package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.device.DeviceAttribute;

/**
 * 设备属性: 属性名和属性值 (the control layer's DeviceAttribute as the app sees it)
 */
public class uSDKDeviceAttribute extends DeviceAttribute {
    public uSDKDeviceAttribute(DeviceAttribute attribute) {
        this(attribute.getName(), attribute.getValue());
    }

    public uSDKDeviceAttribute(String name, String value) {
        super(name, value);
    }
}
