/*
 * Controls the SDK lifecycle through one lazily created singleton. init stores the application
 * context, client id and manifest keys, registers the activity and screen-state trackers and
 * prepares search. startSDK then applies feature flags, starts the search and soft-AP config
 * services and blocks up to seven seconds for both results. stopSDK stops four services and waits
 * in a similar way. Every state change goes through setState: entering STARTED registers a network
 * listener that starts or stops search, and entering UNSTART unregisters it. The callback
 * overloads run the blocking calls in AsyncTask2 and pass the result to IuSDKCallback in
 * onPostExecute.
 */
package com.galdarix.uhome.usdk.api;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;

import app.async.AsyncTask2;
import app.async.MainThreadQueue;
import app.dns.SafeDns;
import app.log.Logger;
import app.util.DeviceIdUtils;
import app.util.ManifestUtils;
import app.util.SsidUtils;
import com.galdarix.uhome.base.annotation.PublicApi;
import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.SystemListener;
import com.galdarix.uhome.base.api.SystemManager;
import com.galdarix.uhome.base.service.ActivityTracker;
import com.galdarix.uhome.base.service.LogService;
import com.galdarix.uhome.base.service.ProfileService;
import com.galdarix.uhome.base.service.ScreenStateReceiver;
import com.galdarix.uhome.base.service.SessionInfo;
import com.galdarix.uhome.config.api.ConfigManager;
import com.galdarix.uhome.search.manager.SearchManager;
import com.galdarix.uhome.trace.core.TraceManager;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKManagerListener;

import java.util.ArrayList;

/**
 * SDK管理类（单例）
 */
public class uSDKManager {
	/**
	 * Only setState writes this field, so each change also runs onStateChanged.
	 */
	private uSDKState state = uSDKState.STATE_UNSTART;
	private IuSDKManagerListener managerListener;
	/**
	 * Created on the first entry to STARTED and kept after unregistering, so later starts register
	 * the same object again.
	 */
	private SystemListener systemListener;

	/**
	 * Number of start results startSDK waits for: search and soft-AP config. stopSDK adds 2 for
	 * its two extra stop calls.
	 */
	private static int expectedServiceCount = 2;

	public static int SDK_FEATURE_NONE = 0;
	public static int SDK_FEATURE_SAFE_DNS = 0 | uSDKFeature.SAFE_DNS.mask;
	/**
	 * enableFeatures tests only the TRACE, TRACE_DNS and SAFE_DNS bits, so the default always
	 * turns SafeDns on.
	 */
	public static int SDK_FEATURE_DEFAULT = 0 | uSDKFeature.DEFAULT.mask | SDK_FEATURE_SAFE_DNS;
	
	
	private uSDKManager() {
	}

	/**
	 * The JVM initialises the holder class on the first getSingleInstance call, which makes
	 * creation lazy and thread-safe without locking.
	 */
	private static class SingletonHolder {
		private static uSDKManager instance = new uSDKManager();
	}

