/*
 * Holds one lazily created registry, built on TaskPoster, that collects LocalListener objects; the
 * holder class delays construction until getInstance is first called, and addListener drops null
 * listeners instead of storing them.
 */
package com.galdarix.uhome.control.local.callback;

import com.galdarix.uhome.base.request.TaskPoster;

import java.util.ArrayList;

/**
 * the singleton listener manager, and base task post utils function
 *
 */

public class CallbackRegistry extends TaskPoster {

	private CallbackRegistry(){
	}

	private static class CallbackRegistryHolder {
        private static CallbackRegistry instance = new CallbackRegistry();
    }

    public static CallbackRegistry getInstance(){
        return CallbackRegistryHolder.instance;
    }
	
	/**
	 * 注册
	 */
	public void addListener(LocalListener listener) {
        if (listener != null){
		    listeners.add(listener);
        }
	}

	/**
	 * 监听器
	 */
    private ArrayList<LocalListener> listeners = new ArrayList<LocalListener>();
}
