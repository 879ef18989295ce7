/*
 * Routes a response to its waiting request: the sn claims the request from RequestCache, the
 * response is stored, and threads waiting on that request are woken.
 */
package com.galdarix.uhome.base.request;

import com.galdarix.uhome.base.json.BasicReq;
import com.galdarix.uhome.base.json.BasicResp;

/**
 * 请求返回Dispatch
 */

public class ResponseDispatcher {

    private ResponseDispatcher() {
    }

    public static ResponseDispatcher getInstance() {
        return DispatcherHolder.instance;
    }

    public void dispatch(BasicResp resp) {
        BasicReq request = RequestCache.getInstance().takeRequest(resp.getSn());
        if (request != null) {
            // Stored before notifyAll so a woken waiter finds the response; an unknown or already
            // handled sn does nothing.
            request.setResponse(resp);
            synchronized (request) {
                request.notifyAll();
            }
        }
    }

    private static class DispatcherHolder {

        public static ResponseDispatcher instance = new ResponseDispatcher();
    }
}
