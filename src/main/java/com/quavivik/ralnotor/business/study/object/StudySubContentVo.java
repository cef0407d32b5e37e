package com.quavivik.ralnotor.business.study.object;

import java.io.Serializable;

/**
 * One article of a study account's message: its title, digest, image and the link it opens.
 */
public class StudySubContentVo implements Serializable {
    private String title;
    private String digest;
    private String img;
    private String action;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
