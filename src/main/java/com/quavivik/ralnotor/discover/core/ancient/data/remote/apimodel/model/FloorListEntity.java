package com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model;

/** A floor of a channel page: its contents under a title; an official floor (2 live, 3 trailers, 4 paid groups) links to its list. */
public class FloorListEntity {
    private long id;
    private String name;
    private boolean isOffice;
    private java.util.List<ContentListEntity> contentList;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isIsOffice() {
        return isOffice;
    }

    public java.util.List<ContentListEntity> getContentList() {
        return contentList;
    }
}
