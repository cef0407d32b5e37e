package com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model;

/** A channel's name and how its icons are shown (3: three columns). */
public class ChannelBasicInfoEntity {
    private long channelId;
    private String channelName;
    private int iconShowType;

    public long getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getIconShowType() {
        return iconShowType;
    }
}
