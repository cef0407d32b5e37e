/*
 * Holds two fixed tab descriptors, labelled 最热 (hottest) and 最新 (newest), with codes "0" and "1"
 * and indexes 0 and 1, created once when the class loads; each getter returns that same instance
 * on every call.
 */
package app.core;

import org.jetbrains.annotations.NotNull;

public final class ChannelTabs {
    @NotNull
    private static final ChannelContentOfficeTab hotTab = new ChannelContentOfficeTab("最热", "0", 0);
    @NotNull
    private static final ChannelContentOfficeTab newTab = new ChannelContentOfficeTab("最新", "1", 1);

    @NotNull
    public static final ChannelContentOfficeTab getHotTab() {
        return hotTab;
    }

    @NotNull
    public static final ChannelContentOfficeTab getNewTab() {
        return newTab;
    }
}
