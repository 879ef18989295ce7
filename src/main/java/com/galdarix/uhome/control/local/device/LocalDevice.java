/*
 * Represents a device reached over the local network and maps each Device operation onto the
 * shared LocalControlService singleton, passing its id, address, resolved port, security and
 * protocol. The public constructor initializes the service with the context and registers the
 * device under its id. The private copy constructor does neither and serves the sub-devices built
 * by copyAsSubDevice. Connection state lives in the service: setSubscribed logs in, and release
 * logs out and then unregisters.
 */
package com.galdarix.uhome.control.local.device;

import android.content.Context;

import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ProgressListener;
import com.galdarix.uhome.base.api.ProtocolType;
import com.galdarix.uhome.control.base.device.Device;
import com.galdarix.uhome.control.base.device.DeviceArgument;
import com.galdarix.uhome.control.base.device.ReadCallback;
import com.galdarix.uhome.control.base.device.ServiceCallback;
import com.galdarix.uhome.control.base.netquality.BaseControlService;
import com.galdarix.uhome.control.local.service.LocalControlService;

import app.log.Logger;

import java.util.ArrayList;

/**
 * 本地设备类
 *
 */
public class LocalDevice extends Device{
	private String token;
	private ProtocolType protocol;
	private LocalControlService controlService;
	
	public LocalDevice(Context context, String id, String typeId, String
            host, int port, String token, ProtocolType protocol){
        super(id, typeId, host, port);
        setMac(id);
        setIp(host);
        setPort(port);
		this.token = token;
        this.protocol = protocol;
		this.controlService = LocalControlService.getInstance();
		// initialize skips its setup whenever the service already holds a context, so constructing
		// further devices leaves an already set up service as it is.
		this.controlService.initialize(context);
		this.controlService.registerDevice(id, this);

	}

	/**
	 * Copies identity, address, token and protocol, but neither initializes nor registers with the
	 * service, so the copy never replaces the main device registered under the same id.
	 */
	private LocalDevice(LocalDevice localDev) {
        super(localDev.getDeviceId(), localDev.getTypeId(), localDev.getIp(), localDev.getPort());
        setMac(localDev.getMac());
        setIp(localDev.getIp());
        setPort(localDev.getPort());
		this.token = localDev.getToken();
		this.protocol = localDev.getProtocol();
		this.controlService = LocalControlService.getInstance();
	}

	/**
	 * Picks the port for gateway and bind requests: the standard protocol uses the device's own
	 * port; otherwise security 0 gives 56800, and nonzero security gives 56797 when the app id
	 * starts with "UHOME_OVERSEAS_" and 56800 when it does not.
	 */
	private int resolvePort() {
		int port;
		
		if (ProtocolType.DEV_PROT_STD == getProtocol()) {
			port = getPort();
		} else {
			if (0 == getSecurity()) {
				port = 56800;
			} else {
				String appId = getAppId();
				
				if (appId.startsWith("UHOME_OVERSEAS_")) {
					port = 56797;
				} else {
					port = 56800;
				}
			}
		}
		
		return port;
	}

	private int resolveConnectPort() {
		return resolvePort();
	}
	
	public String getToken() {
		return token;
	}
	
	public ProtocolType getProtocol() {
		return protocol;
	}
	
	/**
	 * Builds the copy from the sourceDevice argument, not from this object, then tags it with the
	 * sub-device id; LocalControlService.createSubDevice passes the same device as both receiver
	 * and argument.
	 */
	public LocalDevice copyAsSubDevice(LocalDevice sourceDevice, int subDeviceId) {
        LocalDevice ret = new LocalDevice(sourceDevice);
		ret.setSubDeviceId(subDeviceId);
		
		return ret;
	}

	public void setProtocol(ProtocolType protocol) {
		this.protocol = protocol;
	}

	@Override
	public void connect(ErrorCallback callback) {
        Logger.debug(TAG + "%s>　disConnect ..." , getDeviceId());

        controlService.disconnectDevice(getDeviceId(), callback);
    }

