/*
 * Captures a Java Type at runtime. The public constructor reads the type argument from an
 * anonymous subclass's generic superclass, while fromClass and fromValue wrap a plain Class
 * through the private constructor.
 */
package com.galdarix.uhome.goodair.utils.rxPreference;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public abstract class TypeToken<T> {

    private final Type type;

    public TypeToken() {
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof Class<?>) { // subclassed without a type parameter
            throw new RuntimeException("Missing type parameter.");
        }
        // For new TypeToken<List<String>>() {} this yields List<String>.
        type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
    }

    private TypeToken(Class<?> classOfT) {
        this.type = Objects.requireNonNull(classOfT, "classOfT == null");
    }

    static <T> TypeToken<T> fromClass(Class<T> cls) {
        return new TypeToken<T>(cls) {
            // anonymous class created
        };
    }

    static <T> TypeToken<T> fromValue(T object) {
        // Uses the runtime class, so a value's generic arguments are lost, and a null object
        // throws NullPointerException.
        return new TypeToken<T>(object.getClass()) {
            // anonymous class created
        };
    }

    public Type getType() {
        return type;
    }
}
