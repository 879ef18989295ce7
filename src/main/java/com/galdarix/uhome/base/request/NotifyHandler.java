package com.galdarix.uhome.base.request;

import com.galdarix.uhome.base.json.BasicNotify;

/**
 * Handler a notify is dispatched to; subclasses act on it in handleNotify.
 */
public abstract class NotifyHandler {

    public void dispatch(BasicNotify notify) {
        handleNotify(notify);
    }

    protected abstract void handleNotify(BasicNotify notify);
}
