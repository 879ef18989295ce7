package com.galdarix.uhome.config.exception;

import app.log.Logger;

/**
 * Failure of a native config call; code is the value the native service returns for it.
 */
public class ConfigException extends Exception {
    public static final int INIT_FAIL = 1;

    private int code;

    public ConfigException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void log() {
        Logger.error("ConfigException code <%d> : %s", code, getMessage());
    }
}
