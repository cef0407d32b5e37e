package com.quavivik.ralnotor.business.tgroup.ppt.object;

import app.core.ProfileInfo;
import java.io.Serializable;
import java.util.List;

public class PptVo implements Serializable {
    private ProfileInfo h5PPTVo;
    private List<String> imageUrlList;
    private long modifyTime;
    private int pageCount;
    private String title;

    public ProfileInfo getH5PPTVo() {
        return h5PPTVo;
    }

    public void setH5PPTVo(ProfileInfo h5PPTVo) {
        this.h5PPTVo = h5PPTVo;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
