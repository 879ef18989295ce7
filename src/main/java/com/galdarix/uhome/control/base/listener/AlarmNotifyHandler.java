/*
 * Turns a device alarm notification into DeviceAlarm objects and passes them on. handleNotify
 * casts the incoming notify to DeviceAlarmNotify and maps each Alarm entry through ALARM_CONVERTER
 * with CollectionUtils.convertAll. It then hands the target id, device id and converted list to
 * the NotifyDispatcher singleton, which runs the listeners on its executor.
 */
package com.galdarix.uhome.control.base.listener;

import app.log.Logger;
import app.util.CollectionUtils;
import app.util.Converter;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.control.base.device.DeviceAlarm;
import com.galdarix.uhome.control.base.json.Alarm;
import com.galdarix.uhome.control.base.json.notify.DeviceAlarmNotify;

import java.util.List;

public class AlarmNotifyHandler extends NotifyHandler
{
    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the single instance, on
     * the first getInstance call.
     */
    private static class AlarmHandlerHolder
    {
        public static AlarmNotifyHandler instance = new AlarmNotifyHandler();
    }
    
    private AlarmNotifyHandler()
    {
    }
    
    public static AlarmNotifyHandler getInstance()
    {
        return AlarmHandlerHolder.instance;
    }
    
    public static Converter<Alarm, DeviceAlarm> ALARM_CONVERTER = new Converter<Alarm, DeviceAlarm>()
    {
        
        @Override
        public DeviceAlarm convert(Alarm source)
        {
            // Only name and value are carried over into the new DeviceAlarm.
            return new DeviceAlarm(source.getName(), source.getValue());
        }
    };
    
    @Override
    protected void handleNotify(BasicNotify notify)
    {
        // Throws ClassCastException if this handler is given any notify type other than
        // DeviceAlarmNotify.
        DeviceAlarmNotify deviceAlarmNotify = (DeviceAlarmNotify)notify;
        
        List<Alarm> attrsDto = deviceAlarmNotify.getAlarms();
        
        List<DeviceAlarm> alarms = CollectionUtils.convertAll(attrsDto, ALARM_CONVERTER);
        
        NotifyDispatcher.getInstance().notifyDeviceAlarm(deviceAlarmNotify.getTo(),
                deviceAlarmNotify.getDevId(),
                alarms);
        
        Logger.debug("notify device %s alarm msg %s", deviceAlarmNotify.getDevId(), alarms);
    }
}
