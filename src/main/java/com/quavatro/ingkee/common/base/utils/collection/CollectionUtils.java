package com.quavatro.ingkee.common.base.utils.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

/**
 * Small collection helpers that treat null as empty and build maps and lists.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Both key and value may be null.
     */
    public static <K, V> Tuple2<K, V> newPair(K key, V value) {
        return new Tuple2<>(key, value);
    }

    /**
     * A map of the pairs; a later pair with the same key wins.
     */
    @SafeVarargs
    public static <K, V> Map<K, V> toMap(Tuple2<K, V>... pairs) {
        // Example: pairs (a,1) then (a,2) give {a=2}; with no pairs the map is empty.
        Map<K, V> map = new HashMap<>();
        for (Tuple2<K, V> pair : pairs) {
            map.put(pair.getFirst(), pair.getSecond());
        }
        return map;
    }

    /**
     * Each element through func, in order.
     */
    public static <T, R> List<R> map(List<? extends T> list, Func1<T, R> func) {
        // list must not be null; the result is sized to the list and keeps its order, and null
        // results are kept.
        List<R> result = new ArrayList<>(list.size());
        for (T item : list) {
            result.add(func.call(item));
        }
        return result;
    }
}
