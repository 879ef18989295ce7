package app.util;

/**
 * Turns one value into another; used by CollectionUtils.
 */
public interface Converter<F, T> {
    T convert(F from);
}
