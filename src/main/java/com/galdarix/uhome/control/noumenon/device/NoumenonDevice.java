/*
 * A device that hands all of its work to one shared NoumenonControlService singleton, keyed by
 * this device's id. The public constructor initializes that service with the Context and registers
 * the device with it. Reads, writes and operations are forwarded with the resolved sub-device
 * list, while plain commands and queries answer with fixed error codes. Release disconnects before
 * it unregisters, and withFrom makes sub-device copies that keep the parent's id, info and extra.
 */
package com.galdarix.uhome.control.noumenon.device;

import android.content.Context;

import app.log.Logger;
import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ProgressListener;
import com.galdarix.uhome.control.base.device.Device;
import com.galdarix.uhome.control.base.device.DeviceArgument;
import com.galdarix.uhome.control.base.device.ReadCallback;
import com.galdarix.uhome.control.base.device.ServiceCallback;
import com.galdarix.uhome.control.base.netquality.BaseControlService;
import com.galdarix.uhome.control.noumenon.servicve.NoumenonControlService;

import java.util.ArrayList;

public class NoumenonDevice extends Device {

	/**
	 * Every instance, copies included, gets the same singleton; the first access creates the
	 * service, which in turn creates the native sender.
	 */
	private NoumenonControlService controlService = NoumenonControlService.getInstance();

	public NoumenonDevice(Context context, String id, String info) {
		super(id, info, "", 0);
		// initialize loads the profile only while the service holds no Context, so building more
		// devices does not reload it.
		controlService.initialize(context);
		// Registration lets the service find this device by id through getDevice, which
		// connectDevice and disconnectDevice use to update its initialized flag.
		controlService.registerDevice(id, this);
	}

	/**
	 * The copy does not call initialize or registerDevice, so only the parent is registered under
	 * the shared id.
	 */
	private NoumenonDevice(NoumenonDevice other) {
		super(other.getDeviceId(), other.getInfo(), other.getExtra(), other.getSubDeviceId());
	}

	/**
	 * The copy is built from the argument, not from this instance, e.g. withFrom(parent, 2)
	 * returns parent's id, info and extra with sub-device id 2.
	 */
	public NoumenonDevice withFrom(NoumenonDevice device, int to) {
		NoumenonDevice subDevice = new NoumenonDevice(device);
		subDevice.setSubDeviceId(to);
		return subDevice;
	}

	@Override
	public void connect(ErrorCallback callback) {
		Logger.debug("NoumenonDevice<%s>　disConnect ...", getDeviceId());
		controlService.disconnectDevice(getDeviceId(), callback);
	}

	@Override
	public void sendCommand(String cmdName, int cmdId, ErrorCallback callback) {
		// cmdName and cmdId are ignored; the callback always receives ERR_USDK_DEVICE_NOT_LOCAL,
		// posted to the main thread.
		controlService.notifyDeviceNotLocal(callback);
	}

	@Override
	public void sendCommandWithCallback(String attrName, int attrId, ReadCallback callback,
			ProgressListener listener) {
		Logger.debug("NoumenonDevice<%s>　readAttribute <%s>...", getDeviceId(), attrName);
		controlService.readDeviceAttributes(getDeviceId(), attrName, resolveSubDeviceList(null, null, false), attrId,
				callback, listener);
	}

	@Override
	public void sendQuery(String cmdName, ServiceCallback callback, ProgressListener listener) {
		// Only the device id is passed, and cmdName is not sent; the service answers
		// ERR_USDK_NOT_SUPPORT without contacting the device.
		controlService.sendDeviceCommand(getDeviceId(), null, 0, null, 0, null, callback, listener);
	}

	@Override
	public void sendStringCommand(String deviceId, String sid, int operId, ErrorCallback callback,
			ProgressListener listener) {
		Logger.debug("NoumenonDevice<%s>　writeAttribute <%s> without subdeviceList ", getDeviceId(), deviceId);
		// The deviceId parameter fills the service's operName slot and sid its proValue slot.
		controlService.writeDeviceAttributes(getDeviceId(), deviceId, sid, resolveSubDeviceList(null, null, false),
				isMainDevice(), operId, callback, listener);
	}

	@Override
	public void sendListCommand(String cmdName, ArrayList<DeviceArgument> arglist, int cmdId, ErrorCallback callback,
			ProgressListener listener) {
		Logger.debug("NoumenonDevice<%s> execDeviceOperation <%s> args <%s> without subdeviceList", getDeviceId(),
				cmdName, arglist);
		// Unlike the read and write paths, the argument list also goes into resolving the
		// sub-device list.
		controlService.execDeviceOperations(getDeviceId(), cmdName, arglist, resolveSubDeviceList(arglist, null, false),
				isMainDevice(), cmdId, callback, listener);
	}

	// 开关订阅功能，并连接设备
	@Override
	public void setSubscribed(boolean subscribe, ErrorCallback callback) {
		// A sub-device only logs here, and callback is not invoked in this branch.
		if (isSubDevice()) {
			Logger.debug("NoumenonDevice<%s>　sub<id:%d> device can not subscribe!", getDeviceId(),
					getSubDeviceManager().getSubDeviceType());
		} else {
			Logger.debug("NoumenonDevice<%s>　connect ...", getDeviceId());
			// checkConnection stores subscribe as the device's online flag before the connect
			// request is sent.
			controlService.connectDevice(getDeviceId(), subscribe, callback);
		}
	}

	// 释放资源，先断开设备，然后注销设备
	@Override
	public void release() {
		// This call goes to the service's disconnectDevice, and unregistering happens in its
		// callback, so the device stays findable until a result arrives; a failed disconnect is
		// only logged and the device is unregistered anyway.
		connect(new ErrorCallback() {
			@Override
			public void onResult(ErrorConst err) {
				if (err != ErrorConst.RET_USDK_OK) {
					Logger.error("destroy device<id=%s> first call disConnect, but disConnect fail<err id=%d>!!",
							NoumenonDevice.this.getDeviceId(), err.getErrorId());
				}
				controlService.unregisterDevice(NoumenonDevice.this.getDeviceId());
			}
		});
	}

	@Override
	public String toString() {
		return "NoumenonDevice{" + super.toString() + "mControlService=" + controlService + "}";
	}

	@Override
	public BaseControlService getDeviceStore() {
		// Returns the shared singleton, the same object for every NoumenonDevice.
		return controlService;
	}
}
