package com.galdarix.uhome.usdk.api;

class uSDKDeviceManager$13$1$1 implements Runnable {
    
    final uSDKDeviceManager$13$1 outer;
    
    uSDKDeviceManager$13$1$1(uSDKDeviceManager$13$1 outer) {
        this.outer = outer;
    }
    
    /**
     * Notifies only when a callback was supplied and the caller asked to be notified.
     */
    @Override
    public void run() {
        if ((this.outer.outer.val$callback != null) && this.outer.outer.val$notify) {
            this.outer.outer.val$callback.sendConfigInfoSuccess();
        }
    }
}
