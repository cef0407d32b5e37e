package app.core;

/**
 * Holds the one VerticalAppConfig of the running app. Callers reach it as INSTANCE or instance,
 * both the same holder.
 */
public final class VerticalAppConfigHolder {
    public static final VerticalAppConfigHolder INSTANCE = new VerticalAppConfigHolder();
    public static final VerticalAppConfigHolder instance = INSTANCE;

    private final VerticalAppConfig config = new VerticalAppConfig();

    private VerticalAppConfigHolder() {
    }

    public VerticalAppConfig getConfig() {
        return config;
    }
}
