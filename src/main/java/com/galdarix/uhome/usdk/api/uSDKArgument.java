/*
 * Name-and-value control argument that only forwards its constructor arguments to DeviceArgument.
 */
package com.galdarix.uhome.usdk.api;

/**
 * <h1>uSDK设备控制参数，二元结构（名称，参数）。</h1>
 */
public class uSDKArgument extends com.galdarix.uhome.control.base.device.DeviceArgument {


    public uSDKArgument() {
    }

    public uSDKArgument(String name, String value) {
        super(name, value);
    }
}
