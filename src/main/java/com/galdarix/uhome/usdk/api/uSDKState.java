package com.galdarix.uhome.usdk.api;

/**
 * SDK运行状态
 */
public enum uSDKState {
    STATE_UNSTART,
    STATE_STARTING,
    STATE_STARTED;

    /**
     * A null or unknown name falls back to STATE_UNSTART.
     */
    public static uSDKState getInstance(String name) {
        try {
            return valueOf(name);
        } catch (Exception e) {
            return STATE_UNSTART;
        }
    }
}
