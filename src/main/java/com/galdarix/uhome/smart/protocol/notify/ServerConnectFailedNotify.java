/*
 * Carries a server_connect_failed message that holds the cnt count and the from origin, and routes
 * it to ServerConnectFailedHandler.
 */
package com.galdarix.uhome.smart.protocol.notify;

import com.alibaba.fastjson.annotation.JSONField;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.handler.ServerConnectFailedHandler;

public class ServerConnectFailedNotify  extends BasicNotify{

    /**
     * The accessors use the JSON key name cnt, and a missing cnt leaves count at 0.
     */
    @JSONField(name = "cnt")
    private int count;
    @JSONField(name = "from")
    private int from;

    public int getCnt() {
        return count;
    }

    public int getFrom() {
        return from;
    }

    public void setCnt(int count) {
        this.count = count;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * Supplies BasicNotify's handler hook for this message.
     */
    @Override
    protected NotifyHandler getNotifyHandler() {
        return ServerConnectFailedHandler.getInstance();
    }

    @Override
    public String toString() {
        return "ServerConnectFailedNotify{" +
                "cnt=" + count +
                ", from=" + from +
                '}';
    }
}
