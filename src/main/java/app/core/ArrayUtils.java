package app.core;

/** Neighbours in an array, as ListUtils looks them up in its lists. */
final class ArrayUtils {

    private ArrayUtils() {
    }

    /** The element before the first one equal to value; with circle, the first element's is the last. */
    static Object findNearestBefore(Object[] array, Object value, boolean circle) {
        int index = indexOf(array, value);
        if (index < 0) {
            return null;
        }
        if (index > 0) {
            return array[index - 1];
        }
        return circle ? array[array.length - 1] : null;
    }

    /** The element after the first one equal to value; with circle, the last element's is the first. */
    static Object findNearestAfter(Object[] array, Object value, boolean circle) {
        int index = indexOf(array, value);
        if (index < 0) {
            return null;
        }
        if (index < array.length - 1) {
            return array[index + 1];
        }
        return circle ? array[0] : null;
    }

    private static int indexOf(Object[] array, Object value) {
        for (int i = 0; i < array.length; i++) {
            if (ObjectUtils.equals(value, array[i])) {
                return i;
            }
        }
        return -1;
    }
}
