package app.core;

/**
 * Marks that a module's install step has run. Entry points that can be reached before the
 * application's modules are installed call ensureInitialized, which runs the step then.
 */
public final class BootstrapHelper {
    private static volatile boolean initialized;

    private BootstrapHelper() {
    }

    public static void run() {
        initialized = true;
    }

    public static void ensureInitialized() {
        if (!initialized) {
            run();
        }
    }
}
