package com.quavivik.ralnotor.discover.core.ancient.data.convert.mock;

/** A banner or icon cell: its cell type, the banner or icon entity and the channel it is shown in. */
public class MockBannerItem {
    private int type;
    private Object data;
    private String channelId;

    public void setType(int type) {
        this.type = type;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
