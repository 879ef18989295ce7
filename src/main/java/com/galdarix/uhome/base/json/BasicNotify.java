/*
 * Incoming notifications are handled by passing the object to the NotifyHandler that each subclass
 * supplies through getNotifyHandler.
 */
package com.galdarix.uhome.base.json;

import com.galdarix.uhome.base.request.NotifyHandler;

public abstract class BasicNotify extends InComing {

    protected abstract NotifyHandler getNotifyHandler();

    @Override
    public void handle() {
        getNotifyHandler().dispatch(this);
    }
}
