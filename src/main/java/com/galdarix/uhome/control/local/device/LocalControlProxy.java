/*
 * Exposes one lazily created entry point for local device control; destroyService hands its
 * callback to the shared LocalControlService, which tears down the native service on a background
 * queue and reports back.
 */
package com.galdarix.uhome.control.local.device;

import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.control.local.service.LocalControlService;

/**
 * 设备控制的入口
 *
 */
public class LocalControlProxy {
	private LocalControlProxy() {}

	private static class LocalControlProxyHolder {
        private static LocalControlProxy instance = new LocalControlProxy();
    }

    public static LocalControlProxy getInstance() {
        return LocalControlProxyHolder.instance;
    }

	public void destroyService(ErrorCallback callback) {
		LocalControlService.getInstance().deleteService(callback);
	}

	public void reset() {

	}

}
