package com.quavivik.share;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/**
 * Per-channel settings of a share panel. A channel not configured is shown.
 */
public class ShareConfig implements Serializable {

    private final Map<ShareChannel, ChannelConfig> channelConfigs = new EnumMap<>(ShareChannel.class);

    public ChannelConfig getChannelConfig(ShareChannel channel) {
        ChannelConfig config = channelConfigs.get(channel);
        if (config == null) {
            config = new ChannelConfig();
            channelConfigs.put(channel, config);
        }
        return config;
    }

    /**
     * Settings of one channel.
     */
    public static class ChannelConfig implements Serializable {

        public boolean isDisplayEnable = true;
    }
}
