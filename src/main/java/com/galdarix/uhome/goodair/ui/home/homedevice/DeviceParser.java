/*
 * Generic contract that turns a source of type E into a result of type T.
 */
package com.galdarix.uhome.goodair.ui.home.homedevice;

public interface DeviceParser<T, E> {
    T parse(E source);
}
