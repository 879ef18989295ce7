/*
 * Holds one LAN search result, filled from JSON under the JsonField names, together with its own
 * Observable of per-field listeners. update compares a newer report with this object for six
 * watched fields, then copies the newer values in, and only then notifies the listeners of each
 * changed field, so a listener reading the device sees the new values. productInfo and the
 * observable are left out of serialization; update keeps the existing observable, so registrations
 * survive every refresh.
 */
package com.galdarix.uhome.base.api;

import app.sdk.core.json.annotation.JsonField;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A device found by the LAN search, as the native search reports it. Changes made through the
 * setters of the watched fields are told to the listeners of the device's observable.
 */
public class SearchedDevice {

    /**
     * Fields whose changes can be watched.
     */
    public enum Field {
        IP, PORT, SECURITY_VER, BUSY, UPLUS_ID, DEV_PROTOCOL_TYPE
    }

    public interface Listener {
        void onFieldChanged(Field field);
    }

    /**
     * Listeners of one device, by field.
     */
    public static class Observable {
        /**
         * Parallel to listeners: entry i names the field that listener i watches, and addListener
         * grows both lists together under the same lock to keep the indexes aligned.
         */
        private final List<Field> fields = new ArrayList<Field>();

        private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

        /**
         * Nothing is deduplicated: adding the same listener twice for IP makes it run twice for
         * each IP change, and one listener may be added under several fields.
         */
        public synchronized void addListener(Field field, Listener listener) {
            fields.add(field);
            listeners.add(listener);
        }

        /**
         * Package-private, so only code in this package can fire it; the size is reread on each
         * pass, and since the lock is reentrant, a listener that adds itself for the same field
         * from this thread is also called in the same pass.
         */
        synchronized void notifyChanged(Field field) {
            for (int i = 0; i < fields.size(); i++) {
                if (fields.get(i) == field) {
                    listeners.get(i).onFieldChanged(field);
                }
            }
        }
    }

    @JsonField(name = "deviceId")
    private String deviceId;

    @JsonField(name = "uplusId")
    private String uplusId;

    @JsonField(name = "ip")
    private String ip;

    @JsonField(name = "port")
    private int port;

    @JsonField(name = "softwareVersion")
    private String softwareVersion;

    @JsonField(name = "hardwareVersion")
    private String hardwareVersion;

    @JsonField(name = "devfileVersion")
    private String devfileVersion;

    @JsonField(name = "protocolVersion")
    private String protocolVersion;

    @JsonField(name = "softwareType")
    private String softwareType;

    @JsonField(name = "protocolType")
    private ProtocolType protocolType;

    /**
     * Read from the "protocol" key, separate from protocolType; only protocolType is watched by
     * update.
     */
    @JsonField(name = "protocol")
    private ProtocolType protocol;

    @JsonField(name = "productKey")
    private String productKey;

    @JsonField(name = "deviceType")
    private DeviceType deviceType;

    @JsonField(name = "securityVersion")
    private int securityVersion;

    @JsonField(name = "busy")
    private boolean busy;

    /**
     * Filled through setProductInfo; update replaces it with the newer report's value, so it
     * becomes null when that report carries none.
     */
    @JsonField(serialize = false)
    private String productInfo;

    @JsonField(serialize = false)
    private Observable observable = new Observable();

    public Observable getObservable() {
        return observable;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUplusId() {
        return uplusId;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getDevfileVersion() {
        return devfileVersion;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getSoftwareType() {
        return softwareType;
    }

    public ProtocolType getProtocolType() {
        return protocolType;
    }

    public ProtocolType getProtocol() {
        return protocol;
    }

    public String getProductKey() {
        return productKey;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public int getSecurityVersion() {
        return securityVersion;
    }

    public boolean isBusy() {
        return busy;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    /**
     * Takes the values of a newer report of the same device and tells the listeners which watched
     * fields changed.
     */
    public void update(SearchedDevice newer) {
        // The changes are collected before any assignment, because each comparison needs the old
        // value.
        List<Field> changed = new ArrayList<Field>();
        if (!equal(ip, newer.ip)) changed.add(Field.IP);
        if (port != newer.port) changed.add(Field.PORT);
        if (securityVersion != newer.securityVersion) changed.add(Field.SECURITY_VER);
        if (busy != newer.busy) changed.add(Field.BUSY);
        if (!equal(uplusId, newer.uplusId)) changed.add(Field.UPLUS_ID);
        // Enum values are compared by identity, and null to null counts as unchanged.
        if (protocolType != newer.protocolType) changed.add(Field.DEV_PROTOCOL_TYPE);
        // deviceId is never copied, so the device keeps the id it was first read with.
        uplusId = newer.uplusId;
        ip = newer.ip;
        port = newer.port;
        softwareVersion = newer.softwareVersion;
        hardwareVersion = newer.hardwareVersion;
        devfileVersion = newer.devfileVersion;
        protocolVersion = newer.protocolVersion;
        softwareType = newer.softwareType;
        protocolType = newer.protocolType;
        protocol = newer.protocol;
        productKey = newer.productKey;
        deviceType = newer.deviceType;
        securityVersion = newer.securityVersion;
        busy = newer.busy;
        productInfo = newer.productInfo;
        // Notifications go out in the order of the checks: if ip changed from "a" to "b" and busy
        // went from false to true, IP listeners run before BUSY listeners.
        for (Field field : changed) {
            observable.notifyChanged(field);
        }
    }

    /**
     * Null-safe equality: two nulls are equal, while null and "x" are not.
     */
    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return "SearchedDevice{deviceId=" + deviceId + ", uplusId=" + uplusId + ", ip=" + ip + ", port=" + port
                + ", deviceType=" + deviceType + ", protocolType=" + protocolType + ", busy=" + busy + '}';
    }
}
