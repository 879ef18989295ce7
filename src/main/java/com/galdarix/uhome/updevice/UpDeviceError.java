package com.galdarix.uhome.updevice;

// 设备操作出错
public enum UpDeviceError {

    /**
     * 没有问题
     */
    OK,

    /**
     * 操作失败
     */
    FAIL,

    /**
     * SDK 处理超时
     */
    TIMEOUT,

    /**
     * 操作参数无效
     */
    INVALID,

    /**
     * 设备电量低
     */
    LOWPOWER
}
