/*
 * Parsed from device_state_notify. It carries the devId and subDev of BasicDeviceNotify plus two
 * ints, a state and an error number. getNotifyHandler sends every instance to the single
 * StateNotifyHandler instance.
 */
package com.galdarix.uhome.control.base.json.notify;

import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.control.base.listener.StateNotifyHandler;

/**
 * "device_state_notify": state is the DeviceStatus2 index, errNo the reason of the change.
 */
public class DeviceStateNotify extends BasicDeviceNotify {
    /**
     * Kept as a raw int. Nothing here turns it into an enum or checks its range, and it is 0 when
     * parsing leaves it unset.
     */
    @JsonField(name = "state")
    private int state;

    /**
     * Raw error number that comes with the state, 0 when parsing leaves it unset.
     */
    @JsonField(name = "errNo")
    private int errNo;

    public int getState() {
        return state;
    }

    public int getErrNo() {
        return errNo;
    }

    @Override
    protected NotifyHandler getNotifyHandler() {
        return StateNotifyHandler.getInstance();
    }

    @Override
    public String toString() {
        return "DeviceStateNotify{devId=" + getDevId() + ", state=" + state + ", errNo=" + errNo + '}';
    }
}
