package app.core;

/**
 * Argument checks that fail fast with an IllegalArgumentException.
 */
public class Checks {

    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }
}
