/*
 * Converts a device attribute notification into DeviceAttribute objects and forwards them.
 * handleNotify casts the notify to DeviceAttrNotify and converts its Attr list with ATTR_CONVERTER
 * via CollectionUtils.convertAll. It then passes the target id, device id and result to
 * NotifyDispatcher, which calls listeners asynchronously, and logs the converted list. A single
 * lazily built instance serves all callers.
 */
package com.galdarix.uhome.control.base.listener;

import app.log.Logger;
import app.util.CollectionUtils;
import app.util.Converter;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.control.base.device.DeviceAttribute;
import com.galdarix.uhome.control.base.json.Attr;
import com.galdarix.uhome.control.base.json.notify.DeviceAttrNotify;

import java.util.List;

public class AttrNotifyHandler extends NotifyHandler
{
    /**
     * Loading this nested class on the first getInstance call is what creates the instance, once.
     */
    private static class AttrHandlerHolder
    {
        public static AttrNotifyHandler instance = new AttrNotifyHandler();
    }
    
    private AttrNotifyHandler()
    {
    }
    
    public static AttrNotifyHandler getInstance()
    {
        return AttrHandlerHolder.instance;
    }
    
    public static Converter<Attr, DeviceAttribute> ATTR_CONVERTER = new Converter<Attr, DeviceAttribute>()
    {
        
        @Override
        public DeviceAttribute convert(Attr source)
        {
            // Each Attr becomes a new DeviceAttribute holding just its name and value.
            return new DeviceAttribute(source.getName(), source.getValue());
        }
    };
    
    @Override
    protected void handleNotify(BasicNotify notify)
    {
        // The cast assumes this handler is registered only for DeviceAttrNotify messages; any
        // other type throws ClassCastException.
        DeviceAttrNotify deviceAttrNotify = (DeviceAttrNotify)notify;
        
        List<Attr> attrsDto = deviceAttrNotify.getAttrs();
        
        List<DeviceAttribute> attrs = CollectionUtils.convertAll(attrsDto, ATTR_CONVERTER);
        
        NotifyDispatcher.getInstance().notifyDeviceAttr(deviceAttrNotify.getTo(),
                deviceAttrNotify.getDevId(),
                attrs);
        
        Logger.debug("notify device %s attr msg %s", deviceAttrNotify.getDevId(), attrs);
    }
}
