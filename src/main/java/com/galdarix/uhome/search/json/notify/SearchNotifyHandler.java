/*
 * Dispatches search notifies by their class. Device notifies become NativeSearchManager updates
 * and delete notifies become deletes. Any other notify type is ignored. There is a single
 * instance, created lazily through InstanceHolder.
 */
package com.galdarix.uhome.search.json.notify;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.search.bridge.NativeSearchManager;

/**
 * Hands the search notifies to NativeSearchManager.
 */
public class SearchNotifyHandler extends NotifyHandler {
    private SearchNotifyHandler() {
    }

    public static SearchNotifyHandler getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected void handleNotify(BasicNotify notify) {
        if (notify instanceof SearchDeviceNotify) {
            NativeSearchManager.getInstance().notifyDeviceUpdate(((SearchDeviceNotify) notify).getDevice());
        } else if (notify instanceof SearchDeviceDeleteNotify) {
            SearchDeviceDeleteNotify deleteNotify = (SearchDeviceDeleteNotify) notify;
            // The delete carries only the device id and the error number, not a device object.
            NativeSearchManager.getInstance().notifyDeviceDelete(deleteNotify.getDevId(), deleteNotify.getErrNo());
        }
    }

    private static class InstanceHolder {
        private static SearchNotifyHandler instance = new SearchNotifyHandler();
    }
}
