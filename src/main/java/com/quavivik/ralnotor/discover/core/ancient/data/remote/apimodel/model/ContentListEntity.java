package com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model;

/** A content of a channel: type 1 program, 2 course, 3 user, 4 group, 5 subject, with its parts. */
public class ContentListEntity {
    private long contentId;
    private int contentType;
    private String title;
    private String coverUrl;
    private java.util.List<SubContentListEntity> subContentList;
    // read by the item views from the cell's JSON
    private UserInfo userInfo;

    public long getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public java.util.List<SubContentListEntity> getSubContentList() {
        return subContentList;
    }

    /** The content's author as the item views show them. */
    public static class UserInfo {
        private String nickName;
        private String userName;
        private String avatar;
    }
}
