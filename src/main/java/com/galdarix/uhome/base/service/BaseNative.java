/*
 * Base for classes with native methods; the static block loads the native library when the class
 * is first initialized. callback decodes Base64 text into a JSON string and forwards it to the
 * MessageChannel set through setUserPackageReceive, together with the subclass's getTo target.
 */
package com.galdarix.uhome.base.service;

import android.text.TextUtils;
import android.util.Base64;

import app.log.Logger;

import com.galdarix.uhome.base.channel.MessageChannel;

public abstract  class BaseNative {

    private MessageChannel mPackageReceive;

    public void setUserPackageReceive(MessageChannel packageReceive) {
        mPackageReceive = packageReceive;
    }

    protected abstract int getTo();

    public void callback(String data) {
        String json = null;
        try {
            // Both getBytes and the String constructor use the platform default charset; a decode
            // failure is only logged and leaves json null, which the check below drops.
            json = new String(Base64.decode(data.getBytes(), Base64.NO_WRAP));
        } catch (Exception e) {
            Logger.error("ignore");
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Logger.debug("%s get msg:%s",getClass().getSimpleName(),json);
        // Read once into a local, so a concurrent setUserPackageReceive cannot swap the channel
        // between the null check and the call.
        MessageChannel mp = mPackageReceive;
        if (mp != null) {
            mp.receiveRaw(getTo(), json);
        }
    }

    static {
        System.loadLibrary("all-in-one");
    }
}
