/*
 * A singleton front end for changing the log level: setLevel logs the request, delegates to
 * NativeLogService, then logs the result and returns it unchanged. The holder class creates the
 * instance, and with it the NativeLogService singleton, on the first getInstance.
 */
package com.galdarix.uhome.base.service;

import app.log.Logger;

public class LogService {
    private NativeLogService service;

    private LogService() {
        service = NativeLogService.getInstance();
    }

    public static LogService getInstance() {
        return LogServiceHolder.INSTANCE;
    }

    private static class LogServiceHolder {
        private static LogService INSTANCE = new LogService();
    }

    /**
     * set level filter
     */
    public int setLevel(int level) {
        Logger.debug("LogService setLevel <level:%d>", level);
        int ret = service.setLevel(level);
        Logger.debug("LogService setLevel <level:%d> ret %d.", level, ret);
        return ret;
    }

}
