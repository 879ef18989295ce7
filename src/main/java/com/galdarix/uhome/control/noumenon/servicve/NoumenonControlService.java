/*
 * A singleton control service that connects, disconnects, reads, writes and runs operations on
 * devices through the native sender. Connect and disconnect first check the registered device with
 * checkConnection and send a NoumenonDeviceReq through MessageHub. On a successful reply they
 * update the device's initialized flag, and they post every outcome to the callback on the main
 * thread. Reads, writes and operations go to the inherited helpers, using request factories that
 * stamp from=3, the only value isNotifyAllowed accepts for to.
 */
package com.galdarix.uhome.control.noumenon.servicve;

import android.content.Context;

import app.async.MainThreadQueue;
import app.async.SerialTaskQueue;
import app.log.Logger;
import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ProgressListener;
import com.galdarix.uhome.base.api.ProtocolType;
import com.galdarix.uhome.base.api.ResponseCallback;
import com.galdarix.uhome.base.json.BasicResp;
import com.galdarix.uhome.base.messaging.MessageHub;
import com.galdarix.uhome.control.base.device.Device;
import com.galdarix.uhome.control.base.device.DeviceArgument;
import com.galdarix.uhome.control.base.device.ReadCallback;
import com.galdarix.uhome.control.base.device.ServiceCallback;
import com.galdarix.uhome.control.base.json.req.DeviceAttrReadReq;
import com.galdarix.uhome.control.base.json.req.DeviceAttrWriteReq;
import com.galdarix.uhome.control.base.json.req.DeviceOperReq;
import com.galdarix.uhome.control.base.netquality.BaseControlService;
import com.galdarix.uhome.control.base.result.DeviceBindInfoResult;
import com.galdarix.uhome.control.noumenon.device.NoumenonDevice;
import com.galdarix.uhome.control.noumenon.json.NoumenonJsonRegistry;
import com.galdarix.uhome.control.noumenon.json.req.NoumenonDeviceAttrReadReq;
import com.galdarix.uhome.control.noumenon.json.req.NoumenonDeviceAttrWriteReq;
import com.galdarix.uhome.control.noumenon.json.req.NoumenonDeviceOperReq;
import com.galdarix.uhome.control.noumenon.json.req.NoumenonDeviceReq;

import java.util.ArrayList;

public class NoumenonControlService extends BaseControlService {

	/**
	 * This is the shared NativeSender singleton; it is set as the transport on every request built
	 * here and passed to the inherited read, write and operation helpers.
	 */
	private NativeSender sender;

	private static class ServiceHolder {
		/**
		 * This is created on the first getInstance call, which NoumenonDevice's field initializer
		 * triggers.
		 */
		private static NoumenonControlService instance = new NoumenonControlService();
	}

	public NoumenonControlService() {
		sender = NativeSender.getInstance();
		// netHelper is an inherited field that is given a serial task queue here.
		netHelper = new SerialTaskQueue();
		NoumenonJsonRegistry.init();
	}

	public static NoumenonControlService getInstance() {
		return ServiceHolder.instance;
	}

	/**
	 * Returns ERR_USDK_DEVICE_NOT_FOUND only for an id with no registered device; every other path
	 * returns RET_USDK_OK. For a connect on a device that is not yet initialized, it also marks
	 * the connect as requested and stores subscribe as the online flag before anything is sent.
	 */
	protected ErrorConst checkConnection(String deviceId, boolean subscribe, boolean connect) {
		Device device = getDevice(deviceId);
		if (null == device) {
			Logger.error("try to connect a not find device<id=%s>!!", deviceId);
			return ErrorConst.ERR_USDK_DEVICE_NOT_FOUND;
		}

		if (connect) {
			// An already initialized device returns here with its flags unchanged, and
			// connectDevice still sends a connect request for it.
			if (device.isInitialized()) {
				Logger.debug("try connect connected device id : %s, return ok", deviceId);
				return ErrorConst.RET_USDK_OK;
			}
			device.setConnectRequested(true);
			device.setOnline(subscribe);
		} else {
			// For a disconnect, the initialized state only changes the log; both paths return OK.
			if (!device.isInitialized()) {
				Logger.debug("try disconnect device id : %s, return ok", deviceId);
				return ErrorConst.RET_USDK_OK;
			}
		}
		return ErrorConst.RET_USDK_OK;
	}

	@Override
	protected Device createSubDevice(Device parent, int subDeviceId) {
		NoumenonDevice noumenonParent = (NoumenonDevice) parent;
		// withFrom copies the parent's id, info and extra and sets the sub-device id, e.g.
		// subDeviceId 4 gives a copy of the parent with sub-device id 4.
		Device subDevice = noumenonParent.withFrom(noumenonParent, subDeviceId);
		subDevice.setSubDeviceId(subDeviceId);
		return subDevice;
	}