	/**
	 * 获取SDK管理类的实例
	 * 
	 * @return uSDKManager 实例
	 */
	public static uSDKManager getSingleInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * 设置日志级别
	 * @param level 日志级别
	 * @return uSDKErrorConst 错误代码
	 */
	private uSDKErrorConst setLogLevel(uSDKLogLevelConst level) {
		// Calls from the main thread get an error code, and the log level stays unchanged.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Logger.error("InitLog error, this thread is UI Thread!");
			return uSDKErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
		}
		if (null == level) {
			Logger.error("InitLog error,level must not be null");
			return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
		}				
		// The Logger level is set before LogService is asked. The id LogService returns is mapped
		// to ErrorConst and then to uSDKErrorConst.
		Logger.logLevel = level.getLevelId();
		return uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById(LogService.getInstance().setLevel(Logger.logLevel)));
	}
	
	/**
	 * Clearing the listeners also removes the CallbackForwarder this start attempt added.
	 * Returning to UNSTART unregisters the system listener.
	 */
	private void onStartFailed(uSDKErrorConst uerror) {
		EventDispatcher.getInstance().clearListeners();
		setState(uSDKState.STATE_UNSTART);
		Logger.debug("uSDK start failed, result is " + uerror);
    }

	
	/**
	 * STARTING triggers nothing; only STARTED and UNSTART change the listener registration.
	 */
	private void onStateChanged(uSDKState newState) {
		if (newState == uSDKState.STATE_STARTED) {
			registerSystemListener();
		} else if (newState == uSDKState.STATE_UNSTART) {
			unregisterSystemListener();
		}
	}
	
	private void registerSystemListener() {
		if (systemListener == null) {
			systemListener = new SystemListener() {
				@Override
				public void onNetworkChanged(final boolean connected) {
					// The callback itself does no work and posts it to MainThreadQueue instead. On
					// disconnect, search stops asynchronously; on reconnect, it starts again. Both
					// calls pass a null callback.
					MainThreadQueue.getInstance().post(new Runnable() {
						@Override
						public void run() {
							if (!connected) {
								com.galdarix.uhome.search.service.SearchManager.getInstance().stopServiceAsync(null);
							} else {
								com.galdarix.uhome.search.service.SearchManager.getInstance().startService(null);
							}
						}
					});
				}

				@Override
				public void onSystemStateChanged(boolean connected) {

				}
			};
		}

		SystemManager.getInstance().registerSystemListener(systemListener);
	}
	
	private void unregisterSystemListener() {
		// This branch is hit when a first start fails, because the listener is created only on
		// STARTED.
		if (systemListener == null) {
			Logger.error("unRegisterSystemListener with a null SystemListener object");
			return;
		}

		SystemManager.getInstance().unregisterSystemListener(systemListener);
	}
	
	private void onStartSucceeded() {
		setState(uSDKState.STATE_STARTED);
		Logger.debug("uSDK start ok, version is " + getuSDKVersion() + ",Release date is " + SystemManager.getInstance().getReleaseDate()
				+ ", ClientId is " + SystemManager.getInstance().getClientId());
		
	}
	
	/**
	 * Synchronized on the instance, as stopSDK is, so a start and a stop cannot run together. A
	 * context stored by init wins. Otherwise the given context is stored. The async overload
	 * passes null, so it needs init to have run first.
	 */
	private synchronized uSDKErrorConst startSDK(final Context context, int featrue) {

		final Context appCtx = SessionInfo.getInstance().getAppContext();
		if (appCtx != null) {
			//already registered
		} else if(context != null) {
			SessionInfo.getInstance().setAppContext(context);
		} else {
			Logger.error("uSDK start error, not call init");
			return uSDKErrorConst.ERR_USDK_NOT_CALL_INIT;
		}

		// An SDK that is already started returns OK at once, and the feature flags are not
		// changed.
		if (getSDKState() == uSDKState.STATE_STARTED) {
			return uSDKErrorConst.RET_USDK_OK;
		}

		setState(uSDKState.STATE_STARTING);

		enableFeatures(featrue);
		
		//Init SsidUtils
		SsidUtils.init(appCtx != null ? appCtx : context);

		// A new forwarder is added on every start. stopSDK and a failed start clear all listeners.
		EventDispatcher.getInstance().addListener(new CallbackForwarder());

		//
		// 启动查询服务
		//
		final ArrayList<ErrorConst> errorConsts = new ArrayList<>();
		// The result list and this lock are shared with the two service callbacks, which may
		// complete on other threads.
		final Object lock = new Object();
		SearchManager.getInstance().startSearchService(new ErrorCallback() {
			@Override
			public void onResult(ErrorConst errorConst) {
				Logger.debug("start usdk startSearchService : " + errorConst);
				errorConsts.add(errorConst);
				// Only the second result wakes the waiter. For example, search reports OK and then
				// config reports OK: size reaches 2 and notifyAll runs.
				if (errorConsts.size() == expectedServiceCount)
					synchronized (lock) {
						lock.notifyAll();
					}
			}
		});
		//
		// 启动配置服务
		//
		ConfigManager.getInstance().startSoftApConfigService(new ErrorCallback() {
			@Override
			public void onResult(ErrorConst errorConst) {
				Logger.debug("start usdk startSoftApConfigService : " + errorConst);
				errorConsts.add(errorConst);
				if (errorConsts.size() == expectedServiceCount)
					synchronized (lock) {
						lock.notifyAll();
					}
			}
		});
		//
		// 数据初始化
		//设备管理类初始化
		uSDKDeviceManager.getSingleInstance();
		synchronized (lock) {
			try {
				//最多等多久，如果超时就要跳出去报错
				// both results may have come (and notified) before this thread got here
				if (errorConsts.size() < expectedServiceCount)
					lock.wait(7 * 1000);// 7 seconds
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Even one result out of two counts as a timeout. For example, if only search answered,
		// size is 1 and ERR_USDK_TIMEOUT is returned.
		if (errorConsts.size() < expectedServiceCount) {
			Logger.error("start usdk fail error ," + "errorConsts.size() =  " + errorConsts.size());
			uSDKErrorConst uerror = uSDKErrorConst.ERR_USDK_TIMEOUT;
			onStartFailed(uerror);
			return uerror;
		}

		// The first non-OK result, in arrival order, decides the returned code.
		for (ErrorConst error : errorConsts) {
			if (error == ErrorConst.RET_USDK_OK) {
				continue;
			} else {
				Logger.error("start usdk fail error : " + error.toString());
				uSDKErrorConst uerror = uSDKErrorConst.getErrorConst(error);
				onStartFailed(uerror);
				return uerror;
			}
		}

		Logger.debug("start usdk success");
		uSDKErrorConst uerror = uSDKErrorConst.RET_USDK_OK;
		onStartSucceeded();
		return uerror;
	}
	
	protected void setState(uSDKState state) {
		Logger.debug("setState to :" + state.name());
		this.state = state;
		onStateChanged(state);
	}

	protected boolean isStarted() {
		return uSDKState.STATE_STARTED == getSDKState();
	}
	
	/**
	 * 开启SDK功能
	 * @param features 需要开启的功能 参见{@link uSDKFeature}
	 */
	public void enableFeatures(int features) {
		//设置trace的开和关
		if ((features & uSDKFeature.TRACE.mask)!= 0) {
			TraceManager.getInstance().setTraceEnabled(true);
		} else {
			TraceManager.getInstance().setTraceEnabled(false);
		}

		//设置dns的开和关
		if ((features & uSDKFeature.TRACE_DNS.mask)!= 0) {
			TraceManager.getInstance().setDnsEnabled(true);
		} else {
			TraceManager.getInstance().setDnsEnabled(false);
		}

		if ((features & uSDKFeature.SAFE_DNS.mask)!= 0) {
			SafeDns.setEnabled(true);
		} else {
			SafeDns.setEnabled(false);
		}
	}
	
	/**
	 * 获取Android版本
	 * @return 当前设备的Android版本
	 */
	@PublicApi
	public String getAndroidVersion() {
		String version = Build.VERSION.RELEASE;
		Logger.debug("AndroidVersion : " + version);
		return version;
	}

	public String getClientId(Context context) {
		return SystemManager.getInstance().getClientId();
	}
	
	/**
	 * 获取设备模型
	 * @return 返回设备模型
	 */
	@PublicApi
	public String getDeviceModel() {
		String model = Build.MODEL;
		Logger.debug("DeviceModel : " + model);
		return model;
	}
	
	/**
	 * 获取SDK管理接口的监听器
	 * @return IuSDKManagerListener 监听器
	 */
	public IuSDKManagerListener getManagerListener() {
		return managerListener;
	}

	/**
	 * 获取SDK状态
	 * @return SDK状态 参见 {@link uSDKState}
	 */
	public uSDKState getSDKState() {
		return state;
	}
	
	public String getuReleaseDate() {
		return SystemManager.getInstance().getReleaseDate();
	}

	/**
	 * 获取SDK版本
	 * @return SDK当前版本
	 */
	public String getuSDKVersion() {
		return SystemManager.getInstance().getVersion();
	}

	/**
	 * 用于初始化uSDKManager
	 * @param context 上下文
	 * @return uSDKErrorConst uSDKManager的状态码
	 */
	public uSDKErrorConst init(Context context) {
		// Only an Application instance is accepted, because lifecycle callbacks are registered on
		// it. An Activity context is rejected.
		if(!(context instanceof  Application)){
			Logger.error("uSDK init error, the context is not application Context!");
			return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
		}
		Logger.version = SystemManager.getInstance().getVersion();
		Logger.deviceName = "SmartDevice";
		Logger.appName = "uClient_INT";
		// startSDK finds this stored context when it is later called without a context.
		SessionInfo.getInstance().setAppContext(context);
		
		SessionInfo.getInstance().setClientId(DeviceIdUtils.getClientId(context));
		// APP_ID and APP_KEY are read from the manifest meta-data.
		SessionInfo.getInstance().setAppId(ManifestUtils.getMetaData(context, "APP_ID"));
		SessionInfo.getInstance().setAppKey(ManifestUtils.getMetaData(context, "APP_KEY"));
		// Foreground and screen state feed ControlPolicy and uSDKDevice; nothing else registers them.
		((Application) context).registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(ScreenStateReceiver.getInstance(), screenFilter);
		
		Logger.debug("sdk start init,version is %s", getuSDKVersion());
		// Passes on whatever level initLog has put into Logger.logLevel so far.
		SystemManager.getInstance().setLogLevel(Logger.logLevel);

		SearchManager.getInstance().init();

		return uSDKErrorConst.RET_USDK_OK;
	}
	
	/**
	 * 注册监听器
	 * @param listener 需要注册的监听器
	 */
	public void setManagerListener(IuSDKManagerListener listener) {
		Logger.debug("setManagerListener <%s>", listener);
		this.managerListener = listener;
	}

	public uSDKErrorConst setProfileServiceUrl(String url) {
		return uSDKErrorConst.getErrorConst(ProfileService.getInstance().setProfileServiceUrl(url));
	}
	
	/**
	 * 开启云端SDK功能
	 * @param context
	 * @return SDK状态
	 * @see uSDKErrorConst
	 */
	@PublicApi
	public uSDKErrorConst startSDK(Context context) {
		return startSDK(context, SDK_FEATURE_DEFAULT);
	}
	
	/**
	 * 开启云端SDK功能, 此方法在子线程运行,使用Intefaces中的 IuSDKCallback进行回调,方便在主线程操作
	 * @param feature
	 * @param callback
	 */
	public void startSDK(final int feature, final IuSDKCallback callback) {
		new AsyncTask2<Void, Void,  uSDKErrorConst>() {

			@Override
			protected uSDKErrorConst doInBackground2(Void... params) {
				// A null context makes startSDK rely on the context init stored. Without init, the
				// callback receives ERR_USDK_NOT_CALL_INIT.
				return uSDKManager.this.startSDK(null, feature);
			}
			
			@Override
			protected void onPostExecute(uSDKErrorConst result) {
				if (callback != null) {
					callback.onCallback(result);
				} else {
					Logger.info("startSDK callback is null");
				}
			}
		}.execute(new Void[0]);
	}
	
	/**
	 * 开启云端SDK功能, 此方法在子线程运行,使用Intefaces中的 IuSDKCallback进行回调,方便在主线程操作
	 * @param callback
	 */
	public void startSDK(IuSDKCallback callback) {
		startSDK(SDK_FEATURE_DEFAULT, callback);
	}

	
	/**
	 * 初始化log配置信息
	 * @param level 日志级别
	 * @return {@link uSDKErrorConst} 错误代码
	 */
	@PublicApi
	public uSDKErrorConst initLog(uSDKLogLevelConst level, boolean isIgnoreMainThreadError) {
		// Delegates directly to setLogLevel, so a main-thread call returns the main-thread error
		// code.
		return setLogLevel(level);
	}
	
	/***
	 *初始化log配置信息<br/>
	 * 此方法可以在主线程调用，不会产生runtimeException
	 * @see uSDKLogLevelConst
	 * @param callback 执行结果回调函数,{@link IuSDKCallback}
	 */
	public void initLog(uSDKLogLevelConst level, boolean isIgnoreMainThreadError, IuSDKCallback callback) {
		// 根据返回值来判断是否开启成功
		new AsyncTask2<Void,Void, uSDKErrorConst>() {
			@Override
			protected uSDKErrorConst doInBackground2(Void... params) {
				// Runs setLogLevel inside doInBackground2 and delivers its code through the
				// callback in onPostExecute.
				return setLogLevel(level);
			}
			@Override
			protected void onPostExecute(uSDKErrorConst errorConst) {
				if(callback != null){
					callback.onCallback(errorConst);
				}else{
					Logger.warn("initLog callback is null,so give up callback");
				}
			}
		}.execute(new Void[0]);
	}
	
	/**
	 * 停止uSDK
	 * @return 参见 {@link uSDKErrorConst}
	 */
	@PublicApi
	public synchronized uSDKErrorConst stopSDK() {
		Logger.debug("stop sdk now!");
		
		// STARTING and UNSTART both count as not started here and return OK without stopping
		// anything.
		if (getSingleInstance().isStarted() == false) {
			Logger.error("sdk is not start so stopSDK OK!!");
			return uSDKErrorConst.RET_USDK_OK;
		}

		// Listeners are dropped before the services stop, so events raised during shutdown are not
		// forwarded.
		EventDispatcher.getInstance().clearListeners();

		SsidUtils.release();
		
		final ArrayList<ErrorConst> errorConsts = new ArrayList<>();

		final Object lock = new Object();
		// One callback serves all four stop calls. Non-OK results are logged and still counted.
		final ErrorCallback callback = new ErrorCallback() {
			@Override
			public void onResult(ErrorConst errorConst) {
				if (errorConst != ErrorConst.RET_USDK_OK) {
					Logger.error("stopService fail error : " + errorConst.toString());
				}
				errorConsts.add(errorConst);
			}
		};

		// 2 + 2 = 4 results: search, soft-AP config, no-password and smart-link.
		final int wantedServiceCountForStop = expectedServiceCount + 2;
		
		SearchManager.getInstance().stopSearchService(callback);
		ConfigManager.getInstance().stopSoftApConfigService(callback);
		ConfigManager.getInstance().stopNoPassword(callback);
		ConfigManager.getInstance().stopSmartLink(callback);
		Runnable r = new Runnable() {
			// Polls every 200 ms while fewer than 4 results are in, for at most 25 rounds (i =
			// 0..24, since 25 × 200 = 5000 fails the check). It then wakes the waiter below, whose
			// own limit is 7 seconds.
			@Override
			public void run() {
				// 每200毫秒检查一次，最多等待5秒
				for (int i = 0; errorConsts.size() < wantedServiceCountForStop && (i * 200) < 5 * 1000; i++) {
					Logger.debug("stop sdk while...");
					try {

						Thread.sleep(200);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}

				Logger.debug("stop sdk notify...");
				synchronized (lock) {
					lock.notifyAll();
				}

			}
		};
		new Thread(r).start();
		synchronized (lock) {
			try {
				Logger.debug("stop sdk wait...");
				lock.wait(7 * 1000);// 7 seconds
				Logger.debug("stop sdk wait end");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// The device manager is destroyed whatever the stop results are.
		uSDKDeviceManager.getSingleInstance().destroy();

		// On timeout or on any error result, the state is also set back to UNSTART.
		if (errorConsts.size() < wantedServiceCountForStop) {
			setState(uSDKState.STATE_UNSTART);
			return uSDKErrorConst.ERR_USDK_TIMEOUT;
		}
		// As in startSDK, the first non-OK result in arrival order becomes the returned code.
		for (ErrorConst error : errorConsts) {
			if (error == ErrorConst.RET_USDK_OK) {
				continue;
			}
			setState(uSDKState.STATE_UNSTART);
			return uSDKErrorConst.getErrorConst(error);
		}
		setState(uSDKState.STATE_UNSTART);
		return uSDKErrorConst.RET_USDK_OK;
	}

	/**
	 * 关闭uSDK, 使用Intefaces中的 IuSDKCallback进行回调,方便在主线程操作
	 * @param callback 回调接口
	 */
	public void stopSDK(final IuSDKCallback callback) {
		// Runs the synchronized stopSDK in doInBackground2 and hands its result to the callback.
		new AsyncTask2<Void,Void,uSDKErrorConst>() {
			
			 @Override
			 protected uSDKErrorConst doInBackground2(Void... params) {
				return uSDKManager.this.stopSDK();				
			}
			@Override
			protected void onPostExecute(uSDKErrorConst result) {
				if(callback != null)
					callback.onCallback(result);
				else
					Logger.info("stopSDK callback is null");
			}
		}.execute(new Void[0]);
	}

}
