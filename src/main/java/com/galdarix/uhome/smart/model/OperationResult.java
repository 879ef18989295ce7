package com.galdarix.uhome.smart.model;

import java.util.List;

/**
 * Answer of a virtual device to an operation: the request sn, the error number and the result
 * pairs (all attributes or alarms for getAllProperty and getAllAlarm).
 */
public class OperationResult extends AttributeWriteResult {
    private List<DeviceAttribute> data;

    public OperationResult(int sn) {
        super(sn);
    }

    public List<DeviceAttribute> getData() {
        return data;
    }

    public void setData(List<DeviceAttribute> data) {
        this.data = data;
    }
}
