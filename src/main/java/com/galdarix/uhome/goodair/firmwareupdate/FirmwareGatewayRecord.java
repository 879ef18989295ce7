/*
 * Realm model holding one gateway address for each device MAC. FirmwareUpdateManager looks records
 * up by the "mac" field and compares the stored gateway with DeviceGateway.OVERSEA_GATEWAY.
 */
package com.galdarix.uhome.goodair.firmwareupdate;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * 用来记录每个设备的网关，显示是海内网关和海外网关，目前来说海外版的网关只有一个（见DeviceGateway.OVERSEA_GATEWAY），这个地址当做标志地址，认为海外设备
 */

public class FirmwareGatewayRecord extends RealmObject {

    /**
     * The query in FirmwareUpdateManager uses the field name "mac", so renaming this field breaks
     * that lookup.
     */
    String mac;
    String gateway;

    public FirmwareGatewayRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The accessors go through realmGet$/realmSet$ so that Realm's proxy subclass can override
     * those methods for managed objects.
     */
    public String getMac() {
        return realmGet$mac();
    }

    public void setMac(String mac) {
        realmSet$mac(mac);
    }

    public String getGateway() {
        return realmGet$gateway();
    }

    public void setGateway(String gateway) {
        realmSet$gateway(gateway);
    }

    public String realmGet$gateway() {
        return gateway;
    }

    public void realmSet$gateway(String gateway) {
        this.gateway = gateway;
    }

    public void realmSet$mac(String mac) {
        this.mac = mac;
    }

    public String realmGet$mac() {
        return mac;
    }
}
