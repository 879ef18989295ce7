/*
 * Carries a server_reconnect_suc message whose only field is from, and routes it to
 * ServerReconnectSucHandler.
 */
package com.galdarix.uhome.smart.protocol.notify;

import com.alibaba.fastjson.annotation.JSONField;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.handler.ServerReconnectSucHandler;

public class ServerReconnectSucNotify extends BasicNotify{
    /**
     * A message without a from key still parses and leaves from at 0.
     */
    @JSONField(name = "from")
    private int from;

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * Supplies BasicNotify's handler hook for this message.
     */
    @Override
    protected NotifyHandler getNotifyHandler() {
        return ServerReconnectSucHandler.getInstance();
    }

    @Override
    public String toString() {
        return "ServerReconnectSucNotify{" +
                ", from=" + from +
                '}';
    }
}
