package com.galdarix.uhome.base.json;

public class ProtocolConst {
    /**
     * Log levels the native log accepts.
     */
    public static final String LOG_LEVEL_PATTERN = "^(DEBUG|INFO|WARN|ERROR|NONE)$";
}
