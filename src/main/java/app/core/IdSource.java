package app.core;

/**
 * Where RangeInfo's ids start, and start again after the counter runs past Integer.MAX_VALUE.
 */
public final class IdSource {
    private IdSource() {
    }

    public static int initialValue() {
        return 0;
    }
}
