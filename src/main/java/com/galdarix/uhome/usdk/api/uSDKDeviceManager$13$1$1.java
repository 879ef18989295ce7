/*
 * Runs on the main-thread queue after a successful SoftAp configuration, and notifies the callback
 * only when one is set and notify is true.
 */
package com.galdarix.uhome.usdk.api;

class uSDKDeviceManager$13$1$1 implements Runnable {
    
    final uSDKDeviceManager$13$1 resultCallback;
    
    uSDKDeviceManager$13$1$1(uSDKDeviceManager$13$1 resultCallback) {
        this.resultCallback = resultCallback;
    }
    
    @Override
    public void run() {
        if ((this.resultCallback.task.callback != null) && this.resultCallback.task.notify) {
            this.resultCallback.task.callback.sendConfigInfoSuccess();
        }
    }
}
