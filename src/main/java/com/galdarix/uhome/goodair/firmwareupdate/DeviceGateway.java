package com.galdarix.uhome.goodair.firmwareupdate;

/**
 * 设备网关
 * 
 */
public class DeviceGateway {
    /**
     * 海外网关
     */
    public static final String OVERSEA_GATEWAY = "gw.oversea-gateway.example";
}
