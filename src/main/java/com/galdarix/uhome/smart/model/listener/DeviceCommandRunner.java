/*
 * Interface a virtual device's owner implements to serve commands. readAttribute, writeAttribute
 * and operate answer at once with a result object that carries the request sn and an error number.
 * businessDown and handleMessage only receive data and return nothing.
 */
package com.galdarix.uhome.smart.model.listener;

import com.galdarix.uhome.smart.model.AttributeReadResult;
import com.galdarix.uhome.smart.model.AttributeWriteResult;
import com.galdarix.uhome.smart.model.DeviceAttribute;
import com.galdarix.uhome.smart.model.OperationResult;

import java.util.List;

/**
 * Carries out the commands the cloud or the app sends to a virtual device.
 */
public interface DeviceCommandRunner {
    AttributeWriteResult writeAttribute(String devId, int sn, String name, String value);

    OperationResult operate(String devId, int sn, String operation, List<DeviceAttribute> args);

    AttributeReadResult readAttribute(String devId, int sn, String name);

    void businessDown(String devId, String name, byte[] data);

    void handleMessage(String devId, int msgId, int subMsgId);
}