	@Override
	public void sendCommand(String hostAddress, int port, ErrorCallback callback) {
		// hostAddress and port here are the gateway to set; the device's own address goes with the
		// port from resolveConnectPort.
		controlService.trySetDeviceGatewayAndPort(getDeviceId(), getIp(), resolveConnectPort(), hostAddress, port, getSecurity(), callback);
	}

	@Override
	public void sendCommandWithCallback(String attribute, int securityType, ReadCallback callback, ProgressListener listener) {
		Logger.debug(TAG + "%s>　readAttribute <%s>..." , getDeviceId(), attribute);
        controlService.readDeviceAttributes(getDeviceId(), attribute, resolveSubDeviceList(null, null, false), securityType, callback, listener);
	}

	@Override
	public void sendQuery(String hostAddrss, ServiceCallback callback, ProgressListener listener) {
		// Requests bind information; hostAddrss is forwarded as the bind info string, which the
		// service accepts only at 1 to 32 characters.
		controlService.sendDeviceCommand(getDeviceId(), getIp(), resolvePort(), hostAddrss, getSecurity(), protocol, callback, listener);
	}

	@Override
	public void sendStringCommand(String attribute, String value, int securityType, ErrorCallback callback , ProgressListener listener) {
		Logger.debug(TAG + "%s>　writeAttribute <%s> without subdeviceList" , getDeviceId(), attribute);
		controlService.writeDeviceAttributes(getDeviceId(), attribute, value, resolveSubDeviceList(null, null, false), isMainDevice(), securityType, callback, listener);
	}

	@Override
	public void sendListCommand(String opName, ArrayList<DeviceArgument> arguments, int securityType, ErrorCallback callback, ProgressListener listener) {
		Logger.debug(TAG + "%s> execDeviceOperation <%s> args <%s> without subdeviceList" , getDeviceId(), opName, arguments);
		controlService.execDeviceOperations(getDeviceId(), opName, arguments, resolveSubDeviceList(arguments, null, false), isMainDevice(), securityType, callback, listener);
	}

    @Override
	public void setSubscribed(boolean isNeedLogin, ErrorCallback callback) {
		// Sub-devices only log here; tryConnectDevice3 would reject a sub-device in any case.
		if (isSubDevice()){
			Logger.debug(TAG + "%s>　subid:%d> device can not subscribe!" , getDeviceId() ,getSubDeviceManager().getSubDeviceType());
		} else {
			Logger.debug(TAG + "%s>　connect ..." , getDeviceId());
			// The device type code is parsed as hexadecimal, so a code of "1a" is sent as 26; a
			// code that is not hex makes parseInt throw before anything is posted.
			controlService.connectDevice(getDeviceId(), getMac(), getIp(), getPort(), Integer.parseInt(getDeviceType().getCode(), 16), protocol, token, getSecurity(), isNeedLogin, callback);
		}
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public void release() {
        // Unregisters inside the disconnect callback whatever the result, so a failed logout is
        // only logged and the device is still removed.
        connect(new ErrorCallback() {
            @Override
            public void onResult(ErrorConst errorConst) {
                if (errorConst != ErrorConst.RET_USDK_OK){
                    Logger.info("destroy device<id=%s> first call disConnect, but disConnect fail<err id=%d>!!", getDeviceId(), errorConst.getErrorId());
                }
                controlService.unregisterDevice(getDeviceId());
            }
        });
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("LocalDevice{");
		sb.append(super.toString());
        sb.append("mIp=");
		sb.append(getIp());
        sb.append(", mPort=");
        sb.append(getPort());
		sb.append(", mToken=");
		sb.append(token);
		sb.append(", mControlService=");
		sb.append(controlService);
		sb.append("}");
		return sb.toString();
	}

	@Override
	public BaseControlService getDeviceStore() {
		return controlService;
	}
	
	private static final String TAG = "LocalDevice<";
}
