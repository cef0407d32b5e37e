package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * What a course is shared with: title, text, image, link and the text copied with the link.
 */
public class CourseShareVo implements Serializable {
    private String title;
    private String content;
    private String imgUrl;
    private String shareUrl;
    private String detail;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getDetail() {
        return detail;
    }
}
