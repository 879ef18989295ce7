/*
 * Lists log verbosity levels, each with a power-of-two levelId (1 to 16) and a display text, with
 * lookups that return USDK_LOG_NONE for bad input.
 */
package com.galdarix.uhome.usdk.api;

public enum uSDKLogLevelConst {
    /**
     * 所有的日志内容都输出.
     */
    USDK_LOG_DEBUG(1, "DEBUG"), /**
     * 输出INFO及以上级别的日志.
     */
    USDK_LOG_INFO(2, "INFO"), /**
     * 输出WARNING以上级别的日志.
     */
    USDK_LOG_WARN(4, "WARNING"), /**
     * 输出ERROR级别的日志.
     */
    USDK_LOG_ERROR(8, "ERROR"), /**
     * 不输出任何日志.
     */
    USDK_LOG_NONE(16, "NONE");
    private final int levelId;
    private final String content;

    uSDKLogLevelConst(int levelId, String content) {
        this.levelId = levelId;
        this.content = content;
    }

    /**
     * The id is an ordinal, not a levelId: getInstance(2) gives USDK_LOG_WARN (levelId 4), and 5
     * or -1 gives USDK_LOG_NONE.
     */
    public static uSDKLogLevelConst getInstance(int id) {
        try {
            return values()[id];
        } catch (Exception e) {
            return USDK_LOG_NONE;
        }
    }

    /**
     * An unmatched or null name leaves the USDK_LOG_NONE default in place.
     */
    public static uSDKLogLevelConst getInstance(String name) {
        uSDKLogLevelConst mode = USDK_LOG_NONE;
        try {
            mode = uSDKLogLevelConst.valueOf(name);
        } catch (Exception e) {
            return mode;
        }
        return mode;
    }

    public int getLevelId() {
        return levelId;
    }

    /**
     * The display text can differ from the constant name, as with "WARNING" for USDK_LOG_WARN.
     */
    public String getValue() {
        return content;
    }
}
