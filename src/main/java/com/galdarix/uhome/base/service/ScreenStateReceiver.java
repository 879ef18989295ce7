/*
 * A singleton broadcast receiver that records screen-on and screen-off broadcasts in screenOn and
 * passes each one to the registered StateListeners. screenOn starts true until the first
 * screen-off broadcast arrives. Other actions are logged but change no state and call no listener.
 */
package com.galdarix.uhome.base.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.Logger;

import com.galdarix.uhome.base.api.ListenerManager;
import com.galdarix.uhome.base.api.StateListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class ScreenStateReceiver extends BroadcastReceiver {

    private AtomicBoolean screenOn = new AtomicBoolean(true);

    private ScreenStateReceiver() {
    }

    public static ScreenStateReceiver getInstance() {
        return ScreenStateReceiverHolder.INSTANCE;
    }

    private static class ScreenStateReceiverHolder {
        private static ScreenStateReceiver INSTANCE = new ScreenStateReceiver();
    }

    public boolean isScreenOn() {
        return screenOn.get();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("SystemEventReceiver.onReceive " + action);

        // State is updated before the listeners are told, so isScreenOn follows the broadcasts
        // even with no listener.
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            screenOn.set(true);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            screenOn.set(false);
        }
        for (StateListener listener : ListenerManager.getInstance().getListeners()) {
            if (listener == null) {
                continue;
            }
            // Null listeners are skipped; an action other than screen on or off still runs the
            // loop but calls no listener.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenChanged(true);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenChanged(false);
            }
        }

    }
}
