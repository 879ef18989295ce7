/*
 * A singleton that owns one LogNative and forwards setLevel to it, returning its int result
 * unchanged. The holder class builds the instance on the first getInstance.
 */
package com.galdarix.uhome.base.service;

public class NativeLogService extends NativeService {
    private LogNative nativeLog;

    private NativeLogService() {
        nativeLog = new LogNative();
    }

    public static NativeLogService getInstance() {
        return NativeLogServiceHolder.INSTANCE;
    }

    private static class NativeLogServiceHolder {
        private static NativeLogService INSTANCE = new NativeLogService();
    }

    public int setLevel(int level) {
        return nativeLog.setLevel(level);
    }
}
