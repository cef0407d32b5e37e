package com.quavivik.ralnotor.business.logic.object;

import app.core.ServerConfig;
import java.io.Serializable;
import java.util.List;

public class TGroupPptInfo implements Serializable {
    private ServerConfig dynamicItem;
    private List<String> imageUrlList;
    private long modifyTime;
    private int pageCount;
    private String title;

    public ServerConfig getDynamicItem() {
        return dynamicItem;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getTitle() {
        return title;
    }
}
