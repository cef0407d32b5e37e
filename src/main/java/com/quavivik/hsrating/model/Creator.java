package com.quavivik.hsrating.model;

import java.io.Serializable;

/**
 * The user who wrote a rating: id, shown name and avatar.
 */
public class Creator implements Serializable {

    private int hujiangid;

    private String name;

    private String imageUrl;

    public int getHujiangid() {
        return hujiangid;
    }

    public void setHujiangid(int hujiangid) {
        this.hujiangid = hujiangid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
