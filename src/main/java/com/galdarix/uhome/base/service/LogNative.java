/*
 * Native binding for the native log level; getTo gives BaseNative the fixed value 6.
 */
package com.galdarix.uhome.base.service;

public class LogNative extends BaseNative {

    @Override
    protected int getTo() {
        return 6;
    }

    public native int setLevel(int level);
}
