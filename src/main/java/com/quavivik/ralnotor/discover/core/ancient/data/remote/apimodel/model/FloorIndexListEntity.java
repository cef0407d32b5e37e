package com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model;

/** One floor of a channel's floor index, in page order. */
public class FloorIndexListEntity {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
