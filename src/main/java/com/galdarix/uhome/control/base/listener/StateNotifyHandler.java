/*
 * Forwards device state notifications to listeners. handleNotify casts the notify to
 * DeviceStateNotify and maps its integer state to DeviceStatus2. It then passes target id, device
 * id, state and error number to NotifyDispatcher, which delivers them asynchronously.
 */
package com.galdarix.uhome.control.base.listener;

import app.log.Logger;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.control.base.device.DeviceStatus2;
import com.galdarix.uhome.control.base.json.notify.DeviceStateNotify;

public class StateNotifyHandler extends NotifyHandler
{
    private static class StateHandlerHolder
    {
        public static StateNotifyHandler instance = new StateNotifyHandler();
    }
    
    private StateNotifyHandler()
    {
    }
    
    public static StateNotifyHandler getInstance()
    {
        return StateHandlerHolder.instance;
    }
    
    @Override
    protected void handleNotify(BasicNotify notify)
    {
        DeviceStateNotify stateNotify = (DeviceStateNotify)notify;
        
        // The numeric state from the message becomes a DeviceStatus2 here; errNo is passed on
        // unchanged.
        DeviceStatus2 deviceState = DeviceStatus2.fromIndex(stateNotify.getState());
        
        NotifyDispatcher.getInstance().notifyDeviceState(stateNotify.getTo(),
                stateNotify.getDevId(),
                deviceState,
                stateNotify.getErrNo());
        
        Logger.debug("notify device %s state msg %s", stateNotify.getDevId(), deviceState);
    }
}
