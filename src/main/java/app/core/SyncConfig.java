/*
 * isExpired returns the flag given at construction, which ModuleManager sets from its debug flag,
 * and getTime is fixed at 5000.
 */
package app.core;

/**
 * 同步配置。
 */
public class SyncConfig implements TimedSource {

    private boolean enabled = false;

    public SyncConfig(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isExpired() {
        return enabled;
    }

    @Override
    public long getTime() {
        return 5000l;
    }
}
