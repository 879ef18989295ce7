/*
 * Runs one no-password device configuration at a time as a process-wide singleton.
 * configDeviceByNoPassword validates, claims the status under a lock and asks HiWifiService to add
 * the device. Its callback then checks elapsed time and the stop flag before sending a
 * NoPasswordRxAckReq through MessageHub with the remaining seconds. stopConfig raises the shared
 * stopRequested flag and, if a run holds the status, stops the native rx-ack. Most results reach
 * callbacks through MainThreadQueue.
 */
package com.galdarix.uhome.config.service;

import android.text.TextUtils;

import app.async.MainThreadQueue;
import app.log.Logger;

import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ProgressListener;
import com.galdarix.uhome.base.api.ResponseCallback;
import com.galdarix.uhome.base.hiwifi.HiWifiService;
import com.galdarix.uhome.base.json.BasicResp;
import com.galdarix.uhome.base.messaging.MessageHub;
import com.galdarix.uhome.config.api.ConfigCallback2;
import com.galdarix.uhome.config.json.ConfigProtocol;
import com.galdarix.uhome.config.json.req.NoPasswordRxAckReq;
import com.galdarix.uhome.config.json.resp.NoPasswordRxAckResp;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class NoPasswordConfigService {
	/**
	 * Shared native singleton. It becomes the request's sender and is also the target of
	 * stopRxAck2.
	 */
	NoPasswordNativeService nativeService = NoPasswordNativeService.getInstance();
	/**
	 * Written only through the synchronized setStatus but read without the lock, so volatile keeps
	 * reads current across threads.
	 */
	private volatile ConfigStatus status;

	/**
	 * STATUS_REQUEST_SERVER marks a run as holding the service, from its claim in
	 * configDeviceByNoPassword until a result is reported.
	 */
	enum ConfigStatus {
		STATUS_NOT_STARTED,
		STATUS_REQUEST_SERVER
	}

	private static class NoPasswordConfigServiceHolder {
		private static NoPasswordConfigService instance = new NoPasswordConfigService();
	}

	public static NoPasswordConfigService getInstance() {
		return NoPasswordConfigServiceHolder.instance;
	}

	/** 构造函数 */
	private NoPasswordConfigService() {
		ConfigProtocol.registerNoPassword();

		setStatus(ConfigStatus.STATUS_NOT_STARTED);
		stopRequested = new AtomicBoolean(false);
	}

	/** 设置状态，同步 */
	final synchronized void setStatus(ConfigStatus state) {
		this.status = state;
	}

	/** 获取状态 */
	private ConfigStatus getStatus() {
		return status;
	}

	/** 是否接收到了停止的命令 */
	AtomicBoolean stopRequested;

	/** 停止配网 */
	public void stopConfig(final ErrorCallback callback, final ProgressListener progress) {
		Logger.info("stop device config begin!");
		Logger.debug("current smart link config state is:" + getStatus());
		// Set before the status check, so a still-pending addDevices callback reports back instead
		// of sending the rx-ack request.
		stopRequested.set(true);

		// 如果没有正在配网的设备，则发送停止成功的消息
		if (getStatus() == ConfigStatus.STATUS_NOT_STARTED) {
			MainThreadQueue.getInstance().post(new Runnable() {

				@Override
				public void run() {
					if (callback != null) {
						callback.onResult(ErrorConst.RET_USDK_OK);
					} else {
						Logger.warn("stopNoPasswordConfig callback is null,so give up callback");
					}
				}
			});
			return;
		}
		// 接口开始
		if (progress != null) {
			progress.onStart();
		}
		// Runs only when status is not STATUS_NOT_STARTED, so the callback is posted once, with
		// this result.
		final int result = nativeService.stopRxAck2();
		// Status is reset only when the native stop returns 0. On any other code it stays
		// STATUS_REQUEST_SERVER, and new configuration calls keep getting
		// ERR_USDK_DEVICE_CONFIG_IN_PROGRESS.
		if (result == 0) {
			setStatus(ConfigStatus.STATUS_NOT_STARTED);
		}

		MainThreadQueue.getInstance().post(new Runnable() {

			@Override
			public void run() {
				// 接口结束
				if (progress != null) {
					// onProgress(0, null) closes the onStart issued above.
					progress.onProgress(0, null);
				}

				if (callback != null) {
					callback.onResult(ErrorConst.getErrorConstById(result));
				} else {
					Logger.warn("stopNoPasswordConfig callback is null,so give up callback");
				}
			}
		});
	}

	/**
	 * Checks in order and returns the first failure. Timeout must be 30 to 120 inclusive (29 or
	 * 121 fail) and devId must be non-empty. typeId must be null, empty, or exactly 32 or 64
	 * characters, so a 40-character typeId fails.
	 */
	private ErrorConst validateParams(String devId, String typeId, int timeout) {
		if (timeout < 30 || timeout > 120) {
			return ErrorConst.ERR_USDK_INVALID_PARAM;
		}

		if (TextUtils.isEmpty(devId)) {
			Logger.error("configDeviceByNoPassword while devId is empty or null");
			return ErrorConst.ERR_USDK_INVALID_PARAM;
		}

		if (!(TextUtils.isEmpty(typeId) || typeId.length() == 32 || typeId.length() == 64)) {
			Logger.error("configDeviceByNoPassword while typeId is invalid");
			return ErrorConst.ERR_USDK_INVALID_PARAM;
		}

		return ErrorConst.RET_USDK_OK;
	}

	/**
	 * 无密码配网的功能接口
	 * 
	 * @param devId
	 *            设备ID
	 * @param typeId
	 *            类型ID
	 * @param timeout
	 *            超时时间
	 * @param callback
	 *            回调接口
	 * @param listener
	 *            进度监听
	 */
	public void configDeviceByNoPassword(final String devId, final String typeId, final int timeout, final ConfigCallback2 callback, final ProgressListener listener) {
		// Taken before validation. Both the timeout check and leftTime below measure from here, so
		// they include the time addDevices takes.
		final long startTime = System.currentTimeMillis();
		final ErrorConst validation = validateParams(devId, typeId, timeout);
		if (validation != ErrorConst.RET_USDK_OK) {
			MainThreadQueue.getInstance().post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onResult(null, validation);
					} else {
						Logger.warn("configDeviceByNoPassword callback is null,so give up callback");
					}
				}
			});
			return;
		}
		// The check and the claim share one lock, so two concurrent callers cannot both start; the
		// second gets ERR_USDK_DEVICE_CONFIG_IN_PROGRESS.
		synchronized (this) {
			if (this.getStatus() != ConfigStatus.STATUS_NOT_STARTED) {
				Logger.error("configDeviceByNoPassword error, error id is <%d>", ErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS.getErrorId());

				MainThreadQueue.getInstance().post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onResult(null, ErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS);
						} else {
							Logger.warn("configDeviceByNoPassword callback is null,so give up callback");
						}
					}
				});
				return;
			}

			setStatus(ConfigStatus.STATUS_REQUEST_SERVER);
		}

		Logger.info("configDeviceByNoPassword begin......");
		// Clears a stop flag left by an earlier stopConfig, now that this run holds the status.
		stopRequested.set(false);
		ArrayList<String> devIds = new ArrayList<String>(1);
		devIds.add(devId);
		// The rx-ack step starts only inside this callback, after adding the single device has
		// produced a result.
		HiWifiService.getInstance().addDevices(devIds, new ErrorCallback(){
			@Override
			public void onResult(final ErrorConst errorConst) {
				long currentTimeMillis = System.currentTimeMillis();
				// timeout is in seconds and elapsed time in milliseconds. With timeout 60, more
				// than 60000 ms since startTime reports ERR_USDK_TIMEOUT.
				if ((currentTimeMillis - startTime) > (timeout * 1000)) {
					MainThreadQueue.getInstance().post(new Runnable() {
						@Override
						public void run() {
							setStatus(ConfigStatus.STATUS_NOT_STARTED);
							if (callback != null) {
								callback.onResult(null, ErrorConst.ERR_USDK_TIMEOUT);
							} else {
								Logger.warn("configDeviceByNoPassword callback is null,so give up callback");
							}
						}
					});
					return;
				}
				
				// After a stop, the addDevices result itself is reported rather than a
				// stop-specific code.
				if (stopRequested.get()) {
					MainThreadQueue.getInstance().post(new Runnable() {
						@Override
						public void run() {
							setStatus(ConfigStatus.STATUS_NOT_STARTED);
							if (callback != null) {
								callback.onResult(null, errorConst);
							} else {
								Logger.warn("configDeviceByNoPassword callback is null,so give up callback");
							}
						}
					});
					return;
				}
				
				// Whole seconds left, truncated by the long division. For example, timeout 60 with
				// 12500 ms elapsed gives 60 - 12 = 48.
				int leftTime = (int) (timeout - (System.currentTimeMillis() - startTime) / 1000);
				if (ErrorConst.RET_USDK_OK == errorConst) {
					NoPasswordRxAckReq req = new NoPasswordRxAckReq();
					try {
						req.setNativeSender(nativeService);
						req.setDevId(devId == null ? "" : devId);
						req.setTypeId(typeId == null ? "" : typeId);
						// The native wait is set 2 seconds below the leftTime that sendRequest
						// waits, for example 46 against 48.
						req.setTimeout(leftTime - 2);
					} catch (Exception e) {
						Logger.error("configDeviceByNoPassword Error" + e.getMessage());
						setStatus(ConfigStatus.STATUS_NOT_STARTED);
						MainThreadQueue.getInstance().post(new Runnable() {
							@Override
							public void run() {
								if (callback != null) {
									callback.onResult(null, ErrorConst.ERR_USDK_INVALID_PARAM);
								} else {
									Logger.warn("configDeviceBySmartLink callback is null,so give up callback");
								}
							}
						});
						return;
					}

					if (listener != null) {
						listener.onStart();
					}

					MessageHub.getInstance().sendRequest(req, leftTime, new ResponseCallback() {
						@Override
						public void onResponse(BasicResp response) {
							// Gives the listener the device's raw errNo and scm, then resets
							// status. The callback gets the requested devId with errNo mapped to
							// an ErrorConst. This path calls back directly instead of posting to
							// MainThreadQueue.
							NoPasswordRxAckResp rxAckResp = (NoPasswordRxAckResp) response;
							ErrorConst errorConstById = ErrorConst.getErrorConstById(rxAckResp.getErrNo());
							Logger.debug("rx ack  config .server ret is <%s>", rxAckResp);
							if (listener != null) {
								listener.onProgress(rxAckResp.getErrNo(), rxAckResp.getScm());
							}
							setStatus(ConfigStatus.STATUS_NOT_STARTED);
							if (callback != null) {
								callback.onResult(devId, errorConstById);
							} else {
								Logger.warn("configDeviceByNoPassword callback is null,so give up callback");
							}
						}
					});
				} else {
					// addDevices failed, so its error goes to the callback and status is released.
					MainThreadQueue.getInstance().post(new Runnable() {
						@Override
						public void run() {
							setStatus(ConfigStatus.STATUS_NOT_STARTED);
							if (callback != null) {
								callback.onResult(null, errorConst);
							} else {
								Logger.warn("configDeviceByNoPassword callback is null,so give up callback");
							}
						}
					});
				}
			}
		});
	}
}
