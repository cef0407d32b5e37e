package com.quavivik.ralnotor.business.tgroup.ppt.object;

import app.core.ProfileInfo;
import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PptVo implements Serializable {
    private ProfileInfo h5PPTVo;
    private List<String> imageUrlList;
    private long modifyTime;
    private int pageCount;
    private String title;
    /**
     * Pages whose image address failed to load. The list holds one address a page, so there is no
     * other CDN to switch to: such a page gets no address any more.
     */
    private transient Set<Integer> failedPages;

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

    public String getImageUrl(int position) {
        if (imageUrlList == null || position < 0 || position >= imageUrlList.size()
                || (failedPages != null && failedPages.contains(position))) {
            return null;
        }
        return imageUrlList.get(position);
    }

    public void changeCdn(int position) {
        if (failedPages == null) {
            failedPages = new HashSet<>();
        }
        failedPages.add(position);
    }
}
