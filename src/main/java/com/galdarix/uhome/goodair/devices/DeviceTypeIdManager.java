/*
 * Lazily created shared instance that answers fixed questions about device type ids by exact
 * string comparison and returns one fixed type id. isUsedNewCommondType is true for exactly the
 * same ids as isACDevice218SNEW.
 */
package com.galdarix.uhome.goodair.devices;

public class DeviceTypeIdManager {

    public static DeviceTypeIdManager deviceTypeIdManager;

    public static DeviceTypeIdManager getInstance() {
        if (deviceTypeIdManager == null) {
            synchronized (DeviceTypeIdManager.class) {
                // The field is checked again inside the lock so that a thread which waited on the
                // lock does not create a second instance.
                if (deviceTypeIdManager == null) {
                    deviceTypeIdManager = new DeviceTypeIdManager();
                }
            }
        }
        return deviceTypeIdManager;
    }

    public String getDeviceTypeId() {
        // The returned id is also one of the ids that AirDeviceFactory maps to AirConditionDevice.
        return "00000000000000008080000000041410";
    }


    public boolean isDeviceWindMachine(String typeId) {
        if ("KFR-26G/DYJS".equals(typeId)) {
            return true;
        }
        return false;
    }

    public boolean isDeviceUnitAir(String typeId) {
        if ("KFR-26G/DYJ".equals(typeId)) {
            return true;
        }
        return false;
    }


    public boolean isACDevice218(String typeId) {
        if ("111c120024000810020200118000010000000000000000000000000000000000".equals(typeId)
                || "111c120024000810030200118000010000000000000000000000000000000000".equals(typeId)) {
            return true;
        }
        return false;
    }

    public boolean isACDevice218SNEW(String typeId) {
        if ("2008610800820324021200118009090000000000000000000000000000000040".equals(typeId)) {
            return true;
        }
        return false;
    }

    public boolean isNbDevice(String typeId) {
        // A prefix check that needs typeId to be non-null.
        return typeId.startsWith("NB-");
    }

    public boolean isUsedNewCommondType(String typeId) {
        return isACDevice218SNEW(typeId);
    }
}
