/*
 * Declares two-way conversion between objects and JSON strings, guided by a reflective Type.
 */
package com.galdarix.uhome.goodair.utils.rxPreference;

import java.lang.reflect.Type;

public interface JsonConverter {

    <T> String toJson(T object, Type type);

    <T> T fromJson(String json, Type type);
}
