/*
 * Fans device state, alarm and attribute events out to registered DeviceEventListeners. Each
 * notify method captures its arguments in a Runnable and passes it to the inherited
 * postToExecutor, so listener callbacks run off the caller's thread. The listener list is shared
 * between addListener and those runnables and is guarded by locking on the list itself. A runnable
 * iterates over a copy taken when it runs, so listeners added later are picked up only by events
 * delivered after that copy.
 */
package com.galdarix.uhome.control.base.listener;

import com.galdarix.uhome.base.request.TaskPoster;
import com.galdarix.uhome.control.base.device.DeviceAlarm;
import com.galdarix.uhome.control.base.device.DeviceAttribute;
import com.galdarix.uhome.control.base.device.DeviceStatus2;

import java.util.ArrayList;
import java.util.List;

public class NotifyDispatcher extends TaskPoster {
	
	/**
	 * Every read and write of this list locks on the list object itself.
	 */
	private ArrayList<DeviceEventListener> liteners = new ArrayList<DeviceEventListener>();
	
	private static class DispatcherHolder{
		private static NotifyDispatcher instance = new NotifyDispatcher();
	}
	
	private NotifyDispatcher() {
	}
	
	public static NotifyDispatcher getInstance() {
		return DispatcherHolder.instance;
	}

	/**
	 * Copies under the lock so the callback loop never iterates a list that addListener is
	 * changing, and listeners run without holding the lock.
	 */
	private List<DeviceEventListener> snapshot() {
		synchronized (liteners) {
			return new ArrayList<DeviceEventListener>(liteners);
		}
	}

	/**
	 * The copy of the listener list is taken inside run, when the executor gets to it, not at this
	 * call.
	 */
	public void notifyDeviceState(final int tid,final String devId,final DeviceStatus2 state,final int errNo){
		
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				for(DeviceEventListener l : snapshot())
					l.onDeviceStateChange(tid, devId, state, errNo);
			}
		};
		
		postToExecutor(runnable);
		
	}
	
	public void notifyDeviceAlarm(final int tid,final String devId,final List<DeviceAlarm> alarms){
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				for(DeviceEventListener l : snapshot())
					l.onDeviceAlarmChange(tid, devId, alarms);
			}
		};
		
		postToExecutor(runnable);
	}
	
	/**
	 * Nulls are ignored, but duplicates are not checked, so a listener added twice is called twice
	 * per event.
	 */
	public void addListener(DeviceEventListener listener) {
		if (listener != null) {
			synchronized (liteners) {
				liteners.add(listener);
			}
		}
	}
	
	public void notifyDeviceAttr(final int tid, final String devId, final List<DeviceAttribute> attrs) {
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				for(DeviceEventListener l : snapshot())
					l.onDeviceAttrChange(tid, devId, attrs);
			}
		};
		
		postToExecutor(runnable);
	}
}
