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
}
