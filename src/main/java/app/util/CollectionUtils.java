/*
 * Null-tolerant helpers: a null collection or map counts as empty, and each method returns a new
 * ArrayList or HashMap built by converting or filtering elements in iteration order.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionUtils {

    /**
     * Decides whether an element is kept by filter and filterAndMap.
     */
    public interface ListFilterPredicate<T> {
        boolean test(T t);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * A null input gives an empty list.
     */
    public static <F, T> ArrayList<T> map(Collection<? extends F> from, Converter<F, T> converter) {
        ArrayList<T> result = new ArrayList<T>();
        if (from != null) {
            for (F f : from) {
                // The converter's result is added as it is, null included; a converter that throws
                // stops the whole call.
                result.add(converter.convert(f));
            }
        }
        return result;
    }

    /**
     * Alias of map with the same null handling and result.
     */
    public static <F, T> ArrayList<T> transform(Collection<? extends F> from, Converter<F, T> converter) {
        return map(from, converter);
    }

    /**
     * Alias of map that declares only List as its return type.
     */
    public static <F, T> List<T> convertAll(Collection<? extends F> from, Converter<F, T> converter) {
        return map(from, converter);
    }

    public static <K, F, T> HashMap<K, T> mapValues(Map<K, ? extends F> from, Converter<F, T> converter) {
        HashMap<K, T> result = new HashMap<K, T>();
        if (from != null) {
            for (Map.Entry<K, ? extends F> entry : from.entrySet()) {
                // Keys are kept unchanged; the HashMap does not keep the input map's order.
                result.put(entry.getKey(), converter.convert(entry.getValue()));
            }
        }
        return result;
    }

    public static <T> ArrayList<T> filter(Collection<? extends T> from, ListFilterPredicate<T> predicate) {
        ArrayList<T> result = new ArrayList<T>();
        if (from != null) {
            for (T t : from) {
                // Elements for which the predicate is false are dropped; the kept ones stay in
                // input order.
                if (predicate.test(t)) {
                    result.add(t);
                }
            }
        }
        return result;
    }

    public static <F, T> ArrayList<T> filterAndMap(Collection<? extends F> from, ListFilterPredicate<F> predicate, Converter<F, T> converter) {
        // Filters into a temporary list, then converts only the kept elements; for example [1, 2,
        // 3] with an odd-number test and a toString converter gives ["1", "3"].
        return map(filter(from, predicate), converter);
    }
}
