package com.quavivik.ralnotor.discover.core.ancient.data.convert.mock;

/**
 * A content cell: its cell type (1011 live, 1012 trailer, 1013 replay, 1021 course, 1031 user, 1041 group, 1051
 * subject), the content entity and the channel, floor and category it is shown under.
 */
public class MockContentItem<T> {
    private int type;
    private final T data;
    private String channelId;
    private String floorId;
    private String category;

    public MockContentItem(T data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
