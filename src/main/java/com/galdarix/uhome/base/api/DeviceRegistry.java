package com.galdarix.uhome.base.api;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ids of the devices found on the LAN (register/unregister) and of the devices a control
 * service holds (add/remove).
 */
public class DeviceRegistry {

    private final Set<String> searched = ConcurrentHashMap.newKeySet();

    private final Set<String> controlled = ConcurrentHashMap.newKeySet();

    private DeviceRegistry() {
    }

    public static DeviceRegistry getInstance() {
        return Holder.INSTANCE;
    }

    public void register(String devId) {
        searched.add(devId);
    }

    public void unregister(String devId) {
        searched.remove(devId);
    }

    public void add(String devId) {
        controlled.add(devId);
    }

    public void remove(String devId) {
        controlled.remove(devId);
    }

    private static class Holder {
        private static final DeviceRegistry INSTANCE = new DeviceRegistry();
    }
}
