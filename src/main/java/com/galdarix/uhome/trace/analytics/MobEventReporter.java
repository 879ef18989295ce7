/*
 * Forwards analytics events to a static onTraceEvent(Context, HashMap) method of a class that is
 * found by name at runtime. resolveTraceMethod looks the method up and caches it in
 * traceEventMethod. sendTraceEvent invokes the cached method and reports a failed lookup or a
 * failed call as false instead of throwing.
 */
package com.galdarix.uhome.trace.analytics;

import android.content.Context;

import app.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class MobEventReporter {

    private static class MobEventReporterHolder {
        private static MobEventReporter INSTANCE = new MobEventReporter();
    }

    public static MobEventReporter getInstance() {
        return MobEventReporterHolder.INSTANCE;
    }

    private Method traceEventMethod;

    /**
     * Tries getDeclaredMethod first, which also finds non-public methods, and falls back to
     * getMethod, which also finds inherited public ones. On any failure nothing is cached, so the
     * next call repeats the lookup.
     */
    private Method resolveTraceMethod() {
        if (this.traceEventMethod != null) {
            return this.traceEventMethod;
        }

        Class cls = null;
        try {
            cls = Class.forName("com.galdarix.uhome.uAnalytics.MobEvent");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        Class[] paramTypes = {Context.class, HashMap.class};
        try {
            this.traceEventMethod = cls.getDeclaredMethod("onTraceEvent", paramTypes);
        } catch (NoSuchMethodException nsme) {
            try {
                this.traceEventMethod = cls.getMethod("onTraceEvent", paramTypes);
            } catch (NoSuchMethodException nsme2) {
                nsme2.printStackTrace();
                nsme.printStackTrace();
                this.traceEventMethod = null;
                return null;
            }
        }

        return this.traceEventMethod;
    }

    public boolean sendTraceEvent(Context context, HashMap<String, String> events) {
        Method mMethod = resolveTraceMethod();
        if (mMethod == null) {
            Logger.warn("reflect send function error");
            return false;
        }

        Object[] args = new Object[]{context, events};
        try {
            // setAccessible allows a non-public declared method to be called.
            mMethod.setAccessible(true);
            // The null receiver works because the method is invoked as a static method. An
            // exception thrown inside onTraceEvent arrives wrapped in InvocationTargetException
            // and becomes false.
            mMethod.invoke(null, args);
            return true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return false;
        }
    }
}
