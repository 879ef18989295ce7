package com.galdarix.uhome.control.base.device;

/**
 * Device status!
 *
 * Such as unconnect, offline etc.
 */
public enum DeviceStatus2 {
    /**
     * 未连接
     */
    STATUS_UNCONNECT("未连接"),
    /**
     * 离线
     */
    STATUS_OFFLINE("离线"),
    /**
     * 连接中
     */
    STATUS_CONNECTING("连接中"),
    /**
     * 连接成功
     */
    STATUS_CONNECTED("连接成功"),
    /**
     * 就绪
     */
    STATUS_READY("就绪"),
    ;

    private final String label;

    private DeviceStatus2(String label) {
        this.label = label;
    }

    /**
     * Get readable status info
     *
     * @return readable info
     */
    public String getLabel() {
        return label;
    }

    /**
     * Convert status index to enum status
     *
     * @param index status index
     * @return enum status
     */
    public static DeviceStatus2 fromIndex(int index) {
        // Index follows declaration order, 0 for STATUS_UNCONNECT up to 4 for STATUS_READY, so
        // reordering the constants changes results. Out-of-range indexes give STATUS_UNCONNECT.
        try {
            return values()[index];
        } catch (Exception e) {
            return DeviceStatus2.STATUS_UNCONNECT;
        }
    }

    /**
     * Convert status name to enum status
     *
     * @param name status name
     * @return enum status
     */
    public static DeviceStatus2 fromName(String name) {
        // Needs the exact constant name, e.g. "STATUS_READY", not the label. Null or unknown names
        // give STATUS_UNCONNECT.
        try {
            return DeviceStatus2.valueOf(name);
        } catch (Exception e) {
            return DeviceStatus2.STATUS_UNCONNECT;
        }
    }

    public static DeviceStatus2 fromOnline(boolean online) {
        // Online maps to STATUS_UNCONNECT, meaning reachable but not yet connected.
        return online ? STATUS_UNCONNECT : STATUS_OFFLINE;
    }

    /**
     * 设备是否未连接
     * @param status 设备状态
     * @return true if the status is unconnect
     */
    protected static boolean isUnconnect(DeviceStatus2 status){
        // Status must not be null, since switching on a null enum throws.
        switch (status){
            case STATUS_UNCONNECT:
                return true;
            default:
                return false;
        }
    }
}
