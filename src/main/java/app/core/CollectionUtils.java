package app.core;

import java.util.Collection;
import java.util.Map;

/**
 * Checks on collections, maps and arrays that treat null as empty.
 */
public class CollectionUtils {
    public static final String SEPARATOR = ",";

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return isArrayEmpty(array);
    }

    public static <T> boolean isArrayEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /** Joins the elements with commas; a null or empty collection gives an empty string. */
    public static String join(Collection<?> collection) {
        return join(collection, SEPARATOR);
    }

    public static String join(Collection<?> collection, String separator) {
        if (isEmpty(collection)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Object item : collection) {
            if (!first) {
                builder.append(separator);
            }
            first = false;
            builder.append(item);
        }
        return builder.toString();
    }
}