	public void notifyDeviceNotLocal(final ErrorCallback callback) {
		// The error is posted rather than delivered directly, so callback always runs later on the
		// main thread and never inside the caller's stack.
		MainThreadQueue.getInstance().post(new Runnable() {
			@Override
			public void run() {
				NoumenonControlService.this.postErrorResult(ErrorConst.ERR_USDK_DEVICE_NOT_LOCAL, callback);
			}
		});
	}

	@Override
	protected ErrorConst disconnectNative(String deviceId) {
		return null;
	}

	/**
	 *
	 * 器件释放 失去与设备的通信通道
	 *
	 * @param deviceId
	 *            设备的唯一标识
	 */
	@Override
	public void disconnectDevice(final String deviceId, final ErrorCallback callback) {
		// With false, false, subscribe is unused and the connect branch of checkConnection is
		// skipped.
		final ErrorConst errorConst = checkConnection(deviceId, false, false);
		if (ErrorConst.RET_USDK_OK != errorConst) {
			if (callback != null) {
				MainThreadQueue.getInstance().post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(errorConst);
					}
				});
			} else {
				Logger.warn("disConnectDevice callback is null,so give up callback");
			}
			return;
		}
		final NoumenonDeviceReq disConnectDeviceReq = new NoumenonDeviceReq();
		// Any exception while filling the request is reported as ERR_USDK_INVALID_PARAM instead of
		// the original error.
		try {
			disConnectDeviceReq.setNativeSender(sender);
			disConnectDeviceReq.setDevId(deviceId);
			// Type 1 marks a disconnect request, and connectDevice uses 0.
			disConnectDeviceReq.setType(1);
			disConnectDeviceReq.setFrom(3);

		} catch (Exception e) {
			Logger.error("disConnectDevice Error" + e.getMessage());
			if (callback != null) {
				MainThreadQueue.getInstance().post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(ErrorConst.ERR_USDK_INVALID_PARAM);
					}
				});
			} else {
				Logger.warn("disConnectDevice callback is null,so give up callback");
			}
			return;
		}
		MessageHub.getInstance().sendRequest(disConnectDeviceReq, new ResponseCallback() {
			@Override
			public void onResponse(final BasicResp resp) {
				// Device state changes only on a successful reply, and the device is looked up
				// again and null-checked because no reference is held from before the request.
				if (ErrorConst.getErrorConstById(resp.getErrNo()) == ErrorConst.RET_USDK_OK) {
					Device device = getDevice(deviceId);
					if (device != null) {
						device.disconnect();
						// Clearing initialized lets a later connectDevice go through
						// checkConnection's connect branch and set the flags again.
						device.setInitialized(false);
					}
				}
				if (callback != null) {
					Logger.debug("NativeService disConnectDevice resp : " + resp.toString());
					MainThreadQueue.getInstance().post(new Runnable() {
						@Override
						public void run() {
							// The reply's error number goes through getErrorConstById, and the
							// callback gets that value whether or not it is OK.
							callback.onResult(ErrorConst.getErrorConstById(resp.getErrNo()));
						}
					});
				} else {
					Logger.warn("disConnectDevice callback is null,so give up callback");
				}
			}
		});
	}

	@Override
	protected boolean isNotifyAllowed(int to) {
		Logger.debug("This is NoumenonControlService, to is %d", to);
		// Only a to of 3 is accepted, the same value every request here sends as from; e.g. to=3
		// returns true and to=0 returns false.
		return (3 == to);
	}

	@Override
	public void sendDeviceCommand(String deviceId, String attrName, int attrVal, String operName, int operId,
			ProtocolType protocol, ServiceCallback callback, ProgressListener listener) {
		// All arguments are ignored, and the result is fixed to ERR_USDK_NOT_SUPPORT before
		// posting.
		final DeviceBindInfoResult result = new DeviceBindInfoResult();
		result.errorConst = ErrorConst.ERR_USDK_NOT_SUPPORT;
		final ServiceCallback bindcallback = callback;
		MainThreadQueue.getInstance().post(new Runnable() {
			@Override
			public void run() {
				if (null != bindcallback) {
					// bindInfo is whatever DeviceBindInfoResult's constructor leaves there, since
					// nothing here sets it.
					bindcallback.onResult(result.errorConst, result.bindInfo);
				} else {
					Logger.warn("getDeviceBindInfo callback is null,so give up callback");
				}
			}
		});
	}

	@Override
	protected DeviceOperReq newOperRequest() {
		NoumenonDeviceOperReq deviceOperReq = new NoumenonDeviceOperReq();
		deviceOperReq.setFrom(3);
		return deviceOperReq;
	}

	@Override
	protected DeviceAttrReadReq newAttrReadRequest() {
		NoumenonDeviceAttrReadReq deviceAttrReadReq = new NoumenonDeviceAttrReadReq();
		deviceAttrReadReq.setFrom(3);
		return deviceAttrReadReq;
	}

	@Override
	protected DeviceAttrWriteReq newAttrWriteRequest() {
		NoumenonDeviceAttrWriteReq deviceAttrWriteReq = new NoumenonDeviceAttrWriteReq();
		deviceAttrWriteReq.setFrom(3);
		return deviceAttrWriteReq;
	}

	/**
	 *
	 * 透传执行设备操作指令
	 *
	 * @param deviceId
	 *            设备的唯一标识
	 * @param operName
	 *            具体的操作用户发布执行的资源属性名
	 * @param properties
	 *            operName 对应的操作码以及参数
	 * @param rootDeviceFlag
	 *            标识该设备是否是主设备
	 * @param operId
	 *            资源命令ID
	 */

	@Override
	public void execDeviceOperations(String deviceId, String operName, ArrayList<DeviceArgument> properties,
			ArrayList<Integer> subdeviceList, boolean rootDeviceFlag, int operId, ErrorCallback callback,
			ProgressListener listener) {
		// This delegates to the inherited helper, with this class's sender as the transport; the
		// read and write methods below follow the same pattern.
		execDeviceOperation(sender, deviceId, operName, properties, subdeviceList, rootDeviceFlag, operId, callback,
				listener);
	}

	/**
	 *
	 * 透传获取设备属性信息
	 *
	 * @param deviceId
	 *            设备的唯一标识
	 * @param operName
	 *            具体的读用户发布执行的资源属性名
	 * @param subdeviceList
	 *            子设备ID列表
	 */

	@Override
	public void readDeviceAttributes(String deviceId, String operName, ArrayList<Integer> subdeviceList, int attrId,
			ReadCallback readCallback, ProgressListener listener) {
		readDeviceAttribute(sender, deviceId, operName, subdeviceList, attrId, readCallback, listener);

	}

	/**
	 *
	 * 透传获取设备写属性操作
	 *
	 * @param deviceId
	 *            设备的唯一标识
	 * @param operName
	 *            具体的写用户发布执行的资源属性名
	 * @param proValue
	 *            写的具体属性参数值
	 * @param subdeviceList
	 *            子设备ID列表
	 * @param rootDeviceFlag
	 *            标识该设备是否是主设备
	 * @param attrId
	 *            资源命令ID
	 */

	@Override
	public void writeDeviceAttributes(String deviceId, String operName, String proValue, ArrayList<Integer> subdeviceList,
			boolean rootDeviceFlag, int attrId, ErrorCallback callback, ProgressListener listener) {
		writeDeviceAttribute(sender, deviceId, operName, proValue, subdeviceList, rootDeviceFlag, attrId, callback,
				listener);
	}

	/**
	 * initProfile runs only while the inherited context field is null, so repeated calls from each
	 * new NoumenonDevice skip it once a Context is stored.
	 */
	public void initialize(Context context) {
		if (this.context == null) {
			initProfile(context);
		}
	}

	/**
	 *
	 * 连接设备
	 *
	 * @param deviceId
	 *            设备的唯一标识
	 * @param subEnable
	 *            是否订阅
	 */

	public void connectDevice(final String deviceId, boolean subEnable, final ErrorCallback callback) {
		// Passing true marks a connect, so for a device that is not yet initialized,
		// checkConnection records the request and sets online to subEnable.
		final ErrorConst errorConst = checkConnection(deviceId, subEnable, true);

		if (ErrorConst.RET_USDK_OK != errorConst) {
			if (callback != null) {
				MainThreadQueue.getInstance().post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(errorConst);
					}
				});
			} else {
				Logger.warn("connectDevice callback is null,so give up callback");
			}
			return;
		}
		final NoumenonDeviceReq connectDeviceReq = new NoumenonDeviceReq();
		try {
			connectDeviceReq.setNativeSender(sender);
			connectDeviceReq.setDevId(deviceId);
			// Type 0 marks a connect request.
			connectDeviceReq.setType(0);
			connectDeviceReq.setFrom(3);

		} catch (Exception e) {
			Logger.error("connectDevice Error" + e.getMessage());
			if (callback != null) {
				MainThreadQueue.getInstance().post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(ErrorConst.ERR_USDK_INVALID_PARAM);
					}
				});
			} else {
				Logger.warn("connectDevice callback is null,so give up callback");
			}
			return;
		}
		MessageHub.getInstance().sendRequest(connectDeviceReq, new ResponseCallback() {
			@Override
			public void onResponse(final BasicResp resp) {
				if (ErrorConst.getErrorConstById(resp.getErrNo()) == ErrorConst.RET_USDK_OK) {
					Device device = getDevice(deviceId);
					if (device != null) {
						// Only a successful reply sets initialized; after an error reply, the
						// connect-requested and online flags set by checkConnection stay as they
						// were.
						device.setInitialized(true);
					}
				}
				if (callback != null) {
					Logger.debug("NativeService connectDevice resp : " + resp.toString());
					MainThreadQueue.getInstance().post(new Runnable() {
						@Override
						public void run() {
							callback.onResult(ErrorConst.getErrorConstById(resp.getErrNo()));
						}
					});
				} else {
					Logger.warn("connectDevice callback is null,so give up callback");
				}
			}
		});
	}

	@Override
	protected boolean isModuleStarted() {
		// The module is reported as started unconditionally, with no start-up step checked.
		return true;
	}
}
