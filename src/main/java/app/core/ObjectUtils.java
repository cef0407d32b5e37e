package app.core;

public class ObjectUtils {

    /**
     * Returns the argument unchanged, null included; the cast needs the suppression.
     */
    @SuppressWarnings("unchecked")
    public static<T> T identity(T obj) {
        if (obj == null) {
            return (T) null;
        } else {
            return obj;
        }
    }

    /** Whether both are null or the first equals the second. */
    public static boolean equals(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
